/*
 * Wraps a RepositoryCache behind an API that works in DataElements, forwarding almost every call
 * to the cache and converting between the caller's DataElement objects and the cache's
 * CacheElement entries. Calls that take a DataElement usually resolve it first with
 * m_cache.findAndValidate on its descriptor, pass the resulting CacheElement to the cache, and
 * unwrap the result through getDataElement or ListHelper.getDataElements. Several
 * RepositoryCacheUser objects can share one cache, each keeping its own CacheListener for interest
 * registration and for closeListener in close. Shorter overloads write fixed default arguments
 * inline rather than calling a longer overload, so each default appears once per overload that
 * uses it.
 */
package oracle.repos.services.jol;

import java.awt.Image;
import java.util.Properties;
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
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.connection.SystemPriviledges;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.data.RepositoryDiagram;
import oracle.repos.tools.cws.icon.CWIconSpec;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 * Per-user facade over a RepositoryCache. Calls are delegated to the cache,
 * and cache elements are handed back to the caller as DataElements.
 */

public class RepositoryCacheUser implements RepositoryQueryObject.IRepositoryQueryObjectListener
{
//  ------------------------------------------------------------------------
//  PRIVATE MEMBER DATA
//  ------------------------------------------------------------------------

    private RepositoryCache m_cache         = null;
    /**
     * Listener this user works on behalf of: it is passed to expressInterest, revokeInterest,
     * expressInterestAllTypes, revokeAllInterests and closeListener, and registerUser copies it to
     * the new user. It may be null. A null listener makes the constructors skip createInterest,
     * but later calls still forward the null. The m_cache field above can be shared with other
     * users, so anything set on it is seen by all of them.
     */
    private CacheListener   m_lsnrListener  = null;

//  ------------------------------------------------------------------------
//  PUBLIC CONSTRUCTORS
//  ------------------------------------------------------------------------

    public RepositoryCacheUser( final CacheListener cacheListener )
    {
        // The trace call is guarded by the static flag, so the concatenation with this is only
        // built when level-2 tracing is on.
        if( CWLog.TRACE_LEVEL_2 )
            CWLog.trace( 2, this, CWLogCategory.USER_MESSAGES, "Created " + this );

        // Creates a new cache for this user alone. Unlike the connection-taking constructor, it
        // passes no RepositoryConnection in.
        m_cache = new RepositoryCache();

        // A null listener is allowed: no interest is registered, but the field below is still set
        // to null.
        if( cacheListener != null )
            m_cache.createInterest( cacheListener );

        m_lsnrListener = cacheListener;

    } // RepositoryCacheUser


    /**
     * Builds a new cache around an existing RepositoryConnection rather than an unconnected one.
     * Unlike the no-argument cache constructor path, this writes no trace message.
     */
    public RepositoryCacheUser( final CacheListener cacheListener, final RepositoryConnection connection )
    {
        m_cache = new RepositoryCache( connection );

        if( cacheListener != null )
            m_cache.createInterest( cacheListener );

        m_lsnrListener = cacheListener;

    } // RepositoryCacheUser


    /**
     * Shares the other user's cache instead of creating one, so the connection, modes and cached
     * elements held by that cache are common to both users; only the listener differs. A null
     * cacheuser throws NullPointerException on this field read.
     */
    public RepositoryCacheUser( final RepositoryCacheUser cacheuser, final CacheListener cacheListener )
    {
        m_cache = cacheuser.m_cache;
        m_lsnrListener = cacheListener;

        // Unlike the package-private sharing constructor, this one registers the new listener with
        // the shared cache, which is why newCacheUser goes through it.
        if( cacheListener != null )
            m_cache.createInterest( cacheListener );

    } // RepositoryCacheUser


    /**
    * Package-private constructor sharing an existing cache.
    */
    RepositoryCacheUser( final RepositoryCache cache, final CacheListener cacheListener )
    {
        // Same guarded trace as the first constructor; the connection-taking and copy constructors
        // have none.
        if( CWLog.TRACE_LEVEL_2 )         
            CWLog.trace( 2, this, CWLogCategory.USER_MESSAGES, "Created " + this );

        // Takes the given cache and listener as they are and never calls createInterest.
        // registerUser relies on this so that the listener it copies is not registered a second
        // time.
        m_cache = cache;
        m_lsnrListener = cacheListener;

    } // RepositoryCacheUser

//  ------------------------------------------------------------------------
//  RepositoryCacheUser PUBLIC METHODS
//  ------------------------------------------------------------------------

    RepositoryCache getCache()
    {
        // Returns the shared cache object itself, so a caller in the package reaches the same
        // cache every user built from it holds.
        return( m_cache );

    } // getCache


    /**
    * Create a new RepositoryCacheUser instance tied to the same cache.
    *
    * @param listener Cache listener.
    * @return New RepositoryCacheUser instance attached to the same cache.
    */
    public RepositoryCacheUser newCacheUser( final CacheListener listener )
    {
        // Goes through the public copy constructor, so the new user shares this cache and, when
        // listener is non-null, registers it through createInterest. registerUser instead reuses
        // this user's listener and registers nothing.
        return new RepositoryCacheUser( this, listener );
                    
    } // newCacheUser


    /**
     * Forwards the flag to the shared cache, so the setting applies to every user holding that
     * cache, not only this one.
     */
    public void sortCommitListRequired( boolean aSortCommitList )
    {
        m_cache.sortCommitListRequired( aSortCommitList );
            
    } // sortCommitListRequired


    /**
    * Close cache gracefully for users.
    * 
    * @throws ReposServiceException Repository service exception
    */
    public void close() throws ReposServiceException
    {
        // disconnect runs first and closeListener sits in finally, so this user's listener is
        // closed even when disconnect throws; the exception still reaches the caller after the
        // finally block. Because m_cache may be shared, the disconnect acts on the cache other
        // users hold as well.
        try
        {
            m_cache.disconnect();
        }
        finally
        {
            m_cache.closeListener( m_lsnrListener );
        }

    } // close
    
    
    /**
    * Creates another user of the same cache and listener.
    */
    public RepositoryCacheUser registerUser()
    {
        // The new user shares both cache and listener. The package-private constructor skips
        // createInterest, so m_lsnrListener is not registered again.
        RepositoryCacheUser cacheuser = new RepositoryCacheUser( m_cache, m_lsnrListener );
        return cacheuser;
        
    } // registerUser
    
    //------------------------------------------------------------------------
    //  CONNECTION PUBLIC METHODS
    //------------------------------------------------------------------------
    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent ) throws oracle.repos.services.ReposServiceException
    {
        // Passes null user, password and repository, a null workarea name, connState 0,
        // containerFamily 7 and no compatible versions. The (String) cast is needed because the
        // cache has both a String and a RID workarea overload of connect, and a bare null would be
        // ambiguous between them.
        return( m_cache.connect( parent, null, null, null, (String)null, 0, 7, null ) );
    
    } // connect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository )  throws oracle.repos.services.ReposServiceException
    {
        // Same defaults as the parent-only form; only the credentials and repository name come
        // from the caller.
        return( m_cache.connect( parent, user, password, repository, (String)null, 0, 7, null ) );
    
    } // connect

        
    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository, final String workareaName )
        throws oracle.repos.services.ReposServiceException
    {
        // Picks the workarea by name; connState still defaults to 0 and containerFamily to 7.
        return( m_cache.connect( parent, user, password, repository, workareaName, 0, 7, null ) );
    
    } // connect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository, final String workareaName, final int connState ) 
        throws oracle.repos.services.ReposServiceException
    {
        // The caller now supplies connState; containerFamily stays at 7 and compatibleVersions at
        // null.
        return( m_cache.connect( parent, user, password, repository, workareaName, connState, 7, null ) );

    } // connect
    

    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository, final String workareaName, final int connState, final int containerFamily )
        throws oracle.repos.services.ReposServiceException
    {
        // Only compatibleVersions is defaulted here, to null.
        return( m_cache.connect( parent, user, password, repository, workareaName, connState, containerFamily, null ) );

    } // connect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository, final String workareaName, final int connState, final int containerFamily, final String compatibleVersions )
        throws oracle.repos.services.ReposServiceException
    {
        // Longest name-based form: every argument is forwarded unchanged, and the int the cache's
        // connect returns is handed back as is.
        return( m_cache.connect( parent, user, password, repository, workareaName, connState, containerFamily, compatibleVersions ) );

    } // connect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository, final oracle.repos.services.RID workareaId )
        throws oracle.repos.services.ReposServiceException
    {
        // RID counterpart of the name-based overloads. The workarea is given by id, and the same
        // defaults apply: connState 0, containerFamily 7, compatibleVersions null.
        return( m_cache.connect( parent, user, password, repository, workareaId, 0, 7, null ) );

    } // connect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository, final oracle.repos.services.RID workareaId, final int connState )
        throws oracle.repos.services.ReposServiceException
    {
          // The caller supplies connState; containerFamily stays at 7 and compatibleVersions at
          // null, as in the name-based overload with the same parameters.
          return( m_cache.connect( parent, user, password, repository, workareaId, connState, 7, null ) );

    } // connect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository, final oracle.repos.services.RID workareaId, final int connState, final int containerFamily )
        throws oracle.repos.services.ReposServiceException
    {
        // Only compatibleVersions is defaulted, to null.
        return( m_cache.connect( parent, user, password, repository, workareaId, connState, containerFamily, null ) );

    } // connect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#connect
    */
    public int connect( final java.awt.Frame parent, final String user, final String password, final String repository, final oracle.repos.services.RID workareaId, final int connState, final int containerFamily, final String compatibleVersions )
        throws oracle.repos.services.ReposServiceException
    {
        // Longest RID-based form; all eight arguments are forwarded unchanged.
        return( m_cache.connect( parent, user, password, repository, workareaId, connState, containerFamily, compatibleVersions ) );

    } // connect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#changeWorkArea
    */
    public void changeWorkArea( final java.awt.Frame parent ) throws oracle.repos.services.ReposServiceException
    {
        // The (RID) cast selects the cache's RID overload over the String one. The call passes a
        // null workarea id, connState 0 and containerFamily 7, the same defaults connect uses.
        m_cache.changeWorkArea( parent, (RID)null, 0, 7 );

    } // changeWorkArea


    /**
    * @see oracle.repos.services.jol.RepositoryCache#changeWorkArea
    */
    public void changeWorkArea( final java.awt.Frame parent, final int connState )
        throws oracle.repos.services.ReposServiceException
    {
        // The caller picks connState; the workarea id stays null and containerFamily stays at 7.
        m_cache.changeWorkArea( parent, (RID)null, connState, 7 );

    } // changeWorkArea


    /**
    * @see oracle.repos.services.jol.RepositoryCache#changeWorkArea
    */
    public void changeWorkArea( final java.awt.Frame parent, final oracle.repos.services.RID workareaId, final int connState )
        throws oracle.repos.services.ReposServiceException
    {
        // Workarea given by id; only containerFamily is defaulted, to 7.
        m_cache.changeWorkArea( parent, workareaId, connState, 7 );

    } // changeWorkArea


    /**
    * @see oracle.repos.services.jol.RepositoryCache#changeWorkArea
    */
    public void changeWorkArea( final java.awt.Frame parent, final String name, final int connState )
        throws oracle.repos.services.ReposServiceException
    {
        // Name-based counterpart of the RID overload above; containerFamily again defaults to 7.
        m_cache.changeWorkArea( parent, name, connState, 7 );

    } // changeWorkArea


    /**
    * @see oracle.repos.services.jol.RepositoryCache#changeWorkArea
    */
    public void changeWorkArea( final java.awt.Frame parent, final oracle.repos.services.RID workareaId, final int connState, final int containerFamily )
        throws oracle.repos.services.ReposServiceException
    {
        // Every argument, containerFamily included, is passed through unchanged.
        m_cache.changeWorkArea( parent, workareaId, connState, containerFamily );
    
    } // changeWorkArea


    /**
    * @see oracle.repos.services.jol.RepositoryCache#changeWorkArea
    */
    public void changeWorkArea( final java.awt.Frame parent, final String name, final int connState, final int containerFamily )
        throws oracle.repos.services.ReposServiceException
    {
        // Name-based form with every argument passed through.
        m_cache.changeWorkArea( parent, name, connState, containerFamily );

    } // changeWorkArea


    /**
    * @see oracle.repos.services.jol.RepositoryCache#compileWorkarea
    */
    public void compileWorkarea()
        throws oracle.repos.services.ReposServiceException
    {
        // Forwarded as is; it acts on whatever workarea the shared cache is currently connected
        // to.
        m_cache.compileWorkarea();

    } // compileWorkarea
    
    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#changeContainer
    */
    public void changeContainer( final java.awt.Frame parent ) throws oracle.repos.services.ReposServiceException
    {
        // Defaults containerFamily to 7, the same fixed value the shorter connect and
        // changeWorkArea overloads pass.
        m_cache.changeContainer( parent, 7 );

    } // changeContainer


    /**
    * @see oracle.repos.services.jol.RepositoryCache#changeContainer
    */
    public void changeContainer( final java.awt.Frame parent, final int containerFamily )
        throws oracle.repos.services.ReposServiceException
    {
        // containerFamily comes from the caller and is forwarded unchanged.
        m_cache.changeContainer( parent, containerFamily );

    } // changeContainer


    /**
    * @see oracle.repos.services.jol.RepositoryCache#disconnect
    */
    public void disconnect()
        throws oracle.repos.services.ReposServiceException
    {
        // Unlike close, this never calls closeListener, so m_lsnrListener stays attached to the
        // cache. Because m_cache may be shared, other users of the cache are affected too.
        m_cache.disconnect();

    } // disconnect


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getConnection
    */
    public oracle.repos.services.connection.RepositoryConnection getConnection()
    {
        // Read from the cache on each call rather than stored here. walkAssociation,
        // walkNamedAssociation, getFullPath and querySystemPriviledges all reach the connection
        // through this method.
        return m_cache.getConnection();

    } // getConnection

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#getConnectDetails
    */
    public oracle.repos.services.connection.RepositoryConnectDetails getConnectDetails()
    {
        // Forwarded to the cache; the result is not kept in this object.
        return m_cache.getConnectDetails();

    } // getConnectDetails

    
    
//  ------------------------------------------------------------------------
//  DATA ELEMENT PUBLIC METHODS
//  ------------------------------------------------------------------------
    
    
    /**
    * @see #getElement( MetaDataElement, RID, boolean )
    */
    public oracle.repos.services.data.DataElement getElement( final oracle.repos.services.data.MetaDataElement mde, final RID id ) 
        throws  oracle.repos.services.ReposServiceException, 
                oracle.repos.services.connection.DanglingReferenceException, 
                oracle.repos.services.connection.AccessControlSelectException, 
                oracle.repos.services.connection.DataElementDeletedException,
                oracle.repos.services.connection.DataElementConsolidateException
    {
        // Defaults bHandleQueryDanglingObjects to false by delegating to the three-argument
        // overload.
        return getElement( mde, id, false );

    } // getElement


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getElement( DataElementDescriptor, boolean )
    */
    public oracle.repos.services.data.DataElement getElement( final DataElementDescriptor descObj, boolean bHandleQueryDanglingObjects )
        throws  oracle.repos.services.ReposServiceException, 
                oracle.repos.services.connection.DanglingReferenceException, 
                oracle.repos.services.connection.AccessControlSelectException, 
                oracle.repos.services.connection.DataElementDeletedException,
                oracle.repos.services.connection.DataElementConsolidateException
    {
        // The cache works in CacheElement terms. A null CacheElement is handed back as null rather
        // than dereferenced; otherwise the DataElement it wraps is returned.
        CacheElement ce = m_cache.getElement( descObj, bHandleQueryDanglingObjects );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // getElement


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getElement( DataElementDescriptor, boolean )
    */
    public oracle.repos.services.data.DataElement getElement( final DataElementDescriptor descObj )
        throws  oracle.repos.services.ReposServiceException, 
                oracle.repos.services.connection.DanglingReferenceException, 
                oracle.repos.services.connection.AccessControlSelectException, 
                oracle.repos.services.connection.DataElementDeletedException,
                oracle.repos.services.connection.DataElementConsolidateException
    {
        // Calls the cache directly with false instead of going through the two-argument overload;
        // the result matches getElement(descObj, false).
        CacheElement ce = m_cache.getElement( descObj, false );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // getElement

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#getElement( MetaDataElement, RID, boolean )
    */
    public oracle.repos.services.data.DataElement getElement( final oracle.repos.services.data.MetaDataElement mde, final RID id, boolean bHandleQueryDanglingObjects ) 
        throws  oracle.repos.services.ReposServiceException, 
                oracle.repos.services.connection.DanglingReferenceException, 
                oracle.repos.services.connection.AccessControlSelectException, 
                oracle.repos.services.connection.DataElementDeletedException,
                oracle.repos.services.connection.DataElementConsolidateException
    {
        // Same null check and unwrapping as the descriptor overloads, but the element is addressed
        // by its type and RID.
        CacheElement ce = m_cache.getElement( mde, id, bHandleQueryDanglingObjects );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // getElement

    /**
    * 
    * @see oracle.repos.services.jol.RepositoryCache#getElementsOutsideWorkArea(oracle.repos.services.data.MetaDataElement, oracle.repos.services.connection.RIDList)
    */
    public oracle.repos.services.connection.DataElementList getElementsOutsideWorkArea( final oracle.repos.services.data.MetaDataElement mde,  final oracle.repos.services.connection.RIDList lisRids )
        throws oracle.repos.services.ReposServiceException 
    {
        // The cache returns a CacheElementList, and ListHelper.getDataElements turns it into the
        // DataElementList callers expect. The other methods here that receive a CacheElementList
        // use the same conversion.
        CacheElementList lisCEs = m_cache.getElementsOutsideWorkArea( mde, lisRids );
        return ListHelper.getDataElements( lisCEs );		


    } //getElementsOutsideWorkArea


    /**
    *
    * @see oracle.repos.services.jol.RepositoryCache#getElements( MetaDataElement, RIDList )
    */
    public oracle.repos.services.connection.DataElementList getElements( final oracle.repos.services.data.MetaDataElement instanceModel, final RIDList lisRids)
        throws oracle.repos.services.ReposServiceException 
    {
        // Elements are addressed by RID here; the overload below does the same with a GIDList.
        CacheElementList lisCEs = m_cache.getElements( instanceModel, lisRids );
        return ListHelper.getDataElements( lisCEs );		


    } //getElements


    /**
    *
    * @see oracle.repos.services.jol.RepositoryCache#getElements( MetaDataElement, GIDList )
    */
    public oracle.repos.services.connection.DataElementList getElements( final oracle.repos.services.data.MetaDataElement instanceModel, final GIDList lisIRIDs )
        throws oracle.repos.services.ReposServiceException 
    {
        // Same as the RID overload, but keyed by a GIDList.
        CacheElementList lisCEs = m_cache.getElements( instanceModel, lisIRIDs );
        return ListHelper.getDataElements( lisCEs );		

    } //getElements


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createElement( MetaDataElement )
    */
    public oracle.repos.services.data.DataElement createElement( final oracle.repos.services.data.MetaDataElement mde )
        throws oracle.repos.services.ReposServiceException
    {
        // The cache creates the new element from its type. A null CacheElement becomes a null
        // result; otherwise its DataElement is returned.
        CacheElement ce = m_cache.createElement( mde );
        if( ce == null )
            return null;
            
        return ce.getDataElement();         

    } // createElement


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createElement( String )
    */
    public oracle.repos.services.data.DataElement createElement( final String tyDataElementName )
        throws oracle.repos.services.ReposServiceException
    {
        // Same as the MetaDataElement overload, but the type is named by a string.
        CacheElement ce = m_cache.createElement( tyDataElementName );
        if( ce == null )
            return null;
            
        return ce.getDataElement();         

    } // createElement


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createContainer( MetaDataElement, CacheElement )
    */
    public oracle.repos.services.data.DataElement createContainer( final oracle.repos.services.data.MetaDataElement mde, final DataElement container )
        throws oracle.repos.services.ReposServiceException
    {
        // The enclosing container arrives as a DataElement and must be resolved to its
        // CacheElement before the cache can use it. A null container throws NullPointerException
        // here, before anything is created.
        CacheElement ceContainer = m_cache.findAndValidate( container.getDataElementDescriptor() );
        CacheElement ce          = m_cache.createContainer( mde, ceContainer );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // createContainer


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createContainer( String, String, CacheElement )
    */
    public oracle.repos.services.data.DataElement createContainer( final String tyDomainName, final String tyDataElementName, final DataElement container )
        throws oracle.repos.services.ReposServiceException
    {
        // Same container resolution as the MetaDataElement overload; the type is given by domain
        // name and element name.
        CacheElement ceContainer = m_cache.findAndValidate( container.getDataElementDescriptor() );
        CacheElement ce          = m_cache.createContainer( tyDomainName, tyDataElementName, ceContainer );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // createContainer


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createPAC( MetaDataElement, CacheElement )
    */
    public oracle.repos.services.data.DataElement createPAC( final oracle.repos.services.data.MetaDataElement mde, final DataElement container )
        throws oracle.repos.services.ReposServiceException
    {
        // The container is resolved to its CacheElement before createPAC runs, as in
        // createContainer, so a failed lookup stops the call before creation.
        CacheElement ceContainer = m_cache.findAndValidate( container.getDataElementDescriptor() );
        CacheElement ce          = m_cache.createPAC( mde, ceContainer );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // createPAC


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createPAC( String, String, CacheElement )
    */
    public oracle.repos.services.data.DataElement createPAC( final String tyDomainName, final String tyDataElementName, final DataElement container )
        throws oracle.repos.services.ReposServiceException
    {
        // String-typed form with the same container resolution and null handling.
        CacheElement ceContainer = m_cache.findAndValidate( container.getDataElementDescriptor() );
        CacheElement ce          = m_cache.createPAC( tyDomainName, tyDataElementName, ceContainer );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // createPAC


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createSAC( MetaDataElement, CacheElement )
    */
    public oracle.repos.services.data.DataElement createSAC( final oracle.repos.services.data.MetaDataElement mde, final DataElement parentObject )
        throws oracle.repos.services.ReposServiceException
    {
        // Here the argument is a parent object rather than a container, but it is resolved the
        // same way before being passed to createSAC.
        CacheElement ceParent = m_cache.findAndValidate( parentObject.getDataElementDescriptor() );
        CacheElement ce       = m_cache.createSAC( mde, ceParent );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // createSAC


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createSAC( String, String, CacheElement )
    */
    public oracle.repos.services.data.DataElement createSAC( final String tyDomainName, final String tyDataElementName, final DataElement parentObject )
        throws oracle.repos.services.ReposServiceException
    {
        // String-typed form; the parent is resolved first, so a lookup failure stops the call
        // before creation.
        CacheElement ceParent = m_cache.findAndValidate( parentObject.getDataElementDescriptor() );
        CacheElement ce       = m_cache.createSAC( tyDomainName, tyDataElementName, ceParent );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // createSAC


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createTransientElement( MetaDataElement )
    */
    public oracle.repos.services.data.DataElement createTransientElement( final oracle.repos.services.data.MetaDataElement mde )
        throws oracle.repos.services.ReposServiceException
    {
        // No container or parent is involved; only the type reaches the cache.
        CacheElement ce = m_cache.createTransientElement( mde );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // createTransientElement


    /**
    * @see oracle.repos.services.jol.RepositoryCache#createTransientElement( String )
    */
    public oracle.repos.services.data.DataElement createTransientElement( final String tyDataElementName )
        throws oracle.repos.services.ReposServiceException
    {
        // Same as the MetaDataElement overload, with the type named by a string.
        CacheElement ce = m_cache.createTransientElement( tyDataElementName );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // createTransientElement


//  ------------------------------------------------------------------------
//  RepositoryDiagram FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#createDiagram( String, String )
    */
    public RepositoryDiagram createDiagram( final String diagramName, final String diagramType )
        throws oracle.repos.services.ReposServiceException
    {
        // The cache returns a RepositoryDiagram directly, so no CacheElement unwrapping is needed.
        return m_cache.createDiagram( diagramName, diagramType );

    } // createDiagram

    /**
    * @see oracle.repos.services.jol.RepositoryCache#createDiagram( DataElement )
    */
    public RepositoryDiagram createDiagram( final DataElement deDiagram )
        throws oracle.repos.services.ReposServiceException
    {
        // The diagram element is passed as a DataElement, without a findAndValidate step.
        return m_cache.createDiagram( deDiagram );

    } // createDiagram
    

    /**
    * @see oracle.repos.services.jol.RepositoryCache#saveDiagram( RepositoryDiagram, DataElementDescriptorList )
    */
    public void saveDiagram( final RepositoryDiagram diag, final DataElementDescriptorList lisElements )
        throws oracle.repos.services.ReposServiceException
    {
        // The element list goes to the cache as descriptors and is not resolved here.
        m_cache.saveDiagram( diag, lisElements );

    } // saveDiagram

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#openDiagram( RID )
    */
    public RepositoryDiagram openDiagram( final RID ridDiag )
        throws oracle.repos.services.ReposServiceException
    {
        // Opens by RID; the RepositoryDiagram comes straight from the cache.
        return m_cache.openDiagram( ridDiag );

    } // openDiagram


    /**
    * @see oracle.repos.services.jol.RepositoryCache#deleteDiagram( RepositoryDiagram )
    */
    public void deleteDiagram( final RepositoryDiagram diag )
        throws oracle.repos.services.ReposServiceException
    {
        // Forwarded as is. Whether the diagram must first be closed is up to the cache.
        m_cache.deleteDiagram( diag );

    } // deleteDiagram


    /**
    * @see oracle.repos.services.jol.RepositoryCache#closeDiagram( RepositoryDiagram )
    */
    public void closeDiagram( final RepositoryDiagram diag )
        throws oracle.repos.services.ReposServiceException
    {
        // Forwarded as is to the shared cache.
        m_cache.closeDiagram( diag );

    } // closeDiagram


//  ------------------------------------------------------------------------
//  RELATIONSHIP PUBLIC METHODS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkAssociation( CacheElement, AssociationDescription )
    */
    public oracle.repos.services.connection.DataElementList walkAssociation( final oracle.repos.services.data.DataElement de, final String foreignKeyName, final String tyName )
        throws oracle.repos.services.ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Builds the description on each call from the current connection, the source element's
        // type descriptor, the foreign key name, and a target type descriptor with a null first
        // part and tyName as its name. It is then flagged as a foreign-key association before the
        // cache walks it.
        AssociationDescription assocFKDescription = new AssociationDescription( getConnection(), de.getMetaDataElement().getMetaDataElementDescriptor(), foreignKeyName, new MetaDataElementDescriptor( null, tyName ) );
        assocFKDescription.setForeignKeyAssociation();

        // The source element is resolved only after the description is built. If findAndValidate
        // throws, the walk never starts.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );

        // The walk yields cache elements, which are converted to a DataElementList just below.
        CacheElementList lisCEs = m_cache.walkAssociation( ce, assocFKDescription );
        return ListHelper.getDataElements( lisCEs );

    } // walkAssociation


    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkAssociation( CacheElement, AssociationDescription, String[], Operator[], Object[] )
    */
    public oracle.repos.services.connection.DataElementList walkAssociation( final DataElement dataElement,
        final AssociationDescription assocForeignKey, final String[] propertyNames, final Operator[] operators,
        final Object[] propertyValues )
        throws oracle.repos.services.ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // The flag is set on the caller's own AssociationDescription object, not on a copy, and
        // before the source is resolved. The object passed in therefore carries the foreign-key
        // flag even if findAndValidate then throws.
        assocForeignKey.setForeignKeyAssociation();
        CacheElement ce = m_cache.findAndValidate( dataElement.getDataElementDescriptor() );
        
        // Filter arrays go to the cache as given; this class does not check their lengths against
        // each other.
        CacheElementList lisCEs = m_cache.walkAssociation( ce, assocForeignKey, 
            propertyNames, operators, propertyValues );

        return ListHelper.getDataElements( lisCEs );

    } // walkAssociation


    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkFromForeignKeyEnd( CacheElement, String )
    */
    public oracle.repos.services.data.DataElement walkFromForeignKeyEnd( final oracle.repos.services.data.DataElement dataElement,
        final String foreignKeyName ) throws oracle.repos.services.ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Returns one element, not a list: the cache gives a single CacheElement for the
        // foreign-key end, or null, which is passed back as null.
        CacheElement ce = m_cache.findAndValidate( dataElement.getDataElementDescriptor() );
        CacheElement co = m_cache.walkFromForeignKeyEnd( ce, foreignKeyName );
        if( co == null )
            return null;

        return co.getDataElement();

    } // walkFromForeignKeyEnd


    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkAssociation( CacheElement, AssociationDescription )
    */
    public oracle.repos.services.connection.DataElementList walkAssociation( final oracle.repos.services.data.DataElement de, final AssociationDescription assoc )
        throws oracle.repos.services.ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Here the source is resolved before the foreign-key flag is set, the reverse of the
        // filtering overload. In both cases the flag ends up on the caller's object.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        assoc.setForeignKeyAssociation();

        CacheElementList lisCEs = m_cache.walkAssociation( ce, assoc );    
        return ListHelper.getDataElements( lisCEs );        

    } // walkAssociation


    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkNamedAssociation( CacheElement, AssociationDescription, String[], Operator[], Object[] )
    */
    public oracle.repos.services.connection.DataElementList walkNamedAssociation( final oracle.repos.services.data.DataElement de, final String associationRoleName, final String extentTypeName )
        throws oracle.repos.services.ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Resolves the source first, then builds the description the same way as the foreign-key
        // walk by name. The role name takes the key name's place and the extent type name becomes
        // the target descriptor.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        AssociationDescription assocDescription
            = new AssociationDescription( getConnection(), 
            de.getMetaDataElement().getMetaDataElementDescriptor(), 
            associationRoleName, 
            new MetaDataElementDescriptor( null, extentTypeName ) );
        // Marking it as a friendly-name association is what separates this walk from the
        // foreign-key walks above.
        assocDescription.setFriendlyNameAssociation();

        // Null filter arrays mean the walk applies no property filter.
        CacheElementList lisCEs = m_cache.walkNamedAssociation( ce, assocDescription, null, null, null );
        return ListHelper.getDataElements( lisCEs );

    } // walkNamedAssociation


    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkNamedAssociation( CacheElement, AssociationDescription, String[], Operator[], Object[] )
    */
    public oracle.repos.services.connection.DataElementList walkNamedAssociation( final oracle.repos.services.data.DataElement de, final AssociationDescription assoc )
        throws oracle.repos.services.ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // The caller's description object is flagged as a friendly-name association and then
        // walked without filters.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        assoc.setFriendlyNameAssociation();
        
        // Null filters, as in the name-based overload.
        CacheElementList lisCEs = m_cache.walkNamedAssociation( ce, assoc, null, null, null );
        return ListHelper.getDataElements( lisCEs );

    } // walkNamedAssociation


    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkNamedAssociation( CacheElement, AssociationDescription, String[], Operator[], Object[] )
    */
    public oracle.repos.services.connection.DataElementList walkNamedAssociation( final oracle.repos.services.data.DataElement de,
        final AssociationDescription assoc, final String[] propertyNames, final Operator[] operators,
        final Object[] propertyValues )
        throws oracle.repos.services.ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Resolves the source, then flags the caller's description before the filtered walk.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        assoc.setFriendlyNameAssociation();

        // Property names, operators and values reach the cache as given.
        CacheElementList lisCEs = m_cache.walkNamedAssociation( ce, assoc, 
            propertyNames, operators, propertyValues );
        return ListHelper.getDataElements( lisCEs );

    } // walkNamedAssociation


//  ------------------------------------------------------------------------
//  ACTIVITY PUBLIC METHODS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#openActivity
    */
    public void openActivity() throws oracle.repos.services.ReposServiceException
    {
        // Forwarded to the shared cache, so the activity belongs to the cache, not to this user
        // alone.
        m_cache.openActivity();

    } // openActivity


    /**
    * @see oracle.repos.services.jol.RepositoryCache#closeActivity
    */
    public void closeActivity( boolean bShowProgress ) throws oracle.repos.services.ReposServiceException
    {
        // bShowProgress is forwarded unchanged; the parameterless overload below passes false.
        m_cache.closeActivity( bShowProgress );

    } // closeActivity


    /**
    * Closes the activity without showing progress.
    */
    public void closeActivity() throws oracle.repos.services.ReposServiceException
    {
        closeActivity( false );

    } // closeActivity


    /**
    * @see oracle.repos.services.jol.RepositoryCache#abortActivity
    */
    public void abortActivity() throws oracle.repos.services.ReposServiceException
    {
        // Forwarded to the shared cache, like openActivity and closeActivity.
        m_cache.abortActivity();

    } // abortActivity



//  ------------------------------------------------------------------------
//  NOTIFICATION PUBLIC METHODS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#expressInterest
    */
    public void expressInterest( final String productName, final String tyDataElementName ) throws oracle.repos.services.ReposServiceException
    {
        // Registers interest only for this user's own listener. To register another listener, use
        // createInterest or expressInterestAllTypes(CacheListener).
        m_cache.expressInterest( productName, tyDataElementName, m_lsnrListener );     
    
    } // expressInterest
    

    /**
    * @see oracle.repos.services.jol.RepositoryCache#createInterest
    */
    public void createInterest( CacheListener cl ) throws oracle.repos.services.ReposServiceException
    {
        // Registers any listener, not only m_lsnrListener; the constructors use the same call for
        // their listener.
        m_cache.createInterest(cl);
    }

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#revokeInterest
    */
    void revokeInterest( final oracle.repos.services.data.MetaDataElement mde ) throws oracle.repos.services.ReposServiceException
    {
        // Package-private; it revokes interest in one type for this user's listener only.
        m_cache.revokeInterest( mde, m_lsnrListener );

    } // revokeInterest


    /**
    * @see oracle.repos.services.jol.RepositoryCache#expressInterestAllTypes
    */
    public void expressInterestAllTypes() throws oracle.repos.services.ReposServiceException
    {
        // Covers all types for this user's listener.
        m_cache.expressInterestAllTypes( m_lsnrListener );

    } // expressInterestAllTypes


    /**
    * @see oracle.repos.services.jol.RepositoryCache#expressInterestAllTypes
    */
    public void expressInterestAllTypes( CacheListener cl) throws oracle.repos.services.ReposServiceException
    {
        // Same as the parameterless form, but for a listener chosen by the caller.
        m_cache.expressInterestAllTypes(cl);

    } 
 

    /*
    * @see oracle.repos.services.jol.RepositoryCache#revokeAllInterests
    */
    void revokeAllInterests() throws oracle.repos.services.ReposServiceException
    {
        // Package-private; it revokes every interest of this user's listener.
        m_cache.revokeAllInterests( m_lsnrListener );

    } // revokeAllInterests


    
    //------------------------------------------------------------------------
    //  META DATA ELEMENT PUBLIC METHODS
    //------------------------------------------------------------------------
    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#getMetaDataElement( MetaDataElementDescriptor )
    */
    public oracle.repos.services.data.MetaDataElement getMetaDataElement( final oracle.repos.services.connection.MetaDataElementDescriptor descType )
        throws oracle.repos.services.ReposServiceException
    {
        // Metadata lookups return the cache's MetaDataElement directly; no CacheElement wrapping
        // is involved.
        return m_cache.getMetaDataElement( descType );
    
    } // getMetaDataElement
    

    /**
    * @see oracle.repos.services.jol.RepositoryCache#getMetaDataElement( GID )
    */
    public oracle.repos.services.data.MetaDataElement getMetaDataElement( final oracle.repos.services.GID gidTypeId )
        throws oracle.repos.services.ReposServiceException
    {
        // Lookup by global type id, forwarded unchanged.
        return m_cache.getMetaDataElement( gidTypeId );
    
    } // getMetaDataElement


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getMetaDataElement( String )
    */
    public oracle.repos.services.data.MetaDataElement getMetaDataElement( final String tyName )
        throws oracle.repos.services.ReposServiceException
    {
        // Lookup by a single type name.
        return m_cache.getMetaDataElement( tyName );
    
    } // getMetaDataElement


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getMetaDataElement( String, String )
    */
    public oracle.repos.services.data.MetaDataElement getMetaDataElement( final String tyDomainName, final String tyDataElementName )
        throws oracle.repos.services.ReposServiceException
    {
        // Lookup by domain name and element name.
        return m_cache.getMetaDataElement( tyDomainName, tyDataElementName );
    
    } // getMetaDataElement

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#getMetaDataElement( String, int )
    */
    public oracle.repos.services.data.MetaDataElement getMetaDataElementByShortName( final String string )
        throws oracle.repos.services.ReposServiceException
    {
        // Forwards the string to the cache's (String, int) lookup with the fixed value 1. That
        // second argument is the only difference from getMetaDataElement(String).
        return m_cache.getMetaDataElement( string, 1 );

    } // getMetaDataElementByShortName


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getMetaDataElements( MetaDataElementDescriptorList )
    */
    public MetaDataElementList getMetaDataElements( MetaDataElementDescriptorList lisDescMde ) 
        throws oracle.repos.services.ReposServiceException
    {
        // Batch lookup; the MetaDataElementList from the cache is returned without conversion.
        return m_cache.getMetaDataElements( lisDescMde );

    } // getMetaDataElements


    //------------------------------------------------------------------------
    //  GENERAL INSTANCE PUBLIC METHODS
    //------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstancesInCache( MetaDataElement )
    */
    public oracle.repos.services.connection.DataElementList getInstancesInCache( final oracle.repos.services.data.MetaDataElement mde ) 
        throws ReposServiceException
    {
        // Only instances the cache already holds are listed, converted from CacheElementList.
        CacheElementList lisCEs = m_cache.getInstancesInCache( mde );
        return ListHelper.getDataElements( lisCEs );

    } // getInstancesInCache


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstancesInCache( MetaDataElementDescriptor )
    */
    public oracle.repos.services.connection.DataElementList getInstancesInCache( final String mdeName )
        throws ReposServiceException
    {
        // Builds a descriptor with a null first part and the given name, so callers can ask by
        // type name without fetching the MetaDataElement first.
        oracle.repos.services.connection.MetaDataElementDescriptor desc 
            = new MetaDataElementDescriptor( null, mdeName );
        CacheElementList lisCEs = m_cache.getInstancesInCache( desc );        
        return ListHelper.getDataElements( lisCEs );

    } // getInstancesInCache


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstancesInCache( MetaDataElement, String[], Operator[], Object[], String[], boolean )
    */
    public oracle.repos.services.connection.DataElementList getInstancesInCache( 
        final oracle.repos.services.data.MetaDataElement mde, 
        final String[]                                   strPropertyNames, 
        final Operator[]                                 opBinaryOperator, 
        final Object[]                                   valPropertyValue, 
        final String[]                                   orderByList,
        final boolean                                    includePurgedElements )
        throws ReposServiceException
    {
        // All six arguments, including the sort list and includePurgedElements, pass straight
        // through.
        CacheElementList lisCEs = m_cache.getInstancesInCache( mde, 
            strPropertyNames, opBinaryOperator, valPropertyValue, orderByList, includePurgedElements );
        return ListHelper.getDataElements( lisCEs );

    } // getInstancesInCache


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstancesWithLock( MetaDataElement, String[], Operator[], Object[]  )
    */
    public oracle.repos.services.connection.DataElementList getInstancesWithLock( 
        final oracle.repos.services.data.MetaDataElement mde, 
        final String[]                                   strPropertyNames, 
        final Operator[]                                 opBinaryOperator, 
        final Object[]                                   valPropertyValue )
        throws ReposServiceException
	{
        // The filter arrays are forwarded unchanged, and the result is converted like the other
        // instance lists.
        CacheElementList lisCEs = m_cache.getInstancesWithLock( mde, 
            strPropertyNames, opBinaryOperator, valPropertyValue );
        return ListHelper.getDataElements( lisCEs );

    } // getInstancesWithLock


	/**
	* @see oracle.repos.services.jol.RepositoryCache#getInstancesWithLock( oracle.repos.services.data.MetaDataElement)
	*/
	public oracle.repos.services.connection.DataElementList getInstancesWithLock( oracle.repos.services.data.MetaDataElement typeName )
		throws oracle.repos.services.ReposServiceException
	{
		// Unfiltered form of the lock query; only the type is passed.
		CacheElementList lisCEs =  m_cache.getInstancesWithLock( typeName );
		return ListHelper.getDataElements( lisCEs );

	} // getInstancesWithLock


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstances( MetaDataElement, String[], Operator[], Object[], String[], boolean, boolean )
    */
    public oracle.repos.services.connection.DataElementList getInstances( 
        final oracle.repos.services.data.MetaDataElement mde, 
        final String[]                                   strPropertyNames, 
        final Operator[]                                 opBinaryOperator, 
        final Object[]                                   valPropertyValue, 
        final String[]                                   orderByList,
        final boolean                                    bForceRequery )
        throws ReposServiceException
    {
        // Passes false in the sixth position, between orderByList and bForceRequery, so this
        // overload gives the caller no way to set that flag.
        CacheElementList lisCEs = m_cache.getInstances( mde, 
            strPropertyNames, opBinaryOperator, valPropertyValue, orderByList, false, bForceRequery );
        return ListHelper.getDataElements( lisCEs );

    } // getInstances


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstances( MetaDataElement, String[], Operator[], Object[], boolean, boolean )
    */
    public oracle.repos.services.connection.DataElementList getInstances( 
        final oracle.repos.services.data.MetaDataElement mde, 
        final String[]                                   strPropertyNames, 
        final Operator[]                                 opBinaryOperator, 
        final Object[]                                   valPropertyValue )
        throws ReposServiceException
    {
        // Calls the six-argument cache form with false and then true. In getInstances(mde,
        // bConsolidate) the same last position takes the caller's bConsolidate, so this filtered
        // overload always sends true there.
        CacheElementList lisCEs = m_cache.getInstances( mde, 
            strPropertyNames, opBinaryOperator, valPropertyValue, false, true );
        return ListHelper.getDataElements( lisCEs );

    } // getInstances


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstances( MetaDataElement, String[], Operator[], Object[], boolean, boolean )
    */
    public DataElementList getInstances( 
        final oracle.repos.services.data.MetaDataElement mde, 
        final boolean bConsolidate )
        throws ReposServiceException
    {
        // Unfiltered: the three filter arrays are null, the fifth argument is false, and the
        // caller's bConsolidate goes last.
        CacheElementList lisCEs = m_cache.getInstances( mde, 
            null, null, null, false, bConsolidate );
        return ListHelper.getDataElements( lisCEs );

    } // getInstances


    /**
    * @see #getInstances( MetaDataElement, boolean )
    */
    public DataElementList getInstances( final oracle.repos.services.data.MetaDataElement mde )
        throws ReposServiceException
    {
        // Defaults bConsolidate to false, unlike the four-array filtered overload, which passes
        // true in that position.
        return getInstances( mde, false );

    } // getInstances

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstances( MetaDataElementDescriptor, boolean )
    */
    public DataElementList getInstances( final MetaDataElementDescriptor descriptor, boolean bConsolidate )
        throws ReposServiceException
    {
        // Descriptor-based form; bConsolidate is forwarded unchanged.
        CacheElementList lisCEs = m_cache.getInstances( descriptor, bConsolidate );
        return ListHelper.getDataElements( lisCEs );

    } // getInstances


    /**
    * @see #getInstances( MetaDataElementDescriptor, boolean )
    */
    public DataElementList getInstances( final MetaDataElementDescriptor descriptor )
        throws ReposServiceException
    {
        // Defaults bConsolidate to false, matching the MetaDataElement form.
        return getInstances( descriptor, false );

    } // getInstances

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#getCachedOwner( CacheElement )
    */
    public DataElementDescriptor getCachedOwner( DataElement instance )
        throws ReposServiceException
    {
        // Returns only the owner's descriptor, not a DataElement. The result is null when the
        // cache gives back no owner element.
        CacheElement ce = m_cache.findAndValidate( instance.getDataElementDescriptor() );
        CacheElement ceOwner = m_cache.getCachedOwner( ce );
        if( ceOwner == null )
            return null;

        return ceOwner.getDataElementDescriptor();


    } // getCachedOwner
    

    /**
    * @see oracle.repos.services.jol.RepositoryCache#getOwner( DataElementDescriptor )
    */
    public DataElement getOwner( DataElement instance )
        throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
        // Passes the descriptor rather than a resolved CacheElement. The cache already returns a
        // DataElement, so nothing is unwrapped.
        return m_cache.getOwner( instance.getDataElementDescriptor() );

    } // getOwner


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getInstances( String, String )
    */
    public oracle.repos.services.connection.DataElementList getInstances( final String productName, final String tyDataElementName )
        throws ReposServiceException
    {
        // Lookup by product name and type name, converted to a DataElementList.
        CacheElementList lisCEs = m_cache.getInstances( productName, tyDataElementName );        
        return ListHelper.getDataElements( lisCEs );

    } // getInstances

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#isTransient
    */
    public boolean isTransient( final oracle.repos.services.data.DataElement instance )
        throws oracle.repos.services.ReposServiceException
    {
        // Asks by descriptor; the DataElement itself is not resolved through findAndValidate
        // first.
        return m_cache.isTransient( instance.getDataElementDescriptor() );

    } // isTransient


    /**
    * @see oracle.repos.services.jol.RepositoryCache#isTransient
    */
    public boolean isTransient( final oracle.repos.services.RID ridDatatElementId )
        throws oracle.repos.services.ReposServiceException
    {
        // Same check, keyed by RID.
        return m_cache.isTransient( ridDatatElementId );

    } // isTransient

    /*
       @see oracle.repos.services.jol.RepositoryCache#isDeleted
    */
    public boolean isDeleted( final oracle.repos.services.connection.DataElementDescriptor instance )
        throws oracle.repos.services.ReposServiceException
    {
        // The descriptor is passed straight to the cache.
        return m_cache.isDeleted( instance );

    } // isDeleted




    //------------------------------------------------------------------------
    //  MISCELLANEOUS
    //------------------------------------------------------------------------

    public void dump() throws ReposServiceException
    {
        // Delegates to the dump of the cache's element list.
        m_cache.getCacheList().dump();

    } // dump


//  ------------------------------------------------------------------------
//  DATA ELEMENT FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#deleteElement
    */
    public void deleteElement( final DataElement de )
        throws ReposServiceException
    {
        // The element must resolve through findAndValidate before deletion. If the lookup throws,
        // nothing is deleted.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        m_cache.deleteElement( ce );
        
    } // deleteElement


    /**
    * @see oracle.repos.services.jol.RepositoryCache#consolidateCacheElements
    */
    public void consolidateCacheElements()
        throws ReposServiceException
    {
        // Acts on the cache as a whole, not on one element.
        m_cache.consolidateCacheElements();

    } // consolidateCacheElements


//  ------------------------------------------------------------------------
//  SAC-RELATED FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#copySACVersion
    */
    public DataElement copySACVersion( final DataElement de )
        throws ReposServiceException
    {
        // The DataElement goes to the cache unresolved, and the DataElement of the returned
        // CacheElement is handed back.
        CacheElement ce = m_cache.copySACVersion( de );
        return ce.getDataElement();

    } // copySACVersion


//  ------------------------------------------------------------------------
//  COPY FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see #copyInstance( DataElement, AssociationDescription, DataElement, AssociationDescription )
    */
    public DataElement copyInstance( final DataElement de )
        throws ReposServiceException
    {
        // Copies with no original association, no new parent and no new association. The
        // four-argument overload then skips resolving the null parent.
        return copyInstance( de, null, null, null );

    } // copyInstance


    /**
    * @see oracle.repos.services.jol.RepositoryCache#copyInstance
    */
    public DataElement copyInstance( final DataElement de, final AssociationDescription originalDescription, final DataElement newParent, final AssociationDescription newAssocDescription )
        throws ReposServiceException
    {
        // The source must resolve; a failure here stops the copy before any cache call.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        CacheElement ceNewParent = null;
        // A null newParent is allowed and reaches the cache as a null CacheElement. A non-null one
        // must first resolve through findAndValidate.
        if( newParent != null )
            ceNewParent = m_cache.findAndValidate( newParent.getDataElementDescriptor() );

        // A null copy is passed back as null; otherwise the copy's DataElement is returned.
        CacheElement ceCopy = m_cache.copyInstance( ce, originalDescription, ceNewParent, newAssocDescription );
        if( ceCopy == null )
            return null;

        return ceCopy.getDataElement();

    } // copyInstance


//  ------------------------------------------------------------------------
//  LOCKING FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#lock
    */
    public int lock( final DataElement de )
        throws ReposServiceException, DataElementDeletedException, DataElementConsolidateException, DanglingReferenceException
    {
        // The int the cache's lock returns is handed back unchanged.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        return m_cache.lock( ce );

    } // lock


//  ------------------------------------------------------------------------
//  COOKING FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#consolidate
    */
    public void consolidate( final DataElement de )
        throws ReposServiceException 
    {
        // Passes false as the cache's second consolidate argument; copy also reaches the cache
        // through this method.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        m_cache.consolidate( ce, false );

    } // consolidate

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#consolidateWithLock
    */
    public void consolidateWithLock( final DataElement de )
        throws ReposServiceException 
    {
        // Resolves, then consolidates through the cache's lock-taking variant.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        m_cache.consolidateWithLock( ce );

    } // consolidateWithLock


    /**
    * @see oracle.repos.services.jol.RepositoryCache#consolidateWithChildren
    */
    public void consolidateWithChildren( final DataElement de )
        throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        // Resolves the element, then hands it to the cache's variant that covers its children too.
        m_cache.consolidateWithChildren( ce );

    } // consolidateWithChildren

//  ------------------------------------------------------------------------
//  CKIN / CKOUT FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#checkin
    */
    public void checkin( final oracle.repos.services.data.DataElement dataElement )
        throws ReposServiceException, oracle.repos.services.data.RepositoryVersionException
    {
        // A null branch name is passed to the two-argument form.
        checkin( dataElement, null );

    } // checkin


    /**
    * @see oracle.repos.services.jol.RepositoryCache#checkin
    */
    public void checkin( final oracle.repos.services.data.DataElement obj, final String branchName )
        throws ReposServiceException, oracle.repos.services.data.RepositoryVersionException
    {
        // The element is resolved before checkin; branchName is forwarded as given, null included.
        CacheElement ce = m_cache.findAndValidate( obj.getDataElementDescriptor() );
        m_cache.checkin( ce, branchName);

    } // checkin


    /**
    * @see oracle.repos.services.jol.RepositoryCache#checkout
    */
    public void checkout( final oracle.repos.services.data.DataElement dataElement, final boolean lock )
        throws ReposServiceException, oracle.repos.services.data.RepositoryVersionException
    {
        // The lock flag is forwarded unchanged after the element is resolved.
        CacheElement ce = m_cache.findAndValidate( dataElement.getDataElementDescriptor() );
        m_cache.checkout( ce, lock );

    } // checkout


    /**
    * @see oracle.repos.services.jol.RepositoryCache#checkout
    */
    public void checkout( final oracle.repos.services.data.DataElement dataElement, final boolean lock, final String checkinNote, final String checkinLabel ) throws oracle.repos.services.ReposServiceException, oracle.repos.services.data.RepositoryVersionException
    {
        // Same as the two-argument checkout, also forwarding the note and label.
        CacheElement ce = m_cache.findAndValidate( dataElement.getDataElementDescriptor() );
        m_cache.checkout( ce, lock, checkinNote, checkinLabel );

    } // checkout


    /**
    * @see oracle.repos.services.jol.RepositoryCache#undoCheckout
    */
    public void undoCheckout( final oracle.repos.services.data.DataElement dataElement )
        throws ReposServiceException, oracle.repos.services.data.RepositoryVersionException
    {
        // Resolves, then reverses the checkout through the cache.
        CacheElement ce = m_cache.findAndValidate( dataElement.getDataElementDescriptor() );
        m_cache.undoCheckout( ce );

    } // undoCheckout

//  ------------------------------------------------------------------------
//  ASSOCIATION FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#breakNamedAssociation
    */
    public void breakNamedAssociation( final DataElement de, final String associationRoleName, final DataElement otherEndElement )
        throws ReposServiceException 
    {
        // Both ends are resolved before the cache call, so breakNamedAssociation is never reached
        // if either lookup throws.
        CacheElement ce = m_cache.findAndValidate( de.getDataElementDescriptor() );
        CacheElement ceOtherEnd = m_cache.findAndValidate( otherEndElement.getDataElementDescriptor() );

        m_cache.breakNamedAssociation( ce, associationRoleName, ceOtherEnd );

    } // breakNamedAssociation


    /**
    * @see oracle.repos.services.jol.RepositoryCache#associateNamed
    */
    public void associateNamed( final oracle.repos.services.data.DataElement repositoryInstance, final String associationRoleName, final oracle.repos.services.data.DataElement otherEndElement )
        throws oracle.repos.services.ReposServiceException, oracle.repos.services.connection.DanglingReferenceException, oracle.repos.services.connection.DataElementConsolidateException, oracle.repos.services.connection.DataElementDeletedException
    {
        // Unlike the other association calls, this passes both descriptors straight to the cache
        // without resolving them here.
        m_cache.associateNamed( repositoryInstance.getDataElementDescriptor(), associationRoleName, otherEndElement.getDataElementDescriptor() );

    } // associateNamed


    /**
    * @see oracle.repos.services.jol.RepositoryCache#associateUsingForeignKeyName
    */
    public void associateUsingForeignKeyName( final oracle.repos.services.data.DataElement repositoryInstance, final String foreignKeyName, final oracle.repos.services.data.DataElement otherEndElement ) 
        throws oracle.repos.services.ReposServiceException, oracle.repos.services.connection.DanglingReferenceException, oracle.repos.services.connection.DataElementConsolidateException, oracle.repos.services.connection.DataElementDeletedException
    {
        // Both ends are resolved first, as in breakNamedAssociation.
        CacheElement ce = m_cache.findAndValidate( repositoryInstance.getDataElementDescriptor() );
        CacheElement ceOtherEnd = m_cache.findAndValidate( otherEndElement.getDataElementDescriptor() );

        m_cache.associateUsingForeignKeyName( ce, foreignKeyName, ceOtherEnd );

    } // associateUsingForeignKeyName


    /**
    * @see oracle.repos.services.jol.RepositoryCache#breakAssociateUsingForeignKeyName
    */
    public void breakAssociateUsingForeignKeyName( final oracle.repos.services.data.DataElement repositoryInstance, final String foreignKeyName, final oracle.repos.services.data.DataElement otherEndElement )
        throws oracle.repos.services.ReposServiceException
    {
        // Resolves both ends before the cache removes the foreign-key link between them.
        CacheElement ce = m_cache.findAndValidate( repositoryInstance.getDataElementDescriptor() );
        CacheElement ceOtherEnd = m_cache.findAndValidate( otherEndElement.getDataElementDescriptor() );

        m_cache.breakAssociateUsingForeignKeyName( ce, foreignKeyName, ceOtherEnd );

    } // breakAssociateUsingForeignKeyName

    
//  ------------------------------------------------------------------------
//  PROPERTY FUNCTIONS
//  ------------------------------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#getProperty
    */
    public Object getProperty( final oracle.repos.services.data.DataElement repositoryInstance, final String propertyName )
        throws ReposServiceException, PropertyNameException
    {
        // The DataElement itself is handed to the cache, while setProperty passes its descriptor.
        return m_cache.getProperty( repositoryInstance, propertyName );

    } // getProperty


    /**
    * @see oracle.repos.services.jol.RepositoryCache#setProperty
    */
    public void setProperty( final oracle.repos.services.data.DataElement repositoryInstance, final String propertyName, final Object propertyValue )
        throws ReposServiceException, PropertyNameException 
    { 
        // Passes the descriptor, not the element or a resolved CacheElement.
        m_cache.setProperty( repositoryInstance.getDataElementDescriptor(), propertyName, propertyValue );

    } // setProperty




    /**
    * @see oracle.repos.services.jol.RepositoryCache#findAndValidate( DataElementDescriptor )
    */
    public oracle.repos.services.data.DataElement findAndValidate( final RID repositoryID, final String mdeName )
        throws ReposServiceException, DanglingReferenceException, AccessControlSelectException, DataElementDeletedException, DataElementConsolidateException
    {
        // Looks up the type by name first, then builds a descriptor from it and the RID.
        // findAndValidate on that descriptor gives the cache element, which is unwrapped or
        // returned as null.
        oracle.repos.services.data.MetaDataElement mde = m_cache.getMetaDataElement( mdeName );
        CacheElement ce = m_cache.findAndValidate( new DataElementDescriptor( mde, repositoryID ) );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // findAndValidate


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getDescriptor
    */
    public String getDescriptor( final oracle.repos.services.data.DataElement repositoryInstance )
        throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
    
        // Defaults typeExclude to null and bUseContext to true.
        CacheElement ce = m_cache.findAndValidate( repositoryInstance.getDataElementDescriptor() );

        return m_cache.getDescriptor( ce, null, true );

    } // getDescriptor

    /**
     * Same lookup, with a null typeExclude and the caller's bUseContext.
     */
    public String getDescriptor( final oracle.repos.services.data.DataElement repositoryInstance, final boolean bUseContext )
        throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        CacheElement ce = m_cache.findAndValidate( repositoryInstance.getDataElementDescriptor() );

        return m_cache.getDescriptor( ce, null, bUseContext );

    } // getDescriptor
    

    /**
     * Excludes the given type and keeps bUseContext at true.
     */
    public String getDescriptor( final oracle.repos.services.data.DataElement repositoryInstance, final MetaDataElement typeExclude )
        throws ReposServiceException
    {
    
        CacheElement ce = m_cache.findAndValidate( repositoryInstance.getDataElementDescriptor() );

        return m_cache.getDescriptor( ce, typeExclude, true );

    } // getDescriptor


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getDescriptor
    */
    public String getDescriptor( final oracle.repos.services.data.DataElement repositoryInstance, final MetaDataElement typeExclude, final boolean bUseContext )
        throws ReposServiceException
    {
        // Full form; typeExclude and bUseContext are both forwarded.
        CacheElement ce = m_cache.findAndValidate( repositoryInstance.getDataElementDescriptor() );

        return m_cache.getDescriptor( ce, typeExclude, bUseContext );

    } // getDescriptor

    /**
    * @see oracle.repos.services.connection.RepositoryConnection#getFullPath( GID, String, char)
    */
    public String getFullPath( GID gidIRID, String childFileName, char cPathSep )
        throws ReposServiceException
    {
        // Goes straight to the connection and does not use the cache's stored elements.
        return getConnection().getFullPath( gidIRID, childFileName, cPathSep );

    } // getFullPath

    /**
    * @see oracle.repos.services.jol.RepositoryCache#getDataElementByIRID(MetaDataElement, GID )
    */
    public DataElement getDataElementByIRID( final MetaDataElement mdeInstance, final GID gidIRID )
        throws ReposServiceException
    {
        // A null CacheElement becomes null; otherwise the matching DataElement is returned.
        CacheElement ce = m_cache.getDataElementByIRID( mdeInstance, gidIRID );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // getDataElementByIRID


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getContainer( DataElementDescriptor )
    */
    public DataElement getContainer( final DataElement instance )
        throws ReposServiceException
    {
        // Asks the cache with the descriptor alone; there is no findAndValidate step here.
        CacheElement ce = m_cache.getContainer( instance.getDataElementDescriptor() );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // getContainer


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getOwningContainer( DataElementDescriptor )
    */
    public DataElement getOwningContainer( final DataElement instance )
        throws ReposServiceException
    {
        // Same pattern as getContainer: descriptor in, unwrapped or null out.
        CacheElement ce = m_cache.getOwningContainer( instance.getDataElementDescriptor() );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // getOwningContainer


    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkArc( CacheElement, PropertyDefinition )
    */
    public DataElementList walkArc( final DataElement node, final PropertyDefinition propDefArcDescriptor )
        throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Resolves the node, walks the arc given by the property definition, and converts the
        // list.
        CacheElement ce = m_cache.findAndValidate( node.getDataElementDescriptor() );
        CacheElementList lisCEs = m_cache.walkArc( ce, propDefArcDescriptor );
        return ListHelper.getDataElements( lisCEs );

    } // walkArc


    /**
    * @see oracle.repos.services.jol.RepositoryCache#walkArc( CacheElement, AssociationDescriptionList )
    */
    public DataElementList walkArc( final DataElement node, final AssociationDescriptionList lisAssocsInArc )
        throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
    {
        // Same walk, but the arc is given as a list of association descriptions.
        CacheElement ce = m_cache.findAndValidate( node.getDataElementDescriptor() );
        CacheElementList lisCEs = m_cache.walkArc( ce, lisAssocsInArc );
        return ListHelper.getDataElements( lisCEs );

    } // walkArc


    /**
    * @see oracle.repos.services.jol.RepositoryCache#isCached
    */
    public boolean isCached( final DataElement dataElement )
    {
        try
        {
            // Any ReposServiceException from the lookup is reported as false, so a failed check
            // looks the same as an element that is not cached. A null dataElement still throws
            // NullPointerException, which is not caught.
            return m_cache.isCached( dataElement.getDataElementDescriptor() );
        }
        catch (ReposServiceException ace)
        {
            return false;
        }

    } // isCached


    /**
    * @see oracle.repos.services.jol.RepositoryCache#querySystemPriviledges(String)
    */
    public SystemPriviledges querySystemPriviledges() throws ReposServiceException
    {
        // Asks about the user name stored in the current connection's connect details. Calling
        // with an explicit name uses the overload below.
        return m_cache.querySystemPriviledges( getConnection().getConnectDetails().getUserName() );

    } // querySystemPriviledges


    /**
    * @see oracle.repos.services.jol.RepositoryCache#querySystemPriviledges(String)
    */
    public SystemPriviledges querySystemPriviledges(String str) throws ReposServiceException
    {
        // The name is forwarded unchanged.
        return m_cache.querySystemPriviledges( str );

    } // querySystemPriviledges


    /**
    * @see oracle.repos.services.jol.RepositoryCache#setVersionedMode
    */
    public void setVersionedMode( boolean aState )
    {
        // Stored in the shared cache, so it applies to every user of that cache.
        m_cache.setVersionedMode( aState );

    } // setVersionedMode


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getVersionedMode
    */
    public boolean getVersionedMode()
    {
        // Reads the shared cache's setting.
        return m_cache.getVersionedMode();

    }


    /**
    * @see oracle.repos.services.jol.RepositoryCache#disableAutomaticConsolidation
    */
    public void disableAutomaticConsolidation()
    {
        // Set on the shared cache, so it affects other users of the same cache too.
        m_cache.disableAutomaticConsolidation();

    } // disableAutomaticConsolidation


    /**
    * @see oracle.repos.services.jol.RepositoryCache#enableAutomaticConsolidation
    */
    public void enableAutomaticConsolidation()
    { 
        // Reverses disableAutomaticConsolidation on the shared cache.
        m_cache.enableAutomaticConsolidation();

    } // enableAutomaticConsolidation
    

    /**
    * @see oracle.repos.services.jol.RepositoryCache#getElementHandles
    */
    public oracle.repos.services.connection.DataElementList getElementHandles(String productName, Vector vSavedSQLStatementName) throws ReposServiceException
    {
        // The cache already returns a DataElementList, so no ListHelper conversion is needed.
        return m_cache.getElementHandles(productName, vSavedSQLStatementName);

    } // getElementHandles


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getBestFitContainer
    */
    public DataElement getBestFitContainer(DataElement instance) throws ReposServiceException
    {
        // Descriptor in; the DataElement or null comes out.
        CacheElement ce = m_cache.getBestFitContainer( instance.getDataElementDescriptor() );
        if( ce == null )
            return null;

        return ce.getDataElement();

    } // getBestFitContainer



    /**
    * @see oracle.repos.services.jol.RepositoryCache#getVisibilityInOwningContainer
    */
    public String getVisibilityInOwningContainer( final DataElement instance )
        throws ReposServiceException
    {
        // The descriptor goes straight to the cache and the visibility string comes back
        // unchanged.
        return m_cache.getVisibilityInOwningContainer( instance.getDataElementDescriptor() );

    } // getVisibilityInOwningContainer


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getVisibility
    */
    public String getVisibility( final DataElement instance, final RID ridContainer )
        throws ReposServiceException
    {
        // Container given by RID.
        return m_cache.getVisibility( instance.getDataElementDescriptor(), ridContainer );

    } // getVisibility


    /**
    * @see oracle.repos.services.jol.RepositoryCache#getVisibility
    */
    public String getVisibility( final DataElement instance, final DataElement containerInstance )
        throws ReposServiceException
    {
        // Uses the container's getId, so this ends in the same cache call as the RID overload.
        return m_cache.getVisibility( instance.getDataElementDescriptor(), containerInstance.getId() );

    } // getVisibility


    /**
    * @see oracle.repos.services.jol.RepositoryCache#setVisibility
    */
    public void setVisibility( final DataElement instance, final String visibility )
        throws ReposServiceException
    {
        // The descriptor and visibility string are forwarded unchanged.
        m_cache.setVisibility( instance.getDataElementDescriptor(), visibility );

    } // setVisibility


//  ------------------------------------------------
//  I R E P O S I T O R Y Q U E R Y O B J E C T 
//          L I S T E N E R METHODS
//  ------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#IRepositoryQueryObjectListener_exists( DataElementDescriptor, GID )
    */
    public DataElement IRepositoryQueryObjectListener_exists( final DataElementDescriptor descriptor, final GID modifier )
    {
        // Part of the IRepositoryQueryObjectListener implementation: query objects call this user,
        // and the call goes to the shared cache, whose DataElement answer is returned as is.
        return m_cache.IRepositoryQueryObjectListener_exists( descriptor, modifier );

    } // IRepositoryQueryObjectListener_exists
        
        
    /**
    * @see oracle.repos.services.jol.RepositoryCache#IRepositoryQueryObjectListener_created(DataElement)
    */
    public void IRepositoryQueryObjectListener_created( DataElement ceCreated )
        throws ReposServiceException
    { 
        // Creation notice for one element, forwarded to the cache.
        m_cache.IRepositoryQueryObjectListener_created( ceCreated );

    } // IRepositoryQueryObjectListener_created
        

    /**
    * @see oracle.repos.services.jol.RepositoryCache#IRepositoryQueryObjectListener_created(DataElementList)
    */
    public void IRepositoryQueryObjectListener_created( DataElementList lisCreated )
        throws ReposServiceException
    { 
        // List form of the creation notice.
        m_cache.IRepositoryQueryObjectListener_created( lisCreated );

    } // IRepositoryQueryObjectListener_created


//  ------------------------------------------------
//  C A C H E - S P E C I F I C   F U N C T I O N S
//  ------------------------------------------------

    /**
    * Switches cache mode 4 (caching of instances reported as created) on or off.
    */
    public void setCachingOnCreateNotify( boolean aPreference )
    {
        // The mode lives in the shared cache, so switching it here affects every user of that
        // cache.
        if( aPreference )
            m_cache.setMode( ICacheMode.CACHE_ELEMENTS_ON_NOTIFY );
        else
            m_cache.clearMode( ICacheMode.CACHE_ELEMENTS_ON_NOTIFY );

    } // setCachingOnCreateNotify


    /**
    * Tells whether cache mode 4 (caching of instances reported as created) is on.
    */
    public boolean getCachingOnCreateNotify()
    {
        // Gives the same result as returning isInMode(ICacheMode.CACHE_ELEMENTS_ON_NOTIFY)
        // directly.
        if( m_cache.isInMode( ICacheMode.CACHE_ELEMENTS_ON_NOTIFY ) )
            return( true );
        else
            return( false );

    }


    /**
    * @see oracle.repos.services.jol.RepositoryCache#flush
    */
    public void flush()
        throws ReposServiceException
    {
        // Passes false to the cache's flush; this is a different cache call from flushCache below.
        m_cache.flush( false );

    } 


    /**
    * @see oracle.repos.services.jol.RepositoryCache#markModified
    */
    public void markModified( DataElement obj )
        throws ReposServiceException
    {
        // The element must resolve before it is marked.
        CacheElement ce = m_cache.findAndValidate( obj.getDataElementDescriptor() );
        m_cache.markModified( ce );

    } // markModified

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#disableMarkModifyRequired
    */
    public void disableMarkModifyRequired()
    {
        // Set on the shared cache for all of its users.
        m_cache.disableMarkModifyRequired();

    } // disableMarkModifyRequired

    
    /**
    * @see oracle.repos.services.jol.RepositoryCache#enableMarkModifyRequired
    */
    public void enableMarkModifyRequired()
    {
        // Reverses disableMarkModifyRequired on the shared cache.
        m_cache.enableMarkModifyRequired();

    } // enableMarkModifyRequired


    /**
    * @see oracle.repos.services.jol.RepositoryCache#disableAccessRights
    */
    public void disableAccessRights()
        throws ReposServiceException
    {
        // May throw, unlike the mark-modify switches; the cache decides what disabling involves.
        m_cache.disableAccessRights();

    } // disableAccessRights


    /**
    * @see oracle.repos.services.jol.RepositoryCache#enableAccessRights
    */
    public void enableAccessRights()
        throws ReposServiceException
    {
        // Reverses disableAccessRights through the shared cache.
        m_cache.enableAccessRights();

    } // enableAccessRights


//  ------------------------------------------------
//  PUBLIC METHODS FOR HANDLING CACHE MODES
//  ------------------------------------------------

    /**
    * @see oracle.repos.services.jol.RepositoryCache#setMode
    */
    public void setMode( int nMode )
    {
        // The int is passed to the shared cache as given; setCachingOnCreateNotify uses this same
        // call for one named mode.
        m_cache.setMode( nMode );

    } // setMode
     
     
    /**
    * @see oracle.repos.services.jol.RepositoryCache#getMode
    */
    public int getMode()
    {
        // Reads the shared cache's mode value.
        return m_cache.getMode();

    } // getMode


    /**
    * @see oracle.repos.services.jol.RepositoryCache#clearMode
    */
    public void clearMode(int nMode)
    {
        // Counterpart of setMode, also on the shared cache.
        m_cache.clearMode( nMode );

    } // clearMode


    /**
    * @see oracle.repos.services.jol.RepositoryCache#isInMode
    */
    public boolean isInMode(int nMode)
    {
        // The answer comes from the shared cache, so another user's setMode is visible here.
        return m_cache.isInMode( nMode );

    } // isInMode


    /**
    * @see oracle.repos.services.jol.RepositoryCache#flushCache()
    */
    public void flushCache()
    {
        // Takes no arguments and is a separate cache call from flush.
        m_cache.flushCache();

    } // flushCache


    /**
    * @see oracle.repos.services.jol.RepositoryCache#updateObjNotmWhenAnalyzed
    */
    public void updateObjNotmWhenAnalyzed( oracle.repos.services.data.DataElement anElement )
        throws ReposServiceException
    {
        // The element must resolve before the cache updates it.
        CacheElement ce = m_cache.findAndValidate( anElement.getDataElementDescriptor() );
        m_cache.updateObjNotmWhenAnalyzed(ce);

    } // updateObjNotmWhenAnalyzed


//  --------------------------------------------------
//  Cache-specific implementations of data element API
//  --------------------------------------------------

   /**
    * @see #copy( DataElement, Properties, RID, Boolean, Boolean, Boolean )
    * @return New copied data element.
    */
   public DataElement copy( final DataElement sourceElement, final Properties fixedPropertyValues, final RID destContainer )
       throws ReposServiceException
   {
       // Passes null for all three Boolean options, leaving their defaults to DataElement.copy.
       return copy( sourceElement, fixedPropertyValues, destContainer, null, null, null );

   } // copy


   /**
    * Copy the data element to the selected container with the specified
    * property values, then consolidate the copy.
    *
    * @param sourceElement Data element to copy.
    * @param fixedPropertyValues Property name/value pairs.
    * @param destContainerId RID for container ID.
    * @param ensureUniqueCopy Passed on to DataElement#copy.
    * @param deepCopy Passed on to DataElement#copy.
    * @param copyDependencyPolicy Passed on to DataElement#copy.
    * @return New copied data element.
    * @exception oracle.repos.services.ReposServiceException Repository service exception
    */
   public DataElement copy( final DataElement sourceElement, final Properties fixedPropertyValues, final RID destContainerId,
            Boolean ensureUniqueCopy, Boolean deepCopy, Boolean copyDependencyPolicy ) 
            throws ReposServiceException
   {
      // The copy is made by the source DataElement itself, not by the cache.
      DataElement deCopy = sourceElement.copy( fixedPropertyValues, destContainerId, 
                                               ensureUniqueCopy, deepCopy, copyDependencyPolicy );
      // Goes through this class's consolidate, so the new copy must resolve through
      // findAndValidate on its descriptor. If consolidation throws, the copy exists but is not
      // returned.
      consolidate( deCopy );            
      return deCopy;

   } // copy



   /**
    * Hands ownership of the source element to the new owner (or to none when
    * the new owner is null) and consolidates the source element.
    *
    * @see oracle.repos.services.data.DataElement#transferOwnership
    */
   public void transferOwnership( DataElement sourceElement, DataElement newOwner )
            throws ReposServiceException
   {
      // A null newOwner is mapped to a null id, so getId is never called on it.
      sourceElement.transferOwnership( newOwner == null ? null : newOwner.getId() );
      // Consolidation is called on the DataElement directly, whereas copy consolidates through
      // this class's consolidate and the cache.
      sourceElement.consolidate();

   } // transferOwnership


   /**
    * Root containers of the given subtype, sorted by the named properties, with system containers
    * included or not as asked; the cache's list is converted to DataElements.
    */
   public DataElementList getRootContainerElements( MetaDataElement containerSubtype, String[] sortByProperties, boolean includeSystemContainers )
      throws ReposServiceException
   {
       return ListHelper.getDataElements( m_cache.getRootContainerElements( containerSubtype,  sortByProperties,  includeSystemContainers ) );

   } //getRootContainerElements

   /**
    * Same query, with no includeSystemContainers argument passed.
    */
   public DataElementList getRootContainerElements( MetaDataElement containerSubtype, String[] sortByProperties )
      throws ReposServiceException
   {
       return ListHelper.getDataElements( m_cache.getRootContainerElements( containerSubtype,  sortByProperties) );

   } //getRootContainerElements


   /**
    * Subtype only; no sort properties are passed.
    */
   public DataElementList getRootContainerElements( MetaDataElement containerSubtype )
      throws ReposServiceException
   {
      return ListHelper.getDataElements( m_cache.getRootContainerElements( containerSubtype ) );

   } //getRootContainerElements


   /**
    * No filter at all; the cache's full root container list is converted.
    */
   public DataElementList getRootContainerElements( )
      throws ReposServiceException
   {
      return ListHelper.getDataElements( m_cache.getRootContainerElements() );

   } //getRootContainerElements

   /**
    * Resolves the element, then returns the Image the cache's gimmage yields for it.
    */
   public Image gimmage( DataElement us ) throws oracle.repos.services.ReposServiceException
   {
      CacheElement ce = m_cache.findAndValidate( us.getDataElementDescriptor() );
	  return m_cache.gimmage( ce );
	  
   }
   
   /**
    * Same as the one-argument form, but the icon spec is passed on to the cache.
    */
   public Image gimmage( DataElement us, CWIconSpec iPrefs ) throws oracle.repos.services.ReposServiceException
   {
      CacheElement ce = m_cache.findAndValidate( us.getDataElementDescriptor() );
	  return m_cache.gimmage( ce, iPrefs );
	  
   }
   
} // RepositoryCacheUser
