/*
 * Stand-in for the database driver's callable statement type, which can't be had here: reads OUT
 * parameters as the driver's own value types.
 */
package oracle.jdbc.driver;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;

public interface OracleCallableStatement extends OraclePreparedStatement, CallableStatement
{
    BLOB getBLOB(int nIndex) throws SQLException;

    CLOB getCLOB(int nIndex) throws SQLException;

    BFILE getBFILE(int nIndex) throws SQLException;

    Datum getOracleObject(int nIndex) throws SQLException;
}
