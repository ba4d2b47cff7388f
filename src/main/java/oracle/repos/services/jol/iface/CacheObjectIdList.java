package oracle.repos.services.jol.iface;

import java.util.Enumeration;

/**
 * The CacheObjectIdList interface defines methods for describing a sequence
 * of CacheObjectIds.
 * A method producing the sequence may choose not to remove duplicates. 
 * A method may also choose not
 * to order the sequence except by time of occurrence. A CacheObjectIdList 
 * may contain one of its sub-lists due to certain recursive events.
 * The methods elements(), elementAt, removeElementAt()
 * , contains() use the CacheObjectId equals() method.
 * Using the elementAt method of CacheObjectIdList, you can get the 
 * CacheObjectId at a particular position. You can then find out the id of
 * the datamodel object by using getDataElementId() of the CacheObjectId.
 * Note that this datamodel object may be null in certain cases.  
 */

public interface CacheObjectIdList {

	/**
	  * appends element to the end of the list.
	  */

	public void addElement(final CacheObjectId element);

	/**
	  * Add an entire range of elements (do not recurse on sublists)
	  * 
	  * @see CacheObjectIdList
	  */

	public void addElements(final CacheObjectIdList elements);
	
	/**
	 * checks whether an object with a given id is in the list
	 */

	public boolean contains(final CacheObjectId element);

	/**
	  * get element at index.
	  */

	public CacheObjectId elementAt(final int index);


	/**
	  * get list of elements, (returns an Enumeration of CacheObjectId's)
	  */

	public Enumeration elements();

	/**
	  * insert given element before index
	  */

	public void insertElementAt(final CacheObjectId element, final int index);

	/**
	  * Removes all elements from object (delete all)
	  */

	public void removeAllElements();

	/**
	  * Delete element at index
	  */

	public void removeElementAt(final int index);

	/**
	  * Sort using the specified (property) key. Obtain property value using weak reflection
	  */

	public void sort(final String key, final boolean descending);

	/**
	  * get current size of object.  */

	public int size();
}
