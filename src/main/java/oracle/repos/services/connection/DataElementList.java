package oracle.repos.services.connection;

import java.util.Enumeration;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.japi.general.INavigatableElementListAccess;
import oracle.repos.services.japi.general.NavigatableElementList;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.services.japi.sort.ISortListAccess;
import oracle.repos.services.japi.sort.SortableElementList;

/**
 * A Vector that stores DataElements
 * 
 *
 * 	<p> This Vector does not allow duplicates, so if you add something that is
 *      already in the Vector, it simply ignored.
 *
 * @occurs 0..n
 * @securitylevel none
 */

public class DataElementList implements ISortListAccess, INavigatableElementListAccess{

    /**
     * Adds check for duplicates unless a caller passes false, so the no-duplicate rule in the
     * class comment depends on that flag.
     */
    SortableElementList m_lisDEs = null;

    public DataElementList() {
        m_lisDEs = new SortableElementList ();
    }

    public RSIdentifierList getRSIdentiferList()
    {
        // This returns the field itself, not a copy, so changes through it change this list.
        return m_lisDEs;
    }

    public void addElement(DataElement de){
        m_lisDEs.addElement(de,true);
    }

    public void addElement(DataElement de, boolean bUniqueCheck){
        m_lisDEs.addElement(de,bUniqueCheck);
    }

    public void addElements(DataElementList lisDEs){
        addElements(lisDEs,true);
    }

    /**
     * Elements are appended in source order, and each one gets the same uniqueness setting.
     */
    public void addElements(DataElementList lisDEs, boolean bUniqueCheck)
	{
        int nCount = 0;

        for (nCount = 0 ; nCount < lisDEs.size() ; nCount ++ ) 
		{
            addElement(lisDEs.elementAt(nCount),bUniqueCheck);
        }
    }

    public void removeElement(DataElement de) {
        m_lisDEs.removeElement(de);
    }

    public int size() {
        return m_lisDEs.size();
    }

    public void removeElementAt(int nIndex) {
        m_lisDEs.removeElementAt(nIndex);
    }

    public DataElement elementAt(int nIndex) {
        return (DataElement) m_lisDEs.elementAt(nIndex);
    }

    public Enumeration elements() {
        return m_lisDEs.elements() ;
    }

    public final int indexOf(DataElement elem)
    {
		return m_lisDEs.indexOf(elem);
	}

    public void insertAt(int nIndex, DataElement de) {
        m_lisDEs.insertElementAt(de,nIndex);
    }

    public void replaceAt(int nIndex, DataElement de) {
        // The index comes first here, unlike insertAt's wrapped call, which takes the element
        // first.
        m_lisDEs.replaceAt(nIndex,de);
    }

    public boolean contains(DataElement de){
        return m_lisDEs.contains(de);
    }

    /**
     * Returns the dataElement that has the specified descriptor
     * @param descriptor as it is represented by all of the information
     * necessary to a dataElement
     * 
     * @return DataElement the data element that has the specified descriptor
     * or null if none exists
     */
    public DataElement findElement( DataElementDescriptor descriptor )
    {
        // This is a linear scan comparing descriptors by type name and id. An exception from any
        // element ends the search with null, even if a later element would match.
        try
        {
            for( Enumeration e = elements(); e.hasMoreElements(); )
            {
                DataElement de = (DataElement)e.nextElement();
                if( (de.getDataElementDescriptor()).equals(descriptor) )
                {
                	return de;
                }
            }
		}
        catch ( ReposServiceException e )
        {
            return null;
        }
        
        return null;
	}

  public final synchronized void removeAllElements() 
	{
      m_lisDEs.removeAllElements();
    }


  ////////////////////////////////////////////////////////////////////////////
  //
  // Implementation of ISortListAccess and INavigatableElementListAccess interfaces
  //
  ////////////////////////////////////////////////////////////////////////////

  /**
    * Returns a DataElement of the sortable list; needed for sorting.
    *
    * @param  lCount the index of the list element to return
    * @return        the item at the requested position
    */
  public ISortItem getSortElement(int lCount)
    {
      // DataElement must implement ISortItem for this return to compile.
      return elementAt(lCount);
    }


  /**
    * Interface implementation. Gets the list that contains the sort elements.
    *
    * @return the sortable list
    */
  public SortableElementList getSortableList()
    {
      // This returns the live list, so changes made through it show in this list.
      return m_lisDEs;
    }

	public NavigatableElementList getNavigatableElementList()
	{
		// This builds a new list object on every call, filled from the current elements.
		NavigatableElementList list = new NavigatableElementList();
		list.addElements(m_lisDEs);
		return list;
	}

}
