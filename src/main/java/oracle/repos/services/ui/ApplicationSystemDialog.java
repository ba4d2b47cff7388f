/*
 * A modal dialog that queries the repository for container entries (application systems, folders
 * and projects) of the families chosen by a bit mask. It lists their names and makes the chosen
 * entry the connection's active application system. The constructor stores the connection, then
 * jbInit runs the query, fills myListModel with one Properties per row (NAME, IRID, IVID,
 * OWNING_USER) and builds the layout. setSelection, getSelection, the cell renderer and the OK
 * handler all read that shared model. Separate adapter classes forward button and selection events
 * to the package-private handler methods here.
 */
package oracle.repos.services.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.tools.cws.helpers.CWSystem;

/**
 * Application Systems dialog. Used to change the active Application System.
 *
 */
public class ApplicationSystemDialog extends JDialog
{
    /** dialog boxes and buttons **/
	JPanel			panel1 = new JPanel();
	JButton 		buttonOK = new JButton();
	JButton 		buttonCancel = new JButton();
	JButton 		buttonHelp = new JButton();
	JLabel			labelAppSysListTitle = new JLabel();
	/**
	 * Mirrors the name of the selected entry; listApplicationSystems_selectionChanged writes it.
	 */
	JTextField		fieldAppSysName = new JTextField();
	JLabel			labelAppSysName = new JLabel();
	JList			listApplicationSystems = new JList();

	/** used with JList - application system list model **/
	DefaultListModel myListModel = new DefaultListModel();

	/** connection object used to get all the application system and set default **/
	RepositoryConnection	m_conn = null;


	/**
	 * Create the dialog listing all container families
	 * (application systems, folders and packages).
	 */
	public ApplicationSystemDialog(Frame frame, RepositoryConnection conn)
	{
		// 7 is 1|2|4, so all three families are listed.
		this(frame, conn, 7);
	}

	/**
	 * Create the dialog and position it centered on the screen.
	 * containerFamily is a bit mask: 1 = application systems, 2 = folders, 4 = packages.
	 */
	public ApplicationSystemDialog(Frame frame, 
									RepositoryConnection conn,
									int containerFamily
									)
	{
		// Modal, so showing the dialog blocks its caller until dispose is called.
		super(frame,true);
		setTitle(getTitle(containerFamily));

		try
		{
			m_conn = conn;
			jbInit(containerFamily);
			getContentPane().add(panel1);
			// pack must run before getBounds so the size is known. With a 1280x1024 screen and a
			// 400x300 dialog, the dialog is placed at (440, 362).
			pack();
			Dimension	szScreen = Toolkit.getDefaultToolkit().getScreenSize();
			Rectangle	rectThis = this.getBounds();		
	
			int	nX = szScreen.width/2 - rectThis.width/2;
			int	nY = szScreen.height/2 - rectThis.height/2;
	
			setLocation(nX,nY);
			setResizable(true);
		}
		catch(Exception e)
		{
			// Any setup failure is only printed, and the constructor returns normally.
			e.printStackTrace();
		}

	}


	/** return the title based on containerFamily */
	private String getTitle(int containerFamily)
	{
		String strTitle = new String("");
		// Only single-bit masks get a specific title, so a mask such as 3 or 7 gets "Select
		// Container".
		switch(containerFamily)
		{
			case 1:
				strTitle = new String("Select Application System");
				break;
			case 2:
				strTitle = new String("Select Folder");
				break;
			case 4:
				strTitle = new String("Select Project");
				break;
			default:
				strTitle = new String("Select Container");
				break;

		}
		return strTitle;
	}

    /** called from the constructor to initialise the GUI elements */
	private void jbInit(int containerFamily) throws Exception
	{
		// The where clause is appended once the number of binds is known.
		String strQuery = "select name, irid, ivid, owning_user from sdd_folders";
		String strTypes = null;
		RepositoryCursor	cur = null;
		try
		{
			MetaDataElementDescriptorList	lisDesc;
			lisDesc = new MetaDataElementDescriptorList();

			MetaDataElementDescriptor descAPP = 
				new MetaDataElementDescriptor("CI", 1, "APP");
			MetaDataElementDescriptor descFOL = 
				new MetaDataElementDescriptor("CI", 1, "FOL");			
			MetaDataElementDescriptor descPCK = 
				new MetaDataElementDescriptor("CI", 1, "PCK");			
			lisDesc.addElement(descAPP);
			lisDesc.addElement(descFOL);
			lisDesc.addElement(descPCK);
	
			// Requests metadata for all three descriptors so their ids can be read below.
			m_conn.getMetaDataElements(lisDesc,true,true);
	
			MetaDataElement	mdeApp = m_conn.getMetaDataElement(descAPP);
			MetaDataElement	mdeFol = m_conn.getMetaDataElement(descFOL);
			MetaDataElement	mdePck = m_conn.getMetaDataElement(descPCK);
			GID				gidApp = mdeApp.getId();
			GID				gidPck = mdePck.getId();
			GID				gidFol = mdeFol.getId();
	
			cur = new RepositoryCursor(m_conn);
			int		num_binds=0;

			// application systems
			if( (containerFamily & 1) != 0 )
			{
				cur.addBind(gidApp);
				num_binds++;
			}
			// folders
			if( (containerFamily & 2) != 0 )
			{
				cur.addBind(gidFol);
				num_binds++;
			}
			// packages
			if( (containerFamily & 4) != 0 )
			{
				cur.addBind(gidPck);
				num_binds++;
			}

			switch( num_binds )
			{
				case 1:
					strTypes = new String(" where types in (?)");
					break;
				case 2:
					strTypes = new String(" where types in (?,?)");
					break;
				case 3:
					strTypes = new String(" where types in (?,?,?)");
					break;
				// Reached when none of the low three bits is set, for example mask 0 or 8.
				default:
					// no family requested: fall back to all of them
					cur.addBind(gidApp);
					cur.addBind(gidFol);
					cur.addBind(gidPck);
					strTypes = new String(" where types in (?,?,?)");
					break;
			}

			strQuery = strQuery+strTypes;
	
			int i=0;
			cur.doQuery(strQuery);
			while( cur.fetch() )
			{
				String   strName;
	
				strName = (String)cur.getQueryString("NAME");
				Properties props = new Properties();
				props.put("NAME", strName);
				GID gid = (GID)cur.getQueryGID("IRID");
				props.put("IRID", gid);
				gid = (GID)cur.getQueryGID("IVID");
				props.put("IVID", gid);
				strName = (String)cur.getQueryString("OWNING_USER");
				// A null owner is stored as an empty string, because Properties rejects null
				// values.
				if( null == strName ) strName = new String("");
				props.put("OWNING_USER", strName);

				myListModel.addElement(props);
			}
		}
		catch (ReposServiceException eRSE)
		{
			// The alert is shown on a new Frame, and setup continues with whatever rows were
			// already added.
			Frame _frame = new Frame();
			eRSE.showAlert(_frame);
		}
		finally
		{
			// The cursor is closed on both the success path and the failure path.
			if( null != cur )
				cur.close();
		}

		listApplicationSystems.setModel(myListModel);
		// Only the NAME property is displayed.
		listApplicationSystems.setCellRenderer(new MyCellRenderer(this));

		buttonOK.setLabel("OK");
		buttonCancel.setLabel("Cancel");
		buttonCancel.addActionListener(new ApplicationSystemDialog_buttonCancel_actionAdapter(this));
		buttonHelp.setLabel("Help");
        listApplicationSystems.addListSelectionListener(new ApplicationSystemDialog_listApplicationSystems_selectionAdapter(this));
		labelAppSysListTitle.setText("Name");
		labelAppSysName.setText("Project");
		buttonOK.addActionListener(new ApplicationSystemDialog_buttonOK_actionAdapter(this));

		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(buttonOK);	
		buttons.add(buttonCancel);	
		buttons.add(buttonHelp);	

        // Help stays enabled only when CWSystem.getOS() returns 0.
        if (CWSystem.getOS() != 0)
		{
			buttonHelp.disable();
		}

		panel1.setLayout(new BorderLayout());
		panel1.add("North", labelAppSysListTitle);
		panel1.add("Center",new JScrollPane(listApplicationSystems,
                 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
		panel1.add("South",buttons);

	}
    /** set the selection based on container name **/
    void setSelection(String strContainer)
    {
		// A null or empty name leaves the current selection unchanged.
		if( null == strContainer || strContainer.equals("") )
			return;

		// Linear search in which the first matching name wins, so later duplicates are never
		// selected.
		for( int i=0; i<myListModel.getSize(); i++ )
		{
        	Properties props = (Properties)myListModel.getElementAt(i);
        	if (null != props)
        	{
				String strName = (String)props.get("NAME");
				if( null != strName && strName.equals(strContainer) )
				{
					listApplicationSystems.setSelectedIndex(i);
					// Scrolls so the row after the match is also in view.
					listApplicationSystems.ensureIndexIsVisible(i+1);
					buttonOK.requestFocus();
					break;
				}				
			}
		}
    }

	/** return the properties of the selected entry, or null if nothing is selected */
    private Properties getSelection()
    {
        // -1 means no row is selected.
        int sel = listApplicationSystems.getSelectedIndex();

        if (sel == -1)
        {
            return null;
        }
        else
        {
        	Properties props = (Properties)myListModel.getElementAt(sel);
        	return props;
        }

    }

	/** called on clicking OK in the dialog */
    void buttonOK_actionPerformed(ActionEvent e)
    {
        try
		{
			// With nothing selected, the method returns without disposing, so the dialog stays
			// open.
			Properties props = getSelection();
			if( null == props )
				return;
            // The RID is rebuilt from the IRID and IVID stored when the row was fetched.
            m_conn.setActiveApplicationSystem((String)props.get("NAME"),
                                              new RID((GID)props.get("IRID"), (GID)props.get("IVID")));
		}
		catch(ReposServiceException exc)
		{
			// On failure the alert is shown and the dialog stays open for another choice.
			exc.showAlert(new Frame());
			return;
		}

        // Reached only after the active application system was set without an exception.
        dispose();
    }

	/** called when the user changes list selection */
	void listApplicationSystems_selectionChanged(ListSelectionEvent e)
	{
		// Clears the field when the selection becomes empty.
		Properties props = getSelection();
		if (null != props)
			fieldAppSysName.setText((String)props.get("NAME"));
		else
			fieldAppSysName.setText("");
	}

	/** called when the cancel button is clicked */
	void buttonCancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}

    /**
     * One opaque JLabel is reused for every cell; setOpaque(true) makes the background colours
     * paint.
     */
    static class MyCellRenderer extends JLabel
    		implements ListCellRenderer
    {
		private final ApplicationSystemDialog dialog;

		MyCellRenderer(ApplicationSystemDialog dialog)
		{
			this.dialog = dialog;
			setOpaque(true);
		}
        public Component getListCellRendererComponent(
          JList list,
          Object value,            // value to display
          int index,               // cell index
          boolean isSelected,      // is the cell selected
          boolean cellHasFocus)    // the cell has the focus
        {
			String s = (String)((Properties)value).get("NAME");
			// Selected or focused cells take the look-and-feel highlight colours, and other cells
			// take the list's own colours.
			if (cellHasFocus || isSelected) {
			    setBackground(UIManager.getColor("textHighlight"));
				setForeground(UIManager.getColor("textHighlightText"));
			}
			else
			{
			    setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			setText(s);
			return this;
        }
    }
}
