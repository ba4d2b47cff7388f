package oracle.repos.tools.cws.ui;

import java.util.EventObject;

/**
 * An event a panel sends to its dialog; VALIDATION_FAILED keeps the dialog open after OK.
 */
public class CWPanelEvent extends EventObject
{
    public static final int VALIDATION_FAILED = 2;

    private final int m_nID;

    public CWPanelEvent(Object source, int nID)
    {
        super(source);
        m_nID = nID;
    }

    public int getID()
    {
        return m_nID;
    }
}
