package oracle.repos.services.jol;

import java.util.Enumeration;

import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.japi.general.INavigatableElementListAccess;
import oracle.repos.services.japi.general.NavigatableElementList;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.services.japi.sort.ISortListAccess;
import oracle.repos.services.japi.sort.SortableElementList;

/**
 * CacheElementList is a list of CacheElements. It implements the ISortListAccess
 * interface since the list needs to be sorted.
 */
public class CacheElementList
implements ISortListAccess, INavigatableElementListAccess {
/**
 * Set by both constructors, so it is never null after construction.
 */
SortableElementList m_lisCEs =  null;

/**
 * Constructs a CacheElementList
 */
public CacheElementList() {
	m_lisCEs = new SortableElementList();
}

/**
 * Constructs a CacheElementList with the specified size
 * @param nSize   The intial size
 */
public CacheElementList(int nSize) {
	m_lisCEs = new SortableElementList(nSize);
}

/**
 * Adds the given CacheElement to the CacheElementList.
 * @param co   CacheElement to be added
 */
public void addElement(CacheElement co) {
	m_lisCEs.addElement(co);
}

/**
 * Adds the given CacheElement to the CacheElementList
 * @param co            CacheElement to be added
 * @param bUniqueCheck  indicates whether to check uniqueness or not
 * (uniqueness check will not be done if 'false')
 */
public void addElement(CacheElement co, boolean bUniqueCheck) {
	m_lisCEs.addElement(co, bUniqueCheck);
}

/**
 * Adds the specified CacheElementList to this CacheElementList
 * @param lisCOs      CacheElementList to be added to this list
 */
public void addElements(CacheElementList lisCOs) {
	// Appends in the source list's index order, each through the one-argument addElement.
	for (int nCount = 0; nCount < lisCOs.size(); nCount++) {
		addElement(lisCOs.elementAt(nCount));
	}
}

/**
 * Removes the specified CacheElement from the CacheElementList.
 * @param co  CacheElement to be removed
 */
public void removeElement(CacheElement co) {
	m_lisCEs.removeElement(co);
}

/**
 * gets the number of elements in the List.
 * @return      number of elements
 */
public int size() {
    return m_lisCEs.size();
}

/**
 * removes the element at the specified index from the list.
 * @param nIndex    index of the element to be removed
 */
public void removeElementAt(int nIndex) {
    m_lisCEs.removeElementAt(nIndex);
}

/**
 * @param nIndex	index of element to be retrieved
 * @return CacheElement at the given position in the list
 */
public CacheElement elementAt(int nIndex) {
    // The cast relies on the list holding only CacheElements. The add, insert and replace methods
    // here accept only that type, but getSortableList exposes the backing list directly.
    return (CacheElement)m_lisCEs.elementAt(nIndex);
}

/**
 * @return an enumeration for the list.
 */
public Enumeration elements() {
    return m_lisCEs.elements();
}

/**
 * gets the index of the specified element.
 * @param elem  element to be checked
 * @return index of the element in the list. (-1 if element doesn't exist in the list)
 */
public final int indexOf(CacheElement elem) {
    return m_lisCEs.indexOf(elem);
}

/**
 * @param nIndex index at which to insert the new element
 * @param co     element to be inserted
 */
public void insertAt(int nIndex, CacheElement co) {
    m_lisCEs.insertElementAt(co, nIndex);
}

/**
 * @param nIndex  index at which the replaced element will be located
 * @param co    element to be replaced by
 */
public void replaceAt(int nIndex, CacheElement co) {
	m_lisCEs.replaceAt(nIndex, co);
}

/**
 * checks if the specified element alredy exists in the list.
 * @param co object to be checked
 * @return true if the element exists in the list
 */
public boolean contains(CacheElement co) {
	return m_lisCEs.contains(co);
}

/**
 * finds the element in the list whose descriptor equals the specified one.
 * @param descriptor descriptor to be looked up
 * @return the matching CacheElement, or null if there is none
 */
public CacheElement findElement(DataElementDescriptor descriptor) {
	CacheElement co;
	// Linear scan that returns the first match in list order. Every element must have a non-null
	// descriptor, because equals is called on it.
	for (Enumeration e = elements(); e.hasMoreElements(); ) {
		co = (CacheElement)e.nextElement();
		if (co.getDataElementDescriptor().equals(descriptor)) {
			return co;
		}
	}
	return null;
}

/**
 * Removes all of the elements from this list The list will be empty
 * after this call returns.
 */
public final synchronized void removeAllElements() {
	m_lisCEs.removeAllElements();
    }

/**
 * gets the element at the specified position from the list
 * @param nCount index of the element
 */
public ISortItem getSortElement(int nCount) {
	// Sorting sees the same CacheElement objects this list holds, since they are returned as
	// ISortItem.
	return elementAt(nCount);
}

public SortableElementList getSortableList() {

	// Returns the backing list itself, so changes made through it act on this CacheElementList.
	return m_lisCEs;
}
/* (non-Javadoc)
 * @see oracle.repos.services.japi.general.INavigatableElementListAccess#getNavigatableElementList()
 */
public NavigatableElementList getNavigatableElementList() {
    // Builds a new list on every call from the current contents. Later adds or removals here do
    // not change a list already returned.
    NavigatableElementList list = new NavigatableElementList();
    list.addElements(m_lisCEs);
    return list;
}

}
