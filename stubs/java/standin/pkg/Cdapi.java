/*
 * Stand-in for the repository package cdapi (the client API's session services), which can't be
 * had here: the subprograms the repository services call, on the stand-in's tables.
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.Arg;
import standin.Elements;
import standin.PlsqlException;
import standin.Session;

public final class Cdapi
{
    private Cdapi()
    {
    }

    /** initialize(NULL, NULL): starts the session's repository work with no activity open. */
    public static Object initialize(Session s, Arg[] args) throws SQLException
    {
        s.state.put("CDAPI.INITIALIZED", Boolean.TRUE);
        s.state.remove("CDAPI.APPSYS");
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object[]> stack(Session s)
    {
        return (List<Object[]>) s.state.computeIfAbsent("CDAPI.STACK", k -> new ArrayList<Object[]>());
    }

    /** Puts a message on the session's stack: facility, code and up to eight parameters. */
    static void push(Session s, String strFacility, BigDecimal code, String... params)
    {
        Object[] message = new Object[10];
        message[0] = strFacility;
        message[1] = code;
        System.arraycopy(params, 0, message, 2, Math.min(params.length, 8));
        stack(s).add(message);
    }

    public static Object stacksize(Session s, Arg[] args)
    {
        return BigDecimal.valueOf(stack(s).size());
    }

    /** pop_message(OUT facility, OUT code, OUT eight parameters): the oldest message. */
    public static Object popMessage(Session s, Arg[] args) throws SQLException
    {
        if (stack(s).isEmpty())
            throw PlsqlException.application(20120, "The message stack is empty");
        Object[] message = stack(s).remove(0);
        for (int n = 0; n < args.length && n < message.length; n++)
            args[n].set(message[n]);
        return null;
    }

    /** set_context_appsys(NULL, NULL, application system IRID or NULL). */
    public static Object setContextAppsys(Session s, Arg[] args)
    {
        s.state.put("CDAPI.APPSYS", args[args.length - 1].get());
        return null;
    }

    /** move_pac(IRID, destination container IRID, or NULL for the active application system). */
    public static Object movePac(Session s, Arg[] args) throws SQLException
    {
        Object destination = args[1].isNull() ? s.state.get("CDAPI.APPSYS") : args[1].get();
        if (destination == null)
            throw PlsqlException.application(20121, "No container to move " + args[0].get() + " to");
        if (s.update("update sdd_folder_members set folder_reference = ?, parent_ivid = (select max(ivid) from "
            + "sdd_object_versions where irid = ?) where member_object = ? and ownership_flag = 'Y'",
            destination, destination, args[0].get()) == 0)
            Elements.addToFolder(s, args[0].get(), destination, "Y");
        return null;
    }

    /** share_pac(IRID, container IRID): the container holds the element too, without owning it. */
    public static Object sharePac(Session s, Arg[] args) throws SQLException
    {
        Elements.addToFolder(s, args[0].get(), args[1].get(), "N");
        return null;
    }

    public static Object unsharePac(Session s, Arg[] args) throws SQLException
    {
        if (s.update("delete from sdd_folder_members where member_object = ? and folder_reference = ? and ownership_flag = 'N'",
            args[0].get(), args[1].get()) == 0)
            throw PlsqlException.application(20122, "Element " + args[0].get() + " is not shared with " + args[1].get());
        return null;
    }
}
