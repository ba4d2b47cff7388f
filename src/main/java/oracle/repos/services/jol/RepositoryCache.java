package oracle.repos.services.jol;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AccessControlSelectException;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.DataElementStatusStore;
import oracle.repos.services.connection.GIDList;
import oracle.repos.services.connection.RIDList;
import oracle.repos.services.connection.RSIdentifierList;
import oracle.repos.services.connection.RepositoryConnectDetails;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.connection.SystemPriviledges;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.DataListener;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.ui.CASEConnection;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.timing.CWTimedStep;
import java.util.Enumeration;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.DataElementQueryException;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.AssociationEndDetails;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.MetaDataElementList;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.data.DataChangeEvent;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.data.RepositoryVersionException;
import oracle.repos.services.connection.AccessRights;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.connection.RepositoryConnection.ConnectionMode;
import oracle.repos.services.data.RepositoryDiagram;
import java.awt.Image;
import oracle.repos.services.data.IconService;
import oracle.repos.services.data.ReposOperation;
import oracle.repos.tools.cws.icon.CWIconSpec;

/**
 * Cache of data elements wrapped as CacheElements. Elements are created here, associations are
 * walked from the cache or the repository, and created, updated and deleted elements are written
 * through to the repository.
 * <p>
 * Keeps per-listener interests in m_hashInterests, keyed by CacheListener, and a status store of
 * element flags. Its settings control how changed elements are filtered, sorted, written back,
 * consolidated and announced.
 * <p>
 * Maintains an in-memory cache of repository data elements.
 * <p>
 * Cache of CacheElements that runs repository operations (copy, lock, consolidate, checkin,
 * checkout, association breaks) and tells listeners about the results.
 * <p>
 * Cache of repository elements. It also keeps per-descriptor status flags and routes every change
 * through validation and consolidation checks before the data element is touched.
 * <p>
 * Cache of repository data elements over one RepositoryConnection. As a query listener it can hand
 * back cached elements instead of reloaded ones, and it adds newly created elements to the cache
 * when mode bit 4 is set.
 */
class RepositoryCache implements DataListener, RepositoryQueryObject.IRepositoryQueryObjectListener {

    /**
     * The RepositoyConnection object for use by this RepositoryCache.
     */
    private RepositoryConnection m_connect=null;
    /**
     * Starts as null and is dereferenced by walkAssociation and writeThroughElements, so it must
     * be set before either runs.
     * <p>
     * Created lazily on the first add. Null means nothing has been cached yet.
     * <p>
     * cached elements
     * <p>
     * The list of cached elements.
     */
    private CacheList m_hashElements=null;
    private RIDList m_lisTransientElements=null;
    
    private CacheTransactionService m_transactionService=null;

    /**
     * The hashtable holding the list of Interests. The data elements in this table
     * are of type oracle.repos.services.jol.CacheInterest. The hashtable objects are
     * indexed by their corresponding instance of CacheListener object.
     * <p>
     * Created lazily by addInterest and keyed by listener. Adding the same listener again replaces
     * its interest.
     * @see oracle.repos.services.jol.CacheListener
     * @see oracle.repos.services.jol.CacheInterest
     */
    private Hashtable m_hashInterests=null;
 

  /**
   * indicates whether to sort the commit list. If not sorted, the commit list would
   * be submitted to the server in the same sequence in which there were added.
   */
  private boolean m_SortCommitListRequired=true;  
  /**
   * indicates whether the Consolidation service is to be automatically called whenever a
   * write-through or flush is performed.
   */
  private boolean m_automaticConsolidation = true;
  /**
   * indicates whether mark modify needs to be applied to all elements in the commit list before
   * submitting them to the server.
   */
  private boolean m_markModifyRequired = false;
  /**
   * whether consolidation and locking wait for the lock
   */
  private boolean m_bLockWait=false;
  private SystemPriviledges m_sysPrivs=null;
  /**
   * Holds per-element status flags. createElement sets them, and writeThroughElements resets or
   * removes them once an element is written.
   * <p>
   * Holds the status of data elements processd by the repository cache.
   * <p>
   * Holds per-element flags: 1 for deleted or nullified elements, 64 for elements deleted
   * through a parent.
   * <p>
   * Holds status flags per element descriptor, set by checkin, checkout, undoCheckout and
   * markModified.
   * <p>
   * Status flags are kept per descriptor. Flag 2 is set after a lock, flag 4 is read as checked
   * in and flag 8 as checked out. A descriptor with no entry reads as neither checked in nor
   * checked out.
   * <p>
   * Starts with a null connection; flushCache rebuilds it with m_connect.
   * @see oracle.repos.services.connection.DataElementStatusStore
   * @see oracle.repos.services.connection.DataElementDescriptor
   */
  private DataElementStatusStore m_dataElementStatusStore=new DataElementStatusStore(null);
  private int m_nMode=0;
  private Vector m_vecCachedWorkareaTypes=null;

  private RepositoryCacheManager m_cacheManager=null;

   private final String DISABLE_ACCESS_RIGHTS = "jr_context.disable(jr_context.ACCESS_RIGHTS);";
   private final String ENABLE_ACCESS_RIGHTS = "jr_context.enable(jr_context.ACCESS_RIGHTS);";
    
  public RepositoryCache() {
    if (CWLog.TRACE_LEVEL_1) 
        CWLog.trace(1,this,CWLogCategory.USER_MESSAGES,"Created " + this);
  }

  /**
   * Registers this cache as a data listener on the connection. disconnect() removes it again.
   */
  public RepositoryCache(RepositoryConnection connection){
    m_connect=connection;
    m_dataElementStatusStore.setConnection(m_connect);
    m_hashElements=new CacheList(connection);

    m_connect.addDataListener(this);

    if (CWLog.TRACE_LEVEL_1) 
        CWLog.trace(1,this,CWLogCategory.USER_MESSAGES,"Created " + this);
        if (CWLog.TRACE_LEVEL_4) 
            CWLog.trace(4,this,CWLogCategory.USER_MESSAGES,
                        "Connected to " + m_connect + ", state=" 
                        + m_connect.getConnectionState());

    
    
  }
  /**
   * Log usage information from a repository query
   * @param ce CacheElement
   */
  public void logUsage(CacheElement ce){
    if (m_cacheManager!=null)
       m_cacheManager.logUsage(ce);
  }
  
  /**
   * Enable Purging Mode on the current cache
   * @see RepositoryCacheManager
   * @param maxCacheSize
   * @param minPurgeCount
   */
  public void enablePurgingMode(int maxCacheSize, int minPurgeCount){
      // The manager is created only once. Later calls with other sizes are ignored until purging
      // is disabled.
      if (m_cacheManager==null){
        m_cacheManager=new RepositoryCacheManager(this,maxCacheSize, minPurgeCount);
        m_cacheManager.setPurgeMode(true);
      }
  }

  /**
   * Disable Cache Purging Mode
   */
  public void disablePurgingMode(){
    // Purge mode is switched off before the reference is dropped, because queries already
    // registered with the manager as listener still hold it.
    if (m_cacheManager!=null)
      m_cacheManager.setPurgeMode(false);
    m_cacheManager=null;
  }

  /**
   * will force a purge of the cache
   */
  public void doPurge(){
    if (m_cacheManager!=null)
      m_cacheManager.doPurge();
  }
  /**
   *    Connect to the named WorkArea.  If there is an existing connection and a
   *    problem connecting using the supplied information then the current
   *    connection will be used.
   *
   *    @param strPass   user password
   */
  public int connect(Frame frame, String strUser, String strPass, String strNet8,
                     String strWorkAreaName, int connState, int containerFamily, String strCompatibleVersions) throws ReposServiceException {
    int nCRC;
   // Only a connection that still holds a live SQL link is kept as a fallback. A half-open
   // connection is dropped.
   RepositoryConnection currentConnection=null;
   
   if (m_connect!=null)
     if (m_connect.m_sqlConnection!=null)
       currentConnection=m_connect;
    m_connect=null;
    
    // The status store is pointed at the new connection before its SQL link is checked. The
    // fallback branches below point it back at the previous connection.
    m_connect = new CASEConnection(frame, strUser, strPass, strNet8,
                                   strWorkAreaName, connState,
                                   containerFamily, strCompatibleVersions);
    m_dataElementStatusStore.setConnection(m_connect);
    m_connect.setMode(ConnectionMode.OBJECT_VERSION_EXTENSIONS);
    // Outcome rules. If the new connection has a live SQL link, the previous connection is closed
    // and the new connection's state is returned. If it has no live SQL link, the previous
    // connection is kept and 4 is returned. If there is no previous connection with a live SQL
    // link, 3 is returned.
    if (m_connect!=null){
      if (m_connect.m_sqlConnection!=null){
         // The previous connection is closed only after the new one has proved it has a SQL link,
         // so a failed attempt never leaves the cache without a connection.
         if (currentConnection!=null)
           if (currentConnection.m_sqlConnection!=null)
            currentConnection.close();
        if (m_connect==null)
            return 3;
        // When the reached state differs from the requested one, that state is returned at once.
        // The cache list, listener registration and privilege reset below happen only when the
        // states match.
        if (m_connect.getConnectionState() != connState) {
            nCRC = m_connect.getConnectionState();
            return nCRC;                
        }
        else {
            // A fresh cache list replaces the old one because elements cached under the previous
            // connection belong to another session.
            m_hashElements=new CacheList(m_connect);
            m_connect.addDataListener(this);
            // Privileges are cleared so they are read again for the new user and connection.
            m_sysPrivs=null;
            if (CWLog.TRACE_LEVEL_4) 
                CWLog.trace(4,this,CWLogCategory.USER_MESSAGES,
                            "Connected to " + m_connect + ", state=" 
                            + m_connect.getConnectionState());
            return m_connect.getConnectionState();
        }
      }
      else{
        if (currentConnection==null)
          return 3;
        if (currentConnection.m_sqlConnection==null)
          return 3;
        m_connect=currentConnection;
        m_dataElementStatusStore.setConnection(m_connect);
        return 4;
      }
    }
    else{
      if (currentConnection==null)
        return 3;
      if (currentConnection.m_sqlConnection==null)
        return 3;
      m_connect=currentConnection;
      m_dataElementStatusStore.setConnection(m_connect);
      return 4;

    }
  }

   /**
    * Prior to calling this method you need to obtain the correct ID for the workarea.
    *
    * @param frame
    * @param ridWorkArea
    * @param connState
    * @param containerFamily
    * @param strCompatibleVersions
    * @return the connection state
    */
   int connect(Frame frame, String strUser, String strPass, String strNet8,
                      RID ridWorkArea, int connState, int containerFamily, String strCompatibleVersions) throws ReposServiceException {
     int nCRC;
    RepositoryConnection currentConnection=null;
    if (m_connect!=null)
       if (m_connect.m_sqlConnection!=null)
         currentConnection=m_connect;
     m_connect=null;
     m_connect = new CASEConnection(frame, strUser, strPass, strNet8,
                                   ridWorkArea, connState, containerFamily,
                                   strCompatibleVersions);
    m_dataElementStatusStore.setConnection(m_connect);
    m_connect.setMode(ConnectionMode.OBJECT_VERSION_EXTENSIONS);

     if (m_connect!=null){
       if (m_connect.m_sqlConnection!=null){
          if (currentConnection!=null)
            if (currentConnection.m_sqlConnection!=null)
             currentConnection.close();
         if (m_connect==null)
             return 3;
         if (m_connect.getConnectionState() != connState) {
             nCRC = m_connect.getConnectionState();
             return nCRC;
         }
         else {
             m_hashElements=new CacheList(m_connect);
             m_connect.addDataListener(this);
             m_sysPrivs=null;
             if (CWLog.TRACE_LEVEL_4) 
                 CWLog.trace(4,this,CWLogCategory.USER_MESSAGES,
                             "Connected to " + m_connect + ", state=" 
                             + m_connect.getConnectionState());
             return m_connect.getConnectionState();
         }
       }
       else{
         if (currentConnection==null)
           return 3;
         if (currentConnection.m_sqlConnection==null)
           return 3;
         m_connect=currentConnection;
         m_dataElementStatusStore.setConnection(m_connect);
         return 4;
       }
     }
     else{
       if (currentConnection==null)
         return 3;
       if (currentConnection.m_sqlConnection==null)
         return 3;
       m_connect=currentConnection;
       m_dataElementStatusStore.setConnection(m_connect);
       return 4;

     }
   }

   public void sortCommitListRequired(boolean sortCommitListRequired) {
      m_SortCommitListRequired=sortCommitListRequired;
      MetaDataElement.SupportsInterfaceInheritence = true;
   }
   /**
    *    Change to a different WorkArea and flush the cache.
    *    Returns 1 if the connection is not a CASEConnection.
    *
    * @param frame     Window handle which called the main connect RepositoryCache.connect method.
    * @param connState connection state
    */
  public int changeWorkArea(Frame frame, RID ridWorkArea, int connState,
                            int containerFamily) {
     // The class name is compared exactly, so a subclass of CASEConnection takes the else branch
     // and gets 1. This method requires m_connect to be non-null.
     if (((Object)m_connect).getClass().getName().equals("oracle.repos.services.ui.CASEConnection"))  {
        int nStatus = ((CASEConnection)m_connect).changeWorkArea(frame, ridWorkArea, connState,
           containerFamily);

        // The cache is flushed whatever status the change returns.
        flushCache(); // flush the cache
        return nStatus;
     }
     else {
        if (CWLog.TRACE_LEVEL_3)
            CWLog.trace(3, this,CWLogCategory.USER_MESSAGES,
                        "Attempted to change the WorkArea on a connection that is not a CASEConnection.");
        return 1;
     }
  }

   /**
    *    Change to a different WorkArea and flush the cache.
    *    Returns 1 if the connection is not a CASEConnection.
    *
    * @param frame     Window handle which called this method.
    * @param connState connection state
    */
   public int changeWorkArea(Frame frame, String strWorkAreaName, int connState,
                             int containerFamily) {
      // Exact class-name match as in the RID overload. A subclass of CASEConnection is treated as
      // a non-CASE connection.
      if (((Object)m_connect).getClass().getName().equals("oracle.repos.services.ui.CASEConnection"))  {

        int nStatus = ((CASEConnection)m_connect).changeWorkArea(frame, strWorkAreaName,
           connState, containerFamily);
        flushCache(); // flush the cache
        return nStatus;
      }
      else {
        if (CWLog.TRACE_LEVEL_3)
            CWLog.trace(3, this,CWLogCategory.USER_MESSAGES,
                        "Attempted to change the WorkArea on a connection that is not a CASEConnection.");
        return 1;
      }
    }
    public void compileWorkarea() throws ReposServiceException {
        CWTimedStep step = CWTimedStep.instance();
        step.startTimedStep("RepositoryCache.compileWorkarea");
        // The timed step is stopped in finally, so start and stop stay paired even when compiling
        // throws.
        try {
            IdentifiedItem ident = m_connect.getActiveWorkArea();
            m_connect.compileWorkarea(ident.getId().getIRID());
        } finally {
            step.stopTimedStep("RepositoryCache.compileWorkarea", null);
        }
    }
   /**
    *    Change to a different container family.
    *    Returns 1 if the connection is not a CASEConnection.
    *
    * @param frame     Window handle which called the main connect RepositoryCache.connect method.
    */
   int changeContainer (Frame frame, int containerFamily) {

     // Unlike changeWorkArea, changing the container does not flush the cache.
     if (((Object)m_connect).getClass().getName().equals("oracle.repos.services.ui.CASEConnection"))  {

        return ((CASEConnection)m_connect).changeContainer(frame, containerFamily);
      }
      else {
        if (CWLog.TRACE_LEVEL_3)
            CWLog.trace(3, this,CWLogCategory.USER_MESSAGES,
                        "Attempted to change the Container on a connection that is not a CASEConnection.");
        return 1;
      }
   }

  /**
   * Disconnect from repository
   * @throws ReposServiceException
   */
  public void disconnect() throws  ReposServiceException{
    CWTimedStep step = CWTimedStep.instance();
    step.startTimedStep("RepositoryCache.disconnect");
    try {
      if (m_connect!=null){
        // The listener is removed before closing, so the close does not call back into this cache.
        m_connect.removeDataListener(this);
        m_connect.close();
        if (CWLog.TRACE_LEVEL_4) 
            CWLog.trace(4, this,CWLogCategory.USER_MESSAGES,
                        "Disconnected from " + m_connect);
      }
      // The cache is flushed even when there was no connection, so a disconnected cache never
      // holds elements.
      flushCache();
      m_hashInterests=null;
      m_sysPrivs=null;
    } finally {
        step.stopTimedStep("RepositoryCache.disconnect", null);
    }
  }

  public RepositoryConnection getConnection() {
    return m_connect;
  }

  public RepositoryConnectDetails getConnectDetails() {
    // Requires a connection. A cache built with the no-argument constructor has none until connect
    // succeeds.
    return getConnection().getConnectDetails();
  }
  /**
   * Extract a collection of data elements from the repository.
   * @param mde MetaDataElement
   * @param lisIDs RSIdentifierList
   * @throws ReposServiceException
   * @return CacheElementList
   */
  private CacheElementList getElementsLowLevel(MetaDataElement mde, RSIdentifierList lisIDs
       ) throws ReposServiceException {
      return getElementsLowLevel
              (mde, lisIDs, false);
  }
  /**
   * Same as other <code>getElementsLowLevel</code> method but allows the cache lookup to be skipped.
   * @param mde MetaDataElement
   * @param lisIDs RSIdentifierList
   * @param bForceRequery boolean
   * @throws ReposServiceException
   * @return CacheElementList
   */
  private CacheElementList getElementsLowLevel(MetaDataElement mde, RSIdentifierList lisIDs,
                                              boolean bForceRequery
       ) throws ReposServiceException {
      return getElementsLowLevel
              (mde, lisIDs, bForceRequery, true);
  }
  /**
   * Allows a caller to specify if the workarea context needs to be set or not.
   * @param mde MetaDataElement
   * @param lisIDs RSIdentifierList
   * @param bForceRequery boolean
   * @param bUseWorkAreaContext boolean
   * @throws ReposServiceException
   * @return CacheElementList
   */
  private CacheElementList getElementsLowLevel(MetaDataElement mde,
      RSIdentifierList lisIDs, boolean bForceRequery,
      boolean bUseWorkAreaContext) throws ReposServiceException {
      CWTimedStep step = CWTimedStep.instance();
      step.startTimedStep("RepositoryCache.getElementsLowLevel");
      try {
          CacheElementList lisCEs = null;
          RIDList lisRidsNotInCache = null;
          CacheElement ce = null;
          
          for (int nCount = 0; nCount < lisIDs.size(); nCount++) {
              RSIdentifier ID = (RSIdentifier) lisIDs.getAt(nCount);
              if (bForceRequery == false) {
                  // Classes are matched exactly, so only RID and GID themselves are recognised. A
                  // GID is looked up as a RID with no second part.
                  if (ID.getClass().equals(RID.class))
                      ce = findObjectInCache(mde, (RID)ID);
                  else if (ID.getClass().equals(GID.class))
                      ce = findObjectInCache(mde, new RID((GID)ID, null));
              } else
                  ce = null;
              if (ce != null) {
                  if (lisCEs == null)
                      lisCEs = new CacheElementList();
                  lisCEs.addElement(ce);
              }                    
              else {
                  if (lisRidsNotInCache == null)
                      lisRidsNotInCache = new RIDList();
                  if (ID.getClass().equals(RID.class)) {
                      lisRidsNotInCache.add(ID);
                  } else if (ID.getClass().equals(GID.class)) {
                      lisRidsNotInCache.addElement(new RID((GID)ID, null));
                  } else {
                      // An ID of any other class that is not found in the cache aborts the whole
                      // call, naming the offending class.
                      String [] params = {ID.getClass().getName()};
                      throw new ReposServiceException(this, 
                                                      IReposException.RSJOL_RSID_CLASS_UNKNOWN,
                                                      params);
                  }
              }
          }
          if (lisRidsNotInCache != null) {
              IdentifiedItem workArea = null;
              // For lookups outside the work area, the active work area is cleared for the query.
              // The finally block restores it even if the query throws.
              if (!bUseWorkAreaContext)
                  workArea = unsetWorkArea();
              try {
                  StringBuffer strSQLCondition =
                          new StringBuffer();
                  int nRidsNotInCache = lisRidsNotInCache.size();
                  if (nRidsNotInCache > 0) {
                      strSQLCondition.append("where ");
                      RepositoryQueryObject cur =
                          new RepositoryQueryObject(getConnection());
                      DataElementList lisDEFromRepository = 
                          cur.getElements(mde, lisRidsNotInCache);
                      if (lisDEFromRepository != null &&
                          lisDEFromRepository.size() != 0) {
                          CacheElementList lisCEFromRepository =
                              ListHelper.getCacheElements(this,
                                                          lisDEFromRepository);
                          if (lisCEs == null)
                              lisCEs = lisCEFromRepository;
                          else
                              lisCEs.addElements(lisCEFromRepository);
                          // Only elements fetched from the repository are added. Cache hits are
                          // already present.
                          addToCache(lisCEFromRepository);
                      }
                  }
              } finally {
                  if (!bUseWorkAreaContext)
                      m_connect.setActiveWorkArea(workArea);
              }
          }
          return lisCEs;
      } finally {
          step.stopTimedStep("RepositoryCache.getElementsLowLevel",null);
      }
  }
  public CacheElementList getElements(MetaDataElement mde, GIDList lisIRIDs) 
                                             throws ReposServiceException
    {    
        return getElementsLowLevel(mde, lisIRIDs.getRSIdentifierList());
    }
  public CacheElementList getElements(MetaDataElement mde, GIDList lisIRIDs,
                                          boolean bForceRequery) 
                                             throws ReposServiceException
    {
      return getElementsLowLevel(mde, lisIRIDs.getRSIdentifierList(), bForceRequery);
    }

  public CacheElementList getElements(MetaDataElement mde, RIDList lisIDs)
                                      throws ReposServiceException {
      return getElementsLowLevel(mde, lisIDs.getRSIdentifierList());
  }
  
  public CacheElementList getElementsOutsideWorkArea(MetaDataElement mde,
                                                     RIDList lisIDs) throws ReposServiceException {
      return getElementsLowLevel(mde, lisIDs.getRSIdentifierList(),
                                 false, false);
  }
  
  CacheElement getElement(MetaDataElement mde, RID ridId, boolean bHandleQueryDanglingObjects)
                                         throws ReposServiceException,
                                                DanglingReferenceException,
                                                AccessControlSelectException, 
                                                DataElementDeletedException, 
                                                DataElementDeletedException, 
                                                DataElementConsolidateException {
    DataElementDescriptor desc=new DataElementDescriptor(mde,ridId);
    return getElement(desc, bHandleQueryDanglingObjects);
  }

  CacheElement  getElement(DataElementDescriptor descObj, boolean bHandleQueryDanglingObjects)
                                         throws ReposServiceException,
                                                DanglingReferenceException,
                                                AccessControlSelectException, 
                                                DataElementDeletedException, 
                                                DataElementDeletedException, 
                                                DataElementConsolidateException {
      CWTimedStep step = CWTimedStep.instance();
      step.startTimedStep("RepositoryCache.getElement");
      try {
          if (CWLog.TRACE_LEVEL_5) 
              CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, 
                          "getElement(" + descObj + ")");
          CacheElement ce = findObjectInCache(descObj);
          // A purged element still in the cache is refreshed in place, so holders of that
          // CacheElement see the new data.
          if (ce == null || ce.isPurged()) {
              RepositoryQueryObject cur =
                  new RepositoryQueryObject(getConnection(), this, 
                                            getConnection().isInMode(ConnectionMode.LOAD_ELEMENTS_AS_HANDLES));
              // The cache manager listens to the query so that repository usage can be recorded
              // for purging.
              if (m_cacheManager!=null)
                cur.addActionListener(m_cacheManager);
              DataElement de = cur.doConsolidateQuery(descObj.getMetaDataElement(),
                                                      null,
                                                      descObj.getDataElementId(),
                                                      false,
                                                      bHandleQueryDanglingObjects);
              if (ce != null) {
                  ce.setDataElement(de);
                  ce.setAccessed();
              } else {
                  addToCache(de);
                  // The element is looked up again after adding, so the caller gets the instance
                  // held by the cache.
                  ce = findObjectInCache(de.getDataElementDescriptor());
              }
              if (CWLog.TRACE_LEVEL_5 && de != null ) 
                  CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, 
                              "getElement(" + descObj + ") found " + ce + " in repository");
          } else
              if (CWLog.TRACE_LEVEL_5) 
                  CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, 
                              "getElement(" + descObj + ") found " + ce + " in cache");
          return ce;
      } finally {
          step.stopTimedStep("RepositoryCache.getElement",null);
      }
  }

  CacheElement createTransientElement(MetaDataElement mde) throws ReposServiceException{
    CWTimedStep step = CWTimedStep.instance();
    step.startTimedStep("RepositoryCache.createTransientElement");
    try {
      CacheElement ce=createElement(mde);
      // The element is marked transient by its RID. isTransient reports it until clearTransient
      // removes that RID.
      setTransient(ce);
      return ce;
    } finally {
        step.stopTimedStep("RepositoryCache.createTransientElement",null);
    }
  }
  CacheElement createTransientElement(String strElementType) throws ReposServiceException {
   MetaDataElement mde= getConnection().getMetaDataElement(strElementType);
   return createTransientElement(mde);
  }
  
    private void setTransient(CacheElement ce) throws ReposServiceException{
      setTransient(ce.getDataElementDescriptor());
    }

    private void setTransient(DataElementDescriptor desc) throws ReposServiceException{
      if (m_lisTransientElements==null)
        m_lisTransientElements=new RIDList();
      m_lisTransientElements.addElement(desc.getDataElementId());
      if (CWLog.TRACE_LEVEL_5 && desc != null) 
          CWLog.trace(5, this,CWLogCategory.USER_MESSAGES,
                      "Set " + desc + " transient");
    }

    private void clearTransient(DataElementDescriptor desc) throws ReposServiceException{
      // The list is created even for a removal, so it exists after the first clearTransient call.
      if (m_lisTransientElements==null)
        m_lisTransientElements=new RIDList();
      m_lisTransientElements.removeElement(desc.getDataElementId());
      if (CWLog.TRACE_LEVEL_5 && desc != null) 
          CWLog.trace(5, this,CWLogCategory.USER_MESSAGES,
                      "Clear " + desc + " transient");
    }

    public boolean isTransient(DataElementDescriptor deDescriptor) throws ReposServiceException{
      return isTransient(deDescriptor.getDataElementId());
    }

    public boolean isTransient(RID ridDatatElementId) throws ReposServiceException  {
      // A cache that has never marked anything transient reports false without creating the list.
      if (m_lisTransientElements==null)
        return false;
      boolean rc=m_lisTransientElements.contains(ridDatatElementId);
      return rc;
    }

    boolean isDeleted(DataElementDescriptor descriptor
                         ) throws ReposServiceException {
        // An element counts as deleted when the transaction service holds a deleted entry for its
        // descriptor. Elements deleted outside this cache's transaction are not detected here.
        if (getCacheTransactionService().getDeletedElement(descriptor)
                != null) 
            return true;
        return false;
    }


    
    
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
            // The consolidate check is skipped in NO_CONSOLIDATE_CHECK mode. parentPAC must be non-null, because it
            // is dereferenced below in every mode.
            if (!isInMode(ICacheMode.NO_CONSOLIDATE_CHECK))
                consolidateCheck(parentPAC, ReposOperation.CREATE);

            CacheElement ce = createElement(mde);
            
            int result = notifyOnAction(ce.getDataElementDescriptor(), "CHILD_CREATION", parentPAC.getDataElementDescriptor());
            
            // Callers get null when the notification returns 0: the element made for it is deleted
            // again, so it leaves the cache and the activity, and no association to the parent is
            // made. Marked transient, it is deleted without consolidation, which needs a parent.
            if (result == 0)
            {
                setTransient(ce);
                deleteElement(ce);
                return null;
            }
            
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
            if (!isInMode(ICacheMode.NO_CONSOLIDATE_CHECK))
                consolidateCheck(ceContainer, ReposOperation.CREATE);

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
        MetaDataElement mde = getConnection().getMetaDataElement(strProductName, strPACTypeName);
        return createPAC(mde, ceContainer);
    }


    CacheElement createContainer(
        MetaDataElement mde,
        CacheElement ceContainer
        ) throws ReposServiceException
    {
        if (!isInMode(ICacheMode.NO_CONSOLIDATE_CHECK))
            consolidateCheck(ceContainer, ReposOperation.CREATE);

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
                
                if (isInMode(ICacheMode.CACHE_ASSOCIATIONS) && assocDtls.getMaximumCardinality() != 1)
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
            if (!ce.getMetaDataElement().isForeignKeyEnd(assoc) && isInMode(ICacheMode.CACHE_ASSOCIATIONS) && arrPropertyNames == null) 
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
                                       getConnection().isInMode(ConnectionMode.LOAD_ELEMENTS_AS_HANDLES) );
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
    
            // The consolidation check is skipped while the cache is in NO_CONSOLIDATE_CHECK mode.
            if (!isInMode( ICacheMode.NO_CONSOLIDATE_CHECK )) {
                consolidateCheck(ce, ReposOperation.DELETE);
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
                if( isInMode( ICacheMode.CACHE_ASSOCIATIONS ) ) {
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
                         ReposOperation.UPDATE /*opType*/,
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
                    ReposOperation.UPDATE /*opType*/,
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

        // Cached association instances are adjusted only in CACHE_ASSOCIATIONS mode. Otherwise only the data
        // element is changed.
        if (isInMode(ICacheMode.CACHE_ASSOCIATIONS) == true)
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
		if ( isInMode(ICacheMode.CACHE_ASSOCIATIONS) == true
			&& assoc.getDetails().isOneToOneAssociation() == false )
		{
			//
			// we don't do much in the case of one-to-one associations
			//
			if (coThis.getMetaDataElement().isForeignKeyEnd(assoc) == false)  {
				// In-memory instances are recorded only in CACHE_ASSOCIATIONS mode and only for associations that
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
		// In NO_CONSOLIDATE_CHECK mode the check is skipped. Otherwise this is an update check (opType 2) with access
		// checking, consolidation and locking.
		if (!(isInMode(ICacheMode.NO_CONSOLIDATE_CHECK)))
			consolidateCheck(repositoryInstance, ReposOperation.UPDATE );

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
			case ReposOperation.CREATE:
				if (true == checkAccess)  {
					consolidateCheckAccessRights(cachedObject, opType);
					consolidateCheckAutoCheckout(cachedObject, opType);
				}
				break;
			case ReposOperation.DELETE:
				if (cachedObject.isSecondaryAccessElement() == false &&
					consolidateIsObjectCheckedOut(cachedObject) == true) {
					// cant delete checked out object
					throw new ReposServiceException(
						this,
						IReposException.RSJ_CONSOLIDATE_QUERY_FAILED );
				}
				// fall through to below
			case ReposOperation.UPDATE:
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
		if (true == conn.isInMode(ConnectionMode.NO_ACCESS_RIGHTS_CHECK))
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
			case ReposOperation.CREATE:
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
			case ReposOperation.CREATE:
				if ( cachedObject == null )  {
					return;
				}
				if ( consolidateIsObjectCheckedIn(cachedObject) )  {
					consolidateAutocheckOut(cachedObject);
				}
				break;
			case ReposOperation.UPDATE:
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
			case ReposOperation.DELETE:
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
		// Auto checkout happens only in connection mode AUTOCHECKOUT. Otherwise a checked-in element cannot
		// be modified, and this throws.
		if(getConnection().isInMode(ConnectionMode.AUTOCHECKOUT) == true) {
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
				DataElement deOwner = ((CacheElement)e2.nextElement()).getDataElement();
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
		RepositoryQueryObject cur = new RepositoryQueryObject(getConnection(), this, getConnection().isInMode(ConnectionMode.LOAD_ELEMENTS_AS_HANDLES));
		if (m_cacheManager != null) {
			cur.addActionListener(m_cacheManager);
		}
		try {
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
		} finally {
			cur.close();
		}
		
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
				GID            gidIVID = null;
				GID            gidIVIDLargest = null;
				GID            gidIRIDMatch = null;
				try {
				cur.doQuery(strQuery.toString(), vcBindVariables, true);
				while (cur.fetch()) {
					gidIVID = cur.getQueryGID("IVID");
					if (gidIVIDLargest == null || gidIVID.greaterThan(gidIVIDLargest)) {
						gidIVIDLargest = gidIVID;
						gidIRIDMatch = cur.getQueryGID("IRID");
					}
				}
				} finally {
					cur.close();
				}
				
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
			m_connect.setMode(ConnectionMode.VERSIONED_ELEMENTS);
		}
		else
		{
			m_connect.clearMode(ConnectionMode.VERSIONED_ELEMENTS);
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
				getConnection().isInMode(ConnectionMode.LOAD_ELEMENTS_AS_HANDLES));
		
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
				getConnection().isInMode(ConnectionMode.LOAD_ELEMENTS_AS_HANDLES));

		cur.doDispatch("jr_context.disable(jr_context.ACCESS_RIGHTS);");
	}


	void enableAccessRights() throws ReposServiceException
	{
		// Dispatch JPL command
		RepositoryQueryObject cur = new RepositoryQueryObject(getConnection(), this,
				getConnection().isInMode(ConnectionMode.LOAD_ELEMENTS_AS_HANDLES));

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
		if (isInMode(ICacheMode.CACHE_ELEMENTS_ON_NOTIFY))   addToCache(de);
	}


	public void IRepositoryQueryObjectListener_created(DataElementList deList) throws ReposServiceException
	{
		if (isInMode(ICacheMode.CACHE_ELEMENTS_ON_NOTIFY))   addToCache(deList);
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
	 * Outside CACHE_WORKAREA_ELEMENTS mode this always answers false, so type lists are always fetched from the
	 * database.
	 */
	private boolean isElementTypeListCached(MetaDataElement mde)
	{
		// always bypass cache setting to always go to db
		if (!isInMode(ICacheMode.CACHE_WORKAREA_ELEMENTS)) return false;

		if (m_vecCachedWorkareaTypes == null) return false;
		return m_vecCachedWorkareaTypes.contains(mde);
	}


	/**
	 * Records a type only in CACHE_WORKAREA_ELEMENTS mode, and each type at most once.
	 */
	private void markElementTypeListAsCached(MetaDataElement mde)
	{
		if (isInMode(ICacheMode.CACHE_WORKAREA_ELEMENTS))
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
