/*
 * Stand-in for the database driver, which can't be had here. It accepts the thin URLs
 * jdbc:oracle:thin:@host:port:sid and jdbc:oracle:thin:@(DESCRIPTION=...) and connects to the
 * repository database's stand-in (standin.Database), an H2 database per SID or SERVICE_NAME.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver
{
    private static final String PREFIX = "jdbc:oracle:thin:@";

    static
    {
        try
        {
            DriverManager.registerDriver(new OracleDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String strUrl, Properties info) throws SQLException
    {
        if (!acceptsURL(strUrl))
            return null;
        try
        {
            // The connection goes to an in-process H2 database through standin.Database, not to a
            // database server as the real driver's does, and H2 errors are rethrown through
            // standin.PlsqlException.fromH2.
            return StandIn.connection(standin.Database.connect(strUrl, info), info.getProperty("user"));
        }
        catch (SQLException e)
        {
            throw standin.PlsqlException.fromH2(e);
        }
    }

    public boolean acceptsURL(String strUrl)
    {
        return strUrl != null && strUrl.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String strUrl, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 6;
    }

    public int getMinorVersion()
    {
        return 1;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
