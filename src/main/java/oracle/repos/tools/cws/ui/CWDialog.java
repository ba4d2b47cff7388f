package oracle.repos.tools.cws.ui;

import java.awt.Frame;

import javax.swing.JDialog;

import oracle.repos.tools.cws.help.CWIHelpDriver;
import oracle.repos.tools.cws.international.CWSwingResourcePicker;

/**
 * A modal dialog around one CWPanel. runDialog shows it and returns the id of the button that
 * closed it: 8 for OK, once the panel has validated, or 4 for Cancel and for closing the window.
 */
public class CWDialog extends JDialog
{
    private final CWSwingResourcePicker m_picker;
    private CWPanel m_panel;
    private CWIHelpDriver m_help;
    private boolean m_bShown;
    private boolean m_bValidationFailed;
    private int m_nResult = CWButtonBar.CANCEL;

    public CWDialog(String strName, Frame owner, CWSwingResourcePicker picker)
    {
        super(owner, true);
        setName(strName);
        m_picker = picker;
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    public void setPanel(CWPanel panel)
    {
        m_panel = panel;
        getContentPane().add(panel);
    }

    public void setHelpDriver(CWIHelpDriver help)
    {
        m_help = help;
    }

    /**
     * Runs once before the dialog is first shown: builds the panel, puts the title and the texts
     * of its components in place from the resources, and sizes the dialog to fit them.
     */
    protected void firstShow()
    {
        m_panel.initPanel();
        String strTitle = m_picker.getString(getName() + ".title");
        if (strTitle != null)
            setTitle(strTitle);
        m_picker.applyTexts(m_panel, getName(), null);
        pack();
    }

    public int runDialog()
    {
        if (!m_bShown)
        {
            firstShow();
            m_bShown = true;
        }
        m_nResult = CWButtonBar.CANCEL;
        setVisible(true);
        return m_nResult;
    }

    void buttonPressed(int nID)
    {
        if (nID == CWButtonBar.OK)
        {
            m_bValidationFailed = false;
            m_panel.validatePanel();
            if (m_bValidationFailed)
                return;
        }
        m_nResult = nID;
        setVisible(false);
    }

    void panelEvent(CWPanelEvent event)
    {
        if (event.getID() == CWPanelEvent.VALIDATION_FAILED)
            m_bValidationFailed = true;
    }
}
