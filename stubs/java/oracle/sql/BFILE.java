/*
 * Stand-in for the database driver's oracle.sql.BFILE, which can't be had here: a read-only file
 * named by a directory alias and a file name. The stand-in maps the alias to the folder
 * bfile/<ALIAS> in its own folder (system property repos.standin.dir, default target/standin).
 * The locator is the text "ALIAS/name".
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.jdbc.driver.OracleConnection;

/**
 * Opening copies the whole file into memory once, and length, getBytes, getBinaryStream and
 * position all read that copy rather than going to the server on each call as the driver's class
 * does; closeFile and setLocator drop the copy, so these reads throw ORA-22289 until openFile runs
 * again.
 */
public class BFILE extends Datum
{
    private final Connection m_conn;
    private byte[] m_locator;
    private byte[] m_content;

    public BFILE(OracleConnection conn) throws SQLException
    {
        this(conn, new byte[0]);
    }

    public BFILE(OracleConnection conn, byte[] locator) throws SQLException
    {
        m_conn = conn;
        m_locator = locator;
    }

    private String part(int nPart)
    {
        String[] parts = new String(m_locator, StandardCharsets.UTF_8).split("/", 2);
        return parts.length > nPart ? parts[nPart] : null;
    }

    public String getDirAlias() throws SQLException
    {
        return part(0);
    }

    public String getName() throws SQLException
    {
        return part(1);
    }

    private File file()
    {
        String strDir = System.getProperty("repos.standin.dir", "target/standin");
        return new File(new File(new File(strDir, "bfile"), String.valueOf(part(0))), String.valueOf(part(1)));
    }

    public boolean fileExists() throws SQLException
    {
        return part(1) != null && file().isFile();
    }

    public void openFile() throws SQLException
    {
        if (!fileExists())
            throw new SQLException("ORA-22288: file or LOB operation FILEOPEN failed: " + getDirAlias() + "/" + getName(),
                "99999", 22288);
        try
        {
            m_content = Files.readAllBytes(file().toPath());
        }
        catch (IOException e)
        {
            throw new SQLException("ORA-22288: file or LOB operation FILEOPEN failed: " + e.getMessage(), "99999", 22288);
        }
    }

    public boolean isFileOpen() throws SQLException
    {
        return m_content != null;
    }

    public void closeFile() throws SQLException
    {
        m_content = null;
    }

    private byte[] content() throws SQLException
    {
        if (m_content == null)
            throw new SQLException("ORA-22289: cannot perform operation on an unopened file or LOB", "99999", 22289);
        return m_content;
    }

    public long length() throws SQLException
    {
        return content().length;
    }

    public byte[] getBytes(long nOffset, int nLength) throws SQLException
    {
        return LobRegistry.slice(content(), nOffset, nLength);
    }

    public int getBytes(long nOffset, int nLength, byte[] buffer) throws SQLException
    {
        byte[] bytes = getBytes(nOffset, nLength);
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        return bytes.length;
    }

    public InputStream getBinaryStream() throws SQLException
    {
        return new ByteArrayInputStream(content());
    }

    public long position(byte[] pattern, long nStart) throws SQLException
    {
        byte[] bytes = content();
        for (int n = (int) nStart - 1; n >= 0 && n + pattern.length <= bytes.length; n++)
            if (Arrays.equals(bytes, n, n + pattern.length, pattern, 0, pattern.length))
                return n + 1;
        return -1;
    }

    public long position(BFILE pattern, long nStart) throws SQLException
    {
        return position(pattern.content(), nStart);
    }

    public byte[] getLocator()
    {
        return m_locator;
    }

    public void setLocator(byte[] locator)
    {
        m_locator = locator;
        m_content = null;
    }

    public Connection getConnection() throws SQLException
    {
        return m_conn;
    }

    public Object makeJdbcArray(int nLength)
    {
        return new BFILE[nLength];
    }
}
