package oracle.repos.services.jol;

import oracle.repos.services.ReposServiceException;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 *
 ** A fixed-size array of cache elements that can be purged together.
 **<BR>**/

class Bucket {
	
    private RepositoryCache m_cache = null;    ///< the cache of Data Elements

    private int m_activeCount = 0;    ///< number of Data Elements in the bucket
    /**
     * Slots are filled in write order and never reused. Removing an element nulls its slot but
     * leaves this index where it is.
     */
    private int m_currentWriteIndex = 0; ///< position within the Data Elements array for the next added element

    private CacheElement[] m_elements; ///< Array of CacheElements

    /**
     * Bucket constructor
     * @param aCache RepositoryCache
     * @param aSize capacity of the bucket
     */
    Bucket(RepositoryCache aCache, int aSize) {
      m_cache = aCache;
      m_elements = new CacheElement[aSize];
	  if (CWLog.TRACE_LEVEL_4)
		  CWLog.trace(4, this,CWLogCategory.USER_MESSAGES,"Created " );   
    }

    /**
     * Returns true if every slot of the bucket has been written
     * @return boolean true if full false if not
     */
    boolean isFull() {
      // Fullness follows the write index, not the active count, so a bucket whose elements were
      // all removed still reports full.
      return m_currentWriteIndex == m_elements.length;
    }

    /**
     * Returns the number of Data Elements in the current bucket.
     * @return integer the number of Data Elements in the bucket
     */
    int getCount() {
      return m_activeCount;
    }

    /**
     * This method adds a CacheElement to the current bucket, only if the current bucket is not full
     * and the purge bucket is null.
     *
     * @param ce the Data Element to be added to the current bucket
     * @return boolean true if successfully added, false otherwise
     */
    boolean addElement(CacheElement ce) {
      // Don't bother if we're full or already in a purge list
      if (!isFull() && ce.getPurgeBucket() == null) {

        // Slot, purge index and purge bucket are set together; removeElement relies on all three
        // agreeing.
        m_elements[m_currentWriteIndex] = ce;
        ce.setPurgeIndex(m_currentWriteIndex++);
        ce.setPurgeBucket(this);
        m_activeCount++;
        return true;
      } else
        return false;
    }

    /**
     * This method will remove an element from the current bucket and reset the cache elements purge index and purge bucket.
     *
     * @param ce the CacheElement to be removed
     * @return boolean true if successfully removed, false otherwise
     */
    boolean removeElement(CacheElement ce) {
      // Find the purge index.
      int purgeIndex = ce.getPurgeIndex();

      // Rejects elements owned by another bucket or carrying a stale index, such as -1 after an
      // earlier removal.
      if (ce.getPurgeBucket() != this ||
          purgeIndex < 0 ||purgeIndex >= m_elements.length) {
        return false;
      }

      // If it is in the purge list, then remove it
      // We've got some weak error checking here: ensure
      // that we're removing the same element that we think
      // we are.
      if ( m_elements[purgeIndex] != ce ){
	  	if (CWLog.TRACE_LEVEL_2)
		  	CWLog.trace(2, this,CWLogCategory.USER_MESSAGES,
		  		"Error: Purge Bucket entry does not contain correct CacheElement");   
        return false;
      }
      // set our purge bucket entry specified to null, decrement our active count, reset the cache elements purge settings.
      m_elements[purgeIndex] = null;
      m_activeCount--;
      // Resetting to -1 and null lets the element be added to a bucket again.
      ce.setPurgeIndex(-1);
      ce.setPurgeBucket(null);
      return true;
    }

    /**
     * Discards (removes) all elements from the current bucket.
     */
	void discard() {
	    // Go from the latest written element to the first.
	    for (int i = m_elements.length - 1; i >= 0 ; i--) {
	      CacheElement ce = m_elements[i];
	      // skip empty slots
	      if (ce != null) {
	        // Remove the element from the bucket.
	        removeElement(ce);
	
	        // Only an unmodified element that the cache reports as on the persistent store loses
	        // its data; updated elements keep theirs. A failed check is traced and the loop goes
	        // on.
	        try {
	          // If the non-updated Data Element is on a Persistant Store - the cached Data Element can be dropped
	          if (m_cache.isElementOnPersistantStore(ce.getDataElementDescriptor())
	              && !ce.isUpdated()) {
	            ce.setDataElement(null);
	          }
	        } catch (ReposServiceException rse) {
	    	  if (CWLog.TRACE_LEVEL_2)
	    		  CWLog.trace(2, this,CWLogCategory.USER_MESSAGES,"Error: Trying to remove CacheElement from Cache");   
	        }
	
	      } // not NULL?
	    } // for loop
  	}

    /**
     * Returns the CacheElement at the given index
     * @param i element number
     * @return CacheElement element, or null if the index is out of range
     */
    CacheElement elementAt(int i){
    	if ( i < 0 || i>= m_elements.length)
    		return null;
    	else
    		return(m_elements[i]);
    }
    
    public String toString(){
    	StringBuffer sb = new StringBuffer("Purge Bucket with capacity for ");
    	sb.append(m_elements.length);
    	sb.append(" CacheElements");
    	return sb.toString();
    }
} // Bucket
