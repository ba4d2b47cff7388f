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

class RepositoryCache implements DataListener, RepositoryQueryObject.IRepositoryQueryObjectListener {

    private RepositoryConnection m_connect=null;
    private CacheList m_hashElements=null;
    private RIDList m_lisTransientElements=null;
    
    private CacheTransactionService m_transactionService=null;

    private Hashtable m_hashInterests=null;
 

  private boolean m_SortCommitListRequired=true;  
  private boolean m_automaticConsolidation = true;
  private boolean m_markModifyRequired = false;
  private boolean m_bLockWait=false;
  private SystemPriviledges m_sysPrivs=null;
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
    m_connect.setMode(32);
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
    m_connect.setMode(32);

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
                                            getConnection().isInMode(2));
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

}
