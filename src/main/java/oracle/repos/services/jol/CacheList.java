/*
 * Keeps an in-memory cache of repository data elements for one connection, indexed on two levels:
 * a table from each metadata type's id to an ObjectMap, which maps an element's IRID to a
 * VersionList holding one or more cached versions told apart by IVID. Additions go through
 * addElement or forceAddElement into addToCache, which searches the cache first and then either
 * inserts the element or replaces the cached data when the incoming NOTM is newer. Lookups and
 * enumerations use CacheIterator, which walks the requested type's map and then the map of each
 * subtype from getAllSubTypes, creating empty maps on the way. In VERSIONED_ELEMENTS connection
 * mode a lookup also requires the IVID to match.
 */
package oracle.repos.services.jol;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementStatusStore;
import oracle.repos.services.connection.GIDToObjectHash;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryConnection.ConnectionMode;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

/**
 * Container class of cached data elements.
 */
class CacheList
{
	/**
	 * Creates a new CacheList associated to the given connection.
	 */
    public CacheList (RepositoryConnection connection)
    {
        if (CWLog.TRACE_LEVEL_4)
        {
            CWLog.trace (
            		4,
                    this,
                    CWLogCategory.USER_MESSAGES,
                    "Created " + this);
        }

        // Keyed by MetaDataElement.getId(); maps are created lazily by createNewMap and no entry
        // of this table is ever removed.
        m_hashObjectMaps = new Hashtable<>();
        // Used for the connection mode in findObjectInCache and for resolving subtype descriptors
        // in CacheIterator.nextMap.
        m_connection = connection;
    }


    /**
     * Adds the given data element to the list. If the element is not cached yet,
     * sets the appropriate flag on the dataelement for later update. An element
     * that is already cached and pending in the transaction stack is left untouched.
     */
    public void addElement(
    		CacheElement 					elementToBeAdded,
    		CacheTransactionService 		transService,
    		DataElementStatusStore 			dess)
    throws ReposServiceException
    {
    	// An element already found in the cache, under its type or a subtype, gets no status flag;
    	// if it is also pending in the transaction stack it is not re-added at all, otherwise it
    	// falls through to forceAddElement, where addToCache may refresh its data.
    	if (null!=this.findObjectInCache(elementToBeAdded.getDataElementDescriptor()))
        {
            if (transService.isElementPendingInTransactionStack(elementToBeAdded))
                return;
        }
        else
        {
            // Flags are set only for primary elements new to the cache; new non-primary elements
            // are added without a flag.
            boolean bVersionable = elementToBeAdded.getDataElement().isVersionable();
            boolean bPrimary = elementToBeAdded.getDataElement().isPrimary();

            if (bPrimary)
            {
                CacheElement ceVersionableElement = null;
                if (!bVersionable && !bPrimary)
                {
                    ceVersionableElement = elementToBeAdded.getCache().getCachedOwner(elementToBeAdded);
                    if (ceVersionableElement == null)
                        ceVersionableElement = elementToBeAdded;
                }
                else if (bVersionable)
                    ceVersionableElement = elementToBeAdded;

				DataElement de = elementToBeAdded.getDataElement();
				// State 3 is the default, used together with the element's own data element when
				// no versionable element is chosen, so a non-versionable primary element always
				// gets flag 32.
				int state = 3;
				if(null!=ceVersionableElement)
				{
					de = ceVersionableElement.getDataElement();
					state = de.getVersionState();
				}

				// map the version state to the matching status flag
				switch(state)
				{
					// A version state outside 0 to 3 matches no case and sets no flag; for example
					// state 1 sets flag 4 on the versionable element's data element.
					case 0:
						dess.setFlag(de, 16);
						break;
					case 1:
						dess.setFlag(de, 4);
						break;
					case 2:
						dess.setFlag(de, 8);
						break;
					case 3:
						dess.setFlag(de, 32);
						break;
				}
            }
        }

        // Reached on every path except the pending-in-transaction return above.
        this.forceAddElement(elementToBeAdded, transService);
   }


    /**
     * Adds the given data element to the list with complete disregard for the status.
     */
    public void forceAddElement (
    		CacheElement 				elementToBeAdded,
    		CacheTransactionService 	transService)
    throws ReposServiceException
    {
		// addToCache returns true only when the element was inserted as new; replacing or keeping
		// cached data returns false, so only genuine insertions are traced.
		boolean addedObject = addToCache (elementToBeAdded);

		if ((addedObject) && (CWLog.TRACE_LEVEL_4))
			CWLog.trace(
				4,
				this,
				CWLogCategory.USER_MESSAGES,
				"Added " + elementToBeAdded + " to cache");
    }


	/**
	 * Adds a list of data elements to the CacheList.
	 * \return Nothing
	 * \param dataElements A list of data elements to be added to the list.
	 * \param transService JOL internal transaction service.
	 * \param dess Status info storage for preserving status info
	 */
	public void addElements(
			CacheElementList 			dataElements,
			CacheTransactionService 	transService,
			DataElementStatusStore		dess)
	throws ReposServiceException
	{
		// A null list is a no-op; elements are added in index order, and an exception from one
		// addElement stops the loop with the earlier elements already cached.
		if (dataElements == null)
			return;

		for (int nCount=0; nCount<dataElements.size(); nCount++)
			this.addElement(
				dataElements.elementAt(nCount),
				transService,
				dess);
	}



    /**
     * Removes the given data element from the list. If the function does not
     * find the data element in the list, it will throw an Exception.
     */
    public void removeElement(DataElementDescriptor objectIDType)
    throws ReposServiceException
    {
        // Looks only in the map of the descriptor's exact type; ObjectMap.remove throws
        // RSJOL_INVALID_METADATA when the IRID is unknown or, among several versions, the IVID is,
        // and drops the IRID entry once its last version is deleted.
        removeFromCache(objectIDType.getDataElementId(), objectIDType.getMetaDataElement());

        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace
            (4,
            this,
            CWLogCategory.USER_MESSAGES,
            "Removed " + objectIDType + " from cache");
    }

	public void
	replaceElement(
		DataElementDescriptor	objectIDType,
		CacheElement 			cacheElement )
	throws ReposServiceException
	{
		// The lookup uses the RID of cacheElement, not of objectIDType; the cached CacheElement
		// stays in place and its DataElement receives the new one through DataElement.replace.
		ObjectMap 	objectMap 	= findObjectMap (objectIDType.getMetaDataElement());
		objectMap.replace (cacheElement);

        if (CWLog.TRACE_LEVEL_4)
        	CWLog.trace (
        		4,
    			this,
   				CWLogCategory.USER_MESSAGES,
    			"Replace " + objectIDType + " in cache");
	}

    /**
     * Returns CacheElement, if found in the Cache
     */
    public CacheElement findObjectInCache(
    		RID 			objectID,
    		MetaDataElement schema)
    throws ReposServiceException
    {
        // Wraps the pair in a descriptor so both overloads share the same mode-dependent search.
        return (findObjectInCache(new DataElementDescriptor (schema, objectID)));
    }


    /**
     * Returns CacheElement, if found in the Cache
     */
    public CacheElement findObjectInCache(DataElementDescriptor objectIDType)
    throws ReposServiceException
    {
    	boolean				checkIVID;
		CacheElement		element;
		CacheIterator 		cacheIterator;

		// in connection mode VERSIONED_ELEMENTS the IVID has to match as well
		if( m_connection.isInMode(ConnectionMode.VERSIONED_ELEMENTS) )
			checkIVID = true;
		else
			checkIVID = false;

    	// elements() builds a fresh CacheIterator on the type's own map, created empty if missing,
    	// so findObject searches that type first, then each subtype, and returns the first element
    	// found under the IRID.
    	cacheIterator = (CacheIterator)elements (objectIDType.getMetaDataElement());
		element = cacheIterator.findObject( objectIDType.getDataElementId(), checkIVID );

        return element;
    }



    public CacheElementList
    getCacheElementsAssociatedToInCache(
		MetaDataElement		mde,
		AssociationDescription	assoc,
		CacheElement			ceThisEnd )
	throws ReposServiceException
    {
    	// A null source element yields null rather than an empty list.
    	if (null==ceThisEnd)
    		return null;

    	CacheElementList cacheElementList = null;

		CWTimedStep timedStep = CWTimedStep.instance();
		// Stopped in the finally block so the timed step is closed even when an exception is
		// thrown.
		timedStep.startTimedStep(IStepNames.getCacheElementsAssociatedToInCache);

		try
		{
	       	DataElement		deThisEnd 	= ceThisEnd.getDataElement();
	    	// Decides the direction of each comparison below: true reads the foreign-key property
	    	// from the source element, false reads it from each candidate.
	    	boolean			bThisEnd 	= ceThisEnd.getMetaDataElement().isForeignKeyEnd (assoc);

	    	// The association must be defined on the source element's own metadata type; otherwise
	    	// RSJOL_NO_SUCH_ASSOCIATION is thrown with the association's string form as its single
	    	// parameter.
	    	if (!deThisEnd.getMetaDataElement().doesAssociationExist (assoc))
	    	{
	    		String[] params = new String[1];
				params[0] = assoc.toString();
	    		throw new ReposServiceException(
	    			this,
	    			IReposException.RSJOL_NO_SUCH_ASSOCIATION,
	    			params);
	    	}

	    	cacheElementList = new CacheElementList();

	    	try
	    	{
	    		CacheElement	ce;
	    		DataElement 	de;
				// Candidates are only the cached elements of mde and its subtypes; nothing is
				// loaded from the repository here.
				Enumeration 	e = this.elements (mde);

				while (e.hasMoreElements())
				{
					ce = (CacheElement) e.nextElement();
					de = ce.getDataElement();

					String strAssociationName 			= null;
					String strAssociationOtherEndName 	= null;
					boolean bOK = false;

					// A candidate matches only if every physical end agrees, and the first
					// mismatch breaks out with bOK false; with zero ends the loop never runs, bOK
					// stays false and nothing is returned. Example: one end with foreign key name
					// F and join condition J, bThisEnd true: a candidate is kept when the source's
					// F value is non-null and equals the candidate's J value.
					for (int nCount=0; nCount<assoc.getDetails().getPhysical().getNumberOfEnds(); nCount++)
					{
						strAssociationName = assoc.getDetails().getPhysical().getEndAt(nCount).getForeignKeyName();
						strAssociationOtherEndName = assoc.getDetails().getPhysical().getEndAt(nCount).getJoinCondition();
						if (bThisEnd)
						{
							Object objProp = deThisEnd.getProperty (strAssociationName);
							// A null foreign-key value never matches, even when the other side is
							// null too.
							bOK = (objProp!=null && objProp.equals (de.getProperty (strAssociationOtherEndName)));
						}
						else
						{
							Object objProp = de.getProperty (strAssociationName);
							bOK = (objProp!=null && objProp.equals (deThisEnd.getProperty (strAssociationOtherEndName)));
						}
						if (!bOK)
							break;
					}
					if (bOK)
						cacheElementList.addElement (ce);
				}
	    	}
	    	catch (PropertyNameException e)
	    	{
	    		// An unknown property name on either element is reported as
	    		// RSJOL_INVALID_METADATA; the caught exception is not passed on.
	    		throw new ReposServiceException(
	    			this,
	    			IReposException.RSJOL_INVALID_METADATA,
	    			null);
	    	}

			if (CWLog.TRACE_LEVEL_5 && cacheElementList!=null)
		        CWLog.trace (
		        	5,
		            this,
		            CWLogCategory.USER_MESSAGES,
		            "Found " + cacheElementList.size() + " Data Elements in cache associated via '" + assoc);
		}
		finally
		{
			timedStep.stopTimedStep(IStepNames.getCacheElementsAssociatedToInCache, null);
		}

    	return cacheElementList;
    }



    /**
     * Returns an enumeration of the given CacheElements within the Cache of
     * the given type.
     */
    public Enumeration elements(MetaDataElement type)
    throws ReposServiceException
    {
        // Each call builds a new iterator, which creates an empty ObjectMap for the type if none
        // existed; callers must call hasMoreElements before each nextElement, because only that
        // call moves on to the next map.
        return (new CacheIterator (type));
    }


    public void dump()
    throws ReposServiceException
    {
    	if (CWLog.TRACE_LEVEL_5)
    	{
        }
    }


	private interface IStepNames
	{
		/**
		 * Interface fields are implicitly static and final, so this is a shared constant naming
		 * the timed step.
		 */
		public final String	getCacheElementsAssociatedToInCache	=
			"CacheList.getCacheElementsAssociatedToInCache";
	}


    private void removeFromCache(RID objectID, MetaDataElement typeToRemove)
    throws ReposServiceException
    {
        ObjectMap  objectMap = findObjectMap(typeToRemove);
        objectMap.remove(objectID);
    }



    private Hashtable			m_hashObjectMaps 		= null;
    private RepositoryConnection	m_connection 			= null;



    /**
     * Adds the given data element to the cache. If already in the cache, the
     * cached data is replaced unless it is at least as recent as the new one.
     * Returns true if the element was newly added.
     */
    private boolean addToCache(CacheElement elementToAdd)
    throws ReposServiceException
    {
        // Insertion goes into the map of the element's exact type, even though the existence check
        // below also searches subtypes.
        ObjectMap   objectMap 		= findObjectMap(elementToAdd.getMetaDataElement());
        boolean     bAlreadyExists 	= true;

        if (objectMap == null)
        {
    		objectMap = createNewMap (elementToAdd.getMetaDataElement());
        }

        // Uses the same mode-dependent search as findObjectInCache, so outside VERSIONED_ELEMENTS
        // mode a cached element with the same IRID but another IVID counts as found when its IRID
        // holds a single version.
        CacheElement foundElement = findObjectInCache(elementToAdd.getId(), elementToAdd.getMetaDataElement());

        if (foundElement==null)
        {
            // Adding another existing data element unknown to the cache, no need
            // to check the NOTMs here.
            objectMap.add(elementToAdd);
            bAlreadyExists = false;
        }

        else if (elementToAdd != foundElement)
        {
        	// Replace the cached data unless its NOTM is at least as recent.
            GID gidNOTM 	= elementToAdd.getDataElement().getNOTM();
    		GID gidNOTM2	= foundElement.getDataElement().getNOTM();

            // Replaces when either NOTM is null or the incoming NOTM is strictly greater; an equal
            // or older NOTM keeps the cached data, and if elementToAdd is the cached instance
            // itself nothing happens.
            if ((gidNOTM == null) || (gidNOTM2 == null) || (gidNOTM.greaterThan(gidNOTM2)))
                objectMap.replace(elementToAdd);
        }

        return !bAlreadyExists;
    }



    /**
     * Returns null when no map exists yet for this type id; subtypes are not consulted.
     */
    private ObjectMap findObjectMap(MetaDataElement type)
    {
        return (ObjectMap)m_hashObjectMaps.get(type.getId());
    }



    /**
     * Overwrites any map already stored under the same type id, so it is only called after a
     * lookup returned null.
     */
    private ObjectMap createNewMap(MetaDataElement type)
    {
        ObjectMap newMap = new ObjectMap(type);
        m_hashObjectMaps.put(type.getId(), newMap);

        return newMap;
    }



    /**
     * Returns all CacheElements of the given type and its subtypes
     * found in the cache.
     */
    private CacheElementList findObjectsInCache(MetaDataElement typeToFind)
    throws ReposServiceException
    {
        CacheElementList list = new CacheElementList();

        Enumeration e = elements(typeToFind);

        while (e.hasMoreElements())
        {
            CacheElement element = (CacheElement)e.nextElement();
            list.addElement(element);
        }

        return list;
    }



    /**
     * Iterator for performing a recursive search thru the cache
     */
    private class CacheIterator implements Enumeration
    {
        /**
         * Starts on the requested type's own map, creating it empty if missing, then moves through
         * subtype maps in the order of getAllSubTypes; a null subtype list ends iteration after
         * the own map.
         */
        CacheIterator(MetaDataElement typeToIterate)
        throws ReposServiceException
        {
            m_currentTypeToIterate = typeToIterate;

            m_currentMapToIterate = (ObjectMap)m_hashObjectMaps.get(m_currentTypeToIterate.getId());

            if (m_currentMapToIterate == null)
            {
                m_currentMapToIterate = createNewMap(m_currentTypeToIterate);
            }

            m_currentEnumForObjectMap = m_currentMapToIterate.elements();
            m_typesToIterate = typeToIterate.getAllSubTypes();
        }



        /**
         * When the current map's enumeration is exhausted this calls nextMap and recurses until a
         * non-empty map is found or the subtypes are used up; then m_currentMapToIterate becomes
         * null and stays null for all later calls.
         */
        public boolean hasMoreElements()
        {
            if (m_currentMapToIterate == null)
                return (false);

            if (m_currentEnumForObjectMap.hasMoreElements())
                return (true);
            else
            {
                nextMap();

                if (m_currentMapToIterate != null)
                {
                    m_currentEnumForObjectMap = m_currentMapToIterate.elements();
                    return (hasMoreElements());
                }
                else
                {
                    m_currentMapToIterate = null;
                    return (false);
                }
            }
        }



        /**
         * Returns null once iteration has ended instead of throwing; calling it on an exhausted
         * map without hasMoreElements first lets the MapIterator throw NoSuchElementException.
         */
        public Object nextElement()
        {
            if (m_currentMapToIterate == null)
                return (null);

            Object obj = null;

            if (m_currentEnumForObjectMap != null)
                obj = m_currentEnumForObjectMap.nextElement();
            else
            {
                nextMap();

                if (m_currentMapToIterate != null)
                    obj = nextElement();
                else
                    obj = null;
            }

            return obj;
        }



        ObjectMap getCurrentMap()
        {
            return m_currentMapToIterate;
        }



        /**
         * The subtype enumeration is created on first use, each descriptor is resolved to a
         * MetaDataElement through the connection's metadata service, and that subtype's map is
         * fetched or created empty. When no subtype remains, or resolving one throws, both current
         * fields become null, which ends iteration.
         */
        private void nextMap()
        {
            if (m_typesToIterate != null)
            {
                if (m_subtypeEnum == null)
                {
                    m_subtypeEnum = m_typesToIterate.elements();
                }

                MetaDataElementDescriptor nextType = null;

                if (m_subtypeEnum.hasMoreElements())
                    nextType = (MetaDataElementDescriptor)m_subtypeEnum.nextElement();

                if (nextType != null)
                {
                    try
                    {
                        MetaDataElement mde = m_connection.getMetaDataService().getMetaDataElement(nextType);
                        {
                            m_currentMapToIterate = (ObjectMap)m_hashObjectMaps.get(mde.getId());

                            if (m_currentMapToIterate == null)
                            {
                                m_currentMapToIterate = createNewMap(mde);
                            }

                            if (m_currentMapToIterate != null)
                                m_currentEnumForObjectMap = m_currentMapToIterate.elements();
                        }
                    }
                    catch (ReposServiceException exp)
                    {
                        m_currentMapToIterate       = null;
                        m_currentEnumForObjectMap   = null;
                    }
                }
                else
                {
                    m_currentMapToIterate       = null;
                    m_currentEnumForObjectMap   = null;
                }
            }
            else
            {
                m_currentMapToIterate       = null;
                m_currentEnumForObjectMap   = null;
            }
        }


		/**
		 * Consumes the iterator, checking each map in turn with doesExist and stopping at the
		 * first that holds the IRID, so a match in the requested type wins over one in a subtype.
		 * nextMap still runs once after a hit; it may create an empty map for the next subtype but
		 * does not change the result.
		 */
		CacheElement findObject(RID ridId, boolean bCheckIVID)
		throws ReposServiceException
		{
			CacheElement elementToReturn = null;

			while( elementToReturn==null && m_currentMapToIterate!=null )
			{
				// doesExist returns a lone cached version whatever its IVID, which is why the IVID
				// check below compares the full RID.
				elementToReturn = m_currentMapToIterate.doesExist( ridId );
				nextMap();
			}

			// when checking the IVID, only the exact version counts
			if( bCheckIVID && elementToReturn!=null &&
             (false == elementToReturn.getId().equals(ridId)) )
				return null;

			return elementToReturn;
		}


        private MetaDataElement             m_currentTypeToIterate      = null;
        private GIDToObjectHash             m_mapsToIterate             = null;
        private ObjectMap                   m_currentMapToIterate       = null;
        private MetaDataElementDescriptorList  	m_typesToIterate            = null;
        private Enumeration                 m_subtypeEnum               = null;
        private Enumeration                 m_currentEnumForObjectMap   = null;
    }



    /**
     * Maps IRIDs to VersionLists
     */
    private class ObjectMap
    {
        /**
         * One ObjectMap exists per metadata type; its table keys are IRIDs and its values
         * VersionLists.
         */
        ObjectMap (MetaDataElement type)
        {
			m_metadataType 				= type;
            m_hashMetadataIDToObject 	= new Hashtable<>();
        }



        /**
         * Flattens every VersionList of this map into one enumeration of CacheElements.
         */
        Enumeration elements()
        {
            return new MapIterator (m_hashMetadataIDToObject.elements());
        }



        void getElements(CacheElementList list)
        throws ReposServiceException
        {
			Enumeration 	e 		= m_hashMetadataIDToObject.elements();
			VersionList		vlist	= null;

			while( e.hasMoreElements() )
			{
				vlist = (VersionList)e.nextElement();
				vlist.getElements(list);
			}
        }



        CacheElement findElement(RID objectId)
        throws ReposServiceException
        {
        	VersionList vlist = null;

			vlist = getVlist(objectId);
            // Throws RSJOL_INVALID_METADATA through getVlist when the IRID is unknown, and through
            // VersionList.get when several versions exist but none has the IVID.
            return vlist.get(objectId.getIVID());
        }



        /**
         * Like findElement, but returns null for an unknown IRID instead of throwing. An unknown
         * IVID among several versions also yields null.
         */
        CacheElement doesExist(RID objectId)
        throws ReposServiceException
        {
        	VersionList vlist = null;

			vlist = doesVlistExist(objectId);

			if( null == vlist )
				return null;

            // Only ReposServiceException is caught, so a null IVID on an IRID with several
            // versions still throws IllegalArgumentException.
            try
            {
                return vlist.get(objectId.getIVID());
            }
            catch (ReposServiceException e)
            {
                return null;
            }
        }



        void remove(RID objectID)
        throws ReposServiceException
        {
        	VersionList vlist = getVlist(objectID);

			// The IRID entry is dropped only when delete reports no version left; with versions v1
			// and v2 cached, deleting v1 keeps the entry and deleting v2 afterwards removes it.
			if( vlist.delete(objectID.getIVID() ) )
				m_hashMetadataIDToObject.remove(objectID.getIRID());
        }



        void replace(CacheElement ce)
        throws ReposServiceException
        {
        	// Searches this map only; the incoming element's RID must already be cached here or
        	// findElement throws.
        	CacheElement ceElement = findElement(ce.getId());
        	ceElement.getDataElement().replace(ce.getDataElement());
        }


        void add(CacheElement elementToAdd)
        throws ReposServiceException
        {
            RID objectId = elementToAdd.getId();

            // An element under a known IRID joins its VersionList, where an equal element is not
            // added twice; a new IRID starts a single-element VersionList.
            if (m_hashMetadataIDToObject.containsKey (objectId.getIRID()))
            {
				VersionList vlist = getVlist(objectId);
				vlist.add(elementToAdd);
            }
            else
            {
				VersionList vlist = new VersionList (elementToAdd);
				m_hashMetadataIDToObject.put(objectId.getIRID(), vlist);
            }
        }



        VersionList doesVlistExist(RID objectId)
        throws ReposServiceException
        {
            VersionList vlist = (VersionList)m_hashMetadataIDToObject.get (objectId.getIRID());
            return vlist;
        }



        VersionList getVlist(RID objectId)
        throws ReposServiceException
        {
            VersionList vlist = (VersionList)m_hashMetadataIDToObject.get (objectId.getIRID());

            // Unlike doesVlistExist, which returns null, an unknown IRID is an error here.
            if (null == vlist)
				throw new ReposServiceException(this, IReposException.RSJOL_INVALID_METADATA, null);

            return vlist;
        }



        private class MapIterator implements Enumeration
        {
            private Enumeration     m_objectMap         = null;
            private Enumeration     m_versionList       = null;
            private boolean         m_moreElements      = false;

            /**
             * Pre-loads the first VersionList so hasMoreElements is a plain flag read; a null or
             * empty source enumeration leaves the flag false.
             */
            MapIterator (Enumeration objectMap)
            {
				if (null == objectMap)
					return;

				m_objectMap = objectMap;

				if( objectMap.hasMoreElements() == false )
					return;

				VersionList list = (VersionList)m_objectMap.nextElement();
				m_versionList = list.elements();
				m_moreElements = true;
            }

            public boolean hasMoreElements()
            {
				return m_moreElements;
            }

            public Object nextElement()
            {
				if( m_moreElements == false )
					throw new NoSuchElementException ("MapIterator.nextElement()");

				Object result = m_versionList.nextElement();

				// Moves eagerly to the next VersionList after each element, so the flag turns
				// false only when the last list is exhausted; this relies on every VersionList
				// yielding at least one element.
				if( m_versionList.hasMoreElements() == false )
				{
					if( m_objectMap.hasMoreElements() == false )
						m_moreElements = false;
					else
					{
						VersionList list = (VersionList)m_objectMap.nextElement();
						m_versionList = list.elements();
					}
				}

				return result;
            }
        }



        private MetaDataElement      		m_metadataType              = null;
        private Hashtable				m_hashMetadataIDToObject    = null;
    }



	/**
	 * Holds the cached versions of one IRID in two forms: while m_list is null only m_element
	 * counts; the first add copies m_element into a Vector, which is used from then on, even after
	 * deletes shrink it to one entry.
	 */
	private class VersionList
	{
		VersionList (CacheElement element)
		{
			if (null == element)
			{
				if (CWLog.TRACE_LEVEL_2)
					CWLog.trace(2,
							this,
							CWLogCategory.USER_MESSAGES,
							"VersionList.VersionList() null argument");

				throw new java.lang.IllegalArgumentException("VersionList.VersionList() null argument");
			}

			m_element = element;
		}

		void add(CacheElement element)
		{
			if( null == element )
			{
				if (CWLog.TRACE_LEVEL_2)
					CWLog.trace(2,
							this,
							CWLogCategory.USER_MESSAGES,
							"VersionList.add() null argument");

				throw new java.lang.IllegalArgumentException("VersionList.add() null argument");
			}

			if (null == m_list)
			{
				m_list = new Vector<>(5);
				m_list.addElement(m_element);
			}

			// Vector.contains compares with equals, so adding an equal element twice leaves one
			// copy.
			if( m_list.contains(element) == false )
				m_list.addElement(element);
		}

		CacheElement get(GID ivid)
		throws ReposServiceException
		{
			CacheElement el;
			int          size;

			// In single form the lone element is returned for any IVID, including null.
			if (null == m_list)
				return m_element;
			// In list form a null IVID is a caller error, an empty list or an unmatched IVID
			// throws RSJOL_INVALID_METADATA.
			if (null == ivid)
			{
				if (CWLog.TRACE_LEVEL_2)
					CWLog.trace(2,
							this,
							CWLogCategory.USER_MESSAGES,
							"VersionList.get() null argument");

				throw new java.lang.IllegalArgumentException("VersionList.get() null argument");
			}
			if (0 == m_list.size())
			{
				if (CWLog.TRACE_LEVEL_2)
					CWLog.trace(2,
							this,
							CWLogCategory.USER_MESSAGES,
							"VersionList.get() invalid data");

				throw new ReposServiceException(this, IReposException.RSJOL_INVALID_METADATA, null);
			}
			size = m_list.size();
			// Linear scan returning the first version whose RID carries the requested IVID.
			for (int i = 0; i < size; i++)
			{
				el = (CacheElement)m_list.elementAt(i);
				if (ivid.equals(el.getId().getIVID()))
					return el;
			}

			if (CWLog.TRACE_LEVEL_2)
				CWLog.trace(2,
						this,
						CWLogCategory.USER_MESSAGES,
						"VersionList.get() invalid data");

			throw new ReposServiceException(this, IReposException.RSJOL_INVALID_METADATA, null);
		}

		void getElements(CacheElementList list)
		throws ReposServiceException
		{
			int 		size;

			if (null == list)
			{
				if (CWLog.TRACE_LEVEL_2)
					CWLog.trace(
						2,
						this,
						CWLogCategory.USER_MESSAGES,
						"VersionList.getElements() null argument");

				throw new java.lang.IllegalArgumentException("VersionList.getElements() null argument");
			}
			// List form copies every version in Vector order; single form adds only m_element.
			if (null != m_list)
			{
				if (0 == m_list.size())
				{
					if (CWLog.TRACE_LEVEL_2)
						CWLog.trace(2,
								this,
								CWLogCategory.USER_MESSAGES,
								"VersionList.getElements() invalid data");

					throw new ReposServiceException(this, IReposException.RSJOL_INVALID_METADATA, null);
				}
				size = m_list.size();
				for (int i = 0; i < size; i++)
					list.addElement( (CacheElement)m_list.elementAt(i) );
			}
			else
			{
				list.addElement( m_element );
			}
		}

		boolean delete(GID ivid)
		throws ReposServiceException
		{
			CacheElement el;
			int          size;

			// In single form the element is cleared and true returned for any IVID, telling
			// ObjectMap.remove to drop the IRID entry.
			if (null == m_list)
			{
				m_element = null;
				return true;
			}
			if (null == ivid)
			{
				if (CWLog.TRACE_LEVEL_2)
					CWLog.trace(2,
							this,
							CWLogCategory.USER_MESSAGES,
							"VersionList.delete() null argument");

				throw new java.lang.IllegalArgumentException("VersionList.delete() null argument");
			}
			if (0 == m_list.size())
			{
				if (CWLog.TRACE_LEVEL_2)
					CWLog.trace(2,
							this,
							CWLogCategory.USER_MESSAGES,
							"VersionList.delete() invalid data");

				throw new ReposServiceException(this, IReposException.RSJOL_INVALID_METADATA, null);
			}
			size = m_list.size();
			for (int i = 0; i < size; i++)
			{
				el = (CacheElement)m_list.elementAt(i);
				if (ivid.equals(el.getId().getIVID()))
				{
					// Returns true only when this removal left the list empty.
					m_list.removeElementAt(i);
					if (0 == m_list.size( ))
						return true;
					else
						return false;
				}
			}

			if (CWLog.TRACE_LEVEL_2)
				CWLog.trace(2,
						this,
						CWLogCategory.USER_MESSAGES,
						"VersionList.delete() invalid data");

			throw new ReposServiceException(this, IReposException.RSJOL_INVALID_METADATA, null);
		}

		/**
		 * Single form yields exactly one element through ListIterator; list form enumerates the
		 * Vector directly.
		 */
		Enumeration elements()
		{
			if (null == m_list)
				return new ListIterator (m_element);
			return (m_list.elements());
		}

		private CacheElement					m_element = null;
		private Vector					m_list = null;

		private class ListIterator implements Enumeration
		{
			private CacheElement		m_element 			= null;
			private boolean         m_moreElements      = true;

			/**
			 * Returns its element exactly once, then throws NoSuchElementException.
			 */
			ListIterator (CacheElement elem)
			{
				m_element = elem;
			}

			public boolean hasMoreElements()
			{
				return m_moreElements;
			}

			public Object nextElement()
			{
				if (m_moreElements == false)
					throw new NoSuchElementException ("ListIterator.nextElement()");

				// iterator not handling added elements (when non-null).
				m_moreElements = false;
				return m_element;
			}
		}
	}	// VersionList
}
