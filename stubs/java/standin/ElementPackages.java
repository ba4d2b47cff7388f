/*
 * Part of the stand-in for the repository database: the per-element-type packages
 * (<PRODUCT>O<ELEMENT>, such as CIOENTITY), which write elements from a record "pl" of the
 * package's data type: pl.v holds the values and pl.i marks those given. INS, UPD and DEL write
 * one element; COPY_PAC and COPY_SAC copy one, with its owned children when asked (DEEP => 'Y').
 */
package standin;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ElementPackages
{
    private ElementPackages()
    {
    }

    static boolean isElementPackage(Session session, String strPackage) throws SQLException
    {
        return Elements.typeOfPackage(session, strPackage) != null;
    }

    private static Arg named(Arg[] args, String strName)
    {
        for (Arg arg : args)
            if (strName.equals(arg.name))
                return arg;
        return null;
    }

    /** The values the record marks as given. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> given(Map<String, Object> record)
    {
        Map<String, Object> values = new LinkedHashMap<>();
        Map<String, Object> marks = (Map<String, Object>) record.get("I");
        Map<String, Object> v = (Map<String, Object>) record.get("V");
        for (Map.Entry<String, Object> mark : marks.entrySet())
            if (Boolean.TRUE.equals(mark.getValue()))
                values.put(mark.getKey(), v.get(mark.getKey()));
        return values;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> values(Map<String, Object> record)
    {
        return (Map<String, Object>) record.get("V");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> record(Arg[] args) throws SQLException
    {
        for (Arg arg : args)
            if (arg.get() instanceof Map)
                return (Map<String, Object>) arg.get();
        throw PlsqlException.application(20100, "No element record given");
    }

    static Object call(Session s, String strPackage, String strName, Arg[] args) throws SQLException
    {
        BigDecimal typeId = Elements.typeOfPackage(s, strPackage);
        switch (strName)
        {
            case "INS":
            {
                Arg container = named(args, "CONTAINER");
                insert(s, typeId, record(args), container == null ? null : container.get());
                return null;
            }
            case "UPD":
                update(s, typeId, record(args));
                return null;
            case "DEL":
                delete(s, typeId, values(record(args)).get("IRID"));
                return null;
            case "COPY_PAC":
            case "COPY_SAC":
            {
                Arg deep = named(args, "DEEP");
                Object destination = strName.equals("COPY_PAC") ? args[1].get() : null;
                copy(s, typeId, args[0].get(), destination, record(args), deep != null && "Y".equals(deep.get()));
                return null;
            }
            default:
                // An unknown subprogram fails only when this call is reached, after the block's
                // earlier statements have already run. PL/SQL compiles the whole block first and
                // rejects it before any statement runs.
                throw new PlsqlException("others", "PLS-00201: identifier '" + strPackage + "." + strName + "' must be declared", 201);
        }
    }

    /** Inserts the element with the given values, the type's defaults and new ids as needed. */
    static void insert(Session s, BigDecimal typeId, Map<String, Object> record, Object container) throws SQLException
    {
        String strTable = Elements.tableOf(s, typeId);
        Map<String, Object> row = new LinkedHashMap<>(Elements.defaults(s, typeId));
        row.putAll(given(record));
        row.putIfAbsent("IRID", Elements.newId(s));
        if (row.get("IVID") == null)
            row.put("IVID", Elements.newId(s));
        row.put("TYPES", typeId);
        row.put("NUMBER_OF_TIMES_MODIFIED", BigDecimal.ONE);
        row.put("DATE_CREATED", Elements.now());
        row.put("CREATED_BY", s.user);
        if (row.get("PAC_REFERENCE") != null && row.get("PARENT_IVID") == null)
            row.put("PARENT_IVID", s.single("select max(ivid) from sdd_object_versions where irid = ?", row.get("PAC_REFERENCE")));
        Elements.insert(s, strTable, row);
        s.update("insert into sdd_object_versions (irid, ivid, name, logical_type_id, obj_notm, table_irid) values "
            + "(?, ?, ?, ?, 1, (select id from rm_sql_tables where name = ?))", row.get("IRID"), row.get("IVID"), row.get("NAME"),
            typeId, strTable);
        if (container != null)
            Elements.addToFolder(s, row.get("IRID"), container, "Y");
        Elements.written(s, typeId, row.get("IRID"));
        Map<String, Object> v = values(record);
        for (String strId : new String[] {"IRID", "IVID", "TYPES"})
            v.put(strId, row.get(strId));
        v.put("ID", row.get("IRID"));
    }

    /** Writes the given values; the element counts one more modification. */
    static void update(Session s, BigDecimal typeId, Map<String, Object> record) throws SQLException
    {
        Map<String, Object> changes = given(record);
        Object irid = values(record).get("IRID");
        String strTable = Elements.tableOf(s, typeId);
        List<String> columns = Elements.columns(s, strTable);
        StringBuilder strSet = new StringBuilder("number_of_times_modified = number_of_times_modified + 1, date_changed = ?, changed_by = ?");
        java.util.List<Object> binds = new java.util.ArrayList<>(java.util.Arrays.asList(Elements.now(), s.user));
        for (Map.Entry<String, Object> change : changes.entrySet())
        {
            if (!columns.contains(change.getKey()) || change.getKey().equals("IRID") || change.getKey().equals("IVID"))
                continue;
            strSet.append(", ").append(change.getKey()).append(" = ?");
            binds.add(change.getValue());
        }
        binds.add(irid);
        if (s.update("update " + strTable + " set " + strSet + " where irid = ?", binds.toArray()) == 0)
            throw PlsqlException.application(20101, "No element with id " + irid);
        s.update("update sdd_object_versions set name = (select name from " + strTable + " where irid = ?) where irid = ?", irid, irid);
        s.update("update sdd_object_versions set obj_notm = (select number_of_times_modified from " + strTable
            + " where irid = ?) where ivid = (select ivid from " + strTable + " where irid = ?)", irid, irid);
        Elements.written(s, typeId, irid);
    }

    /** The children an element owns: the owning associations whose parent end is the type's. */
    private static List<Object[]> ownedChildTypes(Session s, Object typeId) throws SQLException
    {
        return s.query("select child.defined_against, child.name from rm$properties parent, rm$properties child, "
            + "rm_property_maps m where parent.types = 2 and child.types = 2 and parent.link_type = child.link_type "
            + "and parent.id <> child.id and parent.is_stored = 'N' and parent.aggregation = 'STRONG' "
            + "and m.property = parent.id and m.context = ?", typeId);
    }

    /** Deletes the element with what it owns, its memberships, text and versions. */
    static void delete(Session s, Object typeId, Object irid) throws SQLException
    {
        for (Object[] child : ownedChildTypes(s, typeId))
        {
            String strChildTable = Elements.tableOf(s, child[0]);
            for (Object[] childRow : s.query("select irid from " + strChildTable + " where " + child[1] + " = ?", irid))
                delete(s, child[0], childRow[0]);
        }
        String strTable = Elements.tableOf(s, typeId);
        if (s.update("delete from " + strTable + " where irid = ?", irid) == 0)
            throw PlsqlException.application(20101, "No element with id " + irid);
        s.update("delete from sdd_folder_members where member_object = ?", irid);
        s.update("delete from rm_text_lines where txt_ref = ?", irid);
        s.update("delete from sdd_object_versions where irid = ?", irid);
    }

    /**
     * Copies the element under new ids with the record's values over its own, into the
     * destination folder or the source's; DEEP copies its owned children too.
     */
    static void copy(Session s, Object typeId, Object irid, Object destination, Map<String, Object> record, boolean bDeep)
        throws SQLException
    {
        String strTable = Elements.tableOf(s, typeId);
        Map<String, Object> source = Elements.row(s, strTable, irid);
        if (source == null)
            throw PlsqlException.application(20101, "No element with id " + irid);
        Map<String, Object> copy = new LinkedHashMap<>();
        Map<String, Object> marks = new LinkedHashMap<>();
        copy.putAll(source);
        copy.putAll(given(record));
        copy.remove("IRID");
        copy.remove("IVID");
        // A copy given another owner belongs to that owner's version.
        if (given(record).containsKey("PAC_REFERENCE"))
            copy.remove("PARENT_IVID");
        for (String strName : copy.keySet())
            marks.put(strName, Boolean.TRUE);
        Map<String, Object> newRecord = new LinkedHashMap<>();
        newRecord.put("I", marks);
        newRecord.put("V", copy);
        Object container = destination;
        if (container == null)
        {
            List<Object[]> folders = s.query("select folder_reference from sdd_folder_members where member_object = ? and ownership_flag = 'Y'", irid);
            container = folders.isEmpty() ? null : folders.get(0)[0];
        }
        insert(s, (BigDecimal) typeId, newRecord, container);
        if (bDeep)
        {
            for (Object[] child : ownedChildTypes(s, typeId))
            {
                String strChildTable = Elements.tableOf(s, child[0]);
                for (Object[] childRow : s.query("select irid from " + strChildTable + " where " + child[1] + " = ?", irid))
                {
                    Map<String, Object> childRecord = new LinkedHashMap<>();
                    childRecord.put("I", new LinkedHashMap<>(Map.of((String) child[1], Boolean.TRUE)));
                    childRecord.put("V", new LinkedHashMap<>(Map.of((String) child[1], copy.get("IRID"))));
                    copy(s, child[0], childRow[0], null, childRecord, true);
                }
            }
        }
        values(record).put("IRID", copy.get("IRID"));
        values(record).put("IVID", copy.get("IVID"));
    }
}
