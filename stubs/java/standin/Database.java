/*
 * Part of the stand-in for the repository database, which can't be had here: one H2 database per
 * connect target, named by the SID or SERVICE_NAME of the URL, in the folder of the system
 * property repos.standin.dir (default target/standin). The first connect creates it with the
 * schema script and makes its user the repository owner; later connects need that user's password.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Database
{
    private static final Pattern SID = Pattern.compile("\\((?:SID|SERVICE_NAME)\\s*=\\s*([^)\\s]+)\\s*\\)", Pattern.CASE_INSENSITIVE);

    private Database()
    {
    }

    /** The database a thin URL names: @host:port:sid or @(DESCRIPTION=...(SID=x)...). */
    static String target(String strUrl) throws SQLException
    {
        String strAddress = strUrl.substring(strUrl.indexOf('@') + 1).trim();
        if (strAddress.startsWith("("))
        {
            Matcher m = SID.matcher(strAddress);
            if (m.find())
                return m.group(1);
        }
        else
        {
            String[] parts = strAddress.split(":");
            if (parts.length == 3 && !parts[2].isEmpty())
                return parts[2];
        }
        throw new SQLException("ORA-12154: TNS:could not resolve the connect identifier specified", "08001", 12154);
    }

    /** Opens a session on the database the URL names, creating the database on first use. */
    public static Connection connect(String strUrl, Properties info) throws SQLException
    {
        String strUser = info.getProperty("user");
        String strPassword = info.getProperty("password", "");
        if (strUser == null || strUser.isEmpty())
            throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
        String strName = target(strUrl).toLowerCase();
        File dir = new File(System.getProperty("repos.standin.dir", "target/standin")).getAbsoluteFile();
        dir.mkdirs();
        String strH2 = "jdbc:h2:file:" + new File(dir, strName).getPath() + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH"
            // Column names the repository uses that H2 takes as keywords.
            + ";NON_KEYWORDS=VALUE";
        synchronized (Database.class)
        {
            boolean bNew = !new File(dir, strName + ".mv.db").exists();
            Connection h2;
            try
            {
                h2 = DriverManager.getConnection(strH2, strUser.toUpperCase(), strPassword);
            }
            catch (SQLException e)
            {
                if (e.getErrorCode() == 28000)
                    throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
                throw e;
            }
            if (bNew)
            {
                try
                {
                    create(h2, strUser.toUpperCase());
                }
                catch (SQLException e)
                {
                    h2.close();
                    new File(dir, strName + ".mv.db").delete();
                    throw e;
                }
            }
            h2.setAutoCommit(false);
            return h2;
        }
    }

    private static void create(Connection h2, String strOwner) throws SQLException
    {
        String strScript;
        try (InputStream in = Database.class.getResourceAsStream("/standin/schema.sql"))
        {
            strScript = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new SQLException("The stand-in's schema script can't be read", e);
        }
        strScript = strScript.replaceAll("(?m)^--.*$", "").replace("${OWNER}", strOwner);
        try (Statement stmt = h2.createStatement())
        {
            for (String strStatement : strScript.split(";\\s*\n"))
                if (!strStatement.trim().isEmpty())
                    stmt.execute(strStatement);
        }
    }
}
