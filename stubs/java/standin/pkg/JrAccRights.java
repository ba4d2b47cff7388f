/*
 * Stand-in for the repository package jr_acc_rights (access rights), which can't be had here.
 * Rights on an object are the flags of sdd_acc_rights for the grantee; the owner holds all.
 */
package standin.pkg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.Arg;
import standin.Session;

public final class JrAccRights
{
    private JrAccRights()
    {
    }

    /** sel(object IRID, grantee): the list DEL, ADM, INS, SEL, UPD, VER, CMP, UPD_SPEC of 'Y'/'N'. */
    public static Object sel(Session s, Arg[] args) throws SQLException
    {
        String strRights = "NNNNNNNN";
        if (!s.query("select 1 from sdw_users where usr_oracle_username = upper(?) and usr_sdd_owner = 'Y'", args[1].get()).isEmpty())
            strRights = "YYYYYYYY";
        else
        {
            List<Object[]> rows = s.query("select rights from sdd_acc_rights where object_irid = ? and grantee = upper(?)",
                args[0].get(), args[1].get());
            if (!rows.isEmpty())
                strRights = (String) rows.get(0)[0];
        }
        List<Object> flags = new ArrayList<>();
        for (char c : strRights.toCharArray())
            flags.add(String.valueOf(c));
        return flags;
    }
}
