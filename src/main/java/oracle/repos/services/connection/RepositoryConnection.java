package oracle.repos.services.connection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.driver.OracleConnection;
import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.configuration.ConfigurationService;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.DataEventSource;
import oracle.repos.services.data.DataServiceException;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.data.RepositoryDiagram;
import oracle.repos.services.dependency.DependencyService;
import oracle.repos.services.naming.NamingService;
import oracle.repos.services.version.VersionService;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.services.workarea.WorkareaService;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.CWLogProvider;
import oracle.repos.tools.cws.log.CWLogSettingsListener;
import oracle.repos.tools.cws.log.rsj.CWLogRSJ;

/**
 * The Repository Connection facilitates access to a repository via
 * a SQL Session. The connection provides access to
 * a running 'Work Area' on the repository and an 'Applications System'.
 * <br/>
 * <br/><b><i>Class:</i></b> <code>RepositoryConnection</code>
 * <br/><b><i>Description:</i></b> This is the main interface to the repository.
 * All interaction with a repository is channeled through an
 * instance of the <code>RepositoryConnection</code> class.
 * Create a new connection to a repository using one of the constructors
 * defined in this class while passing either the name of the repository
 * user and password or a
 * <code>{@link oracle.repos.services.connection.RepositoryConnectDetails RepositoryConnectDetails}</code>
 * object specifying all the details required to connect to a repository.
 */
public class RepositoryConnection extends DataEventSource implements Cloneable, CWLogSettingsListener {

  // Interface for 'static' strings.
  public interface iStaticStrings {
    public static final String EMPTY = "";
    public static final String SPACE = " ";
    public static final String N =     "N";
  }

  // SQL Queries used to query the repository.
  private interface iQueries {
    public static final String m_strInitializeCDAPI =
       "cdapi.initialize(null);";
    public static final String m_strInitializeCDAPI2_1_2 =
       "cdapi.initialize(null, null);";
    public final static String m_strSQLSetAppSys =
      "cdapi.set_context_appsys(null, null, ?);";
    /**
     * Used only as a probe; any returned row marks the user as a repository user.
     */
    public final static String sREPOS_CONNECT_RMREPOS = "select schema_version from rm$repositories";
    public final static String ENABLE_RMTRACE = "begin rmdbg.enable(rmdbg.SW_TRACE, rmdbg.SW_ALL); end;";
    public final static String DISABLE_RMTRACE = "begin rmdbg.disable ; end;";
    public final static String ENABLE_SQLTRACE = "alter session set sql_trace=true";
    public final static String DISABLE_SQLTRACE = "alter session set sql_trace=false";
    public final static String ENABLE_SQLSTATS = "alter session set timed_statistics = true";
    public final static String DISABLE_SQLSTATS = "alter session set timed_statistics = false";
  }

  // JDBC/SQL Connection
  public Connection m_sqlConnection = null;
 // workarea, version, and patch services
  private WorkareaService m_workareaService = null;
  private VersionService m_versionService = null;
  private PatchService m_patchService = null;
  private ConfigurationService m_configurationService = null;
  private TransactionService m_transactionService = null;
  private Vector m_vecExchangeExceptions = null;


  /**
   * Loaded by name in setConnection so that DriverManager can find the driver.
   */
  private String m_strJdbcDriver = "oracle.jdbc.driver.OracleDriver";
  /**
     * Diagrams loaded into the session.
     */
  private Vector m_vecDiagrams = null;

  /**
   * Null means no compatibility check takes place when connecting.
   */
  private String[] m_compatibleVersionNumber;

  protected MetaDataElement m_containingConnection = null;

  /**
   * The connection details
   */
  private RepositoryConnectDetails m_connDetails = null;

  /**
   * The current iWorkArea
   */
  private IdentifiedItem m_wkareaActive = null;
  /**
   * The current iApplicationSystem
   */
  private IdentifiedItem m_appsysActive = null;
  /**
   * The last container ID created.
   */
  private GID m_gidLastContainerID = null;

  /**
   * The last activity ID created.
   */
  private GID m_gidLastActivityID = null;

	/**
	 * Capability defaults used until version data is loaded, and kept if loading fails.
	 * Versioning, Designer and Core are assumed supported, and public synonym access is assumed
	 * off.
	 */
	private boolean m_bSupportsVersioning = true;
	private boolean m_bPublicSynonymAccess =false;
	private boolean m_bSupportsDesigner   = true;
	private boolean m_bSupportsCore       = true;

  // A cache of prepared statements.
  private Hashtable m_hashStatementCache = null;
  /**
   * Identifiers are issued by pre-increment from 0, so the first cached statement gets id 1.
   * close() resets the counter to 0 together with the table.
   */
  private int       m_nCachedStatementIdentifier = 0;

 /**
   * Array of well known Id generator.
   */
  private GID[] m_gidNextSeq = new GID[AWR_NEW_ID_ARRAY_SIZE];


  /**
   * The loading mode for data elements.
   */
  private int m_nDataElementLoadMode = 0;

  /**
   * The loading mode for meta data elements.
   */
  private int m_nLoadMetaDataType = MetaDataLoad.ELEMENT_LEVEL;

  /**
   * The meta data service
   */
  private MetaDataService m_serviceMetaData = null;


  /**
   * Connection mode.
   */
  private int m_nMode;


  /**
   * The application access rights mask for Delete operations
   * delete.
   */
  private static final int AWR_APP_ACCESS_DELETE = 1;

  /**
   *  The application access rights mask for Select
   *  operations.
   */
  private static final int AWR_APP_ACCESS_SELECT = 2;

  /**
   * The application access rights mask for Update
   * operations.
   */
  private static final int AWR_APP_ACCESS_UPDATE = 4;

  /**
   * The application access rights mask for Insert
   * operations.
   */
  private static final int AWR_APP_ACCESS_INSERT = 8;


  /**
   * The application access rights mask for Sharing
   * operations locks.
   */
  private static final int AWR_APP_ACCESS_SHARE  = 0x10;


  /**
   * The application admin flag mask.
   */
  private static final int AWR_APP_ADMIN_YES = 0x20;


  /**
   * The application owner flag mask.
   */
  private static final int AWR_APP_OWNER_YES = 0x40;


  /**
   * The application access status mask.
   */
  private static final int AWR_APP_ACCESS_STATUS_FROZEN = 0x100;
  /**
   * Status flags start at 0x100, above the access, admin and owner bits (0x1 to 0x40), so all of
   * them can be combined in one int.
   */
  private static final int AWR_APP_ACCESS_STATUS_LOCKED = 0x200;
  private static final int AWR_APP_ACCESS_STATUS_INVALID = 0x400;

  /**
   * Number of sequence ids to get back.
   */
   private static final int AWR_NEW_ID_ARRAY_SIZE = 20;


  /**
   * Default content validation policy.
   */
   private int m_nValidationPolicy = -1;


  /**
   * Defaults to event mode !.
   */
   private boolean m_bEventMode = true;


  /**
   * The reposconnection
   */
   private RepositoryConnection m_reposConnection = null;
   
  /**
   * The connection has objects.
   */

   private static final int REPOSITORY_CONNECTION_STATE_WITH_OBJECTS = (1 << 0);
   private int m_nState = 0;
   
   
  /**
    * The default row prefetch.
    */

   private int m_nDefaultPrefetch = 20;


  /**
    * The deliverable version data for the repository server.
    */   
   private Vector m_vecSerDelVersions = null;
   
   /**
    * The version of the repository server.
    */
   private DeliverableVersion m_dvReposVersion = null;

  /*
   * Constructor - a connection is created to the repository
   * database and the appropriate user and password are
   * used to perform the connection (with the proviso that
   * the user does exist on the repository !.)
   *
   * <br/><b><i>Parameters:</i></b> String strUser - user name
   *                String strPass - password
   *                String strNet8 - database connect string
   *
   * <br/><b><i>Returns:</i></b> void
   *
   * <br/><b><i>Throws:</i></b> Exception if there's a problem with
   *                            connecting to the database.
   */
  public RepositoryConnection( String strUser,
                               String strPass,
                               String strNet8 )
  throws ReposServiceException {
    setConnection ( strUser, strPass, strNet8 );
  }   // end of connect with (repository user, password and net8)
   /*
   * Constructor - a connection is created to the repository
   * database and the appropriate user and password are
   * used to perform the connection (with the proviso that
   * the user does exist on the repository !.)
   *
   * <br/><b><i>Parameters:</i></b> String strUser - user name
   *                String strPass - password
   *                String strNet8 - database connect string
   *                String strCompatibleVersionNumbers - The compatible Version number using a coma separated list.
   *
   * <br/><b><i>Returns:</i></b> void
   *
   * <br/><b><i>Throws:</i></b> Exception if there's a problem with
   *                            connecting to the database.
   */
  public RepositoryConnection( String strUser,
                               String strPass,
                               String strNet8,
                               String strCompatibleVersionNumbers )
  throws ReposServiceException {
    // The compatible versions must be set before connecting, because setConnection checks them
    // inside validateConnection.
    setCompatibleVersionNumbers(strCompatibleVersionNumbers);
    setConnection ( strUser, strPass, strNet8 );
  }   // end of connect with (repository user, password and net8 with Compatible Version numbers (comma separated)
  
  /*
   * Constructor - a connection is created to the repository
   * database and the connection string is used to create
   * the connection.
   *
   * <br/><b><i>Parameters:</i></b> String strConnect - Repository connection string
   *                of the form user/password@tnsEntry.
   *
   * <br/><b><i>Returns:</i></b> void
   *
   * <br/><b><i>Throws:</i></b> Exception if there's a problem with
   *                            connecting to the database.
   */
   public RepositoryConnection( String strConnect )
  throws ReposServiceException {
    setConnection( strConnect );
  }   // construction with strConnect (user/password@tnsEntry)
  
  protected RepositoryConnection(){
  	
  }

  
  /**
   * This constructor opens a connection using a JDBC Connection
   * defined externally.  If this constructor is used to open a
   * connection, then to close the connection, it calls the close method
   * of RepositoryConnection.<br><br>
   * <b>Every connection passed to the RepositoryConnection class must have
   * had <code>cdapi.initialize()</code> done on that connection.</b>
   * </p><br><b>Parameters:</b> Connection connection
   *
   * <br/><b>Return:</b> void
   * </p>
   */
    public RepositoryConnection( Connection connection )
    throws ReposServiceException {
    // An external connection is used as supplied. No validation, auto-commit change, prefetch or
    // cdapi initialisation is done here, so the caller must have run cdapi.initialize. Only the
    // user name is known, and password and connect string are null.
    setConnection(connection);
    try{
      DatabaseMetaData dbmd = connection.getMetaData();
      m_connDetails = new RepositoryConnectDetails(dbmd.getUserName(), null, null);
    } catch(SQLException e){
    	throw new ReposServiceException(this,e);
    }
  }



  /**
   * This constructor opens a connection based on a RepositoryConnectDetails object.
 * @throws ReposServiceException 
   */
  public RepositoryConnection(RepositoryConnectDetails connect) throws ReposServiceException {
    setConnection(connect);
  }

  /**
   * Generate an instance of the same connection.
   */
    public Object clone(){
     	if (CWLog.TRACE_LEVEL_3){
       CWLog.trace(3, this, CWLogCategory.USER_MESSAGES, "about to clone " + m_sqlConnection);
      }
    	try { 
			  final RepositoryConnection ob = new RepositoryConnection();
				// A clone opens a new JDBC session from the stored connect details. Active work
				// area, application system, diagrams and modes are not carried over.
				ob.setConnection(m_connDetails);
        return ob;
      } catch(Exception e) { 
      	throw  new RuntimeException(""+e); 
      }
    }

  /**
  * This method compiles the code within the currently active work area. This method must be called
  * before any code versioned within the work area will be executed.
  * <p><b>Parameters:</b> <code>GID workareaId</code> is the workarea to compile.
  *   <br><b>Returns:</b> <code>void</code>
  */
   public void compileWorkarea( GID workareaId)
   throws ReposServiceException
   {
   
   	WorkareaService was =  getWorkareaService();
   	was.compileWorkarea(  workareaId) ;
   	 
   }
  
  ///////////////////////////////////////////////////////////
  //
  // This code sets the current JDBC connection
  //


  /**
   * Get static data event source.
   * <br/><b><i>Parameters:</i></b> void
   * <br/><b><i>Returns:</i></b> DataEventSource - always null.
   */
   public DataEventSource getStaticContainer( ) {
    return null;
  }   // end of getStaticContainer


  /**
   * The DynamicContainer is null.
   */
   public DataEventSource getDynamicContainer( ) {
    return null;
  }   // end of getDynamicContainer



  /**
   * Set the RepositoryConnection property for this object.  This sets
   * the current repository connect details.  The connect details can
   * then be validated against the repository for correctness.
   * <br/><b><i>Comments:</i></b><br/>
   * <ul>
   *  <li/> This calls setConnection(RepositoryConnectDetails) to set the
   *        underlying connection to Oracle.
   * </ul>
   * <br/><b><i>Parameters:</i></b><br/>
   * <ul>
   *  <li/><code>strConnect</code> - Connect string of the form
   *                                 <code>user/password@tnsEntry</code>.
   *                                 Some JDBC drivers (e.g., the type II
   *                                 driver) accept strings without the
   *                                 <code>@tnsEntry</code> specification.
   * </ul>
   * <p/><b><i>Returns:</i></b><br/>
   * <ul>
   *  <li/> <code>0</code>.
   * </ul>
 * @throws ReposServiceException 
   */
   public int setConnection( String strConnect ) throws ConnectionValidationException, ReposServiceException {
    return setConnection(strConnect, null, null);
  }   // end of setConnection( String strConnect )


  /* setConnection -  Set user, password and net8. */
   public int setConnection( String strUser, String strPass, String strNet8 ) throws ConnectionValidationException, ReposServiceException {
    RepositoryConnectDetails connDetails = new RepositoryConnectDetails(strUser, strPass, strNet8);
    return setConnection(connDetails);
  }


  /* setConnection - a connection is created to the repository
   * database and the appropriate user and password are
   * used to perform the connection (with the proviso that
   * the user does exist on the repository !.)  */
   public int setConnection( RepositoryConnectDetails connDetails )
   throws ConnectionValidationException, ReposServiceException  {
    // Any existing connection is closed first, aborting its activities and dropping its cached
    // statements and services, before the new details are used.
    close();
    // Ensure the user name exists.
    if(!connDetails.isOPSLogin()){
      if (connDetails.getUserName().equals (iStaticStrings.EMPTY)){
         throw new  ReposServiceException(this, IReposException.RSJ_MISSING_USERNAME , null);
      }
      // Check the password exists.
      if (connDetails.getPassword().equals(iStaticStrings.EMPTY)){
         throw new  ReposServiceException(this, IReposException.RSJ_MISSING_PASSWORD , null);
      }
    }


    // Check that JDBC installed
    try{
      // Loading the driver class registers it with DriverManager. If the class is missing, the
      // result is RSJ_MISSING_DRIVER rather than a SQL error.
      Class.forName(m_strJdbcDriver);
    }catch (ClassNotFoundException eCNF){
        throw new  ReposServiceException(this, IReposException.RSJ_MISSING_DRIVER , null);
    } // end of catch
    try{
      m_sqlConnection = DriverManager.getConnection(connDetails.getConnectStringWithJDBCURL(),
    		                                        connDetails.getUserName(),
    		                                        connDetails.getPassword());
      m_connDetails = connDetails;
      // Client defaults connection to auto commit.
      m_sqlConnection.setAutoCommit(false);
      // 20 matches the initial m_nDefaultPrefetch.
      setDefaultRowPrefetch(20);
      // Check this is a valid Repository user
      //  throw an exception if it is bad...
      validateConnection();
      doPostConnectActions();
    } // end of try
    catch (SQLException eSQL) {
      // On a SQL failure the connection is closed and the field is cleared. A null JDBC URL is
      // reported as ORA-12154; any other SQL error is wrapped as it is.
      closeSqlConnectionQuietly();
      if (connDetails.getConnectStringWithJDBCURL() == null){
      	throw new ReposServiceException(this,"ORA","12154",(String[]) null);
      }else {
      	throw new ReposServiceException(this,eSQL);
      }
      
    } // end of catch
    catch (ReposServiceException eRS) {
      // An overridable validation failure keeps the connection, so the user may still go on.
      if (!(eRS instanceof ConnectionValidationException && ((ConnectionValidationException) eRS).getOverridable()))
        closeSqlConnectionQuietly();
      throw eRS;
    }
    return  0;
  }

    // end of setConnection( RepositoryConnectDetails connDetails )

  private void closeSqlConnectionQuietly() {
    if (m_sqlConnection != null) {
      try {
        m_sqlConnection.close();
      } catch (SQLException e) {
      }
    }
    m_sqlConnection = null;
  }


/**
 * Do the post connect actions that need to be carried out once the connection has been set.
 * It initialises the CDAPI, registers for log settings changes and
 * applies the server side diagnostics.
 * @throws ReposServiceException
 */
   public void doPostConnectActions() throws ReposServiceException {
                        // The CDAPI context is initialised before the log listener is registered
                        // and before server tracing is applied, both of which issue calls on this
                        // session.
                        initialiseActiveAppSys();
                        if (CWLog.TRACE_LEVEL_2){
                        CWLog.trace(2, this, CWLogCategory.SQL_BIND, "setConnection() successful" + m_sqlConnection);
                      }
                      CWLog.addListener(this);
                      checkServerSideDiagnostics();

  	
  }


  /**
  * Is this an oracle parallel server connection.
  */
   public boolean isOPSLogin() {
    return  getConnectDetails().isOPSLogin();
  }


  /**
   * Set the JDBC connection for this repository connection.  This is the
   * simplest case.  The external JDBC connection is used as is.
 * @throws ReposServiceException 
   */
  public int setConnection( Connection connection ) throws ReposServiceException {
    close();
    m_sqlConnection = connection;
    return 0;
  }  // end of setConnection( Connection connection )


  /**
   * Get the JDBC connection.
   * <p/><b><i>Parameters:</i></b><br/>
   *     no parameters !
   * <p/><b><i>Returns:</i></b><br/>
   * <ul>
   *  <li/> <code>Connection</code> - the JDBC Connection object or
   *                                  <code>null</code> if none exists.
   * </ul>
   */
   public Connection getConnection( ) {
    return  m_sqlConnection;
  }     // end of getConnection()


  /**
   * This method returns details about the connection
   */
   public RepositoryConnectDetails getConnectDetails() {
    return m_connDetails;
  } // end of getConnectDetails()


  /**
   *  Get the connect string that has been used to open this connection
   */
   public String getConnectString(  ){
    return  m_connDetails.getConnectString();
  }  // end of getConnectString(.);


  /**
    * Get the WorkareaService for the connection. A WorkareaService
    * provides access to all work area related functionality. It is only
    * created while a JDBC connection exists.
    */
   public WorkareaService getWorkareaService( ) throws ReposServiceException {
    if (CWLog.TRACE_LEVEL_3){
       CWLog.trace(3, this, CWLogCategory.USER_MESSAGES, "getWorkareaService() m_sqlConnection = " + m_sqlConnection);
    }
    if (m_workareaService == null && m_sqlConnection != null) {
      m_workareaService = new WorkareaService(this);
    }
    return (m_workareaService);
  }   // end of getWorkareaService()


  /**
  * Get the VersionService for the repository. The VersionService allows access
  * to the repository versioning and configuration functionality.
  */
   public VersionService getVersionService( )
   {
     if (m_versionService == null){
    m_versionService = new VersionService(this);
     }
     return (m_versionService);
  }   // end of getVersionService()


   /**
   * Get the PatchService for the repository. The PatchService allows access
   * to the repository patching functionality.
   */
   public PatchService getPatchService( ) {
    if (m_patchService == null){
    m_patchService = new PatchService(this);
  }
     return (m_patchService);
  }   // end of getPatchService()

   /**
   * Get the MetaDataService for the repository. The MetaDataService allows access
   * to the repositories meta data api.
   */
   public MetaDataService getMetaDataService( ) {
    if (m_serviceMetaData == null){
    m_serviceMetaData = new MetaDataService(this);
  }
     return (m_serviceMetaData);
  }   // end of getMetaDataService()


   /**
   * Get the ConfigurationService for the repository. The ConfigurationService allows access
   * for helping with configuration of versioned components.
   */
   public ConfigurationService getConfigurationService( ) {
    if (m_configurationService == null){
    m_configurationService = new ConfigurationService(this);
  }
     return (m_configurationService);
  }   // end of getConfigurationService()

 /**
  * Get the TransactionService for the repository. The TransactionService allows access
  * for working with repository transactions.
  */
   public TransactionService getTransactionService( ) {
    if (m_transactionService == null){
    m_transactionService = new TransactionService(this);
  }
     return (m_transactionService);
  }   // end of getTransactionService()


  /**
  * Get the NamingService for the repository. Always null.
  */
   public NamingService getNamingService( )
   {
    return null;
   }

   /**
  * Get the Dependency Service for the repository. Always null.
  */
   public DependencyService getDependencyService( )
   {
    return null;
   }

 /**
  * Returns the current state of the connection. The RepositoryConnection has 4
  * possible states:    <br/>
   * <ul>
   *   <li><code>ConnectionState.FULL_CONNECTION</code>. <br/>
   *     The connection is not null and both the active work area and the active
   *     application systems are not null. </li>
   *
   *   <li><code>ConnectionState.CONNECTION_WITHOUT_WORKING_AREA</code>. <br/>
   *     The connection is not null but the active work area is null.</li>
   *
   *   <li><code>ConnectionState. CONNECTION_WITHOUT_APP_SYS</code>. <br/>
   *     The connection is not null, the active work area is not null but the
   *     active application system is null. </li>
   *   <li><code>ConnectionState.NO_CONNECTION</code>. <br/>
   *     The connection is null.</li>
   * </ul>
   */
   public int getConnectionState( ){
    // The checks are ordered so that no connection always wins. A connection with a work area but
    // no application system gives CONNECTION_WITHOUT_APP_SYS. ORIGINAL_CONNECTION is never
    // returned here.
    if (getConnection() != null && getActiveWorkArea() !=  null  && getActiveApplicationSystem() != null) {
    return  ConnectionState.FULL_CONNECTION ;
    } else if (getConnection() == null){
   return  ConnectionState.NO_CONNECTION ;
   }else if ( getActiveWorkArea() ==  null  ){
   return  ConnectionState.CONNECTION_WITHOUT_WORKING_AREA;
   }else {
   return  ConnectionState.CONNECTION_WITHOUT_APP_SYS ;
   }
  }   // end of getConnectionState()


  /**
  * Return the active work area. A null return value indicates that no
  * work area is active for this user. <code>IdentifiedItem</code> is used
  * due to the limited information about work areas available.
  */
   public IdentifiedItem getActiveWorkArea( ) {
    return  m_wkareaActive;
  }


  /**
  * Test if the active work area is null.
  */
   public boolean isWorkAreaNull()
   {
    // An item with both id and name null counts as no work area, the same as a null item.
    if (getActiveWorkArea() == null) return true;
    if (getActiveWorkArea().getId() == null && getActiveWorkArea().getName() == null)
   return true;
    return false;
   }


  /**
    * Set the active work area. To deassign a work area null is passed
    * as parameter.
   * @throws ReposServiceException
    */
   public void setActiveWorkArea( IdentifiedItem wkArea ) throws ReposServiceException {
        // The field is updated before the server context. A null item, or one without an id,
        // clears the server work area context by passing a null GID.
        m_wkareaActive = wkArea;
   if ((wkArea != null) && (m_wkareaActive.getId() != null)){
      getWorkareaService().setContextWorkarea (m_wkareaActive.getId().getIRID());
   }else{
      getWorkareaService().setContextWorkarea((GID)null);
   }
        if (CWLog.TRACE_LEVEL_4){
          if (wkArea != null) CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Changing work area to " + m_wkareaActive.getId());
          else CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Changing work area to " + m_wkareaActive);
        }
  }   // end of setActiveWorkArea()


  /**
    * Set the active work area using the name and rid of it.
   * @throws ReposServiceException
    */
   public void setActiveWorkArea( String strName,
                                  RID id ) throws ReposServiceException {
        IdentifiedItem wkareaActive = new IdentifiedItem( strName, id );
        setActiveWorkArea(wkareaActive);
  }   // end of setActiveWorkArea()


  /**
  * Set the active work area using the name only.
   * @throws ReposServiceException
  */
   public void setActiveWorkArea( String strName ) throws ReposServiceException {
        RID id = null;
        IdentifiedItem wkareaActive = null;
        // A name with no matching row still becomes the active work area, but with a null id, so
        // the server context is cleared. A null name changes nothing.
        String strQuery = "select IRID from SDD_WORKAREAS where NAME = ?";
        GID irid = null;
        GID ivid = null;

        if(strName != null){
      RepositoryCursor cur = new RepositoryCursor(this);
      java.util.Vector vcBindVariables =new java.util.Vector();

      vcBindVariables.addElement(strName);
      cur.doQuery(strQuery , vcBindVariables);
      if (cur.fetch()){
          irid = (GID)cur.getQueryGID(1);
          // The work area is addressed by IRID only, so its IVID is the null reference GID.
          ivid = (GID) GID.referenceGIDNull();
          id = new RID((GID) irid, (GID) ivid);
      }
      cur.close();
      wkareaActive = new IdentifiedItem( strName, id );
      setActiveWorkArea( wkareaActive );
      }
  }   // end of setActiveWorkArea()


  /**
  * Return the IApplicationSystem selected during connection to a specific
  * repository. Returns information about the active application system.
  */
   public IdentifiedItem getActiveApplicationSystem( ) {
    return  m_appsysActive;
  }   // end of getActiveApplicationSystem()


  /**
  * Set the currently active application system.
   * @throws ReposServiceException
  */
   public void setActiveApplicationSystem( IdentifiedItem appsys )
     throws ReposServiceException {
      // A null application system is sent to the server as the null reference GID. A non-null one
      // must carry an id, because its IRID is read directly.
      GID gidId = GID.referenceGIDNull();
      m_appsysActive = appsys;
      if (appsys != null) {
        gidId = getActiveApplicationSystem().getId().getIRID();
      }
      setActiveAppSys(gidId);
  }   // end of setActiveAppSys()


  /**
    * Set the active application system using its name and RID.
    * @param strName        The name of the application systems.
    * @param id The RID of the application system.
   * @throws ReposServiceException
    *
    */
   public void setActiveApplicationSystem( String strName, RID id )
   throws ReposServiceException {
      IdentifiedItem appsysActive = new IdentifiedItem ( strName, id );
      setActiveApplicationSystem(appsysActive);
  }   // end of setActiveAppSys()

  /**
    * Set the last container ID created.
    * @param gidLastContainerID  the last container ID created.
    */
   void setLastContainerID(GID gidLastContainerID) {
    m_gidLastContainerID = gidLastContainerID;
  }   // end of setLastContainerID( String strLastContainerID )


  /**
  * Retrieve the last container ID created - this is
  * useful to look up contained items from a newly created
  * container.
  * <br/><b><i>Parameters:</i></b> void
  * <br/><b><i>Returns:</i></b>     GID - the ReposService ID of the container
  * <br/><b><i>Throws:</i></b>     void.
  */
  public GID getLastContainerID() {
    return m_gidLastContainerID;
  }   // end of getLastContainerID()


  /**
   * Get META-DATA load mode.
   * <p><b>Parameters:</b>No parameters.<p>
   * <b>Returns:</b> The mode used for loading META-DATA.
   */
   public int getMetaDataLoadMode() {
    return  m_nLoadMetaDataType;
  }


  /**
   * Set META-DATA load mode.
   * <p><b>Parameters:</b><br>
   *             <code>nType<code> - one of the following (load modes) constants:
   *    <ul>
   *      <li><code>MetaDataLoad.PROPERTY_LEVEL    </code></li>
   *      <li><code>MetaDataLoad.ELEMENT_LEVEL </code></li>
   *     </ul>
   * </p>
   */
   public void setMetaDataLoadMode(int nType) {
    m_nLoadMetaDataType = nType;
  }



  /**
   * Get the load mode for data elements.
   * <p>
   * <br/><b><i>Parameters:</i></b>No parameters.</p>
   * <p><b>Returns:</b> The mode used for loading data elements.</p>
   */
   public int getDataElementLoadMode() {
    return  m_nDataElementLoadMode;
  }

  /**
   * The loading mode for data elements.
   *
   *  This can be one of
   *        <code>VERSIONED_ELEMENTS</code>,<p/>
   *        <code>LOAD_ELEMENTS_AS_HANDLES</code>.<p/>
   *
   *    Explanation:
   *     <ul>
   *       <li><code>VERSIONED_ELEMENTS</code> - The mode for
   *           loading versioned data elements.</li>
   *       <p/>
   *       <li><code>LOAD_ELEMENTS_AS_HANDLES</code> - the load as handle mode
   *           provides a way for faster loading. In
   *           this mode names of elements cannot be guaranteed to be unique.</li>
   *      </ul>
   * </p>
   * <br/><b><i>Returns:</i></b> void.
   */
   public void setDataElementLoadMode(int nType) {
    m_nDataElementLoadMode = nType;
  }


  public void registerMetaElementAPI( String strClassName)
    throws  ReposServiceException {
  }


  /**
  * Add a new change listener. Not supported; does nothing.
   * @throws ReposServiceException
  */
   public void addRepositoryListener(
                                       RepositoryListener repositoryListener, // The listener.
                                       int nOperationMask, // Any combination of Events.REPOS_EVENT* operations bitwise OR'd together.
                                       Vector vecMetaElements) // A Vector of MetaDataElement objects, or Strings (MetaDataElement names), or null to include any meta elements.
  throws  ReposServiceException {
  }



  /**
  * Remove a change listener from this connection. Not supported; does nothing.
   * @throws ReposServiceException
  */
   public void removeRepositoryListener(RepositoryListener repositoryListener) throws  ReposServiceException {
  }




  /*
   * Add a new exception which has occurred during the
   * import / export into the currently stored vector of
   * exceptions.
   *
   * <br/><b><i>Parameters:</i></b>
   *            Exception  e            Exception to be added.
   *
   * <br/><b><i>Returns:</i></b> void
   */
  public void addExchangeException( Exception e ) {
    if (null == m_vecExchangeExceptions){
      m_vecExchangeExceptions = new Vector();
    }
    m_vecExchangeExceptions.addElement(e);
  }   // end of addExchangeException()



  /*
   * Close database connection, aborting open activities and closing
   * cached statements.
   * @throws ReposServiceException
   */
   public void close() throws ReposServiceException  {
    if (m_sqlConnection != null) {
      try {
          // Open activities are aborted before the JDBC connection is closed, so their work is
          // rolled back rather than left to the driver. A failure while aborting is only traced
          // and does not stop the close.
          if (getNumberOfOpenActivities() >0){
            if (CWLog.TRACE_LEVEL_1){
              CWLog.trace(1, this, CWLogCategory.USER_MESSAGES, getNumberOfOpenActivities() + "Open activities failed to be aborted.");
            }
            while (getNumberOfOpenActivities() > 0){
              this.abortActivity();
            }
          }

       }catch (ReposServiceException e){
         if (CWLog.TRACE_LEVEL_1){
              CWLog.trace(1, this, CWLogCategory.USER_MESSAGES, getNumberOfOpenActivities() + "Open activities failed to be aborted.");
            }
       }

     try {
        if (m_hashStatementCache != null) {
          Enumeration e = m_hashStatementCache.elements();
          // Each statement appears under both its text and its id, so close is called on it twice.
          // JDBC specifies that closing an already closed Statement has no effect.
          while (e.hasMoreElements()) {
            Object obj = e.nextElement();

            if (obj != null) {
              ((java.sql.Statement) obj).close();
            }
          }    // end of while hasMoreElements
          m_hashStatementCache = null;
        }
          m_nCachedStatementIdentifier=0;
          m_gidNextSeq = new GID[AWR_NEW_ID_ARRAY_SIZE];
          // The cached statements are closed before their connection. The services are dropped so
          // that getters create new ones bound to the next connection.
          m_sqlConnection.close();
          m_sqlConnection = null;
          m_workareaService = null;
          m_versionService = null;
          m_patchService = null;
          m_configurationService = null;
          m_transactionService = null;
      } // end of try
      catch (SQLException eSQL) {
        throw new ReposServiceException (this,eSQL);
      } // end of catch
    } // end of connection not null
     // The log listener is removed even when there was no connection. This matches the
     // registration in doPostConnectActions.
     CWLog.removeListener(this);
  }   // end of close() (RepositoryConnection)


  /**
    * Check is the user is a repositoryUser
    */
   protected int validateConnection()
    throws ReposServiceException {
    // The repository user check comes first, so the version query in checkCompatibleServer only
    // runs against a schema that has rm$repositories.
    if( !isRepositoryUser()){
      throw new ReposServiceException( this, IReposException.RSJ_NO_REPOSITORY_INSTALLED , null);
    }
    // Check that this repository version is one that we support
    //  throw an exception if it is one we don't ..
    checkCompatibleServer();
    // Everything is ok so return success .
    return 0;
  }


  /** Is this user a repository user.*/
   protected boolean isRepositoryUser(){
    // Both an empty rm$repositories and any SQLException, such as a missing table or lack of
    // privilege, count as not a repository user.
    boolean connectable = true;
    Statement stmt = null;
    try {
      // Query a known query table.
      stmt = m_sqlConnection.createStatement();
      ResultSet rs = stmt.executeQuery(iQueries.sREPOS_CONNECT_RMREPOS);
      if(!rs.next()){
        // Response is null : Therefor not a repository user.
        connectable = false;
      }
      rs.close();
      stmt.close();
    }catch (SQLException e){
      connectable =  false;
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e2) {
        }
      }
    }
    return connectable;
  }

  /**
  * Check that the connect details describe a valid user.
   * @throws ReposServiceException
  */
   protected int checkValidUser()
    throws ReposServiceException {
     int status = 0;
    getConnectDetails().checkValidUser(this);
    return status;
  }


  /**
  * Determine which version of the repository we are connected to.
  * If we are not connected to a compatible version throw an error.
   * @throws ReposServiceException
  */
   protected void checkCompatibleServer() throws ReposServiceException {
     // With no compatible version list, any server version is accepted and the version data is not
     // loaded here.
     String[] compatibleVersions = getCompatibleVersionNumbers();
     if (compatibleVersions != null) {
    DeliverableVersion serverVersion = getRepositoryVersion();
    serverVersion.checkCompatibility(this, compatibleVersions);
  }
  }

  /**
   * Cache a sql statement.
   */
    int cacheStatement( String strQuery, PreparedStatement stmt) throws ReposServiceException {
    // Each statement is stored twice in one table: under its SQL text and under an Integer id.
    // Because the key types differ, the two kinds of key never collide.
    if (m_hashStatementCache == null) {
      m_hashStatementCache = new Hashtable();
    }
    // A query text already present is not cached again. In that case the method returns the most
    // recently issued identifier without changing it.
    if (m_hashStatementCache.get(strQuery) == null){
        m_hashStatementCache.put(strQuery, stmt);
        ++m_nCachedStatementIdentifier;
        Object obj = m_hashStatementCache.get(new Integer(m_nCachedStatementIdentifier));
        // The id is stored only if that Integer key is free. Otherwise only a trace is written,
        // and the statement is reachable by its text alone.
        if (obj == null)
   m_hashStatementCache.put(new Integer(m_nCachedStatementIdentifier), stmt);
        else{
          if (CWLog.TRACE_LEVEL_4){
       CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Error caching statement: " + strQuery);
          }
        }
    }
     return m_nCachedStatementIdentifier;
  }

  /**
   * Get a cached copy of the statement.
   */
  PreparedStatement getCachedStatement( String strQuery) {
    // Returns null before anything has been cached and after close(), because the table is then
    // null.
    if (m_hashStatementCache == null) {      return null;    }
    PreparedStatement stmt = (PreparedStatement) m_hashStatementCache.get(strQuery);
    return stmt;
  }   // end of getCachedStatement()


  /**
   * Get a cached copy of the statement.
   */
  PreparedStatement getCachedStatement( int nStatementId ) {
    // Ids are valid only until close(), which empties the table and restarts numbering at 1.
    if (m_hashStatementCache == null) {      return null;    }
    return (PreparedStatement) m_hashStatementCache.get(new Integer(nStatementId));
  }   // end of getCachedStatement()


  /**
   * Set the database state -- for cost-based access.
   * <br><br><b>Parameters:</b><br>
   *         strMode -    Mode to activate. One of the following:
   *                          "CHOOSE"    Chooses the best option based on table statistics
   *                                                  and hints, if supplied.
   *                          "FIRST_ROWS"   Retrieves at least some data for all rows
   *                          "ALL_ROWS"       Retrieves all rows for all tables
   *                          "ALL_COST"       Uses the cost based optimiser for all access
   *                          "ALL_RULE"       Uses the rule based optimiser for all access.
   *
   * <br><br><b>Returns:</b><Br>
   *         The status of the query.
   *
   * <br><br><b>Throws:</b><br>
   *        <code>ReposServiceException</code> Any exception occurring as a result
   *        of executing the SQL is passed up in an ReposServiceException.
   */
  private int setConnectionOptimiserMode( String strMode) throws ReposServiceException {
    int status = 0;
    RepositoryQueryObject cur = new RepositoryQueryObject(this);
    // strMode is concatenated into the statement text, so it must be one of the listed optimiser
    // keywords.
    String strQuery = "Alter session set optimizer_mode = " + strMode;
    try {
      status = cur.doQuery(strQuery);
      cur = null;
    } catch (ReposServiceException e){
      if (cur != null){
        cur.close();
      }
      status = 1 ;
      throw e;
    }
    cur.close();
    return status;
  }   // end of setConnectionOptimiserMode()


  /**
   * Get a new GeneralId value from the sequence.
   * Used when a piece of data requires an identifier to associate it with
   * another datum.  This method gets the next value from the database
   * sequence and returns it to the caller (Repository Services).  Used for
   * obtaining ID's for labels that are to be copied to many objects.
   * Note that this type of ID is valid only once it is associated with an
   * object on the repository.
   */
   public GID getNewIdValue()
    throws ReposServiceException {
    int status = 1;
    GID newval = null;
    int i = 0;

    // Loop through the m_gidNextSeq array and get the first
    // available number that's non-null. If none available, then
    // call getNewIdSet to get a new set of id values.

    for( i = 0; i< AWR_NEW_ID_ARRAY_SIZE; i++){
      if(( null != m_gidNextSeq) &&
          (null != m_gidNextSeq[i])){
        newval = m_gidNextSeq[i];
        // Set internal one to null so force getNewIdSet if needed.
        m_gidNextSeq[i] = null;
        status = 0;
        break;
      }
    }

    // m_gidNextSeq was empty or the array is here and no newval was found.
    if(!(AWR_NEW_ID_ARRAY_SIZE == i)){
      return newval;
    } else {
      // try and fill up m_gidNextSeq using getNewIdSet();
      try {
        // After a refill, slot 0 is consumed at once. The next call then finds slot 1 first, so a
        // refill of 20 serves this call plus the next 19.
        if( 0 == (status = getNewIdSet())){
          // A value was found since getNewIdSet(); called successfully.
          if(null != m_gidNextSeq[0]){
            newval = m_gidNextSeq[0];
            m_gidNextSeq[0] = null;
          } else {
            status = 1;
          }
        }
      } catch (ReposServiceException e){
        throw e;
      }
    }
    return  newval;
  } // end of getNewIdValue

  /**
  * Get a new repository identifier.
  * Used when a piece of data requires an identifier to associate it with
  * another datum.  This method gets a new repository identifier and
  * returns it to the caller. Uses getNewIdValue.
  */
  public RID getNewRID() throws ReposServiceException  {
    // A RID takes two separate values from the buffer, one for the IRID and one for the IVID. Each
    // call therefore uses up two slots: ten RIDs drain a full buffer of 20.
    return new RID(getNewIdValue(), getNewIdValue());
  }


  /**
    * Get a new array of id values from the server.
    */
    private int getNewIdSet( )
    throws ReposServiceException      {
    int status = 0;
    try {
      RepositoryCursor cur = new RepositoryCursor(this);
      int i = 0;
      // Initialise the m_gidNextSeq array first.
      for( ; i < AWR_NEW_ID_ARRAY_SIZE; i++){
        // Each slot is preset to the null reference GID before the call. The same objects are then
        // placed in hashBindOut, so the output binds start out typed as GIDs. After the dispatch,
        // slots are read back from hashBindOut rather than from these objects.
        m_gidNextSeq[i] = (GID)GID.referenceGIDNull();
      }
      // Builds one anonymous block that fills the PL/SQL array and then copies each slot to its
      // own output bind. With AWR_NEW_ID_ARRAY_SIZE at 20 the text reads "ciilok.idgen(myarr, 20);
      // ? := myarr(1); ... ? := myarr(20);". Placeholder n receives myarr(n), so the array is
      // 1-based while the Java array is 0-based.
      StringBuffer strStatement = new StringBuffer("  ciilok.idgen(myarr, ");
      strStatement.append(AWR_NEW_ID_ARRAY_SIZE);
      strStatement.append("); ");
      for( i = 0; i < AWR_NEW_ID_ARRAY_SIZE; i++){
        strStatement.append("  ? := myarr(");
        strStatement.append(i + 1);
        strStatement.append("); ");
      }
      Hashtable hashBindOut = new Hashtable();
      for( i = 0; i < AWR_NEW_ID_ARRAY_SIZE; i++){
        // Output bind key i + 1 matches the i + 1-th "?" in the statement. Java slot 0 therefore
        // receives myarr(1), and slot 19 receives myarr(20).
        hashBindOut.put(new Integer(i + 1), m_gidNextSeq[i]);
      }
      // The declare section "myarr ciilok.NumberArray;" must name the same variable the statement
      // text uses. The trailing true flag is passed the same way as for the application system
      // context call.
      cur.doDispatch("myarr ciilok.NumberArray;", strStatement.toString(), null, hashBindOut, true);
      for( i = 0; i < AWR_NEW_ID_ARRAY_SIZE; i++){
        m_gidNextSeq[i] = (GID) hashBindOut.get(new Integer(i + 1));
      }
      cur.close();
      return(status);
    } catch (ReposServiceException e){
      throw e;
    }
  }

  /**
  * Set up and  tear down procedure to enable tracing on the GEnesis server.
   * @throws ReposServiceException
  */
   void setServerSqlTrace(boolean bOn)
    throws ReposServiceException  {
    RepositoryCursor cur = new RepositoryCursor(this);
    String query;

    // SQL trace and timed statistics are switched together, on or off, in two separate statements
    // on the same cursor.
    if (bOn){
      query = iQueries.ENABLE_SQLTRACE;
    }else {
      query = iQueries.DISABLE_SQLTRACE;
    }

    cur.doQuery(query);
    cur.close();
    if (bOn) {
      query = iQueries.ENABLE_SQLSTATS;
    }else {
      query = iQueries.DISABLE_SQLSTATS;
    }

    cur.doQuery(query);
    cur.close();
    String state = bOn?"TRUE":"FALSE";
    if (CWLog.TRACE_LEVEL_3){
       CWLog.trace(3, this, CWLogCategory.SQL_CLIENT, "Diagnostics Server Trace : " + state);
    }
  }


  /**
  * Set up and  tear down procedure to enable tracing on the server.
   * @throws ReposServiceException
  */
   void setServerRmTrace(boolean bOn)
    throws ReposServiceException  {
      RepositoryCursor cur = new RepositoryCursor(this);
      String query;

      if (bOn){
        query = iQueries.ENABLE_RMTRACE;
      }else {
        query = iQueries.DISABLE_RMTRACE;
      }
      cur.doQuery(query);
      cur.close();

    if (CWLog.TRACE_LEVEL_3){
       CWLog.trace(3, this, CWLogCategory.SQL_CLIENT, "Diagnostics Server Trace : " + bOn);
    }
  }

/**
  * Read text from a long raw or long attribute. Not implemented; always returns 1.
  *
  * @param eid       The identifier of the data element having the long raw or long
  *                  attribute in the repository.
  * @param txt_type  The long raw or long attribute.
  * @param trusted   Whether the text is unicode encoded.
  * @param buf       This is a buffer to recieve the contents of the long attribute or
  *                  long raw long attributes.
 */
  int readText( GID eid,
                     String txt_type,
                     String buf,
                    boolean trusted) {
    return 1;


  }

 /**
  * Write a text segment into a LONG or LONG RAW attribute column.
  * Not implemented; always returns 1.
  *
  * @param eid       The identifier of the data element having the long raw or long
  *                  attribute in the repository.
  * @param txt_type  The long raw or long attribute.
  * @param trusted   Whether the text is unicode encoded.
  * @param buf       A buffer for the text segment considered as a LONG attribute.
            */
  int writeText( GID eid,
                      String txt_type,
                      String buf,
                     boolean trusted) {
     return 1;
  }

  /**
  * Open a work session for the repository.
  *
  * @return the status returned by the transaction service.
  *
  */
   public int openActivity() throws ReposServiceException {
  	    return getTransactionService().openActivity() ;
  }

  /**
  * The total number of open activities associated with the connection.
  */
   public int getNumberOfOpenActivities(){
   	   return 		getTransactionService().getNumberOfOpenActivities();
  }

  /**
  * Get the identifier of the current activity.
  * @throws ReposServiceException
  */
   public GID getCurrentActivityId() throws ReposServiceException  {
   	  return getTransactionService().getCurrentActivityId();
  }

  /**
  * Get the identifier of the parent activity of the current activity.
  * @throws ReposServiceException
  */
   public GID getCurrentActivityParentId() throws ReposServiceException   {
   	return getTransactionService().getCurrentActivityParentId() ;
  }

 /**
  * Commit outstanding changes to the repository as a 'work session' and
  * re-lock the diagrams loaded in the session.
  *
  * @return 0 if successful otherwise the first non zero status.
  * @throws ReposServiceException
  */
   public int closeActivity() throws ReposServiceException {
     int nOverallStatus = 0;

     // The current activity id is captured before the activity is closed, so it identifies the
     // activity being closed.
     m_gidLastActivityID = getTransactionService().getCurrentActivityId();

     int nStatus = getTransactionService().closeActivity() ;
    // The transaction status takes precedence. A lock failure is reported only when closing itself
    // returned 0.
    if (nStatus != 0)
       nOverallStatus = nStatus;
     try {
       nStatus = maintainDiagramLocks();
	 } catch (CWException e) {
	   // A CWException from relocking is replaced by a ReposServiceException that carries no
	   // cause.
	   throw new ReposServiceException();
	 }
     if ((nStatus != 0) && (nOverallStatus == 0))
        nOverallStatus = nStatus;
    return nOverallStatus ;
  }

 /**
  * Rollback outstanding changes to the repository as a 'work session' and
  * re-lock the diagrams loaded in the session.
  *
  * @return 0 if successful otherwise the first non zero status.
  * @throws ReposServiceException
  */
   public int abortActivity() throws ReposServiceException {
     int nOverallStatus = 0;
     int nStatus = getTransactionService().abortActivity() ;
    if (nStatus != 0)
       nOverallStatus = nStatus;

     try {
       nStatus = maintainDiagramLocks();
	 } catch (CWException e) {
	 	throw  new 		ReposServiceException();
	 }
     if ((nStatus != 0) && (nOverallStatus == 0))
        nOverallStatus = nStatus;
    return nOverallStatus ;
  }
  /**
   * This method loads the Server deliverables. The deliverables that can be
   * loaded by this method are:
   *<ul>
   *  <li/> the database product and JDBC driver versions
   *  <li/> <code>rm$repositories</code> versions
   *  <li/> <code>cdi_dictionary_version.pv_version</code>
   *</ul>
 * @throws ReposServiceException
   */
  public Vector loadServerDeliverableVersions() throws ReposServiceException {
     RepositoryCursor cur = null;
     String strCol1 = null;
     String strCol2 = null;
     String strCol3 = null;
     String strCol4 = null;
     String strCol5 = null;
     String strCol6 = null;
     String strCol7 = null;
     DatabaseMetaData dbmd;
    // Version data is loaded at most once per instance. The vector is assigned before any query
    // runs, so if a later query throws, the partly filled vector stays in place. Later calls then
    // return it without querying again.
    if (m_vecSerDelVersions == null){
      m_vecSerDelVersions = new Vector();
      try{
        dbmd = m_sqlConnection.getMetaData();
        // The get version method will return a list of strings of the
        // following form on Oracle (7.3.3.4.x, 8.1.5.0.x, 8.1.5.6.x)
        //    Oracle7 Server Release 7.3.3.4.1 - Production Release
        //    PL/SQL Release 2.3.3.4.1 - Production
        //    CORE    3.3.3.1.0        Production
        //    TNS for 32-bit Windows: Version 7.3.3.6.1 - Production
        //    NLSRTL Version 3.3.0.0.0 - Production
        // or ...
        //
        //    Oracle8i Enterprise Edition Release 8.1.5.0.11 - Production
        //    With the Partitioning option
        //    JServer Release 8.1.5.0.11 - Production
        // First go through the first string to extract the information required.
        //
        String strDBProductVersion = dbmd.getDatabaseProductVersion();

        // Get the Strings that are required.
        //
        int idxStart = 0;
        // The database product version string can span several lines. It is split on '\n' and each
        // line becomes one DeliverableVersion. A string with no newline gives idxEnd = -1, and the
        // whole string is handled as the single last line.
        int idxEnd   = strDBProductVersion.indexOf('\n');
        // Process each line that is obtained.
        while( idxStart != -1){
          String strLine;
          // Get the next line characters.
          if( idxEnd == -1){
            strLine = strDBProductVersion.substring( idxStart);
          } else {
            strLine = strDBProductVersion.substring(idxStart, idxEnd);
          }
          // Process string found.
          DeliverableVersion dv = DeliverableVersion.toDeliverableVersion(strLine);
          // Check to see that the version and status infromation is provided
          // Or in the latter case add in that line to the previously entered vector element
          if(dv.getVersion().equals("") && dv.getStatus().equals("") && (m_vecSerDelVersions.size() > 0)){
            DeliverableVersion dvPrev = (DeliverableVersion)m_vecSerDelVersions.elementAt(m_vecSerDelVersions.size() -1);
            dvPrev.setNotes(dv.getName());
          } else {
            m_vecSerDelVersions.addElement( dv);
          }
          // End of while loop.
          if( idxEnd != -1){
            idxStart = idxEnd + 1;
            idxEnd   = strDBProductVersion.indexOf('\n', idxStart);
          } else {
            // Setting idxStart to -1 ends the loop after the last line has been processed.
            idxStart = idxEnd;
          }
        } // End of while.

       // Driver name and version are appended after the database lines, with an empty status. A
       // SQLException here or earlier skips the driver entry, and the repository queries below
       // still run.
       String strDriverName = dbmd.getDriverName();
       String strDriverVersion = dbmd.getDriverVersion();
       m_vecSerDelVersions.addElement( new DeliverableVersion (strDriverName,  strDriverVersion, iStaticStrings.EMPTY));
      }
      catch(SQLException eSQL){
      	// Don't throw this error, as it has nothing to do
      	// with GenESIS server.
      }

      cur = new RepositoryCursor(this);
      // put the other versions which can be obtained from the repository.
      String query = "select "                         +
                     "schema_version , "                           +
        "code_version , "                                +
        "repository_version, "                            +
        "supports_version , "                               +
        "public_synonym_flag , "                          +
        "supports_designer , "                             +
        "supports_core "                             +
        "from rm$repositories";
      // Three query shapes are tried in turn. The first has seven columns including
      // public_synonym_flag. If that fails, the second drops the flag. If that also fails, the
      // third reads only schema and code version, with the repository version taken from
      // cdi_dictionary_version.
      try {
        cur.doQuery(query);
        if (cur.fetch()) {
                            strCol1 = cur.getQueryString(1);
                            strCol2 = cur.getQueryString(2);
                            strCol3 = cur.getQueryString(3);
                            strCol4 = cur.getQueryString(4);
                            strCol5 = cur.getQueryString(5);
                            strCol6 = cur.getQueryString(6);
                            strCol7 = cur.getQueryString(7);
                            m_vecSerDelVersions.addElement(DeliverableVersion.toDeliverableVersion(strCol1));
            m_vecSerDelVersions.addElement(DeliverableVersion.toDeliverableVersion(strCol2));
            // repository_version is kept separately in m_dvReposVersion, as well as in the vector.
            // getRepositoryVersion and checkCompatibleServer rely on it.
            m_dvReposVersion = DeliverableVersion.toDeliverableVersion(strCol3);
            m_vecSerDelVersions.addElement(m_dvReposVersion);

                              // For supports_version, null or "N" means no versioning. For the
                              // other three flags, null also means false and any value other than
                              // "N" means true. A flag with value "Y" and one with value "x" are
                              // therefore both read as true.
                              if ((strCol4==null) || (strCol4.equals(iStaticStrings.N))){
            m_bSupportsVersioning = false;
                              }else {
                                  m_bSupportsVersioning = true;
                              }

                              if ((strCol5 != null) && (!strCol5.equals(iStaticStrings.N))){
             m_bPublicSynonymAccess = true;
                              }else {
                                  m_bPublicSynonymAccess = false;
                              }

                              if ((strCol6 != null) && (!strCol6.equals(iStaticStrings.N))){
             m_bSupportsDesigner = true;
                              }else {
                                  m_bSupportsDesigner = false;
                              }

                              if ((strCol7 != null) && (!strCol7.equals(iStaticStrings.N))){
             m_bSupportsCore = true;
                              }else {
                                  m_bSupportsCore = false;
                              }
        } // End of cursor had data.
      } catch (ReposServiceException e){
        //
        // Attempt to get version information from a schema without the public synonym flag.
        try {
           // The failed cursor is closed before it is reused for the six-column query.
           // m_bPublicSynonymAccess is not touched on this path and keeps its current value.
           cur.close();
           query = "select "                         +
                         "schema_version , "                           +
             "code_version , "                                +
             "repository_version, "                            +
             "supports_version , "                               +
             "supports_designer , "                             +
             "supports_core "                             +
             "from rm$repositories";

           cur.doQuery(query);
          if (cur.fetch()) {
                     strCol1 = cur.getQueryString(1);
                     strCol2 = cur.getQueryString(2);
                              strCol3 = cur.getQueryString(3);
                     strCol4 = cur.getQueryString(4);
                              strCol5 = cur.getQueryString(5);
                              strCol6 = cur.getQueryString(6);
                     m_vecSerDelVersions.addElement(DeliverableVersion.toDeliverableVersion(strCol1));
                     m_vecSerDelVersions.addElement(DeliverableVersion.toDeliverableVersion(strCol2));
                     m_dvReposVersion = DeliverableVersion.toDeliverableVersion(strCol3);
                              m_vecSerDelVersions.addElement(m_dvReposVersion);

                            if ((strCol4==null) || (strCol4.equals(iStaticStrings.N))){
                        m_bSupportsVersioning = false;
                            }else {
                                m_bSupportsVersioning = true;
                            }

                            // In this shape the columns shift left by one. Column 5 is
                            // supports_designer and column 6 is supports_core.
                            if ((strCol5==null) || (strCol5.equals(iStaticStrings.N))){
                               m_bSupportsDesigner = false;
                            }else {
                                m_bSupportsDesigner = true;
                            }

                            if ((strCol6==null) || (strCol6.equals(iStaticStrings.N))){
                               m_bSupportsCore = false;
                            }else {
                                m_bSupportsCore = true;
                            }

            } // End of cursor had data.
        } catch (ReposServiceException e2){

           // The extra version information is not present .. try the older tables.
           cur.close();
           // Oldest shape: only schema and code version come from rm$repositories. The repository
           // version comes from cdi_dictionary_version instead.
           query = "select "                   +
                   "schema_version, "  +
                   "code_version "         +
                   "from rm$repositories";
           cur.doQuery(query);
           if( cur.fetch()){
                        strCol1 = cur.getQueryString(1);
                        strCol2 = cur.getQueryString(2);
                        m_vecSerDelVersions.addElement( DeliverableVersion.toDeliverableVersion(strCol1));
                        m_vecSerDelVersions.addElement( DeliverableVersion.toDeliverableVersion(strCol2));
           }

           cur.close();

           query = "select pv_version "    +
                   "from cdi_dictionary_version";

           cur.doQuery(query);
           if( cur.fetch()){
                        String strCol = cur.getQueryString(1);
                        m_dvReposVersion = DeliverableVersion.toDeliverableVersion(strCol);
                        m_vecSerDelVersions.addElement(m_dvReposVersion);

            }

            // As the jr table is not present indicate no versioning
            m_bSupportsVersioning = false;
          }
      }finally {
           // The cursor is closed on every path, including after a failure in the last fallback,
           // whose exception then propagates.
           cur.close();
           cur = null;
      }
  }
  return m_vecSerDelVersions;
}    //end of loadServerDeliverableVersions()

  /**
   * Obtains the version of the server we are currently
   * attached to.
   */
   public DeliverableVersion getRepositoryVersion()
     throws ReposServiceException {
    // A load is triggered only while the version is still null. If rm$repositories returns no row,
    // nothing sets it, and this method can still return null.
    if (m_dvReposVersion == null){
      loadServerDeliverableVersions();
    }
    return m_dvReposVersion;
  }

	/**
	* Is the repository an Oracle Designer repository.
 	* @throws ReposServiceException
	*/
	public boolean isDesignerRepository() throws ReposServiceException
	{
		try{
			loadServerDeliverableVersions();
		}catch (ReposServiceException e){
			//Version information is not available; use the current flag.
		}
		return m_bSupportsDesigner ;
	}

	/**
	* Is the repository named as an Oracle Designer repository.
 	* @throws ReposServiceException
	*/
	public boolean isPre6_5Repository() throws ReposServiceException
	{
		 DeliverableVersion version = getRepositoryVersion();
		 return version.getName().startsWith("Oracle Designer");
	}

	/**
	 * Is the repository an Oracle Common Repository.
 	 * @throws ReposServiceException
	 */
	public boolean isOracleRepository() throws ReposServiceException
	{
		 DeliverableVersion version = getRepositoryVersion();
		 return version.getName().startsWith("Oracle Common Repository");
	}


	/**
	* Load all the patches for the repository such that the patch number and patch version of
	* the patch are correct.
	**/
	 public Vector loadPatches() throws ReposServiceException {
		 return getPatchService().loadPatches();
	}


	/**
	 * Load all the patches that have been installed on the server.
	 * The patch numbers, installation dates and status are returned in the passed vectors.
	 * <br><br><b>Throws:</b><br>
	 *        <code>ReposServiceException</code> Any exception occurring as a result
	 *        of executing the SQL is passed up in an ReposServiceException.
 	 * @throws ReposServiceException
	 */
	 public void loadPatches(Vector patches, Vector installedDate, Vector status)
	 throws ReposServiceException {
		 getPatchService().loadPatches(patches, installedDate, status);
	}

	/**
	 * Get the maximum patch number that installed on the repository.
 	 * @throws ReposServiceException
	 */
	 public int getMaximumPatchNumber()
	 throws ReposServiceException {
		return getPatchService().getMaximumPatchNumber();
	}

	/**
	 * Get the maximum patch milestone number that installed on the repository.
 	 * @throws ReposServiceException
	 */
	 public int getMaximumPatchMilestoneNumber()
	 throws ReposServiceException {
		 return getPatchService().getMaximumPatchMilestoneNumber();
	}

	/**
	* Sets the Validation Policy to be fixed for this connection.
	**/
	public void setValidationPolicy(int nValidationPolicy){
		 m_nValidationPolicy = nValidationPolicy;
	}

	/**
	* Get the current Validation policy.
	* @see setValidationPolicy
	**/
	public int getValidationPolicy() { return( m_nValidationPolicy);}

	/**
    * Initialise the CDAPI context for this session.
	**/
	private void initialiseActiveAppSys() throws ReposServiceException{
	      RepositoryCursor cur = new RepositoryCursor(this);
	      // Uses the two-argument cdapi.initialize form, which takes no bind values.
	      cur.doDispatch(iQueries.m_strInitializeCDAPI2_1_2, null,null,false);
			}

	/**
    * Set the application system's context for such that the CDAPI is aware of the last used context. This
    * does not require that the RepositoryConnection is actually in the new context and only should be
    * used when manipulating the Oracle Designer Metaframework.
   * @throws ReposServiceException
    */
	public void setActiveAppSys(GID  gidIRID) throws ReposServiceException {
    if (CWLog.TRACE_LEVEL_2){
        CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "setActiveAppSys() " + gidIRID);
        
    }


	  // Insert the data.
	      Integer nIndex = new Integer(1);
			  RepositoryCursor cur = new RepositoryCursor(this);
	  java.util.Hashtable bindIn = new java.util.Hashtable(1);
	  bindIn.clear();
		  bindIn.put(nIndex,gidIRID);
	  // The set_context_appsys call has one placeholder, so the IRID is bound at position 1.
	  cur.doDispatch(iQueries.m_strSQLSetAppSys, bindIn,null,true);
  }


	/**
	 * A method to return a single meta data element.
 	 * @throws ReposServiceException
	**/
	 public MetaDataElement getMetaDataElement( MetaDataElementDescriptor descMDE)
	 throws ReposServiceException {
		 return 	getMetaDataService().getMetaDataElement(descMDE, true, true);
	}

	/**
	 * A method to return a list of meta data elements.
 	 * @throws ReposServiceException
	**/
	 public MetaDataElementList getMetaDataElements( MetaDataElementDescriptorList lisMdeDesc, boolean bDefer, boolean bAddToSession)
	 throws ReposServiceException {
		return 		getMetaDataService().getMetaDataElements(lisMdeDesc, bDefer, bAddToSession);
	}

	/**
	* Get a MetaDataElement using the MetaDataElement Object name.
	* This method will consult the session list before querying
	* the repository.
 	* @throws ReposServiceException
	**/
	 public MetaDataElement getMetaDataElement(
	                                          String strTypeName
	                                         )
	throws ReposServiceException {
		return getMetaDataElement(null, strTypeName);
	}


	/**
	* Get a MetaDataElement using the specified MetaDataElement
	* name from the specified product.
	* This method will consult the session list before querying
	* the repository for the element.
	*
 	* @throws ReposServiceException
	**/

	 public MetaDataElement getMetaDataElement(String strProductName, String strTypeName)
	 throws ReposServiceException
	{
		return getMetaDataService().getMetaDataElement(strProductName, strTypeName);
	}
	/**
	 * Get a MetaDataElement using the specified MetaDataElement id.
	 * @see getMetaDataElement(String strProductName, String strTypeName)
	* @throws ReposServiceException
	 **/
	public MetaDataElement getMetaDataElement(GID gidTypeId) throws ReposServiceException
	{
		return getMetaDataService().getMetaDataElement(gidTypeId);
	}

    /**
    * Load all the instances of a given MetaData Element given its name.
    * The meta data elements are always loaded deferred and added to the session.
    * @param  strProductName The name of product used to find the meta data element.
    * @param  lisMdeDesc   The list of meta data element descriptors.
    * @param bLazyLoad     not used.
    * @param bSessionAdd   not used.
    *
    * The return is always a list element in case in the future more than one element
    * can be returned with the same name and different prefixes.
  * @throws ReposServiceException
    **/
    public MetaDataElementList loadMetaDataElements(String strProductName, MetaDataElementDescriptorList lisMdeDesc, boolean bLazyLoad, boolean bSessionAdd)
    throws  ReposServiceException{

    	// Lazy loading and session add are always true, whatever the caller passes.
    	return getMetaDataService().loadMetaDataElements(strProductName, lisMdeDesc, true, true);
    }

    /**
    * Load all the instances of a given MetaData Element given its name.
    * The meta data elements are always loaded deferred and added to the session.
    * @param  lisMdeDesc   The list of meta data element descriptors.
    * @param bLazyLoad     not used.
    * @param bSessionAdd   not used.
    *
    * The return is always a list element in case in the future more than one element
    * can be returned with the same name and different prefixes.
  * @throws ReposServiceException
    **/
    public MetaDataElementList loadMetaDataElements(MetaDataElementDescriptorList lisMdeDesc, boolean bLazyLoad, boolean bSessionAdd)
    throws  ReposServiceException{
    	return getMetaDataService().loadMetaDataElements(lisMdeDesc, true, true);
    }

	/**
	* Get a MetaDataElement using the mde name and a bPrimaryProperty
	* from the specified product.
	* This method will consult the session list before querying
	* the repository for the element.
	* @param strProduct      The name of the product which  the meta data element is from.
	* @param strType         The name of the name of the meta data element required e.g. ORACLE_DOCUMENT, DATABASE_TABLE.
	* @param nPrimaryProperty     The id of the property which contains the primary name of the data element's
	* @throws ReposServiceException if cant be found.
	**/
	 public MetaDataElement getMetaDataElement(String strProduct, String strType, int nPrimaryProperty )
	 throws ReposServiceException {
		return  getMetaDataService().getMetaDataElement(strProduct, strType, nPrimaryProperty, true, true);
	}

	/**
	 * Load all the meta data elements.
 	 * @throws ReposServiceException
	**/
	 public MetaDataElementList loadAllMetaDataElements(boolean bLazyLoad, boolean bAddSession)
	 throws ReposServiceException {
			return getMetaDataService().loadMetaDataElements(null, null, bLazyLoad, bAddSession);
	}

	public Enumeration enumerateMetaDataElements()
   {
		 return getMetaDataService().enumerateMetaDataElements();
   }

	/**
    * Get a Data Element using its RID.
    * @param ridId The RID identify of the repository object.
 * @throws DataElementConsolidateException 
 * @throws DataElementDeletedException 
 * @throws DanglingReferenceException 
    *
    * @return A DataElement found in the database for the RID.
    **/
    public DataElement getElement(RID ridId)
    throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException {
    	RepositoryQueryObject cur = null;
    	DataElement de = null;
    	 boolean bFetch;
        try {
			Vector vec = new Vector();
			vec.addElement(ridId.getIVID());
			cur = new RepositoryQueryObject(this);
			// The lookup uses only the IVID. No row, or a row with a null logical type, both give
			// RSJ_NO_SUCH_DATAELEMENT.
			cur.doQuery("select logical_type_id from sdd_object_versions where ivid = ?",vec);
			bFetch = cur.fetch();
			if(bFetch == false){//fetched no rows
				if (CWLog.TRACE_LEVEL_2){
					CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "RepositoryConnection::getElement() fetched no rows for " + ridId );
				}

				throw new  ReposServiceException(this, IReposException.RSJ_NO_SUCH_DATAELEMENT , null);
			}
			GID gid = cur.getQueryGID("logical_type_id");

			// The cursor is closed and nulled before the metadata lookup, so the error path closes
			// it only if the query step failed.
			cur.close();
			cur = null;
			if (gid == null) {
				if (CWLog.TRACE_LEVEL_2){
					CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "RepositoryConnection::getElement() logical type is null. exiting. ");
				}

				throw new  ReposServiceException(this, IReposException.RSJ_NO_SUCH_DATAELEMENT, null);
			}

			MetaDataElement mde = getMetaDataElement(gid);
			if (mde == null) {
				throw new  ReposServiceException(this, IReposException.RSJ_NO_SUCH_DATAELEMENT, null);
			}
			de =  mde.getInstance(ridId);
        } catch (ReposServiceException e){
        	if (cur != null){
        		cur.close();
        	}
        	throw (e);
        }

        return de;
    }


    public String getFullPath( GID id,
                       String formatType,
                       char fileSep,
                       String containerSep)
                  throws ReposServiceException {
        String strPath = null;
        RepositoryCursor cur = new RepositoryCursor(this);
        String strFormatType = "NAME", strSep = null;


        // The format defaults to "NAME". The separator comes from containerSep if that is
        // non-empty, otherwise from fileSep unless it is char 0, otherwise it is null.
        if (( formatType != null) && (formatType.length() != 0)){
          strFormatType = formatType;
        }

        if (( containerSep != null) && (containerSep.length() !=0)){
          strSep = containerSep;
        } else if  ( fileSep != (char)0){
          strSep = "" + fileSep;
        }

          try {
          String sql = "? := jr_name.get_path(?, ?, ?);";
          // Bind 1 receives the function result. Binds 2 to 4 are the id, the format and the
          // separator, in the order of jr_name.get_path's arguments.
          cur.addOutputBind((Integer)new Integer(1),(String)new String());
          cur.addInputBind((Integer)new Integer(2),(GID)id);
          cur.addInputBind((Integer)new Integer(3),(String)strFormatType);
          cur.addInputBind((Integer)new Integer(4),(String)strSep);

              cur.doDispatch(sql);
              strPath = (String)cur.getOutputBind((Integer)new Integer(1));
              cur.close();
          } finally {
            try {
            cur.close();
            } catch(Throwable t) {}
          }
            return strPath;
    }



   public String getFullPath( GID id,
                      String FormatType,
                      char FileSep)
                   throws ReposServiceException {
   return getFullPath(id,FormatType, FileSep, null);
   }

    /**
     * Get the full path for the GID of the container which is a virtual id.
   * @throws ReposServiceException
     */
 	public String getFullPathByIVID(GID ivid,
                                    String formatType,
                                    char fileSep)
 	throws ReposServiceException {

        return getFullPath(ivid,formatType,fileSep);
    }

    /**
    *  This method is used to create a RepositoryDiagram in the  repository.
    * @param name    The name of the diagram to be created.
    * @param diagramType The value having the diagram type ("DFD", ...)

    * @param bWriteThrough If true the diagram is created in the repository immediately.
    */
    public RepositoryDiagram createDiagram(String name, String diagramType, boolean bWriteThrough)
    throws ReposServiceException {
      RepositoryDiagram repDiag = new RepositoryDiagram(this);

      // Set properties with specified values
      try {
        repDiag.setPropertyString("NAME", name);
        repDiag.setPropertyString("DIAGRAM_TYPE", diagramType);
      } catch (DataServiceException eDSE) {
        throw new  ReposServiceException(this, IReposException.RSJ_VALUE_TYPE_MISMATCH , null);
      }

	  // if write through is going to be used perform a save.
      if(bWriteThrough){
      	repDiag.create();
      }
      addDiagramToSession(repDiag);
      return repDiag;
    }



   /**
   * This method creates a RepositoryDiagram wrapper around an existing Diagram DataElement.
    * The diagram must exist in the repository.
    * @param deDiagram A diagram meta data instance.
 * @throws ReposServiceException
    * @return A repositoryDiagram
    */
    public RepositoryDiagram createDiagram(DataElement deDiagram)
    throws ReposServiceException {
    RepositoryDiagram repDiag;
     // An existing session wrapper with the same IRID is reused, so each diagram has one wrapper
     // in the session.
     repDiag = findDiagramInSession(deDiagram.getId());
     if(repDiag == null){
        repDiag  = new RepositoryDiagram(deDiagram);
      addDiagramToSession(repDiag);
     }
     return repDiag;
    }

    /**
    * Register the diagram/tree into the session collection.
    * @param deDiag  The data element representing the Diagram.
    */
    void addDiagramToSession(RepositoryDiagram deDiag){
      // Add the element.
       if ((deDiag != null) && (!isDiagramInSession(deDiag.getId())) ) {
        if( null == m_vecDiagrams){
          m_vecDiagrams = new Vector();
        }
        m_vecDiagrams.addElement(deDiag);
      }
    }

    boolean isDiagramInSession(RID ridDiag){
    	return findDiagramInSession(ridDiag) != null;
    }

    /**
      * Return an element from the session list thats is the diagram.
      * @return the diagram data element found or null if not.
      */
    RepositoryDiagram findDiagramInSession(RID ridDiag){
       //Collection containing loaded diagram elements.
        if( null == m_vecDiagrams){
          return(null);
        }

        // Validate parameter
        if( null == ridDiag){
          return(null);
        }
        RepositoryDiagram diag = null;
      //Loop through the collection.
        for( int   nCount = 0;
                   nCount < m_vecDiagrams.size();
                   nCount++){
         diag = (RepositoryDiagram)m_vecDiagrams.elementAt(nCount);

                // Compare the diagram IRIDs and if match in the session return the
                // diagram.
        if( ridDiag.getIRID().equals(diag.getDataElement().getId().getIRID())){
                   // Return matching diagram from session list.
               return(diag);
        }
         }
         // No matching diagram found in the session list.
         return(null);
    }

    /**
      * Return an element from the session list thats is the diagram.
      * @return the diagram data element found or null if not.
      */
    RepositoryDiagram findDiagramInSession( String strDiagramName){

       //Collection containing loaded diagram elements.
        if( null == m_vecDiagrams){
          return(null);
        }

        // Validate parameter
        if( null == strDiagramName){
          return(null);
        }

      RepositoryDiagram diag = null;
      //Loop through the collection.
        for( int   nCount = 0;
                   nCount < m_vecDiagrams.size();
                   nCount++){
             // Get the diagram element in the session to compare with diagram name passed in.
      	try{
         diag = (RepositoryDiagram)m_vecDiagrams.elementAt(nCount);

                // Compare the diagram names and if match in the session return the
                // diagram data element.
        if( strDiagramName.equals( diag.getPropertyString( "NAME"))){
                   // Return matching diagram from session list.
               return(diag);
        }
      	}catch (PropertyNameException eP){
     		// Diagram should always have this property.
      	}catch (ReposServiceException eR){
      		//  Go to the next one
      	}
         }
         // No matching diagram found in the session list.
         return(null);
    }

    /**
     * This method is used to remove a RepositoryDiagram from the list of
     * loaded diagrams.  Use this method with caution.
     * @param repDiag The RepositoryDiagram to be removed.
     */
    public void removeDiagramFromSession(RepositoryDiagram repDiag){

      // The entry removed is the session wrapper with the same IRID, which need not be the object
      // passed in.
      RepositoryDiagram diag = findDiagramInSession(repDiag.getId());
      if(diag == null){
         return;
      }
      // Remove the element from the collection.
          m_vecDiagrams.removeElement(diag);
    }


    /**
     * Get all the diagram loaded into the session.
     * @return A vector of RepositoryDiagram elements.
     */
    public Vector getLoadedDiagrams(){
      return( m_vecDiagrams);
    }

    /**
    * Returns a RepositoryDiagram object associated with the RID passed in.
    * @param id The RID of a DIAGRAM MetaData element.
 * @throws ReposServiceException
    */
    public RepositoryDiagram getDiagram(RID id)
    throws ReposServiceException {
      // A diagram not yet in the session is wrapped and marked as existing, but, unlike the
      // by-name lookup, it is not added to the session.
      RepositoryDiagram repDiag = findDiagramInSession(id);
    if(repDiag == null){
        MetaDataElement mde = getMetaDataElement("DIAGRAM");
        DataElement deDiag = mde.getInstance(id);
        repDiag = new RepositoryDiagram(deDiag);
        repDiag.setCreated(true);
    }
      return repDiag;
    }

    /*
    * Get a diagram from the repository using the diagram name.
 * @throws ReposServiceException
    */
    public RepositoryDiagram getDiagram(String strName)
    throws ReposServiceException {
      MetaDataElement mdeDiag = getMetaDataElement("DIAGRAM");
      StringBuffer strWhere = new StringBuffer( "where NAME = ?");
      Vector vecBinds =  new Vector();
      vecBinds.addElement(strName);

      RepositoryDiagram repDiag = null;

      DataElementList delDiags = mdeDiag.getInstances(strWhere.toString(), vecBinds);
      // Add diagram to session
      if(delDiags != null && delDiags.size() > 0)
      {
         // When several diagrams share a name, only the first returned instance is used.
         repDiag =   new RepositoryDiagram(delDiags.elementAt(0));
         if (repDiag != null){
           addDiagramToSession(repDiag);
         }
      }
      return repDiag;
    }

    /**
    * Get Diagrams from the repository using one diagram type.
    * If strDiagType == null then all diagrams are returned.
    * @param strDiagType The value having the diagram type ("DFD", ...)
 * @throws ReposServiceException
    */
    public Vector getDiagrams(String strDiagType)
    throws ReposServiceException {
      String[] arrstrDiagType = null;
      if( null != strDiagType ){
        arrstrDiagType = new String[1];
        arrstrDiagType[0] = strDiagType;
      }
      return getDiagrams( arrstrDiagType);
    }

    /**
   * Get Diagrams from the repository using and array of diagram types.
   * If arrstrDiagType is null or empty then all diagrams are returned.
 * @throws ReposServiceException
     */
   public Vector getDiagrams( String[] arrstrDiagType)
   throws ReposServiceException {
     DataElementList   lisDiags = new DataElementList();
      Vector vecDiags = new Vector();

      MetaDataElement mdeDiag = getMetaDataElement("DIAGRAM");
      int i;
      // Check that we have an array of names else load all diagrams
      if( ( null != arrstrDiagType)&&
          ( arrstrDiagType.length != 0)){
         //Iterate through the arry of names looking for diagrams
         StringBuffer  strWhere = new StringBuffer ( "where DIAGRAM_TYPE in (");
         Vector vecBinds = new Vector();
         for ( i = 0; i < arrstrDiagType.length; i++) {
         if ( i > 0){
                 strWhere.append(  ", ");
              }
           strWhere.append ( '?');
           vecBinds.addElement(arrstrDiagType[i]);
         }
         // Add the end paranthesis
         strWhere.append ( ')');

         lisDiags = mdeDiag.getInstances(strWhere.toString(), vecBinds);
      } else {
          lisDiags = mdeDiag.getInstances();
      }

      // Convert the results into Repository Diagrams
      for ( i = 0; i < lisDiags.size(); i++){
        // Every result gets a new wrapper. If the session already holds that IRID, the returned
        // wrapper is not the one kept in the session.
        RepositoryDiagram repDiag = new RepositoryDiagram(lisDiags.elementAt(i));
        addDiagramToSession(repDiag);
        vecDiags.addElement(repDiag);
      }
     return(vecDiags);
    }

    /**
    * This method updates a diagram in the repository.
 * @throws ReposServiceException
    */
    public void saveDiagram(RepositoryDiagram repDiag, DataElementDescriptorList lisElements)
    throws ReposServiceException {
      try{
        repDiag.save(this, lisElements);
      } catch (DataServiceException sDSE){
        throw new ReposServiceException(this, IReposException.FAILED_TO_UPDATE_ELEMENT, null, sDSE);
      }
    }

	/**
	* Lock every diagram loaded in the session that exists in the repository.
	*/
	private int maintainDiagramLocks()
	throws ReposServiceException, DanglingReferenceException,
				AccessControlSelectException,
				DataElementDeletedException, DataElementConsolidateException {
		// The overall success status to return.
		int nOverallStatus = 0;
		Vector vecDiagrams = getLoadedDiagrams();
		if (vecDiagrams == null){
			return nOverallStatus;
		}
		// Loop through all diagrammes that have been loaded.
		for (int nCount = 0; nCount < vecDiagrams.size(); nCount++){
      int nStatus = 0;
      RepositoryDiagram diagram = (RepositoryDiagram)vecDiagrams.elementAt(nCount);
			// Lock the diagrams that exist in the repository.
			if (diagram.isCreated()){
			 nStatus = diagram.lock();
		}
			// The last non zero status is returned as the overall status.
			if (nStatus != 0){
      	nOverallStatus = nStatus;
      }
    }
		return nOverallStatus;
	}

	/**
	 * Get the UUID or the international unique ID that identifies
	 * this repository uniquely.
 	 * @throws ReposServiceException
	 */
	 public String getUID() throws ReposServiceException {
		 RepositoryCursor cur = new RepositoryCursor(this);
		 cur.doQuery("select value from rm$info where name = 'UUID'");
		String strUID = null;
		// All matching rows are read, and the value of the last one is returned. No row gives
		// null.
		while (cur.fetch()){
		   strUID = cur.getQueryString("value");
		}
		cur.close();
		return strUID;
	}


	/**
	 * Returns the state of the RepositoryConnection as an integer.
	 * </p>
	 *
	 */
	public int getState()
	{
		return m_nState;
	}



	/**
	 * Check whether the RepositoryConnection uses Oracle object extensions.
	 * </p>
	 *
	 */
	public boolean usingOracleExtensions()
	{
		return( (getState() &  REPOSITORY_CONNECTION_STATE_WITH_OBJECTS) != 0);
	}



	/**
	 * Set the default max row prefetch used during queries.
	 * </p>
	 * @param nMaxSize The max size of the rows to be prefetch.
	 */
	public void setDefaultRowPrefetch( int nMaxSize)
	 throws ReposServiceException{
		// The prefetch reaches the driver only for an OracleConnection. The value is recorded in
		// every case, including when there is no connection.
		if( m_sqlConnection instanceof OracleConnection){
			try {
				((OracleConnection)m_sqlConnection).setDefaultRowPrefetch(nMaxSize);
			} catch (SQLException e){
				throw new ReposServiceException(this,e);
			}
		}
		m_nDefaultPrefetch = nMaxSize;
	}
  /**
  * Returns the default prefetch setting for this RepositoryConnection.
  */

	public int getDefaultRowPrefetch()
  {
  	return m_nDefaultPrefetch ;
  }



	/**
	 * Set a mode on the connection with special
	 * properties such as working with versioned elemets.
 	 * </p>
	 *
	 *
	 */
	public void setMode( int nMode)
	{
		// Modes accumulate by OR; use clearMode to remove one. For example, setMode(0x1) followed
		// by setMode(0x4) gives 0x5.
		m_nMode |= nMode;
	}

	/**
	 * Get the connection mode.
 	 * </p>
	 *
	 */
	public int getMode()
	{
		return m_nMode;
	}

	/**
	 * Clear a particular mode setting.
 	 * </p>
	 *
	 */
	public void clearMode( int nMode)
	{
		// Switch the not of the mode
		int nModeNOT =  (~nMode);
		// Clears only the given bits: mode 0x5 with clearMode(0x4) leaves 0x1.
		m_nMode &= nModeNOT;
	}

	/**
	 * Is the current mode active.
 	 * </p>
	 *
	 */
	public boolean isInMode( int nMode)
	{
// Every requested bit must be set. With mode 0x1, isInMode(0x3) is false, and isInMode(0) is
// always true.
return( ((m_nMode) & nMode) == nMode);
	}

 /**
  * Returns the access rights of the current user on the specified DataElement. The DataElement can be
  * either a container of another DataElement. The access rights are retrieved for the current logged on
  * user.
  */
  public AccessRights queryAccessRights(DataElement de) throws ReposServiceException {
   return queryAccessRights(de, getConnectDetails().getUserName());

  }

 /**
  * Returns the access rights of a named user on the specified DataElement. The DataElement can be
  * either a container of another DataElement. The access rights are retrieved the specified user.
   * @throws ReposServiceException
  */
  public AccessRights queryAccessRights(DataElement de, String strGrantee) throws ReposServiceException {

   MetaDataElement mde = de.getMetaDataElement();
   GID containerIRID;

   // A container element is checked on its own IRID. Any other element is checked on its
   // container's IRID.
   if (mde.isTypeOrSuperType("CONTAINER_ELEMENT")){
    containerIRID = de.getId().getIRID();
   } else {
    containerIRID = de.getContainer(this, true).getIRID();
   }
   return new AccessRights(this, containerIRID,  strGrantee);

  }

 /**
  * Returns the access rights of the current user on the specified IRID. The access rights are
  * retrieved for the current logged on user.
 * @throws ReposServiceException
  */
  public AccessRights queryAccessRights(GID containerIRID) throws ReposServiceException{
   return queryAccessRights(containerIRID, getConnectDetails().getUserName());
 }

 /**
  * Returns the access rights of a named user on the specified IRID.
  */
  public AccessRights queryAccessRights(GID containerIRID, String strGrantee) throws ReposServiceException{
   return new AccessRights(this, containerIRID, strGrantee);
 }

  /**
	 * This method returns the name of the owning user of the repository.
 	 * @throws ReposServiceException
	 */
	 public String getOwningUserName() throws ReposServiceException{
	 	return getConnectDetails().getOwningUserName(this);
	}

	/**
     * Get the RID from the fully qualified path string.
     * @param strFullPath    A fully qualified path name.
     * @param chSeparator    The seperator held in the path name.
 	 * @throws ReposServiceException
     */
    public RID getRIDFromFullPath( String strFullPath,
                              		char chSeparator)
	throws ReposServiceException {
        // Zero GIDs are placeholders that type the output binds. The values actually returned are
        // read back after the dispatch.
        GID gidIRID = (GID)GID.referenceGIDZero();
        GID gidIVID = (GID)GID.referenceGIDZero();
      	RepositoryCursor repCur = new RepositoryCursor(this);
        String stmt = null;
        //Construct the statement differently depending on whether a separator has been supplied
        if (chSeparator == (char) 0)
          stmt = "begin jr_name.get_rid_vid(?, ?, ?); end;";
        else stmt = "begin jr_name.get_rid_vid(?, ?, ?, ?); end;";

       //Bind the variables and execute the dispatch statement
        repCur.addInputBind((Integer)new Integer(1), (String)strFullPath);
        repCur.addOutputBind((Integer)new Integer(2), (GID)gidIRID);
        repCur.addOutputBind((Integer)new Integer(3), (GID)gidIVID);

        if (chSeparator != (char)0){
          repCur.addInputBind((Integer)new Integer(4), (String)("" + chSeparator));
        }
        repCur.doDispatch(stmt);

        gidIRID = (GID)repCur.getOutputBind((Integer) new Integer(2));
        gidIVID = (GID)repCur.getOutputBind((Integer) new Integer(3));

        RID rid = new RID(gidIRID, gidIVID);
        repCur.close();
        return rid;
    }




  public interface ConnectionMode {
      /**
      * Mode for working with versioned elements.
      */
    public static final int VERSIONED_ELEMENTS =  1;

    /**
     * Instructs the DataElementManager to not instantiate DataElement
     * objects if the DataElement is not already present in session.
     */
    public static final int LOAD_ELEMENTS_AS_HANDLES = 0x2;

    /**
     * Connection mode
     */
    public final static int AUTOCHECKOUT = 0x4;

    /**
     * Connection mode without access rights checks.
     */
    public final static int NO_ACCESS_RIGHTS_CHECK = 0x8;


	/**
     * Connection mode for mangling the names of created elements.
     */
    public static final int CREATED_ELEMENT_NAME_MANGLE =  0x10;


    /**
     * Connection mode for object version extensions.
     */
    public final static int OBJECT_VERSION_EXTENSIONS = 0x20;

  } //


  /**
   * Interface defining the states of a repository connection.
   */
  public  interface ConnectionState {
    /**
     * The RepositoryConnection contains a connection, active application system and selected
     * active work area.
     */
    public static final int FULL_CONNECTION = 0;

    /**
     * The RepositoryConnection contains a connection but no
     * selected active work area.
     */
    public static final int CONNECTION_WITHOUT_WORKING_AREA = 1;


    /**
     * The RepositoryConnection contains a connection, selected active work area but no
     * active application system has been selected.
     */
    public static final int CONNECTION_WITHOUT_APP_SYS = 2;


    /**
     * The RepositoryConnection contains no state information.
     */
    public static final int NO_CONNECTION = 3;


    /**
     * The RepositoryConnection is an original connection which has never
     * had its connect details re-specified after being null.
     */
    public static final int ORIGINAL_CONNECTION = 4;
	} // end of interface ConnectionState {}

  /**
   * Interface describing the types of meta data loading available for the repository.
   */
  public  interface MetaDataLoad {

    /**
     * The Property Level meta data load mode. Here the properties of a meta data element
     * are only loaded when a meta data elements getProperty() is called.
     */
    public static final int PROPERTY_LEVEL = 1;  // Property Meta Data loaded when reqd.
     /**
     * The Element Level meta data load mode. Here the properties (PRB style) of a meta data element
     * are only loaded as part of the call to load for that element.
     */
    public static final int ELEMENT_LEVEL = 2;  // Load Meta Data elements only.

	} // end of interface MetaDataLoad {}

  /**
   * Interface describing the types of validation that can be performed
   * on data elements during an activity.
   */
  public  interface ValidationScope {
    /**
     * Perform element property validation (all types) and
     * containment checks.
     */
    public static final int VALIDATE_CONTAINERSHIP =              0x1;

    /**
     * Validate no sys reserved properties.
     */
    public static final int VALIDATE_PROPERTY_NAMES =            0x2;

    /**
     * Validate no type violations.
     */
    public static final int VALIDATE_PROPERTY_TYPES =            0x4;

    /**
     * Validate property values
     */
    public static final int VALIDATE_PROPERTY_VALUES =            0x10;

    // Masks.

    public static final int VALIDATE_NONE =                    0x00;

    /**
     * As an int this is -1, the same bit pattern as the default of m_nValidationPolicy. Bit 0x8
     * has no named scope.
     */
    public static final int VALIDATE_ALL =                     0xFFFFFFFF;
  }  // end of ValidationScope


	   // Apply server side tracing when the configured log provider asks for it.

         private void checkServerSideDiagnostics() throws ReposServiceException {
         	CWLogProvider provider = CWLog.getLogProvider();
  				// Server tracing follows the log settings only when the provider is a CWLogRSJ.
  				// Other providers leave the server trace unchanged.
  				if((Object) provider instanceof CWLogRSJ){
				  	setServerRmTrace	(((CWLogRSJ) (Object) provider).serverSQLShouldBeTraced());
				  }
         }


	/**
	 * The listener callback cannot throw, so a failure to change server tracing is dropped.
	 */
	public void onCWLogSettingsChange() {
		try {
	      checkServerSideDiagnostics();
		} catch (ReposServiceException e){}
	}





 public final static void setDefaultDiagnosticsOn(){
 }

/**
 * Force the GenESIS server to add the element to the private configuration
 * of the active work area if the element version does not exist yet.
 *
 * @throws ReposServiceException if no work area is active.
 *
 */
public void addElementToWorkareasPrivateConfiguration(DataElement de)
 throws ReposServiceException {
    // Declarations for dispatch statement
    String  strDeclare;
    Hashtable hashIn = null;
		RepositoryCursor cur = new RepositoryCursor(this);
    GID gidWA = null;

    // Both the active work area and its id are checked, because an IdentifiedItem created by name
    // lookup can hold a null id.
    if ((getActiveWorkArea() != null) && (getActiveWorkArea().getId() != null)){
      gidWA = getActiveWorkArea().getId().getIRID();
    }

    // The block needs a work area IRID. Without an active work area that carries an id,
    // RSJ_OPERATION_NEEDS_WORKAREA_SET is thrown and nothing is dispatched.
    if ((gidWA != null) && (gidWA != GID.referenceGIDNull()))
    {
      strDeclare =   "cgf_irid NUMBER(38); "        +
                     "cgf_ivid NUMBER(38);"         +
                     "element_exists NUMBER(1);";

      // A single server round trip. If an object version with the element's IVID already exists,
      // the block does nothing. Only on no_data_found does it look up the work area's private
      // configuration and add the element's IRID and IVID to it.
      StringBuffer strSQL = new StringBuffer("begin select 1 into element_exists ");
      strSQL.append("from sdd_object_versions where ivid = ?; ");
      strSQL.append("exception when no_data_found then ");
      strSQL.append("select PRIVATE_CFG_IRID, PRIVATE_CFG_IVID ");
    strSQL.append("into cgf_irid, cgf_ivid from sdd_workareas where IRID = ?; ");
    strSQL.append("jr_configuration_def.add_member(cgf_irid, cgf_ivid, ?, ?); end; /*RSJOL*/");

    hashIn = new Hashtable(4);

    // The bind numbers follow the order of the "?" marks in the block: 1 is the IVID probe, 2 is
    // the work area IRID, 3 and 4 are the element IRID and IVID for add_member. Reordering the SQL
    // text requires renumbering these.
    hashIn.put(new Integer(1), de.getId().getIVID());
    hashIn.put(new Integer(2), gidWA);
    hashIn.put(new Integer(3), de.getId().getIRID());
    hashIn.put(new Integer(4), de.getId().getIVID());
    cur.doDispatch(strDeclare, strSQL.toString(), hashIn, null, false);
		cur.close();
    }else {
      throw new ReposServiceException(this,IReposException.RSJ_OPERATION_NEEDS_WORKAREA_SET);
    }
}


  // Query the logical type id of the object version identified by the RID.

  public  GID queryPACTypeId(RID ridId) throws ReposServiceException {
    GID gid;

    RepositoryQueryObject cur = new RepositoryQueryObject(this);
    gid = null;
    Vector vecBinds = new Vector();
    // bindRID returns the where-clause text and appends the matching bind values to vecBinds.
    String strWhere = cur.bindRID(null, ridId, vecBinds);

    
    StringBuffer strQuery = new StringBuffer("select LOGICAL_TYPE_ID from sdd_object_versions where ");
    strQuery.append(strWhere);
     cur.doQuery(strQuery.toString(),vecBinds);
     if( cur.fetch()){
       gid = cur.getQueryGID(1);
    }
    cur.close();
    return(gid);
  }

  public MetaDataElement queryPACType( RID ridId)  throws ReposServiceException {
    GID gidType = queryPACTypeId(ridId);
    // An object version with no type row yields null rather than an exception.
    if( null == gidType){
      return(null);
    }

   //Retrieve the meta type.
   return(getMetaDataElement(gidType));
  }

  /**
  *@return Whether the connection supports public synonym access.
  **/
	public boolean isPublicSynonymAccess()
	{
	    // Loading failures are swallowed here, so the flag falls back to the default or to
	    // whatever an earlier load set.
	    try{
	      loadServerDeliverableVersions();
	    }catch (ReposServiceException e){
	           //Version information is not available; use the current flag.
	    }
	    return m_bPublicSynonymAccess;
	}

   /**
    * Check whether the repository supports Core capabilities in addition
    * to Designer like capabilities.
   **/
	public boolean isCoreSupported() {
	    try{
	      loadServerDeliverableVersions();
	    }catch (ReposServiceException e){
	         //Version information is not available; use the current flag.
	    }

	    return m_bSupportsCore;
	}

   /**
    * Check whether the repository supports versioning.
   **/
	public boolean isVersioningSupported() {
	    try{
	      loadServerDeliverableVersions();
	    }catch (ReposServiceException e){
	           //Version information is not available; use the current flag.
	    }
	    return m_bSupportsVersioning;
	}

   /**
   * Get the value for a 'name' from the rm$info schema for the repository.
   **/
	public String getValueFromRMInfo(String strName)
			throws ReposServiceException {
		String strValue = null;
		RepositoryCursor cur = new RepositoryCursor(this);
		// The name is bound before the query is issued. Only the first row's value is used.
		cur.addBind(strName);
		cur.doQuery("select value from rm$info where name = ?");
		if(cur.fetch()){
			strValue = cur.getQueryString(1);
		}
		cur.close();

		return strValue;
	}

   /**
   * Get the UUID for the current repository.
   **/
	public String getRepositoryUUID() throws ReposServiceException {
	    // The UUID is cached on the connect details. A null result is not cached, so the next call
	    // queries again.
	    String strUUID = getConnectDetails().getRepositoryUUID();
	    if ( strUUID == null ){
	      strUUID = getValueFromRMInfo("UUID");
	      getConnectDetails().setRepositoryUUID(strUUID);
	    }
		return strUUID;
	}

   /**
   * Get the notifier for the current repository.
   **/
	public String getRepositoryBroadcastNotifier() throws ReposServiceException {
	    String strNotifier = getConnectDetails().getRepositoryBroadcastNotifier();
	    // Cached on the connect details in the same way as the UUID; a null notifier is fetched
	    // again on each call.
	    if ( strNotifier == null ){
	      strNotifier = getValueFromRMInfo("NOTIFIER");
	      getConnectDetails().setRepositoryBroadcastNotifier(strNotifier);
	    }
		return strNotifier;
	}

  /** Default product to be used to load meta data where
   * and where some meta data is not found.
   **/
	public void setDefaultProductforLoadingMetaData(String strProduct)
	{
		getMetaDataService().setDefaultProductforLoadingMetaData(strProduct);
	}


  /**
  * Sets the list of compatible versions.
  **/
	public void setCompatibleVersionNumbers(String[] strCompatibleVersionNumber)
	{
		m_compatibleVersionNumber = strCompatibleVersionNumber;
	}
	 public void setCompatibleVersionNumbers(String strCompatibleVersionNumbers)
	 {
	 	if( strCompatibleVersionNumbers != null )
	 	{
  		Vector v = new Vector();
	    // Both spaces and commas separate entries. "6.5, 9.0" yields {"6.5", "9.0"}, and repeated
	    // separators yield no empty tokens. A blank string gives a zero-length array, which is
	    // still non-null, so the compatibility check runs with no entries. A null argument leaves
	    // the previous list unchanged.
	    StringTokenizer st = new StringTokenizer( strCompatibleVersionNumbers, " ," );
	    while( st.hasMoreElements() )
	     {
	   	   String vn = (String)st.nextToken();
	   	   v.addElement( vn );
	     }
	     String[] varr = new String[ v.size() ];
	     v.copyInto( varr );
	     setCompatibleVersionNumbers(  varr);
	 	}
	 	//Else do nothing.
	 }

  /**
  * Get the list of compatible version numbers.
  **/
	public String[] getCompatibleVersionNumbers()
	{
	return m_compatibleVersionNumber;
	}



    /**
     * Change the Constraints mode for the server.
    * @param deferred if true the constraints are checked at commit. if false then
     * they are checked on each DML statement.
     */
    public void setDeferredConstraints(boolean deferred) throws ReposServiceException{
          RepositoryCursor cur = new RepositoryCursor(this);
          String sql ="";
          if (deferred){
            sql = "jr_context.set_constraints(jr_context.CONSTRAINTS_DEFERRED);";
          }else {
            sql = "jr_context.set_constraints(jr_context.CONSTRAINTS_IMMEDIATE);";
          }
          cur.doDispatch(sql);
    }
    
    
    /*Errors collected by the transaction service.*/
    public ReposServiceException getErrors(){
    	
    	return getTransactionService().getErrors(null, null, null);
    	
    }
}    // end of class RepositoryConnection{}
