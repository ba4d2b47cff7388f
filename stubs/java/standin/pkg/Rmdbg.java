/*
 * Stand-in for the repository package rmdbg (server-side diagnostics), which can't be had here:
 * switches the session's server trace on and off.
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;

import standin.Arg;
import standin.Session;

public final class Rmdbg
{
    public static final BigDecimal SW_TRACE = BigDecimal.valueOf(1);
    public static final BigDecimal SW_ALL = BigDecimal.valueOf(255);

    private Rmdbg()
    {
    }

    /** enable(switch, what): the session's trace switches are on for what. */
    public static Object enable(Session s, Arg[] args) throws SQLException
    {
        s.state.put("RMDBG.SWITCHES", args.length > 1 ? args[1].number() : SW_ALL);
        return null;
    }

    public static Object disable(Session s, Arg[] args) throws SQLException
    {
        s.state.remove("RMDBG.SWITCHES");
        return null;
    }

    /** The trace switches that are on, 0 for none. */
    public static Object switches(Session s, Arg[] args)
    {
        Object value = s.state.get("RMDBG.SWITCHES");
        return value == null ? BigDecimal.ZERO : value;
    }
}
