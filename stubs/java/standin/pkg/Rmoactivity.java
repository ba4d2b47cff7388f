/*
 * Stand-in for the repository's activities (RM ACTIVITY), which can't be had here. An activity is
 * a unit of work that may nest: OPEN starts one, CLOSE ends it after checking what it wrote (the
 * outermost close commits), ABORT undoes it.
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import standin.Arg;
import standin.Elements;
import standin.PlsqlException;
import standin.Session;

public final class Rmoactivity
{
    private Rmoactivity()
    {
    }

    /** The open activities, innermost first: id, savepoint, and how many writes came before it. */
    @SuppressWarnings("unchecked")
    private static Deque<Object[]> activities(Session s)
    {
        return (Deque<Object[]>) s.state.computeIfAbsent("RM.ACTIVITIES", k -> new ArrayDeque<Object[]>());
    }

    @SuppressWarnings("unchecked")
    private static List<Object[]> written(Session s)
    {
        return (List<Object[]>) s.state.computeIfAbsent("RM.WRITTEN", k -> new ArrayList<Object[]>());
    }

    private static Object[] current(Session s, Arg id) throws SQLException
    {
        Object[] activity = activities(s).peek();
        if (activity == null || !activity[0].equals(id.number()))
            throw PlsqlException.application(20110, "Activity " + id.get() + " is not the open activity");
        return activity;
    }

    /** OPEN(parent activity or NULL, OUT id). */
    public static Object open(Session s, Arg[] args) throws SQLException
    {
        if (!args[0].isNull() && activities(s).isEmpty())
            throw PlsqlException.application(20110, "Activity " + args[0].get() + " is not open");
        BigDecimal id = Elements.newId(s);
        activities(s).push(new Object[] {id, s.h2.setSavepoint(), written(s).size()});
        args[1].set(id);
        return null;
    }

    /**
     * CLOSE(id, OUT 'Y' or 'N'). Each element the activity wrote must have its mandatory
     * properties; those that don't are left as violations and on the message stack, and the
     * activity stays open.
     */
    public static Object close(Session s, Arg[] args) throws SQLException
    {
        Object[] activity = current(s, args[0]);
        s.update("delete from rm$violations where session_id = session_id()");
        List<Object[]> violations = new ArrayList<>();
        List<Object[]> writes = written(s).subList((Integer) activity[2], written(s).size());
        for (Object[] write : writes)
        {
            String strTable = Elements.tableOf(s, write[0]);
            java.util.Map<String, Object> row = Elements.row(s, strTable, write[1]);
            if (row == null)
                continue;
            for (Object[] mandatory : s.query("select p.name, t.name from rm$properties p, rm_property_maps m, rm$element_types t "
                + "where p.id = m.property and m.context = ? and t.id = m.context and p.mandatory = 'Y' and p.types = 1", write[0]))
            {
                if (row.containsKey(mandatory[0]) && row.get(mandatory[0]) == null)
                    violations.add(new Object[] {write[1], mandatory[0], mandatory[1]});
            }
        }
        if (!violations.isEmpty())
        {
            for (Object[] violation : violations)
            {
                s.update("insert into rm$violations (session_id, element, assertion, p0, p1) values (session_id(), ?, 1, ?, ?)",
                    violation);
                Cdapi.push(s, "CDR", BigDecimal.valueOf(21001), (String) violation[1], (String) violation[2]);
            }
            args[1].set("N");
            return null;
        }
        activities(s).pop();
        writes.clear();
        if (activities(s).isEmpty())
            s.h2.commit();
        args[1].set("Y");
        return null;
    }

    /** ABORT(id): undoes what the activity did. */
    public static Object abort(Session s, Arg[] args) throws SQLException
    {
        Object[] activity = current(s, args[0]);
        activities(s).pop();
        written(s).subList((Integer) activity[2], written(s).size()).clear();
        if (activities(s).isEmpty())
            s.h2.rollback();
        else
            s.h2.rollback((Savepoint) activity[1]);
        return null;
    }
}
