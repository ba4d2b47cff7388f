package oracle.repos.tools.cws.log;

/**
 * The category a trace message belongs to, passed with it to the log provider.
 */
public class CWLogCategory
{
    public static final CWLogCategory USER_MESSAGES = new CWLogCategory("USER_MESSAGES");
    public static final CWLogCategory SQL_CLIENT = new CWLogCategory("SQL_CLIENT");
    public static final CWLogCategory SQL_BIND = new CWLogCategory("SQL_BIND");

    private final String m_strName;

    private CWLogCategory(String strName)
    {
        m_strName = strName;
    }

    public String toString()
    {
        return m_strName;
    }
}
