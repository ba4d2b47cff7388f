/*
 * Stand-in for the repository package cdapi (the client API's session services), which can't be
 * had here: the subprograms the repository services call, on the stand-in's tables.
 */
package standin.pkg;

import java.sql.SQLException;

import standin.Arg;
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
}
