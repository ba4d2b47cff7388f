/*
 * Stand-in for the database's package dbms_lob, which can't be had here: temporary LOBs of the
 * session, made, copied into and freed by their locators (oracle.sql.LobRegistry).
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.LobRegistry;
import standin.Arg;
import standin.PlsqlException;
import standin.Session;

public final class DbmsLob
{
    /** Duration: until the session ends or the LOB is freed. */
    public static final BigDecimal SESSION = BigDecimal.valueOf(10);

    private DbmsLob()
    {
    }

    static byte[] locator(Arg lob) throws SQLException
    {
        Object value = lob.get();
        if (value instanceof BLOB)
            return ((BLOB) value).getLocator();
        if (value instanceof CLOB)
            return ((CLOB) value).getLocator();
        if (value instanceof byte[])
            return (byte[]) value;
        throw PlsqlException.application(20180, "Not a LOB: " + value);
    }

    /** createtemporary(IN OUT lob, cache, duration): a new, empty temporary LOB. */
    public static Object createtemporary(Session s, Arg[] args) throws SQLException
    {
        args[0].set(LobRegistry.create(true));
        return null;
    }

    public static Object freetemporary(Session s, Arg[] args) throws SQLException
    {
        byte[] locator = locator(args[0]);
        if (!LobRegistry.find(locator).temporary)
            throw PlsqlException.application(20181, "The LOB is not temporary");
        LobRegistry.free(locator);
        return null;
    }

    /** istemporary(lob): 1 for a temporary LOB, else 0. */
    public static Object istemporary(Session s, Arg[] args) throws SQLException
    {
        return LobRegistry.find(locator(args[0])).temporary ? BigDecimal.ONE : BigDecimal.ZERO;
    }

    /** copy(destination, source, amount, destination offset, source offset), offsets from 1. */
    public static Object copy(Session s, Arg[] args) throws SQLException
    {
        LobRegistry.Content to = LobRegistry.find(locator(args[0]));
        LobRegistry.Content from = LobRegistry.find(locator(args[1]));
        int nAmount = args[2].number().intValue();
        int nTo = args[3].number().intValue() - 1, nFrom = args[4].number().intValue() - 1;
        if (args[1].get() instanceof CLOB)
        {
            String str = from.chars.substring(nFrom, Math.min(from.chars.length(), nFrom + nAmount));
            while (to.chars.length() < nTo)
                to.chars.append(' ');
            to.chars.replace(nTo, Math.min(to.chars.length(), nTo + str.length()), str);
        }
        else
        {
            byte[] bytes = Arrays.copyOfRange(from.bytes, nFrom, Math.min(from.bytes.length, nFrom + nAmount));
            if (to.bytes.length < nTo + bytes.length)
                to.bytes = Arrays.copyOf(to.bytes, nTo + bytes.length);
            System.arraycopy(bytes, 0, to.bytes, nTo, bytes.length);
        }
        return null;
    }
}
