/*
 * Keeps a stack of rollback caches, one or more per repository activity, so that changes made to a
 * RepositoryCache inside nested activities can be listed for commit or undone on abort.
 * openActivity, closeActivity and abortActivity first call the connection, then push, pop or
 * remove entries of a vector of RollbackCache objects; the last pushed entry becomes the active
 * one. The add*Element methods record creates, updates and deletes in the active cache. The
 * get*Elements, validateCommitList and sortCommitList methods read those records back, prune
 * overlaps, and order elements so that referenced ones come first. Caches of one activity are
 * found by comparing activity ids, and child caches by their parent reference, so lookups rescan
 * the vector by index.
 */
package oracle.repos.services.jol;

import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

//
// Manages activities (transactions) on a repository and the rollback
// caches that track their changes.
//
class CacheTransactionService
{

    // -------------------------------------------------------------------
    // Private member variables.
    //
    private Vector              m_vecRollbackCache          = null;
    /**
     * Index of the active rollback cache, the one that new creates, updates and deletes go to. It
     * is set only to the vector's size - 1 after a push or removal, or to -1, so once the vector
     * exists the active cache is always the last element.
     */
    private int                 m_nActiveRollback           = -1;    // -1 means none

    /**
     * The repository cache whose elements the rollback caches track. Its connection supplies
     * activity ids, the count of open activities, and the transaction service that decides whether
     * an activity is still held.
     */
    RepositoryCache             m_cache                     = null;



    //
    // Iterates over the indexes of the rollback caches that belong to the
    // same activity as the given rollback cache
    //
    private class RollbackCachePeerIterator
    {
        /**
         * Ascending indexes of every rollback cache whose activity id equals that of the starting
         * cache, or null when none matched. nCountRollbackPeers is the position of the next index
         * to hand out.
         */
        Vector m_vecPeerRollbackCacheIndexes = null;
        int    nCountRollbackPeers           = 0;

        /**
         * The starting index must name an existing rollback cache, since its activity id is read
         * at once. That cache matches its own activity id, so iteration yields at least one index.
         */
        RollbackCachePeerIterator(int nRollbackIndex)
        {
            m_vecPeerRollbackCacheIndexes = findRollbackCaches(getRollbackCache(nRollbackIndex).getActivityId());
        }

        /**
         * Returns the next peer index in ascending order, then -1 once all have been handed out.
         * Callers loop until -1, so the first call yields the lowest-index cache of the activity.
         */
        int next()
        {
            if ((m_vecPeerRollbackCacheIndexes == null) ||
                (nCountRollbackPeers >= m_vecPeerRollbackCacheIndexes.size()))
            {
                return -1;
            }

            // Indexes are those that were valid when the iterator was built, so removing caches
            // while iterating would leave the remaining values pointing at shifted positions.
            return ((Integer)m_vecPeerRollbackCacheIndexes.elementAt(nCountRollbackPeers++)).intValue();
        }
    }

    //-------------------------------------------------------------------
    // Constructor
    //
    public CacheTransactionService(RepositoryCache cache)
    {

        // The constructor only traces its creation and the cache in use before storing the cache
        // reference. No rollback cache and no vector exist until the first push.
        if (CWLog.TRACE_LEVEL_2)
        {
            CWLog.trace(2, this, CWLogCategory.USER_MESSAGES,
                        "Created "  + this);
        }

        if (CWLog.TRACE_LEVEL_4)
        {
           if (cache != null)
           {
              CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                          "Using " + cache);
           }
        }

        m_cache = cache;
    }

    //-------------------------------------------------------------------
    // Private methods.
    //
    private RollbackCache getActiveRollbackCache()
    {
        // Returns null while no cache is active (index -1), so callers such as addCreatedElement
        // can test for null instead of checking the index.
        if (m_nActiveRollback < 0)
        {
            return null;
        }
        else
        {
            return getRollbackCache(m_nActiveRollback);
        }
    }

    private int getActiveRollbackCacheIndex()
    {
        return m_nActiveRollback;
    }

    private void setActiveRollbackCacheIndex(int nActiveRollback)
    {
        m_nActiveRollback = nActiveRollback;
    }

    private RollbackCache getRollbackCache(int nIndex)
    {
        // Returns null only when no cache was ever pushed. Once the vector exists, an index
        // outside 0..size-1, including -1, makes Vector.elementAt throw
        // ArrayIndexOutOfBoundsException, so callers must check the active index first.
        if (m_vecRollbackCache == null)
        {
            return null;
        }
        else
        {
            return (RollbackCache) m_vecRollbackCache.elementAt(nIndex);
        }
    }

    /**
     * Pushes a cache for the connection's current activity, parented to the nearest cache at or
     * below the active index whose activity the transaction service still holds. For example, with
     * cache 0 (activity A, still held) and cache 1 (activity B, no longer held) and active index
     * 1, the loop steps to 0, and the new cache at index 2 gets cache 0 as parent. With no active
     * cache the parent is null.
     */
    private RollbackCache pushRollbackCache()
        throws ReposServiceException
    {
        int          nIndex          = getActiveRollbackCacheIndex();
        RollbackCache rollbackCache   = null;

        if (nIndex >= 0)
        {
            // The loop stops at the first cache whose activity is still held, so it relies on one
            // such cache existing at or below the active index.
            while(isRollbackCacheWrittenThrough(nIndex))
            {
                nIndex--;
            }
            rollbackCache = getRollbackCache(nIndex);
        }

        // The activity id comes from the connection, so the push made by openActivity takes
        // whatever activity the connection reports as current after its own open call.
        return pushRollbackCache(getCache().getConnection().getCurrentActivityId(), rollbackCache);
    }

    /**
     * Appends a new rollback cache and makes it active, whatever the previous active index was.
     * popRollbackCache and abortActivity call this form directly to recreate a cache for an
     * enclosing activity under a given parent.
     */
    private RollbackCache pushRollbackCache(GID gidActivityId, RollbackCache rollbackParent)
        throws ReposServiceException
    {

        if (m_vecRollbackCache == null)
        {
            // The vector is created lazily here and nowhere else, so methods that read its size
            // assume at least one push has happened.
            m_vecRollbackCache = new Vector();
        }
        RollbackCache rollback = new RollbackCache(gidActivityId,rollbackParent);
        m_vecRollbackCache.addElement(rollback);
        // The new cache is always the last element, which keeps the active index equal to size -
        // 1.
        setActiveRollbackCacheIndex(m_vecRollbackCache.size() - 1);

        if (CWLog.TRACE_LEVEL_4)
        {

           CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                       "Pushed rollback cache");
        }


        return rollback;
    }


    /**
     * Empties the vector and clears the active index while keeping the vector object itself.
     * Requires that a cache was pushed before, as it reads the vector's size.
     */
    private void removeAllRollbackCaches()
    {
        if (CWLog.TRACE_LEVEL_4)
        {

           CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                       "Removing all rollback caches");
        }

        // Removing from the end means no remaining element has to shift on each step.
        int nIndex = m_vecRollbackCache.size() - 1;
        while(nIndex >= 0)
        {
            m_vecRollbackCache.removeElementAt(nIndex);
            nIndex--;
        }
        setActiveRollbackCacheIndex(-1);
    }

    //
    // Returns the indexes of all rollback caches of the given activity,
    // or null if there are none
    //
    private Vector  findRollbackCaches(GID gidId)
    {
        // The scan covers the whole vector in index order, so the returned indexes ascend; for
        // example, with caches 0 (A), 1 (B) and 2 (A), a search for A gives [0, 2]. The result
        // vector is created only on the first match.
        Vector vec             = null;
        int nCount             = 0;

        while(nCount < getNumberRollbackCaches())
        {
            if (getRollbackCache(nCount).getActivityId().equals(gidId))
            {
                if (vec == null)
                {
                    vec = new Vector();
                }
                vec.addElement(new Integer(nCount));
            }
            nCount++;
        }
        return vec;
    }

    /**
     * Finds caches whose recorded activity parent id equals the given GID, that is, caches opened
     * inside that activity. A null id returns null.
     */
    private Vector  findRollbackCachesByParent(GID gidParentId)
    {
        if (gidParentId == null)
        {
            return null;
        }

        Vector vec             = null;
        int nCount             = 0;

        while(nCount < getNumberRollbackCaches())
        {
            GID gidCurrentParentID = getRollbackCache(nCount).getActivityParentId();

            if (CWLog.TRACE_LEVEL_5)
            { CWLog.trace(5, this, CWLogCategory.USER_MESSAGES,
                          "Compare "+gidParentId+" with "+gidCurrentParentID); }

            // The null check on the stored parent id keeps caches without a parent id out of every
            // result.
            if ((gidCurrentParentID != null) && (gidCurrentParentID.equals(gidParentId)))
            {
                if (vec == null)
                {
                    vec = new Vector();
                }
                vec.addElement(new Integer(nCount));
            }
            nCount++;
        }
        return vec;
    }


    /**
     * Finds the direct children of the given cache by reference identity on getParent, not by
     * activity id, so two caches of one activity have separate child sets. Null returns null
     * rather than matching parentless caches.
     */
    private Vector  findRollbackCachesByParent(RollbackCache rollbackParent)
    {
        if (rollbackParent == null)
        {
            return null;
        }

        Vector vec             = null;
        int nCount             = 0;

        while(nCount < getNumberRollbackCaches())
        {
            RollbackCache rollbackCurrentParent = getRollbackCache(nCount).getParent();

            // Plain reference comparison; since a null argument never reaches this loop, caches
            // whose parent is null are never reported as children.
            if (rollbackCurrentParent == rollbackParent)
            {
                if (vec == null)
                {
                    vec = new Vector();
                }
                vec.addElement(new Integer(nCount));
            }
            nCount++;
        }
        return vec;
    }


    /**
     * Runs after the connection closes an activity. When the closed activity does not own cache 0,
     * its empty, childless caches are dropped and a fresh cache is pushed with the activity id and
     * parent of the cache that the activity's first cache was opened under, so the enclosing
     * activity keeps collecting changes at the top of the stack. When the activity owns cache 0,
     * every cache is discarded. Needs an active cache.
     */
    private void popRollbackCache()
       throws ReposServiceException
    {
        if (CWLog.TRACE_LEVEL_4)
        {

           CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                       "Popping rollback cache");
        }


        //This is done, so that in the case of child activities we have
        //to correctly pop them all
        Vector vecPeerRollbackCacheIndexes = findRollbackCaches(getActiveRollbackCache().getActivityId());
        // The active cache always matches its own activity id, so the list is non-null whenever a
        // cache is active.
        if (vecPeerRollbackCacheIndexes != null)
        {
            // An activity owning index 0 has no earlier cache to continue with, so the else branch
            // clears the whole stack instead.
            if (!vecPeerRollbackCacheIndexes.contains(new Integer(0)))
            {

        	// clean up the rollback caches which are there, but are not
        	// considered for a change yet.
        	// This saves having "empty" caches on the stack that could
        	// potentially have expensive locks associated with the on
        	// a database further down the line.

        	int nPeerIndex =
        		((Integer)vecPeerRollbackCacheIndexes.elementAt(0)).intValue();

         	// The parent is captured before any removal, because the first peer may itself be
         	// removed below, and that parent is what the replacement cache is built from.
         	RollbackCache rollbackPeer = null;
        	if (nPeerIndex != -1)
        	{
        	    rollbackPeer   = getRollbackCache(nPeerIndex);
        	    rollbackPeer= rollbackPeer.getParent();
        	}


        	// Walks the peers from the highest index down. Vector.removeElementAt shifts only
        	// later elements, so the lower indexes still to be visited keep pointing at the same
        	// caches.
        	int nCount             = vecPeerRollbackCacheIndexes.size() - 1;

        	while (nCount >= 0)
        	{
            	    int nRollbackCacheIndex = ((Integer)vecPeerRollbackCacheIndexes.elementAt(nCount)).intValue();
                    Vector vecChildRollbackCacheIndexes = findRollbackCachesByParent(getRollbackCache(nRollbackCacheIndex));

                    // A peer is dropped only if it has no create, update or delete list and no
                    // child caches. A peer holding changes stays on the stack, so those changes
                    // remain visible to commit and abort listings.
                    if ((getRollbackCache(nRollbackCacheIndex).getCreatedElements() == null) &&
            		(getRollbackCache(nRollbackCacheIndex).getUpdatedElements() == null) &&
            		(getRollbackCache(nRollbackCacheIndex).getDeletedElements() == null) &&
            		(vecChildRollbackCacheIndexes == null))
            	    {
            	       removeRollbackCache(nRollbackCacheIndex);
            	    }

                    nCount --;
        	}

        	// The enclosing cache's activity id and parent are reused, so the new top cache
        	// becomes a peer of that enclosing cache. For example, closing B, whose first cache
        	// was opened under cache 0 of A, pushes a new A cache with cache 0's parent.
        	pushRollbackCache(rollbackPeer.getActivityId(), rollbackPeer.getParent());
            }
            else
            {
                // Clears every cache, not only those of the closed activity, and resets the active
                // index to -1.
                removeAllRollbackCaches();

	    }
        }

    }


    /**
     * Removes every cache of the active activity, together with their descendants, working from
     * the highest peer index down. abortActivity uses this once the changes have been backed out.
     * Needs an active cache.
     */
    private void removeRollbackCache()
    {
        Vector vecPeers = findRollbackCaches(getActiveRollbackCache().getActivityId());
        // The active cache is among its own peers, so vecPeers is non-null here. Removing from the
        // last peer down keeps the lower peer indexes valid.
        int nCount      = vecPeers.size() - 1;

        while (nCount >= 0)
        {
            int nIndex = ((Integer)vecPeers.elementAt(nCount)).intValue();

            removeRollbackCache(nIndex);

            nCount --;
        }
    }


    /**
     * Removes the cache at nIndex after first removing every cache whose parent it is, then makes
     * the last remaining cache active. Because a push always appends and parents are existing
     * caches, a child sits at a higher index than its parent, so removing children first leaves
     * nIndex pointing at the same cache.
     */
    private void removeRollbackCache(int nIndex)
    {
        // Children are found by parent reference, so a nested activity's caches are removed along
        // with the cache they were opened under, recursively down the tree.
        Vector vec = findRollbackCachesByParent(getRollbackCache(nIndex));
        if (vec != null)
        {
            int nChildIndex = vec.size() -1;
            while(nChildIndex >= 0)
            {
                removeRollbackCache(((Integer)vec.elementAt(nChildIndex)).intValue());
                nChildIndex--;
            }
        }
           if (CWLog.TRACE_LEVEL_5)
           {

              CWLog.trace(5, this, CWLogCategory.USER_MESSAGES,
                          "Removing rollback cache at index "+nIndex);
           }

        m_vecRollbackCache.removeElementAt(nIndex);
        // The active index moves to the new last element rather than to a related cache, and
        // becomes -1 when the vector empties.
        setActiveRollbackCacheIndex(m_vecRollbackCache.size()-1);
    }

    /**
     * Reads the vector directly, so it must not be called before the first push; every peer search
     * uses it as its bound.
     */
    int getNumberRollbackCaches()
    {
        return m_vecRollbackCache.size();

    }

    /**
     * Opens a nested activity on the connection and starts a new rollback cache for it. Before the
     * push, an active cache with no recorded changes is removed when its activity owns other
     * caches too, so repeated opens do not pile up empty peers. For example, cache 0 (A, with
     * changes) and active cache 1 (A, empty) leave only cache 0 before the new one is pushed.
     */
    void openActivity()
         throws ReposServiceException
    {
        if (CWLog.TRACE_LEVEL_4)
	{
          CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                      "Open activity");
        }

        // Status 0 from the connection is the only case that touches the rollback caches; any
        // other status leaves them as they were.
        int nStatus = getCache().getConnection().openActivity();


        if (nStatus ==0 )
        {
            // Drop an empty active rollback cache if its activity
            // has other rollback caches
            Vector vecPeerRollbackCacheIndexes;

            // The index test comes first, so the three list checks never run when no cache is
            // active.
            if ((getActiveRollbackCacheIndex() != -1) &&
                getActiveRollbackCache().getCreatedElements() == null &&
                getActiveRollbackCache().getUpdatedElements() == null &&
                getActiveRollbackCache().getDeletedElements() == null )
            {
                vecPeerRollbackCacheIndexes = findRollbackCaches(getActiveRollbackCache().getActivityId());
                // A lone empty cache is kept, as it is the only record of its activity and later
                // peer lookups start from it.
                if (vecPeerRollbackCacheIndexes.size() > 1)
                {
                	removeRollbackCache(getActiveRollbackCacheIndex());
                }
            }

            // The parent of the new cache is chosen among caches whose activity the transaction
            // service still holds.
            pushRollbackCache();
        }
    }

    /**
     * Closes the innermost activity on the connection and pops the rollback caches only if the
     * connection returns status 0.
     */
    void closeActivity(boolean bShowProgress)
         throws ReposServiceException
    {
           if (CWLog.TRACE_LEVEL_4)
           {

              CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                          "Close activity");
           }


        // The connection's count is checked before close is called, so a close with nothing open
        // fails with RSJ_NO_ACTIVITIES and leaves the caches untouched.
        if ( getCache().getConnection().getNumberOfOpenActivities() < 1)
        {
            throw new ReposServiceException(this,
			     IReposException.RSJ_NO_ACTIVITIES ,
			     null);
	}

        int nStatus = 0;
        nStatus = getCache().getConnection().closeActivity();
        if (nStatus == 0)
        {
            popRollbackCache();
        }
    }

    /**
     * Aborts the innermost activity and restores the repository cache: elements the activity newly
     * created are removed, elements it deleted are put back, and updated elements get their
     * recorded values copied back. These cache changes are made whatever status the connection
     * returns; only removing the activity's rollback caches and pushing a replacement depend on
     * status 0. Any ReposServiceException gets an RSJOL_FAILED_TO_ROLLBACK alert before it is
     * rethrown.
     */
    void abortActivity()
             throws ReposServiceException
    {
           if (CWLog.TRACE_LEVEL_4)
           {

              CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                          "Abort activity");
           }

        if ( getCache().getConnection().getNumberOfOpenActivities() < 1)
        {
            throw new ReposServiceException(this,
	 			     IReposException.RSJ_NO_ACTIVITIES,
				     null);
        }

	// The deleted CacheElement objects are gathered from the active activity's caches and their
	// descendants before the connection is told to abort, which gives the objects to re-insert
	// below.
	CacheElementList deletedElements = new CacheElementList();
	getDeleteElementList(getActiveRollbackCacheIndex(), deletedElements);

        int nStatus = getCache().getConnection().abortActivity();

        try
        {
            DataElementDescriptorList lisCreated = new DataElementDescriptorList();
            DataElementDescriptorList lisUpdated = new DataElementDescriptorList();
	    DataElementDescriptorList lisDeleted = new DataElementDescriptorList();

            // Collects descriptors from the same caches, descendants first. validateCommitList
            // then drops updates of created or deleted elements, and removes an element that was
            // both created and deleted from the create list, and also from the delete list unless
            // it was written through.
            getChangeList(getActiveRollbackCacheIndex(), lisCreated, lisUpdated, lisDeleted);
            validateCommitList(lisCreated, lisUpdated, lisDeleted);

	    Vector vecPeerRollbackCacheIndexes =
		findRollbackCaches(getActiveRollbackCache().getActivityId());

            // Peers ascend, so element 0 is the activity's lowest cache; only caches below it
            // count as earlier in the creation check.
            int nTopPeerIndex =
		((Integer)vecPeerRollbackCacheIndexes.elementAt(0)).intValue();

            boolean bFound = false;

	    // Remember the parent of the first rollback cache of this activity
	    // so a new rollback cache can be pushed under it after all the
	    // backing out is done.

            RollbackCache rollbackPeer = null;
	    if (nTopPeerIndex > -1)
	    {
                rollbackPeer   = getRollbackCache(nTopPeerIndex);
                // The parent is read before removeRollbackCache() drops the peers, because the
                // replacement cache pushed at the end is built from it.
                rollbackPeer= rollbackPeer.getParent();
	    }

            if (lisCreated != null)
            {
                for (Enumeration e = lisCreated.elements(); e.hasMoreElements() ;)
                {
                    bFound = false;
                    DataElementDescriptor descriptor = (DataElementDescriptor)e.nextElement();

                    int nIndexRollbackCache = 0;
                    RollbackCache rollback = null;

                    // Look for a creation in an earlier rollback cache
                    for (nIndexRollbackCache = nTopPeerIndex -1; nIndexRollbackCache > -1; nIndexRollbackCache--)
                    {
                        // An element whose creation is also recorded in a cache below the
                        // activity's first cache existed before this activity, so it stays in the
                        // cache; only creations new to this activity are undone.
                        rollback = getRollbackCache(nIndexRollbackCache);
                        if ((rollback.getCreatedElements() != null) &&
                            (rollback.getCreatedElements().contains(descriptor)))
                        {
                            bFound = true;
                            break;
                        }

                    }

                    // If the element was not created in an earlier rollback cache,
                    // remove it from the cache.
                    //
                    if (bFound == false)
                    {

                        // Removing the element from the cache list undoes the creation in memory;
                        // the loop then clears the written-through mark for it in each peer that
                        // recorded its creation.
                        getCache().getCacheList().removeElement(descriptor);

                        for (nIndexRollbackCache = 0;
                             nIndexRollbackCache < vecPeerRollbackCacheIndexes.size();
                             nIndexRollbackCache++)
                        {
                            rollback = getRollbackCache(((Integer)vecPeerRollbackCacheIndexes.elementAt(nIndexRollbackCache)).intValue());
                            if ((rollback.getCreatedElements() != null) &&
                                (rollback.getCreatedElements().contains(descriptor)))
                            {
                                rollback.clearFromWrittenThrough(descriptor);
                            }
                        }


                    }
                }
           }

	    // Place back all deleted elements into the cache ...

            if (lisDeleted != null)
            {
                for (Enumeration e = lisDeleted.elements(); e.hasMoreElements() ;)
                {
                    DataElementDescriptor descriptor = (DataElementDescriptor)e.nextElement();

		    // Looks the descriptor up among the CacheElement objects gathered before the abort;
		    // forceAddElement then puts that same object back into the cache list.
		    CacheElement co = deletedElements.findElement(descriptor);

                    getCache().getCacheList().forceAddElement(co, this);
                }
            }

            // Reverse the updated elements to their original values
	    // without persisting them.

            if (lisUpdated != null)
            {
                for (Enumeration e = lisUpdated.elements(); e.hasMoreElements() ;)
                {
                    DataElementDescriptor descriptor = (DataElementDescriptor)e.nextElement();
                    // getUpdatedElement returns the first recorded DataElement found in the active
                    // activity's caches, searching children when a peer has none. reverseClone
                    // copies it onto the element currently held in the cache.
                    DataElement originalDe = getUpdatedElement(descriptor);

                    CacheElement ce = getCache().findObjectInCache(descriptor);

                    DataElement updatedDe = ce.getDataElement();
                    if (updatedDe != null)
                    {
                        // The copy-back happens only when the cached element still has a data
                        // element.
                        updatedDe.reverseClone(originalDe);
                    }
                }
            }

           // Only a status of 0 drops the activity's caches; with any other status the caches
           // stay, while the in-memory changes above have already been reversed.
           if (nStatus == 0)
           {
                removeRollbackCache();
           }
           // This call will create a new rollback cache

	    if ((nStatus == 0) && (getActiveRollbackCacheIndex() > -1) && (rollbackPeer != null))
	    {
		// A replacement cache for the enclosing activity is pushed only when some cache survives
		// and the activity's first cache had a parent, mirroring what popRollbackCache does on
		// close.
		pushRollbackCache(rollbackPeer.getActivityId(), rollbackPeer.getParent());
	    }
        }
        catch (ReposServiceException e)
        {
            // The alert is added to the same exception object that is rethrown, so callers see
            // both the original cause and the rollback failure.
            e.addAlert(this,IReposException.RSJOL_FAILED_TO_ROLLBACK,null);
	    throw e;
        }
    }

    /**
     * This method collects all changes of the rollback caches of the
     * activity at the given index, including those of their children
     */
    private void getChangeList(int nRollbackIndex,
                               DataElementDescriptorList lisTotalCreated,
                               DataElementDescriptorList lisTotalUpdated,
                               DataElementDescriptorList lisTotalDeleted)
    {
        // Visits each peer of the activity at nRollbackIndex in ascending order and appends its
        // changes together with those of its descendants. The three lists are owned by the caller
        // and are only appended to, never cleared.
        RollbackCachePeerIterator itrRcp = new RollbackCachePeerIterator(nRollbackIndex);

        int next;

        while((next = itrRcp.next()) != -1) {
            getChangeListFromParentAndChildren(next, lisTotalCreated, lisTotalUpdated, lisTotalDeleted);
        }
    }

    /**
     * Appends changes depth first, with children before the cache itself and the last child first.
     * For example, cache P with children C1 and C2, where C2 has child D, yields D, C2, C1, P. No
     * duplicate filtering happens here, so one element can appear several times.
     */
    private void getChangeListFromParentAndChildren(int nParentRollbackIndex,
                                                    DataElementDescriptorList lisTotalCreated,
                                                    DataElementDescriptorList lisTotalUpdated,
                                                    DataElementDescriptorList lisTotalDeleted)
     {

        // Children are found by reference to this cache, so children belonging to another activity
        // are included too.
        Vector vec = findRollbackCachesByParent(getRollbackCache(nParentRollbackIndex));
        if (vec != null)
        {

            // First, we look down the tree and find any children with changes
            // to already accounted for transactions in this tree.
            // then transverse from the child up and account for the changes there.
            // skip the transaction at nParentRollbackIndex because we handle that
            // in the code following.
            int nChild = vec.size() - 1;
            while(nChild >= 0)
            {
                int nChildIndex = ((Integer)vec.elementAt(nChild)).intValue();
                getChangeListFromParentAndChildren(nChildIndex, lisTotalCreated, lisTotalUpdated, lisTotalDeleted);
                nChild--;
            }
        }

        //
        // For this rollback cache, take the changes and add them.
        //

        RollbackCache rollback = getRollbackCache(nParentRollbackIndex);

        // Each kind of change is checked for null before appending, since a cache may hold no list
        // for a kind it never recorded.
        DataElementDescriptorList lisCreated = rollback.getCreatedElements();
        if (lisCreated != null)
        {
            lisTotalCreated.addElements(lisCreated);
        }

        DataElementDescriptorList lisUpdated = rollback.getUpdatedElements();
        if (lisUpdated != null)
        {
            lisTotalUpdated.addElements(lisUpdated);
        }

        DataElementDescriptorList lisDeleted = rollback.getDeletedElements();
        if (lisDeleted != null)
        {
            lisTotalDeleted.addElements(lisDeleted);
        }
    }

    //
    // Finds all Deleted Elements within a transaction
    //
    private void getDeleteElementList(int nRollbackIndex,
                                      CacheElementList lisTotalDeleted)
    {
        // Same walk as getChangeList, but collects deleted elements as a CacheElementList, the
        // form abortActivity needs to re-insert them.
        RollbackCachePeerIterator itrRcp = new RollbackCachePeerIterator(nRollbackIndex);

        int next;

        while((next = itrRcp.next()) != -1) {
            getDeleteElementListFromParentAndChildren(next, lisTotalDeleted);
        }
    }

    //
    // Finds all Deleted Elements within a transaction
    //
    private void getDeleteElementListFromParentAndChildren(int nParentRollbackIndex,
                                                           CacheElementList lisTotalDeleted)
     {

        // Same depth-first order as getChangeListFromParentAndChildren: descendants from the last
        // child back, then the cache's own deleted elements.
        Vector vec = findRollbackCachesByParent(getRollbackCache(nParentRollbackIndex));
        if (vec != null)
        {

            // First, we look down the tree and find any children with changes
            // to already accounted for transactions in this tree.
            // then transverse from the child up and account for the changes there.
            // skip the transaction at nParentRollbackIndex because we handle that
            // in the code following.
            int nChild = vec.size() - 1;
            while(nChild >= 0)
            {
                int nChildIndex = ((Integer)vec.elementAt(nChild)).intValue();
                getDeleteElementListFromParentAndChildren(nChildIndex, lisTotalDeleted);
                nChild--;
            }
        }

        //
        // For this rollback cache, take the deleted elements and add them.
        //

        RollbackCache rollback = getRollbackCache(nParentRollbackIndex);

        // Uses the CacheElementList form of the deletes, which holds the elements themselves
        // rather than descriptors.
        CacheElementList lisDeleted = rollback.getDeletedElementList();
        if (lisDeleted != null)
        {
            lisTotalDeleted.addElements(lisDeleted);
        }
    }


    //-------------------------------------------------------------------
    // Package (private) methods.
    //
    public RepositoryCache getCache()
    {
        // Returns the repository cache given to the constructor; all connection access in this
        // class goes through it.
        return m_cache;
    }

    /** add a created data element descriptor to the active rollback cache */
    void addCreatedElement(DataElementDescriptor descriptor)
    throws ReposServiceException
    {
        // With no open activity on the connection, creates are not tracked at all, and with no
        // active cache they are dropped too; only the active cache, the top of the stack, receives
        // the record.
        if (m_cache.getConnection().getNumberOfOpenActivities() == 0)
        {
            return;
        }

        if (getActiveRollbackCache() != null)
        {
            getActiveRollbackCache().addCreatedElement(descriptor);
        }
    }

    /** add a deleted data element descriptor to the active rollback cache */
    void addDeletedElement(DataElementDescriptor descriptor, CacheElement coDeleted)
    throws ReposServiceException
    {
        // Keeps the deleted CacheElement alongside its descriptor, which is what abortActivity
        // later re-inserts into the cache list. Nothing is recorded without an open activity or an
        // active cache.
        if (m_cache.getConnection().getNumberOfOpenActivities() == 0)
        {
            return;
        }

        if (getActiveRollbackCache() != null)
        {
            getActiveRollbackCache().addDeletedElement(descriptor, coDeleted);
        }
    }

    /** add an updated data element descriptor and its data element to the active rollback cache */
    void addUpdatedElement(DataElementDescriptor descriptor, DataElement deUpdated)
    throws ReposServiceException
    {
        // deUpdated is stored for the descriptor in the active cache; getUpdatedElement later
        // returns it, and abortActivity copies it back onto the live element with reverseClone.
        if (m_cache.getConnection().getNumberOfOpenActivities() == 0)
        {
                    return;
        }

        if (getActiveRollbackCache() != null)
        {
            getActiveRollbackCache().addUpdatedElement(descriptor, deUpdated);
        }
    }

    /** get a list of the updated data element descriptors from the active rollback cache */
    DataElementDescriptorList getUpdatedElements()
    {
        // Because the active cache is always the last one, the loop over later caches in the
        // two-argument form finds none, so the result is the union of the active activity's peer
        // updates.
        return getUpdatedElements(getActiveRollbackCacheIndex(), false);
    }

    /** get a list of the updated data element descriptors from the active rollback cache */
    DataElementDescriptorList getUpdatedElements(DataElementDescriptorList lisToCreate)
    {
        // Works on the active cache's own update list only, not its peers. It drops updates of
        // elements that a lower-index cache created, unless lisToCreate lists that element. For
        // example, updates [x, y] with x created in cache 0 and lisToCreate null give [y]. Returns
        // null when the active cache has recorded no updates; needs an active cache.
        DataElementDescriptorList lisUpdated = getRollbackCache(getActiveRollbackCacheIndex()).getUpdatedElements();

        if (lisUpdated == null)
        {
            return null;
        }

        DataElementDescriptor descriptor = null;

        for (int nCount = 0; nCount < lisUpdated.size(); nCount++)
        {
            // We work backwards throug the rollback caches to see creates
            // if creates already occured, and updates swept up in the
            // create are counted for
            descriptor = (DataElementDescriptor)lisUpdated.elementAt(nCount);

            int nIndexRollbackCache = 0;
            // Only caches below the active index are searched; since the active cache is the last
            // one, that is every other cache, of any activity.
            for (nIndexRollbackCache = getActiveRollbackCacheIndex()-1; nIndexRollbackCache > -1; nIndexRollbackCache--)
            {
                if ((getRollbackCache(nIndexRollbackCache).getCreatedElements() != null) &&
                     getRollbackCache(nIndexRollbackCache).getCreatedElements().contains(descriptor) &&
                     ((lisToCreate == null) || (!lisToCreate.contains(descriptor))))
                {
                    // nCount is decremented in the same expression, so the element that shifts
                    // into this position is examined next. The break stops searching lower caches
                    // after the first match.
                    lisUpdated.removeElementAt(nCount--);
                    break;
                }
            }
        }
        return lisUpdated;
    }

    /** get a list of the updated data element descriptors from the rollback caches of the given activity */
    DataElementDescriptorList getUpdatedElements(int nUpdatedRollbackIndex, boolean bIgnoreOneAlreadyUpdatedOnDatabase)
    {
        // Unions the update lists of every cache of the activity at nUpdatedRollbackIndex into a
        // fresh list. Unless the flag is set, it then removes elements that any later cache also
        // updated, computed by the same call made recursively. For example, cache 0 (A, updating x
        // and y) and cache 1 (B, updating y) give [x] for index 0.
        RollbackCachePeerIterator itrRcp = new RollbackCachePeerIterator(nUpdatedRollbackIndex);
        DataElementDescriptorList lisUpdated = new DataElementDescriptorList();
        int next;

         while((next=itrRcp.next()) != -1)
        {

            DataElementDescriptorList lisPeerUpdated = getRollbackCache(next).getUpdatedElements();
            if (lisPeerUpdated != null)
            {
            	lisUpdated.addElements(lisPeerUpdated);
        }
    }

        if (!bIgnoreOneAlreadyUpdatedOnDatabase)
        {
            //
            // Take out updates to elements that are already
            // updated as the n+1 transaction
            //
            DataElementDescriptor        descriptor      = null;
            DataElementDescriptorList    descriptorList  = null;
            // Each later index recurses, so the work grows with the number of caches above the
            // starting one.
            for (int nIndexRollback = nUpdatedRollbackIndex + 1;
                 nIndexRollback < getNumberRollbackCaches();
                 nIndexRollback++)
        {
                descriptorList = getUpdatedElements(nIndexRollback, false);
                for (int nCount = 0; nCount < lisUpdated.size(); nCount++)
            {
                    descriptor = (DataElementDescriptor)lisUpdated.elementAt(nCount);
                    if (descriptorList.contains(descriptor))
                    {
                        // Stepping nCount back after the removal keeps the following element from
                        // being skipped.
                        lisUpdated.removeElementAt(nCount);
                        nCount--;
                }
                }
            }
        }

        return lisUpdated;
    }


    /** get a list of the created data element descriptors from the active rollback cache */
    DataElementDescriptorList getCreatedElements() throws ReposServiceException
    {
        // Uses the active index and full pruning; like the two-argument form, it needs an active
        // cache, whose parent decides nesting.
        return getCreatedElements(getActiveRollbackCacheIndex(), false);
    }

    /** get a list of the created data element descriptors from the rollback caches of the given activity */
    DataElementDescriptorList getCreatedElements(int nCreatedRollbackIndex, boolean bIgnoreOneAlreadyCreatedOnDatabase)
        throws ReposServiceException
    {
        // Builds, peer by peer, the list of elements the activity at nCreatedRollbackIndex still
        // has to create. Each peer contributes its creates that are not written through. When the
        // active cache has a parent, it also contributes qualifying deletes and the other ends of
        // associations that a lower open cache created. Unless the flag is set, candidates are
        // then pruned against child and sibling activities and against deletes between the active
        // activity's first cache and the active cache. Returns null when no peer contributed.
        boolean bNestTransactions = (getActiveRollbackCache().getParent() != null);
        DataElementDescriptorList lisCreated = null;

        int nCountRollbackPeers = 0;
        int nRollbackIndex = -1;

        // Peers come back in ascending order and each is handled in one pass; that pass's
        // candidates in lisCreatedCurr are appended to lisCreated at its end.
        Vector vecPeerRollbackCacheIndexes = findRollbackCaches(getRollbackCache(nCreatedRollbackIndex).getActivityId());
        DataElementDescriptorList lisCreatedCurr = null;
        while((vecPeerRollbackCacheIndexes != null) &&
              (nCountRollbackPeers < vecPeerRollbackCacheIndexes.size()))
        {
            lisCreatedCurr = null;
            nRollbackIndex            = ((Integer)vecPeerRollbackCacheIndexes.elementAt(nCountRollbackPeers)).intValue();
            DataElementDescriptorList lisRollbackCreated = getRollbackCache(nRollbackIndex).getCreatedElements();
            if (lisRollbackCreated != null)
            {
                lisCreatedCurr = new DataElementDescriptorList();
                for (int nCount = 0; nCount < lisRollbackCreated.size(); nCount++)
                {
                    // Creates that this cache marks as written through are left out of the peer's
                    // candidates.
                    if (getRollbackCache(nRollbackIndex).isWrittenThrough((DataElementDescriptor)lisRollbackCreated.elementAt(nCount)) == false)
                    {
                        lisCreatedCurr.addElement(lisRollbackCreated.elementAt(nCount));
                    }
                }
            }

            DataElementDescriptor        descriptor      = null;
            //
            // Collect the updated elements of this rollback cache
            // that have not been written through yet
            //
            DataElementDescriptorList lisUpdated =
                     getRollbackCache(nRollbackIndex).getUpdatedElements();

            DataElementDescriptorList lisTotal = new DataElementDescriptorList();

            for (int nCount = 0; ((lisUpdated != null) && (nCount < lisUpdated.size())); nCount++)
            {
                // lisTotal starts with the peer's updates that are not written through; it is only
                // the set scanned for associations below and is never returned.
                if (getRollbackCache(nRollbackIndex).isWrittenThrough((DataElementDescriptor)lisUpdated.elementAt(nCount)) == false)
                {
                    lisTotal.addElement(lisUpdated.elementAt(nCount));
                }
            }
            // Get all completely created elements in the trasaction from deleted
            // including indirect creates through feeding an outer join association
            if (bNestTransactions)
            {

                DataElementDescriptorList lisDeleted =
                         getRollbackCache(nRollbackIndex).getDeletedElements();

                // Only in nested stacks: a delete that is not written through and not already
                // listed becomes a candidate when isCreatedInThisOrParentTransaction finds its
                // creation in the active activity or an enclosing one.
                for (int nCount = 0; ((lisDeleted != null) && (nCount < lisDeleted.size())); nCount++)
                {
                    // Find elements deleted not yet created or written through
                   //
                    if ((getRollbackCache(nRollbackIndex).isWrittenThrough((DataElementDescriptor)lisDeleted.elementAt(nCount)) == false) &&
                        ((lisCreatedCurr == null) || (!lisCreatedCurr.contains((DataElementDescriptor)lisDeleted.elementAt(nCount)))))
                    {
                        // find elements deleted not yet created in this transaction or it
                        // parent transactions
                        if (isCreatedInThisOrParentTransaction(getActiveRollbackCacheIndex(),
                                                          (DataElementDescriptor)lisDeleted.elementAt(nCount)))
                        {
                            if (lisCreatedCurr == null)
                            {
                                lisCreatedCurr = new DataElementDescriptorList();
                            }
                            lisCreatedCurr.addElement(lisDeleted.elementAt(nCount));
                        }
                    }
                }
             }

            if (lisCreatedCurr != null)
            {
                lisTotal.addElements(lisCreatedCurr);
            }

            if (lisTotal != null)
            {
                //
                // Look through all updated elements this transaction to find those created indirectly
                // by other elements. We have to do this to reset default values that need to be set from
                // other elements completely created that have both been updated in the same transaction.
                //
                for (int nCount = 0; nCount < lisTotal.size(); nCount++)
                {
                    descriptor = (DataElementDescriptor)lisTotal.elementAt(nCount);
                    // Descriptors with no element in the cache are skipped, since the association
                    // lookup below needs the cache element.
                    CacheElement  ce = getCache().findObjectInCache(descriptor);

                    if (ce != null)
                    {
                        DataElement de = ce.getDataElement();

                        AssociationDescriptionList vecForeignKeys = new AssociationDescriptionList();
                        CacheElement ceOtherEnd = null;
                        CacheElementList lisOtherEndList = null;

                        // We need to do this to transactionically postpone creates of elements until
                        // all other created elements because they could be outer joining to those.
                        if (bNestTransactions &&
                            de.getMetaDataElement().areFromAssociationsLoaded())
                        {
                            //
                            // Look through foreign keys to find all elements created indirectly.
                            // they have to be created by feeding one side of outer join in the database.
                            //
                            vecForeignKeys = de.getMetaDataElement().getReferenceFromElements();


                            int nCountFks =0;

                            // Each reference-from association of the element's metadata is
                            // followed to the element at its other end; this runs only when the
                            // metadata reports its from-associations as loaded.
                            for (nCountFks = 0; ((vecForeignKeys !=  null) && (nCountFks < vecForeignKeys.size()));nCountFks++)
                            {
                                AssociationDescription assoc = (AssociationDescription)vecForeignKeys.elementAt(nCountFks);
                                MetaDataElement mde = getCache().getConnection().getMetaDataService().findMetaDataElement(assoc.getElementOtherEnd());
                                if (mde != null)
                                {
                                    lisOtherEndList = getCache().getCacheList().getCacheElementsAssociatedToInCache(mde, assoc, ce);
                                }
                                if (lisOtherEndList != null && (lisOtherEndList.size() > 0))
                                {
                                    // More than one cached element at the other end of a single
                                    // association is an error, RSJOL_TOO_MANY_ASSOCIATIONS, with
                                    // the association name as its parameter.
                                    if (lisOtherEndList.size() != 1)
                                    {
                                        String params[] = new String[1];
                                        params[0] = assoc.getName();
                                        throw new ReposServiceException(de, IReposException.RSJOL_TOO_MANY_ASSOCIATIONS, params);
                                    }

                                        ceOtherEnd = (CacheElement)lisOtherEndList.elementAt(0);

                                    //
                                    // Is element referenced on other end part of this or an ancestor transaction ??
					        //
					        // If the other end is not found because it is on a newly created object which
					        // has never been saved it this transaction stack, then we track down that object
					        // to see if it was really created in this transaction stack.  It may have been
					        // created in a parent transaction stack, which means two different transaction
					        // stacks (maybe in separate sessions).  If it was not created in this transaction
					        // then we can safely ignore the object.
                                        //

                                        //
                                        // Find element created or delete by going up the transactions
                                        // for this element (by peer).
                                        //
                                        for (int nIndex = nRollbackIndex - 1; nIndex >= 0; nIndex--)
                                        {
                                            // Skip rollback caches whose activity has already
                                            // been written through
                                            if (!isRollbackCacheWrittenThrough(nIndex))
                                            {
                                                // Searches the caches below this peer from the
                                                // nearest down, skipping those whose activity the
                                                // transaction service no longer holds.
                                                // getPureCreatedElements(nIndex, true) supplies that
                                                // single cache's create list.
                                                DataElementDescriptorList lisRids = getPureCreatedElements(nIndex, true);
                                                if ((lisRids != null) && (lisRids.contains(ceOtherEnd.getDataElementDescriptor())))
                                                {
                                                    // The other end is added only when neither this
                                                    // peer's candidates nor the results of earlier peers
                                                    // already hold it; the break after adding ends the
                                                    // downward search.
                                                    if (((lisCreatedCurr == null) ||
                                                        !lisCreatedCurr.contains(ceOtherEnd.getDataElementDescriptor())) &&
                                                        ((lisCreated == null) ||
                                                         !lisCreated.contains(ceOtherEnd.getDataElementDescriptor())))
                                                    {

                                                        if (CWLog.TRACE_LEVEL_5)
                                                        {

                                                           CWLog.trace(5, this, CWLogCategory.USER_MESSAGES,
                                                                       "Indirect creation "+ceOtherEnd.getId()+ceOtherEnd.getMetaDataElement().getName());
                                                        }

                                                        if (lisCreatedCurr == null)
                                                        {
                                                            lisCreatedCurr = new DataElementDescriptorList();
                                                        }
                                                        // When the peer recorded updates, the other end is
                                                        // added only if the element being scanned is not
                                                        // written through in this peer.
                                                        if (lisUpdated == null)
                                                        {
                                                            lisCreatedCurr.addElement(ceOtherEnd.getDataElementDescriptor());
                                                        }
                                                        else
                                                        {
                                                            if (getRollbackCache(nRollbackIndex).isWrittenThrough(descriptor) == false)
                                                            {
                                                                lisCreatedCurr.addElement(ceOtherEnd.getDataElementDescriptor());
                                                            }
                                                        }

                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                }
                            }
                        }
                    }
                }
            }

            //
            // Now that we have all candidates, use all transactions from this one
            // down and remove all elements that were already created in an earlier
            // transaction in the same activity or outer nested transaction
            // otherwise we create a floating FK reference.
            //
            if (bIgnoreOneAlreadyCreatedOnDatabase == false)
            {

                if (lisCreatedCurr != null)
                {
                    RollbackCache      rollbackCurrent = null;
                    //
                    // Look in child transactions to check for current creations
                    Vector vecChildRollbackCacheIndexes = findRollbackCachesByParent(getRollbackCache(nRollbackIndex));
                    // Direct child caches of this peer that belong to another activity go to
                    // checkChildrenForPreCreates, which removes candidates those caches, or their
                    // nested caches, already list as created.
                    int nCountChildren = 0;
                    while((vecChildRollbackCacheIndexes != null) &&
                          (nCountChildren < vecChildRollbackCacheIndexes.size()))
                    {
                        int nRollbackCurrentIndex = ((Integer)vecChildRollbackCacheIndexes.elementAt(nCountChildren)).intValue();
                        rollbackCurrent = getRollbackCache(nRollbackCurrentIndex);

                        if (!vecPeerRollbackCacheIndexes.contains(new Integer(nRollbackCurrentIndex)))
                        {
                            checkChildrenForPreCreates(nRollbackCurrentIndex,lisCreatedCurr);
                        }
                        nCountChildren++;
                    }

                    // Look in the rollback caches whose parent is the parent activity
                    // of this one to check for current creations
                    vecChildRollbackCacheIndexes = findRollbackCachesByParent(getRollbackCache(nRollbackIndex).getActivityParentId());
                    // The same check then runs over caches opened under this peer's parent
                    // activity, that is, sibling activities, again skipping this activity's own
                    // peers.
                    nCountChildren = 0;
                    while((vecChildRollbackCacheIndexes != null) &&
                          (nCountChildren < vecChildRollbackCacheIndexes.size()))
                    {
                        int nRollbackCurrentIndex = ((Integer)vecChildRollbackCacheIndexes.elementAt(nCountChildren)).intValue();
                        rollbackCurrent = getRollbackCache(nRollbackCurrentIndex);

                        if (!vecPeerRollbackCacheIndexes.contains(new Integer(nRollbackCurrentIndex)))
                        {
                            checkChildrenForPreCreates(nRollbackCurrentIndex,lisCreatedCurr);
                        }
                        nCountChildren++;
                    }

                    // Search transactions between the currenctly active and the current to see if
                    // element creates have been deleted.  that would produce the element being
                    // null.  In that case that element cannot have it's change tracked.
                    RollbackCachePeerIterator itrRcp = new RollbackCachePeerIterator(getActiveRollbackCacheIndex());
                    // The active activity's first cache bounds the range: caches strictly between
                    // it and the active cache that deleted a candidate remove it. For example,
                    // with that first cache at 1 and the active cache at 4, caches 2 and 3 are
                    // checked.
                    int nPeerRollbackIndex                       = itrRcp.next();

                    for(int nCount = nPeerRollbackIndex + 1; nCount < getActiveRollbackCacheIndex(); nCount++)
                    {
                        int nElementCount = 0;
                        while( lisCreatedCurr != null && nElementCount < lisCreatedCurr.size())
                        {

                            DataElementDescriptorList lisDEs = getRollbackCache(nCount).getDeletedElements();
                            if ((lisDEs != null) && (lisDEs.contains(lisCreatedCurr.elementAt(nElementCount))))
                            {
                                // Decrementing before the shared increment re-examines the element
                                // that shifted into this position.
                                lisCreatedCurr.removeElementAt(nElementCount);
                                nElementCount --;
            }
                            nElementCount++;
                    }


                }
            }
        }

            // Appends this peer's candidates to the running result, creating it on the first
            // non-null contribution, so null is returned only when every peer's candidate list
            // stayed null.
            if ((lisCreatedCurr != null) || (lisCreated != null))
        {
                if (lisCreatedCurr != null )
                {
                    if (lisCreated == null)
                    {
                        lisCreated = new DataElementDescriptorList();
                    }
                    lisCreated.addElements(lisCreatedCurr);
                }
            }

            nCountRollbackPeers++;
        }

        // lisCreated is the union over all peers; when the flag was set, no pruning against child
        // or sibling activities was applied to it.
        return lisCreated;
    }

    /**
     * Reports whether an element has a change pending in the activity stack. It is false when no
     * cache is active; true when the active activity's caches recorded it as deleted, which also
     * needs an open activity on the connection, or when the element itself reports isUpdated();
     * and false otherwise.
     */
    boolean isElementPendingInTransactionStack(CacheElement ce)
                throws ReposServiceException
    {
        DataElementDescriptor desc = ce.getDataElementDescriptor();
        if (getActiveRollbackCacheIndex() == -1)
        {
            return false;
        }

        if (getDeletedElement(desc) != null)
        {

           if (CWLog.TRACE_LEVEL_2)
           {
              CWLog.trace(2, this, CWLogCategory.USER_MESSAGES,
                          "isElementPendingInTransactionStack:" +
                          "Element deleted and asked to refresh"  + ce);
           }

            return true;
        }

        if (ce.isUpdated())
        {

           if (CWLog.TRACE_LEVEL_2)
           {
              CWLog.trace(2, this, CWLogCategory.USER_MESSAGES,
                          "isElementPendingInTransactionStack:" +
                          "Element updated and asked to refresh"  + ce);
           }

            return true;
        }

        return false;
    }

    /**
     * Checks whether desc is among the creates of the activity at nRollbackCacheIndex or of an
     * enclosing activity, ignoring caches whose activity the transaction service no longer holds.
     * Only the activity's first cache is followed upward, by recursing on the index of its parent.
     * For example, if the active activity's first cache is parented to cache 1 of B, and B's first
     * cache to cache 0 of A, a create recorded in cache 0 returns true.
     */
    private boolean isCreatedInThisOrParentTransaction(int nRollbackCacheIndex,DataElementDescriptor desc)
    {
        // -1 comes back from findRollbackCacheIndex when the first cache has no parent, which ends
        // the climb with false.
        if (nRollbackCacheIndex == -1)
        {
            return false;
        }

        RollbackCachePeerIterator itrRcp = new RollbackCachePeerIterator(nRollbackCacheIndex);

        DataElementDescriptorList lisPeerCreated = new DataElementDescriptorList();
        int nPeerRollbackIndex = -1;
        // Only the first peer is followed up to its parent transaction
        if (((nPeerRollbackIndex = itrRcp.next()) != -1))
        {
            // The first cache's own creates are consulted only while its activity is still held,
            // but its parent chain is followed in either case.
            if ((isRollbackCacheWrittenThrough(nPeerRollbackIndex)) == false)
            {
                lisPeerCreated = getRollbackCache(nPeerRollbackIndex).getCreatedElements();
                if ((lisPeerCreated != null) && (lisPeerCreated.contains(desc)))
                {
                    return true;
                }
            }

            boolean bCreated =
                isCreatedInThisOrParentTransaction(
                            findRollbackCacheIndex(
                                         getRollbackCache(nPeerRollbackIndex).getParent()),desc);
            if (bCreated)
            {
                return true;
            }
        }

        // The iterator resumes after the first peer, so the activity's remaining caches are
        // checked only after the whole parent chain has been searched.
        while((nPeerRollbackIndex = itrRcp.next()) != -1)
        {
            if (isRollbackCacheWrittenThrough(nPeerRollbackIndex))
            {
                continue;
            }

            lisPeerCreated = getRollbackCache(nPeerRollbackIndex).getCreatedElements();
            if ((lisPeerCreated != null) && (lisPeerCreated.contains(desc)))
            {
                return true;
            }
        }

        return false;
    }


    /**
     * Removes from lisCreated every element that the activity of the cache at nRollbackIndex, or
     * nested caches of other activities, already lists as to be created. Children that share this
     * cache's activity or the active activity are not descended into. getCreatedElements is called
     * with its skip flag set, which keeps it from calling back into this method and so bounds the
     * recursion.
     */
    private void checkChildrenForPreCreates(int nRollbackIndex,DataElementDescriptorList lisCreated) throws ReposServiceException
    {
        if ((lisCreated == null) || (lisCreated.size() == 0))
        {
            return;
        }

        RollbackCache      rollbackCurrent         = null;
        int nRollbackCurrentIndex = 0;
        RollbackCache rollback = getRollbackCache(nRollbackIndex);
        //
        // Look in child transactions to check for current creations
        Vector vecChildRollbackCacheIndexes = findRollbackCachesByParent(rollback);
        int nCountChildren = 0;
        while((vecChildRollbackCacheIndexes != null) &&
              (nCountChildren < vecChildRollbackCacheIndexes.size()))
        {
            nRollbackCurrentIndex = ((Integer)vecChildRollbackCacheIndexes.elementAt(nCountChildren)).intValue();
            rollbackCurrent = getRollbackCache(nRollbackCurrentIndex);
            if (!rollbackCurrent.getActivityId().equals(rollback.getActivityId()) &&
                !rollbackCurrent.getActivityId().equals(getActiveRollbackCache().getActivityId()))
            {
                checkChildrenForPreCreates(nRollbackCurrentIndex, lisCreated);
            }

            nCountChildren++;
        }

        DataElementDescriptor        descriptor      = null;
        DataElementDescriptorList     descriptorList = getCreatedElements(nRollbackIndex, true);
        // Walks lisCreated from the end so that removeElementAt does not shift unvisited entries;
        // the loop ends at once when the other list is null or empty.
        for (int nCount = lisCreated.size() - 1;
             ((descriptorList != null) && (descriptorList.size() > 0) && (nCount >= 0));
             nCount--
             )
        {
            descriptor = (DataElementDescriptor)lisCreated.elementAt(nCount);
            if (descriptorList.contains(descriptor))
            {
                lisCreated.removeElementAt(nCount);
            }
        }
    }

    /**
     * Returns one cache's own create list, without peers, children or pruning; the flag is passed
     * straight to that cache's getCreatedElements.
     */
    DataElementDescriptorList getPureCreatedElements(int nIndex, boolean bExcludeWrittenThrough)
    {
        return getRollbackCache(nIndex).getCreatedElements(bExcludeWrittenThrough);
    }

    /**
     * Unions the deleted descriptors of every cache of the active activity, without descendants.
     * Returns an empty list rather than null when none were recorded, and needs an active cache.
     */
    DataElementDescriptorList getDeletedElements()
    {
        RollbackCachePeerIterator itrRcp = new RollbackCachePeerIterator(getActiveRollbackCacheIndex());

        DataElementDescriptorList lisDeleted = new DataElementDescriptorList();

        int next;

         while((next=itrRcp.next()) != -1)
        {
            DataElementDescriptorList lisPeerDeleted = getRollbackCache(next).getDeletedElements();
            if (lisPeerDeleted != null)
            {
                lisDeleted.addElements(lisPeerDeleted);
            }
        }

        return lisDeleted;
    }


    /**
     * Returns the CacheElement recorded when the descriptor was deleted in any cache of the active
     * activity. Peers are searched in ascending order, so the lowest-index deletion wins. Returns
     * null when no activity is open, no cache is active, or nothing matches.
     */
    CacheElement getDeletedElement(DataElementDescriptor descriptor)
        throws ReposServiceException
    {
        if (m_cache.getConnection().getNumberOfOpenActivities() > 0)
        {
            int nActiveRollbackCacheIndex = getActiveRollbackCacheIndex();

            if (nActiveRollbackCacheIndex != -1)
            {
                RollbackCachePeerIterator itrRcp = new RollbackCachePeerIterator(nActiveRollbackCacheIndex);
                int next;

                while(((next=itrRcp.next())) != -1)
                {
                    CacheElement co = getRollbackCache(next).getDeletedElement(descriptor);
                    if (co != null)
                    {
                        return co;
                    }
                }
            }
            else
            {
                // non transactional situation .....
                int x=1;
            }
        }
        return null;
    }


    /**
     * Uses the active index, which must not be -1 because the peer iterator reads that cache at
     * once.
     */
    DataElement getUpdatedElement(DataElementDescriptor descriptor)
        throws ReposServiceException
    {
        return getUpdatedElement(descriptor, getActiveRollbackCacheIndex());
    }

    /**
     * Looks for the recorded DataElement of an updated element in each cache of the activity at
     * rollbackIndex, lowest first. When a peer has none, its child caches are searched from the
     * last down, each recursively across its own activity's peers. The first element found is
     * returned, or null.
     */
    DataElement getUpdatedElement(DataElementDescriptor descriptor, int rollbackIndex)
        throws ReposServiceException
    {
        RollbackCachePeerIterator itrRcp = new RollbackCachePeerIterator(rollbackIndex);
        DataElement de = null;
        int next;

        while((next=itrRcp.next()) != -1)
        {
            de = getRollbackCache(next).getUpdatedElement(descriptor);

            // Children are tried only when this peer has no record, and the loop stops at the
            // first child that yields one.
            if (de == null)
            {
                Vector vec = findRollbackCachesByParent(getRollbackCache(next));
                if (vec != null)
                {
                    // Look for the updated element in the child rollback caches
                    int nChild = vec.size() - 1;
                    while((de == null) && (nChild >= 0))
                    {
                        int nChildIndex = ((Integer)vec.elementAt(nChild)).intValue();
                        de = getUpdatedElement(descriptor, nChildIndex);

                        nChild--;
                    }
                }
            }

            if (de != null)
            {
                break;
            }
        }
        return de;
    }

    /**
     * Prunes the three lists in place so that each element keeps one kind of change. Updates of
     * elements created and not written through are dropped, and updates of deleted elements are
     * dropped. An element both created and deleted leaves the create list and, unless written
     * through, the delete list. For example, created {a, b}, updated {a, c} and deleted {b}, with
     * nothing written through, give created {a}, updated {c}, deleted {}.
     */
    void validateCommitList(DataElementDescriptorList lisCreateIds,
                            DataElementDescriptorList lisUpdateIds,
                            DataElementDescriptorList lisDeleteIds)
                                throws ReposServiceException
    {
        if ( (lisUpdateIds != null) && ((lisCreateIds != null) || (lisDeleteIds != null)) )
        {
            // Both loops run from the end, so removeElementAt leaves unvisited indexes unchanged.
            for (int nCount = lisUpdateIds.size() - 1;nCount >= 0;nCount --)
            {
                if ((lisCreateIds != null) && (lisCreateIds.contains(lisUpdateIds.elementAt(nCount))))
                {
                    // An update of a created element survives only when some cache, up to the
                    // active one, marks that element written through.
                    if (!isWrittenThrough((DataElementDescriptor)lisUpdateIds.elementAt(nCount)))
                    {
                        lisUpdateIds.removeElementAt(nCount);
                    }
                }
                else if ((lisDeleteIds != null) && (lisDeleteIds.contains(lisUpdateIds.elementAt(nCount))))
                {
                    // An update of an element being deleted is dropped whether or not it was
                    // written through.
                    lisUpdateIds.removeElementAt(nCount);
                }
            }
        }

        if ((lisCreateIds != null) && (lisDeleteIds != null))
        {
            for (int nCount = lisDeleteIds.size() - 1;nCount >= 0;nCount --)
            {
                // A delete that is also a create is removed from the create list by value with
                // removeElement.
                if (lisCreateIds.contains(lisDeleteIds.elementAt(nCount)))
                {
                    lisCreateIds.removeElement(lisDeleteIds.elementAt(nCount));
                    // A written-through element stays in the delete list; otherwise the create and
                    // the delete cancel out and neither is kept.
                    if (!isWrittenThrough((DataElementDescriptor)lisDeleteIds.elementAt(nCount)))
                    {
                        lisDeleteIds.removeElementAt(nCount);
                    }
                }
            }
        }
    }


    /**
     * Same pruning for a delete list of CacheElement objects, with two differences: updates are
     * first checked against creates only, and any update of a deleted element is dropped inside
     * the delete loop, even when that element was never created. The delete loop runs when either
     * creates or updates are given.
     */
    void validateCommitList(DataElementDescriptorList lisCreateIds,
                            DataElementDescriptorList lisUpdateIds,
                            CacheElementList lisDeleteIds)
                                throws ReposServiceException
    {
        if ((lisUpdateIds != null) && (lisCreateIds != null))
        {
            for (int nCount = lisUpdateIds.size() - 1;nCount >= 0;nCount --)
            {
                if ((lisCreateIds != null) && (lisCreateIds.contains(lisUpdateIds.elementAt(nCount))))
                {
                    if (!isWrittenThrough((DataElementDescriptor)lisUpdateIds.elementAt(nCount)))
                    {
                        lisUpdateIds.removeElementAt(nCount);
                    }
                }
            }
        }

        if (((lisCreateIds != null) || (lisUpdateIds != null)) && (lisDeleteIds != null))
        {
            DataElementDescriptor deletedElement;
            for (int nCount = lisDeleteIds.size() - 1;nCount >= 0;nCount --)
            {
                deletedElement = lisDeleteIds.elementAt(nCount).getDataElementDescriptor();
                // The descriptor is read from the deleted CacheElement, as this list holds
                // elements rather than descriptors.
                if ((lisCreateIds != null) && lisCreateIds.contains(deletedElement))
                {
                    lisCreateIds.removeElement(deletedElement);
                    if (!isWrittenThrough(lisDeleteIds.elementAt(nCount).getDataElementDescriptor()))
                    {
                        lisDeleteIds.removeElementAt(nCount);
                    }
                }

                // Updates are dropped by value for every deleted element, independently of the
                // create check above.
                if ((lisUpdateIds != null) && lisUpdateIds.contains(deletedElement))
                {
                    lisUpdateIds.removeElement(deletedElement);
                }
            }
        }
    }



    /**
     * Orders the descriptors so that an element comes after every element in the same list that it
     * references through a from-association. Passes repeat over the unsorted elements, and an
     * element is appended once each referenced other end is outside the list, is itself, or is
     * already sorted. A pass that sorts nothing raises the Conflict level once, and anything still
     * left is appended in its original order. For example, [a, b] with a referencing b gives [b,
     * a].
     */
    DataElementDescriptorList sortCommitList(DataElementDescriptorList lisElementIds)
                throws ReposServiceException
    {
        // Null or empty input gives null, not an empty list.
        if ((lisElementIds == null) || (lisElementIds.size() == 0))
{
            return null;
        }

        Conflict                      conflictLevel;
        DataElementDescriptorList     lisSortedElements = new DataElementDescriptorList();
        conflictLevel = new Conflict();
        CacheElement                  ceOtherEnd = null;
        CacheElementList              lisOtherEndList = null;
        int nNoOfElementsSortedInThisIteration = 0;

        // Each pass either sorts at least one element or, at most once, raises the conflict level;
        // otherwise the break below ends the loop, so the loop always terminates.
        while (lisSortedElements.size() < lisElementIds.size())
        {
            nNoOfElementsSortedInThisIteration = 0;
            for (int nCount = 0;nCount < lisElementIds.size();nCount++)
            {
                if (lisSortedElements.contains(lisElementIds.elementAt(nCount)))
                {
                    // Done already
                    continue;
                }
                // Elements missing from the cache are looked up among the active activity's
                // deleted elements, so deletes can be ordered too; every descriptor has to resolve
                // one way or the other.
                CacheElement  ce = getCache().findObjectInCache(lisElementIds.elementAt(nCount));
		if (ce == null)
		{
		    ce = getDeletedElement(lisElementIds.elementAt(nCount));
		}
                // Non-local loops.
		// Look up all the foreign keys and find if any object
		// has not been sorted.
                // All elements that lock on a foreign key and are not sorted must
                // have their loops resolved otherwise referential integrity is
                // violated.
                AssociationDescriptionList vecForeignKeys = ce.getMetaDataElement().getReferenceFromElements();
                int nCountFks =0;

                // nCountFks is declared outside the loop because its final value tells the code
                // below whether every association was cleared: a break leaves it short of the
                // size.
                for (nCountFks = 0; ((vecForeignKeys !=  null) &&
                                     (nCountFks < vecForeignKeys.size()));nCountFks++)
                {
                    AssociationDescription assoc = (AssociationDescription)vecForeignKeys.elementAt(nCountFks);
                    MetaDataElement mde = getCache().getConnection().getMetaDataService().findMetaDataElement(assoc.getElementOtherEnd());
                    if (mde == null)
                    {
                        continue;
                    }
                    lisOtherEndList = (CacheElementList)getCache().getCacheList().getCacheElementsAssociatedToInCache(mde, assoc, ce);
                    if ((lisOtherEndList != null) && (lisOtherEndList.size() > 0))
                    {
                        // More than one cached element at the other end of one association stops
                        // the sort with RSJOL_TOO_MANY_ASSOCIATIONS.
                        if (lisOtherEndList.size() != 1)
                        {
                            String params[] = new String[1];
                            params[0] = assoc.getName();
                            throw new ReposServiceException(ce,
							    IReposException.RSJOL_TOO_MANY_ASSOCIATIONS,
							    params);
                        }



                        // Other ends outside lisElementIds never hold the element back; only
                        // elements committed in this call are ordered against each other.
                        ceOtherEnd = (CacheElement)lisOtherEndList.elementAt(0);
                        if (ceOtherEnd == null)
		    	        {
			                continue;
                        }
                        // An element that references itself does not wait for itself.
                        if (ceOtherEnd.getId() == ce.getId())
                        {
                            // Refers to itself, not a loop, forget it.
                            continue;
                        }
                        else
                        {
	    		            // CacheElement is to be committed too.
		                    if (lisElementIds.contains(ceOtherEnd.getDataElementDescriptor()))
                            {
                                // Can we ignore conflict loops?
                                if (conflictLevel.equals(ConflictLevel.CHECK_MUTUAL_LOCKING))
                {
                                    // This applies only after resolveConflicts has raised the
                                    // level: two elements that point at each other through a
                                    // symmetric association no longer block each other.
                                    if (resolveConflictsMutualLocking(ce,ceOtherEnd))
                                    {
                                        continue;
                                    }
                                }
                                // Does the element that it is locking on exist already
    		                    if (lisSortedElements.contains(ceOtherEnd.getDataElementDescriptor()))
                                {
                                    continue;
                                }
                                else
                                {
                                    // Otherwise sort it out later
                                    if (CWLog.TRACE_LEVEL_4)
                                    {

                                       CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                                                   "Still locked "+ceOtherEnd.getId()+lisElementIds.elementAt(nCountFks)+ce.getMetaDataElement());
                                    }
                                    // One blocking other end is enough to defer the element to a
                                    // later pass.
                                    break;
                                }
                            }
                        }
                    }
                }

                //
                // -------------------------------------------------------
                // All other end conflict resolutions have been pruned.
		// Are there none left?
		// Insert the element that has locked foreign keys
		// into the list, it is ok to do so without a loop.
		//
                // -------------------------------------------------------
		//

                if ((vecForeignKeys ==  null) || (nCountFks == vecForeignKeys.size()))
                {
				// Appended when the element has no from-associations, or when the loop ran through
				// all of them without a break.
				lisSortedElements.addElement(ce.getDataElementDescriptor());

                    nNoOfElementsSortedInThisIteration++;

                }
		    }

                // -----------------------------------------------------------
                // No elements were sorted, this can only mean if there is a loop ....
                // try to resolve these .....
	        // -----------------------------------------------------------
                if (nNoOfElementsSortedInThisIteration == 0)
                {
                    // The first empty pass switches on mutual-locking checks and repeats; a second
                    // empty pass gets false and leaves the loop.
                    if (!resolveConflicts(conflictLevel, lisSortedElements, lisElementIds))
                    {
                        break;
                    }
                }
            }

                // -----------------------------------------------------------
                // Still not everything that was in the list is sorted ?!
                // We have found a loop or something wrong ...
                // -----------------------------------------------------------

	    if (lisSortedElements.size() < lisElementIds.size())
            {
                if (CWLog.TRACE_LEVEL_2)
                {
                    CWLog.trace(2, this, CWLogCategory.USER_MESSAGES,
                                 "We found a loop writing rest of elements out in any order.");
                }
            // Leftover elements keep their relative order from lisElementIds; both branches return
            // the same list.
            for (int nCount = 0;nCount < lisElementIds.size();nCount++)
            {
                if (!lisSortedElements.contains(lisElementIds.elementAt(nCount)))
            {
			    lisSortedElements.addElement(lisElementIds.elementAt(nCount));
		}
	    }

		return lisSortedElements;
	    }
	    else
	    {
                // -----------------------------------------------------------
                // Everything sorted!!
                // -----------------------------------------------------------
		return lisSortedElements;
	    }
    }

    /**
     * Returns true when ceOtherEnd points back at ce through one of its own from-associations that
     * equals its reverse, so the two lock each other and sortCommitList lets ce through. More than
     * one cached element on such an association throws RSJOL_TOO_MANY_ASSOCIATIONS.
     */
    boolean resolveConflictsMutualLocking(CacheElement ce, CacheElement ceOtherEnd)
                throws ReposServiceException
    {
            //
            // If it locks into ce, it must be ok by this phase!
            //
        AssociationDescriptionList lisForeignKeys = ceOtherEnd.getMetaDataElement().getReferenceFromElements();

            int nCountFks =0;

            for (nCountFks = 0; ((lisForeignKeys !=  null) && (nCountFks < lisForeignKeys.size()));nCountFks++)
            {
                AssociationDescription assoc = (AssociationDescription)lisForeignKeys.elementAt(nCountFks);
                AssociationDescription assocCopy = assoc.reverse();
                
                // Only associations equal to their own reverse are followed; any other association
                // of the other end is ignored here.
                if (assoc.equals(assocCopy))
                {
                    CacheElementList lisOtherEndList = (CacheElementList)getCache().getCacheList().getCacheElementsAssociatedToInCache(ceOtherEnd.getMetaDataElement(), lisForeignKeys.elementAt(nCountFks), ceOtherEnd);
                    if ((lisOtherEndList != null) && (lisOtherEndList.size() > 0))
                    {
                        if (lisOtherEndList.size() != 1)
                        {

                        String params[] = new String[1];
                        params[0] = assoc.toString();
                        throw new ReposServiceException(ce, IReposException.RSJOL_TOO_MANY_ASSOCIATIONS, params);
                        }

                        // A match means the other end's association leads straight back to ce.
                        if (lisOtherEndList.elementAt(0).equals(ce))
                            {
                            // Resolve these conflicts this way ....
                                return true;
		    }
                }
            }
        }

        return false;
    }

    //-------------------------------------------------------------------
    // RESOLVE LEVELS ---
    //-------------------------------------------------------------------

    //
    // IMPORTANT ..
    // If more conflict levels are added and we do not have a level of
    // no solution possible, then the algorithm has to reiterate to check
    // if more conflicts could have been resolved ....
    //
    // *** So at the moment if a NO SINGLE conflict resolves in an iteration
    // *** it STOPS!!

    boolean resolveConflicts(Conflict conflictLevel,
                             DataElementDescriptorList lisSortedElements,
                             DataElementDescriptorList lisElementIds)
    {
        // Moves the level from NONE to CHECK_MUTUAL_LOCKING and returns true, so sortCommitList
        // runs another pass; at any other level it returns false and sorting stops.
        if (conflictLevel.equals(ConflictLevel.NONE))
        {
           conflictLevel.setLevel(ConflictLevel.CHECK_MUTUAL_LOCKING);
           return true;
        }
        else
        {
            return false;
        }
    }

    private interface IStepNames
    {
       final String isElementOnPersistantStore =
                                 "CacheTransactionService.isElementOnPersistantStore";
    }

    /**
     * Numeric levels held by Conflict; in this class resolveConflicts sets only
     * CHECK_MUTUAL_LOCKING, starting from NONE.
     */
    private interface ConflictLevel
    {
        public static final int NONE = 0;
        public static final int CHECK_MUTUAL_LOCKING = 1;
        public static final int YELLOW_ALERT = 2;
        public static final int RED_ALERT = 3;
        public static final int FATAL = 4;
    }

    /**
     * Mutable holder for the current level, so resolveConflicts can change it for the
     * sortCommitList call that created it; it starts at 0, the value of NONE.
     */
    private class Conflict
    {
        private int m_nConflictLevel = 0;
        public void setLevel(int nLevel)
        {
            m_nConflictLevel = nLevel;
        }
        /**
         * This overloads equals with an int parameter rather than overriding Object.equals, so it
         * only compares levels and has no effect on collection lookups.
         */
        public boolean equals(int nLevel)
        {
            return m_nConflictLevel == nLevel;
        }
    }


    /**
     * Marks desc as written through in every cache, from index 0 up to the active one, whose
     * created, secondary created, updated or deleted list holds it; markWrittenThrough is called
     * once per matching list.
     */
    void markAsWrittenThrough(DataElementDescriptor desc)
         throws ReposServiceException
    {
        DataElementDescriptorList lisDesc = null;

        // The active cache is the last one, so this covers every cache on the stack; with no
        // active cache, nothing is marked.
        for (int nCount = 0; nCount <= getActiveRollbackCacheIndex(); nCount++)
        {
            lisDesc = getRollbackCache(nCount).getCreatedElements();
            if (( lisDesc != null) && (lisDesc.contains(desc)))
            {
                getRollbackCache(nCount).markWrittenThrough(desc);
            }

            lisDesc = getRollbackCache(nCount).getSecondaryCreatedElements();
            if (( lisDesc != null) && (lisDesc.contains(desc)))
            {
                getRollbackCache(nCount).markWrittenThrough(desc);
            }

            lisDesc = getRollbackCache(nCount).getUpdatedElements();
            if (( lisDesc != null) && (lisDesc.contains(desc)))
            {
                getRollbackCache(nCount).markWrittenThrough(desc);
            }

            lisDesc = getRollbackCache(nCount).getDeletedElements();
            if (( lisDesc != null) && (lisDesc.contains(desc)))
            {
                getRollbackCache(nCount).markWrittenThrough(desc);
            }
        }
    }


    //
    // Will it need to be inserted or updated?
    //
    boolean isElementOnPersistantStore(DataElementDescriptor desc)
    {
        // Walks from the active cache down to index 0. An element that any of those caches lists
        // as created, and not written through, is reported as not on the store; otherwise it is
        // taken as stored. With no active cache the loop is skipped and the answer is true.
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("CacheTransactionService.isElementOnPersistantStore");
        try
        {
            DataElementDescriptorList lisDesc = null;

            for (int nCount = getActiveRollbackCacheIndex(); nCount >= 0; nCount--)
            {
                RollbackCache rollBack = getRollbackCache(nCount);

                // If it has not been written through store in this transaction
                DataElementDescriptorList lisElementDesc =
                    rollBack.getCreatedElements(true);

                if ((lisElementDesc != null) && (lisElementDesc.contains(desc)))
                {
                    return false;
                }
            }
            return true;
        }
        finally
        {
            // The timed step is stopped in finally, so it also ends when the method returns from
            // inside the loop.
            step.stopTimedStep("CacheTransactionService.isElementOnPersistantStore", null);
        }
    }

    /**
     * True when any cache from 0 to the active one marks desc as written through; with no active
     * cache the loop is skipped and the answer is false.
     */
    boolean isWrittenThrough(DataElementDescriptor desc)
    {
        DataElementDescriptorList lisDesc = null;

        for (int nCount = 0; nCount <= getActiveRollbackCacheIndex(); nCount++)
        {
            if (getRollbackCache(nCount).isWrittenThrough(desc))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A cache counts as written through once the connection's transaction service no longer holds
     * its activity id; the index must lie within the vector, as cwAssert checks.
     */
    boolean isRollbackCacheWrittenThrough(int nIndex)
    {
        CWLog.cwAssert(this, nIndex >= 0 && nIndex < getNumberRollbackCaches());
        RollbackCache rollback = getRollbackCache(nIndex);

        return !(getCache().getConnection().getTransactionService().contains(rollback.getActivityId()));
    }


    /**
     * True when the cache at nIndex, or a cache up its parent chain, belongs to the same activity
     * as the cache at nIndexAncestor. Because nIndex itself is included, two peers of one activity
     * count as ancestors of each other.
     */
    boolean isAncestorRollbackCache(int nIndexAncestor, int nIndex)
    {
        CWLog.cwAssert(this, nIndex >= 0 && nIndex < getNumberRollbackCaches());
        CWLog.cwAssert(this, nIndexAncestor >= 0 && nIndexAncestor < getNumberRollbackCaches());

        RollbackCache rollback = getRollbackCache(nIndex);
        GID gidAncestorId = getRollbackCache(nIndexAncestor).getActivityId();

        // The do-while compares the starting cache before moving to its parent, and the walk ends
        // after the cache whose parent is null.
        do
        {
            if (rollback.getActivityId().equals(gidAncestorId))
            {
                return true;
            }

            rollback = rollback.getParent();
        }
        while(rollback != null);

        return false;

    }

    /**
     * Finds the position by reference identity. Null or an unknown cache gives -1, since every
     * stored element is a cache built by pushRollbackCache; isCreatedInThisOrParentTransaction
     * uses that -1 to end its climb.
     */
    int findRollbackCacheIndex(RollbackCache rollback)
    {
        for (int nCount = 0; m_vecRollbackCache != null && nCount < m_vecRollbackCache.size(); nCount++)
        {
            if ((RollbackCache)m_vecRollbackCache.elementAt(nCount) == rollback)
            {
                return nCount;
            }
        }
        return -1;
    }

    /**
     * Appends the creates, updates and deleted cache elements of every cache, in index order and
     * whatever its activity, to the caller's lists. Nothing is pruned or merged, and with no cache
     * pushed the lists are left unchanged.
     */
    void getAllChangesInAllTransactions(DataElementDescriptorList lisCreated,
                                        DataElementDescriptorList lisUpdated,
                                        CacheElementList lisDeleted)
    {
        DataElementDescriptorList listDesc = null;
        CacheElementList lisCEs = null;
        for (int nIndex = 0; m_vecRollbackCache != null && nIndex < m_vecRollbackCache.size(); nIndex++)
        {
            RollbackCache rollback = getRollbackCache(nIndex);
            listDesc = rollback.getCreatedElements();
            if (listDesc != null)
            {
                lisCreated.addElements(listDesc);
            }

            listDesc = rollback.getUpdatedElements();
            if (listDesc != null)
            {
                lisUpdated.addElements(listDesc);
            }

            lisCEs = rollback.getDeletedElementList();
            if (lisCEs != null)
            {
                lisDeleted.addElements(lisCEs);
            }
        }
    }
}
