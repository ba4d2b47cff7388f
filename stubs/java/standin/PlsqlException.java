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

    /**
     * An error of H2 as the database reports it: "ORA-nnnnn: text", with the code of the
     * database's own error where there is one (a lock another session holds is ORA-00054).
     */
    public static SQLException fromH2(SQLException e)
    {
        if (e instanceof PlsqlException || String.valueOf(e.getMessage()).matches("(?s)[A-Z]{3}-\\d{5}:.*"))
            return e;
        int nCode;
        switch (e.getErrorCode())
        {
            case 42122: nCode = 904; break;
            case 42102: case 42104: nCode = 942; break;
            case 42000: case 42001: nCode = 900; break;
            case 23505: nCode = 1; break;
            case 23502: nCode = 1400; break;
            case 50200: nCode = 54; break;
            default: nCode = e.getErrorCode(); break;
        }
        SQLException ora = new SQLException(String.format("ORA-%05d: %s", nCode, e.getMessage()), e.getSQLState(), nCode, e);
        return ora;
    }

    public String getName()
    {
        return m_strName;
    }
}
