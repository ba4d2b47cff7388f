/*
 * Stand-in for the repository package jr_sys_privs (system privileges), which can't be had here.
 */
package standin.pkg;

import java.sql.SQLException;

import standin.Arg;
import standin.Session;

public final class JrSysPrivs
{
    private JrSysPrivs()
    {
    }

    /** get_repos_owner: the schema that owns the repository. */
    public static Object getReposOwner(Session s, Arg[] args) throws SQLException
    {
        return s.single("select usr_oracle_username from sdw_users where usr_sdd_owner = 'Y'");
    }
}
