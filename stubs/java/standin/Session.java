/*
 * Part of the stand-in for the repository database: one connection's session on the H2 database
 * that holds a repository, with the session state of the repository's packages.
 */
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session
{
    public final Connection h2;
    public final String user;
    /** Package variables and other session state, by "PACKAGE.NAME". */
    public final Map<String, Object> state = new HashMap<>();

    public Session(Connection h2, String strUser)
    {
        this.h2 = h2;
        this.user = strUser.toUpperCase();
    }

    /** A statement on H2 for SQL as the repository's clients write it. */
    public PreparedStatement prepare(String strSql) throws SQLException
    {
        return h2.prepareStatement(SqlRewriter.rewrite(strSql));
    }

    public static void bind(PreparedStatement stmt, List<Object> values) throws SQLException
    {
        for (int n = 0; n < values.size(); n++)
        {
            Object value = values.get(n);
            if (value == null)
                stmt.setNull(n + 1, Types.VARCHAR);
            else
                stmt.setObject(n + 1, value);
        }
    }

    /** Runs a query with its values and returns the rows, each column in its PL/SQL form. */
    public List<Object[]> query(String strSql, Object... values) throws SQLException
    {
        try (PreparedStatement stmt = prepare(strSql))
        {
            bind(stmt, java.util.Arrays.asList(values));
            try (ResultSet rs = stmt.executeQuery())
            {
                List<Object[]> rows = new java.util.ArrayList<>();
                int nColumns = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                    Object[] row = new Object[nColumns];
                    for (int n = 0; n < nColumns; n++)
                        row[n] = Values.fromJdbc(rs.getObject(n + 1));
                    rows.add(row);
                }
                return rows;
            }
        }
    }

    /** The single value of a one-row, one-column query; no row raises no_data_found. */
    public Object single(String strSql, Object... values) throws SQLException
    {
        List<Object[]> rows = query(strSql, values);
        if (rows.isEmpty())
            throw PlsqlException.noDataFound();
        return rows.get(0)[0];
    }

    public int update(String strSql, Object... values) throws SQLException
    {
        try (PreparedStatement stmt = prepare(strSql))
        {
            bind(stmt, java.util.Arrays.asList(values));
            return stmt.executeUpdate();
        }
    }
}
