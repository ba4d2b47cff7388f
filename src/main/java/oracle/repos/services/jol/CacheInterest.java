package oracle.repos.services.jol;

import java.util.Vector;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.RIDList;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 * CacheInterest represents an update request listened to by a CacheListener
 */
class CacheInterest {
/**
 * Holds type names, not MetaDataElements. It stays null until the first type is added, and null
 * means no type interest.
 */
private Vector m_vecTypes = null;
private RIDList m_lisCreatedIds = null;
private RIDList m_lisInterestIds = null;
private CacheListener m_lsnr = null;
/**
 * When set, every isInterested check returns true regardless of the type and id lists.
 */
private boolean m_expressInterestInAllTypes = false;

/**
 * Constructs a CacheInterest object with the specified CacheListener
 * the other fields are initialized by the add method.
 * @param lsnr    CacheListener to be associated with this CacheInterest
 */
public CacheInterest(CacheListener lsnr) {
	if (CWLog.TRACE_LEVEL_4) CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Created " + this);
	m_lsnr = lsnr;
}

/**
 * gets the CacheListener associated with this CacheInterest
 * @return the CacheListener
 */
public CacheListener getListener() {
	return m_lsnr;
}


/**
 * adds the specified meta data element to the m_vecTypes vector
 * @param mde   MetaDataElement to be added
 */
void addElement(MetaDataElement mde) {
	if (m_vecTypes == null) m_vecTypes = new Vector();
	// Names are kept unique, so adding the same type twice leaves a single entry.
	if (!m_vecTypes.contains(mde.getName()))
		m_vecTypes.addElement(mde.getName());
}

/**
 * adds the specified meta data element and the meta data elements that are of the type it.
 * ex: if "Document" is supplied here all the sub types of the document like "Studio Document", "User Document"
 * are added.
 * @param cache RepositoryCache that contains the meta data infromation
 * @param mde   MetaDataElement to be added
 */
public void add(RepositoryCache cache, MetaDataElement mde) throws ReposServiceException {
	// Abstract types are never recorded, only concrete ones. Interest in an abstract type such as
	// "Document" is held entirely through its concrete subtypes, for example "Studio Document" and
	// "User Document".
	if (!mde.isAbstract()) addElement(mde);
	MetaDataElement mdeCurr = null;
	Vector vecStrings = mde.getAllSubtypes();
	for (int nCount = 0; vecStrings != null && nCount < vecStrings.size(); nCount++) {
		// Each subtype name must resolve in the cache, because the result is dereferenced without
		// a check.
		mdeCurr = cache.getMetaDataElement((String)vecStrings.elementAt(nCount));
		if (!mdeCurr.isAbstract()) addElement(mdeCurr);
	}
}

/**
 * removes the specified Meta Data element from the list of meta data types in which this
 * CacheInterest is interested.
 * @param mde   MetaDataElement to be removed
 */
void removeElement(MetaDataElement mde) {
	// No types recorded means there is nothing to remove.
	if (m_vecTypes == null)	return;

	for (int nCount = 0; nCount < m_vecTypes.size(); nCount++) {
		if (((String)m_vecTypes.elementAt(nCount)).equals(mde.getName()))
			m_vecTypes.removeElementAt(nCount);
	}
}

/**
 * remove all the meta Data elements from the list of elements in which this
 * CacheListener is interested.
 */
public void removeAll() throws ReposServiceException {
	// Clears only the type list. The all-types flag and the created and interested id lists stay,
	// so isInterested can still return true.
	m_vecTypes = null;
}

/**
 * removes the specified meta data element and meta data elements that are of the type it.
 * @param cache RepositoryCache that contains the meta data infromation
 * @param mde   MetaDataElement to be removed
 */
public void remove(RepositoryCache cache, MetaDataElement mde) throws ReposServiceException {
	// An abstract type was never added, so removing it here just finds no match; its subtypes are
	// still removed below.
	removeElement(mde);
	MetaDataElement mdeCurr = null;

	Vector vecStrings = mde.getAllSubtypes();
	for (int nCount = 0; vecStrings != null && nCount < vecStrings.size(); nCount++) {
		mdeCurr = cache.getMetaDataElement((String)vecStrings.elementAt(nCount));
		removeElement(mdeCurr);
	}

}

/**
 * adds the specified CacheElement to the list of The elements that are created by this CacheInterest
 * @param co CacheElement to be added
 */
public void addCreatedElement(CacheElement co) throws ReposServiceException {
	if (m_lisCreatedIds == null) m_lisCreatedIds = new RIDList();

	// Ids are kept unique within the list.
	if (!m_lisCreatedIds.contains(co.getId()))
		m_lisCreatedIds.addElement(co.getId());
}

/**
 * adds the specified CacheElement to the list of the elements in which this CacheInterest is interested.
 * @param co CacheElement ot be added
 */
public void addInterestedElement(CacheElement co) throws ReposServiceException {
	if (m_lisInterestIds == null) m_lisInterestIds = new RIDList();

	if (!m_lisInterestIds.contains(co.getId()))
		m_lisInterestIds.addElement(co.getId());

}

/**
 * is called when an interest in all types is expressed.
 */
void setExpressInterestInAllTypes() {
	m_expressInterestInAllTypes = true;
}

/**
 * is called when an interest in all types is removed.
 */
void removeInterestInAllTypes() {
	m_expressInterestInAllTypes = false;
}

/**
 * checks if the specified meta data element is of interest to this CacheInterest
 * @param mde   MetaDataElement to be checked
 * @return true if this CacheInterest is interested in the specified meta data element
 */
public boolean isInterestedInType(MetaDataElement mde) throws ReposServiceException {
	// The all-types flag takes precedence over the type list.
	if (m_expressInterestInAllTypes) return true;
	return m_vecTypes != null &&
			m_vecTypes.contains(mde.getName());
}

/**
 * checks if the specified CacheElement is of interest to this CacheInterest
 * @param co   CacheElement to be checked
 * @return true if this CacheInterest is interested in the specified CacheElement
 */
public boolean isInterested(CacheElement co) throws ReposServiceException {
	// Checks run in order: all-types flag, type, created ids, then interested ids. The first match
	// returns true.
	if (m_expressInterestInAllTypes) return true;

	if (isInterestedInType(co.getMetaDataElement())) return true;

	if (m_lisCreatedIds != null && m_lisCreatedIds.contains(co.getId())) return true;

	if (m_lisInterestIds != null && m_lisInterestIds.contains(co.getId())) return true;

	return false;
}

/**
 * checks if the element pointed to by the specified descriptor is of interest to this CacheInterest
 * @param deDescriptor   DataElementDescriptor pointing to the element to be checked
 * @return true if this CacheInterest is interested in the specified DataElementDescriptor
 */
public boolean isInterested(DataElementDescriptor deDescriptor) throws ReposServiceException {
	// Uses the same order as the CacheElement form, but works only from the descriptor's type and
	// id.
	if (m_expressInterestInAllTypes) return true;

	if (isInterestedInType(deDescriptor.getMetaDataElement())) return true;

	if (m_lisCreatedIds != null && m_lisCreatedIds.contains(deDescriptor.getDataElementId())) return true;

	if (m_lisInterestIds != null && m_lisInterestIds.contains(deDescriptor.getDataElementId())) return true;

	return false;
}


/**
 * dispatches the given CacheChangeEvent to the CacheListener associated wit this CacheInterest.
 * @param event event to be dispatched
 */
void dispatchEvent(CacheChangeEvent event) {
	if (CWLog.TRACE_LEVEL_4) CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Dispatching event");
	// Calls the listener directly on the caller's thread. The listener passed to the constructor
	// must not be null.
	m_lsnr.onCacheChanged(event);
}

/**
 * dispatches the given ElementChangeEvent to the CacheListener associated with this CacheInterest.
 * @param event ElementChangeEvent to be dispatched
 */
int dispatchEvent(ElementChangeEvent event) {
	if (CWLog.TRACE_LEVEL_4) CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Dispatching event");
	// The listener's return value is passed back to the caller unchanged.
	return m_lsnr.onCacheChanged(event);
}

}
