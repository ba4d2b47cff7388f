package oracle.repos.services.connection;

import java.util.Enumeration;

import oracle.repos.services.data.AssociationDetails;

/**
 * Contains AssociationDetails objects
 */
public class AssociationDetailsList {
    
   /**
    * This class wraps an RSIdentifierList and types its elements as AssociationDetails.
    */
   RSIdentifierList m_lisADs = null;
    
    public AssociationDetailsList() {
        m_lisADs = new RSIdentifierList ();
    }
    
    /**
     * Adds an AssociationDetails
     * @param ad an AssociationDetails object
     */
    public void addElement( AssociationDetails ad )
    {
        // This uses the one-argument add of the wrapped list, so duplicate handling is whatever
        // that list does by default.
        m_lisADs.addElement(ad);
    }
    
    /**
     * Inserts an AssociationDetails at the specified index
     * @param ad an AssociationDetails object
     * @param nIndex an index
     */
    public void insertElementAt( AssociationDetails ad, int nIndex )
    {
        // The argument order is element, then index, matching Vector. An index outside 0..size()
        // fails in the wrapped list.
        m_lisADs.insertElementAt(ad,nIndex);
    }
    
    /**
     * Removes the AssociationDetails at the specified index
     * @param nIndex an index
     */
    public void removeElementAt( int nIndex )
    {
        m_lisADs.removeElementAt(nIndex);
    }
    
    /**
     * Removes the specified AssociationDetails from the list
     * @param ad an AssociationDetails object
     */
    public void removeElement( AssociationDetails ad )
    {
        // Removal goes by the element's equals, so an equal but distinct object is removed too.
        m_lisADs.removeElement(ad);
    }
    
    /**
     * Replaces the AssociationDetails at the specified index
     * @param ad an AssociationDetails object
     * @param nIndex an index
     */
    public void setElementAt( AssociationDetails ad, int nIndex )
    {
        m_lisADs.setElementAt(ad,nIndex);
    }
    
    /**
     * Adds an AssociationDetailsList to this association details list
     * @param lisADs an AssociationDetailsList object
     */
    public void addElements( AssociationDetailsList lisADs )
    {
        // Elements are copied one at a time in source order through addElement, so the same
        // duplicate handling applies. A null list throws NullPointerException.
        int nCount = 0;
        for (nCount = 0 ; nCount < lisADs.size() ; nCount ++ )
        {
            addElement(lisADs.elementAt(nCount));
        }
    }
    
    /**
     * Clears all elements in this association details list
     */
    public void removeAllElements()
    {
        m_lisADs.removeAllElements();
    }
    
    /**
     * Gets the association details at the specified index
     * @returns an AssociationDetails object
     */
    public AssociationDetails elementAt( int nIndex )
    {
        return (AssociationDetails)m_lisADs.elementAt(nIndex);
    }
    
    /**
     * Gets a string representation of this object
     * @returns a string representation
     */
    public String toString(){
        return (new StringBuffer().append("AssociationDescriptionList: ").append(m_lisADs.toString()).toString());
    }
    
    /**
     * Gets the number of elements in this list
     */
    public int size()
    {
        return m_lisADs.size();
    }
    
    /**
     * Gets the enumeration of AssociationDetails object
     * @returns an enumeration of AssociationDetails object
     */
    public Enumeration elements()
    {
        return m_lisADs.elements();
    }
}
