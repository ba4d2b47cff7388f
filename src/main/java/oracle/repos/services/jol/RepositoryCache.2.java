package oracle.repos.services.jol;
import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.DataElementQueryException;
import oracle.repos.services.connection.DataElementStatusStore;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.AssociationEndDetails;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.DataListener;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

/**
 * Cache of data elements wrapped as CacheElements. Elements are created here, associations are
 * walked from the cache or the repository, and created, updated and deleted elements are written
 * through to the repository.
 */
class RepositoryCache implements DataListener, RepositoryQueryObject.IRepositoryQueryObjectListener
{
    /**
     * Starts as null and is dereferenced by walkAssociation and writeThroughElements, so it must
     * be set before either runs.
     */
    private CacheList m_hashElements = null;
    /**
     * Holds per-element status flags. createElement sets them, and writeThroughElements resets or
     * removes them once an element is written.
     */
    private DataElementStatusStore m_dataElementStatusStore = new DataElementStatusStore(null);
    
    
    public void openActivity() throws ReposServiceException
    {
        // The step is stopped in finally so timing closes even when the activity call throws. The
        // start and stop names must match.
        CWTimedStep cwts = CWTimedStep.instance();
        cwts.startTimedStep("RepositoryCache.openActivity");

        try
        {
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Opening activity");
            
            getCacheTransactionService().openActivity();
        }
        finally
        {
            cwts.stopTimedStep("RepositoryCache.openActivity", null);
        }
    }
    int closeActivity(boolean bShowProgress) throws ReposServiceException
    {
        CWTimedStep cwts = CWTimedStep.instance();
        cwts.startTimedStep("RepositoryCache.closeActivity");

        try
        {
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Closing activity");
            
            // This differs from flush only in the second writeThrough argument. The return value
            // is always 0.
            writeThrough(bShowProgress, false);
            return 0;
        }
        finally
        {
            cwts.stopTimedStep("RepositoryCache.closeActivity", null);
        }
    }
    void abortActivity() throws ReposServiceException
    {
        CWTimedStep cwts = CWTimedStep.instance();
        cwts.startTimedStep("RepositoryCache.abortActivity");

        try
        {
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Aborting activity");
            
            getCacheTransactionService().abortActivity();
        }
        finally
        {
            cwts.stopTimedStep("RepositoryCache.abortActivity", null);
        }
    }
    CacheElement createSAC(
        MetaDataElement mde,
        CacheElement parentPAC
        ) throws ReposServiceException
    {
        CWTimedStep cwts = CWTimedStep.instance();
        cwts.startTimedStep("RepositoryCache.createSAC");

        try
        {
            // The consolidate check is skipped in mode 8. parentPAC must be non-null, because it
            // is dereferenced below in every mode.
            if (!isInMode(8))
                consolidateCheck(parentPAC, 1);

            CacheElement ce = createElement(mde);
            
            int result = notifyOnAction(ce.getDataElementDescriptor(), "CHILD_CREATION", parentPAC.getDataElementDescriptor());
            
            // Callers get null when the notification returns 0, and the association to the parent
            // is then not made.
            if (result == 0)
                return null;
            
            getCacheTransactionService().addCreatedElement(ce.getDataElementDescriptor());
    
            if (CWLog.TRACE_LEVEL_4 && ce != null)
                CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Added new " + ce + " to cache");
    
            //associate element to parent
            
            Enumeration e = mde.getOwnerAssociations().elements ();
            
            // Only the first owner association whose other end is the parent's type or a supertype
            // is used. If none match, the element is returned without a parent association.
            while (e.hasMoreElements ())
            {
                AssociationDescription assoc = (AssociationDescription) e.nextElement();
                
                MetaDataElement theme = getConnection().getMetaDataElement(assoc.getElementOtherEnd());
                
                //only associate to parent if there is a valid association between the new element and its parent
                
                if (parentPAC.getMetaDataElement().isTypeOrSuperType(theme.getName()))
                {
                    associateNamed(ce, assoc, parentPAC);
                    break;
                }
                    
            }
            
            return ce;
        }
        finally
        {
            cwts.stopTimedStep("RepositoryCache.createSAC", null);
        }
    }
    
    /**
     * Looks up the type by product and type name, then creates it under the parent as the
     * MetaDataElement overload does.
     */
    CacheElement createSAC(
        String strProductName,
        String strSACTypeName,
        CacheElement parentPAC
        ) throws ReposServiceException
    {
        MetaDataElement mde = 
            getConnection().getMetaDataElement(strProductName, strSACTypeName);

        return createSAC(mde, parentPAC);
    }


    CacheElement createPAC(
        MetaDataElement mde,
        CacheElement ceContainer
        ) throws ReposServiceException
    {
        CWTimedStep cwts = CWTimedStep.instance();
        cwts.startTimedStep("RepositoryCache.createPAC");

        try
        {
            if (!isInMode(8))
                consolidateCheck(ceContainer, 1);

            CacheElement ce = createElement(mde);
    
            // This replaces any default container that createElement set from the active
            // application system.
            ce.setContainer(ceContainer);
    
            return ce;
        }
        finally
        {
            cwts.stopTimedStep("RepositoryCache.createPAC", null);
        }
    }
    CacheElement createPAC(
        String strProductName,
        String strPACTypeName,
        CacheElement ceContainer
        ) throws ReposServiceException
    {
        MetaDataElement mde = getConnection().getMetaDataElement(strPACTypeName);
        return createPAC(mde, ceContainer);
    }


    CacheElement createContainer(
        MetaDataElement mde,
        CacheElement ceContainer
        ) throws ReposServiceException
    {
        if (!isInMode(8))
            consolidateCheck(ceContainer, 1);

        CacheElement ce = createElement(mde);

        ce.setContainer(ceContainer);

        return ce;
    }
    CacheElement createContainer(
        String strProductName,
        String strContainerTypeName,
        CacheElement ceContainer
        ) throws ReposServiceException
    {
        MetaDataElement mde = 
            getConnection().getMetaDataElement(strProductName, strContainerTypeName);

        return createContainer(mde, ceContainer);
    }


    CacheElement createElement(MetaDataElement mde) throws ReposServiceException
    {
        CWTimedStep cwts = CWTimedStep.instance();
        cwts.startTimedStep("RepositoryCache.createElement");

        try
        {
            DataElement de = mde.createInstance();
    
            // non-versionable primary elements get one status flag, all
            // others get the other
    
            if (!de.isVersionable() && de.isPrimary())
                m_dataElementStatusStore.setFlag(de, 32);
            else
                m_dataElementStatusStore.setFlag(de, 16);
    
            //add element to hash
    
            addToCache(de);
    
            CacheElement ce = new CacheElement(this, de);
    
            //set any properties with a default value defined.
            de.setDefaultProperties();
    
            getCacheTransactionService().addCreatedElement(ce.getDataElementDescriptor());
    
            if (CWLog.TRACE_LEVEL_4 && ce != null)
                CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Added new " + de + " to cache");
    
            // use the active application system, if any, as the default container
            if (getConnection().getActiveApplicationSystem() != null)
                de.setContainer(getConnection().getActiveApplicationSystem().getId());
            
            return ce;
        }
        finally
        {
            cwts.stopTimedStep("RepositoryCache.createElement", null);
        }
    }

    CacheElement createElement(String strElementType) throws ReposServiceException
    {
        MetaDataElement mde = getConnection().getMetaDataElement(strElementType);
        return createElement(mde);
    }

    /**
     * Walks from the foreign key end of the specified association to the specified
     * cache element.  If more than one element can be walked to an exception will
     * be thrown.
     **/
    CacheElement walkFromForeignKeyEnd(
        CacheElement ce, 
        String strForeignKeyName) throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        PropertyDefinition propDef = ce.getMetaDataElement().getPropertyDefinition(strForeignKeyName);
        
        return walkFromForeignKeyEnd(ce, propDef);
    }
    
    /**
     * Walks from the foreign key end of the specified association to the specified
     * cache element.  If more than one element can be walked to an exception will
     * be thrown.
     **/
    CacheElement walkFromForeignKeyEnd(
        CacheElement ce, 
        PropertyDefinition propDefForeignKey) throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        String strForeignKeyName = propDefForeignKey.getName();
        
        CacheElementList lisCEs = null;
        
        if (propDefForeignKey.isArcDescriptorProperty())
        {
            lisCEs = walkArc(ce, propDefForeignKey);
        }
        else
        {
            // The description is built from the foreign key property and the element type it
            // references, then marked as a foreign key association before walking.
            AssociationDescription assoc = new AssociationDescription(
                getConnection(), 
                ce.getMetaDataElement().getMetaDataElementDescriptor(), 
                strForeignKeyName, 
                propDefForeignKey.getReferenceElementDescriptor());
                
            assoc.setForeignKeyAssociation();
    
            
            lisCEs = walkAssociation(ce, assoc);
        }
        
        // walkAssociation never returns null, so the null case can only come from walkArc. For
        // example, 0 elements returns null, 1 returns that element, and 2 or more throws.
        if (lisCEs == null || lisCEs.size() > 1)
        {
            String[] params = new String[1];
            params[0] = strForeignKeyName;
            
            throw new ReposServiceException(ce, IReposException.RSJOL_NOT_FOREIGN_KEY_END, params);
        }
        
        if (lisCEs.size() == 1)
            return lisCEs.elementAt(0);
        else
            return null;
    }
    
    CacheElementList walkNamedAssociation(
        CacheElement ce, 
        AssociationDescription assoc) throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        return walkNamedAssociation(ce, assoc, null, null, null);
    }

    CacheElementList walkNamedAssociation(
        CacheElement ce, 
        AssociationDescription assoc, 
        String[] arrPropertyNames,
        Operator[] arrOperators, 
        Object[] arrPropValues) throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // This changes the caller's AssociationDescription itself, not a copy made here.
        assoc.setFriendlyNameAssociation();

        return walkAssociation(ce, assoc, arrPropertyNames, arrOperators, arrPropValues);
    }
    
    CacheElementList walkAssociation(
        CacheElement ce, 
        AssociationDescription assoc,
        String[] arrPropertyNames,
        Operator[] arrOperators, 
        Object[] arrPropValues) throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        return walkAssociation(ce, assoc, arrPropertyNames, arrOperators, arrPropValues, false, null, null, null);
    }
    
    CacheElementList walkAssociation(
        CacheElement ce, 
        AssociationDescription assoc,
        String[] arrPropertyNames,
        Operator[] arrOperators, 
        Object[] arrPropValues,
        boolean bForceConsolidate,
        DataElementDescriptorList lisNotifyCreated, 
        DataElementDescriptorList lisNotifyUpdated,
        CacheElementList lisNotifyDeleted
        ) throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        CWTimedStep cwts = CWTimedStep.instance();
        cwts.startTimedStep("RepositoryCache.walkAssociation");

        try
        {
            CacheElementList lisObjects = null;
            CacheElementList lisCurrentObjects = null;
            
            AssociationEndDetails assocDtls = assoc.getEndDetails();
            MetaDataElement mde = getConnection().getMetaDataElement(assoc.getFirstElement ());
            
            MetaDataElement mdeOtherEnd = 
                getConnection().getMetaDataElement(assoc.getElementOtherEnd());
    
            
            //if this is not an association using a foreign key then walk from the other end
            //to find the associated objects.
            
            if (!mde.isForeignKeyEnd(assoc))
            {
                if (CWLog.TRACE_LEVEL_5)
                    CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "Walking association from 'many' end of " + assoc);
                        
                //only use the cached association instances when the maximum
                //cardinality is not 1
                
                if (isInMode(1) && assocDtls.getMaximumCardinality() != 1)
                {
                    //check if walking in the cache otherwise if not in the cache
                    //walk the association on the repository side.
                    
                    lisCurrentObjects = ce.getAssociationInstances(assoc);
                
                    // With bForceConsolidate the cached list is bypassed so that the repository
                    // result can be compared against it below.
                    if (lisCurrentObjects != null && !bForceConsolidate)
                    {
                        lisObjects = filterElements(lisCurrentObjects, arrPropertyNames, arrOperators, arrPropValues);
                        
                        // Sorting happens only for two or more elements, using the ordering
                        // properties of the other end.
                        if (lisObjects.size() > 1)
                        {
                            AssociationEndDetails assocOtherEnd = assoc.getOtherEndDetails();
                            PropertyDefinitionList ordering = assocOtherEnd.getOrderingProperties();
                            
                            if (ordering.size() > 0)
                                CacheSort.sortList(this, lisObjects, ordering, true);
                        }
                        
                        if (!bForceConsolidate)
                            return lisObjects;
                    }
                }
                
                //if element is transient then don't walk the association in
                //the back end
                
                if (!isTransient(ce.getDataElementDescriptor()))
                {
                    DataElementList lisDEs = ce.getDataElement().walkAssociation(assoc, arrPropertyNames, arrOperators, arrPropValues);
                    
                    // The notify lists are dereferenced only on this path. A caller passing
                    // bForceConsolidate as true must supply all three non-null; the shorter
                    // overloads pass false with nulls.
                    if (bForceConsolidate && lisDEs != null)
                    {
                        for (int nCount = 0; nCount < lisDEs.size(); nCount++)
                        {
                            // This must run before the addToCache loop below. Once the walked
                            // elements are added, isCached is true for all of them and no
                            // creations would be reported.
                            if (!isCached(lisDEs.elementAt(nCount).getDataElementDescriptor()))
                                lisNotifyCreated.addElement(lisDEs.elementAt(nCount).getDataElementDescriptor());
                        }
                        
                        if (lisCurrentObjects != null)
                        {
                            for (int nCount = 0; nCount < lisCurrentObjects.size(); nCount++)
                            {
                                CacheElement ceCurr = lisCurrentObjects.elementAt(nCount);
                                
                                int nIndex = lisDEs.indexOf(ceCurr.getDataElement());
                                
                                if (nIndex > -1)
                                {
                                    GID gidNotm1 = lisDEs.elementAt(nIndex).getNOTM();
                                    GID gidNotm2 = ceCurr.getNOTM();
                                    
                                    // A cached element with no NOTM is always reported as updated.
                                    // Otherwise it is reported only when the repository NOTM is
                                    // greater, and identical GID objects skip the comparison.
                                    if (gidNotm2 == null ||
                                        (gidNotm1 != gidNotm2 && gidNotm1.greaterThan(gidNotm2)))
                                    {
                                        lisNotifyUpdated.addElement(ceCurr.getDataElementDescriptor());
                                    }
                                }
                                else if (!isTransient(ceCurr.getDataElementDescriptor()) && isElementOnPersistantStore(ceCurr.getDataElementDescriptor()))
                                {
                                    // A cached element that the repository walk no longer returns,
                                    // but that is stored persistently and is not transient, is
                                    // reported deleted and dropped from the cache list.
                                    lisNotifyDeleted.addElement(ceCurr);
                                    getCacheList().removeElement(ceCurr.getDataElementDescriptor());
                                }
                            }
                        }
                    }
    
                    lisObjects = ListHelper.getCacheElements(this, lisDEs);
                }
                
                //add the walked elements to the cache
                
                if (lisObjects != null)
                {
                    for (Enumeration e = lisObjects.elements (); e.hasMoreElements ();)
                    {
                        CacheElement ceNext = (CacheElement) e.nextElement ();
                        addToCache(ceNext);
                    }
                }
                
                //re-read the associated elements from the cache so that newly
                //cached elements are included
                
                lisObjects = m_hashElements.getCacheElementsAssociatedToInCache(mdeOtherEnd, assoc, ce);
                
                lisObjects = filterElements(lisObjects, arrPropertyNames, arrOperators, arrPropValues);
            }
            else    //walk from the 'one' end of the association.
            {
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Walking association from 'one' end of " + assoc);
                
                //if no instances found then walk the association.
                
                lisObjects = m_hashElements.getCacheElementsAssociatedToInCache(mdeOtherEnd, assoc, ce);
                
                //if element is transient then don't walk the association in
                //the back end.
                
                if ((lisObjects == null || lisObjects.size() == 0) && !isTransient(ce.getDataElementDescriptor()))
                {
                    DataElementList lisDEs = ce.getDataElement().walkAssociation(assoc, arrPropertyNames, arrOperators, arrPropValues);
    
                    lisObjects = ListHelper.getCacheElements(this, lisDEs);
                
                    if (lisObjects != null)
                    {
                        for (Enumeration e = lisObjects.elements (); e.hasMoreElements ();)
                        {
                            CacheElement ceNext = (CacheElement) e.nextElement ();
                            addToCache(ceNext);
                        }
                    }
                }
    
            }
        
            // The walked list is stored on the element only when no property filter was given. The
            // cached instances read above must then be the full set, or later unfiltered walks
            // served from the cache would return a subset.
            if (!ce.getMetaDataElement().isForeignKeyEnd(assoc) && isInMode(1) && arrPropertyNames == null) 
                ce.createAssociation(assoc, lisObjects);

            // The returned list is never null. It is empty when nothing was found.
            if (lisObjects == null)
                lisObjects = new CacheElementList();
            
            lisObjects = filterElements(lisObjects, arrPropertyNames, arrOperators, arrPropValues);
            
            // Sorting happens only for two or more elements, and only when the other end defines
            // ordering properties.
            if (lisObjects.size() > 1)
            {
                //order the list before returning it
                
                AssociationEndDetails assocOtherEnd = assoc.getOtherEndDetails();
                PropertyDefinitionList ordering = assocOtherEnd.getOrderingProperties();
                
                if (ordering.size() > 0)
                    CacheSort.sortList(this, lisObjects, ordering, true);
            }
            
            return lisObjects;
        }
        finally
        {
            cwts.stopTimedStep("RepositoryCache.walkAssociation", null);
        }
    }
    
    CacheElementList walkAssociation(
        CacheElement ce, 
        AssociationDescription assoc) throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        return walkAssociation(ce, assoc, null, null, null);
    }
    
    void flush(boolean bShowProgress) throws ReposServiceException
    {
        writeThrough(bShowProgress, true);
    }

    /**
     * Re-queries the created and updated data elements from the repository.
     **/
    void consolidateElements(
        DataElementDescriptorList lisCreated, 
        DataElementDescriptorList lisUpdated) throws ReposServiceException
    {
        try
        {
            //collect the created and updated elements to re-query
            
            DataElementDescriptorList lisRequery = new DataElementDescriptorList();
            
            // Either list may be null and is then skipped.
            if (lisCreated != null)
                lisRequery.addElements(lisCreated);
            
            if (lisUpdated != null)
                lisRequery.addElements(lisUpdated);

            //any updated or created elements are re-queried from the
            //repository, one list per element type
            
            Vector vecTypedLists = lisRequery.sortByMetaDataElement();
            
            for (int nCount = 0; nCount < vecTypedLists.size(); nCount++)
            {
                DataElementDescriptorList dedl = 
                    (DataElementDescriptorList)vecTypedLists.elementAt(nCount);
                
                getElements(dedl.elementAt(0).getMetaDataElement(), dedl.createGIDList(), true);
            }
        }
        catch (DataElementQueryException e)
        {
            throw new ReposServiceException(this, IReposException.RSJOL_REQUERY_FAILED, null);
        }
        catch (ReposServiceException e)
        {
            e.addAlert(this, IReposException.RSJOL_REQUERY_FAILED, null);
            throw(e);
        }
        
    }

    /**
     * Writes through elements for an open activity, but does not close the open activity.
     * This method will write through any creates, updates and deletes.
     **/
    void writeThroughElements(
        DataElementDescriptorList lisCreated, 
        DataElementDescriptorList lisUpdated, 
        DataElementDescriptorList lisDeleted) throws ReposServiceException
    {
        CacheTransactionService transaction = getCacheTransactionService();

        if (CWLog.TRACE_LEVEL_2)
        {
            if (lisCreated != null)
                CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "Committing " + lisCreated.size() + " created elements");
            if (lisUpdated != null)
                CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "Committing " + lisUpdated.size() + " updated elements");
            if (lisDeleted != null)
                CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "Committing " + lisDeleted.size() + " deleted elements");
        }
        
        // A null list skips its loop. Creates are written first, then updates, then deletes.
        for (int nCount = 0; lisCreated != null && nCount < lisCreated.size(); nCount++)
        {
            DataElementDescriptor ded = lisCreated.elementAt(nCount);
            
            CacheElement ce = findObjectInCache(ded);
            
            //a created element may no longer be in the cache
            
            if (ce == null)
            {
                if (CWLog.TRACE_LEVEL_2)
                    CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "Missing created element " + ded);
            }
            else if (!isTransient(ce.getDataElementDescriptor()))
            {
                if (CWLog.TRACE_LEVEL_2)
                    CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "Creating " + ce.getMetaDataElement().getName());
                
                ce.getDataElement().create();
                
                //update matching objects in cache
                
                markAsWrittenThrough(ce);
                
                //reset the status flags of the written element
                
                if (m_dataElementStatusStore.contains(ce.getDataElementDescriptor()))
                    m_dataElementStatusStore.resetFlag(ce.getDataElementDescriptor(), 3);
            }
        }
        
        for (int nCount = 0; lisUpdated != null && nCount < lisUpdated.size(); nCount++)
        {
            DataElementDescriptor ded = lisUpdated.elementAt(nCount);
            
            CacheElement ce = m_hashElements.findObjectInCache(ded);
    
            if (ce == null)
            {
                if (CWLog.TRACE_LEVEL_2)
                    CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "Missing updated element " + ded);
            }
            else if (!isTransient(ce.getDataElementDescriptor()))
            {
                ce.getDataElement().update();
                
                //reset the cache element and update matching objects in cache
                
                markAsWrittenThrough(ce);
                
                //reset the status flags of the written element
                
                if (m_dataElementStatusStore.contains(ce.getDataElementDescriptor()))
                    m_dataElementStatusStore.resetFlag(ce.getDataElementDescriptor(), 3);
            }
        }
        
        for (int nCount = 0; lisDeleted != null && nCount < lisDeleted.size(); nCount++)
        {
            DataElementDescriptor ded = lisDeleted.elementAt(nCount);
            
            // Deleted elements are looked up in the transaction's deleted set, not in the element
            // cache.
            CacheElement ce = transaction.getDeletedElement(ded);
            
            if (ce == null)
            {
                if (CWLog.TRACE_LEVEL_2)
                    CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "Missing deleted element " + ded);
            }
            else if (!isTransient(ce.getDataElementDescriptor()))
            {
                ce.getDataElement().delete();
                
                //reset the cache element and update matching objects in cache
                
                markAsWrittenThrough(ce);
                
                //remove the status entry, as the element is deleted
                
                if (m_dataElementStatusStore.contains(ce.getDataElementDescriptor()))
                    m_dataElementStatusStore.remove(ce.getDataElementDescriptor());
            }
        }
    }

}
