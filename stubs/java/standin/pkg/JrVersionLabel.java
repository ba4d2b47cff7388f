/*
 * Stand-in for the repository package jr_version_label, which can't be had here.
 */
package standin.pkg;

import java.sql.SQLException;

import standin.Arg;
import standin.Session;

public final class JrVersionLabel
{
    private JrVersionLabel()
    {
    }

    /** automatic_vlabel_policy: 1 when versions are labelled automatically. */
    public static Object automaticVlabelPolicy(Session s, Arg[] args) throws SQLException
    {
        return JrVersion.flag("Y".equals(JrPolicy.policy(s, "AUTOMATIC_VLABEL")));
    }
}
