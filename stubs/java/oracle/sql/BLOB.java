/*
 * Stand-in for the database driver's oracle.sql.BLOB, which can't be had here: a binary LOB whose
 * content the stand-in keeps in memory under its locator (LobRegistry).
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.jdbc.driver.OracleConnection;

public class BLOB extends Datum implements Blob
{
    private final Connection m_conn;
    private byte[] m_locator;

    public BLOB(OracleConnection conn, byte[] locator) throws SQLException
    {
        m_conn = conn;
        m_locator = locator;
        LobRegistry.find(locator);
    }

    private LobRegistry.Content content() throws SQLException
    {
        return LobRegistry.find(m_locator);
    }

    public long length() throws SQLException
    {
        return content().bytes.length;
    }

    public byte[] getBytes(long nOffset, int nLength) throws SQLException
    {
        return LobRegistry.slice(content().bytes, nOffset, nLength);
    }

    public int getBytes(long nOffset, int nLength, byte[] buffer) throws SQLException
    {
        byte[] bytes = getBytes(nOffset, nLength);
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        return bytes.length;
    }

    public InputStream getBinaryStream() throws SQLException
    {
        return new ByteArrayInputStream(content().bytes.clone());
    }

    public InputStream getBinaryStream(long nOffset, long nLength) throws SQLException
    {
        return new ByteArrayInputStream(getBytes(nOffset, (int) nLength));
    }

    public long position(byte[] pattern, long nStart) throws SQLException
    {
        byte[] bytes = content().bytes;
        for (int n = (int) nStart - 1; n >= 0 && n + pattern.length <= bytes.length; n++)
            if (Arrays.equals(bytes, n, n + pattern.length, pattern, 0, pattern.length))
                return n + 1;
        return -1;
    }

    public long position(Blob pattern, long nStart) throws SQLException
    {
        return position(pattern.getBytes(1, (int) pattern.length()), nStart);
    }

    public int putBytes(long nOffset, byte[] bytes) throws SQLException
    {
        LobRegistry.checkRange(nOffset, bytes.length);
        LobRegistry.Content content = content();
        int nEnd = (int) (nOffset - 1) + bytes.length;
        if (nEnd > content.bytes.length)
            content.bytes = Arrays.copyOf(content.bytes, nEnd);
        System.arraycopy(bytes, 0, content.bytes, (int) nOffset - 1, bytes.length);
        return bytes.length;
    }

    public int setBytes(long nOffset, byte[] bytes) throws SQLException
    {
        return putBytes(nOffset, bytes);
    }

    public int setBytes(long nOffset, byte[] bytes, int nFrom, int nLength) throws SQLException
    {
        return putBytes(nOffset, Arrays.copyOfRange(bytes, nFrom, nFrom + nLength));
    }

    /** A stream that writes from the start of the LOB on. */
    public OutputStream getBinaryOutputStream() throws SQLException
    {
        return setBinaryStream(1);
    }

    public OutputStream setBinaryStream(final long nOffset) throws SQLException
    {
        content();
        return new OutputStream()
        {
            private long m_nNext = nOffset;

            public void write(int b) throws java.io.IOException
            {
                write(new byte[] {(byte) b}, 0, 1);
            }

            public void write(byte[] bytes, int nFrom, int nLength) throws java.io.IOException
            {
                try
                {
                    m_nNext += putBytes(m_nNext, Arrays.copyOfRange(bytes, nFrom, nFrom + nLength));
                }
                catch (SQLException e)
                {
                    throw new java.io.IOException(e.getMessage(), e);
                }
            }
        };
    }

    public void truncate(long nLength) throws SQLException
    {
        LobRegistry.Content content = content();
        content.bytes = Arrays.copyOf(content.bytes, (int) Math.min(nLength, content.bytes.length));
    }

    /**
     * In this stub a second free of the same LOB throws ORA-22275, because the registry no longer
     * finds the locator; java.sql.Blob specifies that repeated calls to free are treated as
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
        return new Blob[nLength];
    }
}
