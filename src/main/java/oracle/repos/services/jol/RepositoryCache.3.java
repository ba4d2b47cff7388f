package oracle.repos.services.jol;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.DataElementStatusStore;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.MetaDataElementList;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.data.DataListener;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

/**
 * Keeps per-listener interests in m_hashInterests, keyed by CacheListener, and a status store of
 * element flags. Its settings control how changed elements are filtered, sorted, written back,
 * consolidated and announced.
 */
class RepositoryCache implements DataListener,
                                 RepositoryQueryObject.IRepositoryQueryObjectListener
{
    /**
     * The hashtable holding the list of Interests. The data elements in this table
     * are of type oracle.repos.services.jol.CacheInterest. The hashtable objects are
     * indexed by their corresponding instance of CacheListener object.
     * <p>
     * @see oracle.repos.services.jol.CacheListener
     * @see oracle.repos.services.jol.CacheInterest
     */
    private Hashtable m_hashInterests = null;

    /**
     * indicates whether to sort the commit list. If not sorted, the commit list would
     * be submitted to the server in the same sequence in which there were added.
     * <p>
     */
    private boolean m_SortCommitListRequired = true;

    /**
     * indicates whether the Consolidation service is to be automatically called whenever a
     * write-through or flush is performed.
     * <p>
     */
    private boolean m_automaticConsolidation = true;

    /**
     * indicates whether mark modify needs to be applied to all elements in the commit list before
     * submitting them to the server.
     * <p>
     */
    private boolean m_markModifyRequired = false;

    /**
     * Holds the status of data elements processd by the repository cache.
     * <p>
     * @see oracle.repos.services.connection.DataElementStatusStore
     * @see oracle.repos.services.connection.DataElementDescriptor
     */
    private DataElementStatusStore m_dataElementStatusStore = new DataElementStatusStore(null);

    /*************************************************************************/
    //
    // Utility and internal services that are used throughout the class
    //
    /*************************************************************************/

    /*********************************************************************************************/
    ////
    //// removeUnmarkedElements    - Removes elements which are not marked (for modify) from the list.
    ////
    ////     Takes as input an instance of DataElementDescriptorList or a list of three above
    ////     lists and removes elements from the list which have not been marked (for modify).
    //// <p>
    //// @param lisCreated - list of elements that have been created and which are being checked
    //// @param lisUpdated - list of elements that have been updated and which are being checked
    //// @param lisDeleted - list of elements that have been deleted and which are being checked
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private void removeUnmarkedElements(DataElementDescriptorList aList) throws ReposServiceException
    {
        int nCount = 0;
        // A null or empty list is returned unchanged.
        if (aList == null || (nCount = aList.size()) == 0) {
            return;
        }

        // Walks backwards so removals never shift unvisited elements; the loop runs size times,
        // ending at index 0.
        while (nCount-- != 0) {

            DataElementDescriptor ded = (DataElementDescriptor) aList.elementAt(nCount);
            // An element is kept only if the status store tracks it and its flag 1 is set.
            // Untracked elements are dropped.
            if (!m_dataElementStatusStore.contains(ded) || !(m_dataElementStatusStore.getFlag(ded, 1) )) {
                aList.removeElementAt(nCount);
            }
        }
    }

    private void removeUnmarkedElements(CacheElementList aList) throws ReposServiceException
    {
        int nCount = 0;
        if (aList == null || (nCount = aList.size()) == 0) {
            return;
        }

        while (nCount-- != 0) {

            DataElementDescriptor ded = ((CacheElement) aList.elementAt(nCount)).getDataElementDescriptor();
            // Same rule as the descriptor overload, applied to each cache element's descriptor.
            if (!m_dataElementStatusStore.contains(ded) || !(m_dataElementStatusStore.getFlag(ded, 1) )) {
                aList.removeElementAt(nCount);
            }
        }
    }

    private void removeUnmarkedElements(DataElementDescriptorList lisCreated,
                                        DataElementDescriptorList lisUpdated,
                                        DataElementDescriptorList lisDeleted) throws ReposServiceException
    {
        // Each list is filtered in turn with the flag 1 rule: with bSet false, elements that are
        // untracked or unmarked are removed. Null or empty lists are left alone.
        ElementsFromListsWithStatusSet(lisCreated, lisUpdated, lisDeleted, 1, false);
    }

    private void removeUnmarkedElements(DataElementDescriptorList lisCreated,
                                        DataElementDescriptorList lisUpdated,
                                        CacheElementList lisDeleted) throws ReposServiceException
    {
        ElementsFromListsWithStatusSet(lisCreated, lisUpdated, lisDeleted, 1, false);
    }

    /*********************************************************************************************/
    ////
    //// removeSecondaryUpdateElements    - Removes elements which are not marked as primary updates.
    ////
    ////     Takes as input an instance of DataElementDescriptorList or a list of three above
    ////     lists and removes elements from the list which have been marked as secondary updates.
    //// <p>
    //// @param lisCreated - list of elements that have been created and which are being checked
    //// @param lisUpdated - list of elements that have been updated and which are being checked
    //// @param lisDeleted - list of elements that have been deleted and which are being checked
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private void removeSecondaryUpdateElements(DataElementDescriptorList lisCreated,
                                               DataElementDescriptorList lisUpdated,
                                               DataElementDescriptorList lisDeleted)
                                               throws ReposServiceException
    {
        // With bSet true, elements whose flag 64 is set are removed, and elements the status store
        // does not track stay.
        ElementsFromListsWithStatusSet(lisCreated, lisUpdated, lisDeleted, 64, true);
    }
    /**************************************************************************************/
    ////
    //// ElementsFromListsWithStatusSet    - Removes elements from the three list which have
    ////    the corresponding flag set to the given value.
    ////
    ////
    //// @param lisCreated - list of elements that have been created and which are being checked
    //// @param lisUpdated - list of elements that have been updated and which are being checked
    //// @param lisDeleted - list of elements that have been deleted and which are being checked
    //// @param nFlag      - the status flag that is being checked
    //// @param bSet       - whether the flag is to be set or not
    ////
    ////
    /**************************************************************************************/
    private void ElementsFromListsWithStatusSet(DataElementDescriptorList lisCreated,
                                                DataElementDescriptorList lisUpdated,
                                                DataElementDescriptorList lisDeleted,
                                                int nFlag, boolean bSet) throws ReposServiceException
    {
        // The lists are independent; a null or empty one is skipped without affecting the others.
        removeElementsFromListWithStatusSet(lisCreated, nFlag, bSet);
        removeElementsFromListWithStatusSet(lisUpdated, nFlag, bSet);
        removeElementsFromListWithStatusSet(lisDeleted, nFlag, bSet);
    }

    private void ElementsFromListsWithStatusSet(DataElementDescriptorList lisCreated,
                                                DataElementDescriptorList lisUpdated,
                                                CacheElementList lisDeleted,
                                                int nFlag, boolean bSet) throws ReposServiceException
    {
        removeElementsFromListWithStatusSet(lisCreated, nFlag, bSet);
        removeElementsFromListWithStatusSet(lisUpdated, nFlag, bSet);
        removeElementsFromListWithStatusSet(lisDeleted, nFlag, bSet);
    }

    /**************************************************************************************/
    ////
    //// removeElementsFromListWithStatusSet    - Removes elements from the list which have
    ////    the corresponding flag set to the given value.
    ////
    ////
    //// @param list - list of elements that are being checked for the flag
    //// @param nFlag - the status flag that is being checked
    //// @param bSet  - whether the flag is set or not
    ////
    ////
    /**************************************************************************************/
    private void removeElementsFromListWithStatusSet(DataElementDescriptorList list, int nFlag,
                                                     boolean bSet)
                                                     throws ReposServiceException
    {
        int nCount = 0;
        if (list == null || (nCount = list.size()) == 0) {
            return;
        }

        // Walks from the last index down to 0 so that a removal never shifts an element still to
        // be visited. With size 3 the indices visited are 2, 1, 0.
        while (nCount-- != 0) {

            DataElementDescriptor ded = (DataElementDescriptor) list.elementAt(nCount);
            // Both branches remove an element exactly when its flag equals bSet, counting an
            // element the status store does not track as having the flag unset. So with bSet true
            // untracked elements stay, and with bSet false they are dropped.
            if (bSet) {
                if (m_dataElementStatusStore.contains(ded) && m_dataElementStatusStore.getFlag(ded, nFlag) == bSet) {
                    list.removeElementAt(nCount);
                }
            }
            else {
                if (!m_dataElementStatusStore.contains(ded) || m_dataElementStatusStore.getFlag(ded, nFlag) == bSet) {
                    list.removeElementAt(nCount);
                }
            }
        }
    }

    private void removeElementsFromListWithStatusSet(CacheElementList list, int nFlag,
                                                     boolean bSet) throws ReposServiceException
    {

        int nCount = 0;
        if (list == null || (nCount = list.size()) == 0) {
            return;
        }

        while (nCount-- != 0) {

            DataElementDescriptor ded = ((CacheElement) list.elementAt(nCount)).getDataElementDescriptor();
            // Same rule as the descriptor overload: an element is removed when its flag equals
            // bSet, and an untracked element counts as unset.
            if (bSet ) {
                if (m_dataElementStatusStore.contains(ded) && m_dataElementStatusStore.getFlag(ded, nFlag) == bSet) {
                    list.removeElementAt(nCount);
                }
            }
            else {
                if (!m_dataElementStatusStore.contains(ded) || m_dataElementStatusStore.getFlag(ded, nFlag) == bSet) {
                    list.removeElementAt(nCount);
                }
            }
        }
    }

    /**********************************************************************************************/
    ////   Writing Through Data Elements back to the server and consolidation of the same.
    ////
    ////    writeThroughElements  - used to submit changed data elements to the service
    ////    consolidateElements   - used to update data element with changes from return element
    ////    notifyOnConsolidation - used to notify the application that elements
    ////                            have been consolidated.
    ////
    /**********************************************************************************************/
    /**********************************************************************************************/
    ////
    //// writeThrough  - used to submit changed data elements to the service.
    ////
    ////  @param bShowProgress - whether a progress bar should be shown
    ////  @param bFlushOnly    - whether the activity should be closed or not
    ////
    ////
    /**********************************************************************************************/
    private int writeThrough(boolean bShowProgress, boolean bFlushOnly)
        throws ReposServiceException
    {
        // At least one activity must be open. With none, nothing is gathered or submitted and
        // RSJOL_TRANSACTION_NOT_ACTIVE is thrown.
        if ( getConnection().getNumberOfOpenActivities() == 0 ) {
            throw (new ReposServiceException(this, IReposException.RSJOL_TRANSACTION_NOT_ACTIVE, null));
        }

        CacheTransactionService transaction = getCacheTransactionService();

        DataElementDescriptorList lisNotifyCreated = new DataElementDescriptorList();
        DataElementDescriptorList lisNotifyUpdated = new DataElementDescriptorList();
        CacheElementList lisNotifyDeleted = new CacheElementList();
        boolean isOuterMostTransaction = false;

        // When the transaction is submitted, all data elements have to be submitted and then
        // the transaction closed. For this to work, the main activity has to be open and
        // there should be no nested activities outstanding
        if (getConnection().getNumberOfOpenActivities() == 1) {
            // The notify lists are gathered only when exactly one activity is open, and before the
            // commit lists are fetched and filtered. With nested activities open, changes are
            // submitted without gathering them, and no end notification follows.
            transaction.getAllChangesInAllTransactions(lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted);
            transaction.validateCommitList(lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted);
            isOuterMostTransaction = true;
        }

        DataElementDescriptorList allElements = new DataElementDescriptorList();
        DataElementDescriptorList lisCreated = null;
        DataElementDescriptorList lisUpdated = null;
        DataElementDescriptorList lisDeleted = null;
        CacheElement co = null;
        boolean bSuccess = true;

        try {
            if (m_SortCommitListRequired) {
                lisCreated      = transaction.sortCommitList(transaction.getCreatedElements());
                // The updated list is derived from the already sorted created list, so the created
                // list has to be fetched first.
                DataElementDescriptorList lisUpdatedUnsorted = transaction.getUpdatedElements(lisCreated);
                lisUpdated      = transaction.sortCommitList(lisUpdatedUnsorted);
                lisDeleted      = transaction.sortCommitList(transaction.getDeletedElements());
            }
            else {
                lisCreated      = transaction.getCreatedElements();
                // Same order as the sorted branch: the created list must exist before the updated
                // list is derived from it.
                lisUpdated      = transaction.getUpdatedElements(lisCreated);
                lisDeleted      = transaction.getDeletedElements();
            }

            if (m_markModifyRequired == true) {
                // The mark-modify filter applies to both the commit lists and the notify lists, so
                // unmarked elements are neither submitted nor announced.
                removeUnmarkedElements(lisCreated, lisUpdated, lisDeleted);
                removeUnmarkedElements(lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted);
            }
            // The flag 64 filter applies only to the commit lists and not to the notify lists, so
            // listeners still hear about elements that are not submitted here.
            removeSecondaryUpdateElements(lisCreated, lisUpdated, lisDeleted);

            if (lisCreated != null) {
                allElements.addElements(lisCreated);
            }
            if (lisUpdated != null) {
                allElements.addElements(lisUpdated);
            }
            if (lisDeleted != null) {
                allElements.addElements(lisDeleted);
            }
            if (allElements.size() == 0) {
                allElements = null;
            }
            // Validation runs on the filtered lists, after the mark-modify and flag 64 filters
            // have removed elements.
            transaction.validateCommitList(lisCreated, lisUpdated, lisDeleted);
        }
        catch (ReposServiceException e) {
            bSuccess = false;
            e.addAlert( this, IReposException.RSJOL_SORT_FAILED, null );
            throw e;
        }

        // We may get an exception while doing write through
        writeThroughElements(lisCreated, lisUpdated, lisDeleted);

        // Reached only after writeThroughElements returned. If it throws, the activity stays open
        // and neither consolidation nor notification runs.
        boolean bCloseActivityCalled = false;
        // A flush (bFlushOnly true) submits the changes but leaves the activity open.
        if (bSuccess  && !bFlushOnly ) {
            try {
                //if the close activity is unsuccessful.. then we don't have new data
                getCacheTransactionService().closeActivity(bShowProgress); // Close the transaction
                bCloseActivityCalled = true;
            }
            catch (ReposServiceException e) {
                // A failed close carries RSJOL_CLOSE_TRANSACTION_FAILED, and consolidation and the
                // end notification are skipped.
                e.addAlert(this, IReposException.RSJOL_CLOSE_TRANSACTION_FAILED, null);
                throw e;
            }
        }

        if (m_automaticConsolidation) {
            // Only created and updated elements are consolidated, not deleted ones. This also runs
            // on a flush, since it does not depend on bFlushOnly.
            consolidateElements(lisCreated, lisUpdated);
        }
        if (isOuterMostTransaction) {
            // Listeners receive the lists gathered at the start, filtered by mark-modify only.
            notifyOnEndTransaction(lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted);
        }
        // Always returns 0; every failure leaves by exception.
        return 0;
    }

    /**********************************************************************************************/
    ////
    //// notifyOnEndTransaction    - used to notiy the application that the transaction has completed.
    ////
    //// <p>
    //// @param lisCreated - list of new data elements created
    //// @param lisUpdated - list of data elements updated
    //// @param lisDeleted - list of data elements deleted
    //// @exception - ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private void notifyOnEndTransaction(DataElementDescriptorList lisCreated,
                                        DataElementDescriptorList lisUpdated,
                                        CacheElementList lisDeleted)
                                        throws ReposServiceException
    {
        // lisCreated and lisUpdated may sometimes be passed in as empty lists.. not null!!!
        notifyOnListAction("END_TRANSITION", lisCreated, lisUpdated, lisDeleted);
    }

    private void notifyOnConnection() {

    }

    /**************************************************************************************/
    ////
    //// notifyOnConsolidation    - used to notiy the application that an element has been consolidated.
    //// <p>
    //// @param ce - the element being consolidated
    //// @exception - ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private void notifyOnConsolidation(CacheElement ce) throws ReposServiceException
    {
        // The single element is reported as updated; the created and deleted lists are passed as
        // null.
        DataElementDescriptorList lisUpdated = new DataElementDescriptorList();
        lisUpdated.addElement(ce.getDataElementDescriptor());
        // Notify Interests on Consolidation
        notifyOnConsolidation(null, lisUpdated, null);
    }

    /**********************************************************************************************/
    ////
    //// notifyOnConsolidation  - used to notify the application that elements have been consolidated.
    ////
    //// <p>
    //// @param lisCreated - list of new data elements created
    //// @param lisUpdated - list of data elements updated
    //// @param lisDeleted - list of data elements deleted
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private void notifyOnConsolidation(DataElementDescriptorList lisCreated,
                                       DataElementDescriptorList lisUpdated,
                                       CacheElementList lisDeleted)
                                       throws ReposServiceException
    {
        notifyOnListAction("CONSOLIDATE", lisCreated, lisUpdated, lisDeleted);
    }

    /**********************************************************************************************/
    ////
    //// notifyOnListAction    - used to notify interested listeners of the given action on lists
    ////     of created, updated and deleted data elements.
    ////
    //// <p>
    //// @param actionPerformed - the action being notified
    //// @param lisCreated - list of new data elements created
    //// @param lisUpdated - list of data elements updated
    //// @param lisDeleted - list of data elements deleted
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private void notifyOnListAction(String actionPerformed,
                                    DataElementDescriptorList lisCreated,
                                    DataElementDescriptorList lisUpdated,
                                    CacheElementList lisDeleted)
                                    throws ReposServiceException
    {
        try {
            if (m_hashInterests != null) {
                // Hashtable enumeration order is unspecified, so listeners are not notified in
                // registration order.
                Enumeration cacheInterests = m_hashInterests.elements();
                while (cacheInterests.hasMoreElements()) {

                    CacheInterest interest = (CacheInterest)cacheInterests.nextElement();
                    // New lists are built for each interest, so each listener receives only the
                    // elements it is interested in.
                    DataElementDescriptorList lisNotifyCreated = new DataElementDescriptorList();
                    DataElementDescriptorList lisNotifyUpdated = new DataElementDescriptorList();
                    DataElementDescriptorList lisNotifyDeleted = new DataElementDescriptorList();

                    for (int nCount = 0; lisCreated != null && nCount < lisCreated.size(); nCount ++) {

                        DataElementDescriptor elementDescriptor = lisCreated.elementAt(nCount);
                        // This compares references, so it matches only the literal passed by
                        // notifyOnEndTransaction. Transient created elements are dropped only at
                        // end of transaction, and a consolidation still reports them.
                        if ((actionPerformed == "END_TRANSITION" && isTransient(elementDescriptor)) ) {
                            continue;
                        }
                        if (interest.isInterested(elementDescriptor)) {
                            lisNotifyCreated.addElement(elementDescriptor);
                        }
                        CacheElement ce = findObjectInCache(elementDescriptor);
                        // A created secondary access element also reports its cached owner as
                        // updated to any listener interested in the owner, even if the element
                        // itself is of no interest to it.
                        if (ce.isSecondaryAccessElement()) {

                            CacheElement owner = getCachedOwner(ce);

                            if (owner != null && interest.isInterested(owner)) {
                                lisNotifyUpdated.addElement(owner.getDataElementDescriptor());
                            }
                        }
                    }
                    for (int nCount = 0; (lisUpdated != null && (nCount < lisUpdated.size())); nCount ++) {

                        DataElementDescriptor elementDescriptor = (DataElementDescriptor) lisUpdated.elementAt(nCount);
                        // Transient updated elements are skipped for every action, unlike created
                        // ones.
                        if (isTransient(elementDescriptor)) {
                            continue;
                        }
                        if (interest.isInterested(elementDescriptor)) {
                            lisNotifyUpdated.addElement(elementDescriptor);
                        }

                        CacheElement ceElement = findObjectInCache(elementDescriptor);
                        // Unlike the created loop, the owner is looked up for every updated
                        // element, not only for secondary access elements.
                        CacheElement owner = getCachedOwner(ceElement);

                        if (owner != null && interest.isInterested(owner)) {
                            // An owner can be added more than once. For example, two updated
                            // children of one owner put that owner into lisNotifyUpdated twice.
                            lisNotifyUpdated.addElement(owner.getDataElementDescriptor());
                        }
                    }
                    for (int nCount = 0; (lisDeleted != null && (nCount < lisDeleted.size())); nCount ++) {

                        CacheElement element = (CacheElement) lisDeleted.elementAt(nCount);
                        if (interest.isInterested(element)) {
                            lisNotifyDeleted.addElement(element.getDataElementDescriptor());
                        }

                        // The owner of a deleted element is reported as updated, not deleted.
                        // Deleted elements get no transient check.
                        CacheElement owner = getCachedOwner(element);
                        if (owner != null && interest.isInterested(owner)) {
                            lisNotifyUpdated.addElement(owner.getDataElementDescriptor());
                        }
                    }

                    if (lisNotifyCreated == null && lisNotifyUpdated == null && lisNotifyDeleted == null) {
                        continue; // Avoid notifying if their is nothing to notify
                    }

                    if (CWLog.TRACE_LEVEL_4) {
                        CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                                    "Dispatching notification event to " + interest + "\n" +
                                    "  created(");
                        if (lisNotifyCreated != null) {
                            CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "" + lisNotifyCreated.size());
                        }
                        CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, ") updated(");
                        if (lisNotifyUpdated != null) {
                            CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "" + lisNotifyUpdated.size());
                        }
                        CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, ") deleted(");
                        if (lisNotifyDeleted != null) {
                            CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "" + lisNotifyDeleted.size());
                        }
                        CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, ")");
                    }

                    if (lisNotifyCreated == null && lisNotifyUpdated == null && lisNotifyDeleted == null) {
                        continue; // Avoid notifying if their is nothing to notify
                    }

                    interest.dispatchEvent(new CacheChangeEvent(actionPerformed,
                                                                lisNotifyCreated,
                                                                lisNotifyUpdated,
                                                                lisNotifyDeleted));
                }
            }
        }
        catch (ReposServiceException e) {
            // Any failure gets RSJOL_NOTIFY_FAILED and is rethrown, so interests not yet reached
            // are not notified.
            e.addAlert(this, IReposException.RSJOL_NOTIFY_FAILED, null);
            throw e;
        }
    }

    /**********************************************************************************************/
    ////
    //// notifyOnAction    - notifies interested listeners when a particular action is performed on
    ////     an object.
    ////
    //// Interest management for the repository cache.
    ////
    //// <p>
    //// @param descriptorBeingActioned - descriptor of the object being actioned
    //// @param actionPerformed - event that has been performed on the given data element
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private int notifyOnAction(DataElementDescriptor descriptorBeingActioned, String actionPerformed)
        throws ReposServiceException
    {
        return notifyOnAction(descriptorBeingActioned, actionPerformed, null);
    }

    /**********************************************************************************************/
    ////
    //// notifyOnAction    - notifies interested listeners when a particular action is performed on
    ////     an object. Also passes in the parent object descriptor if the object being actioned has
    ////     a parent object in which it is contained (such as in the case of a create) or the
    ////     parent whose associated references/addresses are being modified.
    ////
    //// Interest management for the repository cache.
    ////
    //// <p>
    //// @param descriptorBeingActioned - descriptor of the object being actioned
    //// @param actionPerformed - event that has been performed on the given data element
    //// @param parentDescriptor - descriptor of a parent of the data element (where applicable)
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private int notifyOnAction(DataElementDescriptor descriptorBeingActioned, String actionPerformed,
                                DataElementDescriptor parentDescriptor)
        throws ReposServiceException
    {
        // One event is built up front and shared by every listener that receives it.
        ElementChangeEvent elementChangeEvent =
            new ElementChangeEvent(descriptorBeingActioned, parentDescriptor, actionPerformed);
        if (m_hashInterests != null) {
            Enumeration cacheInterests = m_hashInterests.elements();
            while (cacheInterests.hasMoreElements()) {

                CacheInterest interest = (CacheInterest) cacheInterests.nextElement();
                if (interest.isInterested(descriptorBeingActioned)) {

                    int result = interest.dispatchEvent(elementChangeEvent);
                    // a result of 0 stops the remaining listeners from being notified
                    if (result == 0) {
                        // Hashtable enumeration order is unspecified, so which listeners get
                        // skipped after a 0 is not fixed by registration order.
                        return 0;
                    }

                }
                else {
                    // A listener not interested in the element still receives the event when the
                    // element is a secondary access element whose cached owner it is interested
                    // in. This lookup is repeated for each such listener.
                    CacheElement ce = findAndValidate(descriptorBeingActioned);
                    if (ce.isSecondaryAccessElement()) {

                        CacheElement owner = getCachedOwner(ce);

                        if (owner != null && interest.isInterested(owner)) {
                            int result = interest.dispatchEvent(elementChangeEvent);
                            if (result == 0) {
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        // 1 means every listener was offered the event. A registry with no interests also returns
        // 1.
        return 1;
    }

    /**********************************************************************************************/
    ////
    //// notifyOnMarkModified    - notifies interested listeners when an object has been marked
    ////     modified.
    ////
    //// <p>
    //// @param objectBeingMarked - the object being marked modified
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    private void notifyOnMarkModified( CacheElement objectBeingMarked ) throws ReposServiceException
    {
        // Built lazily, only when at least one listener is interested, and then shared by all of
        // them.
        ElementChangeEvent elementChangeEvent = null;
        if (m_hashInterests != null) {
            Enumeration cacheInterests = m_hashInterests.elements();
            while (cacheInterests.hasMoreElements()) {

                CacheInterest interest = (CacheInterest)cacheInterests.nextElement();
                if (interest.isInterested(objectBeingMarked)) {
                    if (elementChangeEvent == null) {
                        elementChangeEvent = new ElementChangeEvent(objectBeingMarked.getDataElementDescriptor(),
                                                                    "MARK_MODIFY");
                    }
                    // The dispatch result is ignored, so no listener can stop the others. Unlike
                    // notifyOnAction, owners of secondary access elements are not consulted.
                    interest.dispatchEvent(elementChangeEvent);
                }
            }
        }
    }

    /*************************************************************************/
    //
    // Interest Management for the repository cache.
    //     Included here are methods to manage express interest for reposiotry events
    //     on particular meta data elements.
    //
    /*************************************************************************/
    void createInterest(CacheListener cacheListener)
    {

        CacheInterest cacheInterest = new CacheInterest(cacheListener);
        if (CWLog.TRACE_LEVEL_4) {
            CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Created new interest " + cacheInterest);
        }

        // The table is created on first registration, so the other interest methods rely on
        // createInterest having run first.
        if (m_hashInterests == null) {
            m_hashInterests = new Hashtable();
        }
        // Check if interest already exists...
        if (m_hashInterests.get(cacheListener) == null) {
            // Only the first registration for a listener is kept. A repeat call leaves the earlier
            // interest and its types unchanged, although the trace above has already reported a
            // new one.
            m_hashInterests.put(cacheListener, cacheInterest);
        }
    }

    /**********************************************************************************************/
    ////
    //// expressInterest - Accepts an identifier to a particular MDE, resolves the object
    ////  and registers the interest
    ////
    //// <p>
    //// @param strProductName - the Product Name
    //// @param strMetaDataElementName - the name of the Meta Data Element on which interest is to be expressed
    //// @param cacheListener - the listener for whom the interest is to be created
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    void expressInterest(String strProductName, String strMetaDataElementName,
                         CacheListener cacheListener)
        throws ReposServiceException
    {
        // A null listener is rejected before the meta data element is resolved.
        if (cacheListener == null) {
            throw new ReposServiceException(this, IReposException.RSJOL_INVALID_LISTENER, null);
        }
        MetaDataElement mde = getConnection().getMetaDataElement(strProductName, strMetaDataElementName);
        expressInterest(mde, cacheListener);
    }

    /**********************************************************************************************/
    ////
    //// expressInterest - Accepts a MetadataElement object and registers the interest
    ////
    //// <p>
    //// @param mde - the MetaDataElement on which interest is to be expressed
    //// @param cacheListener - the listener for whom the interest is to be created
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    void expressInterest(MetaDataElement mde, CacheListener cacheListener) throws ReposServiceException
    {
        // Requires a prior createInterest for this listener, since the lookup result is used
        // directly.
        CacheInterest cacheInterest = (CacheInterest)m_hashInterests.get(cacheListener);
        cacheInterest.add(this, mde);
    }

    /**********************************************************************************************/
    ////
    //// expressInterestAllTypes  - when this is called express interest for all types
    ////
    //// <p>
    //// @param cacheListener - the listener for whom the interest is to be created
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    public void expressInterestAllTypes(CacheListener cacheListener) throws ReposServiceException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.expressInterestAllTypes");
        try {
            // A null listener is rejected before the registry lookup.
            if (cacheListener == null) {
                throw new ReposServiceException(this, IReposException.RSJOL_INVALID_LISTENER, null);
            }
            // As in expressInterest, the listener must already be registered through
            // createInterest.
            CacheInterest cacheInterest = (CacheInterest) m_hashInterests.get(cacheListener);
            cacheInterest.setExpressInterestInAllTypes();
        } finally {
            // The timing step is stopped in finally, so it closes even when the call throws.
            step.stopTimedStep("RepositoryCache.expressInterestAllTypes", null);
        }
    }

    /**********************************************************************************************/
    ////
    //// revokeInterest  - Accepts the MetaDataElement and the particular listener and
    ////      removes the interest
    //// <P>
    //// @param mde - the meta data element reference
    //// @param cacheListener - the cache listener
    //// @exception ReposServiceException
    ////
    /**********************************************************************************************/
    void revokeInterest(MetaDataElement mde, CacheListener cacheListener) throws ReposServiceException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.revokeInterest");
        try {
            // The listener must already be registered through createInterest.
            CacheInterest cacheInterest = (CacheInterest) m_hashInterests.get(cacheListener);
            cacheInterest.remove(this, mde);
        } finally {
            step.stopTimedStep("RepositoryCache.revokeInterest", null);
        }
    }

    /**********************************************************************************************/
    ////
    //// revokeAllInterests - Removes all interests for a given listener
    ////
    //// <p>
    //// @param cacheListener - the cache listener
    //// @exception ReposServiceException
    ////
    ////
    /**********************************************************************************************/
    void revokeAllInterests(CacheListener cacheListener) throws ReposServiceException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.revokeAllInterests");
        try {
            CacheInterest cacheInterest = (CacheInterest)m_hashInterests.get(cacheListener);
            // Clears both the all-types setting and the per-type interests. The listener's entry
            // itself stays in m_hashInterests.
            cacheInterest.removeInterestInAllTypes();
            cacheInterest.removeAll();
        } finally {
            step.stopTimedStep("RepositoryCache.revokeAllInterests", null);
        }
    }

    public MetaDataElement getMetaDataElement(GID gidTypeId) throws ReposServiceException
    {
        return getConnection().getMetaDataElement(gidTypeId);
    }

    public MetaDataElement getMetaDataElement(String strProductName, String strTypeName)
        throws ReposServiceException
    {
        return getConnection().getMetaDataElement(strProductName, strTypeName);
    }

    public MetaDataElement getMetaDataElement(String strTypeName) throws ReposServiceException
    {
        return getConnection().getMetaDataElement(strTypeName);
    }

    public MetaDataElement getMetaDataElement(MetaDataElementDescriptor descMde) throws ReposServiceException
    {
        return getConnection().getMetaDataElement(descMde);
    }

    public MetaDataElementList getMetaDataElements(MetaDataElementDescriptorList lisDescMde) throws ReposServiceException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.getMetaDataElements");
        try {
            return getConnection().getMetaDataService().loadMetaDataElements(lisDescMde, true, true);
        } finally {
            step.stopTimedStep("RepositoryCache.getMetaDataElements", null);
        }
    }

}
