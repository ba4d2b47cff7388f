package oracle.repos.tools.cws.alert;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A checked exception that holds a chain of alerts. Its message is the alerts' messages, one a
 * line, in the order they were added.
 */
public class CWException extends Exception
{
    private final Vector m_vecAlerts = new Vector();

    public CWException()
    {
    }

    public CWException(CWAlertData alert)
    {
        addAlert(alert);
    }

    /**
     * Starts with the alerts of another exception, which becomes the cause.
     */
    public CWException(CWException e)
    {
        if (e != null)
        {
            m_vecAlerts.addAll(e.m_vecAlerts);
            initCause(e);
        }
    }

    public void addAlert(CWAlertData alert)
    {
        m_vecAlerts.addElement(alert);
    }

    /**
     * The alerts, as CWExceptionData; never null.
     */
    public Enumeration getAlerts()
    {
        return m_vecAlerts.elements();
    }

    public String getMessage()
    {
        StringBuffer strMessage = new StringBuffer();
        for (int n = 0; n < m_vecAlerts.size(); n++)
        {
            if (n > 0)
                strMessage.append('\n');
            strMessage.append(((CWExceptionData) m_vecAlerts.elementAt(n)).getMessage());
        }
        return strMessage.toString();
    }

    /**
     * Shows the alerts in a modal box over the frame.
     */
    public void showAlert(Frame frame)
    {
        JOptionPane.showMessageDialog(frame, getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
