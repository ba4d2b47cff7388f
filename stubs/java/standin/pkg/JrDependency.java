/*
 * Stand-in for the repository package jr_dependency (dependencies between objects), which can't
 * be had here.
 */
package standin.pkg;

import java.sql.SQLException;

import standin.Arg;
import standin.PlsqlException;
import standin.Session;

public final class JrDependency
{
    private JrDependency()
    {
    }

    /** assert(kind, from, to): records that from depends on to. */
    public static Object assert_(Session s, Arg[] args) throws SQLException
    {
        if (s.query("select 1 from sdd_dependencies where kind = ? and from_id = ? and to_id = ?", args[0].get(), args[1].get(),
            args[2].get()).isEmpty())
            s.update("insert into sdd_dependencies values (?, ?, ?)", args[0].get(), args[1].get(), args[2].get());
        return null;
    }

    /** retract(kind, source, destination): the dependency no longer holds. */
    public static Object retract(Session s, Arg[] args) throws SQLException
    {
        if (s.update("delete from sdd_dependencies where kind = ? and from_id = ? and to_id = ?", args[0].get(), args[1].get(),
            args[2].get()) == 0)
            throw PlsqlException.application(20170, "No " + args[0].get() + " dependency of " + args[1].get() + " on " + args[2].get());
        return null;
    }
}
