package oracle.repos.services.jol;

import java.util.Hashtable;

/**
* This class contains a hashtable that contains information about a snapshot list of data
* elements.  The hashtable maintains mapping between the parameters used and the
* list returned.
*/
class SnapshotListHashtable
{
	/**
	 * Keyed by the getDetails value, not the wrapper.
	 */
	private Hashtable m_hashDetailsToCacheObjectList = null;

  SnapshotListHashtable()
  {
  	m_hashDetailsToCacheObjectList = new Hashtable();
  }

  void put( SnapshotListDetails details, SnapshotCacheObjectList lisObjects )
  {
  	// Two specs with equal details share one entry, and a later put replaces the earlier list. A
  	// null list throws, as Hashtable rejects null values.
  	m_hashDetailsToCacheObjectList.put(details.getDetails(), lisObjects);
  }

	SnapshotCacheObjectList get( SnapshotListDetails details )
	{
		return (SnapshotCacheObjectList)
			m_hashDetailsToCacheObjectList.get(details.getDetails());
	}

	/**
	 * Takes the raw details object, so it matches whatever getDetails returned when the entry was
	 * put.
	 */
	SnapshotCacheObjectList get( Object details )
	{
		return (SnapshotCacheObjectList)
			m_hashDetailsToCacheObjectList.get(details);
	}
}
