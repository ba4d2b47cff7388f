package oracle.repos.tools.cws.icon;

/**
 * Which icon to draw: its name, whether greyed, and its size (0 for the default).
 */
public class CWIconSpec
{
    private String m_strName;
    private boolean m_bGreyed;
    private int m_nSize;

    public void setName(String strName) { m_strName = strName; }
    public void setGreyed(boolean bGreyed) { m_bGreyed = bGreyed; }
    public void setSize(int nSize) { m_nSize = nSize; }
}
