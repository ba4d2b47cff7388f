/*
 * Part of the stand-in for the repository database: functions the database has that H2 lacks,
 * registered in each stand-in database by the schema script.
 */
package standin;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public final class Functions
{
    private Functions()
    {
    }

    /**
     * The element type and its supertypes (UP) or its subtypes (DOWN), depth first, with the level
     * of each (1 for the type itself).
     */
    public static ResultSet typeHierarchy(Connection conn, BigDecimal start, String strDirection) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("ID", Types.NUMERIC, 38, 0);
        rs.addColumn("LVL", Types.INTEGER, 10, 0);
        if (start == null || conn.getMetaData().getURL().startsWith("jdbc:columnlist:"))
            return rs;
        int[] nRow = {0};
        walk(conn, start, 1, "UP".equals(strDirection), rs, nRow);
        return rs;
    }

    private static void walk(Connection conn, BigDecimal id, int nLevel, boolean bUp, SimpleResultSet rs, int[] nRow)
        throws SQLException
    {
        rs.addRow(id, ++nRow[0]);
        String strSql = bUp ? "select SUPERTYPES from RM$ELEMENT_TYPES where ID = ? and SUPERTYPES is not null"
                            : "select ID from RM$ELEMENT_TYPES where SUPERTYPES = ? order by ID";
        java.util.List<BigDecimal> next = new java.util.ArrayList<>();
        try (PreparedStatement stmt = conn.prepareStatement(strSql))
        {
            stmt.setBigDecimal(1, id);
            try (ResultSet r = stmt.executeQuery())
            {
                while (r.next())
                    next.add(r.getBigDecimal(1));
            }
        }
        for (BigDecimal child : next)
            walk(conn, child, nLevel + 1, bUp, rs, nRow);
    }

    /** BFILENAME(alias, name): the locator of a file the stand-in reads for BFILE columns. */
    public static String bfilename(String strAlias, String strName)
    {
        return strAlias + "/" + strName;
    }
}
