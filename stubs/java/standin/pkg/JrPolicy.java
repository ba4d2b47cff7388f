/*
 * Stand-in for the repository package jr_policy (repository policies), which can't be had here:
 * each policy is a row of sdd_policies.
 */
package standin.pkg;

import java.sql.SQLException;
import java.util.List;

import standin.Arg;
import standin.Session;

public final class JrPolicy
{
    private JrPolicy()
    {
    }

    static Object policy(Session s, String strName) throws SQLException
    {
        List<Object[]> rows = s.query("select value from sdd_policies where name = ?", strName);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    /** get_policy(name): 'Y' when the policy is on. */
    public static Object getPolicy(Session s, Arg[] args) throws SQLException
    {
        return policy(s, args[0].string());
    }
}
