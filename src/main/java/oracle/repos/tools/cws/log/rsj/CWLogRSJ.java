package oracle.repos.tools.cws.log.rsj;

import oracle.repos.rs.rsj.CRSjTrace;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.repos.tools.cws.log.CWLogProvider;

/**
 * Log provider that writes through the rsj trace client, and says whether the repository server
 * should trace the SQL it runs as well.
 */
public class CWLogRSJ implements CWLogProvider
{
    private final boolean m_bTraceServerSQL;

    public CWLogRSJ(boolean bTraceServerSQL)
    {
        m_bTraceServerSQL = bTraceServerSQL;
    }

    public void log(int nLevel, Object source, CWLogCategory category, String strMessage)
    {
        CRSjTrace.println(CWLog.format(nLevel, source, category, strMessage));
    }

    public boolean serverSQLShouldBeTraced()
    {
        return m_bTraceServerSQL;
    }
}
