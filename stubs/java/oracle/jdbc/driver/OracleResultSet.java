/*
 * Stand-in for the database driver's result set type, which can't be had here: reads columns as
 * the driver's own value types (every number as oracle.sql.NUMBER).
 */
package oracle.jdbc.driver;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;

public interface OracleResultSet extends ResultSet
{
    BLOB getBLOB(int nIndex) throws SQLException;

    CLOB getCLOB(int nIndex) throws SQLException;

    BFILE getBFILE(int nIndex) throws SQLException;

    Datum getOracleObject(int nIndex) throws SQLException;
}
