package oracle.repos.services.jol;
import java.awt.Image;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.DataElementStatusStore;
import oracle.repos.services.connection.RIDList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.connection.SystemPriviledges;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.DataListener;
import oracle.repos.services.data.IconService;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.data.RepositoryDiagram;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.icon.CWIconSpec;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

/**
 * Cache of repository data elements over one RepositoryConnection. As a query listener it can hand
 * back cached elements instead of reloaded ones, and it adds newly created elements to the cache
 * when mode bit 4 is set.
 */
class RepositoryCache implements DataListener, RepositoryQueryObject.IRepositoryQueryObjectListener
{
	// Step names used with CWTimedStep for measuring performance
	private static interface IStepNames
	{
		/**
		 * Each name is passed to both startTimedStep and stopTimedStep, so the two calls must use
		 * the same constant for a step to be paired.
		 */
		static final String compileWorkarea		  		   = "RepositoryCache.compileWorkarea";
		static final String disconnect				  	   = "RepositoryCache.disconnect";
		static final String getElementsLowLevel			   = "RepositoryCache.getElementsLowLevel";
		static final String getElement					   = "RepositoryCache.getElement";
		static final String createTransientElement  	   = "RepositoryCache.createTransientElement";
		static final String createSAC					   = "RepositoryCache.createSAC";
		static final String createPAC					   = "RepositoryCache.createPAC";
		static final String createElement				   = "RepositoryCache.createElement";
		static final String walkAssociation				   = "RepositoryCache.walkAssociation";
		static final String openActivity				   = "RepositoryCache.openActivity";
		static final String closeActivity				   = "RepositoryCache.closeActivity";
		static final String abortActivity				   = "RepositoryCache.abortActivity";
		static final String expressInterestAllTypes   	   = "RepositoryCache.expressInterestAllTypes";
		static final String revokeInterest		   	   	   = "RepositoryCache.revokeInterest";
		static final String revokeAllInterests			   = "RepositoryCache.revokeAllInterests";
		static final String getMetaDataElements   	       = "RepositoryCache.getMetaDataElements";
		static final String getInstancesInCache		   	   = "RepositoryCache.getInstancesInCache";
		static final String consolidateCacheElements 	   = "RepositoryCache.consolidateCacheElements";
		static final String deleteElement			   	   = "RepositoryCache.deleteElement";
		static final String copyInstance				   = "RepositoryCache.copyInstance";
		static final String consolidate		             = "RepositoryCache.consolidate";
		static final String consolidateWithChildren		   = "RepositoryCache.consolidateWithChildren";
		static final String checkin 				       = "RepositoryCache.checkin";
		static final String checkout 				       = "RepositoryCache.checkout";
		static final String undoCheckout				   = "RepositoryCache.undoCheckout";
		static final String associateNamed 				   = "RepositoryCache.associateNamed";
		static final String breakAssociateUsingForeignKeyName = "RepositoryCache.breakAssociateUsingForeignKeyName";
		static final String getDescriptor 				   = "RepositoryCache.getDescriptor";
		static final String getContainer 				   = "RepositoryCache.getContainer";
		static final String getDataElementByIRID           = "RepositoryCache.getDataElementByIRID";
		static final String createDiagram	               = "RepositoryCache.createDiagram";
		static final String createDiagramDE	               = "RepositoryCache.createDiagram(DE)";
		static final String saveDiagram	  	               = "RepositoryCache.saveDiagram";
		static final String openDiagram	  	               = "RepositoryCache.openDiagram";
		static final String deleteDiagram	               = "RepositoryCache.deleteDiagram";
		static final String closeDiagram	               = "RepositoryCache.closeDiagram";
		static final String stepNameFilterElements 		   = "RepositoryCache.filterElements";
		
	}

	private RepositoryConnection	m_connect 					= null;
	private CacheList				m_hashElements 				= null;
	private RIDList					m_lisTransientElements 		= null;
	private CacheTransactionService m_transactionService 		= null;	
	private boolean 				m_automaticConsolidation 	= true;
	private boolean					m_markModifyRequired 		= false;
	private boolean					m_bLockWait 				= false;
	private SystemPriviledges		m_sysPrivs 					= null;
	/**
	 * Starts with a null connection; flushCache rebuilds it with m_connect.
	 */
	private DataElementStatusStore	m_dataElementStatusStore 	= new DataElementStatusStore(null);
	private int						m_nMode						= 0;
    private Vector					m_vecCachedWorkareaTypes	= null;
	private RepositoryCacheManager	m_cacheManager 				= null;

	
	/**
	 * The diagram is taken out of the session and the cache before diag.delete() runs. The timed
	 * step is stopped in finally, so it is closed even when a step throws.
	 */
	public void deleteDiagram(RepositoryDiagram diag) throws ReposServiceException 
	{
		CWTimedStep step = CWTimedStep.instance();

		step.startTimedStep(RepositoryCache.IStepNames.deleteDiagram);
		
		try
		{
			m_connect.removeDiagramFromSession(diag);
			m_hashElements.removeElement(diag.getDataElementDescriptor());
			diag.delete();
			
		}
		finally
		{	
			step.stopTimedStep(RepositoryCache.IStepNames.deleteDiagram, null);
		}
	}

	/**
	 * Same as deleteDiagram but leaves the diagram itself in place.
	 */
	public void closeDiagram(RepositoryDiagram diag)throws ReposServiceException 
	{
		CWTimedStep step = CWTimedStep.instance();

		step.startTimedStep(RepositoryCache.IStepNames.closeDiagram);
		
		try
		{	
			m_connect.removeDiagramFromSession(diag);
			m_hashElements.removeElement(diag.getDataElementDescriptor());
		}
		finally
		{	
			step.stopTimedStep(RepositoryCache.IStepNames.closeDiagram, null);
		}
	}


	CacheElementList walkArc(CacheElement ce, PropertyDefinition propDefArcDescriptor)
	throws ReposServiceException, oracle.repos.services.connection.DanglingReferenceException,
		oracle.repos.services.connection.DataElementDeletedException
	{
		// 1) Grab the DE from ce
		// 2) Convert PropDef to AD and get associationSet
		// 3) Walk said associationSet
		DataElement de = ce.getDataElement();
		AssociationDescription assoc = de.findAssociationSetInArc(propDefArcDescriptor);
		return walkAssociation(ce, assoc);
	}


	CacheElementList walkArc(CacheElement ce, AssociationDescriptionList lisAssocsInArc)
	throws ReposServiceException, oracle.repos.services.connection.DanglingReferenceException,
		oracle.repos.services.connection.DataElementDeletedException
	{
		// 1) Grab the DE from ce
		// 2) Find the AD for the ARC in lisAssocsInArc
		// 3) Walk said associationSet
		DataElement de = ce.getDataElement();
		AssociationDescription assoc = de.findAssociationSetInArc(lisAssocsInArc);
		return walkAssociation(ce, assoc);
	}

	/**
	 * A lookup that throws is reported as not cached rather than propagated.
	 */
	boolean isCached(DataElementDescriptor desc)
	{
		try
		{
			CacheElement ce = getCacheList().findObjectInCache(desc);
			return ce != null;
		}
		catch (ReposServiceException e)
		{
			return false;
		}
	}

	boolean isCached(CacheElement co)
	{
		try
		{
			return getCacheList().findObjectInCache(co.getId(),co.getMetaDataElement()) != null;
		}
		catch (ReposServiceException e)
		{
			return false;
		}
	}


	boolean isElementOnPersistantStore(DataElementDescriptor descriptor) throws ReposServiceException
	{
		if (getCacheTransactionService().isElementOnPersistantStore(descriptor))
		{
			return true;
		}

		return false;
	}


	private void markAsWrittenThrough(CacheElement ce) throws ReposServiceException
	{
		m_transactionService.markAsWrittenThrough(ce.getDataElementDescriptor());
	}	


	public void closeListener(CacheListener cacheListener) throws ReposServiceException
	{
		// For now just call revokeAllInterests(cacheListener)
		revokeAllInterests(cacheListener);
	}


	/**
	 * Sets or clears bit 1 on the connection's mode, not on this cache's m_nMode.
	 */
	public void setVersionedMode(boolean aState)
	{
		if (aState)
		{
			m_connect.setMode(1);
		}
		else
		{
			m_connect.clearMode(1);
		}
	}


	public boolean getVersionedMode()
	{
		int nLocalMode = 1;
		return (m_connect.getMode() & nLocalMode) != 0;
	}


	/**
	 * The cached workarea type list is dropped, so isElementTypeListCached answers false for every
	 * type until types are marked again.
	 */
	public void flushCache()
	{
		m_hashElements 				= new CacheList(getConnection());
		m_lisTransientElements 		= null;
		m_transactionService 		= null;
		m_dataElementStatusStore 	= new DataElementStatusStore(m_connect);
        m_vecCachedWorkareaTypes 	= null;
	}


	public DataElementList getElementHandles(String strQuery, java.util.Vector vecBindVariables) throws ReposServiceException

	{
		// The cache is registered as listener, so the query can ask for cached elements and report
		// created ones back.
		RepositoryQueryObject query = new RepositoryQueryObject(getConnection(), this,
				getConnection().isInMode(2));
		
		if (m_cacheManager != null)
		{
			query.addActionListener(m_cacheManager);
		}
		
		DataElementList lisDEs = query.createHandlesFromQuery(strQuery, vecBindVariables);
		addToCache(lisDEs);
		return lisDEs;
	}



	/**
	 * Rejects any operation on an element the transaction service has recorded as deleted.
	 */
	void validateCacheOperation(DataElementDescriptor object) throws ReposServiceException
	{
		if (getCacheTransactionService().getDeletedElement(object) != null)
        {
			throw new DataElementDeletedException(this, null, "Element has been deleted", null, null, null);
        }
	}

	// Gets the FM's VISIBILITY value in the OWNING FM
	public String getVisibilityInOwningContainer(DataElementDescriptor desc) throws ReposServiceException
	{
		CacheElement co = getCacheList().findObjectInCache(desc);
		return getVisibilityInOwningContainer(co);
	}


	public String getVisibilityInOwningContainer(CacheElement ce) throws ReposServiceException
	{
		try
		{
			DataElement deFM = getOwningFolderMember(ce);
            if (deFM == null)
            {
                // With no owning folder member, an element not yet on the persistent store gets
                // the FOLDER_MEMBER VISIBILITY device default; a persisted one gets null.
                if (!isElementOnPersistantStore(ce.getDataElementDescriptor()))
                {
                    // Implied that this is a containment version of a new element: return first device default for containment visibility
                    String strVisibility = (String)getMetaDataElement("FOLDER_MEMBER").getPropertyDefinition("VISIBILITY").getDevDefault();
                    return strVisibility;
                }
                return null;
            }
			return deFM.getPropertyString("VISIBILITY");
		}
		catch (PropertyNameException e) {}

		return null;
	}

	// Gets the FM's VISIBILITY value in CONTAINER's FM (any FM not necessarily THE owning FM)
	public String getVisibility(DataElementDescriptor desc, RID ridContainerId) throws ReposServiceException
	{
		CacheElement co = getCacheList().findObjectInCache(desc);
		return getVisibility(co, ridContainerId);
	}


	/**
	 * Returns null when the element has no container. Otherwise it returns the VISIBILITY of the
	 * first folder member whose FOLDER_REFERENCE equals the given container's IRID, or null if
	 * none matches.
	 */
	public String getVisibility(CacheElement co, RID ridContainerId) throws ReposServiceException
	{
		CacheElement coContainer = getContainer(co);
		if (coContainer == null) return null;

		DataElementList lisDEs = (DataElementList)co.getDataElement().getExtensionObject("INTERNAL - FOLDER MEMBER");

		DataElement deFM = null;
		for (int nCount = 0; lisDEs != null && nCount < lisDEs.size(); nCount++)
		{
			deFM = lisDEs.elementAt(nCount);
			try
			{
				if (deFM.getProperty("FOLDER_REFERENCE").equals(ridContainerId.getIRID()) )
				{
					return deFM.getPropertyString("VISIBILITY");
				}
			}
			catch (PropertyNameException e)	{}
		}
		return null;
	}


	/**
	 * Makes at most two passes. After a first pass finds no member with OWNERSHIP_FLAG "Y",
	 * containership info for the element's whole type is loaded and the scan repeats once.
	 * Elements not on the persistent store return null without scanning.
	 */
	private DataElement getOwningFolderMember(CacheElement ce) throws ReposServiceException
	{
		CacheElement ceContainer = getContainer(ce);
		if (ceContainer == null) return null;


		int nInterations = 0;

		for (; nInterations < 2; nInterations++)
		{
			if (!isElementOnPersistantStore(ce.getDataElementDescriptor()))
			{
                break;
			}
			DataElementList lisDEs = (DataElementList)ce.getDataElement().getExtensionObject("INTERNAL - FOLDER MEMBER");

			DataElement deFM = null;
			for (int nCount = 0; lisDEs != null && nCount < lisDEs.size(); nCount++)
			{
				deFM = lisDEs.elementAt(nCount);
				try
				{
					if (deFM.getProperty("OWNERSHIP_FLAG").equals("Y") )
					{
						return deFM;
					}
				}
				catch (PropertyNameException e)	{ }
				catch (ReposServiceException e)	{ }
			}
			if (nInterations == 0)
			{
				loadAllContainershipInfo(ce.getMetaDataElement());
			}
		}
		return null;
	}


	public String getVisibility(CacheElement co, CacheElement coContainer) throws ReposServiceException
	{
		return getVisibility(co, coContainer.getId());
	}


	public void setVisibility(DataElementDescriptor desc, String strVisibilityValue) throws ReposServiceException
	{
		CacheElement co = getCacheList().findObjectInCache(desc);
		setVisibility(co, strVisibilityValue);
	}


	public void setVisibility(CacheElement co, String strVisibilityValue)	throws ReposServiceException
	{
		// Does nothing when no owning folder member is found. The member is cached before the
		// property is set.
		DataElement deFM = getOwningFolderMember(co);
		if (deFM == null) return;

		// Cache the DataElement in any case.
		addToCache(deFM);

		try
		{
			deFM.setProperty("VISIBILITY", strVisibilityValue);
		}
		catch (PropertyNameException e)	{ }
	}


	void setLockWait(boolean bLockWait)
	{
		m_bLockWait = bLockWait;
	}


	boolean getLockWait()
	{
		return m_bLockWait;
	}


	void disableAutomaticConsolidation()
	{
		m_automaticConsolidation = false;
	}


	void enableAutomaticConsolidation()
	{
		m_automaticConsolidation = true;
	}


	void disableMarkModifyRequired()
	{
		m_markModifyRequired = false;
	}


	void enableMarkModifyRequired()
	{
		m_markModifyRequired = true;
	}


	void disableAccessRights() throws ReposServiceException
	{
		// Dispatch JPL command
		RepositoryQueryObject cur = new RepositoryQueryObject(getConnection(), this,
				getConnection().isInMode(2));

		cur.doDispatch("jr_context.disable(jr_context.ACCESS_RIGHTS);");
	}


	void enableAccessRights() throws ReposServiceException
	{
		// Dispatch JPL command
		RepositoryQueryObject cur = new RepositoryQueryObject(getConnection(), this,
				getConnection().isInMode(2));

		cur.doDispatch("jr_context.enable(jr_context.ACCESS_RIGHTS);");
	}


	/**
	 * Bits are ORed in, so earlier mode bits stay set until clearMode.
	 */
	public void setMode(int nMode)
	{
		m_nMode |= nMode;
	}


	public int getMode()
	{
		return m_nMode;
	}


	public void clearMode(int nMode)
	{
		int nModeNOT = nMode;
		nModeNOT = ~nModeNOT;
		m_nMode &= nModeNOT;
	}


	/**
	 * True only when every bit of nMode is set. With m_nMode 6, isInMode(4) and isInMode(2) are
	 * true but isInMode(5) is false. isInMode(0) is always true.
	 */
	public boolean isInMode(int nMode)
	{
		return((m_nMode & nMode) == nMode);
	}


	/**
	 * Returns the cached element only when its data element is loaded and its NOTM is present and
	 * not older than gidNOTM. Any other case, including a failed lookup, returns null.
	 */
	public DataElement IRepositoryQueryObjectListener_exists(DataElementDescriptor desc, GID gidNOTM)
	{
		try
		{
			CacheElement ce = m_hashElements.findObjectInCache(desc);
			if (ce == null || !ce.isDataElementCached())
			{
				return null;
			}
			else
			{
				if (ce.getNOTM()==null || gidNOTM.greaterThan(ce.getNOTM())) return null;
				return ce.getDataElement();
			}
		}
		catch (ReposServiceException e) {}

		return null;
	}


	/**
	 * Created elements are only cached while mode bit 4 is set.
	 */
	public void IRepositoryQueryObjectListener_created(DataElement de) throws ReposServiceException
	{
		if (isInMode(4))   addToCache(de);
	}


	public void IRepositoryQueryObjectListener_created(DataElementList deList) throws ReposServiceException
	{
		if (isInMode(4))   addToCache(deList);
	}


	/**
	 * Both failure kinds surface as a ReposServiceException carrying RSJ_SET_PROPERTY_FAILED and
	 * the property name.
	 */
	public GID getNOTM(CacheElement co) throws ReposServiceException
	{
		try
		{
			return(GID)co.getProperty("NUMBER_OF_TIMES_MODIFIED");
		}
		catch (ReposServiceException e)
		{
			String[] params = {"NUMBER_OF_TIMES_MODIFIED"};
			e.addAlert(this, IReposException.RSJ_SET_PROPERTY_FAILED, params );
			throw e;
		}
		catch (PropertyNameException e)
		{
			String[] params = {"NUMBER_OF_TIMES_MODIFIED"};
			throw new ReposServiceException(this, IReposException.RSJ_SET_PROPERTY_FAILED, params, e);
		}
	}


	/**
	 * Outside mode 2 this always answers false, so type lists are always fetched from the
	 * database.
	 */
	private boolean isElementTypeListCached(MetaDataElement mde)
	{
		// always bypass cache setting to always go to db
		if (!isInMode(2)) return false;

		if (m_vecCachedWorkareaTypes == null) return false;
		return m_vecCachedWorkareaTypes.contains(mde);
	}


	/**
	 * Records a type only in mode 2, and each type at most once.
	 */
	private void markElementTypeListAsCached(MetaDataElement mde)
	{
		if (isInMode(2))
		{
			if (m_vecCachedWorkareaTypes == null)
			{
				m_vecCachedWorkareaTypes = new Vector();
			}

			if(!m_vecCachedWorkareaTypes.contains(mde))
			{
				m_vecCachedWorkareaTypes.addElement(mde);
			}
		}
	}


	/**
	 * Returns the active work area that was cleared, or null if there was none, so the caller can
	 * restore it.
	 */
	private IdentifiedItem unsetWorkArea() throws ReposServiceException
	{
		IdentifiedItem workArea = null;

		if (m_connect.getActiveWorkArea() != null)
		{
			workArea = m_connect.getActiveWorkArea();
			m_connect.setActiveWorkArea((IdentifiedItem)null);
		}

		return workArea;
	}


	/**
	 * Deleted elements throw DataElementDeletedException. Transient or not-yet-persisted elements
	 * throw RSJOL_TRANSIENT_OBJECT. Only persisted elements get their NOTM updated and an ANALYZED
	 * notification.
	 */
	public void updateObjNotmWhenAnalyzed(CacheElement obj) throws ReposServiceException
	{
		validateCacheOperation(obj.getDataElementDescriptor());

		if (!isTransient(obj.getDataElementDescriptor()) && isElementOnPersistantStore(obj.getDataElementDescriptor()))
		{
			obj.getDataElement().updateObjNotmWhenAnalyzed();
			notifyOnAction(obj.getDataElementDescriptor(), "ANALYZED");
		}
		else
		{
			String[] params = {obj.getId().toString()};

			throw  new ReposServiceException(obj, IReposException.RSJOL_TRANSIENT_OBJECT, params);
		}
	}

	public SystemPriviledges querySystemPriviledges() throws ReposServiceException
	{
		return querySystemPriviledges(getConnection().getConnectDetails().getUserName());
	}

	/**
	 * Privileges of the connected user are built once and kept in m_sysPrivs. Any other user name,
	 * including null, gets a fresh query on each call.
	 */
	public SystemPriviledges querySystemPriviledges(String strUserName) throws ReposServiceException
	{

		if (getConnection().getConnectDetails().getUserName().equals(strUserName))
		{
			if (m_sysPrivs == null)
				m_sysPrivs = new SystemPriviledges(getConnection(), strUserName);
			return m_sysPrivs;
		} else
		{

			return new SystemPriviledges(getConnection(), strUserName);
		}
	}

	CacheElementList getRootContainerElements() throws ReposServiceException
	{
		return getRootContainerElements(null);
	}

	CacheElementList getRootContainerElements(MetaDataElement containerSubType) throws ReposServiceException
	{
		return getRootContainerElements(containerSubType, null);
	}

	CacheElementList getRootContainerElements(MetaDataElement containerSubType,
		String[] strOrderByProps) throws ReposServiceException
	{
		return getRootContainerElements(containerSubType, strOrderByProps, false);
	}

	/**
	 * Queries the root view of the container type. A type with product P and plural name N gives
	 * "FROM P_ROOT_N root". Given order-by properties are joined with ", " and used as written.
	 * Without them, only the default container type is ordered by root.TYPES, and ordering by
	 * descriptor is requested.
	 */
	CacheElementList getRootContainerElements(MetaDataElement containerSubType,
		String[] strOrderByProps, boolean bIncludeSystemContainers)	throws ReposServiceException
	{
		RepositoryQueryObject query = new RepositoryQueryObject(getConnection());

		MetaDataElement mdeContainer = null;
		StringBuffer strFrom = new StringBuffer();
		String sqlPrefix = "root";

		// Use the given container subtype if any, so that its own view is queried.
		if (containerSubType == null)
		{
			mdeContainer = getMetaDataElement("CI", "CONTAINER_ELEMENT");
		} else
		{
			mdeContainer = containerSubType;
		}

		strFrom.append("\n ").append("FROM ").append(mdeContainer.getProduct());
		strFrom.append("_ROOT_").append(mdeContainer.getPluralName()).append(" ").append(sqlPrefix);

		StringBuffer strOrderBy = null;
		boolean bOrderByDescriptor = false;
		if (strOrderByProps != null)
		{
			strOrderBy = new StringBuffer("ORDER BY ");
			boolean bFirstProperty = true;

			for (int i = 0; i < strOrderByProps.length; i++)
			{
				if (bFirstProperty)
				{
					bFirstProperty = false;
				} else
				{
					strOrderBy.append(", ");
				}
				strOrderBy.append(strOrderByProps[i]);
			}
		} else
		{
			if (containerSubType == null)
			{
				strOrderBy = new StringBuffer("ORDER BY ").append(sqlPrefix)
						.append(".TYPES");
			}
			bOrderByDescriptor = true;
		}

		StringBuffer sqlCondition = null;
		// System containers are excluded unless explicitly asked for.
		if (!bIncludeSystemContainers)
		{
			sqlCondition = new StringBuffer("where ").append(sqlPrefix)
					.append(".SYSTEM_ELEMENT_FLAG").append(" = 'N' ");
		}

		DataElementList lisContainers = query.createFromQueryChangeFromClause(mdeContainer, strFrom == null ? null
				: strFrom.toString(), sqlPrefix, sqlCondition == null ? null : sqlCondition.toString(),
				strOrderBy == null ? null : strOrderBy.toString(), bOrderByDescriptor);

		// Results are cached before being wrapped as cache elements; a null query result returns
		// null.
		if (lisContainers != null)
		{
			addToCache(lisContainers);
			return ListHelper.getCacheElements(this, lisContainers);
		}

		return null;
	}

	private boolean isDiagram(CacheElement ce) throws ReposServiceException
	{
		// Compares meta data elements by identity, not equals.
		return ce.getMetaDataElement() == getMetaDataElement("CI", "DIAGRAM");
	}
	
	public Image gimmage(CacheElement ce)
	{
		return IconService.gimmage(ce);
	}

	public Image gimmage(CacheElement ce, CWIconSpec spec)
	{
		return IconService.gimmage(ce, spec);
	}
}
