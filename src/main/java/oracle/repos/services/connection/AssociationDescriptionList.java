/*
 * Wraps an RSIdentifierList and passes each call through to it, so every element it holds goes in
 * through addElement as an AssociationDescription. elementAt casts results back to that type.
 */
package oracle.repos.services.connection;

import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.data.AssociationDescription;

/**
 * Contains AssociationDescription 's
 *
 * @occurs 0..n
 * @securitylevel none
 * @see AssociationDescription
 */

public class AssociationDescriptionList {

    RSIdentifierList m_lisADs = null;

    public AssociationDescriptionList() {
        m_lisADs = new RSIdentifierList ();
    }

    public int size() {
        return m_lisADs.size();
    }

    public AssociationDescription elementAt(int nIndex) {
        // The cast holds for elements added through addElement, since it only takes
        // AssociationDescription objects.
        return (AssociationDescription) m_lisADs.elementAt(nIndex);
    }

    public Enumeration elements() {
        return m_lisADs.elements() ;
    }

    public void addElement(AssociationDescription descADesc){
            // Passes false for the flag that DataElementDescriptorList names bUniquenessCheck,
            // while that class's one-argument addElement passes true.
            m_lisADs.addElement(descADesc,false);
    }


    public int indexOf(AssociationDescription ad)
    {
        return m_lisADs.indexOf(ad);
    }


    /**
     * Returns true if the list contains this particular AssociationDescription
     */
    public boolean contains(AssociationDescription ad)
    {
        boolean bReturn = false;
        bReturn = m_lisADs.contains( ad );
        return bReturn;
    }

    public String toString(){
        return (new StringBuffer().append("AssociationDescriptionList: ").append(m_lisADs.toString()).toString());
    }

    /**
     * Hands back the wrapped list's Vector as the caller's way to reach the elements directly.
     */
    public Vector getInternalList()
    {
        return m_lisADs.getInternalList();
    }
}
