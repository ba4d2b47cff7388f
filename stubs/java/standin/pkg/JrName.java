/*
 * Stand-in for the repository package jr_name (names and paths), which can't be had here. An
 * element's path is the names of the folders that own it, from the top down, then its own name;
 * an element owned by another (a secondary access element) follows its owner's path. A version's
 * name (CRN) is its path, ';', and its version: the label, or branch and sequence. The
 * enumerations (get_objects, folder_contents, ...) keep their result in the session for
 * get_first and get_next.
 */
package standin.pkg;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.Arg;
import standin.PlsqlException;
import standin.Session;

public final class JrName
{
    private static final String SEPARATOR = "/";
    private static final String SPECIAL_CHARS = "JR_NAME.SPECIAL_CHARS";
    private static final String RESULT = "JR_NAME.RESULT";

    private JrName()
    {
    }

    /** The separator given, else the session's first file separator, else '/'. */
    private static String separator(Session s, Arg[] args, int nIndex)
    {
        if (args.length > nIndex && !args[nIndex].isNull())
            return args[nIndex].string();
        Object[] chars = (Object[]) s.state.get(SPECIAL_CHARS);
        return chars != null && chars[1] != null ? chars[1].toString() : SEPARATOR;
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

    /** The IRIDs of the elements the path names. */
    private static List<Object> elements(Session s, String strPath, String strSeparator) throws SQLException
    {
        List<Object> found = new ArrayList<>();
        String strName = strPath.substring(strPath.lastIndexOf(strSeparator) + 1);
        for (Object[] row : s.query("select distinct irid from sdd_object_versions where name = ?", strName))
            if (path(s, row[0], strSeparator).equals(strPath))
                found.add(row[0]);
        return found;
    }

    private static Object element(Session s, String strPath, String strSeparator) throws SQLException
    {
        List<Object> found = elements(s, strPath, strSeparator);
        if (found.isEmpty())
            throw PlsqlException.application(20141, "No element with the path " + strPath);
        return found.get(0);
    }

    private static Object latest(Session s, Object irid) throws SQLException
    {
        return s.single("select max(ivid) from sdd_object_versions where irid = ?", irid);
    }

    /** The version of the element a configuration holds. */
    private static Object inConfig(Session s, Object irid, Object configIvid) throws SQLException
    {
        List<Object[]> rows = s.query("select object_ivid from sdd_configuration_members where config_ivid = ? and object_irid = ?",
            configIvid, irid);
        if (rows.isEmpty())
            throw PlsqlException.application(20142, "Configuration " + configIvid + " does not hold " + irid);
        return rows.get(0)[0];
    }

    /** initialize(escape, file separator, second file separator, package, name, type, wildcard, single wildcard). */
    public static Object initialize(Session s, Arg[] args)
    {
        Object[] chars = new Object[8];
        for (int n = 0; n < 8 && n < args.length; n++)
            chars[n] = args[n].get();
        s.state.put(SPECIAL_CHARS, chars);
        return null;
    }

    /** special_chars(8 × OUT): the characters initialize set. */
    public static Object specialChars(Session s, Arg[] args) throws SQLException
    {
        Object[] chars = (Object[]) s.state.getOrDefault(SPECIAL_CHARS, new Object[] {"\\", SEPARATOR, null, ".", ".", ":", "%", "_"});
        for (int n = 0; n < args.length && n < chars.length; n++)
            args[n].set(chars[n]);
        return null;
    }

    /** get_ivid(path, separator): the newest version of the element the path names. */
    public static Object getIvid(Session s, Arg[] args) throws SQLException
    {
        return latest(s, element(s, args[0].string(), separator(s, args, 1)));
    }

    public static Object getVid(Session s, Arg[] args) throws SQLException
    {
        return getIvid(s, args);
    }

    /** get_rid_vid(path, OUT IRID, OUT IVID [, separator]). */
    public static Object getRidVid(Session s, Arg[] args) throws SQLException
    {
        Object irid = element(s, args[0].string(), separator(s, args, 3));
        args[1].set(irid);
        args[2].set(latest(s, irid));
        return null;
    }

    /** get_vid_in_config(path, configuration IVID, separator). */
    public static Object getVidInConfig(Session s, Arg[] args) throws SQLException
    {
        return inConfig(s, element(s, args[0].string(), separator(s, args, 2)), args[1].get());
    }

    /** get_rid_vid_in_config(path, configuration IVID, OUT IRID, OUT IVID, separator). */
    public static Object getRidVidInConfig(Session s, Arg[] args) throws SQLException
    {
        Object irid = element(s, args[0].string(), separator(s, args, 4));
        args[2].set(irid);
        args[3].set(inConfig(s, irid, args[1].number()));
        return null;
    }

    /** get_version_info(IVID, 'VLABEL' or 'BRANCH'): the label, or the branch and sequence. */
    public static Object getVersionInfo(Session s, Arg[] args) throws SQLException
    {
        return versionInfo(s, args[0].get(), args[1].string());
    }

    static String versionInfo(Session s, Object ivid, String strFormat) throws SQLException
    {
        List<Object[]> rows = s.query("select v.vlabel, nvl(b.name, 'MAIN'), nvl(v.sequence_in_branch, 0) from sdd_object_versions v "
            + "left join sdd_branches b on b.branch_id = v.branch_id where v.ivid = ?", ivid);
        if (rows.isEmpty())
            throw PlsqlException.application(20140, "No object version with id " + ivid);
        Object[] row = rows.get(0);
        if (!"BRANCH".equals(strFormat) && row[0] != null)
            return (String) row[0];
        return row[1] + "." + row[2];
    }

    private static String crn(Session s, Object ivid, String strFormat) throws SQLException
    {
        return path(s, irid(s, ivid), SEPARATOR) + ";" + versionInfo(s, ivid, strFormat);
    }

    /** get_crn(ivid, format) or get_crn(irid, ivid, format). */
    public static Object getCrn(Session s, Arg[] args) throws SQLException
    {
        return args.length == 2 ? crn(s, args[0].get(), args[1].string()) : crn(s, args[1].get(), args[2].string());
    }

    public static Object getCrnFromIvid(Session s, Arg[] args) throws SQLException
    {
        return crn(s, args[0].get(), args[1].string());
    }

    /**
     * get_path(ivid, format[, separator]), get_path(ivid, configuration, format, separator) and
     * get_path(type name, ivid, format, separator): the element's path.
     */
    public static Object getPath(Session s, Arg[] args) throws SQLException
    {
        if (args.length == 4)
            return path(s, irid(s, args[args[0].get() instanceof String ? 1 : 0].get()), separator(s, args, 3));
        return path(s, irid(s, args[0].get()), separator(s, args, 2));
    }

    /** get_path_no_context(ivid, branch, format, separator). */
    public static Object getPathNoContext(Session s, Arg[] args) throws SQLException
    {
        return path(s, irid(s, args[0].get()), separator(s, args, 3));
    }

    /** Keeps the IRIDs as the session's result and returns its handle. */
    private static Object result(Session s, List<Object> irids) throws SQLException
    {
        List<Object[]> result = new ArrayList<>();
        for (Object irid : irids)
            result.add(new Object[] {irid, latest(s, irid)});
        s.state.put(RESULT, result);
        return BigDecimal.valueOf(result.size() == 0 ? 0 : System.identityHashCode(result));
    }

    /** get_objects(path, OUT handle, separator): the elements the path names. */
    public static Object getObjects(Session s, Arg[] args) throws SQLException
    {
        args[1].set(result(s, elements(s, args[0].string(), separator(s, args, 2))));
        return null;
    }

    /** path_members(path, OUT handle, separator): the element and each folder on its path. */
    public static Object pathMembers(Session s, Arg[] args) throws SQLException
    {
        List<Object> members = new ArrayList<>();
        for (Object id = element(s, args[0].string(), separator(s, args, 2)); id != null; id = owner(s, id))
            members.add(0, id);
        args[1].set(result(s, members));
        return null;
    }

    /** The ids of the type the filter names and of its subtypes (none for an unknown name); null for no filter. */
    private static List<Object> types(Session s, String strFilter) throws SQLException
    {
        if (strFilter == null)
            return null;
        List<Object> types = new ArrayList<>();
        for (Object[] type : s.query("select id from rm_type_hierarchy((select id from rm$element_types where name = ?), 'DOWN')", strFilter))
            types.add(type[0]);
        return types;
    }

    private static boolean matches(Object type, List<Object> types)
    {
        return types == null || types.contains(type);
    }

    private static void contents(Session s, Object folderIrid, boolean bRecurse, List<Object> types, List<Object> into)
        throws SQLException
    {
        for (Object[] member : s.query("select fm.member_object, v.logical_type_id from sdd_folder_members fm, sdd_object_versions v "
            + "where fm.folder_reference = ? and v.irid = fm.member_object and v.ivid = (select max(ivid) from "
            + "sdd_object_versions where irid = fm.member_object) order by v.name", folderIrid))
        {
            if (matches(member[1], types))
                into.add(member[0]);
            if (bRecurse)
                contents(s, member[0], true, types, into);
        }
    }

    /**
     * folder_contents(folder IVID or NULL, recurse, filter, OUT handle) or
     * folder_contents(path or NULL, latest, recurse, OUT handle, filter, separator): the
     * elements the folder holds (the top folders for NULL) of the type the filter names or its
     * subtypes. An unknown type name gives the handle 0, as an empty result does.
     */
    public static Object folderContents(Session s, Arg[] args) throws SQLException
    {
        List<Object> found = new ArrayList<>();
        boolean bByPath = args.length == 6;
        Arg folder = args[0];
        boolean bRecurse = Boolean.TRUE.equals(args[bByPath ? 2 : 1].get());
        List<Object> types = types(s, args[bByPath ? 4 : 2].string());
        if (folder.isNull())
        {
            for (Object[] top : s.query("select irid, types from ci_folders f where not exists (select 1 from sdd_folder_members fm "
                + "where fm.member_object = f.irid and fm.ownership_flag = 'Y') order by name"))
            {
                if (matches(top[1], types))
                    found.add(top[0]);
                if (bRecurse)
                    contents(s, top[0], true, types, found);
            }
        }
        else
            contents(s, bByPath ? element(s, folder.string(), separator(s, args, 5)) : irid(s, folder.get()), bRecurse, types, found);
        args[bByPath ? 3 : 3].set(result(s, found));
        return null;
    }

    /** folder_latest_contents(folder IVID, branch, recurse, filter, OUT handle). */
    public static Object folderLatestContents(Session s, Arg[] args) throws SQLException
    {
        return folderContents(s, new Arg[] {args[0], args[2], args[3], args[4]});
    }

    private static Object next(Session s, Arg[] args, int nPosition) throws SQLException
    {
        @SuppressWarnings("unchecked")
        List<Object[]> result = (List<Object[]>) s.state.get(RESULT);
        if (result == null)
            throw PlsqlException.application(20143, "No result to enumerate");
        Object[] row = nPosition < result.size() ? result.get(nPosition) : new Object[2];
        args[0].set(row[0]);
        args[1].set(row[1]);
        args[2].set(BigDecimal.valueOf(nPosition + 1));
        return null;
    }

    /** get_first(OUT IRID, OUT IVID, OUT position): the first element of the session's result. */
    public static Object getFirst(Session s, Arg[] args) throws SQLException
    {
        return next(s, args, 0);
    }

    /** get_next(OUT IRID, OUT IVID, IN OUT position): the next one; NULLs past the end. */
    public static Object getNext(Session s, Arg[] args) throws SQLException
    {
        return next(s, args, args[2].number().intValue());
    }
}
