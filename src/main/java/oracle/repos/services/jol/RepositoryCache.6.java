package oracle.repos.services.jol;

import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AccessControlSelectException;
import oracle.repos.services.connection.AccessRights;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementStatusStore;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.DataListener;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.timing.CWTimedStep;

/**
 * Cache of repository elements. It also keeps per-descriptor status flags and routes every change
 * through validation and consolidation checks before the data element is touched.
 */
class RepositoryCache implements DataListener, RepositoryQueryObject.IRepositoryQueryObjectListener
{

	// cached elements
	private CacheList				m_hashElements = null;
    // whether consolidation and locking wait for the lock
    private boolean 				m_bLockWait = false;
    /**
     * Status flags are kept per descriptor. Flag 2 is set after a lock, flag 4 is read as checked
     * in and flag 8 as checked out. A descriptor with no entry reads as neither checked in nor
     * checked out.
     */
    private DataElementStatusStore 	m_dataElementStatusStore = new DataElementStatusStore(null);


	// 
    // part of the interface, they deal with associations
    //

	void associateNamed(CacheElement coThis,
		AssociationDescription assocThisToThat,
		CacheElement coThat)
		throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		CWTimedStep step = CWTimedStep.instance();
        // The matching stop is in the finally block, so the timing step is closed even when the
        // association throws.
        step.startTimedStep("RepositoryCache.associateNamed");
		try {
			// This is the same object as assocThisToThat, not a copy, so the friendly-name marking
			// below also shows on the caller's description.
			AssociationDescription	assocDetails = assocThisToThat;
    
			// associations created here are friendly name associations
			assocThisToThat.setFriendlyNameAssociation();
				
			// generic pre-association work
			preAssociate( coThis, assocThisToThat, coThat );
		
			// 
			// actually do the work
			//
			coThis.getDataElement().associateNamed(assocDetails, coThat.getDataElement());
	
			// generic post-association work
			postAssociate( coThis, assocThisToThat, coThat );
		}
		finally {
			step.stopTimedStep(
				"RepositoryCache.associateNamed", null);
		}
	}

	/** an alternate way to associate Objects */
	void associateNamed(DataElementDescriptor desc,
		String associationRoleName,
		DataElementDescriptor descOtherEnd)
		throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		CacheElement	co;
		CacheElement	coOtherEnd;
		
		// Both descriptors are looked up without a null check and without marking them accessed,
		// so they must already be cached.
		co = getCacheList().findObjectInCache(desc);
		coOtherEnd = getCacheList().findObjectInCache(descOtherEnd);
		
		associateNamed(co, associationRoleName, coOtherEnd);
	}
	
	
	/** an alternate way to associate Objects */
	void associateNamed(CacheElement coThis,
		String associationRoleName,
		CacheElement coThat)
		throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		AssociationDescription	assoc;
		
		validateCacheOperation( coThis.getDataElementDescriptor() );
		validateCacheOperation( coThat.getDataElementDescriptor() );
	
		// The role name is resolved against this end's type and the other end's type descriptor.
		assoc = new AssociationDescription(
						coThis.getMetaDataElement(), 
						associationRoleName,
						coThat.getMetaDataElement().getMetaDataElementDescriptor(), false);
		associateNamed(coThis, assoc, coThat);
	}


	/** if the association is one-to-one, break the previously
		existing association before a new one is made */
	private void balanceOneToOneNamedAssociation(CacheElement coThis,
		AssociationDescription assoc,
		CacheElement coOtherEnd)
		throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		CacheElementList	list;
		MetaDataElement		mde;
		
		mde = coThis.getMetaDataElement();
		// Only one-to-one associations need balancing. The existing partner is found by walking,
		// and only the first result is broken, since at most one is expected.
		if ( mde.isAssociationOneToOne(assoc) )  {
			if ( !mde.isForeignKeyEnd(assoc) )  {
				// this end is not the foreign key end, let's break
				// previously existed assoc if any
				list = walkNamedAssociation(coThis, assoc );
				if ( list.size() > 0 )  {
					// This reuses the parameter to hold the old partner. The new partner is not
					// needed after this point.
					coOtherEnd = list.elementAt(0);
					breakNamedAssociation(coThis, assoc, coOtherEnd);
				}
			}
			else  {
				// this end is the foreign key end, let's break
				// previously existed assoc of the other end if any
				AssociationDescription	assocOtherEnd;
				// From the foreign key end the old link is held by whoever points at the new other
				// end, so the walk starts there on the reversed association.
				assocOtherEnd = assoc.reverse();
				list = walkNamedAssociation( coOtherEnd, assocOtherEnd);
				if (list.size() > 0)  {
					CacheElement	coToBreak = list.elementAt(0);
					// The reversed description is applied from coToBreak, so the link broken is
					// coToBreak to coOtherEnd.
					breakNamedAssociation(coToBreak, assocOtherEnd, coOtherEnd);
				}
			}
		}
	
	}

	/**
		Attempt to associate objects using the name supplied as the one
		of 'the name based foreign key' attribute.
	*/
	void associateUsingForeignKeyName(
		CacheElement coThis,
		String foreignKeyName,
		CacheElement coThat)
		throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		AssociationDescription		assocFK = null;
		MetaDataElement			mde;
		MetaDataElement			otherMde;
			
		validateCacheOperation( coThis.getDataElementDescriptor() );
		validateCacheOperation( coThat.getDataElementDescriptor() );
		
		// let's walk foreign keys
		mde = coThis.getMetaDataElement();
		otherMde = coThat.getMetaDataElement();
		// An existing foreign key association with this name is preferred. A new description is
		// built only when the type defines none.
		assocFK = mde.getForeignKeyFromArcDescriptor(foreignKeyName, otherMde);
		if ( assocFK == null )  {
			// we need to construct an AssociationDescription
			assocFK = new AssociationDescription(mde,
				 foreignKeyName,
				 otherMde.getMetaDataElementDescriptor(), true);
		}
			
		assocFK.getDetails().getLogical().getThisEnd();
		assocFK.getDetails().getLogical().getThatEnd();
		//
		// let's do the actual work
		//
		preAssociate( coThis, assocFK, coThat );
		coThis.getDataElement().associate(assocFK, coThat.getDataElement());
		postAssociate( coThis, assocFK, coThat );
	}


	/**
		Work done before the association is established: a previously
		existing one-to-one association is broken first.
	*/
	private void preAssociate(CacheElement coThis,
		AssociationDescription assoc,
		CacheElement coOtherEnd)
		throws ReposServiceException
	{
		// Any checked exception thrown here must be a ReposServiceException, since that is all
		// this method declares.
		balanceOneToOneNamedAssociation( coThis, assoc, coOtherEnd );
	}


	/*
		Work left for after the association has been established on the
		persistent data store.
	*/
	private void postAssociate(CacheElement coThis,
		AssociationDescription assoc,
		CacheElement coOtherEnd)
		throws ReposServiceException
	{
		//
		// On the memory front, note the established association.
		//
		if ( isInMode(1) == true
			&& assoc.getDetails().isOneToOneAssociation() == false )
		{
			//
			// we don't do much in the case of one-to-one associations
			//
			if (coThis.getMetaDataElement().isForeignKeyEnd(assoc) == false)  {
				// In-memory instances are recorded only in mode 1 and only for associations that
				// are not one-to-one. They always go on the end that is not the foreign key end,
				// reversing the description when coThis is the foreign key end.
				coThis.addAssociationInstance(assoc, coOtherEnd);
			}
			else  {
				// foreign key end, record the instance on the other end

				AssociationDescription	assocDetlsOtherEnd = assoc.reverse();
					
				coOtherEnd.addAssociationInstance(assocDetlsOtherEnd,
					coThis);
			}
		}

	}

	/**
		Given the *association* and the *OtherEnd* element, this method
		breaks the association.
	*/
	public void breakAssociateUsingForeignKeyName(
		CacheElement coThis,
		String foreignKeyName,
		CacheElement coOtherEnd)
		throws ReposServiceException
	{
		CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.breakAssociateUsingForeignKeyName");
		try {
			AssociationDescription		assocDetails;
			MetaDataElement			mde;
			MetaDataElement			mdeOtherEnd;

			validateCacheOperation( coThis.getDataElementDescriptor() );
			validateCacheOperation( coOtherEnd.getDataElementDescriptor() );

			mde = coThis.getMetaDataElement();
			mdeOtherEnd = coOtherEnd.getMetaDataElement();
			assocDetails = new AssociationDescription(mde,
											foreignKeyName,
											mdeOtherEnd.getMetaDataElementDescriptor());

			// The pre step runs before the persistent break and the post step after it, mirroring
			// preAssociate and postAssociate.
			preBreakAssociation( assocDetails, coOtherEnd );
			coThis.getDataElement().breakAssociation(foreignKeyName, coOtherEnd.getDataElement() );
			postBreakAssociation( coThis, assocDetails, coOtherEnd );
		}
		finally {
			step.stopTimedStep(
				"RepositoryCache.breakAssociateUsingForeignKeyName",
				null);
		}	
	}

    // property interface
    Object getProperty(CacheElement repositoryInstance, String propertyName)
    	throws ReposServiceException, PropertyNameException
    {
		// This reads straight from the data element, with no validation or consolidation check.
		return repositoryInstance.getDataElement().getProperty(propertyName);
    }

    Object getProperty(DataElement repositoryInstance, String propertyName)
    	throws ReposServiceException, PropertyNameException
    {
		// This throws if the element is not cached, rather than returning null.
		CacheElement ce = findAndValidate( repositoryInstance.getDataElementDescriptor() );
		return getProperty(ce, propertyName);
    }
    

    /** an alternate way to setProperty */
    void setProperty(
    	DataElementDescriptor desc, String propertyName, Object propertyValue)
    	throws ReposServiceException, PropertyNameException
    {
		CacheElement	co;
		
		co = getCacheList().findObjectInCache(desc);
		
		setProperty(co, propertyName, propertyValue);        
    }
    
    void setProperty(CacheElement repositoryInstance, String propertyName, Object propertyValue ) throws ReposServiceException, PropertyNameException
    {
		// In mode 8 the check is skipped. Otherwise this is an update check (opType 2) with access
		// checking, consolidation and locking.
		if (!(isInMode(8)))
			consolidateCheck(repositoryInstance, 2 );

		repositoryInstance.getDataElement().setProperty(propertyName, propertyValue);
    }


    // ==========================================================================
    // methods for ensuring data consistency
    // ==========================================================================
    /**
     *
     * @param cachedObject Object to check
     * @param opType Operation type to check
     * @param checkAccess boolean to check or not for ACL
     * @param consolidate boolean to determine whether to auto consolidate or not
	 * @param lock boolean to determine whether to lock the object
     */
    public void consolidateCheck(CacheElement cachedObject, int opType,
    	boolean checkAccess, boolean consolidate, boolean lock)
    	throws ReposServiceException, DataElementDeletedException
    {
		// Validation runs first, so transient elements are validated too. Only the consolidation
		// that follows is skipped for them.
		validateCacheOperation( cachedObject.getDataElementDescriptor() );

		// if the cachedObject is TRANSIENT, do not attempt to consolidate.
		if ( isTransient(cachedObject.getDataElementDescriptor()) == true )  {
			return;
		}

		// opType 1 checks rights and checkout only, with no consolidation or lock. opType 3 first
		// rejects a checked-out object that is not a secondary access element, then falls through
		// to the update path. Any other value, including 4 and 5, throws.
		switch (opType)  {
			case 1:
				if (true == checkAccess)  {
					consolidateCheckAccessRights(cachedObject, opType);
					consolidateCheckAutoCheckout(cachedObject, opType);
				}
				break;
			case 3:
				if (cachedObject.isSecondaryAccessElement() == false &&
					consolidateIsObjectCheckedOut(cachedObject) == true) {
					// cant delete checked out object
					throw new ReposServiceException(
						this,
						IReposException.RSJ_CONSOLIDATE_QUERY_FAILED );
				}
				// fall through to below
			case 2:
				if (true == checkAccess)  {
					consolidateCheckAccessRights(cachedObject, opType);
					consolidateCheckAutoCheckout(cachedObject, opType);
				}
				// Consolidation or locking reaches the data element only for elements already on
				// the persistent store. consolidate is passed the lock flag, so a separate lock
				// call is needed only when not consolidating.
				if ( isElementOnPersistantStore(cachedObject.getDataElementDescriptor() ) )  {
					if (consolidate)  {
						cachedObject.getDataElement().consolidate(lock, m_bLockWait);
						notifyOnConsolidation(cachedObject);
					}
					else if (lock)  {
						cachedObject.getDataElement().lock(m_bLockWait);
					}
				}
				// The lock flag and the LOCK_SUCCESSFUL notification follow the lock argument,
				// even when nothing on the persistent store was locked.
				if (lock) {
					m_dataElementStatusStore.setFlag(
						cachedObject.getDataElementDescriptor(),
						2);
					//	Fire notification - using the client API level model
					notifyOnAction(cachedObject.getDataElementDescriptor(), "LOCK_SUCCESSFUL"  );
				}
				break;
			default:
				throw new ReposServiceException(
					this,
					IReposException.RSJ_CONSOLIDATE_QUERY_FAILED );
		}
    }

	/**
	 *
	 * @param cachedObject : Data element whose state is to be determined
	 * @param opType : Interested operation on the element given
	 *
	 *	Checks with access checking, consolidation and locking enabled.
	 */
    public void consolidateCheck(CacheElement cachedObject, int opType)
    	throws ReposServiceException, DataElementDeletedException
    {
    	consolidateCheck(cachedObject, opType, true, true, true);
    }


    /**
		For the object being queried (*co*), consolidate checks associated
		with the ACL entry
		Routine is called from <b>consolidateCheck*</b> only.


	 * @param p_co : Data element whose state is to be determined
	 * @param p_opType : Interested operation
     */
    private void consolidateCheckAccessRights(CacheElement p_co, int p_opType)
    	throws ReposServiceException
    {
		AccessRights rights;

		RepositoryConnection conn;
    
	    conn=getConnection();
		// The mode is read from the connection here, not from the cache.
		if (true == conn.isInMode(8))
		{
			// no additional rights is needed
			return;
		}
		
		// A null result means the element is not contained, so no rights apply.
		rights = consolidateGetContainerAccessRights( p_co, p_opType );
		// if rights comes back NULL, there was no access control that
		// was returned
		if (null == rights) {
			return;
		}
		
		// Insert (1) needs update and insert rights, update (2) needs update, and delete (3) needs
		// delete, or update for a secondary access element. Types 4 and 5 need version rights.
		// Every failure uses the same error code.
		switch (p_opType)
		{
            case 1:
                if (rights.canUpdate()==false || rights.canInsert()==false)
                {
                    throw new ReposServiceException(
						this,
						IReposException.RSJ_CONSOLIDATE_QUERY_FAILED
						);
                }
				break;
            case 2:
                if (rights.canUpdate()==false)
                {
                    throw new ReposServiceException(
                    	this,
						IReposException.RSJ_CONSOLIDATE_QUERY_FAILED
						);
                }
                break;
            case 3:
            	if (p_co.isSecondaryAccessElement())  {
					if (rights.canUpdate()==false)
					{
						throw new ReposServiceException(
							this,
							IReposException.RSJ_CONSOLIDATE_QUERY_FAILED
							);
					}
				}
				else  {
					if (rights.canDelete()==false)
					{
						throw new ReposServiceException(
							this,
							IReposException.RSJ_CONSOLIDATE_QUERY_FAILED
							);
					}
				}
				break;
            case 4:
            case 5:
            	if (rights.canVersion()==false)
            	{
            		throw new ReposServiceException(
						this,
						IReposException.RSJ_CONSOLIDATE_QUERY_FAILED
						);
            	}
        	    break;
            default:
                throw new ReposServiceException(
					this,
					IReposException.RSJ_CONSOLIDATE_QUERY_FAILED
                	);
		}// end of switch

    }

    /**
		Returns the access rights of the nearest container that is on the
		persistant store, or of the active work area if there is none.
		Returns null for elements that are not contained.
    */
    private AccessRights consolidateGetContainerAccessRights(CacheElement cachedObject, int opType)
    	throws ReposServiceException
    {
		CacheElement container;

		// Elements that are not contained have no container rights, so every access check passes
		// for them.
		if ( !cachedObject.getMetaDataElement().isContained() )  {
			return null;
		}
		container = null;
		switch( opType )  {
			case 1:
				if ( null == cachedObject )  {
					IdentifiedItem wa = getConnection().getActiveWorkArea();
					return getConnection().queryAccessRights(wa.getId().getIRID());
				}
				if ( cachedObject.isContainerElement() )  {
					container = cachedObject;
				}
				else  {
					container = cachedObject.getContainer();
				}
				break;
			default:
				if ( cachedObject.isContainerElement() )  {
					container = cachedObject;
				}
				else  {
					container = cachedObject.getContainer();
				}
				break;
		}
		// This is reached for a contained element that is not a container and has no container.
		if ( null == container )  {
			throw new ReposServiceException(
				this,
				IReposException.RSJ_CONSOLIDATE_QUERY_FAILED );
		}
		// walk up to the first container on the persistant store
		do  {
			if ( isElementOnPersistantStore(container.getDataElementDescriptor()) )  {
				return container.queryAccessRights();
			}
			container = container.getContainer();
		} while ( null != container );

		IdentifiedItem wa = getConnection().getActiveWorkArea();
		return getConnection().queryAccessRights(wa.getId().getIRID());
    }
    
    /**
		If an object is reported to be modified (consolidation, update),
		for an object which is at rest with the repository
		server's persistant store, make sure that the object has been
		auto-checked-out.
		
		Routine is called from <b>consolidateCheck*</b> only.
    */
    private void consolidateCheckAutoCheckout(CacheElement cachedObject, int opType)
    	throws ReposServiceException
    {
    	CacheElement  elem;

		switch( opType )  {
			case 1:
				if ( cachedObject == null )  {
					return;
				}
				if ( consolidateIsObjectCheckedIn(cachedObject) )  {
					consolidateAutocheckOut(cachedObject);
				}
				break;
			case 2:
				elem = null;
				// if *SAE*, we need to do the checkout on the object owning *cachedObject*
				if ( cachedObject.isSecondaryAccessElement() )  {
					elem = getCachedOwner(cachedObject);
				}
				else  {
					elem = cachedObject;
				}
				// Something not on the persistent store cannot be checked out, so it is left
				// alone.
				if ( isElementOnPersistantStore(elem.getDataElementDescriptor()) == false )  {
					// does not exist on persistent store, cannot check out object
					return;
				}
				if ( consolidateIsObjectCheckedIn(elem) )  {
					consolidateAutocheckOut(elem);
				}
				break;
			case 3:
				// Deleting a secondary access element changes its owner, so the owner is checked
				// out. This branch has no persistent-store check.
				if ( cachedObject.isSecondaryAccessElement() )  {
					elem = getCachedOwner(cachedObject);
					if ( consolidateIsObjectCheckedIn(elem) )  {
						consolidateAutocheckOut(elem);
					}
				}
				else  {
					CacheElement container;
					// Deleting a plain element changes its container, so the container is checked
					// out. With no container, nothing is checked out.
					container = cachedObject.getContainer();
					if (container == null)  {
						return;
					}
					if ( consolidateIsObjectCheckedIn(container) )  {
						consolidateAutocheckOut(container);
					}
				}
				break;
			default:
				throw new ReposServiceException(
					this,
					IReposException.RSJ_CONSOLIDATE_QUERY_FAILED );
		}
    }


    private boolean consolidateIsObjectCheckedIn(CacheElement obj)
    {
		boolean			val;
		DataElementDescriptor	deDesc;
		
		deDesc = obj.getDataElementDescriptor();
		if ( m_dataElementStatusStore.contains(deDesc) )  {
			val = m_dataElementStatusStore.getFlag(deDesc, 4);
		}
		else  {
			val = false;
		}
		return val;
    }


    private boolean consolidateIsObjectCheckedOut(CacheElement obj)
    {
		boolean			val;
		DataElementDescriptor	deDesc;
		
		deDesc = obj.getDataElementDescriptor();
		if ( m_dataElementStatusStore.contains(deDesc) )  {
			val = m_dataElementStatusStore.getFlag(deDesc,
				8);
		}
		else  {
			val = false;
		}
		return val;
    }


    // checks the object out when the connection allows auto checkout
    private void consolidateAutocheckOut(CacheElement obj)
    	throws ReposServiceException
	{
		// Auto checkout happens only in connection mode 4. Otherwise a checked-in element cannot
		// be modified, and this throws.
		if(getConnection().isInMode(4) == true) {
			checkout(obj, false);
		}
		else  {
			throw new ReposServiceException(
				this,
				IReposException.RSJ_CONSOLIDATE_QUERY_FAILED
			);
		}
	}


	/**
		This method searches for the specified CacheElement object in the
		CacheStore
	*/
	CacheElement findObjectInCache(DataElementDescriptor deWantElement)
		throws ReposServiceException
	{
		CacheElement ce =
			getCacheList().findObjectInCache(deWantElement);
			
		if ( ce != null )  {
			// Marks the element accessed on a hit. A miss returns null without throwing.
			ce.setAccessed();
		}
		
		return ce;
	}

	/**
		This method searches for the specified CacheElement object in the
		CacheStore
	*/
	private CacheElement findObjectInCache(MetaDataElement mde, RID repositoryId)
		throws ReposServiceException
	{
		CacheElement ce =
			getCacheList().findObjectInCache(repositoryId, mde);

		if ( ce != null )  {
			ce.setAccessed();
		}

		return ce;
	}


	/**
		Validate to see if the specified element is cached.
		This is particularly useful when only the *RID* and *MDE* are
		available.
		
		@param mde element type
		@param repositoryId id of the element
		@return the cached element
		@exception ReposServiceException if the element type is invalid or
			the element is not cached
	*/
	CacheElement findAndValidate(MetaDataElement mde, RID repositoryId)
	throws
		ReposServiceException,
		DanglingReferenceException,
		AccessControlSelectException,  // access control violation
		DataElementDeletedException,
		DataElementConsolidateException
	{
		DataElementDescriptor desc = new DataElementDescriptor(mde, repositoryId);
		return findAndValidate( desc );
	}



	/**
		Validate to see if the specified element is cached.
		
		@param desc DataElement descriptor of the element being queried
		@return the cached element
		@exception ReposServiceException if the element type is invalid or
			the element is not cached
		@exception DanglingReferenceException
		@exception AccessControlSelectException
		@exception DataElementDeletedException
		@exception DataElementConsolidateException
	*/
	CacheElement findAndValidate(DataElementDescriptor desc)
	throws
		ReposServiceException,
		DanglingReferenceException,
		AccessControlSelectException,  // access control violation
		DataElementDeletedException,
		DataElementConsolidateException
	{
		MetaDataElement				mde;
		CacheElement				cachedVersion;
		
		mde = desc.getMetaDataElement();
		// A descriptor whose type does not resolve is reported by its type name.
		if ( mde == null )  {
			String[]	params = new String[1];
			params[0] = desc.getMetaDataElementName();
			throw new ReposServiceException(
				this,
				IReposException.RSJOL_INVALID_METADATA_TYPE,
				params);
		}
		cachedVersion = m_hashElements.findObjectInCache( desc );
		// A miss is reported by element id. This method never returns null.
		if ( cachedVersion == null )  {
			// not found in cache store
			String[] pArgs = { desc.getDataElementId().toString() };

			throw new ReposServiceException(
				this,
				IReposException.RSJOL_INVALID_OPERATION_ON_NON_CACHED_OBJECT,
				pArgs
			);
		}

		return cachedVersion;
	}
	

	/**
		Returns the values of the element's descriptor properties, joined
		with '.'; reference properties may be resolved through the
		elements they refer to.
	 */
	public String getDescriptor(CacheElement ce, MetaDataElement mdeExclude, boolean bUseContext)
	throws ReposServiceException
	{
		return getDescriptor( ce, mdeExclude, bUseContext, true);
	}
	
	/**
	 * Joins descriptor values with '.', skipping null values, so "SCOTT" and "EMP" give
	 * "SCOTT.EMP". With no definitions or no values the result is null.
	 */
	public String getDescriptor(CacheElement ce, MetaDataElement mdeExclude, boolean bUseContext, boolean bWalkContext)
	throws ReposServiceException
	{
		CWTimedStep step = CWTimedStep.instance();
		step.startTimedStep("RepositoryCache.getDescriptor");
		try {
			StringBuffer strDesc = null;
			CacheElementList lisCEs;
			MetaDataElement mdeOtherEnd;
			String strOtherEndDesc;
			
			try  {
				// get the elements whose value is used as the property list
				PropertyDefinitionList vecPropDesc = ce.getMetaDataElement().getDescriptorDefinitions();
				if ( vecPropDesc == null )  {
					return null;
				}
				if (CWLog.TRACE_LEVEL_5)
					CWLog.trace(
						5, this,
						CWLogCategory.USER_MESSAGES,
						"Descriptor properties: " + vecPropDesc.toString() );
	
				int nVecIndx = 0;
				for(;nVecIndx < vecPropDesc.size(); nVecIndx++)
				{
					PropertyDefinition propDef = vecPropDesc.elementAt(nVecIndx);
					// With context and walking on, a reference property contributes the
					// descriptors of the elements it points at. Each is built through the
					// three-argument overload, so deeper levels always walk.
					if (bUseContext && bWalkContext == true && propDef.isReferenceProperty() ) {
						MetaDataElementDescriptor	descElm =
							propDef.getReferenceElementDescriptor();
	
						AssociationDescription assoc = 
							new AssociationDescription(
									getConnection(),
									ce.getMetaDataElement().getMetaDataElementDescriptor(),
									propDef.getName(),
									descElm);
						assoc.setForeignKeyAssociation();
						lisCEs = walkAssociation(ce, assoc);
						if(lisCEs != null) 
						{
							for(int nCount=0;nCount<lisCEs.size();nCount++)
							{
								mdeOtherEnd = lisCEs.elementAt(nCount).getMetaDataElement();
								strOtherEndDesc = getDescriptor(lisCEs.elementAt(nCount), mdeExclude, bUseContext);
								if (strOtherEndDesc != null) {
									// The other end's descriptor is built first, then left out if
									// its type equals mdeExclude.
									if(!mdeOtherEnd.equals(mdeExclude))
									{
										if(strDesc != null)
											strDesc.append(".");
										else strDesc = new StringBuffer();
										strDesc.append(strOtherEndDesc);
									}
								}
							}	
						} // list null or non null
					} 
					else if ((bUseContext == false || bWalkContext == true) && propDef.isReferenceProperty())
						continue;
					else
					{
						try {
							Object objValue = ce.getDataElement().getProperty(propDef);
							if (objValue != null) {
								String strPropValue = objValue.toString();
								if (strPropValue != null) {
									if (strDesc != null)
										strDesc.append(".");
									else strDesc = new StringBuffer();
									strDesc.append(strPropValue);
								}
							}
						}
						catch(PropertyNameException eP)  {
							// unknown property
							String[] params = new String[1];
							params[0] = eP.getInvalidPropertyName();
							// An unknown descriptor property is reported against ce with the
							// property name.
							throw new ReposServiceException(
								ce,
								IReposException.RSJOL_NO_SUCH_PROPERTY, params);
						}
					}
				}//end of for loop
			}
			catch( DataElementConsolidateException E ) {
				// ignored, the descriptor built so far is returned
			}
			// If consolidation fails partway through the loop, the values appended so far are
			// still returned.
			if(strDesc != null)
				return strDesc.toString();
			else return null;
		}
		finally {
			step.stopTimedStep("RepositoryCache.getDescriptor", null);
		}
	}


}
