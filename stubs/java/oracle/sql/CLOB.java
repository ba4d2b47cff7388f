/*
 * Stand-in for the database driver's oracle.sql.CLOB, which can't be had here: a character LOB
 * whose content the stand-in keeps in memory under its locator (LobRegistry).
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;

public class CLOB extends Datum implements Clob
{
    private final Connection m_conn;
    private byte[] m_locator;

    public CLOB(OracleConnection conn, byte[] locator) throws SQLException
    {
        m_conn = conn;
        m_locator = locator;
        LobRegistry.find(locator);
    }

    private StringBuilder chars() throws SQLException
    {
        return LobRegistry.find(m_locator).chars;
    }

    public long length() throws SQLException
    {
        return chars().length();
    }

    public String getSubString(long nOffset, int nLength) throws SQLException
    {
        LobRegistry.checkRange(nOffset, nLength);
        StringBuilder chars = chars();
        int nFrom = (int) Math.min(nOffset - 1, chars.length());
        return chars.substring(nFrom, (int) Math.min((long) nFrom + nLength, chars.length()));
    }

    public int getChars(long nOffset, int nLength, char[] buffer) throws SQLException
    {
        String str = getSubString(nOffset, nLength);
        str.getChars(0, str.length(), buffer, 0);
        return str.length();
    }

    public Reader getCharacterStream() throws SQLException
    {
        return new StringReader(chars().toString());
    }

    public Reader getCharacterStream(long nOffset, long nLength) throws SQLException
    {
        return new StringReader(getSubString(nOffset, (int) nLength));
    }

    public InputStream getAsciiStream() throws SQLException
    {
        return new ByteArrayInputStream(chars().toString().getBytes(StandardCharsets.US_ASCII));
    }

    public long position(String pattern, long nStart) throws SQLException
    {
        int nAt = chars().indexOf(pattern, (int) nStart - 1);
        return nAt < 0 ? -1 : nAt + 1;
    }

    public long position(Clob pattern, long nStart) throws SQLException
    {
        return position(pattern.getSubString(1, (int) pattern.length()), nStart);
    }

    public int putString(long nOffset, String str) throws SQLException
    {
        LobRegistry.checkRange(nOffset, str.length());
        StringBuilder chars = chars();
        while (chars.length() < nOffset - 1)
            chars.append(' ');
        int nFrom = (int) nOffset - 1;
        chars.replace(nFrom, Math.min(nFrom + str.length(), chars.length()), str);
        return str.length();
    }

    public int putChars(long nOffset, char[] chars) throws SQLException
    {
        return putString(nOffset, new String(chars));
    }

    public int setString(long nOffset, String str) throws SQLException
    {
        return putString(nOffset, str);
    }

    public int setString(long nOffset, String str, int nFrom, int nLength) throws SQLException
    {
        return putString(nOffset, str.substring(nFrom, nFrom + nLength));
    }

    public Writer getCharacterOutputStream() throws SQLException
    {
        return setCharacterStream(1);
    }

    public Writer setCharacterStream(final long nOffset) throws SQLException
    {
        chars();
        return new Writer()
        {
            private long m_nNext = nOffset;

            public void write(char[] buffer, int nFrom, int nLength) throws java.io.IOException
            {
                try
                {
                    m_nNext += putString(m_nNext, new String(buffer, nFrom, nLength));
                }
                catch (SQLException e)
                {
                    throw new java.io.IOException(e.getMessage(), e);
                }
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        };
    }

    public OutputStream getAsciiOutputStream() throws SQLException
    {
        return setAsciiStream(1);
    }

    public OutputStream setAsciiStream(long nOffset) throws SQLException
    {
        final Writer writer = setCharacterStream(nOffset);
        return new OutputStream()
        {
            public void write(int b) throws java.io.IOException
            {
                writer.write(b & 0x7F);
            }
        };
    }

    public void truncate(long nLength) throws SQLException
    {
        StringBuilder chars = chars();
        chars.setLength((int) Math.min(nLength, chars.length()));
    }

    /**
     * In this stub a second free of the same LOB throws ORA-22275, because the registry no longer
     * finds the locator; java.sql.Clob specifies that repeated calls to free are treated as
     * no-ops.
     */
    public void free() throws SQLException
    {
        LobRegistry.free(m_locator);
    }

    public byte[] getLocator()
    {
        return m_locator;
    }

    public void setLocator(byte[] locator)
    {
        m_locator = locator;
    }

    public int getChunkSize() throws SQLException
    {
        // This stub always returns this fixed value, whereas the real driver reports the chunk
        // size of the LOB as the database stores it.
        return 8132;
    }

    public Connection getConnection() throws SQLException
    {
        return m_conn;
    }

    public Object makeJdbcArray(int nLength)
    {
        return new Clob[nLength];
    }
}
