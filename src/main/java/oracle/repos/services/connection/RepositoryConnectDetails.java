package oracle.repos.services.connection;

import oracle.repos.helpers.environment.OSEnv;
import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;
import oracle.repos.tools.cws.helpers.CWSystem;
import oracle.repos.tools.cws.persist.settings.CWSettings;

/**
 * Splits a user/password@database logon into its parts and chooses the JDBC mode. OCI is the
 * default; thin is used when the database part is an address or a resolvable alias.
 */
public class RepositoryConnectDetails
{
    /*
    These are the connection info pieces
    */
    private String m_strUserName = null;
    private String m_strPassword = null;
    private String m_strHost = null;
    private String m_strTNSAlias = null;
    private String m_strOwnerUserName = null;
    private boolean m_bDbaUser = false;

    /**
     * The prefixes become "jdbc:oracle:oci8:" and "jdbc:oracle:thin:". The host, and in port/SID
     * mode the port and SID, follow after "@".
     */
    private static String THICK_CLIENT = "jdbc:oracle:" + "oci8" + ":";
    private static String THIN_CLIENT = "jdbc:oracle:" + "thin" + ":";
    
    private String m_strJdbcURL =  THICK_CLIENT;

    /*
    If connecting via TCP without a TNS alias, maintain the following info
    which is from the connect string: hostname:port:sid
    */
    private static final int CONN_THICK_OCI8=0;
    /**
     * The mode decides getConnectStringWithJDBCURL: thick gives null, port/SID gives
     * prefix@host:port:sid, and TNS address gives prefix@host.
     */
    private static final int CONN_THIN_PORT_SID=1;
    private static final int CONN_THIN_TNS_ADDR=2;
    private int m_nConnMode = CONN_THICK_OCI8;
    private String m_strPortSid = null;

    /*
    OP$ login check
    */
    private boolean m_bOPSLogin = false;

    /**
     * The universally unique ID of the repository being connected to.
     * Through the normal connect, this cannot be set and will always be null.
     * It will only be set if using Explorer's private broadcast connect.
     */
    private String m_strUUID = null;

    /**
     * The repository broadcast notifier being used on the connection being used.
     * Through the normal connect, this cannot be set and will always be null.
     * It will only be set if using Explorer's private broadcast connect.
     */
    private String m_strRepositoryBroadcastNotifier = null;
    
	/*
	**Used by the (database) Repository class to determine if the connection is allowed to be made using either
    **the OCI or the Thin JDBC driver
    */
    private boolean m_bRequireThinJbdc = false;
    
    /** 
     * Create a repository connect details object.
     * Use this class to manage the connection information for repository connections.
     * The combined logon string has the format:
     * <CODE>[username[/password]][@database_specifier]</CODE>
     * Where username can be anything x/y@z, or /@z for OPS$ logons.
     * Username/password can be /@z or @z or @x@z or x@z or x/y@z
     * At least one @ must be supplied for the database_specifier to be chosen
     * 
     * @param  strUserName user name
     * @param  strPassword password
     * @param  strHost     net 8 connect string
     */
    public RepositoryConnectDetails(String strUserName, String strPassword, String strHost)
    {
        // Must run before parseConnect, which reads this flag to decide whether to resolve a TNS
        // alias into an address.
        SetRequireThinJdbc();
        parseConnect(strUserName, strPassword, strHost);
    }
    
    private void SetRequireThinJdbc()
    {
        m_bRequireThinJbdc = true;
    }
    /**
     * Connect as PortNum:SID
     * The connection will then be to TCP/IP using the jdbc_thin client.
     * You must call this version if you wish to not use SQL*Net
     * @param portNumber Port number
     * @param sid        System ID
     */
    public void setThinClient(String portNumber, String sid)
    {
        // m_strHost is never null after construction; it is only empty when no database part was
        // given.
        if(m_strHost.equals("") )
        {
            throw new IllegalStateException( "Host name not set" );
        }

        if( null == portNumber || null == sid)
        {
            throw new IllegalArgumentException( "null parameter(s)" );
        }

        // Example: host "dbhost", port "1521" and SID "orcl" give the URL
        // "jdbc:oracle:thin:@dbhost:1521:orcl".
        m_strPortSid = ":" + portNumber + ":" + sid;
        m_strJdbcURL = THIN_CLIENT;
        m_nConnMode = CONN_THIN_PORT_SID;
    }

    private void setThinClient()
    {
        m_strJdbcURL = THIN_CLIENT;
        m_nConnMode = CONN_THIN_TNS_ADDR;
    }

    /**
     * Get the user name
     * @return an Oracle compatible user name
     */
    public String getUserName( )
    {
        return( m_strUserName );
    }

    /**
     * Get the user password
     * @return The password
     */
    public String getPassword( )
    {
        return( m_strPassword );
    }

    public String getTNSAlias()
    {
    	return( m_strTNSAlias );
    }

    /** Return the host name
     *  @return the host name
     */
     
    public String getHostName()
    {
        return (m_strHost);
    }

    /**
     * Get the net8 connect string
     * @return The connect string in Oracle format.
     * This will be an empty string if one was not set up
     * (e.g. left to DBMS_PIPE name service lookup).
     */
    public String getConnectString( )
    {
        // An empty password or host is left out, so user "u" with host "db" gives "u@db". OP$
        // logons start with "/". After alias resolution the host is the resolved address, not the
        // alias.
        StringBuffer s = new StringBuffer( m_strUserName );
        if(m_strPassword.length() != 0)
        {
            s.append("/" + m_strPassword);
        }
        if(m_strHost.length() != 0)
        {
            s.append("@" + m_strHost);
        }
        return s.toString( );
    }

    /**
     * Return the JDBC URL for the connect string
     * @return the jdbc URL, or null when not using the thin client
     */
    /*package*/ String getConnectStringWithJDBCURL(  )
    {
	    // Only the two thin modes build a URL. setJdbcURL changes the prefix but not the mode.
	    if( m_nConnMode == CONN_THIN_PORT_SID )
	    {
            return(
            	m_strJdbcURL +
                "@" +
                m_strHost +
                m_strPortSid );
        }
        else if( m_nConnMode == CONN_THIN_TNS_ADDR )
        {
        	return(
        		m_strJdbcURL + 
        		"@" + 
        		m_strHost );
        }
        else
        {
        	return( null );
        }
    }

    /** 
     * Return the connect information as a string.
     * @return connect details
     */
    public String toString()
    {
        String str = "User: " + getUserName( ) + " Connect: " +
            getHostName();
        String str2 = null;

        if(  isOPSLogin() )
        {
            str2 = "OP$ Logon : ";
        }

        if( str2 == null )
            return( str );

        return ( str2 + str );
    }

    /**
     * Return a boolean indicating whether or not the connection is OP$ login
     */
    public boolean isOPSLogin()
    {
        return( m_bOPSLogin );
    }

    /**
     * Set the boolean indicating whether or not the connection is OP$ login
     */
    public void setOPSLogin(boolean bSet)
    {
        m_bOPSLogin = bSet;
    }

    /**
     * Break down the Net8 logon string
     * The function also sets the member bool m_bOPSLogin.
     * @param  strUser user name
     * @param  strPass password
     * @param  strNet8 connect string
     */
    private void parseConnect( String strUser, String strPass, String strNet8)
    {
        // Joins the three parts into one logon string and splits it again, so a '/' or '@' inside
        // any part moves the split. This may also switch to thin mode.
        String strpUser = new String("");
        String strpPass = new String("");
        String strpNet8 = new String("");
        String strLogon;

        /** build the combined logon string */

        if (strUser != null)
        {
            strLogon = new String(strUser);
        }
        else
        {
            strLogon = new String("");
        }
        // An empty or null part adds no separator.
        if ((strPass != null) &&
           (strPass.length() != 0))
        {
            strLogon += ("/" + strPass);
        }
        if ((strNet8 != null) &&
           (strNet8.length() != 0))
        {
            strLogon += ("@" + strNet8);
        }


        // The first '/' ends the user name, and the first '@' after it ends the password.
        // "u/p@ss@h" gives password "p" and database "ss@h". An '@' before the first '/' stays in
        // the user name.
        int slash = strLogon.indexOf('/');
        int at = -1;
        if (slash != -1)
            at = (strLogon.substring(slash)).indexOf('@');
        else
            at = strLogon.indexOf('@');

        if ((at != -1) &&
            (slash != -1))
        {
            // at was found in the substring that starts at the slash, so adding slash turns it
            // into an index into strLogon. For "u/p@h", slash is 1 and the substring "/p@h" gives
            // 2, so at is 3.
            at += slash;
        }

        // Exactly "/" or a leading "/@" means an OP$ logon: the user becomes "/" and the password
        // is empty. parseConnect only sets this flag and never clears it.
        if ((strLogon.equals("/")) ||
             strLogon.startsWith("/@"))
        {
            m_bOPSLogin = true;
        }

        /** extract userid from strLogon */
        if (!m_bOPSLogin)
        {
            if (slash == -1)
            {
                if (at == -1)
                {
                    strpUser = new String(strLogon);
                }
                else
                {
                    strpUser = new String(strLogon.substring(0,at));
                }
            }
            else
            {
                strpUser = new String(strLogon.substring(0, slash));
            }
        }
        else
        {
            strpUser = new String("/");
        }

        /** extract passwd from strLogon */
        if (!m_bOPSLogin)
        {
            if (slash == -1)
            {
                strpPass = new String("");
            }
            else
            {
                if (at == -1)
                    strpPass =
                        new String(strLogon.substring(slash+1));
                else
                    strpPass =
                        new String(strLogon.substring(slash+1, at));
            }
        }
        else
        {
            strpPass = new String("");
        }

        /** extract net8 from strLogon */
        if (at == -1)
        {
            strpNet8 = new String("");
        }
        else
        {
            // Only the database part is trimmed; user and password keep their spaces.
            strpNet8 = new String(strLogon.substring(at+1).trim());
        }
        
        /*
        **  If the selected driver is thin and and TNS address or port * sid are not specified then
        **  check if the TNS is a thick client specific TNS name and use Registry/Env var setting if available 
        */
        if( strpNet8 != null)
        {
        	// A leading "(" is taken as a full address descriptor. This sets thin mode and leaves
        	// the TNS alias null.
        	if( strpNet8.startsWith("(") ) 
        	{
        		setThinClient();
        	}
        	else
        	{
        		// The alias is recorded as given, even if empty, before any resolution.
        		// getTNSAlias therefore still returns it after the host is replaced by an address.
        		m_strTNSAlias = strpNet8;
        		if( m_bRequireThinJbdc )
        		{
        			String alias = strpNet8;
        			// OS code 0: look up the default alias in the registry
        			if( strpNet8.equals("") && 0 == CWSystem.getOS() )
        			{
	        		    CWSettings cwset = new CWSettings();
		                // Dots in the registry home become backslashes, so "a.b" becomes "a\b".
		                String regHome = cwset.getRegistryHome().replace( '.', '\\' );
		                alias = OSEnv.evaluateRegistryValue( regHome, "LOCAL" );
        			}
        			
	                // If no alias or no address is found, the mode stays thick and the host stays
	                // the alias.
	                if( alias != null )
	                {
	                	String strAddress = OSEnv.TnsAliasToAddress( alias );
	                	if( strAddress != null )
	                	{
       		 				setThinClient();
			                strpNet8 = strAddress;
	                	}
	                }
        		}
        	}
        }

        m_strUserName = strpUser;
        m_strPassword = strpPass;
        m_strHost = strpNet8;
    }

    public String getJdbcURL()
    {
    	return m_strJdbcURL;
    }

    public void setJdbcURL( String strJdbcURL )
    {
        m_strJdbcURL = strJdbcURL;
    }

    /**
     * Get the owner user name
     * @parm must be passed in a valid connection
     * @return an Oracle compatible user name
     */
    public String getOwningUserName( RepositoryConnection repConn )
                                           throws ReposServiceException
    {
        RepositoryCursor cur = new RepositoryCursor( repConn );
        String strSQL = null;

        try
        {
        // The owner is looked up once and cached. A null result is not cached, so the next call
        // queries again.
        if( m_strOwnerUserName == null )
        {
            // Hit the database to get it
            if (repConn.isPre6_5Repository())
            {
                strSQL = "select USR_ORACLE_USERNAME from SDW_USERS where USR_SDD_OWNER = 'Y'";

                cur.doQuery( strSQL );
                if( cur.fetch() )
                {
                    m_strOwnerUserName = cur.getQueryString( 1 );
                }
                else
                {
                    // If for some reason this record didn't exist, which
                    // would be really bad, default the owner to the current
                    // user
                    m_strOwnerUserName = getUserName();
                }
            }
            else
            {
                strSQL = "? := jr_sys_privs.GET_REPOS_OWNER();";

                // The single "?" is output bind 1, and the function result is read back from it
                // below.
                cur.addOutputBind( new Integer( 1 ), m_strOwnerUserName );
                cur.doDispatch( strSQL );

                m_strOwnerUserName = (String) cur.getOutputBind( new Integer( 1 ) );
            }

        }
        }
        finally
        {
            cur.close();
        }
        return( m_strOwnerUserName );
    }

    void checkValidUser( RepositoryConnection repConn) throws ReposServiceException
    {
	  	RepositoryCursor cur = new RepositoryCursor( repConn );
        String strSQL = null;
        String strUserType=null;

   
        // Only rows for the session user with a null USR_STATUS count.
        strSQL = "select USR_TYPE, USR_ORACLE_USERNAME from SDW_USERS where USR_STATUS is null and USR_ORACLE_USERNAME = USER";

        try
        {

        cur.doQuery( strSQL );
        if( cur.fetch() )
        {
        	strUserType = cur.getQueryString( 1 );
        	if( strUserType.equals( "M" ) )
        	{
        		m_bDbaUser = true;
        	}
        	else
        	{
        		m_bDbaUser = false;
        	}
        }
        else
        {
        	// If for some reason this record didn't exist, which
        	// would be really bad
        	throw new ReposServiceException(
            this, IReposException.RSJ_INVALID_USERNAME, null);
		}
        
        // A second matching row is also rejected, so exactly one row must match.
        if( cur.fetch() )
        {
			throw new ReposServiceException(
            this, IReposException.RSJ_INVALID_USERNAME, null);
        }
        
        }
        finally
        {
            cur.close();
        }
    }

    /**
     * The universally unique identification for the repository being connected to
     * This Value is present only if use explorer private broadcast repository connection.
     * Uniquely identify the repository in a global environment, but doesn't map to any core object.
     *
     * @return String the UUID or null when it's not a explorer private broadcast connection
     */
    String getRepositoryUUID()
    {
        return m_strUUID;
    }

    /**
     * The universally unique identification for the repository being connected to
     * Uniquely identify the repository in a global environment, but doesn't map to any core object.
     * <p>It's a over-the-world-unique human-readable string of any characters or digits</p>
     *
     * @param strUUID - an unique string to identify the repository
     */
    void setRepositoryUUID(String strUUID)
    {
        m_strUUID = strUUID;
    }

    /**
     * The repository broadcast notifier for the repository being connected to
     * This Value is present only if use explorer private broadcast repository connection.
     *
     * @return String the notifier or null when it's not a explorer private broadcast connection
     */
    String getRepositoryBroadcastNotifier()
    {
        return m_strRepositoryBroadcastNotifier;
    }

    /**
     * This method is for setting the repository broadcast notifier to the RepositoryConnectDetails object.
     *
     * @param strRepositoryBroadcastNotifier - the repository broadcast notifier
     */
    void setRepositoryBroadcastNotifier(String strRepositoryBroadcastNotifier)
    {
        m_strRepositoryBroadcastNotifier = strRepositoryBroadcastNotifier;
    }
}
