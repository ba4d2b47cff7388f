package oracle.repos.services.jol;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.DataElementQueryException;
import oracle.repos.services.connection.DataElementStatusStore;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.AssociationEndDetails;
import oracle.repos.services.data.DataChangeEvent;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.DataListener;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

/**
 *   Maintains an in-memory cache of repository data elements.
 */
class RepositoryCache implements DataListener, RepositoryQueryObject.IRepositoryQueryObjectListener {
	

    /**
     * Created lazily on the first add. Null means nothing has been cached yet.
     */
    private CacheList m_hashElements = null;
    private CacheTransactionService m_transactionService = null;
    /**
     * Created lazily by addInterest and keyed by listener. Adding the same listener again replaces
     * its interest.
     */
    private Hashtable m_hashInterests = null;
    /**
     * Holds per-element flags: 1 for deleted or nullified elements, 64 for elements deleted
     * through a parent.
     */
    private DataElementStatusStore m_dataElementStatusStore = new DataElementStatusStore(null);
    private RepositoryCacheManager m_cacheManager = null; 


    /**
     *   Returns the metadata element definition for this type name and primary property.
     */
    public MetaDataElement getMetaDataElement(String strType,
    		int nPrimaryProperty ) throws ReposServiceException {
        return getConnection().getMetaDataElement(null,strType,nPrimaryProperty);
    }
    
    
    /**
     * Returns 1 when the change was recorded or ignored, and 0 when recording failed. Only events
     * of type 0 on properties other than IRID and IVID are recorded as updates.
     */
    public int onDataChanged( DataChangeEvent dataEvent ) {
        // Capture the updated data elements (apart from IRID and IVID changes)
        // so that we can mark them as updated in our repository cache

        try {
            if (dataEvent.getEventType() == 0
                    && !dataEvent.getPropertyName().equals("IRID")
                    && !dataEvent.getPropertyName().equals("IVID")
                    ) {
                getCacheTransactionService().addUpdatedElement(dataEvent.getDataElement().
                        getDataElementDescriptor(),
                        dataEvent.getDataElement());
            }
        } catch (ReposServiceException e) {
            if (CWLog.TRACE_LEVEL_1) {
                CWLog.trace(1, this, CWLogCategory.USER_MESSAGES,
                        "Unexpected error is onDataChanged");
            }
            //Must catch this gobbling the exception as there is no way
            //for a DataListener to signal base DataElement that there was a failure.
            return 0;
        }
        return 1;
    }
    
    public CacheElementList getInstancesInCache( MetaDataElementDescriptor descMetaDataElement ) throws
            ReposServiceException {
        MetaDataElement mde = getConnection().getMetaDataElement( descMetaDataElement );
        return getInstancesInCache(mde);
    }

    public CacheElementList getInstancesInCache( MetaDataElementDescriptor descMetaDataElement,
            boolean includePurged ) throws
            ReposServiceException {
        MetaDataElement mde = getConnection().getMetaDataElement( descMetaDataElement );
        return getInstancesInCache(mde, includePurged);
    }

    CacheElementList getInstancesInCache( MetaDataElement mde ) throws ReposServiceException {
        // Without conditions every cached instance of the type is returned, purged ones included.
        return getInstancesInCache(mde, null, null, null, null, true);
    }

    CacheElementList getInstancesInCache( MetaDataElement mde, boolean includePurged ) throws
            ReposServiceException {
        return getInstancesInCache(mde, null, null, null, null, includePurged);
    }

    CacheElementList getInstancesInCache( MetaDataElement mde, String[] arrPropertyNames,
            Operator[] arrOperators, Object[] arrPropValues ) throws ReposServiceException {
        // The order list holds the descriptor property names in descriptor order. For example,
        // descriptors A and B give {"A", "B"}.
        PropertyDefinitionList descriptorDefs = mde.getDescriptorDefinitions();
        String[] arrOrderList = new String[descriptorDefs.size()];

        for (int i = 0; i < descriptorDefs.size(); ++i) {
            arrOrderList[i] = descriptorDefs.elementAt(i).getName();
        }
        return getInstancesInCache(mde, arrPropertyNames, arrOperators, arrPropValues,arrOrderList );
    }


    /** Return the elements that matches the conditions for this meta data element. */
    CacheElementList getInstancesInCache( MetaDataElement mde, String[] arrPropertyNames,
            Operator[] arrOperators, Object[] arrPropValues,
            String[] arrOrderList ) throws ReposServiceException {
        return getInstancesInCache(mde,arrPropertyNames,arrOperators,arrPropValues,arrOrderList,true);
    }

    
    CacheElementList getInstancesInCache( MetaDataElement mde, 
    		String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues,
            String[] arrOrderList, boolean includePurgedElements ) throws ReposServiceException {
        // Returns null, not an empty list, until something has been added to the cache. Callers
        // must check for null.
        if (m_hashElements == null) {
            return null;
        }

        //Using a timed step will allow aspects to easily trace
        //the exclusive and inclusive time of the call
        CWTimedStep step = CWTimedStep.instance();
        // The step name must match the one passed to stopTimedStep in the finally block.
        step.startTimedStep("RepositoryCache.getInstancesInCache");
        try {
            CacheElementList lisCOs = new CacheElementList();
            try {
                for (Enumeration e = m_hashElements.elements( mde );
                     e.hasMoreElements();
                    ) {
                    CacheElement ce = (CacheElement)e.nextElement();
                    
                    // Ignore purged elements if asked
                    if (!includePurgedElements && ce.isPurged()) continue;

                    // We have to ignore objects that do not meet the query
                    if (arrPropertyNames == null) {
                        lisCOs.addElement( ce );
                        continue;
                    }

                    int nCount;

                    for (nCount = 0; nCount < arrPropertyNames.length; ++nCount) {
                        Object obj = ce.getDataElement().getProperty( arrPropertyNames[nCount] );
                        // && binds tighter than ||, so a condition fails when the property is null
                        // but the wanted value is not, or when the property is set and the
                        // operator rejects it. A null property with a null wanted value passes
                        // without calling the operator. arrOperators and arrPropValues must be at
                        // least as long as arrPropertyNames.
                        if (obj == null && arrPropValues[nCount] != null ||
                            (obj != null && 
                             !arrOperators[nCount].evaluate(obj,arrPropValues[nCount]))
                                ) {
                            break;
                        }
                    }
                    // nCount reaches the array length only when no condition broke out of the
                    // loop, so an element is kept only if every condition holds.
                    if (nCount == arrPropertyNames.length) {
                        lisCOs.addElement( ce );
                    }
                }

                //Sort the resultset if we have anything so we return the object
                //in the correct sort order requested.
                if (arrOrderList != null && lisCOs.size() > 0) {
                    // Sorting is skipped for an empty result or when no order list is given.
                    CacheSort.sortList( this, lisCOs,
                                        mde.getPropertyDefinitionList(arrOrderList), true );
                }
            }
            catch (PropertyNameException eProp) {
                // An unknown property name in either the filter or the sort list ends up here,
                // with that name as the only message parameter.
                String[] params = new String[1];
                params[0] = eProp.getInvalidPropertyName();
                throw new ReposServiceException( this,
                                                 IReposException.RSJOL_NO_SUCH_PROPERTY,
                                                 params );
            }
            if (CWLog.TRACE_LEVEL_5) {
                CWLog.trace(5, this, CWLogCategory.USER_MESSAGES,
                        new StringBuffer()
                        .append("Found ")
                        .append(lisCOs.size())
                        .append(" DataElements of type ")
                        .append(mde.getName())
                        .append(" in cache")
                        .toString());
            }
            return lisCOs;
        }
        finally {
            step.stopTimedStep( "RepositoryCache.getInstancesInCache", null );
        }
    }
    

    /**
     * Locked queries never read from the cache, so bForceRequery has no effect here.
     */
    CacheElementList getInstancesWithLock(MetaDataElement mde,
            String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues ) throws ReposServiceException {
        //always force the re-query with locks
        return getInstances(mde, arrPropertyNames, arrOperators, arrPropValues, true, false);
    }

    CacheElementList getInstancesWithLock( MetaDataElement mde ) throws ReposServiceException {
        //always force the re-query with locks
        return getInstances(mde, null, null, null, true, false);
    }

    /**
     * get all instances
     */
    CacheElementList getInstances( MetaDataElement mde, boolean bForceRequery ) throws ReposServiceException {
        return getInstances(mde, null, null, null, false, bForceRequery);
    }

    /**
     * get all instances
     */
    public CacheElementList getInstances( MetaDataElementDescriptor mdeDesc,
                                          boolean bForceRequery ) throws ReposServiceException{
        MetaDataElement mde = this.getMetaDataElement( mdeDesc );
        return getInstances( mde, null, null, null, false ,bForceRequery );
    }

    /**
     * get all instances matching the context
     */
    CacheElementList getInstances( MetaDataElement mde,
                                   String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues,
                                   boolean bForceRequery ) throws ReposServiceException {
        return getInstances( mde, arrPropertyNames, arrOperators, arrPropValues, false, bForceRequery );
    }

    /**
     * get all instances matching the context
     */
    CacheElementList getInstances(MetaDataElement mde,
                                  String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues,
                                  boolean withLock, boolean bForceRequery) throws ReposServiceException {
        // Same descriptor-based order list as in getInstancesInCache, e.g. descriptors A and B
        // give {"A", "B"}.
        PropertyDefinitionList descriptorDefs = mde.getDescriptorDefinitions();
        String[] arrOrderList = new String[descriptorDefs.size()];

        for (int i = 0; i < descriptorDefs.size(); ++i) {
            arrOrderList[i] = descriptorDefs.elementAt(i).getName();
        }
        return getInstances(mde, arrPropertyNames, arrOperators, arrPropValues,
                            arrOrderList, withLock, bForceRequery );
    }

    /**
     * get all instances matching
     */
    CacheElementList getInstances(MetaDataElement mde,
                                  String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues,
                                  String[] arrOrderList, boolean withLock, boolean bForceRequery)
                                  throws ReposServiceException {
        CacheElementList lisCachedObject = null;


        //Without a lock, search through the cache if the whole list of
        //this type has been cached.
        if (!withLock) {
            // Without a lock, the cache is used only when the whole list of this type was loaded
            // earlier. A locked query always goes to the database so the rows are locked.
            if (isElementTypeListCached(mde)) {
                lisCachedObject = getInstancesInCache(mde, arrPropertyNames, arrOperators,
                                                      arrPropValues, arrOrderList);
                //Only if the caller does not wish to force a re-query will the cache be used for this query.
                if (!bForceRequery) {
                    return lisCachedObject;
                }
            }
        }

        //Now run a query to retrieve the appropriate objects.
        DataElementList list = null;

        RepositoryQueryObject query =
            new RepositoryQueryObject( getConnection(), this,
                                       getConnection().isInMode(2) );
        // The cache manager, when set, hears actions from every query this cache runs.
        if (m_cacheManager != null) {
            query.addActionListener(m_cacheManager); 
        }
        Vector vecBinds = new Vector();
        StringBuffer strCondition = new StringBuffer();

        //build predicate from parms.
        if (arrPropertyNames != null) {
            query.buildPredicate(strCondition, vecBinds, null, arrPropertyNames, arrOperators, arrPropValues);
        }

        // The database ordering always comes from the descriptor. arrOrderList only affects how
        // the cached result is sorted afterwards.
        String orderBy = mde.buildOrderByDescriptorClause(null);

        if (orderBy != null) {
            strCondition.append( " ORDER BY " );
            strCondition.append( orderBy.toString() );
        }
        if (withLock) {
            list = query.createFromQueryWithLock(mde, true, strCondition.toString(), vecBinds);
        } else {
            list = query.createFromQuery(mde, true, strCondition.toString(), vecBinds);
        }
        //walk through the returned elements changing any cached objects that are out of sync with
        //the version stored in the database. Localized storage for new found objects are also stored
        //for later notification
        CacheElementList lisReAddedCEs = null;
        DataElementDescriptorList lisNotifyCreated = null;
        DataElementDescriptorList lisNotifyUpdated = null;
        CacheElementList lisNotifyDeleted = null;
        // Changes are only worked out against a cached baseline. That baseline exists only for
        // queries without a lock, on a type whose full list is cached, with bForceRequery set.
        // Locked queries and first-time loads never raise consolidation notifications.
        if (lisCachedObject != null) {
            for (int nCount = 0; nCount < lisCachedObject.size(); ++nCount) {
                CacheElement ceCurr = lisCachedObject.elementAt(nCount);
                DataElement deCurr = list.findElement( ceCurr.getDataElementDescriptor() );
                // The query used the same predicate as the cache lookup, so a cached element
                // missing from the result counts as deleted. Transient elements and elements not
                // on the persistent store are left alone. Deleted ones are taken out of the cache
                // before the query result is added, so they do not reappear.
                if (deCurr == null) {
                    //Object in cache has been deleted.
                    if (!this.isTransient(ceCurr.getDataElementDescriptor())) {
                    	if (this.isElementOnPersistantStore(ceCurr.getDataElementDescriptor())) {
		                    if (lisNotifyDeleted == null) {
		                        lisNotifyDeleted = new CacheElementList();
		                    }
		                    lisNotifyDeleted.addElement(ceCurr);
		                    this.getCacheList().removeElement(ceCurr.getDataElementDescriptor());
                    	}
                    }
                }
                else {
                    //Compare the NOTMs to see if this DataElement has changed

                    GID gidNotm1 = deCurr.getNOTM();
                    GID gidNotm2 = ceCurr.getNOTM();
                    // Reference-equal GIDs are skipped without comparing. Only a database NOTM
                    // newer than the cached one is reported as an update. An older or equal one is
                    // ignored.
                    if (gidNotm1 != gidNotm2) {//only if they are not a reference-equals match
                        if (gidNotm1.greaterThan(gidNotm2)) {
                            if (lisNotifyUpdated == null) {
                                lisNotifyUpdated = new DataElementDescriptorList();
                            }
                            lisNotifyUpdated.addElement(ceCurr.getDataElementDescriptor());
                        }
                    }
                }
            }//walking cached list for deleted and updated elements
        }//if the cached list is not null.

        //Add all of the objects from the database which are not on the cached list
        if (list != null) {
            //Add returned list to the cache list
            //to insure referencial integrity for the objects in the Cache.
            this.addToCache(list);//put the list elements into the cache
        }
        //Get list from cache to reflect new query results after being added to cache.
        CacheElementList lisObjects = getInstancesInCache(mde, arrPropertyNames,
                                                          arrOperators, arrPropValues,
                                                          arrOrderList); //Grab them from cache

        // An element counts as created when it is in the refreshed result but not in the baseline
        // taken before the query.
        if (lisCachedObject != null) {
            //Walk objects to determine which ones are new objects with respect to
            //cached list.
            for (int nCount = 0; nCount < lisObjects.size(); ++nCount) {
                CacheElement ceCurr = lisObjects.elementAt(nCount);
                if (!lisCachedObject.contains(ceCurr)) {
                    if (lisNotifyCreated == null) {
                        lisNotifyCreated = new DataElementDescriptorList();
                    }
                    lisNotifyCreated.addElement( ceCurr.getDataElementDescriptor() );
                }
            }
            // Notification fires only when at least one of the three lists has entries. Categories
            // with nothing to report are passed as null, not as empty lists.
            if( lisNotifyCreated != null || lisNotifyUpdated != null || lisNotifyDeleted != null ) {
                //Notify about the created, updated and deleted elements.
                notifyOnConsolidation(lisNotifyCreated, lisNotifyUpdated, lisNotifyDeleted);
            }
        }
        // Only an unfiltered query loaded the whole type, so only then may later lookups without a
        // lock answer from the cache. A filtered query loads just a subset and must not mark the
        // type.
        if (arrPropertyNames == null) {
            //This query was a RETRIEVE-ALL query, so keep track that it 
            //is safe to assume that this object type/list was in the 
            //database when a cache query for all this type is asked for.
            markElementTypeListAsCached(mde);
        }

        return lisObjects;
    }

    CacheElementList getInstances(String strProductName,
                                  String strMetaDataElementName) throws ReposServiceException {
        MetaDataElement mde = getConnection().getMetaDataElement( strProductName, strMetaDataElementName );
        return getInstances(mde, false);
    }
    
    void addInterest(CacheListener cacheListener) throws ReposServiceException {
        if (CWLog.TRACE_LEVEL_4) {
            CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
                        new StringBuffer()
                        .append("Added cacheListener ")
                        .append(cacheListener)
                        .toString());
        }
        CacheInterest interest = new CacheInterest(cacheListener);
        if (m_hashInterests == null) {
            m_hashInterests = new Hashtable();
        }
        // Interests are stored per listener instance, so one listener has at most one interest.
        m_hashInterests.put(cacheListener, interest);
    }

    private void addToCache(DataElementList lisDEs) throws ReposServiceException {
        CacheElementList lisCEs = ListHelper.getCacheElements(this, lisDEs);
        this.addToCache(lisCEs);
    }

    private void addToCache(CacheElementList lisCEs) throws ReposServiceException {
        if (m_hashElements == null) {
            m_hashElements = new CacheList(getConnection());
        }
        for (int nCount = 0; nCount < lisCEs.size(); ++nCount) {
            CacheElement ce = lisCEs.elementAt(nCount);
            //Set the time on the cache element for LRU cache utilization
            ce.setAccessed();
        }
        // doPurge runs after every add, so elements just added may be evicted under LRU rules.
        // setAccessed above gives the new ones a fresh access time first.
        m_hashElements.addElements(lisCEs, getCacheTransactionService(), m_dataElementStatusStore);
        //do a cached list cleanup
        doPurge();
    }

    private void addToCache(DataElement de) throws ReposServiceException {
        CacheElement ce = new CacheElement(this, de);
        addToCache(ce);
    }

    /**
     * An element already recorded as deleted in the current transaction is not put back into the
     * cache.
     */
    private void addToCache(CacheElement co) throws ReposServiceException {
        if( getCacheTransactionService().getDeletedElement( co.getDataElementDescriptor() ) != null )
            return;

        if (m_hashElements == null) {
            m_hashElements = new CacheList(getConnection());
        }
        m_hashElements.addElement(co, getCacheTransactionService(), m_dataElementStatusStore);
        //do a cached list cleanup
        doPurge();
    }
    

    /**
     * Created on first use and shared by every later call, so deleted and updated elements collect
     * in one place.
     */
    public CacheTransactionService getCacheTransactionService() {
        if( m_transactionService == null ) {
            m_transactionService = new CacheTransactionService( this );
        }
        return m_transactionService;
    }

    CacheList getCacheList() {
        return m_hashElements;
    }

    /**
     * This forces the consolidation of all instances of all types of objects in the cache.
     */
    public void consolidateCacheElements() throws ReposServiceException {

        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.consolidateCacheElements");
        try {
            // Every non-abstract type is walked, and transient elements are skipped. The first
            // consolidation failure aborts the rest and is rethrown with the element id as its
            // only parameter.
            for( Enumeration enumeration = getConnection().enumerateMetaDataElements(); enumeration.hasMoreElements(); ) {
                MetaDataElement type = (MetaDataElement) enumeration.nextElement();
                if( !type.isAbstract() ) {
                    CacheElementList list = getInstancesInCache( type );
                    // getInstancesInCache returns null when nothing is cached yet, so the type is
                    // skipped.
                    if (list != null) {
	                    Enumeration elementEnum = list.elements();
	                    while ( elementEnum.hasMoreElements() ) {
	                        CacheElement ce = (CacheElement)elementEnum.nextElement();
	                        if ( !isTransient( ce.getDataElementDescriptor() ) ) {
	                            try {
	                                ce.getDataElement().consolidate();
	                                notifyOnConsolidation( ce );
	                            } catch (DataElementQueryException eq) {
	                                String[] params = new String[1];
	                                params[0] = ce.getId().toString();
	                                throw new ReposServiceException(ce,IReposException.RSJOL_FAILED_TO_CONSOLIDATE_DE,params);
	                            }
	                        }
	                    }
                    }
                }
            }
            return;
        } finally {
            step.stopTimedStep("RepositoryCache.consolidateCacheElements", null);
        }
    }

    void deleteElement(CacheElement co) throws ReposServiceException {
        deleteElement(co,null);
    }

    private void deleteElement(CacheElement ce,
                               AssociationDescription originalDescription) throws ReposServiceException {
        
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.deleteElement");
        try {
            // Once an element is recorded as deleted in the transaction, deleting it again does
            // nothing, including through another cascade path.
            if( getCacheTransactionService().getDeletedElement( ce.getDataElementDescriptor() ) != null ) {
                //Already deleted, no need to continue to delete anything else.
                return;
            }
    
            // The consolidation check is skipped while the connection is in mode 8.
            if (!isInMode( 8 )) {
                consolidateCheck(ce, 3);
            }
            AssociationDescriptionList associations = ce.getMetaDataElement().getAllReferencedElements();
            Enumeration e = associations.elements();
            while( e.hasMoreElements() ) {
                AssociationDescription assocDesc = (AssociationDescription) e.nextElement();
    
                // Skips the association this element was reached through, so a cascaded child does
                // not process its parent again.
                if( originalDescription != null && originalDescription.equals( assocDesc ) ) {
                    //This association has been taken care of, another
                    //association is taking care of the deletion of our parent,
                    //so continue with processing the other associations.
                    continue;
                }
    
                assocDesc.getEndDetails();
                AssociationEndDetails assocDtls = assocDesc.getEndDetails();
    
                AssociationEndDetails assocDtlsOtherEnd = assocDesc.getOtherEndDetails();
    
                //First test for any required action (cascade deletes or null out children)
                if( assocDtls.requiresDeleteOfChildrenOnParentDelete() ) {
                    // Children are found only among elements held in the cache list. Associated
                    // elements that are not cached are not cascaded here.
                    MetaDataElement mde = getConnection().getMetaDataElement( assocDtlsOtherEnd.getMetaDataElement() );
                    CacheElementList childrenList = m_hashElements.getCacheElementsAssociatedToInCache( mde,
                                                                                                        assocDesc, ce );
                    Enumeration e2 = childrenList.elements();
                    while( e2.hasMoreElements() ) {
                        CacheElement ceChild = (CacheElement) e2.nextElement();
                        if( ceChild.equals( ce ) )
                        {
                            continue;
                        }
                        deleteElement(ceChild, assocDesc );
                    }
                }
                //Only do this if me the parent, I do not have the foreign key.
                else if( assocDtls.requiresNullifyOfChildrenOnParentDelete()
                         && !ce.getMetaDataElement().isForeignKeyEnd( assocDesc ) ) {
                    MetaDataElement mde = getConnection().getMetaDataElement( assocDtlsOtherEnd.getMetaDataElement() );
                    CacheElementList childrenList = m_hashElements.getCacheElementsAssociatedToInCache( mde,
                                                                                                        assocDesc, ce );
                    Enumeration e2 = childrenList.elements();
                    while( e2.hasMoreElements() ) {
                        CacheElement ceChild = (CacheElement) e2.nextElement();
                        if( ceChild.equals( ce ) )
                            continue;
    
                        // The child stays in the cache. The association is broken and the child is
                        // flagged 1 in the status store.
                        ce.getDataElement().breakAssociation( assocDesc, ceChild.getDataElement() );
    
                        //Flag the child in the status store
                        m_dataElementStatusStore.setFlag( ceChild.getDataElementDescriptor(),
                                                        1 );
                    }
                }
    
                //Now for all unidirectional delete remove all associated other ends
                if( isInMode( 1 ) ) {
                    //One to many are the same as many to one
                    if( !assocDesc.getDetails().isOneToOneAssociation() ) {
                        CacheElement otherEndElement = null;
                        // findMetaDataElement may return null, in which case this association is
                        // skipped for unidirectional removal.
                        MetaDataElement mde = getConnection().getMetaDataService().findMetaDataElement( assocDtlsOtherEnd.getMetaDataElement() );
                        if( mde != null ) {
                            CacheElementList lisOtherEndElements = getCacheList().getCacheElementsAssociatedToInCache( mde,
                                    assocDesc, ce );
                            //Only the first associated element is used.
                            if( lisOtherEndElements != null && lisOtherEndElements.size() > 0 ) {
                                // For an association that is not one-to-one, only the first
                                // associated cached element has its association instance removed.
                                otherEndElement = lisOtherEndElements.elementAt( 0 );
                            }
                            if( otherEndElement != null
                                && !assocDesc.getDetails().isOneToOneAssociation() ) {
                                // The removal is made from whichever side holds the foreign key.
                                // When the other end holds it, the reversed description is used
                                // from that element.
                                if( mde.isForeignKeyEnd( assocDesc ) ) {
                                    ce.removeAssociationInstance( assocDesc, otherEndElement );
                                    //The remove association call will update the associations of the cache elements.
                                }
                                else {
                                    //Remove this element from the association instances set of the other end.
                                    AssociationDescription assocDetlsOtherEnd = assocDesc.reverse();
                                    otherEndElement.removeAssociationInstance( assocDetlsOtherEnd, ce );
                                    //The remove association call will update the associations of the cache elements.
                                }
                            }
                        }
                    }
                }
            }
            //Put the element into the deleted element list, so notification can be broadcasted.
            getCacheTransactionService().addDeletedElement( ce.getDataElementDescriptor(), ce );
    
            //Now remove all references from the current cache, but keep around for the time being
            //so the notification can be broadcasted.
            m_hashElements.removeElement( ce.getDataElementDescriptor() );
            
            //Flag this element in the status store.
            m_dataElementStatusStore.setFlag( ce.getDataElementDescriptor(), 1 );
            // Every deleted element gets flag 1. One deleted through a parent's cascade also gets
            // flag 64, so a direct delete can be told apart.
            if( originalDescription != null ) {
                //Deleted through an association of a deleted parent.
                m_dataElementStatusStore.setFlag( ce.getDataElementDescriptor(),
                        64 );
            }
        }
        finally {
            step.stopTimedStep("RepositoryCache.deleteElement", null);
        }
    }

    CacheElement copyInstance(CacheElement obj) throws ReposServiceException {
        return copyInstance(obj, null, null, null);
    }

    CacheElement copyInstance(CacheElement obj, AssociationDescription originalDescription)
                                                             throws ReposServiceException {
        return copyInstance(obj, originalDescription, null, null);
    }

}
