package oracle.repos.tools.cws.ui;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of a CWDialog. initPanel builds it once, before the dialog is first shown;
 * validatePanel runs on OK and fires a VALIDATION_FAILED event to keep the dialog open.
 */
public abstract class CWPanel extends JPanel
{
    public CWPanel(String strName)
    {
        setName(strName);
    }

    protected abstract void initPanel();

    protected abstract void validatePanel();

    public void fireCWPanelEvent(CWPanelEvent event)
    {
        CWDialog dialog = (CWDialog) SwingUtilities.getAncestorOfClass(CWDialog.class, this);
        if (dialog != null)
            dialog.panelEvent(event);
    }
}
