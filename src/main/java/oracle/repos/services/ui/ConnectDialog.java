package oracle.repos.services.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

import oracle.repos.services.connection.RepositoryConnectDetails;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.help.CWIHelpDriver;
import oracle.repos.tools.cws.helpers.CWPlatform;
import oracle.repos.tools.cws.international.CWSwingResourcePicker;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWDialog;

/** Modal dialog used to get connection parameters from the user.
 */
public class ConnectDialog extends CWDialog
{
    /** the resources used by this dialog */
    private static String CONNECTDIALOG_RESOURCE = "oracle.repos.services.ui";
    /** the resourcekey used by this dialog */
    private static String DIALOG_RESOURCE = "Dialog";

    private ConnectPanel m_ccp;
    private RepositoryConnectDetails m_repConDetls;
    private CWIHelpDriver m_help = null;	

    /**
     * Null when the help driver lookup in the constructor failed.
     */
    public CWIHelpDriver getHelpDriver ()
    {
    	return m_help;
    }

    /**
     * Constructs a dialog for providing connection info to a Repository
     *
     * @param parent	the parent frame
     * @param connect	the repository connection
     */
    public ConnectDialog( Frame parent, RepositoryConnection connect )
    {
            super( "ConnectDialog",
                            parent,
                            new CWSwingResourcePicker( CONNECTDIALOG_RESOURCE, DIALOG_RESOURCE ) );
            
            m_ccp= new ConnectPanel( this, connect );
            setPanel( m_ccp );

            // Stays null until setConnectDetails is called, and reaches the panel only at first
            // show.
            m_repConDetls = null;

		// A RuntimeException while reading the help setting or getting the driver is ignored, and
		// the dialog then has no help driver.
		try {
			CWSettings settings = new CWSettings();
			settings.setContext("chelp72.help72_ron");
			CWILeaf leaf = (CWILeaf) settings.read();
			m_help = CWPlatform.getHelpDriver( (String) leaf.getValue());
			setHelpDriver (m_help);
		}
		catch( RuntimeException e) {	
			// the dialog works without a help driver
		}
    }

    /**
     * Returns the connection to the calling window.
     *
     * @return RepositoryConnection
     */
    public RepositoryConnection getConnection()
    {
        return m_ccp.getConnection();
    }

    /**
     * Sets the user name to use for the connection when the dialog is displayed.
     *
     * @param strUserName	User's name
     */
    public void setUserName( String strUserName )
    {
        m_ccp.setUserName( strUserName );
    }


    /**
     * Sets the password to use for the connection when the dialog is displayed.
     *
     * @param strPassword	User's password, or the database login variable
     * 		name when using the OPS\$ login syntax.
     */
    public void setPassword( String strPassword )
    {
        m_ccp.setPassword( strPassword );
    }

    /**
     * Sets the host name to use for the connection when the dialog is displayed.
     *
     * @param strHostName	Net address of the remote database, such as TNS alias.
     */
    public void setHostName( String strHostName )
    {
        m_ccp.setHostName(strHostName);
    }

    /**
     * Method that allows setting the RepositoryConnectDetails obj
     * that CASEConnection uses
     *
     * @param connDetails RepositoryConnectDetails object.
     */
    public void setConnectDetails(RepositoryConnectDetails connDetails)
    {
        // Only stored here. firstShow hands the details to the panel, so calls after the first
        // show do not change the fields.
        m_repConDetls = connDetails;
    }

    /**
     * Worker function for packing, sizing and centering the dialog.
     */
    protected void firstShow()
    {
        super.firstShow();

        pack();
        setResizable(false);
        // The fixed size replaces the packed size.
        Dimension d = new Dimension( 315, 230 );
        setSize( d );

        Dimension szScreen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rectThis = getBounds();

        // Integer division centres the dialog. For example, a 1024x768 screen gives nX = 512 - 157
        // = 355 and nY = 384 - 115 = 269.
        int nX = (szScreen.width/2) - (rectThis.width/2);
        int nY = (szScreen.height/2) - (rectThis.height/2);

        setLocation(nX, nY);

        // The details are applied at first show, so any set before the dialog opens reach the
        // panel.
        m_ccp.setConnectDetails(m_repConDetls);

    }

}
