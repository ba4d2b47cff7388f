/*
 * Part of the stand-in for the repository database: an error raised inside a PL/SQL block, named
 * (no_data_found, too_many_rows, ...) so that an exception handler can catch it. It leaves the
 * stand-in as an SQLException with an "XXX-nnnnn:" message.
 */
package standin;

import java.sql.SQLException;

public class PlsqlException extends SQLException
{
    private final String m_strName;

    public PlsqlException(String strName, String strMessage, int nCode)
    {
        super(strMessage, "65000", nCode);
        m_strName = strName;
    }

    /** An error of a repository package: ORA-20000 range, caught by "when others". */
    public static PlsqlException application(int nCode, String strText)
    {
        return new PlsqlException("others", "ORA-" + nCode + ": " + strText, nCode);
    }

    public static PlsqlException noDataFound()
    {
        return new PlsqlException("no_data_found", "ORA-01403: no data found", 1403);
    }

    public String getName()
    {
        return m_strName;
    }
}
