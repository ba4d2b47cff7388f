/*
 * Implements the CacheUser interface as a thin front over one RepositoryCache held in m_cache, and
 * almost every method forwards to that cache. Callers hold CacheObject handles, and most methods
 * first turn a handle back into the cache's own CacheElement by passing its DataElementDescriptor
 * to findAndValidate. Results come back wrapped in new CacheObjectImpl instances, or, for lists,
 * converted through ListHelper.getCacheObjects. The cache can be shared: newCacheUser builds a
 * second user over the same RepositoryCache, so connection, mode and purge settings changed
 * through one user act on the object the other uses, while registerUser builds a user over a fresh
 * cache. Each user keeps its own CacheListener, which the interest methods and close hand to the
 * cache.
 */
package oracle.repos.services.jol;

import java.awt.Frame;
import java.util.Vector;

import oracle.repos.services.GID;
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
import oracle.repos.services.connection.GIDList;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.MetaDataElementList;
import oracle.repos.services.connection.RIDList;
import oracle.repos.services.connection.RepositoryConnectDetails;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.SystemPriviledges;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.data.RepositoryDiagram;
import oracle.repos.services.data.RepositoryVersionException;
import oracle.repos.services.japi.ijol.CacheObject;
import oracle.repos.services.japi.ijol.CacheObjectList;
import oracle.repos.services.japi.ijol.CacheUser;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 * Holds no state besides the cache reference and the listener, so two users built over the same
 * cache differ only in the listener they pass to it.
 */
public class CacheUserImpl implements CacheUser
{
	/**
	 * Set only by the constructors and never reassigned here; the package-private constructor lets
	 * several users point at one instance, so a change made through any of them reaches all of
	 * them.
	 */
	private RepositoryCache m_cache = null;
	/**
	 * May be null, since each constructor accepts a null listener; expressInterest,
	 * revokeInterest, expressInterestAllTypes(), revokeAllInterests and close pass this value to
	 * the cache as it is.
	 */
	private CacheListener   m_lsnrListener = null;

	/**
	 * Builds a new RepositoryCache of its own with the no-argument constructor, so nothing is
	 * shared with other users; registerUser creates users through this path.
	 */
	public CacheUserImpl( CacheListener cl )
	{
		// The trace call is guarded by the TRACE_LEVEL_2 flag, so the string concatenation, which
		// calls toString on this object, runs only when that level is on.
		if ( CWLog.TRACE_LEVEL_2 )
			CWLog.trace( 2, this,
				CWLogCategory.USER_MESSAGES, "Created " + this );

		m_cache = new RepositoryCache();

		// Register for interest to this listener if it was passed.
		// Passing null listener is ok.
		if ( cl != null )
			m_cache.createInterest( cl );
		// Stored even when null, so later calls that use the listener receive null instead of
		// skipping the cache call.
		m_lsnrListener = cl;
	}

	/**
	 * Unlike the first constructor this one writes no trace line, and the new cache is built
	 * around the caller's connection instead of making one of its own.
	 */
	public CacheUserImpl( CacheListener cl, RepositoryConnection connection )
	{
		// Create a RepositoryCache object and pass in the actual connection.
		m_cache = new RepositoryCache( connection );

		// Register for interest to this listener if it was passed.
		// Passing null listener is ok.
		if ( cl != null )
			m_cache.createInterest( cl );

		m_lsnrListener = cl;
	}

	/**
	 * Reuses the cache of an existing RepositoryCacheUser, so both see the same cached elements;
	 * unlike the package-private constructor, this one does register a non-null listener.
	 */
	public CacheUserImpl( RepositoryCacheUser ocsuser, CacheListener cl )
	{
		// Get a hold of our RepositoryCache object from the CacheUser.
		m_cache = ocsuser.getCache();

		// Register for interest to this listener if it was passed.
		// Passing null listener is ok.
		m_lsnrListener = cl;
		if ( cl != null )
			m_cache.createInterest( cl );
	}

	/**
	 * Package-private and reached from newCacheUser, so the resulting user shares the given cache
	 * object with the user that created it.
	 */
	CacheUserImpl( RepositoryCache cache, CacheListener cl )
	{
		if ( CWLog.TRACE_LEVEL_2 )
			CWLog.trace( 2, this,
				CWLogCategory.USER_MESSAGES, "Created " + this );
		// Get a hold of our RepositoryCache object.
		m_cache = cache;
		// Store the CacheListener; interest is not registered here.
		m_lsnrListener = cl;
	}

	/**
	 * Package-private, giving code in this package the cache object itself rather than a
	 * CacheObject wrapper.
	 */
	RepositoryCache getCache()
	{
		return m_cache;
	}

	// Given a CacheListener create a new CacheUser
	public CacheUser newCacheUser( CacheListener cl )
	{
		// The returned user shares this user's cache but was built by the constructor that skips
		// createInterest, so cl is not registered with the cache here.
		return new CacheUserImpl( getCache(), cl );
	}

	// Call through to RepositoryCache.sortCommitListRequired().
	public void sortCommitListRequired( boolean setting )
	{
		m_cache.sortCommitListRequired( setting );
	}

	/**
	 * Disconnects first and then hands the listener, possibly null, to closeListener; because the
	 * cache may be shared through newCacheUser, closing one user disconnects the cache for each
	 * user built over it.
	 */
	public void close()
		throws ReposServiceException
	{
		m_cache.disconnect();
		// Revoke interest from this listener.
		m_cache.closeListener( m_lsnrListener );
	}

	/**
	 * Unlike newCacheUser, this goes through the public one-argument constructor, so the returned
	 * user gets a new RepositoryCache and the same listener is registered with that cache when it
	 * is not null.
	 */
	public CacheUser registerUser()
	{
		return new CacheUserImpl( m_lsnrListener );
	}

	/**
	 * Each connect overload without a containerFamily parameter passes the fixed value 7 in that
	 * position, and each overload passes null last; the cast on null picks the cache overload that
	 * takes a work-area name over the one taking a RID, since a bare null would match both.
	 */
	public int connect( Frame frameBase )
		throws ReposServiceException
	{
		// Call through to the cache's connect method.
		return m_cache.connect( frameBase, null, null, null, (String) null,
			(int) 0, 7, null);
	}

	/**
	 * For example connect(f, u, p, n) becomes cache.connect(f, u, p, n, null, 0, 7, null).
	 */
	public int connect( Frame frameBase, String strUser, String strPass,
						String strNet8 )
		throws ReposServiceException
	{
		// Call through to the cache's connect method.
		return m_cache.connect( frameBase, strUser, strPass, strNet8,
			(String) null, (int) 0,
			7, null);
	}

	/**
	 * Same as above but with a named work area; the work-area state still defaults to 0.
	 */
	public int connect( Frame frameBase, String strUser, String strPass,
						String strNet8, String strWorkArea )
		throws ReposServiceException
	{
		// Call through to the cache's connect method.
		return m_cache.connect( frameBase, strUser, strPass, strNet8, strWorkArea,
			(int) 0, 7, null);
	}

	/**
	 * Only the container family is still fixed here.
	 */
	public int connect( Frame frameBase, String strUser, String strPass,
						String strNet8, String strWorkArea, int iConnState )
		throws ReposServiceException
	{
		// Call through to the cache's connect method.
		return m_cache.connect( frameBase, strUser, strPass,
			strNet8, strWorkArea, iConnState,
			7, null);
	}

    /**
     * Only this overload and its RID counterpart let the caller choose the container family.
     */
    public int connect( Frame owner, String userName, String password,
                        String dbname, String workAreaName,
                        int workAreaState, int containerFamily)
        throws ReposServiceException
    {
		return m_cache.connect( owner, userName, password, dbname, workAreaName,
			workAreaState, containerFamily, null );
	}

	/**
	 * Names the work area by RID instead of by name; the state defaults to 0 and the container
	 * family to 7.
	 */
	public int connect( Frame owner, String userName, String password,
						String dbname, RID rid)
		throws ReposServiceException
	{
		// Call through to the cache's connect method.
		return m_cache.connect( owner, userName, password,
			dbname, rid, (int) 0,
			7, null );
	}

	public int connect( Frame owner, String userName, String password,
						String dbname, RID rid, int workAreaState)
		throws ReposServiceException
	{
		// Call through to the cache's connect method.
		return m_cache.connect( owner, userName, password,
			dbname, rid, workAreaState,
			7, null );
	}

    /**
     * RID counterpart of the seven-argument name overload; every value but the trailing null comes
     * from the caller.
     */
    public int connect( Frame owner, String userName,
                        String password, String dbname, RID rid,
                        int workAreaState, int containerFamily)
        throws ReposServiceException
    {
		return m_cache.connect( owner, userName, password,
			dbname, rid, workAreaState,
			containerFamily, null );
    }

	/**
	 * Passes a null RID, state 0 and container family 7; the cast to RID selects the cache
	 * overload taking a RID, because a bare null would also match the one taking a name.
	 */
	public void changeWorkArea( Frame owner )
		throws ReposServiceException
	{
		m_cache.changeWorkArea( owner, (RID) null, (int) 0,
			7 );
	}

	/**
	 * Keeps the null RID and the fixed container family but lets the caller set the state.
	 */
	public void changeWorkArea( Frame owner, int workAreaState )
		throws ReposServiceException
	{
		m_cache.changeWorkArea( owner, (RID) null, workAreaState,
			7 );
	}

	/**
	 * Same call as the overload above, with the work area named by a caller-supplied RID.
	 */
	public void changeWorkArea( Frame owner, RID rid, int workAreaState )
		throws ReposServiceException
	{
		m_cache.changeWorkArea( owner, rid, workAreaState,
			7 );
	}

	/**
	 * Resolves the work area by name; the container family is still fixed at 7.
	 */
	public void changeWorkArea( Frame owner, String workAreaName,
								int workAreaState )
		throws ReposServiceException
	{
		m_cache.changeWorkArea( owner, workAreaName, workAreaState,
			7 );
	}

    /**
     * The two overloads taking containerFamily pass all their arguments unchanged.
     */
    public void changeWorkArea( Frame owner, RID rid,
                                int workAreaState, int containerFamily )
        throws ReposServiceException
    {
        m_cache.changeWorkArea( owner, rid, workAreaState, containerFamily );
    }

    public void changeWorkArea( Frame owner, String workAreaName,
                                int workAreaState, int containerFamily )
        throws ReposServiceException
    {
         m_cache.changeWorkArea( owner, workAreaName, workAreaState, containerFamily );
    }

    /**
     * Forwards with no arguments, so it works on whatever work area the cache is currently set to.
     */
    public void compileWorkarea()
        throws ReposServiceException
    {
         m_cache.compileWorkarea();
    }

	/**
	 * Uses the same fixed container family 7 as the connect overloads.
	 */
	public void changeContainer( Frame owner )
		throws ReposServiceException
	{
		m_cache.changeContainer( owner,
			7 );
	}

	public void changeContainer( Frame owner, int containerFamily )
		throws ReposServiceException
	{
		m_cache.changeContainer( owner, containerFamily );
	}

	/**
	 * Unlike close, this leaves the listener registered with the cache.
	 */
	public void disconnect()
		throws ReposServiceException
	{
		m_cache.disconnect();
	}

	public RepositoryConnection getConnection()
	{
		return m_cache.getConnection();
	}

	public RepositoryConnectDetails getConnectDetails()
	{
		return m_cache.getConnectDetails();
	}

	/**
	 * The parent handle is resolved with findAndValidate before the cache creates anything, so the
	 * parent must be found and valid in this cache.
	 */
	public CacheObject createSAC( MetaDataElement mdeTypeSAC,
								  CacheObject coParent)
		throws ReposServiceException
	{
		// Find the parent element in our cache.
		CacheElement ceParent =
			m_cache.findAndValidate(coParent.getDataElementDescriptor());

		// Call through to create the new SAC.
		CacheElement ceSAC = m_cache.createSAC(mdeTypeSAC,ceParent);
		// Each call makes a new CacheObjectImpl, so objects returned for the same element by
		// different calls are distinct instances. Compare them by descriptor, not by ==. A vetoed
		// SAC gives null.
		if (ceSAC == null)
			return null;
		return new CacheObjectImpl( this, ceSAC );
	}

	/**
	 * Passes false as the cache's second argument; the element the cache returns is wrapped
	 * without a null check, unlike createSAC.
	 */
	public CacheObject getElement( DataElementDescriptor descObj )
		throws ReposServiceException, DanglingReferenceException,
				AccessControlSelectException, DataElementDeletedException,
				DataElementConsolidateException
	{
		CacheElement ce = m_cache.getElement(descObj,false);
		CacheObject co = new CacheObjectImpl( this, ce );
		return co;
	}

	/**
	 * Defaults bHandle to false and delegates to the three-argument overload.
	 */
	public CacheObject getElement(  MetaDataElement mde, RID rid )
						throws ReposServiceException,
						DanglingReferenceException,
						AccessControlSelectException,
						DataElementDeletedException,
						DataElementConsolidateException
	{
		return getElement(mde,rid,false);
	}

	/**
	 * bHandle goes to the cache unchanged; this layer only wraps the element it gets back.
	 */
	public CacheObject getElement( MetaDataElement mde, RID id, boolean bHandle )
		throws ReposServiceException, DanglingReferenceException,
		AccessControlSelectException, DataElementDeletedException,
		DataElementConsolidateException
	{
		CacheElement ce = m_cache.getElement(mde, id, bHandle );
		CacheObject co = new CacheObjectImpl( this, ce );
		return co;
	}

	/**
	 * The RID and GID overloads differ only in the id list type given to the cache; both convert
	 * the resulting CacheElementList with ListHelper.
	 */
	public CacheObjectList getElements( MetaDataElement mdeBaseType,
										RIDList idList )
		throws ReposServiceException
	{
		// Call through to our RepositoryCache.
		CacheElementList lisCEs =
			m_cache.getElements(mdeBaseType, idList );
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs );
		return lisCOs;
	}

    public CacheObjectList getElements(MetaDataElement mdeBaseType,
                                 GIDList idList)
        throws ReposServiceException
    {
        // Call through to our RepositoryCache.
        CacheElementList lisCEs = m_cache.getElements(mdeBaseType, idList);
        CacheObjectList lisCOs = ListHelper.getCacheObjects(this, lisCEs);
        return lisCOs;
    }

	/**
	 * Creates a persistent element through the cache; createTransientElement below takes the
	 * parallel transient path, and isTransient asks the cache which kind an element is by RID.
	 */
	public CacheObject createElement( MetaDataElement mde )
		throws ReposServiceException
	{
		CacheElement ce = m_cache.createElement( mde );
		CacheObject co = new CacheObjectImpl( this, ce );
		return co;
	}

	public CacheObject createTransientElement( MetaDataElement mdeElement )
		throws ReposServiceException
	{
		CacheElement ce = m_cache.createTransientElement( mdeElement );
		CacheObject co = new CacheObjectImpl( this, ce );

		return co;
	}

	/**
	 * Returns the cache's RepositoryDiagram directly, with no CacheObject wrapper.
	 */
	public RepositoryDiagram createDiagram( String strName,
											String strDiagramType )
		throws ReposServiceException
	{
		return m_cache.createDiagram(strName,strDiagramType);
	}

	/**
	 * The handle is cast to CacheObjectImpl, so passing any other CacheObject implementation
	 * throws ClassCastException before the cache is called.
	 */
	public RepositoryDiagram createDiagram( CacheObject deDiagram )
		throws ReposServiceException
	{
		CacheObjectImpl coi = (CacheObjectImpl) deDiagram;
		return m_cache.createDiagram( coi.getDataElement() );
	}

	/**
	 * The diagram methods below pass their arguments straight to the cache and do not resolve any
	 * handle first.
	 */
	public void saveDiagram( RepositoryDiagram diag,
							 DataElementDescriptorList lisElements )
		throws ReposServiceException
	{
		m_cache.saveDiagram(diag, lisElements);
	}

	public RepositoryDiagram openDiagram( RID rid )
		throws ReposServiceException
	{
		return m_cache.openDiagram(rid);
	}

	public void deleteDiagram( RepositoryDiagram diag )
		throws ReposServiceException
	{
		m_cache.deleteDiagram(diag);
	}

	public void closeDiagram( RepositoryDiagram diag )
		throws ReposServiceException
	{
		m_cache.closeDiagram(diag);
	}

	/**
	 * Brackets work that is ended by closeActivity or abortActivity, both of which call the same
	 * cache object.
	 */
	public void openActivity()
		throws ReposServiceException
	{
		m_cache.openActivity();
	}

	public void closeActivity( boolean bShowProgress )
		throws ReposServiceException
	{
		m_cache.closeActivity( bShowProgress );
	}

	/**
	 * Ends the activity without a progress display by passing false.
	 */
	public void closeActivity()
		throws ReposServiceException
	{
		closeActivity( false );
	}

	public void abortActivity()
		throws ReposServiceException
	{
		m_cache.abortActivity();
	}

	/**
	 * Registers interest for this user's stored listener, which may be null, not for any listener
	 * given later to createInterest.
	 */
	public void expressInterest( MetaDataElement mdeElement )
		throws ReposServiceException
	{
		m_cache.expressInterest( mdeElement, m_lsnrListener );
	}

	/**
	 * Registers the given listener with the cache without replacing m_lsnrListener, so later
	 * expressInterest and revoke calls still use the stored one.
	 */
	public void createInterest( CacheListener lsnEvents )
		throws ReposServiceException
	{
		m_cache.createInterest( lsnEvents );
	}

	public void revokeInterest( MetaDataElement mdeElement )
		throws ReposServiceException
	{
		m_cache.revokeInterest( mdeElement, m_lsnrListener );
	}

	public void expressInterestAllTypes()
		throws ReposServiceException
	{
		m_cache.expressInterestAllTypes( m_lsnrListener );
	}

	/**
	 * Unlike the no-argument version, this targets the given listener instead of the stored one.
	 */
	public void expressInterestAllTypes( CacheListener lsnEvents )
		throws ReposServiceException
	{
		m_cache.expressInterestAllTypes( lsnEvents );
	}

	/**
	 * Affects only this user's stored listener; other listeners registered on a shared cache are
	 * left alone.
	 */
	public void revokeAllInterests()
		throws ReposServiceException
	{
		m_cache.revokeAllInterests( m_lsnrListener );
	}

	public MetaDataElement getMetaDataElement( GID gidMDE )
		throws ReposServiceException
	{
		return m_cache.getMetaDataElement( gidMDE );
	}

	public MetaDataElement getMetaDataElement( String strProductName,
											   String strTypeName )
		throws ReposServiceException
	{
		return m_cache.getMetaDataElement( strProductName, strTypeName );
	}

	/**
	 * Bypasses the cache and queries the connection directly, passing the fixed value 1 as the
	 * third argument, so the result is not cached by RepositoryCache here.
	 */
	public MetaDataElement getMetaDataElementByShortName(
		String strProductName, String strTypeShortName )
		throws ReposServiceException
	{
		return m_cache.getConnection().getMetaDataElement(strProductName,strTypeShortName,1);
	}

	public MetaDataElementList getMetaDataElements(
		MetaDataElementDescriptorList lisMDEDescriptors )
		throws ReposServiceException
	{
		return m_cache.getMetaDataElements(lisMDEDescriptors);
	}

	/**
	 * All filter and sort arrays and the purge flag pass through unchanged; the resulting list is
	 * converted to CacheObjects with ListHelper.
	 */
	public CacheObjectList getInstancesInCache( MetaDataElement mdeType,
											   String[] astrPropertyList,
											   Operator[] aOperatorList,
											   Object[] adataPropertyValueList,
											   String[] astrSortCriteria,
											   boolean bIncludePurged )
		throws ReposServiceException
	{

		// Call through to our RepositoryCache.
		CacheElementList lisCEs = m_cache.getInstancesInCache( mdeType,
			astrPropertyList, aOperatorList, adataPropertyValueList,
			astrSortCriteria, bIncludePurged );
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs );
		return lisCOs;
	}

	/**
	 * Passes null for the property, operator, value and sort arrays, so only the type and the
	 * purge flag restrict the result.
	 */
	public CacheObjectList getInstancesInCache( MetaDataElement mdeType,
											   boolean bIncludePurged )
		throws ReposServiceException
	{
		// Call through to our RepositoryCache.
		CacheElementList lisCEs = m_cache.getInstancesInCache(
			mdeType, null, null, null, null, bIncludePurged );
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs );
		return lisCOs;
	}

	/**
	 * Calls the cache's one-argument overload directly instead of passing nulls as the overload
	 * above does.
	 */
	public CacheObjectList getInstancesInCache( MetaDataElement mdeType )
		throws ReposServiceException
	{
		// Call through to our RepositoryCache.
		CacheElementList lisCEs = m_cache.getInstancesInCache(mdeType);
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs );
		return lisCOs;
	}

	/**
	 * Filter arrays pass through unchanged to the cache's locking query; the result is converted
	 * the same way as the plain queries.
	 */
	public CacheObjectList getInstancesWithLock( MetaDataElement mdeType,
												 String[] astrPropertyList,
												 Operator[] aOperatorList,
												 Object[] adataPropertyValueList)
		throws ReposServiceException
	 {
		// Call through to our RepositoryCache.
		CacheElementList lisCEs =
			m_cache.getInstancesWithLock( mdeType,
			astrPropertyList, aOperatorList, adataPropertyValueList );
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs );
		return lisCOs;
	}

	public CacheObjectList getInstancesWithLock( MetaDataElement mdeType )
		throws ReposServiceException
	 {
		// Call through to our RepositoryCache.
		CacheElementList lisCEs = m_cache.getInstancesWithLock(mdeType);
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs );
		return lisCOs;
	}

	/**
	 * Passes false as the cache's fifth argument.
	 */
	public CacheObjectList getInstances( MetaDataElement mdeType,
										 String[] astrPropertyList,
										 Operator[] aOperatorList,
										 Object[] adataPropertyValueList)
		throws ReposServiceException
	{
		// Call through to our RepositoryCache.
		CacheElementList lisCEs =
			m_cache.getInstances( mdeType,
			astrPropertyList, aOperatorList, adataPropertyValueList, false );
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs);
		return lisCOs;
	}

	/**
	 * The fixed false sits just before bForceRequery, which is the only flag the caller controls
	 * here.
	 */
	public CacheObjectList getInstances( MetaDataElement mdeType,
										 String[] astrPropertyList,
										 Operator[] aOperatorList,
										 Object[] adataPropertyValueList,
										 String[] strSortCriteria,
										 boolean bForceRequery )
		throws ReposServiceException
	{
		// Call through to our RepositoryCache.
		CacheElementList lisCEs =
			m_cache.getInstances( mdeType,
			astrPropertyList, aOperatorList, adataPropertyValueList,
			strSortCriteria, false, bForceRequery );
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs);
		return lisCOs;
	}

	/**
	 * Passes false to the two-argument cache overload; consolidateInstances calls the same
	 * overload shape with true.
	 */
	public CacheObjectList getInstances( MetaDataElement mdeType )
		throws ReposServiceException
	{
		// Call through to our RepositoryCache.
		CacheElementList lisCEs = m_cache.getInstances( mdeType, false );
		CacheObjectList lisCOs = ListHelper.getCacheObjects( this, lisCEs );
		return lisCOs;
	}

	public boolean isTransient( RID idCacheElement )
		throws ReposServiceException
	{
		return m_cache.isTransient(idCacheElement);
	}

	/**
	 * Dumps the cache's internal list rather than anything held by this user.
	 */
	public void dump()
		throws ReposServiceException
	{
		// Call through to our RepositoryCache.
		m_cache.getCacheList().dump();
	}

	public void consolidateCacheElements()
		throws ReposServiceException
	{
		m_cache.consolidateCacheElements();
	}

	/**
	 * Builds a DataElementDescriptor from the type and RID, in that order, and wraps the validated
	 * element in a new CacheObjectImpl.
	 */
	public CacheObject findAndValidate( RID idDatatElementId,
										MetaDataElement mdeElement )
		throws ReposServiceException, DanglingReferenceException,
		AccessControlSelectException, DataElementDeletedException,
		DataElementConsolidateException
	{
		DataElementDescriptor dedDesc =
			new DataElementDescriptor(mdeElement,idDatatElementId);

		CacheElement ceElem = m_cache.findAndValidate(dedDesc);
		CacheObject coElem = new CacheObjectImpl(this,ceElem);
		return coElem;
	}

	/**
	 * Returns the raw CacheElement instead of a wrapper; deleteElement uses this overload.
	 */
	public CacheElement findAndValidate( DataElementDescriptor dedDesc )
		throws ReposServiceException, DanglingReferenceException,
		AccessControlSelectException, DataElementDeletedException,
		DataElementConsolidateException
	{
		CacheElement ceElem = m_cache.findAndValidate(dedDesc);
		return ceElem;
	}

	/**
	 * Goes through getConnection, so it reads from the connection rather than from cached
	 * elements.
	 */
	public String getFullPath( GID gidRoot, String pathType, char pathSep )
		throws ReposServiceException
	{
		return getConnection().getFullPath( gidRoot, pathType, pathSep );
	}

	/**
	 * Wraps the cache's element in a new CacheObjectImpl without checking for null.
	 */
	public CacheObject getDataElementByIRID( MetaDataElement mdeElement,
											 GID gidIRID )
		throws ReposServiceException {
		CacheElement ceElem =
			m_cache.getDataElementByIRID( mdeElement, gidIRID );
		CacheObject coElem = new CacheObjectImpl(this,ceElem);
		return coElem;
	}

	public SystemPriviledges querySystemPriviledges()
		throws ReposServiceException
	{
		return m_cache.querySystemPriviledges();
	}

	public SystemPriviledges querySystemPriviledges( String strUserName )
		throws ReposServiceException
	{
		return m_cache.querySystemPriviledges(strUserName);
	}

	/**
	 * The versioned-mode flag lives in the cache, so it is shared by every user built over that
	 * cache.
	 */
	public void setVersionedMode( boolean aState )
        {
                m_cache.setVersionedMode( aState );
        }

	public boolean getVersionedMode()
        {
                return m_cache.getVersionedMode();
        }

	/**
	 * The lock-wait setting is likewise held by the cache, not by this user.
	 */
	public void setLockWait( boolean bLockWait )
	{
		m_cache.setLockWait(bLockWait);
	}

	public boolean  getLockWait()
	{
		return m_cache.getLockWait();
	}

	/**
	 * Pairs with enableAutomaticConsolidation; both only toggle a setting on the shared cache.
	 */
	public void disableAutomaticConsolidation()
	{
		m_cache.disableAutomaticConsolidation();
	}

	public void enableAutomaticConsolidation()
	{
		m_cache.enableAutomaticConsolidation();
	}

	/**
	 * Changes the caller's descAssoc to foreign-key mode before the start element is validated, so
	 * the description stays changed even when validation throws.
	 */
	public CacheObjectList walkAssociation( CacheObject coStart,
											   AssociationDescription descAssoc,
											   String astrSelectFilterProperties[],
											   Operator[] aOperators,
											   Object[] adataPropertyValueList
											   )
		throws ReposServiceException, DanglingReferenceException,
		DataElementDeletedException
	{
		// The walkAssociation uses foreignKey for the association walking.
		descAssoc.setForeignKeyAssociation();

		// Find the starting CacheObject in our cache.  Also asserting that it
		// isn't dangling.
		CacheElement ceStart =
			m_cache.findAndValidate( coStart.getDataElementDescriptor() );

		// The filter arrays go to the cache unchanged; the start is passed as the resolved
		// CacheElement, not as the caller's handle.
		CacheElementList lisCEs = m_cache.walkAssociation( ceStart, descAssoc,
				astrSelectFilterProperties, aOperators, adataPropertyValueList);
		return ListHelper.getCacheObjects( this, lisCEs );
	}

	/**
	 * Resolves the start handle, then asks the cache for the single element at the other end of
	 * the named foreign key and wraps it.
	 */
	public CacheObject walkFromForeignKeyEnd( CacheObject de,
											  String foreignKeyName )
		throws ReposServiceException, DanglingReferenceException,
			   DataElementDeletedException
	{
		// Find the starting CacheObject in our cache.  Also asserting that it
		// isn't dangling.
		CacheElement ceToWalk =
			m_cache.findAndValidate( de.getDataElementDescriptor() );
		CacheElement ceWalked = m_cache.walkFromForeignKeyEnd(
			ceToWalk, foreignKeyName );
		return new CacheObjectImpl(this,ceWalked);
	}

	/**
	 * Here the start is validated before descAssoc is switched to foreign-key mode, so a failed
	 * validation leaves the caller's description unchanged.
	 */
	public CacheObjectList walkNamedAssociation( CacheObject coStart,
												 AssociationDescription descAssoc,
												 String astrSelectFilterProperties[],
												 Operator[] aOperators,
												 Object[] adataPropertyValueList )
		throws ReposServiceException, DanglingReferenceException,
			   DataElementDeletedException
	{
		// Find the starting CacheObject in our cache.  Also asserting that it
		// isn't dangling.
		CacheElement ceStart =
			m_cache.findAndValidate( coStart.getDataElementDescriptor() );

		// The walkNamedAssociation() uses foreignKey for the
		// association walking.
		descAssoc.setForeignKeyAssociation();

		// Call through to our RepositoryCache.
		CacheElementList lisCEs = m_cache.walkNamedAssociation(
			ceStart, descAssoc, astrSelectFilterProperties,
			aOperators, adataPropertyValueList );
		return ListHelper.getCacheObjects( this, lisCEs );
	}

	/**
	 * Builds its own description from the start element's type, the role name and the target
	 * type's descriptor, so the caller's objects are not changed.
	 */
	public CacheObjectList walkNamedAssociation( CacheObject coStart,
												 String strAssociationRoleName,
												 MetaDataElement mdeToType )
		throws ReposServiceException, DanglingReferenceException,
			   DataElementDeletedException
	{
		// Find the starting CacheObject in our cache.  Also asserting that it
		// isn't dangling.
		CacheElement ceStart =
			m_cache.findAndValidate( coStart.getDataElementDescriptor() );

		// Walk the named association to retrieve all desired instances.
		AssociationDescription descAssoc =
			new AssociationDescription( ceStart.getMetaDataElement(),
			strAssociationRoleName,
			mdeToType.getMetaDataElementDescriptor() );
		// Marks the description for role-name lookup, whereas the five-argument overload forces
		// foreign-key mode on the caller's description.
		descAssoc.setFriendlyNameAssociation();

		// Passes null for the filter arrays, so no property filtering is applied.
		CacheElementList lisCEs =
			m_cache.walkNamedAssociation(
			ceStart, descAssoc, null, null, null );

		return ListHelper.getCacheObjects( this, lisCEs );
	}

	/**
	 * The SQL text and bind values go to the cache unchanged; ListHelper.getCacheElements then
	 * resolves the returned handles against m_cache.
	 */
	public CacheObjectList getElementHandles( String SQLQuery,
											  Vector vBinds )
		throws ReposServiceException
	{
		// Run the query through RepositoryCache and resolve the results
		// into CacheElements.
		CacheElementList lisCEs =
			ListHelper.getCacheElements( m_cache,
				m_cache.getElementHandles( SQLQuery, vBinds ) );

		// Wrap the CacheElements list in a CacheObjectList.
		CacheObjectList lisCOs =
			ListHelper.getCacheObjects( this, lisCEs );

		return lisCOs;
	}

	/**
	 * CACHE_ELEMENTS_ON_NOTIFY is the same flag that setMode/clearMode/isInMode work with, so changing it there
	 * changes this preference too.
	 */
	public void setCachingOnCreateNotify( boolean aPreference )
	{
		// A true preference sets the CACHE_ELEMENTS_ON_NOTIFY flag on the cache and false clears
		// it.
		if ( aPreference == true )
			m_cache.setMode( ICacheMode.CACHE_ELEMENTS_ON_NOTIFY );
		else
			m_cache.clearMode( ICacheMode.CACHE_ELEMENTS_ON_NOTIFY );
	}

	/**
	 * Reports the flag state as read from the cache, so a change made through setMode or clearMode
	 * is reflected here.
	 */
	public boolean getCachingOnCreateNotify()
	{
		if ( m_cache.isInMode( ICacheMode.CACHE_ELEMENTS_ON_NOTIFY ) )
			return true;
		else
			return false;
	}

    /**
     * Calls the cache's flush with false; flushCache below is a separate cache method.
     */
    public void flush ()
        throws ReposServiceException
	{
		m_cache.flush( false );
	}

	/**
	 * Copies with no association descriptions and no new parent.
	 */
	public CacheObject copyInstance(CacheObject co)
		throws ReposServiceException
	{
		return copyInstance(co,null,null,null);
	}

    /**
     * The source must resolve through findAndValidate; newParent is optional, so with null it
     * stays null and reaches the cache as a null parent, as in copyInstance(co).
     */
    public CacheObject copyInstance(CacheObject co, AssociationDescription originalDescription, CacheObject newParent, AssociationDescription newAssocDescription)
		throws ReposServiceException
	{
		CacheElement ceCopy = null;
		CacheElement ce = m_cache.findAndValidate(co.getDataElementDescriptor());
		CacheElement ceNewParent = null;
	
		// Resolve the new parent CacheObject into its CacheElement.
		if(newParent!=null)
		{
			ceNewParent = m_cache.findAndValidate(newParent.getDataElementDescriptor());
		}
		
		ceCopy = m_cache.copyInstance(ce, originalDescription, ceNewParent,newAssocDescription);

		// Create a new CacheObject to return.
		CacheObjectImpl coCopy = new CacheObjectImpl( this, ceCopy );

		// Return the new cache element object.
		return coCopy;
	}

	/**
	 * Consolidates without locking by passing false.
	 */
	public void consolidate(CacheObject co)
		throws ReposServiceException
	{
		consolidate(co,false);
	}

	public void consolidate(CacheObject co, boolean bLock)
		throws ReposServiceException
	{
		CacheElement ce = m_cache.findAndValidate(co.getDataElementDescriptor());
		m_cache.consolidate(ce,bLock);
	}

	/**
	 * Calls a separate cache method rather than consolidate(ce, true).
	 */
	public void consolidateWithLock( CacheObject co)
		throws ReposServiceException
	{
		CacheElement ce = m_cache.findAndValidate(co.getDataElementDescriptor());
		m_cache.consolidateWithLock( ce );
	}

	/**
	 * Returns the cache's int result unchanged.
	 */
	public int lock(CacheObject co)
		throws ReposServiceException
	{

		CacheElement ce = m_cache.findAndValidate(co.getDataElementDescriptor());
		return m_cache.lock(ce);
	}

    /**
     * Checks in without a branch name by passing null.
     */
    public void checkin(CacheObject co)
		throws ReposServiceException, RepositoryVersionException
	{
		checkin(co,null);
	}

    public void checkin(CacheObject co, String branchName)
		throws ReposServiceException, RepositoryVersionException
	{
		CacheElement ce = m_cache.findAndValidate(co.getDataElementDescriptor());
		m_cache.checkin(ce,branchName);
	}

	/**
	 * All checkout options are passed straight through after the handle is resolved.
	 */
	public void checkout(CacheObject co, boolean withLock, String notes, String label)
		throws ReposServiceException, RepositoryVersionException
	{
		CacheElement ce = m_cache.findAndValidate(co.getDataElementDescriptor());
		m_cache.checkout(ce,withLock,notes,label);
	}

	public void undoCheckout(CacheObject co)
		throws ReposServiceException
	{
		CacheElement ce = m_cache.findAndValidate(co.getDataElementDescriptor());
		m_cache.undoCheckout(ce);
	}

	/**
	 * Only the starting element is resolved here; the cache handles its children.
	 */
	public void consolidateWithChildren( CacheObject co )
		throws ReposServiceException, DanglingReferenceException,
		DataElementConsolidateException, DataElementDeletedException
	{
		CacheElement ce = m_cache.findAndValidate(co.getDataElementDescriptor());
		m_cache.consolidateWithChildren(ce);
	}

	/**
	 * Resolves the source end before the other end, so if both are invalid the error concerns the
	 * source.
	 */
	public void breakNamedAssociation( CacheObject repositoryInstance, String associationRoleName, CacheObject otherEndElement )
	   throws ReposServiceException
	{
		CacheElement ceSrc = m_cache.findAndValidate(repositoryInstance.getDataElementDescriptor());
		CacheElement ceDest = m_cache.findAndValidate(otherEndElement.getDataElementDescriptor());
		m_cache.breakNamedAssociation(ceSrc,associationRoleName,ceDest);
	}

	/**
	 * Both ends are resolved in the same order as in breakNamedAssociation.
	 */
	public void associateUsingForeignKeyName( CacheObject repositoryInstance, String foreignKeyName, CacheObject otherEndElement )
	   throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		CacheElement ceSrc = m_cache.findAndValidate(repositoryInstance.getDataElementDescriptor());
		CacheElement ceDest = m_cache.findAndValidate(otherEndElement.getDataElementDescriptor());
		m_cache.associateUsingForeignKeyName(ceSrc,foreignKeyName,ceDest);
	}

	public void breakAssociateUsingForeignKeyName( CacheObject repositoryInstance, String foreignKeyName, CacheObject otherEndElement )
	   throws ReposServiceException
	{
		CacheElement ceSrc = m_cache.findAndValidate(repositoryInstance.getDataElementDescriptor());
		CacheElement ceDest = m_cache.findAndValidate(otherEndElement.getDataElementDescriptor());
		m_cache.breakAssociateUsingForeignKeyName(ceSrc,foreignKeyName,ceDest);
	}

	/**
	 * Reads the value through the cache's element for this handle, not from the handle itself.
	 */
	public  Object  getProperty( CacheObject coRepositoryInstance,
													  String strPropertyName )
		throws ReposServiceException, PropertyNameException
	{
		CacheElement ce = m_cache.findAndValidate( coRepositoryInstance.getDataElementDescriptor() );
		return m_cache.getProperty( ce, strPropertyName );
	}

	/**
	 * Writes through the cache's element, so other handles on the same element see the new value.
	 */
	public void   setProperty( CacheObject coRepositoryInstance,
			  String strPropertyName, Object oPropertyValue )
		throws ReposServiceException, PropertyNameException
	{
		CacheElement ce = m_cache.findAndValidate( coRepositoryInstance.getDataElementDescriptor() );
		m_cache.setProperty( ce, strPropertyName, oPropertyValue );
	}

    	/**
    	 * The handle is resolved first, and the type to exclude plus both context flags pass to
    	 * the cache unchanged.
    	 */
    	public String getDescriptor( CacheObject coRepositoryInstance, 
	                     MetaDataElement mdeExclude,
			             boolean bUseContext, 
	                     boolean bWalkContext )
		  throws ReposServiceException
    	{
		CacheElement ce = m_cache.findAndValidate( coRepositoryInstance.getDataElementDescriptor() );
	   	return m_cache.getDescriptor(ce,mdeExclude,bUseContext,bWalkContext);
    	}

	/**
	 * Passes the descriptor straight to the cache without findAndValidate, then wraps the result
	 * with no null check, unlike getOwningContainer.
	 */
	public CacheObject getContainer( CacheObject repositoryInstance )
			  throws ReposServiceException
	{
		CacheElement ce = m_cache.getContainer(repositoryInstance.getDataElementDescriptor());
		return new CacheObjectImpl( this, ce );
	}

    	// Returns null when there is no owning container.
    	CacheObject getOwningContainer( CacheObject repositoryInstance )
			  throws ReposServiceException
	{
		CacheElement ce = m_cache.getOwningContainer(repositoryInstance.getDataElementDescriptor());
		if (ce==null)
			return null;
		else
			return new CacheObjectImpl( this, ce );
	}

	/**
	 * Walks from the validated element along the arc described by the given property definition.
	 */
	public CacheObjectList walkArc( CacheObject repositoryInstance,
										 PropertyDefinition propDefArcDescriptor )
			  throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
	{
		CacheElement ce = m_cache.findAndValidate( repositoryInstance.getDataElementDescriptor() );
		CacheElementList lisCEs = m_cache.walkArc(ce,propDefArcDescriptor);
		return ListHelper.getCacheObjects( this, lisCEs );
	}

	/**
	 * Toggles a setting on the shared cache; enableMarkModifyRequired reverses it.
	 */
	public void disableMarkModifyRequired()
    {
    	m_cache.disableMarkModifyRequired();
    }

   	public void enableMarkModifyRequired()
    {
    	m_cache.enableMarkModifyRequired();
    }
    
	/**
	 * setMode and clearMode take the same ICacheMode constants that setCachingOnCreateNotify and
	 * the enable and disable list methods use.
	 */
	public void setMode( int aMode )
	{
		m_cache.setMode( aMode );
	}

	/**
	 * Returns the cache's mode value unchanged.
	 */
	public int getMode()
	{
		return m_cache.getMode();
	}

	public void clearMode( int aMode )
	{
		m_cache.clearMode( aMode );
	}

	public boolean isInMode( int aMode )
	{
		return m_cache.isInMode(aMode);
	}

	/**
	 * Distinct from flush, which calls the cache's flush with false.
	 */
	public void flushCache()
	{
		m_cache.flushCache();
	}

	/**
	 * Query-listener callbacks go to the cache, which handles the created elements; both overloads
	 * pass their argument unchanged.
	 */
	public void IRepositoryQueryObjectListener_created(DataElementList de_list)
		throws ReposServiceException
	{
		m_cache.IRepositoryQueryObjectListener_created(de_list);
	}

	public void IRepositoryQueryObjectListener_created(DataElement de)
		throws ReposServiceException
	{
		m_cache.IRepositoryQueryObjectListener_created( de );
	}

	/**
	 * Uses getCache(), which returns m_cache, so this behaves like the other walks that use the
	 * field directly.
	 */
	public CacheObjectList walkArc( CacheObject coStart,
                                           AssociationDescriptionList lisAssocsInArc )
		throws ReposServiceException, DanglingReferenceException,
		DataElementDeletedException
	{
		// Find the starting CacheObject in our cache.  Also asserting that it
		// isn't dangling.
		CacheElement ceStart = getCache().findAndValidate( coStart.getDataElementDescriptor() );

		// Call through to our RepositoryCache.
		CacheElementList lisCEs = getCache().walkArc(ceStart,lisAssocsInArc);
		return ListHelper.getCacheObjects( this, lisCEs );
	}

    	/**
    	 * Calls this class's findAndValidate, which returns the cache's element unchanged, before
    	 * deleting.
    	 */
    	public void deleteElement(CacheObject cacheObjectELementToBeDeleted)
        	throws ReposServiceException
    	{
        	CacheElement ce = 
		    findAndValidate( cacheObjectELementToBeDeleted.getDataElementDescriptor() );
		m_cache.deleteElement(ce);
    	}

	/**
	 * Resolves the handle through the cache before the cache updates the element.
	 */
	public void updateObjNotmWhenAnalyzed(CacheObject aCacheObject)
			throws ReposServiceException {
		CacheElement ce =
			getCache().findAndValidate(aCacheObject.
										getDataElementDescriptor());
		
		getCache().updateObjNotmWhenAnalyzed(ce);
	} 
	/**
	 * Both sizes go to the cache unchanged; doPurge and disablePurgingMode act on the same cache.
	 */
	public void enablePurgingMode(int maxCacheSize, int minPurgeSize)
    {
        getCache().enablePurgingMode(maxCacheSize, minPurgeSize);
    }
	public void disablePurgingMode()
    {
        getCache().disablePurgingMode();
    }
	public void doPurge()
    {
        getCache().doPurge();
    }
	// Query to get root containers.
	public CacheObjectList getRootContainerElements( 
	  MetaDataElement containerSubType,
      String strOrderByProps[], boolean bIncludeSystemContainers)
	  		throws ReposServiceException {
			  
		// Each getRootContainerElements overload converts the cache's result with ListHelper; the
		// shorter ones drop, in turn, the system-container flag, the order-by properties and the
		// subtype.
		return ListHelper.getCacheObjects(this,
			getCache().getRootContainerElements(containerSubType, strOrderByProps, bIncludeSystemContainers));
	} 
	// Query to get all root containers.
	public CacheObjectList getRootContainerElements( 
	  MetaDataElement containerSubType, String strOrderByProps[])
	  		throws ReposServiceException {
			  
		return ListHelper.getCacheObjects(this,
			getCache().getRootContainerElements(containerSubType, strOrderByProps));
	}
	// Query to get all root containers.
	public CacheObjectList getRootContainerElements( 
	  MetaDataElement containerSubType)
	  		throws ReposServiceException {
			  
		return ListHelper.getCacheObjects(this,
			getCache().getRootContainerElements(containerSubType));
	} 
	// Query to get all root containers.
	public CacheObjectList getRootContainerElements()
	  		throws ReposServiceException {
			  
		return ListHelper.getCacheObjects(this,
			getCache().getRootContainerElements());
	}
	/**
	 * Returns the stored listener, which may be null.
	 */
	public CacheListener getListener()
	{
		return m_lsnrListener;
	}

    /**
     * Passes true to the two-argument cache getInstances, where getInstances(mdeType) passes
     * false.
     */
    public CacheObjectList consolidateInstances(MetaDataElementDescriptor mdeDescriptor)
        throws ReposServiceException
    {
        // Call through to our RepositoryCache.
        CacheElementList lisCEs = m_cache.getInstances(mdeDescriptor, true);
        return ListHelper.getCacheObjects(this, lisCEs);
    }
    /**
     * Same call as the descriptor overload, keyed by the type itself.
     */
    public CacheObjectList consolidateInstances(MetaDataElement mdeType)
        throws ReposServiceException
    {
        // Call through to our RepositoryCache.
        CacheElementList lisCEs = m_cache.getInstances(mdeType, true);
        return ListHelper.getCacheObjects(this, lisCEs);
    }
    /**
     * CACHE_WORKAREA_ELEMENTS here is the same flag as setMode takes; disableCachedInstanceLists clears it for every
     * user of the cache.
     */
    public void enableCachedInstanceLists()
    {
        setMode( ICacheMode.CACHE_WORKAREA_ELEMENTS );
    }
    public void disableCachedInstanceLists()
    {
        // Clears the flag on the shared cache, so it is cleared for each user built over that
        // cache.
        clearMode( ICacheMode.CACHE_WORKAREA_ELEMENTS );
    }
    /**
     * CACHE_ASSOCIATIONS here is the same flag as setMode takes and is shared by every user of the cache.
     */
    public void enableCachedAssociationLists()
    {
        setMode( ICacheMode.CACHE_ASSOCIATIONS );
    }
    public void disableCachedAssociationLists()
    {
        // Clears CACHE_ASSOCIATIONS for each user of the shared cache.
        clearMode( ICacheMode.CACHE_ASSOCIATIONS );
    }
}
