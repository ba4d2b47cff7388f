/*
 * Stand-in for the repository package jr_configuration_def (configurations), which can't be had
 * here.
 */
package standin.pkg;

import java.sql.SQLException;

import standin.Arg;
import standin.Session;

public final class JrConfigurationDef
{
    private JrConfigurationDef()
    {
    }

    /** add_member(configuration IRID, IVID, object IRID, IVID): the configuration holds that version. */
    public static Object addMember(Session s, Arg[] args) throws SQLException
    {
        s.update("delete from sdd_configuration_members where config_ivid = ? and object_irid = ?", args[1].get(), args[2].get());
        s.update("insert into sdd_configuration_members (config_irid, config_ivid, object_irid, object_ivid) values (?, ?, ?, ?)",
            args[0].get(), args[1].get(), args[2].get(), args[3].get());
        return null;
    }
}
