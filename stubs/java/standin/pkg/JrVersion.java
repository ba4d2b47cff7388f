/*
 * Stand-in for the repository package jr_version (versions of elements), which can't be had
 * here. A version's state in sdd_object_versions is NULL while it was never checked in, 'I' once
 * checked in and 'O' while checked out.
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import standin.Arg;
import standin.PlsqlException;
import standin.Session;

public final class JrVersion
{
    private JrVersion()
    {
    }

    private static BigDecimal flag(boolean b)
    {
        return b ? BigDecimal.ONE : BigDecimal.ZERO;
    }

    /** The state of the version (the latest when IVID is NULL). */
    private static Object state(Session s, Arg irid, Arg ivid) throws SQLException
    {
        List<Object[]> rows = ivid == null || ivid.isNull()
            ? s.query("select state from sdd_object_versions where irid = ? order by ivid desc", irid.get())
            : s.query("select state from sdd_object_versions where irid = ? and ivid = ?", irid.get(), ivid.get());
        if (rows.isEmpty())
            throw PlsqlException.application(20150, "No version of " + irid.get());
        return rows.get(0)[0];
    }

    public static Object neverBeenCheckedIn(Session s, Arg[] args) throws SQLException
    {
        return flag(s.query("select 1 from sdd_object_versions where irid = ? and state = 'I'", args[0].get()).isEmpty());
    }

    public static Object isVersionCheckedIn(Session s, Arg[] args) throws SQLException
    {
        return flag("I".equals(state(s, args[0], args.length > 1 ? args[1] : null)));
    }

    public static Object isVersionCheckedOut(Session s, Arg[] args) throws SQLException
    {
        return flag("O".equals(state(s, args[0], args.length > 1 ? args[1] : null)));
    }

    /** get_latest(IRID): the newest version's IVID. */
    public static Object getLatest(Session s, Arg[] args) throws SQLException
    {
        return s.single("select max(ivid) from sdd_object_versions where irid = ?", args[0].get());
    }
}
