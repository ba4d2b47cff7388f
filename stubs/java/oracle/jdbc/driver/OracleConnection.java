/*
 * Stand-in for the database driver's connection type, which can't be had here. The stand-in's
 * connections (made by OracleDriver) hand every statement on to an H2 database.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection
{
    /** Rows fetched per round trip; the stand-in keeps the value but fetches as H2 does. */
    void setDefaultRowPrefetch(int nRows) throws SQLException;
}
