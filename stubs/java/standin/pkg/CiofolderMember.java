/*
 * Stand-in for the repository package ciofolder_member (folder members), which can't be had here.
 */
package standin.pkg;

import java.sql.SQLException;

import standin.Arg;
import standin.PlsqlException;
import standin.Session;

public final class CiofolderMember
{
    private CiofolderMember()
    {
    }

    /** del(folder member IRID): the folder no longer holds the element. */
    public static Object del(Session s, Arg[] args) throws SQLException
    {
        if (s.update("delete from sdd_folder_members where irid = ?", args[0].get()) == 0)
            throw PlsqlException.application(20101, "No folder member with id " + args[0].get());
        return null;
    }
}
