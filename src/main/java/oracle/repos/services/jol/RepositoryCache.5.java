package oracle.repos.services.jol;

import java.util.Enumeration;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.DataElementQueryException;
import oracle.repos.services.connection.DataElementStatusStore;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.AssociationEndDetails;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.DataListener;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.data.RepositoryVersionException;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

/**
 * Cache of CacheElements that runs repository operations (copy, lock, consolidate, checkin,
 * checkout, association breaks) and tells listeners about the results.
 */
class RepositoryCache implements DataListener, RepositoryQueryObject.IRepositoryQueryObjectListener
{
     private boolean m_markModifyRequired = false;
    /**
     * Holds status flags per element descriptor, set by checkin, checkout, undoCheckout and
     * markModified.
     */
    private DataElementStatusStore m_dataElementStatusStore = new DataElementStatusStore(null);

    /**
     * Creates a new instance from an existing instance (deep copy),
     * cloning the children of associations that require it
     */
    CacheElement copyInstance(CacheElement obj, AssociationDescription originalDescription,
                                     CacheElement newParent, AssociationDescription newAssocDescription)
    throws ReposServiceException
    {
        // Every timed method starts its step and stops it in finally, so the step closes even when
        // an exception escapes. Start and stop names must match.
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.copyInstance");

        try
        {
            CacheElement newElement = null;
            DataElement de = null;

            de = obj.getDataElement().copyInMemory();
            newElement = new CacheElement(this, de);
            if (newParent != null)
            {
                associateNamed(newElement, newAssocDescription, newParent);
            }

            if (newElement != null)
            {
                // The copy is registered as created and added to the cache before its children are
                // copied and associated with it.
                getCacheTransactionService().addCreatedElement(newElement.getDataElementDescriptor());
                addToCache(newElement);
            }


            // Now get all the references which need to be cloned
            AssociationDescriptionList associations = (obj.getMetaDataElement()).getAllReferencedElements();

            Enumeration e = associations.elements();

            while (e.hasMoreElements())
            {
                AssociationDescription assocDescription = (AssociationDescription) e.nextElement();
                   // Skips the association this copy was reached through, so a child does not copy
                   // its parent back and the recursion does not bounce between the two.
                   if ((originalDescription != null) && (originalDescription.equals(assocDescription))) continue;

                  AssociationEndDetails assocEnd = assocDescription.getEndDetails();

                 if (assocEnd.requiresCloneChildrenOnParentClone() == true)
                  {
                    // The result is discarded, so only the call's effect on the connection matters
                    // before the walk.
                    getConnection().getMetaDataElement(assocDescription.getElementOtherEnd());

                    CacheElementList childrenList = walkNamedAssociation(obj, assocDescription);

                    Enumeration e2 = childrenList.elements();

                    while (e2.hasMoreElements())
                    {
                        CacheElement ceChild = (CacheElement) e2.nextElement();
                        // A child that is the element itself is not copied again, which would
                        // recurse on the same element.
                        if (!ceChild.equals(obj))
                        {
                            CacheElement clonedElement = copyInstance(ceChild, assocDescription);
                            // Links the new copy to the cloned child through the same association
                            // the original child was reached by.
                            associateNamed(newElement, assocDescription, clonedElement);
                        }
                    }
                  }
            }
            return newElement;
        }
        finally
        {
            step.stopTimedStep("RepositoryCache.copyInstance",null /*CWETInterface*/);
        }
    }

    /**
     * This method creates a new instance from the SAC version
     * of the given data element
     */
    CacheElement copySACVersion(DataElement obj )
     throws ReposServiceException
    {
        CWTimedStep step = CWTimedStep.instance();
        // This is recorded under the same step name as copyInstance, so its time is counted with
        // the copies. The stop call below must use the same name.
        step.startTimedStep("RepositoryCache.copyInstance");

        try
        {
            CacheElement newElement = null;
            DataElement de = null;

            de = obj.copySACVersion();
            newElement = new CacheElement(this, de);

            if (newElement != null)
            {
                getCacheTransactionService().addCreatedElement(newElement.getDataElementDescriptor());
                addToCache(newElement);
            }

            return newElement;
        }
        finally
        {
            step.stopTimedStep("RepositoryCache.copyInstance",null /*CWETInterface*/);
        }

    }

    /**
     * Locks an element; returns 0 when nothing was locked, 2 when the lock was taken
     */
    int lock(CacheElement obj)
    throws ReposServiceException, DataElementDeletedException, DataElementConsolidateException, DanglingReferenceException
    {
        // if the element is not a persistant element then we return without complaining
        if (isElementOnPersistantStore(obj.getDataElementDescriptor()) == false) return 0;

        // first we run the pre lock check
        int actionResult = notifyOnAction(obj.getDataElementDescriptor(), "PRE_LOCK");
        // PRE_LOCK listeners can veto by returning 0. Nothing is consolidated or locked then.
        if (actionResult == 0)
        {
            return 0;
        }

        // Uses opType 2 with consolidate false and lock true. consolidate uses the same opType
        // with consolidate true.
        consolidateCheck(obj /*cachedObject*/,
                         2 /*opType*/,
                         false /*checkAccess*/,
                         false /*consolidate*/,
                         true /*lock*/);

        return 2;
    }

    void consolidate(CacheElement obj, boolean bLock)
     throws ReposServiceException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.consolidate");

        try
        {
            consolidateCheck( obj /*cachedObject*/,
                    2 /*opType*/,
                    false /*checkAccess*/,
                    true /*consolidate*/,
                    bLock);


        }
        catch (DataElementQueryException e)
        {
            // The failure is rethrown as RSJOL_FAILED_TO_CONSOLIDATE_DE, with the element id as
            // its only parameter.
            String params[] = new String [1];
            params[0] = obj.getId().toString();

              throw new ReposServiceException(obj, IReposException.RSJOL_FAILED_TO_CONSOLIDATE_DE, params);

         }
        finally
        {
            step.stopTimedStep("RepositoryCache.consolidate",null /*CWETInterface*/);
        }
    }

    void consolidateWithLock(CacheElement obj)
     throws ReposServiceException
    {
        consolidate(obj, true);
    }

     public void consolidateWithChildren(CacheElement obj)
        throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Same call as consolidateWithOwnedChildren: owned children with no depth limit.
        consolidateWithChildren(obj, true, false);
    }

    /**
     * Consolidates an element and its children without a depth limit
     * @param bOwnership true to follow owning associations, false to follow aggregations
     */
    private void consolidateWithChildren(CacheElement obj,  boolean bOwnership, boolean bAllTopLevels)
        throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // depth -1: no limit
        // depth 0: no recursion
        // depth 1: one level of recursion
        // depth 2: two levels of recursion
        consolidateWithChildren(obj, bOwnership, bAllTopLevels, -1);
    }

    private void consolidateWithChildren(CacheElement obj,  boolean bOwnership, boolean bAllTopLevels, int depth)
     throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.consolidateWithChildren");

        try
        {
            // The element is validated before anything is read or changed.
            validateCacheOperation(obj.getDataElementDescriptor());            // find the object

            obj.getMetaDataElement(); // this should get retrieved while you have the de loaded.

            // First consolidate the current object
            DataElementDescriptorList lisNotifyUpdated = new DataElementDescriptorList();
            CacheElementList lisNotifyDeleted = new CacheElementList();

            // only consolidate if the object is on the persistant store
            try
            {
                // A non-persistent element is not consolidated itself, but the walk over its
                // children below still runs.
                if (isElementOnPersistantStore(obj.getDataElementDescriptor()))
                {
                    obj.getDataElement().consolidate();
                    lisNotifyUpdated.addElement(obj.getDataElementDescriptor());
                }
            }

            catch(DataElementQueryException e)
            {
                // A deleted or dangling element is reported to listeners as deleted at once and
                // the exception is rethrown. Its children are then not walked and nothing else is
                // broadcast.
                if( (e instanceof DataElementDeletedException) || (e instanceof DanglingReferenceException) )
                {
                    lisNotifyDeleted.addElement(obj);
                    notifyOnConsolidation( null /*lisNotifyCreated*/,
                                         null /*lisNotifyUpdated*/,
                                         lisNotifyDeleted);
                    throw e;
                }

                // A consolidate failure is swallowed: the element is still reported as updated and
                // its children are still consolidated. Any other DataElementQueryException is
                // swallowed with no notification.
                if( e instanceof DataElementConsolidateException)
                {
                lisNotifyUpdated.addElement(obj.getDataElementDescriptor());
                }
            }

            // Now consolidate all the top level objects in containment
            DataElementDescriptorList lisNotifyCreated = new DataElementDescriptorList();

            if (bOwnership)
            {

                consolidateOwnedChildren(obj, bAllTopLevels, lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted,depth);
            }
            else
            {
                consolidateAggregatedChildren(obj, bAllTopLevels, lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted,depth);
            }

            // now broadcast the results
            if ((lisNotifyCreated.size() != 0)
                || (lisNotifyUpdated.size() != 0)
                || (lisNotifyDeleted.size() != 0))
            {
                notifyOnConsolidation(lisNotifyCreated, lisNotifyUpdated,lisNotifyDeleted);
            }
        }
        finally
        {
            step.stopTimedStep("RepositoryCache.consolidateWithChildren", null /*CWETInterface*/);
        }

    }

     public void consolidateWithOwnedChildren(CacheElement obj)
     throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        consolidateWithChildren(obj, true, false);
    }

    /*
     *  A depth of -1 consolidates without limit, depth=0
     *  only consolidates the object itself
     */
     public void consolidateWithAggregatedChildren(CacheElement obj,  int depth)
    throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Follows aggregations only. Depth 0 consolidates just the element, and -1 has no limit.
        consolidateWithChildren(obj, false, false, depth);
    }

    /**
    * Consolidate the element with all its aggregated children
     * @param obj
     */
     public void consolidateWithAggregatedChildren(CacheElement obj)
     throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        consolidateWithAggregatedChildren(obj, -1);

    }

     public void consolidateWithAssociations(CacheElement obj)
     throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Takes the aggregated path with bAllTopLevels set. The top element follows all its
        // non-system references, and deeper levels follow only STRONG aggregations.
        consolidateWithChildren(obj, false, true);
    }

    /**
     * Consolidates the elements at the other end of an association,
     * optionally with their owned and/or aggregated children
     */
    public void consolidateAssociation(CacheElement obj, AssociationDescription assoc,
                                        boolean bOwned, boolean bAggregated)
    throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
        // Non-persistent elements return silently without walking the association.
        if (isElementOnPersistantStore(obj.getDataElementDescriptor()) == false) return;

        DataElementDescriptorList lisNotifyCreated = null;
        DataElementDescriptorList lisNotifyUpdated = null;
        CacheElementList lisNotifyDeleted = null;
        lisNotifyCreated = new DataElementDescriptorList();
        lisNotifyUpdated = new DataElementDescriptorList();
        lisNotifyDeleted = new CacheElementList();


        CacheElementList ceList = walkAssociation(obj,
                                        assoc,
                                        null /*DataElementSolveSpec dess*/,
                                        null /*mdesc*/,
                                        null /*state*/,
                                        true /*bRefresh*/,
                                        lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted);

        int nCount = 0;
        for(; nCount < ceList.size(); nCount++)
        {
            obj = ceList.elementAt(nCount);

            if (isElementOnPersistantStore(obj.getDataElementDescriptor()) == true)
            {
                // With both flags set, the element is walked twice, once per kind, and each pass
                // broadcasts its own notification.
                if (bOwned)
                {
                    consolidateWithChildren(obj, true /*bOwnership*/, false /*bAllTopLevels*/);
                }

                if (bAggregated)
                {
                    consolidateWithChildren(obj, false /*bOwnership*/, false /*bAllTopLevels*/);
                }
            }
        }
    }

    private void consolidateOwnedChildren(CacheElement obj,
                                 boolean bAllTopLevels,
                                 DataElementDescriptorList lisNotifyCreated,
                                 DataElementDescriptorList lisNotifyUpdated,
                                 CacheElementList lisNotifyDeleted)
    throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
        consolidateOwnedChildren(obj, bAllTopLevels, lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted, -1);
    }

    /**
     * Walks the owning associations recursively, stopping when the depth reaches 0
     */
    private void consolidateOwnedChildren(CacheElement obj,
                                 boolean bAllTopLevels,
                                 DataElementDescriptorList lisNotifyCreated,
                                 DataElementDescriptorList lisNotifyUpdated,
                                 CacheElementList lisNotifyDeleted,
                                 int depth)
    throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
        // Post-decrement compares the old value. Depth 0 stops here. Depth 1 walks this element's
        // associations, and its children are called with 0 and stop at once. Depth -1 becomes -2,
        // -3 and so on, never reaches 0, and so gives no limit.
        if (depth-- == 0) return;

        CacheElementList deList = null;
        AssociationDescriptionList owningAssociations = obj.getMetaDataElement().getOwningAssociations();

        Enumeration e = owningAssociations.elements();

        while (e.hasMoreElements())
        {
            AssociationDescription assoc = (AssociationDescription) e.nextElement();

            // System associations are never followed.
            if (assoc.getDetails().isSystemAssociation()) continue;

        getConnection().getMetaDataElement(assoc.getElementOtherEnd());

            deList = walkAssociation(obj, assoc, null /*DataElementSolveSpec dess*/, null /*mdesc*/, null /*state*/, true /*bRefresh*/, lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted);

            for (int nCount = 0; nCount < deList.size(); nCount++)
            {
                consolidateOwnedChildren(deList.elementAt(nCount),
                                         false,
                                         lisNotifyCreated,
                                         lisNotifyUpdated,
                                         lisNotifyDeleted,
                                         depth);
            }
        }
    }

    private void consolidateAggregatedChildren(CacheElement obj,
                                         boolean bAllTopLevels,
                                         DataElementDescriptorList lisNotifyCreated,
                                         DataElementDescriptorList lisNotifyUpdated,
                                         CacheElementList lisNotifyDeleted)
    throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
        consolidateAggregatedChildren(obj, bAllTopLevels, lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted, -1);
    }

    /**
     * Walks the strong aggregations (all references when bAllTopLevels is set)
     * recursively, stopping when the depth reaches 0
     */
    private void consolidateAggregatedChildren(CacheElement obj,
                                         boolean bAllTopLevels,
                                         DataElementDescriptorList lisNotifyCreated,
                                         DataElementDescriptorList lisNotifyUpdated,
                                         CacheElementList lisNotifyDeleted,
                                         int depth)
    throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
       // Same depth rule as in consolidateOwnedChildren. Depth 2 walks this element and its
       // children, the grandchildren get 0 and return, and -1 never stops.
       if (depth-- == 0) return;

     CacheElementList deList = null;

        AssociationDescriptionList associations = (obj.getMetaDataElement()).getAllReferencedElements();

        Enumeration e = associations.elements();

        while (e.hasMoreElements())
        {
            AssociationDescription assoc = (AssociationDescription) e.nextElement();
            // Only the top call can follow every referenced association, because recursive calls
            // pass false. Deeper levels keep only STRONG aggregations, and a null aggregation type
            // counts as not STRONG.
            if ((bAllTopLevels == false) && ("STRONG".equals(assoc.getEndDetails().getAggregationType()) == false)) continue;

            // System associations are skipped even when bAllTopLevels is set.
            if (assoc.getDetails().isSystemAssociation()) continue;

            getConnection().getMetaDataElement(assoc.getElementOtherEnd());

                deList = walkAssociation(obj, assoc, null /*DataElementSolveSpec dess*/, null /*mdesc*/, null /*state*/, true /*bRefresh*/, lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted);

            for (int nCount = 0; nCount < deList.size(); nCount++)
            {
                consolidateAggregatedChildren(deList.elementAt(nCount),
                                         false,
                                         lisNotifyCreated,
                                         lisNotifyUpdated,
                                         lisNotifyDeleted,
                                         depth);
            }
        }

    }

    void checkin(CacheElement ce)
     throws ReposServiceException, RepositoryVersionException
    {
        checkin(ce, null);
    }

    /**
     * Checkin an element
     * @param ce
     * @throws ReposServiceException
     */
    void checkin(CacheElement ce, String branchName)
    throws ReposServiceException, RepositoryVersionException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.checkin");

        try
        {
            validateCacheOperation(ce.getDataElementDescriptor());

            // we cannot checkin transient elements that are NOT diagrams
            if ((isDiagram(ce) == false) &&
                (isTransient(ce.getDataElementDescriptor()) == true) ||
                (isElementOnPersistantStore(ce.getDataElementDescriptor()) == false))
            {
                String params[] = new String [1];

                params[0] = ce.getId().toString();

                throw new ReposServiceException(ce, IReposException.RSJOL_TRANSIENT_OBJECT, params);
            }

            consolidateCheckAccessRights(ce, 4);

            // The return value is ignored here, unlike PRE_LOCK in lock, where 0 aborts.
            notifyOnAction(ce.getDataElementDescriptor(), "CHECKIN");


                ce.getDataElement().checkin(branchName);


            // A secondary access element gets its status flag set on its cached owner instead.
            // Other elements get the flag only when versionable.
            if (ce.isSecondaryAccessElement() == true)
            {
                CacheElement ceOwner = getCachedOwner(ce);
                m_dataElementStatusStore.setFlag(ceOwner.getDataElementDescriptor(), 4);
            }
            else if (ce.getDataElement().isVersionable() == true)
            {
                m_dataElementStatusStore.setFlag(ce.getDataElementDescriptor(), 4);
            }
        }
        finally
        {
            step.stopTimedStep("RepositoryCache.checkin",null /*CWETInterface*/);
        }
    }

    public void checkout(CacheElement ce, boolean withLock)
     throws ReposServiceException
    {
        // Checks out with empty notes and an empty label.
        checkout(ce, withLock, "", "");
    }

    /**
     * Checkout an element
     * @param obj
     * @throws ReposServiceException
     */
    public void checkout(CacheElement obj, boolean withLock, String strNotes, String strLabel)
     throws ReposServiceException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.checkout");

        try
        {
            validateCacheOperation(obj.getDataElementDescriptor());

            // we cannot checkout transient elements that are NOT diagrams
            if ((isDiagram(obj) == false) &&
                (isTransient(obj.getDataElementDescriptor()) == true) ||
                (isElementOnPersistantStore(obj.getDataElementDescriptor()) == false))
            {
                String params[] = new String [1];

                params[0] = obj.getId().toString();

                throw new ReposServiceException(obj, IReposException.RSJOL_TRANSIENT_OBJECT, params);
            }

            consolidateCheckAccessRights(obj, 5);

            notifyOnAction(obj.getDataElementDescriptor(), "CHECKOUT");

            obj.getDataElement().checkout(withLock,strNotes,strLabel);

            // Flag 8 goes to the owner of a secondary access element, but the lock flag 2 below
            // always goes to the element itself.
            if (obj.isSecondaryAccessElement() == true)
            {
                CacheElement ceOwner = getCachedOwner(obj);
                m_dataElementStatusStore.setFlag(ceOwner.getDataElementDescriptor(), 8);
            }
            else
            {
                m_dataElementStatusStore.setFlag(obj.getDataElementDescriptor(), 8);
            }

            if (withLock == true)
            {
                m_dataElementStatusStore.setFlag(obj.getDataElementDescriptor(), 2);
            }
        }
        finally
        {
            step.stopTimedStep("RepositoryCache.checkout",null /*CWETInterface*/);
        }
    }

    /**
     * Undo checkout on an element
     * @param ce
     * @throws ReposServiceException
     */
    public void undoCheckout(CacheElement ce)
     throws ReposServiceException
    {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.undoCheckout");

        try
        {
            validateCacheOperation(ce.getDataElementDescriptor());

            // we cannot undoCheckout transient elements that are NOT diagrams
            if ((isDiagram(ce) == false) &&
                (isTransient(ce.getDataElementDescriptor()) == true) ||
                (isElementOnPersistantStore(ce.getDataElementDescriptor()) == false))
            {
                String params[] = new String [1];

                params[0] = ce.getId().toString();

                throw new ReposServiceException(ce, IReposException.RSJOL_TRANSIENT_OBJECT, params);
            }

            consolidateCheckAccessRights(ce, 5);

            notifyOnAction(ce.getDataElementDescriptor(), "UNDO_CHECKOUT");


                ce.getDataElement().undoCheckout();

            // Unlike checkin, flag 4 is set here whether or not the element is versionable.
            if (ce.isSecondaryAccessElement() == true)
            {
                CacheElement ceOwner = getCachedOwner(ce);
                m_dataElementStatusStore.setFlag(ceOwner.getDataElementDescriptor(), 4);
            }
            else
            {
                m_dataElementStatusStore.setFlag(ce.getDataElementDescriptor(), 4);
            }
        }
        finally
        {
            step.stopTimedStep("RepositoryCache.undoCheckout",null /*CWETInterface*/);
        }
    }

    /**
     * Flags an element as modified and notifies the listeners
     */
    void markModified(CacheElement obj)
    throws ReposServiceException
    {
        validateCacheOperation(obj.getDataElementDescriptor());

        // The modified flag is set before the property write, so it stays set even if that write
        // does not happen.
        m_dataElementStatusStore.setFlag(obj.getDataElementDescriptor(),  1);


        // The property is written only when this switch is on. An element without
        // NUMBER_OF_TIMES_MODIFIED raises PropertyNameException, which is ignored, and listeners
        // are still notified.
        if (m_markModifyRequired == true)
        {
            // We set the property to the element's NOTM
            GID notm = obj.getDataElement().getNOTM();

            try
            {
                obj.setPropertyGID("NUMBER_OF_TIMES_MODIFIED", notm);
            }
            catch (PropertyNameException p)
            {
            }
        }

        notifyOnMarkModified(obj);
    }

    void breakNamedAssociation(CacheElement repositoryInstance, String associationRoleName, CacheElement otherEndElement)
    throws ReposServiceException
    {
        AssociationDescription assoc = new AssociationDescription(repositoryInstance.getMetaDataElement(), associationRoleName, otherEndElement.getMetaDataElement().getMetaDataElementDescriptor(), false );
        breakNamedAssociation(repositoryInstance, assoc, otherEndElement);

    }

    /**
     * Breaks the association between two elements and updates the cache
     */
    void breakNamedAssociation(CacheElement repositoryInstance, AssociationDescription assoc, CacheElement otherEndElement)
    throws ReposServiceException
    {
        validateCacheOperation(repositoryInstance.getDataElementDescriptor());
        validateCacheOperation(otherEndElement.getDataElementDescriptor());

        assoc.setFriendlyNameAssociation();

        assoc.getEndDetails();

        // Runs before the break. A non-transferable association throws with nothing changed. When
        // children must be deleted, the other end is deleted before breakAssociation is called.
        preBreakAssociation(assoc, otherEndElement);


            repositoryInstance.getDataElement().breakAssociation(assoc, otherEndElement.getDataElement());


        postBreakAssociation(repositoryInstance, assoc, otherEndElement);
    }

    private void preBreakAssociation(AssociationDescription assoc, CacheElement otherEndElement)
    throws ReposServiceException
    {

        AssociationEndDetails assocDetails = assoc.getEndDetails();
        // Transferable associations pass with nothing to do.
        if (assocDetails.isTransferable() == true)
        {
        }
        else // Cannot disassociate a non transferable assoc.
        {
            String params[] = new String [2];
            params[0] = assoc.getName();
            params[1] = otherEndElement.getId().toString();
            throw new ReposServiceException(this, IReposException.RSJOL_NON_TRANSFERABLE_ASSOC, params);
        }

        AssociationEndDetails assocEnd = assoc.getEndDetails();

        if (assocEnd.requiresDeleteOfChildrenOnBreakAssociation() == true)
        {
            // Since the element will be deleted all the cache references will
            // be made stale, so no point updating them all.
            // just delete this element and leave the cache to handle this
            deleteElement(otherEndElement);
        }

    }

    /**
     * This method does any post processing necessary to update the state of the cache
     *
     * @param repositoryInstance
     * @param assocDetails
     * @param otherEndElement
     * @throws ReposServiceException
     */
    private void postBreakAssociation(CacheElement repositoryInstance,
                                      AssociationDescription assocDetails,
                                      CacheElement otherEndElement)
     throws ReposServiceException
    {
        MetaDataElement mde = repositoryInstance.getMetaDataElement();
        otherEndElement.getMetaDataElement();

        // Cached association instances are adjusted only in mode 1. Otherwise only the data
        // element is changed.
        if (isInMode(1) == true)
        {
            assocDetails.getDetails().getLogical().getThatEnd();

            if (assocDetails.getDetails().isOneToOneAssociation() == true)
            {
                // nothing to do in 1 to 1, but it cannot go the else
                // since it also matches is a foreign key end above
            }
            else if (mde.isForeignKeyEnd(assocDetails) == false)
            {
                // This element is not the foreign key end, so the instance is removed from its own
                // side.
                repositoryInstance.removeAssociationInstance(assocDetails, otherEndElement);
            }
            else
            {
                // the foreign key end is broken, so the association instance
                // is removed from the other end
                AssociationDescription assocDetlsOtherEnd = assocDetails.reverse();
                otherEndElement.removeAssociationInstance(assocDetlsOtherEnd, repositoryInstance);
            }
        }
    }

}
