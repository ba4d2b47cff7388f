package oracle.repos.services.connection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.DataElement;

/**
 * A Vector that stores DataElementDescriptor's
 *
 * 	<p> This Vector does not allow duplicates, so if you add something that is
 *      already in the Vector, it simply ignored.
 *
 * @occurs 0..n
 * @securitylevel none
 * @see DataElementDescriptor
 */
public class DataElementDescriptorList {

    /**
     * This wraps an RSIdentifierList. The no-duplicate rule holds only where adds pass the
     * uniqueness check.
     */
    RSIdentifierList m_vecList = null;

    public DataElementDescriptorList() {
        m_vecList = new RSIdentifierList ();
    }

    public DataElementDescriptorList(int nSize)
    {
        	m_vecList = new RSIdentifierList(nSize);
	}

    public void addElement(DataElementDescriptor descriptor, boolean bUniquenessCheck)
    {
        m_vecList.addElement(descriptor,bUniquenessCheck);
    }

    public void addElement(DataElementDescriptor descriptor){
        // The uniqueness check is on by default, so a descriptor equal to one already present is
        // not added again.
        addElement(descriptor,true);
    }

    public void addElement(DataElement de) throws ReposServiceException {

        // The membership test uses a descriptor built from the element, so the match is by type
        // name and id. The add then uses the wrapped list's one-argument form.
        if(!contains( de ))
        {
            DataElementDescriptor descriptor = new DataElementDescriptor( de );
            m_vecList.addElement( descriptor );
        }
    }

    public int size(){
        return m_vecList.size();
    }

    public void insertElementAt( DataElementDescriptor descriptor, int nIndex) {
        m_vecList.insertElementAt(descriptor, nIndex);
    }

    public void removeElementAt(int nIndex) {
        m_vecList.removeElementAt(nIndex);
    }

	public void removeElement( DataElement de ) throws ReposServiceException
	{
        // This removes whichever stored descriptor equals one built from the element, meaning the
        // same type name and id.
        DataElementDescriptor descriptor = new DataElementDescriptor( de );
        m_vecList.removeElement(descriptor);
	}

    public void removeElement( DataElementDescriptor descriptor ) {

        m_vecList.removeElement(descriptor);
    }

    public DataElementDescriptor elementAt(int nIndex) {
        return (DataElementDescriptor)m_vecList.elementAt(nIndex);
    }

    public Enumeration elements() {
        return m_vecList.elements();
    }
		
    public boolean contains( DataElementDescriptor descriptor ) {
        return m_vecList.contains( descriptor );
    }

    public boolean contains( DataElement de ) throws ReposServiceException {
        DataElementDescriptor descriptor = new DataElementDescriptor( de );
        return m_vecList.contains(descriptor);
    }

    /**
     * Each descriptor goes through the checked add, so duplicates already present are skipped.
     */
    public void addElements(DataElementDescriptorList lisDescriptors) {

	int nCount = 0;

        for (nCount = 0 ; nCount < lisDescriptors.size() ; nCount ++ ) {
            addElement(lisDescriptors.elementAt(nCount));
        }
	}

    public void removeAllElements() {

        m_vecList.removeAllElements();
    }

    /**
     * Returns the string representation of this object.
     *
     * @returns String providing the DescriptorList as a string
     */
    public String toString()
    {
        return  (new StringBuffer()
        .append("DataElementDescriptorList:")
        .append(this.m_vecList.toString()).toString());
    }

    /**
     * Groups the descriptors of this list by the id of their MetaDataElement.
     *
     * @return a vector of DataElementDescriptorLists. Each of them contains the
     * DataElementDescriptor objects which have the same MetaDataElement id.
     */

    public Vector sortByMetaDataElement() 
    {
		// The Hashtable is keyed by the type GID, so grouping relies on GID equals and hashCode.
		// For example, [A1:X, B1:Y, A2:X] gives [A1, A2] and [B1]. Order within a group follows
		// this list, but the order of the groups is whatever the Hashtable enumeration yields.
		Hashtable hasht = new Hashtable();
        for( int nCount = 0 ; nCount < size() ; nCount ++)
		{
			//Get the descriptor
			DataElementDescriptor ded = elementAt(nCount);
			
			//and get the type id
			GID typeId = ded.getMetaDataElement().getId();
			DataElementDescriptorList dedl;
			//look for a list based on the type id. A list based on the type id will
			//contain all descriptors for the GID
			if (hasht.get(typeId)!=null)
               dedl = (DataElementDescriptorList)hasht.get(typeId);
            else{
                dedl = new DataElementDescriptorList();
                hasht.put(typeId,dedl);
			}
			//add the element
			dedl.addElement(elementAt(nCount));
		}

	   //create the vector of different DataElementDescriptorLists	
		Vector v = new Vector();
		// The result holds one list per distinct type. An empty list gives an empty vector.
		Enumeration e = hasht.elements();
        while (e.hasMoreElements())
		{
			v.addElement(e.nextElement());
		}
	   return v;
    }

	public GIDList createGIDList()
	{
		GIDList gids = new GIDList();
        for( int nCount = 0 ; nCount < size() ; nCount ++)
		{
			// Only the IRID of each id is collected. A descriptor without an id throws
			// NullPointerException here.
			gids.addElement(elementAt(nCount).getDataElementId().getIRID());
        }

		return gids;
    }

}
