/*
 * Stand-in for the database driver's prepared statement type, which can't be had here: binds the
 * driver's own value types.
 */
package oracle.jdbc.driver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;

public interface OraclePreparedStatement extends PreparedStatement
{
    void setBLOB(int nIndex, BLOB blob) throws SQLException;

    void setCLOB(int nIndex, CLOB clob) throws SQLException;

    void setBFILE(int nIndex, BFILE bfile) throws SQLException;

    void setOracleObject(int nIndex, Datum value) throws SQLException;
}
