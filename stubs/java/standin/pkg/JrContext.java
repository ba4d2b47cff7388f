/*
 * Stand-in for the repository package jr_context (the session's context), which can't be had
 * here: the work area the session works in, deferred constraints, and context switches such as
 * access rights.
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;

import standin.Arg;
import standin.PlsqlException;
import standin.Session;

public final class JrContext
{
    public static final BigDecimal CONSTRAINTS_IMMEDIATE = BigDecimal.ZERO;
    public static final BigDecimal CONSTRAINTS_DEFERRED = BigDecimal.ONE;
    public static final BigDecimal ACCESS_RIGHTS = BigDecimal.ONE;

    private JrContext()
    {
    }

    /** set_workarea(work area IRID, name, or NULL). */
    public static Object setWorkarea(Session s, Arg[] args) throws SQLException
    {
        Object irid = null;
        if (!args[0].isNull())
        {
            java.util.List<Object[]> rows = s.query("select irid from sdd_workareas where "
                + (args[0].get() instanceof String ? "name" : "irid") + " = ?", args[0].get());
            if (rows.isEmpty())
                throw PlsqlException.application(20130, "No work area " + args[0].get());
            irid = rows.get(0)[0];
        }
        s.state.put("JR_CONTEXT.WORKAREA", irid);
        return null;
    }

    /** workarea: the IRID of the session's work area, or NULL. */
    public static Object workarea(Session s, Arg[] args)
    {
        return s.state.get("JR_CONTEXT.WORKAREA");
    }

    public static Object setConstraints(Session s, Arg[] args)
    {
        s.state.put("JR_CONTEXT.CONSTRAINTS", args[0].get());
        return null;
    }

    public static Object disable(Session s, Arg[] args)
    {
        s.state.put("JR_CONTEXT.DISABLED." + args[0].get(), Boolean.TRUE);
        return null;
    }

    public static Object enable(Session s, Arg[] args)
    {
        s.state.remove("JR_CONTEXT.DISABLED." + args[0].get());
        return null;
    }
}
