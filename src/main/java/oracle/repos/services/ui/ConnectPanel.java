package oracle.repos.services.ui;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.ConnectionValidationException;
import oracle.repos.services.connection.RepositoryConnectDetails;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.help.CWIHelpDriver;
import oracle.repos.tools.cws.helpers.CWSystem;
import oracle.repos.tools.cws.international.CWSwingResourcePicker;
import oracle.repos.tools.cws.ui.CWButtonBar;
import oracle.repos.tools.cws.ui.CWDialog;
import oracle.repos.tools.cws.ui.CWPanel;
import oracle.repos.tools.cws.ui.CWPanelEvent;

/**
 * ConnectPanel is a JPanel for getting/inputting repository connection details.
 */
class ConnectPanel extends CWPanel
{
    /** parent dialog */
    CWDialog            m_parent;

    /** current connection */
    RepositoryConnection m_conn;

    /** GUI field objects */
    JTextField          m_fieldUsername;
    JPasswordField      m_fieldPassword;
    JTextField          m_fieldConnect;

    /** GUI label objects */
    JLabel              m_lblUsername;
    JLabel              m_lblPassword;
    /**
     * The connect prompt is split over two labels stacked beside one field. Only the first label
     * is linked to that field with setLabelFor.
     */
    JLabel              m_lblConnect1;
    JLabel              m_lblConnect2;

    /** GUI button objects */
    JButton             m_bOK;
    JButton             m_bCancel;
    JButton             m_bHelp;

    /** Package for loading resources from. */
    private static String CONNECTDIALOG_RESOURCE =
                                                "oracle.repos.services.ui";

    /** resource bundle. */
    private static String DIALOG_RESOURCE = "Dialog";

    /** Resource picker for use by this class. */
    CWSwingResourcePicker m_picker = new CWSwingResourcePicker(
                                          CONNECTDIALOG_RESOURCE,
                                          DIALOG_RESOURCE);

    //////////////////////////////////////////////////////////////////////////
    // HelpActionListener -- ActionListener
    //////////////////////////////////////////////////////////////////////////

    class HelpActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // m_parent must be a ConnectDialog, or this cast throws ClassCastException. With no
            // help driver, pressing Help does nothing.
            CWIHelpDriver help = ((ConnectDialog)m_parent).getHelpDriver();
            if (help != null)
                help.helpButton(m_parent,
                m_picker.getString("ConnectDialog.ConnectPanel.ButtonBar.Help.helpsource"));
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // ConnectPanel -- constructor
    //////////////////////////////////////////////////////////////////////////

    /** Connect Panel constructor. */
    ConnectPanel(CWDialog parent, RepositoryConnection connection)
    {
        super("ConnectPanel");

        m_parent = parent;

        // save connection object locally
        m_conn = connection;

        // construct buttons
        m_bOK     = new JButton();
        m_bCancel = new JButton();
        m_bHelp   = new JButton();

        m_bOK.setName("Ok");
        m_bCancel.setName("Cancel");
        m_bHelp.setName("Help");

        // construct text labels
        m_lblUsername = new JLabel(" ");
        // The single space, unlike an empty string, gives each label the height of a line of text
        // even while it shows no prompt.
        m_lblUsername.setName("UserPrompt");

        m_lblPassword = new JLabel(" ");
        m_lblPassword.setName("PassPrompt");

        m_lblConnect1 = new JLabel(" ");
        m_lblConnect1.setName("HostPrompt1");

        m_lblConnect2 = new JLabel(" ");
        m_lblConnect2.setName("HostPrompt2");

        // construct input fields
        m_fieldUsername = new JTextField();
        m_fieldUsername.setName("UserField");
        m_lblUsername.setLabelFor(m_fieldUsername);

        m_fieldPassword = new JPasswordField();
        m_fieldPassword.setName("PassField");
        m_lblPassword.setLabelFor(m_fieldPassword);

        m_fieldConnect = new JTextField();
        m_fieldConnect.setName("HostField");
        m_lblConnect1.setLabelFor(m_fieldConnect);
    }

    //////////////////////////////////////////////////////////////////////////
    // initPanel
    //////////////////////////////////////////////////////////////////////////

    protected void initPanel()
    {
        // Lays out a two-column grid: rows 0-1 username, rows 2-3 password, rows 4-5 connect, rows
        // 6-7 button bar. Extra width is split 35/65 between the label and field columns. This
        // must run after the panel is inside a root pane, because the last step calls
        // getRootPane().
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbCons = new GridBagConstraints();

        // Label insets give a 20-pixel left margin. Field insets add 12 pixels above and below and
        // 20 on the right.
        Insets insetNone = new Insets(0,20,0,0);
        Insets insetEdit = new Insets(12,0,12,20);

        setLayout(gbLayout);

        //
        // set up username fields
        //
        gbCons.fill = gbCons.HORIZONTAL;
        // One constraints object is reused for every component. setConstraints copies it, so each
        // field keeps its last value until it is changed. fill stays HORIZONTAL for everything
        // below.
        gbCons.gridx = 0;
        gbCons.gridy = 0;
        gbCons.gridheight = 2;
        gbCons.weightx = 0.35;
        gbCons.insets = insetNone;
        gbLayout.setConstraints( m_lblUsername, gbCons );
        add( m_lblUsername );

        gbCons.gridx = 1;
        gbCons.gridy = 0;
        gbCons.gridheight = 2;
        gbCons.weightx = 0.65;
        gbCons.insets = insetEdit;
        gbLayout.setConstraints( m_fieldUsername, gbCons );
        add( m_fieldUsername );

        //
        // set up password fields
        //
        gbCons.gridx = 0;
        gbCons.gridy = 2;
        gbCons.gridheight = 2;
        gbCons.weightx = 0.35;
        gbCons.insets = insetNone;
        gbLayout.setConstraints( m_lblPassword, gbCons );
        add( m_lblPassword );

        gbCons.gridx = 1;
        gbCons.gridy = 2;
        gbCons.gridheight = 2;
        gbCons.weightx = 0.65;
        gbCons.insets = insetEdit;
        gbLayout.setConstraints( m_fieldPassword, gbCons );
        add( m_fieldPassword );

        //
        // set up connect field
        //
        gbCons.gridx = 0;
        gbCons.gridy = 4;
        gbCons.gridheight = 1;
        gbCons.weightx = 0.35;
        // The two connect labels sit in rows 4 and 5 beside a field spanning both rows. They are
        // anchored SOUTH and NORTH so they meet at the field's middle.
        gbCons.anchor = gbCons.SOUTH;
        gbCons.insets = new Insets(7,20,0,0);
        gbLayout.setConstraints( m_lblConnect1, gbCons );
        add( m_lblConnect1 );

        gbCons.gridx = 0;
        gbCons.gridy = 5;
        gbCons.gridheight = 1;
        gbCons.weightx = 0.35;
        gbCons.anchor = gbCons.NORTH;
        gbCons.insets = insetNone;
        gbLayout.setConstraints( m_lblConnect2, gbCons );
        add( m_lblConnect2 );

        gbCons.gridx = 1;
        gbCons.gridy = 4;
        gbCons.gridheight = 2;
        gbCons.weightx = 0.65;
        // Reset from NORTH, which the previous label left in the shared constraints.
        gbCons.anchor = gbCons.CENTER;
        gbCons.insets = insetEdit;
        gbLayout.setConstraints( m_fieldConnect, gbCons );
        add( m_fieldConnect );

        //
        // button bar
        //
        CWButtonBar bb = new CWButtonBar("ButtonBar");
        bb.setLayout(new FlowLayout(FlowLayout.CENTER));
        bb.addStandardWidget( m_bOK, 8 );
        bb.addStandardWidget( m_bCancel, 4 );
        bb.addStandardWidget( m_bHelp, 1024 );

        // help is only enabled when the OS code is 0
        m_bHelp.addActionListener( new HelpActionListener() );
        if (0 != CWSystem.getOS())
        {
            m_bHelp.disable();
        }
        gbCons.gridx = 0;
        gbCons.gridy = 6;
        // Spans both columns. Anything added after this would inherit a width of 2.
        gbCons.gridwidth = 2;
        gbCons.gridheight = 2;
        gbCons.weightx = 0.0;
        gbCons.insets = insetNone;
        gbLayout.setConstraints( bb, gbCons );
        add( bb );

        // set OK button as default
        getRootPane().setDefaultButton(m_bOK);
    }

    //////////////////////////////////////////////////////////////////////////
    // getConnection
    //////////////////////////////////////////////////////////////////////////

    /** return connection state */
    public RepositoryConnection getConnection()
    {
        return m_conn;
    }

    //////////////////////////////////////////////////////////////////////////
    // setUserName
    //////////////////////////////////////////////////////////////////////////

    /** set username field */
    public void setUserName( String strUserName )
    {
        m_fieldUsername.setText( strUserName );
    }

    //////////////////////////////////////////////////////////////////////////
    // setPassword
    //////////////////////////////////////////////////////////////////////////

    /** set password field */
    public void setPassword( String strPassword )
    {
        m_fieldPassword.setText( strPassword );
    }

    //////////////////////////////////////////////////////////////////////////
    // setHostName
    //////////////////////////////////////////////////////////////////////////

    /** set connect/hostname field */
    public void setHostName( String strHostName )
    {
        m_fieldConnect.setText( strHostName );
    }

    //////////////////////////////////////////////////////////////////////////
    // setConnectDetails
    //////////////////////////////////////////////////////////////////////////

    /** set connect details */
    public void setConnectDetails(RepositoryConnectDetails connDetails)
    {
        // A null argument clears every field and focuses the username. Otherwise getUserName and
        // getPassword must not return null, since equals is called on them. If no field is empty,
        // focus is left where it was.
        if (connDetails == null)
        {
            // clear fields
            setUserName( "" );
            setPassword( "" );
            setHostName( "" );

            // set initial focus on first field
            m_fieldUsername.requestFocus();
        }
        else
        {
            // update fields
            setUserName( connDetails.getUserName() );
            setPassword( connDetails.getPassword() );

            // show the TNS alias in preference to the host name
            if( connDetails.getTNSAlias() != null )
            {
                setHostName( connDetails.getTNSAlias()  );
            }
            else
            {
                setHostName( connDetails.getHostName() );
            }

            // give focus to the first empty field
            if (connDetails.getUserName().equals(""))
            {
                m_fieldUsername.requestFocus();
            }
            else if (connDetails.getPassword().equals(""))
            {
                m_fieldPassword.requestFocus();
            }
            else if (m_fieldConnect.getText().equals(""))
            {
                m_fieldConnect.requestFocus();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // validatePanel
    //////////////////////////////////////////////////////////////////////////

    /** Attempts to connect with the entered details. */
    protected void validatePanel()
    {
        // The attempt counts as a success only on status 0, or when the user accepts an
        // overridable warning. No event is fired on success.
        boolean bConnectOK = false;

        // attempt to establish a database connection
        try
        {
            // A non-zero status with no exception counts as a failure: the failure event fires
            // without any alert being shown.
            int nStatus = m_conn.setConnection(
                m_fieldUsername.getText(), m_fieldPassword.getText(),
                m_fieldConnect.getText());

            // status 0 means the connection succeeded
            if (nStatus == 0)
            {
                bConnectOK = true;
            }
        }
        catch (ConnectionValidationException eCVE)
        {
            // if exception is unoverridable, just pop up a message and
            // redisplay
            if (!eCVE.getOverridable())
            {
                eCVE.showAlert( new java.awt.Frame() );
            }
            else
            {
                // overridable exception -- pop up ignorable message box
                if (eCVE.ignoreException( new java.awt.Frame() ))
                {
                    // user chose to ignore the warning
                    bConnectOK = true;
                }
            }
        }
        catch (ReposServiceException eRSE)
        {
            // Had a non-overridable, ReposService exception.  Just pop up a
            // message and allow the user to retry.
            eRSE.showAlert( new java.awt.Frame() );
        }

        // notify the parent that the connection attempt failed
        if( ! bConnectOK )
        {
            fireCWPanelEvent(new CWPanelEvent(this, CWPanelEvent.VALIDATION_FAILED));
        }
    }
}
