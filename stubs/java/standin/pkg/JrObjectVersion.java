/*
 * Stand-in for the repository package jr_object_version, which can't be had here.
 */
package standin.pkg;

import java.sql.SQLException;

import standin.Arg;
import standin.Session;

public final class JrObjectVersion
{
    private JrObjectVersion()
    {
    }

    /** upd_notm_when_analyzed(IVID): the version counts as analysed at its current modification. */
    public static Object updNotmWhenAnalyzed(Session s, Arg[] args) throws SQLException
    {
        s.update("update sdd_object_versions set obj_notm_when_analyzed = obj_notm where ivid = ?", args[0].get());
        return null;
    }
}
