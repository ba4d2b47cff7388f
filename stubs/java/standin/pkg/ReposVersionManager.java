/*
 * Stand-in for the repository package repos_version_manager, which can't be had here.
 */
package standin.pkg;

import java.sql.SQLException;

import standin.Arg;
import standin.Session;

public final class ReposVersionManager
{
    private ReposVersionManager()
    {
    }

    /** is_checked_in(irid, ivid): 'Y' when that version is checked in, else 'N'. */
    public static Object isCheckedIn(Session s, Arg[] args) throws SQLException
    {
        return java.math.BigDecimal.ONE.equals(JrVersion.isVersionCheckedIn(s, args)) ? "Y" : "N";
    }
}
