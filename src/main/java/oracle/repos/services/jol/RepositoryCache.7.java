package oracle.repos.services.jol;
import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AccessControlSelectException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.DataElementQueryException;
import oracle.repos.services.connection.GIDList;
import oracle.repos.services.connection.RIDList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.DataListener;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.data.RepositoryDiagram;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

class RepositoryCache implements DataListener,
                               RepositoryQueryObject.IRepositoryQueryObjectListener {

	/**
	 * The RepositoyConnection object for use by this RepositoryCache.
	 */
	private RepositoryConnection          m_connect             = null;
	/**
	 * The list of cached elements.
	 */
	private CacheList                     m_hashElements        = null;

	private RepositoryCacheManager        m_cacheManager        = null;

	/**
	 * Returns null rather than an empty list when the element has no container links. A failed
	 * lookup ends the loop by being rethrown as RSJOL_QUERY_FAILED.
	 */
	public CacheElementList getContainerLinks(CacheElement ce) throws ReposServiceException {
		RIDList     lisContainers = ce.getDataElement().getContainerLinks(getConnection(), true);
		MetaDataElement mdeContainer = getMetaDataElement("CI", "CONTAINER_ELEMENT");
		CacheElement    deContainer = null;
		CacheElementList   lisCEs = null;
		int         nCount = 0;
		while (nCount < lisContainers.size()) {
			try {
				deContainer = getElement(mdeContainer, (RID) lisContainers.elementAt(nCount), false);
				if (lisCEs == null) {
					lisCEs  = new CacheElementList();
				}
				lisCEs.addElement(deContainer);
				++nCount;
			} catch (DataElementQueryException e) {
				throw new ReposServiceException(this, IReposException.RSJOL_QUERY_FAILED, null, e);
			}
		}
		return (lisCEs);
		
	}

	/**
	 * Gets (and loads if necessary) the data element that is logical owner of the named data element.
	 * @param  desc descriptor of the data element whose logical owner is to be retrieved.
	 * @return The data element that is logical owner of the named data element or a null value if there is none.
	 * @see oracle.repos.services.data.DataElement
	 */
	DataElement getOwner(DataElementDescriptor desc)
	  throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException {
		CacheElement co = getCacheList().findObjectInCache(desc);
		return (getOwner(co));
	}

	/**
	 * Gets (and loads if necessary) the data element that is logical owner of the named data element.
	 * <P>
	 * NOTE: The caller should call getOwner(DataElementDescriptor) in normal cases. This method should only
	 *       be called for optimization reasons when the CacheElement has already been retrieved and is known.
	 * @param  co the data element whose logical owner is to be retrieved.
	 * @return The data element that is logical owner of the named data element or a null value if there is none.
	 * @see oracle.repos.services.data.DataElement
	 */
	DataElement getOwner(CacheElement co)
	  throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException {
		// The first owner association whose walk yields a non-empty list supplies the owner. Empty
		// lists fall through to the next association, and null is returned when none yields an
		// owner.
		AssociationDescriptionList associationList = co.getMetaDataElement().getOwnerAssociations();
		if (associationList == null) {
			return(null);
		}
		Enumeration e = associationList.elements();
		while (e.hasMoreElements()) {
			AssociationDescription assocDescription = (AssociationDescription)e.nextElement();
			getConnection().getMetaDataElement(assocDescription.getElementOtherEnd());
			CacheElementList deList = walkAssociation(co, assocDescription);
			if (deList != null) {
				Enumeration e2 = deList.elements();
				if (!e2.hasMoreElements()) {
					continue;
				}
				DataElement deOwner = (DataElement)e2.nextElement();
				return(deOwner);
			}
		}
		return(null);
	}

	/**
	 * Looks only at elements already in the cache and never loads anything. It returns null for
	 * elements that are not secondary access. When several owner associations yield elements, the
	 * one from the last association wins.
	 */
	CacheElement getCachedOwner(CacheElement ce)
	  throws ReposServiceException {
		if (!ce.isSecondaryAccessElement()) {
			return(null);
		}
		CacheElement        ceOwner = null;
		DataElementDescriptor deDescriptorOwner = null;
		ce.getDataElement();
		AssociationDescriptionList associationList = ce.getMetaDataElement().getOwnerAssociations();
		if (associationList == null) {
			return(null);
		}
		Enumeration e = associationList.elements();
		while (e.hasMoreElements()) {
			AssociationDescription assocDescription = (AssociationDescription)e.nextElement();
			MetaDataElement mde = getConnection().getMetaDataElement(assocDescription.getElementOtherEnd());
			CacheElementList ceList = m_hashElements.getCacheElementsAssociatedToInCache(mde, assocDescription, ce);
			if (ceList != null) {
				Enumeration e2 = ceList.elements();
				if (!e2.hasMoreElements()) {
					continue;
				}
				ceOwner = (CacheElement)e2.nextElement();
			}
		}
		// An owner that has the element's own id is not followed further, which stops self
		// recursion. Otherwise the walk climbs until it reaches an owner that is not secondary
		// access.
		if (ceOwner != null && ceOwner.getId() != ce.getId()) {
			if (ceOwner.getDataElement().isSecondaryAccessElement()) {
				ceOwner = getCachedOwner(ceOwner);
			}
		}
		return(ceOwner);
	}

	/**
	 * Gets (and loads if necessary) the container data element that is physical owner of the named data element.
	 * @param  desc descriptor of the data element whose physical container is to be retrieved.
	 * @return The container data element that is physical owner of the named data element or a null value if there is
	 *         none.
	 * @see oracle.repos.services.data.DataElement
	 */
	public CacheElement getContainer(DataElementDescriptor desc)
	  throws ReposServiceException {
		CacheElement co = findAndValidate(desc);
		return (getContainer(co));
	}

	/**
	 * Gets (and loads if necessary) the container data element that is physical owner of the named data element.
	 * <P>
	 * NOTE: The caller should call getContainer(DataElementDescriptor) in normal cases. This method should only be
	 *       called for optimization reasons when the CacheElement has already been retrieved and is known.
	 * @param  ce the data element whose physical container is to be retrieved.
	 * @return The container data element that is physical owner of the named data element or a null value if there is
	 *         none.
	 * @see oracle.repos.services.data.DataElement
	 */
	public CacheElement getContainer(CacheElement ce)
	  throws ReposServiceException {
		// The timed step is stopped in the finally block on every exit. Each recursive call has
		// its own start and stop pair.
		CWTimedStep step = CWTimedStep.instance();
		step.startTimedStep("RepositoryCache.getContainer");
		try {
			// Secondary-access elements that are not yet on the persistent store resolve their
			// container from the element itself. A Java null RID means the container is not known
			// yet, so the lookup is passed to the owner found in the cache.
			if (ce.isSecondaryAccessElement() && !isElementOnPersistantStore(ce.getDataElementDescriptor())) {
				RID ridContainer = ce.getDataElement().getContainer(getConnection(), false);
				if (ridContainer == null) {
                    CacheElement     ceOwner = getCachedOwner(ce);
                    CacheElement ceContainerOwner = getContainer(ceOwner);
                    return (ceContainerOwner);
				} else if (ridContainer.isNull()) {
					return (null);
				}
				return (getElement(getMetaDataElement("CI", "CONTAINER_ELEMENT"), ridContainer, false));
			}
			try {
				MetaDataElement     mdeContainer = getMetaDataElement("CI", "CONTAINER_ELEMENT");
				RID               ridContainer = ce.getDataElement().getContainer(getConnection(), false);
				if (ridContainer == null) {
					MetaDataElement mde = ce.getMetaDataElement();
					// Containership is loaded in one batch for every cached instance of the same
					// meta type. Afterwards each of those elements has a non-null container,
					// either a real one or the null RID, so the recursive call below cannot reach
					// this branch again.
					loadAllContainershipInfo(mde);
					RID ridCont = ce.getDataElement().getContainer(getConnection(), false);
					if (ridCont != null && !ridCont.isNull()) {
						return (getContainer(ce));
					} else {
						return (null);
					}
				} else if (ridContainer.isNull()) {
					return (null);
				}
				try {
					CacheElement ceContainer = getElement(mdeContainer, ridContainer, false);
					return (ceContainer);
				} catch (DataElementQueryException e) {
					throw new ReposServiceException(this, IReposException.RSJOL_QUERY_FAILED, null, e);
				}
			} catch (ReposServiceException e) {
				// The alert is added to the same exception before it is rethrown, so the original
				// cause and its earlier alerts are kept.
				e.addAlert(this, IReposException.RSJOL_FAILED_TO_LOAD_CONTAINER, null);
				throw e;
			}
		} finally {
			step.stopTimedStep("RepositoryCache.getContainer", null);
		}
	}

	/**
	 * Gets (and loads if necessary) the container data element that is physical owner of the named data element.
	 * @param  desc descriptor of the data element whose physical container is to be retrieved.
	 * @return The container data element that is physical owner of the named data element or a null value if there is
	 *         none.
	 * @see oracle.repos.services.data.DataElement
	 */
	public CacheElement getOwningContainer(DataElementDescriptor desc)
	  throws ReposServiceException {
		CacheElement co = findAndValidate(desc);
		return (getOwningContainer(co));
	}

	/**
	 * Gets (and loads if necessary) the container data element that is physical owner of the named data element.
	 * <P>
	 * NOTE: The caller should call getOwningContainer(DataElementDescriptor) in normal cases. This method should only be
	 *       called for optimization reasons when the CacheElement has already been retrieved and is known.
	 * @param  ce the data element whose physical container is to be retrieved.
	 * @return The container data element that is physical owner of the named data element or a null value if there is
	 *         none.
	 * @see oracle.repos.services.data.DataElement
	 */
	public CacheElement getOwningContainer(CacheElement ce)
	  throws ReposServiceException {
		CacheElement            ceContainer = getContainer(ce);
		DataElement         deFM = null;

		if (ceContainer != null) {
			deFM = getOwningFolderMember(ce);
			try {
				// The container is kept only when the owning folder member points at it through
				// FOLDER_REFERENCE. Otherwise, including when there is no folder member, null is
				// returned.
				if (deFM == null || !deFM.getProperty("FOLDER_REFERENCE").equals(ceContainer.getId().getIRID())) {
					ceContainer = null;
				}
			} catch (PropertyNameException e) {
				//
				// Should not happen.
				if (CWLog.TRACE_LEVEL_5) {
					CWLog.trace(5, this, "getOwningContainer(): This PropertyNameException should not have occured. There may be something wrong with the meta data.");
				}
				ceContainer = null;
			}
		}
		return (ceContainer);
	}

	/**
	 * Only cached elements of this meta type whose container is still unknown are queried. If
	 * there are none, the method returns before building any query.
	 */
	private void loadAllContainershipInfo(MetaDataElement mde) throws ReposServiceException {
		CacheElementList        lisCEs = getInstancesInCache(mde);
		CacheElement            ceContainer, ceCurr = null;
		CacheElementList        lisCEToBeQueried = new CacheElementList();
		RID                     ridCont = null;

		for (int nCount = 0; (lisCEs != null) && (nCount < lisCEs.size()); ++nCount) {
			ceCurr = (CacheElement)lisCEs.elementAt(nCount);
			ridCont = ceCurr.getDataElement().getContainer(getConnection(), false);
			if (ridCont == null) {
				lisCEToBeQueried.addElement(ceCurr);
			}
		}
		if (lisCEToBeQueried.size() <= 0) {
			return;
		}
		MetaDataElement mdeContainer = getMetaDataElement("CI", "CONTAINER_ELEMENT");
		MetaDataElement mdeFolderMember = getMetaDataElement("CI", "FOLDER_MEMBER");
		StringBuffer    strQuery = new StringBuffer();
		GID gidIRID      = null;

        // Primary elements are matched on MEMBER_OBJECT directly. Secondary-access elements are
        // joined through their view's PAC_REFERENCE, and E.IRID is aliased as MEMBER_OBJECT so the
        // fetch loop can read the same column name in both shapes.
        if (!mde.isSecondaryAccessElement()) {
            strQuery.append("select FM.FOLDER_REFERENCE, FM.OWNERSHIP_FLAG, FM.MEMBER_OBJECT, FM.IRID, FM.VISIBILITY ");
            strQuery.append("from SDD_FOLDER_MEMBERS FM ");
            strQuery.append(RepositoryCursor.buildInClause("where", "FM.MEMBER_OBJECT", lisCEToBeQueried.size(), false));
        } else {
            strQuery.append("select FM.FOLDER_REFERENCE, FM.OWNERSHIP_FLAG, E.IRID MEMBER_OBJECT, FM.VISIBILITY, FM.IRID ");
            strQuery.append("from SDD_FOLDER_MEMBERS FM, ").append(mde.buildViewName()).append(" E ");
            strQuery.append("where FM.MEMBER_OBJECT = E.PAC_REFERENCE ");
			strQuery.append(RepositoryCursor.buildInClause("and", "E.ID", lisCEToBeQueried.size(), false));
		}
		// One bind value per queued element, in list order, to fill the placeholders of the IN
		// clause built above.
		Vector<Object> vcBindVariables = new Vector<>();
		ceCurr = null;
		for (int nCount = 0; (lisCEToBeQueried != null) && (nCount < lisCEToBeQueried.size()); ++nCount) {
			ceCurr = (CacheElement)lisCEToBeQueried.elementAt(nCount);
			vcBindVariables.addElement(ceCurr.getId().getIRID());
		}
		strQuery.append("\n order by FM.MEMBER_OBJECT");
		RepositoryQueryObject cur = new RepositoryQueryObject(getConnection(), this, getConnection().isInMode(2));
		if (m_cacheManager != null) {
			cur.addActionListener(m_cacheManager);
		}
		cur.doQuery(strQuery.toString(), vcBindVariables, true);
		
		ceContainer = null;
		ceCurr = null;
		while (cur.fetch()) {
			gidIRID = cur.getQueryGID("MEMBER_OBJECT");
			GID gidContainer = cur.getQueryGID("FOLDER_REFERENCE");
			ceContainer = getDataElementByIRID(mdeContainer, gidContainer);
			ceCurr = getDataElementByIRID(mde, gidIRID);
			if (ceCurr == null) {
				String[]    params = new String[1];
				params[0] = gidIRID.toString();
				throw new ReposServiceException(this, IReposException.RSJOL_NO_SUCH_DATAELEMENT, params);
			}

			//
			// Set Primary Container
			if (cur.getQueryString("OWNERSHIP_FLAG").equals("Y")) {
				ceCurr.getDataElement().setContainer(ceContainer.getId());
			} else {
				ceCurr.getDataElement().addContainerLink(ceContainer.getId());
			}
			
			// Each folder member row is appended to the element's "INTERNAL - FOLDER MEMBER" list,
			// so an element that sits in three folders ends up with three entries.
			DataElement deFM = mdeFolderMember.createInstance(new RID(cur.getQueryGID("IRID"), null));
			deFM.setPropertiesFromResultSet(cur, false);
			deFM.clearExtensionProperties();

			DataElementList lisVisibility = (DataElementList)ceCurr.getDataElement().getExtensionObject("INTERNAL - FOLDER MEMBER");
			if (lisVisibility == null) {
				lisVisibility = new DataElementList();
			}
			lisVisibility.addElement(deFM);
			ceCurr.getDataElement().setExtensionObject("INTERNAL - FOLDER MEMBER", lisVisibility);
		}
		cur.close();
		
		DataElement         deElement = null;
		RID                 ridContainer = null;
		RIDList             containerLinks = null;
		ceCurr = null;
		// Elements with no row and no link are given this RID, which marks them as resolved so
		// later calls do not query them again.
		RID                 ridNull = new RID((GID)null, (GID)null);
		//
		// Elements still without a primary container take their first container link, or a null container.
		for (int nCount = 0; nCount < lisCEToBeQueried.size(); ++nCount) {
			ceCurr = (CacheElement)lisCEToBeQueried.elementAt(nCount);
			deElement = ceCurr.getDataElement();
			if (deElement.getContainer(getConnection(), false) == null) {
				containerLinks = deElement.getContainerLinks(getConnection(), false);
				if ((containerLinks != null) && (containerLinks.size() > 0)) {
					deElement.setContainer(containerLinks.elementAt(0));
				} else {
					deElement.setContainer(ridNull);
				}
			}
		}
		return;
	}

	/**
	 * Gets (and loads if necessary) the container data element that is physical owner of the named data element.
	 * When the container is not yet known, the owning folder with the largest IVID is chosen.
	 * @param  desc descriptor of the data element whose physical container is to be retrieved.
	 * @return The container data element that is physical owner of the named data element or a null
	 *         value if there is none.
	 * @see oracle.repos.services.data.DataElement
	 */
	public CacheElement getBestFitContainer(DataElementDescriptor desc)
	  throws ReposServiceException {
		CacheElement co   = getCacheList().findObjectInCache(desc);

		return (getBestFitContainer(co));
	}

	/**
	 * Gets (and loads if necessary) the container data element that is physical owner of the named data element.
	 * When the container is not yet known, the owning folder with the largest IVID is chosen.
	 * @param  co the data element whose physical container is to be retrieved.
	 * @return The container data element that is physical owner of the named data element or a null
	 *         value if there is none.
	 * @see oracle.repos.services.data.DataElement
	 */
	public CacheElement getBestFitContainer(CacheElement co)
	  throws ReposServiceException {
		CacheElement            coContainer = null;
		RepositoryConnection      conn = null;
		IdentifiedItem        workArea = null;

		try {
			MetaDataElement mdeContainer = getMetaDataElement("CI", "CONTAINER_ELEMENT");
			RID             ridContainer = co.getDataElement().getContainer(getConnection(), false);
			// When the container is unknown, every folder that owns the element with
			// OWNERSHIP_FLAG "Y" is read, and the one with the largest IVID is taken. For example,
			// IVIDs 5, 9 and 7 select the folder with IVID 9.
			if (ridContainer == null) {
				co.getMetaDataElement();
				StringBuffer strQuery = new StringBuffer();
				Vector<Object>  vcBindVariables = new Vector<>();
				conn = getConnection();
				
				if (!co.getMetaDataElement().isSecondaryAccessElement()) {
					//
					//  select  F.IVID, F.IRID from SDD_FOLDER_MEMBERS FM, SDD_FOLDERS F where FM.OWNERSHIP_FLAG = 'Y' AND FM.FOLDER_REFERENCE = F.IRID AND FM.MEMBER_OBJECT = ?
					strQuery.append("select F.IVID, F.IRID ");
					strQuery.append("from SDD_FOLDER_MEMBERS FM, SDD_FOLDERS F ");
					strQuery.append("where FM.OWNERSHIP_FLAG = 'Y' AND FM.FOLDER_REFERENCE = F.IRID ");
					strQuery.append("AND FM.MEMBER_OBJECT = ?");
					vcBindVariables.addElement(co.getId().getIRID());
				} else {
					//
					//  select  F.IVID, F.IRID from SDD_FOLDER_MEMBERS FM, <PW table> E, SDD_FOLDERS F where FM.MEMBER_OBJECT = E.PAC_REFERENCE AND FM.FOLDER_REFERENCE = F.IRID and FM.OWNERSHIP_FLAG = 'Y' AND E.IVID = ?
					strQuery.append("select F.IVID, F.IRID ");
					strQuery.append("from SDD_FOLDER_MEMBERS FM, ").append(co.getMetaDataElement().buildViewName()).append(" E ");
					strQuery.append(", SDD_FOLDERS F ");
					strQuery.append("where FM.MEMBER_OBJECT = E.PAC_REFERENCE AND FM.FOLDER_REFERENCE = F.IRID ");
					strQuery.append("and FM.OWNERSHIP_FLAG = 'Y' AND E.IVID = ?");
					// Secondary-access elements are matched on E.IVID, so the IVID is bound here
					// rather than the IRID.
					vcBindVariables.addElement(co.getId().getIVID());
				}
				//
				// Query without an active work area; it is restored right after the query.
				workArea = unsetWorkArea();
				RepositoryCursor cur = new RepositoryCursor(getConnection());
				cur.doQuery(strQuery.toString(), vcBindVariables, true);
				GID            gidIVID = null;
				GID            gidIVIDLargest = null;
				GID            gidIRIDMatch = null;
				while (cur.fetch()) {
					gidIVID = cur.getQueryGID("IVID");
					if (gidIVIDLargest == null || gidIVID.greaterThan(gidIVIDLargest)) {
						gidIVIDLargest = gidIVID;
						gidIRIDMatch = cur.getQueryGID("IRID");
					}
				}
				cur.close();
				
				// The work area is restored right away and the field is cleared, so the finally
				// block does not restore it a second time. If the query throws, the finally block
				// restores it instead.
				if (workArea != null) {
					conn.setActiveWorkArea(workArea);
					workArea = null;
				}
				coContainer = null;
				if (gidIVIDLargest != null) {
					// These load failures are swallowed and leave the container unset. The next
					// call will therefore run the folder query again.
					try {
						coContainer = getElement(mdeContainer, new RID(gidIRIDMatch, gidIVIDLargest), true);
					} 
					catch (DataElementConsolidateException e) {}
					catch (DataElementDeletedException e) {}
					catch (AccessControlSelectException e) {}
					catch (DanglingReferenceException e) {}
					if (coContainer != null) {
						co.getDataElement().setContainer(coContainer.getDataElement());
					}
				} else {
					// No owning folder was found, so a container built from the reference null GID
					// is recorded instead of leaving it unknown.
					GID    gid = GID.referenceGIDNull();
					RID    rid = new RID(gid, gid);
					co.getDataElement().setContainer(rid);
				}
			} else if (ridContainer.isNull()) {
				coContainer = null;
			} else {
				try {
					coContainer = getElement(mdeContainer, ridContainer, false);
				} catch (DataElementQueryException e) {
					throw new ReposServiceException(this, IReposException.RSJOL_QUERY_FAILED, null, e);
				}
			}
		} catch (ReposServiceException e) {
			// Any repository failure in this method reaches the caller wrapped as
			// RSJOL_FAILED_TO_LOAD_CONTAINER.
			throw new ReposServiceException(this, IReposException.RSJOL_FAILED_TO_LOAD_CONTAINER, null, e);
		} finally {
			if (workArea != null) {
				conn.setActiveWorkArea(workArea);
			}
		}
		return (coContainer);
	}

	/**
	 * Looks up a single IRID through getElements and returns null when nothing matches.
	 */
	public CacheElement getDataElementByIRID(MetaDataElement mde, GID gidIRID) throws ReposServiceException {
		CWTimedStep step = CWTimedStep.instance();
		step.startTimedStep("RepositoryCache.getDataElementByIRID");
		try {
			GIDList listGIDs = new GIDList();
			listGIDs.addElement(gidIRID);
			CacheElementList lisCOs = getElements(mde, listGIDs);
			if (lisCOs == null || lisCOs.size() == 0) {
				return (null);
			}
			return ((CacheElement)lisCOs.elementAt(0));
		} finally {
			step.stopTimedStep("RepositoryCache.getDataElementByIRID", null);
		}
	}
		
	/**
	 * Gets a subset of the list of data elements that satisfy the query parameters.
	 * @param  lisCOs           The list of data elements to be filtered.
	 * @param  arrPropertyNames The property names by which the list is being filtered.
	 * @param  arrOperators     The operators to apply to each property and its given value.
	 * @param  arrPropValues    The values to compare the properties to.
	 * @return The subset of the list of data elements that satisfy the query parameters or null if there is no such
	 *         list.
	 * @see oracle.repos.services.data.DataElement
	 */
	public CacheElementList filterElements(CacheElementList lisCOs, String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues) throws ReposServiceException {
		// A null list yields null. A null array of names returns the input list itself,
		// unfiltered.
		if (lisCOs == null) {
			return (null);
		}
		if (arrPropertyNames == null) {
			return (lisCOs);
		}
		CacheElementList       lisFilteredCOs = null;
		CWTimedStep step = CWTimedStep.instance();
		step.startTimedStep("RepositoryCache.filterElements");
		try {
			// All conditions must hold for an element to be kept. The operator and value arrays
			// must be at least as long as the names array.
			lisFilteredCOs = new CacheElementList(lisCOs.size());

			for (int nCountElement = 0; nCountElement < lisCOs.size(); ++nCountElement) {
				CacheElement co = (CacheElement)lisCOs.elementAt(nCountElement);
				int nCount = 0;
				for (nCount = 0; nCount < arrPropertyNames.length; ++nCount) {
					try {
						Object obj = co.getProperty(arrPropertyNames[nCount]);
						if (!arrOperators[nCount].evaluate(obj, arrPropValues[nCount])) {
							break;
						}
					} catch (PropertyNameException eProp) {}
				}
				// nCount reaches the array length only when no condition broke out of the loop.
				if (nCount == arrPropertyNames.length) {
					lisFilteredCOs.addElement(co, false);
				}
			}
			return (lisFilteredCOs);
		} finally {
			step.stopTimedStep("RepositoryCache.filterElements", null);
		}
	}

	/**
	 * Returns null when there is no connection. A new diagram is added to the cache and marked
	 * transient.
	 */
	RepositoryDiagram createDiagram(String name, String diagramType) throws ReposServiceException {

		if (m_connect == null) {
			return(null);
		}
		CWTimedStep step = CWTimedStep.instance();
		step.startTimedStep("RepositoryCache.createDiagram");
		try {
			RepositoryDiagram repDiag = m_connect.createDiagram(name, diagramType, false);
			addToCache(repDiag.getDataElement());
			setTransient(repDiag.getDataElementDescriptor());
			return(repDiag);
		} finally {
			step.stopTimedStep("RepositoryCache.createDiagram", null);
		}
	}

	/**
	 * The diagram is wrapped in a new CacheElement before it is cached and marked transient.
	 */
	public RepositoryDiagram createDiagram(DataElement deDiagram) throws ReposServiceException {
		RepositoryDiagram repDiag = null;

		CWTimedStep step = CWTimedStep.instance();
		step.startTimedStep("RepositoryCache.createDiagram(DE)");
		try {
			repDiag = m_connect.createDiagram(deDiagram);
			CacheElement ceDiag = new CacheElement(this, repDiag.getDataElement()); 
			addToCache(ceDiag);
			setTransient(ceDiag.getDataElementDescriptor());
			return(repDiag);
		} finally {
			step.stopTimedStep("RepositoryCache.createDiagram(DE)", null);
		}
	}

	public void saveDiagram(RepositoryDiagram diag, DataElementDescriptorList lisElements) throws ReposServiceException {
		CWTimedStep step = CWTimedStep.instance();
		step.startTimedStep("RepositoryCache.saveDiagram");
		try {
			boolean opened = false;
			try {
				opened = true;
				m_connect.saveDiagram(diag, lisElements);
			} catch (ReposServiceException e) {
				if (opened) {
					throw (e);
				}
			}
		} finally {
			step.stopTimedStep("RepositoryCache.saveDiagram", null);
		}
	}

	public RepositoryDiagram openDiagram(RID ridDiag) throws ReposServiceException {
		CWTimedStep step = CWTimedStep.instance();
		step.startTimedStep("RepositoryCache.openDiagram");
		try {
			return(m_connect.getDiagram(ridDiag));
		} finally {
			step.stopTimedStep("RepositoryCache.openDiagram", null);
		}
	}
}
