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
import java.util.Vector;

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
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.ui.CWButtonBar;

/**
 * Dialog for choosing the active work area of a repository connection.
 * It is derived from the JDK JDialog class.
 */
public class WorkAreaDialog extends JDialog
{
    /**
     * Loads the Dialog bundle relative to this class. workAreaDialogClass is declared further down
     * with no initializer, so it is still null here and this line fills it in. Giving it an
     * initializer would overwrite the cached value after this line runs.
     */
    static CWResourcePicker s_rp = new CWResourcePicker(
        WorkAreaDialog.workAreaDialogClass ==
        null ? (workAreaDialogClass = classForName( "oracle.repos.services.ui.WorkAreaDialog" )) :
        WorkAreaDialog.workAreaDialogClass, "Dialog" );

    /** panel for GUI field objects */
    JPanel        panel1               = new JPanel();

    /** GUI button objects */
    JButton       buttonOK             = new JButton();
    JButton       buttonCancel         = new JButton();

    /** GUI field objects */
    JTextField    fieldWorkAreaName   = new JTextField();

    /** GUI text label objects */
    JLabel        labelWorkAreaList = new JLabel();

    /** Repository Connection object */
    RepositoryConnection m_conn           = null;

    /** GUI list data objects */
    DefaultListModel myListModel   = new DefaultListModel();
    JList listWorkareas = new JList();

    /** button used to close the dialog */
    int buttonPressed = -1;

    int getButtonPressed()
    {
        return buttonPressed;
    }

    void setButtonPressed(
    int theButton )
    {
        buttonPressed = theButton;
    }

    /**
     * WorkAreaDialog - constructor.
     * @param   frame       - parent frame
     * @param   conn        - repository connection
     */
    public WorkAreaDialog(
    Frame         frame,
    RepositoryConnection conn )
    {
        // The dialog is modal, and the placeholder title is replaced by the resource title below.
        // Any exception during setup, including a failed work-area query, is printed and not
        // rethrown, so the dialog is still constructed.
        super( frame, "xxxx", true );
        try
        {
            setTitle( s_rp.getString( "WorkareaDialog.title" ) );
            // assign settings
            m_conn = conn;

            // initialize
            jbInit();

            // add frame UI objects
            getContentPane().add( panel1 );

            // size to contents
            pack();

            // attempt to center
            Dimension  szScreen = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle  rectThis = getBounds();
            // Centres the dialog on the screen. For example, a 300x200 dialog on a 1280x1024
            // screen is placed at (490, 412). A dialog larger than the screen gets a negative
            // origin.
            int           nX         = szScreen.width/2 - rectThis.width/2;
            int           nY         = szScreen.height/2 - rectThis.height/2;

            setLocation( nX, nY );
            setResizable( true );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Component initialization. */
    private void jbInit()
    throws Exception
    {
        // add workareas, return vector w/combination of WorkArea Name and
        // it's RID/VID

        Vector  vecWkAreas  = getWorkareas(m_conn);

        // setup table for list
        for(int i=0; i<vecWkAreas.size();i++)
        {
            // Each list entry is a Properties holding NAME as a String and IRID and IVID as GID
            // objects, which are read back by casts. Properties is a Hashtable, so a null name or
            // id part throws NullPointerException.
            IdentifiedItem  itemWA = (IdentifiedItem) vecWkAreas.elementAt(i);

            Properties     props = new Properties();
            props.put("NAME",itemWA.getName());

            props.put("IRID",itemWA.getId().getIRID());
            props.put("IVID",itemWA.getId().getIVID());
            myListModel.addElement(props);
        }

        // add to list widget
        listWorkareas.setModel( myListModel );
        listWorkareas.setCellRenderer( new MyCellRenderer( this ) );

        // Copy button captions from resource.
        String     label;
        label = s_rp.getString( "WorkareaDialog.buttons.buttonOK.text" );
        buttonOK.setLabel( label );
        buttonOK.addActionListener
        (
         new WorkAreaDialog_buttonOK_actionAdapter(this) );

        label = s_rp.getString( "WorkareaDialog.buttons.buttonCancel.text" );
        buttonCancel.setLabel( label );
        buttonCancel.addActionListener(
                    new WorkAreaDialog_buttonCancel_actionAdapter(this) );

        // list label text and mnemonic
        label = s_rp.getString( "WorkareaDialog.panel1.labelWorkAreaList.text" );
        labelWorkAreaList.setText( label );
        String          mnemonic;
        mnemonic = s_rp.getString( "WorkareaDialog.panel1.labelWorkAreaList.mnemonic" );
        // Only the first character is used. An empty mnemonic string would make charAt throw.
        if (mnemonic != null)
            labelWorkAreaList.setDisplayedMnemonic( mnemonic.charAt( 0 ) );
        listWorkareas.addListSelectionListener
        (
          new WorkAreaDialog_listWorkareas_selectionAdapter(this));

        // position objects in panel

        //
        // button bar at bottom of panel
        //
        JPanel buttons =
            new JPanel( new java.awt.FlowLayout() );
        buttons.add( buttonOK );
        buttons.add( buttonCancel );

        // add main panel objects
        panel1.setLayout(new BorderLayout());
        labelWorkAreaList.setLabelFor(listWorkareas);
        panel1.add("North",labelWorkAreaList);
        panel1.add("Center",new JScrollPane(listWorkareas,
                       JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                       JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        panel1.add("South",buttons);

        // set OK button as default
        getRootPane().setDefaultButton( buttonOK );
    }

    /** list action; nothing to do */
    void listWorkareas_actionPerformed(ActionEvent e)
    {
    }

    // Cancel
    void buttonCancel_actionPerformed( ActionEvent e )
    {
        setButtonPressed( CWButtonBar.CANCEL );
        dispose();
    }

    // get selected properties
    private Properties getSelection()
    {
        // get currently selected item
        int  sel = listWorkareas.getSelectedIndex();

        // -1 means nothing is selected.
        if( sel != -1 )
        {
            Properties  props = (Properties) myListModel.getElementAt(sel);
            return props;
        }

        return null;
    }

    /**
     * Performed when the user presses the OK button.  Makes the selected
     * work area active and closes the dialog.
     */
    void buttonOK_actionPerformed( ActionEvent e )
    {
        Properties  props = null;
        RID         ridWorkarea = null;

        // get the selection
        props = getSelection();
        // With nothing selected, the dialog stays open and nothing is activated.
        if( props == null )
            return;

        // get workarea RID
        ridWorkarea = new RID((GID)props.get("IRID"),(GID)props.get("IVID"));

        // make it the active workarea
        try
        {
            m_conn.getWorkareaService();

            m_conn.setActiveWorkArea(
                            (String)props.get("NAME"),
                            ridWorkarea );
        }
        catch(oracle.repos.services.ReposServiceException ex)
        {
            ex.showAlert( new Frame() );
            // dont hide dialog box
            return;
        }
        // Set only once the work area has been made active, so a dialog left open and then
        // closed does not report OK.
        setButtonPressed( CWButtonBar.OK );
        dispose();
    }

    /** selection changed */
    void listWorkareas_selectionChanged(ListSelectionEvent e)
    {
        // A cleared selection reports -1, and the name field then keeps its previous text.
        int  sel = listWorkareas.getSelectedIndex();

        if( sel == -1 )
            return;

        Properties  props = (Properties) myListModel.getElementAt(sel);

        // if found match, set selection
        if( props != null )
        {
            fieldWorkAreaName.setText((String)props.get("NAME") );
        }
        else
        {
            fieldWorkAreaName.setText("");
        }
    }
    /** set the currently selected item by name */
    void setSelection( String strWorkAreaName )
    {
        // check if empty string
        if( strWorkAreaName == null || strWorkAreaName.equals("") )
        {
            return;
        }

        // Matches the name exactly and case-sensitively. The first match is selected and focus
        // moves to OK. With no match, the selection is unchanged.
        for( int i=0; i<myListModel.getSize(); i++)
        {
            Properties  props = (Properties) myListModel.getElementAt(i);

            // check if item is same as name
            if( props != null )
            {
                String  strName = (String) props.get("NAME");
                if( strName != null && strName.equals(strWorkAreaName) )
                {
                    // match on workarea name
                    listWorkareas.setSelectedIndex(i);

                    // Scrolls so the row after the match is also visible.
                    listWorkareas.ensureIndexIsVisible(i+1);
                    buttonOK.requestFocus();

                    return;
                }
            }
        }
    }


    // get workareas from repository
    public static Vector getWorkareas( RepositoryConnection conn )
    throws ReposServiceException
    {
        // Returns one item per SDD_WORKAREAS row, ordered by name. Column 2 supplies the IRID, and
        // the IVID is always a reference-null GID. An empty table gives an empty vector.
        Vector        vecWkareas = new Vector();

        String      strQuery =  "select NAME, IRID from SDD_WORKAREAS" +
                                " order by NAME";

        int           i =0;
        RepositoryCursor cur = new RepositoryCursor( conn );

        // read each workarea into an item
        try
        {
            String      strName;
            GID         irid;
            GID         ivid;

            try
            {
            cur.doQuery( strQuery );
            while( cur.fetch() )
            {
                strName = cur.getQueryString(1);
                irid =cur.getQueryGID(2);
                ivid = GID.referenceGIDNull();

                IdentifiedItem  itemWkArea =
                    new IdentifiedItem( strName, new RID( irid, ivid ) );

                vecWkareas.addElement( itemWkArea );
            }
            }
            finally
            {
                cur.close();
            }
        }
        catch( Exception e )
        {
            // Any failure in the query, fetch or close is reported as RSJ_WORKAREA_CONNECT_FAILED.
            // The original exception is not passed on.
            throw new ReposServiceException(conn,
                  IReposException.RSJ_WORKAREA_CONNECT_FAILED, null );
        }

        return vecWkareas;
    }

    /**
     *  Renders each work area by its name, using the highlight colours
     *  when the cell is selected or focused.
     */
    static class MyCellRenderer extends JLabel
                                implements ListCellRenderer
    {
        private final WorkAreaDialog dialog;

        MyCellRenderer(
        WorkAreaDialog    _wa)
        {
            dialog=_wa;
            // JLabel is not opaque by default; without this the highlight background would not be
            // painted.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(
        JList         list,
        Object        value,
        int           index,
        boolean       isSelected,
        boolean       cellHasFocus)
        {

        // The list holds only the Properties built in jbInit, so value is cast directly.
        String  s=(String)((Properties)value).get("NAME");

        if (cellHasFocus || isSelected)
        {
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

/* Static Class resource methods */
    static  Class   workAreaDialogClass;

    /* Should throw NCDFE instead of CNFE */
    static Class classForName(String className)
    {
        // Called from a static initializer, which cannot throw the checked ClassNotFoundException,
        // so it is rethrown as an Error.
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
