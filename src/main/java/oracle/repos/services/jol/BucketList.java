package oracle.repos.services.jol;

import java.util.Vector;

import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 *
 *  List of all current buckets.  The bucket list is a list of lists.
 *
 ********************************************/
class BucketList {
  RepositoryCache m_cache = null;    ///< the cache which the bucket list is part of

  Vector m_buckets;  ///< List of all the buckets
  int m_maxCacheSize; ///< Max cache size
  int m_minPurgeSize; ///< Minimum number of Data Elements in a purge bucket

  Bucket m_currentBucket; ///< The current bucket being used

  int m_elementCount; ///< Total number of elements in all buckets


  BucketList(RepositoryCache aCache,int maxCacheSize, int minPurgeSize) {
    m_cache = aCache;
    m_maxCacheSize = maxCacheSize;
    // Must be positive, since it divides the cache size below and sets every bucket's capacity.
    // For example, 1000 / 100 + 1 gives room for 11 buckets.
    m_minPurgeSize = minPurgeSize;

    // Allocate bucket list
    // make room for enough buckets to hold the maximum cache size
    m_buckets = new Vector((1 + maxCacheSize / minPurgeSize));

    // Allocate the initial bucket
    m_currentBucket = allocateBucket();

    m_elementCount = 0;
  }



  /** This method is a factory for Bucket objects
    *
    * @return Bucket The newly allocated bucket
    *
    */
  Bucket allocateBucket() {

    // Create a new bucket
    Bucket aBucket = new Bucket(m_cache, m_minPurgeSize);

    // Add bucket to all list
    m_buckets.addElement(aBucket);
    return aBucket;
  }

  /** This method adds data element to the purge buckets
    *
    * @param ce the element to add
    *
    * Tasks:
    *  - If it is full
    *  - get a bucket
    * if it is already in a bucket - remove it.
    * otherwise add it to this bucket.
    *
    */
  void addElement(CacheElement ce) {

    // An element already in the current bucket is left alone. Otherwise it leaves its old bucket
    // for the current one, which is the newest because allocateBucket appends to the end.
    if (ce.getPurgeBucket() != m_currentBucket) {
      // If the bucket has been changed - then remove
      // it now.
      removeElement(ce);

      // Test current bucket for full
      if (m_currentBucket.isFull()) {
        m_currentBucket = allocateBucket();
      }
      
      if (CWLog.TRACE_LEVEL_5)
    	  CWLog.trace(5, ce,CWLogCategory.USER_MESSAGES,"Added to purge list ");   
      // After the removal above, the element has no bucket and the current one has room, so this
      // add succeeds.
      m_currentBucket.addElement(ce);
      // we can now assume its in a bucket.
      m_elementCount++;
    }
  }

  /** This method will remove an element from any bucket
   *
   * @param ce a wrapper containing Data Element
   *
   * Only entries in the bucket list can be removed.  If the element is not
   * in a bucket nothing happens.
   */
  void removeElement(CacheElement ce) {

    if (ce.getPurgeBucket() != null) {
      Bucket b = (Bucket) ce.getPurgeBucket();
      b.removeElement(ce);
	  if (CWLog.TRACE_LEVEL_5)
		  CWLog.trace(5, ce,CWLogCategory.USER_MESSAGES,"Removed from purge list ");   
      m_elementCount--;
    }
  }

  int getSize() {
    return m_elementCount;
  }

  /******************
   * This method discards the first bucket in the list, and removes all Data Element from this bucket.
   */
  void discardBucket() {
    // Get first bucket from the list.
    Bucket firstBucket = (Bucket) m_buckets.firstElement();

    // Remove the bucket from the bucket queue.
    m_buckets.removeElementAt(0);
    // Adjust the total elements.
    m_elementCount -= firstBucket.getCount();
    // Discard the elements.
    firstBucket.discard();
  }


  /** This method discards the all buckets
   *
   * This is a very quick way to clear the entire cache.
   *************************************************/

  void discardAllBuckets() {
    while (m_buckets.size() != 0) {
      // Each discard subtracts its bucket's count here, since Bucket.discard removes elements
      // without going through this class's removeElement.
      discardBucket();
    }
    // Start a fresh current bucket so later elements land in a listed bucket.
    m_currentBucket = allocateBucket();
  }


  /** This method discards buckets from the front of the list until the
   * element count is no larger than the maximum cache size.
   *************************************************/
  void doPurge() {

    // Whole buckets go, oldest first, so the count can fall well below the maximum. With a maximum
    // of 1000, 1001 elements and 100 in the oldest bucket, 901 remain.
    while (m_elementCount > m_maxCacheSize) {
      discardBucket();
    }
  }
}
