/*
 * Part of the stand-in for the database driver's LOB classes: the contents of the LOBs a session
 * made, found again by their locator. A LOB read from a table is a copy of the column's value.
 */
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LobRegistry
{
    /** The content of one LOB: bytes for a BLOB, characters for a CLOB. */
    public static final class Content
    {
        public byte[] bytes = new byte[0];
        public StringBuilder chars = new StringBuilder();
        public boolean temporary;
    }

    private static final Map<String, Content> s_contents = new ConcurrentHashMap<>();
    private static final AtomicLong s_next = new AtomicLong();

    private LobRegistry()
    {
    }

    /** A new LOB and its locator. */
    public static byte[] create(boolean bTemporary)
    {
        byte[] locator = ("LOB" + s_next.incrementAndGet()).getBytes(StandardCharsets.US_ASCII);
        Content content = new Content();
        content.temporary = bTemporary;
        s_contents.put(new String(locator, StandardCharsets.US_ASCII), content);
        return locator;
    }

    public static Content find(byte[] locator) throws SQLException
    {
        Content content = locator == null ? null : s_contents.get(new String(locator, StandardCharsets.US_ASCII));
        if (content == null)
            throw new SQLException("ORA-22275: invalid LOB locator specified", "99999", 22275);
        return content;
    }

    public static void free(byte[] locator) throws SQLException
    {
        find(locator);
        s_contents.remove(new String(locator, StandardCharsets.US_ASCII));
    }

    /** Checks a 1-based offset and an amount against a length. */
    static void checkRange(long nOffset, long nAmount) throws SQLException
    {
        if (nOffset < 1 || nAmount < 0)
            throw new SQLException("ORA-21560: argument is null, invalid, or out of range", "99999", 21560);
    }

    /** The bytes from a 1-based offset, at most nLength of them, cut at the end. */
    static byte[] slice(byte[] bytes, long nOffset, int nLength) throws SQLException
    {
        checkRange(nOffset, nLength);
        int nFrom = (int) Math.min(nOffset - 1, bytes.length);
        return Arrays.copyOfRange(bytes, nFrom, (int) Math.min((long) nFrom + nLength, bytes.length));
    }
}
