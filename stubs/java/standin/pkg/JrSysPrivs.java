/*
 * Stand-in for the repository package jr_sys_privs (system privileges), which can't be had here.
 * Each user's privileges are the flags of sdw_users.usr_sys_privs; the owner holds all.
 */
package standin.pkg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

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

    /** sel(user, OUT full name, OUT description, OUT privilege list of 'Y'/'N'). */
    public static Object sel(Session s, Arg[] args) throws SQLException
    {
        List<Object[]> rows = s.query("select usr_full_name, usr_description, usr_sys_privs from sdw_users "
            + "where usr_oracle_username = upper(?)", args[0].get());
        if (rows.isEmpty())
            throw standin.PlsqlException.noDataFound();
        args[1].set(rows.get(0)[0]);
        args[2].set(rows.get(0)[1]);
        List<Object> flags = new ArrayList<>();
        for (char c : ((String) rows.get(0)[2]).toCharArray())
            flags.add(String.valueOf(c));
        args[3].set(flags);
        return null;
    }
}
