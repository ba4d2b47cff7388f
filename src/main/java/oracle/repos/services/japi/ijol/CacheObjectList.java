/*
 * Declares the list returned by CacheObject and CacheUser navigation and queries. It offers
 * Vector-style add, insert, replace, remove and index access over CacheObject entries. findElement
 * looks an entry up by DataElementDescriptor instead of by reference. Through ISortListAccess and
 * getSortableList, the list also serves sorting code.
 */
package oracle.repos.services.japi.ijol;

import java.util.Enumeration;

import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.services.japi.sort.ISortListAccess;
import oracle.repos.services.japi.sort.SortableElementList;

/**
 * Interface for lists of CacheObjects, ElementList for JOL
 */
public interface CacheObjectList
    extends ISortListAccess
{
	void addElement(CacheObject elem);

	void addElements(CacheObjectList lisElems);

	void removeElement(CacheObject elem);

	int size();

	void removeElementAt(int index);

	CacheObject elementAt(int index);

	Enumeration elements();

	int indexOf(CacheObject elem);

	void insertAt(int index, CacheObject elem);

	void replaceAt(int nIndex, CacheObject elem);

	boolean contains(CacheObject elem);

	CacheObject findElement(DataElementDescriptor dataElementDescriptor);

	void removeAllElements();

	/**
	 * Returns the entry typed as ISortItem, a supertype of CacheObject, for use by sort code.
	 */
	ISortItem getSortElement(int nIndex);

	SortableElementList getSortableList();
}
