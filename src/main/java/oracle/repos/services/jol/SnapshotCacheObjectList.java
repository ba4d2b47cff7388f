/*
 * Holds a snapshot list specification with the cache elements found for it, and hands back the
 * elements without ever returning null.
 */
package oracle.repos.services.jol;

/**
* This class represents a snapshot cache list of cache objects.
*/
public class SnapshotCacheObjectList
{
	private CacheElementList m_lisElement = null;
	private SnapshotListDetails m_spec = null;
	private CacheElementList	m_dummyList = new CacheElementList();

  SnapshotCacheObjectList( SnapshotListDetails spec, CacheElementList lisElement )
  {
    m_spec = spec;
    m_lisElement = lisElement;
  }
  
  CacheElementList getElements()
  {
  	// When no element list was supplied, the same fallback list, made with this object, is
  	// returned on every call.
  	if( m_lisElement==null )
  		return m_dummyList;
    return m_lisElement;
  }
}
