package oracle.repos.services.ui;

import java.awt.Frame;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.ConnectionValidationException;
import oracle.repos.services.connection.RepositoryConnectDetails;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryConnection.ConnectionState;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWButtonBar;

/** class encapsulates repository connection details for <b>CASE</b>.

 */
public class CASEConnection extends RepositoryConnection implements Cloneable
{
    /** constants indicating which containers will be considered when casting up
     *  a container selector for the user to choose from
     */
    public interface ContainerFamily
    {
        /** use <code>ApplicationSystem</code>s only */
        public static final int USE_APP_SYS               = 1;
        /** use <code>Folder</code>s only */
        public static final int USE_FOLDER                = 2;
        /** use <code>Package</code>s only */
        public static final int USE_PACKAGE               = 4;
        /** use all containers */
        public static final int USE_ALL_CONTAINERS =
            USE_APP_SYS | USE_FOLDER | USE_PACKAGE;
    }

    private static String CASECONNECTION_RESOURCES = "oracle.repos.services.ui";
    /**
     * Settings contexts for the saved values: user name and host under the database key, and the
     * workarea and container names each in a "Name" leaf under their own key.
     */
    private static String REGKEY_DBCONNECTION = "jol61.Database Connection";
    private static String REGKEY_WACONNECTION = "jol61.WorkArea Connection";
    private static String REGKEY_CONTAINER = "jol61.Container";

    /* Tracks when we need to set a value back to the registry. I.E. when the
       user overrides the value. */
    private boolean bIsUserDBConnect;
    /**
     * Set only when the workarea came from the workarea dialog; only then is its name written back
     * to the settings.
     */
    private boolean bIsUserWAConnect;
    /**
     * Set by changeContainer before its dialog, so the chosen container name is written back.
     */
    private boolean bIsUserContainer;

    /**
     * Stored by the constructors unless the connect mode is 3; clone does not copy it.
     */
    private Frame		m_frame;

    /**
     * Builds an object with no connection, workarea or frame; clone fills it in field by field.
     */
    private CASEConnection() throws ReposServiceException
    {

    }

    /**
     * Constructs a connection object. A ConnectDialog filled with the stored
     * Registry settings is displayed to allow a connection to be established,
     * then the workarea and container dialogs are shown.
     *
     * @param frame   the parent frame
      *
     * @exception ReposServiceException Thrown as a result of problems with
     *		the connection to the Repository
     */
    public CASEConnection( Frame frame )
        throws ReposServiceException
    {
        // An empty user name makes performConnect show the connect dialog filled from the
        // settings. Mode 0 runs the whole chain: connect, then workarea, then container.
        this(frame, "", "", "", "", 0, ContainerFamily.USE_ALL_CONTAINERS);
    }

    /**
     * Constructs a connection object based on the specified username, password and network string.
     * If the username is missing, a ConnectDialog filled with the stored Registry settings
     * is displayed to allow a connection to be established.
     * The workarea and then the container are selected afterwards.
     *
     * @param frame   the parent frame.
     * @param strUser         User's name. If no name is supplied, a connect dialog is displayed
     *		with the Registry settings.
     * @param strPass         User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8         Net address of the remote database (such as TNS aliases).
     * @param strWorkAreaName      The workarea name to use after connecting.
     *
     * @exception ReposServiceException Thrown as a result of problems with
     *		the connection to the Repository
     */
    public CASEConnection( Frame frame,
                           String strUser,
                           String strPass,
                           String strNet8,
                           String strWorkAreaName  )
                                                 throws ReposServiceException
    {
        this(frame, strUser, strPass, strNet8, strWorkAreaName, 0, ContainerFamily.USE_ALL_CONTAINERS);
    }


    /**
     * Constructs a connection object based on the specified username, password and network string.
     * If the username is missing, a ConnectDialog filled with the stored Registry settings
     * is displayed to allow a connection to be established.
     * The workarea and then the container are selected afterwards.
     *
     * @param frame   the parent frame.
     * @param strUser User's name. If no name is supplied, a connect dialog is displayed
     *		with the Registry settings.
     * @param strPass  User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8 Net address of the remote database (such as TNS aliases).
     * @param ridWorkArea The RID of a workarea to set after connecting.
     *
     * @exception ReposServiceException Thrown as a result of problems with
     *		the connection to the Repository
     */
    public CASEConnection( Frame frame,
                           String strUser,
                           String strPass,
                           String strNet8,
                           RID ridWorkArea )
                                             throws ReposServiceException
    {
        this(frame, strUser, strPass, strNet8, ridWorkArea, 0, ContainerFamily.USE_ALL_CONTAINERS);
    }

    /**
     * Constructs a connection object based on the specified username, password and network string.
     * If the username is missing, a ConnectDialog filled with the stored Registry settings
     * is displayed to allow a connection to be established.
     * The workarea and then the container are selected afterwards.
     *
     * @param frame   the parent frame.
     * @param strUser		user's name. If <code>null</code> or empty, a connect dialog is displayed
     *		with the Registry settings.
     * @param strPass  User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8 Net address of the remote database (such as TNS aliases).
     * @param strWorkAreaName      The workarea name to use after connecting.
     * @param nConnectMode   the connection state; 3 skips connecting, 1 connects
     *		without setting a workarea, 2 stops once the workarea is set.
     *		The default value is 0.
     *
     * @exception ReposServiceException Thrown as a result of problems with
     *		display of dialog and the connection to the Repository
     */
    public CASEConnection( Frame frame,
                           String strUser,
                           String strPass,
                           String strNet8,
                           String strWorkAreaName,
                           int nConnectMode )
                                             throws ReposServiceException
    {
        this(frame, strUser, strPass, strNet8, strWorkAreaName, nConnectMode, ContainerFamily.USE_ALL_CONTAINERS);
    }

    /**
     * Constructs a connection object based on the specified username, password and network string.
     * If the username is missing, a ConnectDialog filled with the stored Registry settings
     * is displayed to allow a connection to be established.
     * The workarea and then the container are selected afterwards.
     *
     * @param frame   the parent frame.
     * @param strUser         User's name. If <code>null</code> or empty, a connect dialog is displayed
     *		with the Registry settings.
     * @param strPass  User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8 Net address of the remote database (such as TNS aliases).
     * @param ridWorkArea The RID of a workarea to set after connecting.
     * @param nConnectMode   the connection state; 3 skips connecting, 1 connects
     *		without setting a workarea, 2 stops once the workarea is set.
     *		The default value is 0.
     *
     * @exception ReposServiceException Thrown as a result of problems with
     *		the connection to the Repository
     */
    public CASEConnection( Frame frame,
                           String strUser,
                           String strPass,
                           String strNet8,
                           RID ridWorkArea,
                           int nConnectMode )
                                             throws ReposServiceException
    {
        this(frame, strUser, strPass, strNet8, ridWorkArea, nConnectMode, ContainerFamily.USE_ALL_CONTAINERS);
    }

    /**
     * Constructs a connection object based on the specified username, password and network string.
     * If the username is missing, a ConnectDialog filled with the stored Registry settings
     * is displayed to allow a connection to be established.
     * The workarea and then the container are selected afterwards.
     *
     * @param frame   the parent frame.
     * @param strUser		user's name. If <code>null</code> or empty, a connect dialog is displayed
     *		with the Registry settings.
     * @param strPass  User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8 Net address of the remote database (such as TNS aliases).
     * @param strWorkAreaName      The workarea name to use after connecting.
     * @param nConnectMode   the connection state; 3 skips connecting, 1 connects
     *		without setting a workarea, 2 stops once the workarea is set.
     *		The default value is 0.
     * @param nContainerMode    The types of container to use, a combination of the
     *    <code>ContainerFamily</code> flags.  The default is <code>USE_ALL_CONTAINERS</code>
     * @exception ReposServiceException Thrown as a result of problems with
     *		the connection to the Repository
     */
    public CASEConnection( Frame frame,
                           String strUser,
                           String strPass,
                           String strNet8,
                           String strWorkAreaName,
                           int nConnectMode,
                           int nContainerMode )
                                             throws ReposServiceException
    {
    	// No compatible version list is given.
    	this( frame, strUser, strPass, strNet8, strWorkAreaName, nConnectMode, nContainerMode, null );
    }


    /**
     * Constructs a connection object based on the specified username, password and network string.
     * If the username is missing, a ConnectDialog filled with the stored Registry settings
     * is displayed to allow a connection to be established.
     * The workarea and then the container are selected afterwards.
     *
     * @param frame   the parent frame.
     * @param strUser         User's name. If <code>null</code> or empty, a connect dialog is displayed
     *		with the Registry settings.
     * @param strPass  User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8 Net address of the remote database (such as TNS aliases).
     * @param ridWorkArea The RID of a workarea to set after connecting.
     * @param nConnectMode   the connection state; 3 skips connecting, 1 connects
     *		without setting a workarea, 2 stops once the workarea is set.
     *		The default value is 0.
     * @param nContainerMode    The types of container to use, a combination of the
     *    <code>ContainerFamily</code> flags.  The default is <code>USE_ALL_CONTAINERS</code>
     * @exception ReposServiceException Thrown as a result of problems with
     *		the connection to the Repository
     */
    public CASEConnection( Frame frame,
                           String strUser,
                           String strPass,
                           String strNet8,
                           RID ridWorkArea,
                           int nConnectMode,
                           int nContainerMode )
                                             throws ReposServiceException
    {
    	// No compatible version list is given.
    	this(frame, strUser, strPass, strNet8, ridWorkArea, nConnectMode, nContainerMode, null);
    }

    /**
     * Constructs a connection object based on the specified username, password and network string.
     * If the username is missing, a ConnectDialog filled with the stored Registry settings
     * is displayed to allow a connection to be established.
     * The workarea and then the container are selected afterwards.
     *
     * @param frame   the parent frame.
     * @param strUser		user's name. If <code>null</code> or empty, a connect dialog is displayed
     *		with the Registry settings.
     * @param strPass  User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8 Net address of the remote database (such as TNS aliases).
     * @param strWorkAreaName      The workarea name to use after connecting.
     * @param nConnectMode   the connection state; 3 skips connecting, 1 connects
     *		without setting a workarea, 2 stops once the workarea is set.
     *		The default value is 0.
     * @param nContainerMode    The types of container to use, a combination of the
     *    <code>ContainerFamily</code> flags.  The default is <code>USE_ALL_CONTAINERS</code>
     * @param strVers Optional list of compatible client versions.
     * @exception ReposServiceException Thrown as a result of problems with
     *		the connection to the Repository
     */
    public CASEConnection( Frame frame,
                           String strUser,
                           String strPass,
                           String strNet8,
                           String strWorkAreaName,
                           int nConnectMode,
                           int nContainerMode,
                           String strVers )
                                             throws ReposServiceException
    {
    	// connection state 3 never creates a connection
    	if( nConnectMode == 3 ) return; 
    	
    	// Mode 3 has already returned, so such an object has no frame and no version list.
    	setFrame( frame );
		// The versions are set before performConnect, so they are in place whenever the connection
		// is made, including from the dialog.
		setCompatibleVersionNumbers( strVers );
		
		// Only 8 means a connection exists. Any other value is a dialog result or 4, and the
		// object is left without a workarea.
		if( performConnect(frame,  strUser, strPass, strNet8) != 8){
			return;
		}
		// If the connection reports state 3 after connecting, workarea and container selection are
		// skipped.
		if (getConnectionState() == ConnectionState.NO_CONNECTION){
			return;
		}

		// The constructor does not keep the result code of the workarea and container steps.
		changeWorkArea(frame, strWorkAreaName,  nConnectMode , nContainerMode);
	}

    /**
     * Constructs a connection object based on the specified username, password and network string.
     * If the username is missing, a ConnectDialog filled with the stored Registry settings
     * is displayed to allow a connection to be established.
     * The workarea and then the container are selected afterwards.
     *
     * @param frame   the parent frame.
     * @param strUser         User's name. If <code>null</code> or empty, a connect dialog is displayed
     *		with the Registry settings.
     * @param strPass  User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8 Net address of the remote database (such as TNS aliases).
     * @param ridWorkArea The RID of a workarea to set after connecting.
     * @param nConnectMode   the connection state; 3 skips connecting, 1 connects
     *		without setting a workarea, 2 stops once the workarea is set.
     *		The default value is 0.
     * @param nContainerMode    The types of container to use, a combination of the
     *    <code>ContainerFamily</code> flags.  The default is <code>USE_ALL_CONTAINERS</code>
     * @param strVers   compatible client versions.
     * @exception ReposServiceException Thrown as a result of problems with
     *		the connection to the Repository
     */
    public CASEConnection( Frame frame,
                           String strUser,
                           String strPass,
                           String strNet8,
                           RID ridWorkArea,
                           int nConnectMode,
                           int nContainerMode,
                           String strVers )
                                             throws ReposServiceException
    {
    	// connection state 3 never creates a connection
    	if( nConnectMode == 3 ) return; 
    			
		// Same sequence as the name-based constructor, but the version list is set before the
		// frame.
		setCompatibleVersionNumbers( strVers );
		setFrame( frame );
    	
		// As above, only 8 continues to the workarea step.
		if( performConnect(frame,  strUser, strPass, strNet8) != 8){
			return;
		}
		if (getConnectionState() == ConnectionState.NO_CONNECTION){
			return;
		}

		// The constructor does not keep the result code of the workarea and container steps.
		changeWorkArea(frame, ridWorkArea,  nConnectMode , nContainerMode);

    }
 
	/** Clones the connection.
	 * @return a clone of this instance.
	 */
    public Object clone()
    {
    	// The guard avoids building the trace string when level 3 tracing is off.
    	if( CWLog.TRACE_LEVEL_3 ) CWLog.trace( 3, this, CWLogCategory.USER_MESSAGES,
    			"about to clone "+m_sqlConnection );
    	
        try
        {
            // Fields are copied one by one rather than through Object.clone, and the frame is not
            // copied.
            CASEConnection ob = new CASEConnection();
            // The user flags are copied before setConnection below. A copy with bIsUserDBConnect
            // set therefore writes the connect details to the settings again.
            ob.bIsUserContainer = this.bIsUserContainer;
            ob.bIsUserDBConnect = this.bIsUserDBConnect;
            ob.bIsUserWAConnect = this.bIsUserWAConnect;

            // A connection in state 3 is not reused, so the copy stays unconnected.
            if (this.getConnectionState() != ConnectionState.NO_CONNECTION)
            	ob.setConnection(getConnectDetails());
            ob.setDefaultRowPrefetch(getDefaultRowPrefetch());
            ob.setMode(getMode());
            // These setters write the values just read back into the same settings store.
            ob.setRegistryConnectDetails(getRegistryConnectDetails());
            ob.setRegistryContainer(getRegistryContainer());
            ob.setValidationPolicy(getValidationPolicy());
            
            // Workarea and application system are copied only when set, so null values never reach
            // the setters.
            if (this.getActiveWorkArea() != null)
                ob.setActiveWorkArea(this.getActiveWorkArea());
            if (this.getActiveApplicationSystem() != null)
                ob.setActiveApplicationSystem(this.getActiveApplicationSystem());
            if (this.getRegistryWorkArea() != null)
                ob.setRegistryWorkArea(this.getRegistryWorkArea());

            return ob;
        }
        catch(Exception e )
        {
            // clone declares no checked exception, so any failure is rethrown unchecked, carrying
            // only the exception text.
            throw new RuntimeException(""+e);
        }
    } // clone


    /**
     * Worker function for the constructors.
     *
     * @param frame   the parent frame to put the <code>ConnectDialog</code> on.
     * @param strUser	user's name. If <code>null</code> or empty, the dialog is
     *		shown with the Registry settings.
     * @param strPass  User's password, or database login variable name if using
     *		the OPS\$ syntax when entering a username in place of the
     *		<code>username</code> parameter.
     * @param strNet8 Net address of the remote database (such as TNS aliases).
     * @return 8 if a connection was established, 4 if setting it failed,
     *                otherwise the result of the <code>ConnectDialog</code>.
     */
    private int performConnect( Frame frame,
                                String strUser,
                                String strPass,
                                String strNet8 )
                                              throws ReposServiceException
    {
        ConnectDialog dlg = null;
        RepositoryConnectDetails connDetails = null;

        // Reset so that a direct connect with the passed details does not write them to the
        // settings. Only the dialog paths set it.
        bIsUserDBConnect = false;

        // Use what was passed in...
        if( strUser != null && strUser.equals("") == false )
	        connDetails = new RepositoryConnectDetails(strUser, strPass, strNet8);
        
        // or what was in the Registry if nothing was passed in.
        if (connDetails != null &&
            (! connDetails.getUserName().equals("") ||
            ! connDetails.getPassword().equals("") ||
            ! connDetails.getHostName().equals("")) )
        {
            // Connect directly only for an OPS login, or when both user name and password are
            // present. Otherwise the dialog opens with the partial details.
            if (connDetails != null && (
                    connDetails.isOPSLogin() ||
                    (! connDetails.getUserName().equals("") &&
                     ! connDetails.getPassword().equals("")) )
                )
            {
                try
                {
                    // setConnection returns 0 or throws, so a return here normally gives 8.
                    if( setConnection( connDetails ) == 0 )
                        return 8;
                    else
                        return 4;
                }
                catch( ConnectionValidationException eCVE )
                {
                		// no GUI available?
                		if( frame == null )
                			// no body to catch this ?
                			throw eCVE;
                        // A null frame has already rethrown, since no dialog could be shown. A
                        // non-overridable failure makes the user re-enter the details. An
                        // overridable one lets the user accept it.
                        if (!eCVE.getOverridable()) {
                            
	                        // Set before the dialog, so a connection made through setConnection on
	                        // this object is saved to the settings.
	                        bIsUserDBConnect = true;
	                        dlg = new ConnectDialog(frame, this);
	                        dlg.setConnectDetails(connDetails);

                            // The alert comes before runDialog, so the reason is shown before the
                            // details are re-entered.
                            eCVE.showAlert(new Frame());
                            return dlg.runDialog();

                        } else if (eCVE.ignoreException(new Frame())) {
                            // The user accepted the validation failure, and the caller proceeds as
                            // if connected. setConnection did not finish, so the settings are not
                            // updated.
                            return 8;
                        } else {
	                        bIsUserDBConnect = true;
	                        dlg = new ConnectDialog(frame, this);
	                        dlg.setConnectDetails(connDetails);
	
	                        // When the user declines to accept the failure, the dialog reopens
	                        // without an alert.
	                        return dlg.runDialog();
                        }
                }
                catch( ReposServiceException eRSE )
                {
                        // no GUI available?
                        if( frame == null )
                                // no body to catch this ?
                                throw eRSE;

                        // A null frame has already rethrown. Otherwise the passed details are put
                        // into the dialog, and the error is shown before it runs.
                        bIsUserDBConnect = true;
                		dlg = new ConnectDialog(frame, this);
                        dlg.setConnectDetails(connDetails);

                    eRSE.showAlert(frame);
                    return dlg.runDialog();
                }

            }
            else
            {
                // Reached with a user name but no password and no OPS login; the dialog opens with
                // what was passed.
                bIsUserDBConnect = true;
    		dlg = new ConnectDialog(frame, this);
                dlg.setConnectDetails(connDetails);

                return dlg.runDialog();
            }
        }
        else
        {
            bIsUserDBConnect = true;
            dlg = new ConnectDialog(frame, this);
            // Only user name and host are stored, so the password in these details is null.
            RepositoryConnectDetails regConnDetails = getRegistryConnectDetails();
            dlg.setConnectDetails(regConnDetails);

            // The dialog result is returned unchanged, and callers treat only 8 as connected.
            return dlg.runDialog();
        }
    } // performConnect


    /**
     * Sets the connection on the <code>CASEConnection</code>
     * object.
     *
     * @param connDetails A <code>RepositoryConnectDetails</code>
     *		object.
     *
     * @return 0 on connection success; a failure throws a
     *		<code>ReposServiceException</code>
     */
    public int setConnection(RepositoryConnectDetails connDetails)
        throws ConnectionValidationException, ReposServiceException
    {
        super.setConnection(connDetails);

	// A superclass call that leaves no connection is reported as RSJ_CONNECT_FAILED.
	if(getConnection() == null)
        {
		throw new ReposServiceException( this, IReposException.RSJ_CONNECT_FAILED, null );
	}

        // Details are saved only after a connection exists, and only when they came through the
        // dialog. The password is never saved.
        if (bIsUserDBConnect)
            setRegistryConnectDetails(connDetails);

        // Always 0; every failure is thrown.
        return 0;
    } // setConnection


    /**
     * Changes the workarea for the current logged in user through the
     * workarea dialog.
     *
     * @param frame   the parent frame.
     * @return 0 if the workarea was set, 1 if none could be set, 4 if the
     *                workarea dialog returned 4, otherwise the result of
     *                <code>changeContainer</code>.
     */
    public int changeWorkArea( Frame frame )
    {
        // A null RID always opens the workarea dialog, and mode 0 then continues to the container
        // dialog.
        return changeWorkArea( frame, (RID) null, 0, ContainerFamily.USE_ALL_CONTAINERS );
    }

    /**
     * Changes the workarea for the current logged in user through the
     * workarea dialog.
     *
     * @param frame   the parent frame.
     * @param nConnectMode   the connection state; 3 and 1 leave the workarea
     *		unchanged, 2 stops once the workarea is set.
     * @return 0 if the workarea was set, 1 if none could be set, 4 if the
     *                workarea dialog returned 4, otherwise the result of
     *                <code>changeContainer</code>.
     */
    public int changeWorkArea( Frame frame, int nConnectMode )
    {
        return changeWorkArea( frame, (RID) null, nConnectMode, ContainerFamily.USE_ALL_CONTAINERS );
    }

    /**
     * Changes the workarea for the current logged in user.
     *
     * @param frame   the parent frame.
     * @param ridWorkArea    the RID to set the workarea to.
     * @param nConnectMode   the connection state; 3 and 1 leave the workarea
     *		unchanged, 2 stops once the workarea is set.
     * @return 0 if the workarea was set, 1 if none could be set, 4 if the
     *                workarea dialog returned 4, otherwise the result of
     *                <code>changeContainer</code>.
     */
    public int changeWorkArea( Frame frame, RID ridWorkArea, int nConnectMode )
    {
        return changeWorkArea( frame, ridWorkArea, nConnectMode, ContainerFamily.USE_ALL_CONTAINERS );
    }

    /**
     * Changes the workarea for the current logged in user.
     *
     * @param frame   the parent frame.
     * @param strWorkAreaName     the name of the workarea to set.
     * @param nConnectMode   the connection state; 3 and 1 leave the workarea
     *		unchanged, 2 stops once the workarea is set.
     * @return 0 if the workarea was set, 1 if none could be set, 4 if the
     *                workarea dialog returned 4, otherwise the result of
     *                <code>changeContainer</code>.
     */
    public int changeWorkArea( Frame frame, String strWorkAreaName, int nConnectMode )
    {
        return changeWorkArea( frame, strWorkAreaName, nConnectMode, ContainerFamily.USE_ALL_CONTAINERS );
    }


    /**
     * Changes the workarea for the current logged in user.
     *
     * @param frame   the parent frame.
     * @param ridWorkArea    the RID to set the workarea to.
     * @param nConnectMode   the connection state; 3 and 1 leave the workarea
     *		unchanged, 2 stops once the workarea is set.
     * @param nContainerMode    The types of container to get, a combination of the
     *    <code>ContainerFamily</code> flags.  The default is <code>USE_ALL_CONTAINERS</code>
     * @return 0 if the workarea was set, 1 if none could be set, 4 if the
     *                workarea dialog returned 4, otherwise the result of
     *                <code>changeContainer</code>.
     */
    public int changeWorkArea( Frame frame, RID ridWorkArea, int nConnectMode, int nContainerMode )
    {

        // Without connect details no workarea can be set, so 1 is returned even for modes 3 and 1.
        if( getConnectDetails( ) == null) return 1;
        // Modes 3 and 1 return 0 without touching the workarea.
        if( nConnectMode == 3 ) return 0;

        if (nConnectMode == 1)
            return 0;

        // Stays false unless the dialog is used, so a workarea set from the RID is not written to
        // the settings.
        bIsUserWAConnect = false;

        try
        {
            if (ridWorkArea != null)
            {
                // The service context is set first; the list lookup only finds the name to record
                // on this object.
                getWorkareaService().setContextWorkarea( ridWorkArea.getIRID() );

		Vector vecWkareas = WorkAreaDialog.getWorkareas( this );

                // Find the workarea name that was set and
                // set it against the connection object.
                String strWkAreaName = null;

		// Setting i to the size ends the loop at the first match.
		for (int i = 0; i < vecWkareas.size(); i++ )
                {
                	IdentifiedItem itemWkarea = (IdentifiedItem)vecWkareas.elementAt(i);

                    if (itemWkarea.getId().getIRID().compareTo( ridWorkArea.getIRID() ) == 0)
                    {
                        strWkAreaName = itemWkarea.getName();
                        i = vecWkareas.size();
                    }
		}

                // A RID not found in the list gives no name, so this call sets no active workarea
                // and the dialog follows.
                if (strWkAreaName != null && ! strWkAreaName.equals(""))
                    setActiveWorkArea( strWkAreaName, ridWorkArea );

                // Mode 2 stops here, with no dialog and no settings write.
                if (getActiveWorkArea() != null && nConnectMode == 2)
                    return 0;
            }
        }
        catch (ReposServiceException eRSE)
        {
            // The error is shown, and the method falls through to the workarea dialog instead of
            // failing.
            eRSE.showAlert(frame);
        }


        String strRegWAName = getRegistryWorkArea();

        // Let the user pick a workarea when none could be set from the RID
        if (ridWorkArea == null || getActiveWorkArea() == null)
        {
            bIsUserWAConnect = true;
            WorkAreaDialog dlgWA = new WorkAreaDialog(frame, this);

            // The last saved workarea name, possibly null, is preselected.
            dlgWA.setSelection(strRegWAName);
            dlgWA.setVisible(true);

            // Dialog result 4 is passed straight back: nothing is saved and the container step is
            // skipped.
            if (dlgWA.getButtonPressed() == CWButtonBar.CANCEL)
                    return 4;
        }


        // Still no workarea after the dialog gives 1.
        if (getActiveWorkArea() == null)
            return 1;
        else if (getActiveWorkArea() != null)
        {
            // Only a workarea picked in the dialog is saved.
            if (bIsUserWAConnect)
               setRegistryWorkArea(getActiveWorkArea().getName());

            if (nConnectMode == 2)
                return 0;
        }

        // nContainerMode is used only from here on.
        return changeContainer(frame, nContainerMode);
   }


    /**
     * Changes the workarea for the current logged in user.
     *
     * @param frame   the parent frame.
     * @param strWorkAreaName      the name of the workarea to set.
     * @param nConnectMode   the connection state; 3 and 1 leave the workarea
     *		unchanged, 2 stops once the workarea is set.
     * @param nContainerMode    The types of container to get, a combination of the
     *    <code>ContainerFamily</code> flags.  The default is <code>USE_ALL_CONTAINERS</code>
     * @return 0 if the workarea was set, 1 if none could be set, 4 if the
     *                workarea dialog returned 4, otherwise the result of
     *                <code>changeContainer</code>.
     */
    public int changeWorkArea( Frame frame, String strWorkAreaName, int nConnectMode, int nContainerMode )
    {

        // Same checks as the RID version: no details gives 1, and modes 3 and 1 give 0.
        if( getConnectDetails() == null) return 1;
        if( nConnectMode == 3 ) return 0;

        if (nConnectMode == 1)
            return 0;

        bIsUserWAConnect = false;

        try
        {
            if (strWorkAreaName != null)
            {
                // The name is given to the service before it is checked against the list.
                getWorkareaService().setContextWorkarea( strWorkAreaName );

		Vector vecWkareas = WorkAreaDialog.getWorkareas( this );

                // Fetch the RID, we can then tell if the name was valid or not
                // because the RID will be zero if it was not a valid name.
                RID ridWorkArea = null;

		// Names are compared with equals, so the match is exact and case-sensitive, and the first
		// match wins.
		for (int i = 0; i < vecWkareas.size(); i++ )
                {
                	IdentifiedItem itemWkarea = (IdentifiedItem)vecWkareas.elementAt(i);

                    if( itemWkarea.getName().equals( strWorkAreaName ) )
                    {
                        ridWorkArea = itemWkarea.getId();
                        i = vecWkareas.size();
                    }
		}

                // A name missing from the list leaves the RID null, so the dialog follows.
                if (ridWorkArea != null &&
                   ! ridWorkArea.getIRID().equals( GID.referenceGIDZero() ) )
                    setActiveWorkArea( strWorkAreaName, ridWorkArea );

                // Mode 2 stops here, with no dialog and no settings write.
                if (getActiveWorkArea() != null && nConnectMode == 2)
                    return 0;
            }
        }
        catch (ReposServiceException eRSE)
        {
            // The error is shown, and the method falls through to the workarea dialog.
            eRSE.showAlert(frame);
        }


        String strRegWAName = getRegistryWorkArea();

        // Let the user pick a workarea when none could be set from the name
        if (strWorkAreaName == null || getActiveWorkArea() == null)
        {
            bIsUserWAConnect = true;
            WorkAreaDialog dlgWA = new WorkAreaDialog(frame, this);

            dlgWA.setSelection(strRegWAName);
            dlgWA.setVisible(true);

            // Dialog result 4 is passed straight back: nothing is saved and the container step is
            // skipped.
            if (dlgWA.getButtonPressed() == CWButtonBar.CANCEL)
                    return 4;
        }


        if (getActiveWorkArea() == null)
            return 1;
        else if (getActiveWorkArea() != null)
        {
            // Only a workarea picked in the dialog is saved.
            if (bIsUserWAConnect)
               setRegistryWorkArea(getActiveWorkArea().getName());

            if (nConnectMode == 2)
                return 0;
        }

        return changeContainer(frame, nContainerMode);
    }


    /**
     * Changes the container for the current logged in user.
     *
     * @param frame   the parent frame.
     * @return 1 if no container was set.
     *         0 if the container was set.
     */
    public int changeContainer(Frame frame)
    {
        return changeContainer(frame, ContainerFamily.USE_ALL_CONTAINERS);
    }

    /**
     * Changes the container for the current logged in user.
     *
     * @param frame   the parent frame.
     * @param nContainerMode    The types of container to get, a combination of the
     *    <code>ContainerFamily</code> flags.  The default is <code>USE_ALL_CONTAINERS</code>
     * @return 1 if no container was set.
     *                0 if the container was set.
     */
    public int changeContainer(Frame frame, int nContainerMode)
    {
    	String strContainer;

    	// Always true here, so a container that is active after the dialog is always saved.
    	bIsUserContainer = true;

        // The last saved container name, possibly null, is preselected.
        strContainer = getRegistryContainer();
        // nContainerMode limits the dialog to the ContainerFamily kinds it includes. For example,
        // USE_APP_SYS | USE_FOLDER is 3 and leaves out packages.
        ApplicationSystemDialog dlgAppSys = new ApplicationSystemDialog(frame, this, nContainerMode);
        dlgAppSys.setSelection(strContainer);
        dlgAppSys.setVisible(true);

        // The result depends only on whether an application system is active once the dialog
        // closes.
        if (getActiveApplicationSystem() == null)
            return 1;

        if (bIsUserContainer)
            setRegistryContainer(getActiveApplicationSystem().getName());

        return 0;
    }


    /**
     * Gets the Repository connect details from the Registry settings.
     */
    protected RepositoryConnectDetails getRegistryConnectDetails()
    {
        RepositoryConnectDetails regConnDetails = null;
        CWSettings cwreg = new CWSettings();
        String strHost = null;
        String strUserName = null;
        // Reads start from the root context before opening the database key.
        cwreg.setContext("[ROOT]");
        cwreg.makeContext(REGKEY_DBCONNECTION);
        //Host
        if(cwreg.doesLeafExist("Host"))
        {
           // Only the first stored value is used; a missing leaf leaves the host null.
           strHost = (String) ((CWILeaf)cwreg.readObjectFromContainer("Host")).getValues().nextElement(); 
        }
        //UserName
        cwreg.setContext("[ROOT]");
        // The context is reset and the key reopened, so UserName is read in the same context as
        // Host.
        cwreg.makeContext(REGKEY_DBCONNECTION);
        if (cwreg.doesLeafExist("UserName"))
        {
           strUserName = (String)((CWILeaf)cwreg.readObjectFromContainer("UserName")).getValues().nextElement();
        }

        // No password is stored, so it is null here.
        regConnDetails = new RepositoryConnectDetails(strUserName, null, strHost);
        return regConnDetails;
    } // getRegistryConnectDetails


    /**
     * Sets the Repository connect details to the Registry settings.
     */
    protected void setRegistryConnectDetails(RepositoryConnectDetails connDetails)
    {
        CWSettings cwreg = new CWSettings();
        CWILeaf cwlHost = cwreg.createLeafObject("Host");
        CWILeaf cwlUserName = cwreg.createLeafObject("UserName");

        // A TNS alias, when present, is saved as the host in place of the host name.
        if (connDetails.getTNSAlias() != null)
            cwlHost.addValue(connDetails.getTNSAlias());
        else
            cwlHost.addValue(connDetails.getHostName());

        cwlUserName.addValue(connDetails.getUserName());

        cwreg.makeContext(REGKEY_DBCONNECTION);
        // An existing leaf is written over; a missing one is added.
        if (cwreg.doesLeafExist("Host"))
            cwreg.writeObjectToContainer(cwlHost);
        else
            cwreg.addObjectToContainer(cwlHost);

        if (cwreg.doesLeafExist("UserName"))
            cwreg.writeObjectToContainer(cwlUserName);
        else
            cwreg.addObjectToContainer(cwlUserName);

    } // setRegistryConnectDetails


    /**
     * Gets the Repository workarea information from the Registry settings.
     */
    protected String getRegistryWorkArea()
    {
        CWSettings cwreg = new CWSettings();
	    String strWorkAreaName = null;

        cwreg.setContext("[ROOT]");
        cwreg.makeContext(REGKEY_WACONNECTION);
	    //Name
        if (cwreg.doesLeafExist("Name"))
        {
    	        // Only the first stored value is used; a missing leaf gives null.
    	        strWorkAreaName = (String)((CWILeaf)cwreg.readObjectFromContainer("Name")).getValues().nextElement();
        }

        return strWorkAreaName;
    } // getRegistryWorkArea


    /**
     * Sets the Repository workarea information to the Registry settings.
     */
    protected void setRegistryWorkArea(String strWorkAreaName)
    {
        CWSettings cwreg = new CWSettings();
        CWILeaf cwlName = cwreg.createLeafObject("Name");

        cwlName.addValue(strWorkAreaName);

        cwreg.makeContext(REGKEY_WACONNECTION);
	    //Name
        if (cwreg.doesLeafExist("Name"))
            cwreg.writeObjectToContainer(cwlName);
        else
            cwreg.addObjectToContainer(cwlName);

    } // setRegistryWorkArea

    /**
     * Gets the container information from the Registry settings.
     */
    protected String getRegistryContainer()
    {
        CWSettings cwreg = new CWSettings();
        String strContainer = null;

        cwreg.setContext("[ROOT]");
        cwreg.makeContext(REGKEY_CONTAINER);
        if (cwreg.doesLeafExist("Name"))
        {
            // Only the first stored value is used; a missing leaf gives null.
            strContainer = (String)((CWILeaf)cwreg.readObjectFromContainer("Name")).getValues().nextElement();
        }

        return strContainer;
    } // getRegistryContainer

    /**
     * Sets the container information to the Registry settings.
     */
    protected void setRegistryContainer(String strContainer)
    {
        CWSettings cwreg = new CWSettings();
        CWILeaf cwlContainer = cwreg.createLeafObject("Name");

        cwlContainer.addValue(strContainer);

        cwreg.makeContext(REGKEY_CONTAINER);
        // An existing leaf is written over; a missing one is added.
        if (cwreg.doesLeafExist("Name"))
            cwreg.writeObjectToContainer(cwlContainer);
        else
            cwreg.addObjectToContainer(cwlContainer);

    } // setRegistryContainer

    /* sets the parent frame of this connection */
    protected void setFrame( Frame frame ){
    	// Set by the constructors; mode 3 returns before this, leaving it null.
    	m_frame = frame;
    }
    /* returns the parent frame of this connection */
    protected Frame getFrame(){
    	return m_frame;
    }
}
