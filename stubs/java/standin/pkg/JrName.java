/*
 * Stand-in for the repository package jr_name (names and paths), which can't be had here. An
 * element's path is the names of the folders that own it, from the top down, then its own name;
 * an element owned by another (a secondary access element) follows its owner's path.
 */
package standin.pkg;

import java.sql.SQLException;
import java.util.List;

import standin.Arg;
import standin.PlsqlException;
import standin.Session;

public final class JrName
{
    private static final String SEPARATOR = "/";

    private JrName()
    {
    }

    private static String separator(Arg[] args, int nIndex)
    {
        return args.length > nIndex && !args[nIndex].isNull() ? args[nIndex].string() : SEPARATOR;
    }

    /** The IRID of the element whose IRID or IVID this is. */
    private static Object irid(Session s, Object id) throws SQLException
    {
        List<Object[]> rows = s.query("select irid from sdd_object_versions where ivid = ? or irid = ?", id, id);
        if (rows.isEmpty())
            throw PlsqlException.application(20140, "No object version with id " + id);
        return rows.get(0)[0];
    }

    /** The element that owns this one: its folder, or the primary element it belongs to. */
    private static Object owner(Session s, Object irid) throws SQLException
    {
        List<Object[]> folder = s.query("select folder_reference from sdd_folder_members where member_object = ? "
            + "and ownership_flag = 'Y'", irid);
        if (!folder.isEmpty())
            return folder.get(0)[0];
        List<Object[]> pac = s.query("select pac_reference from ci_secondary_access_elements where irid = ?", irid);
        return pac.isEmpty() ? null : pac.get(0)[0];
    }

    static String path(Session s, Object irid, String strSeparator) throws SQLException
    {
        StringBuilder path = new StringBuilder();
        for (Object id = irid; id != null; id = owner(s, id))
        {
            String strName = (String) s.single("select max(name) from sdd_object_versions where irid = ?", id);
            path.insert(0, path.length() == 0 ? strName : strName + strSeparator);
        }
        return path.toString();
    }

    /** get_path(id, format, separator): the element's path. */
    public static Object getPath(Session s, Arg[] args) throws SQLException
    {
        return path(s, irid(s, args[0].get()), separator(args, 2));
    }

    /** get_rid_vid(path, OUT IRID, OUT IVID [, separator]): the element the path names. */
    public static Object getRidVid(Session s, Arg[] args) throws SQLException
    {
        String strSeparator = separator(args, 3);
        String strPath = args[0].string();
        String strName = strPath.substring(strPath.lastIndexOf(strSeparator) + 1);
        for (Object[] row : s.query("select irid, max(ivid) from sdd_object_versions where name = ? group by irid", strName))
        {
            if (path(s, row[0], strSeparator).equals(strPath))
            {
                args[1].set(row[0]);
                args[2].set(row[1]);
                return null;
            }
        }
        throw PlsqlException.application(20141, "No element with the path " + strPath);
    }
}
