package oracle.repos.tools.cws.dialogs;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A modal message box. The buttons are bit flags (1 Yes, 2 No, 4 Cancel, 8 OK); runDialog returns
 * the flag of the button pressed, 0 when the box is closed without one. Type 3 asks a question.
 */
public class CWMessageBox
{
    private static final int[] BUTTON_IDS = {1, 2, 4, 8};
    private static final String[] BUTTON_LABELS = {"Yes", "No", "Cancel", "OK"};

    private final Frame m_owner;
    private final String m_strMessage;
    private final int m_nButtons;
    private final int m_nType;

    public CWMessageBox(Frame owner, String strMessage, int nButtons, int nType)
    {
        m_owner = owner;
        m_strMessage = strMessage;
        m_nButtons = nButtons;
        m_nType = nType;
    }

    public int runDialog()
    {
        Vector vecLabels = new Vector();
        Vector vecIds = new Vector();
        for (int n = 0; n < BUTTON_IDS.length; n++)
        {
            if ((m_nButtons & BUTTON_IDS[n]) != 0)
            {
                vecLabels.addElement(BUTTON_LABELS[n]);
                vecIds.addElement(Integer.valueOf(BUTTON_IDS[n]));
            }
        }
        int nChoice = JOptionPane.showOptionDialog(m_owner, m_strMessage, null, JOptionPane.DEFAULT_OPTION,
            m_nType == 3 ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE, null,
            vecLabels.toArray(), vecLabels.firstElement());
        return nChoice < 0 ? 0 : ((Integer) vecIds.elementAt(nChoice)).intValue();
    }
}
