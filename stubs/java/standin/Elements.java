/*
 * Part of the stand-in for the repository database: the rows of elements in the stand-in's tables
 * (a table per element type, standin$element_tables), their object versions and folder
 * memberships, as the repository's packages write them.
 */
package standin;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Elements
{
    private Elements()
    {
    }

    public static BigDecimal newId(Session s) throws SQLException
    {
        return (BigDecimal) s.single("select rm$ids.nextval from dual");
    }

    /** The type of the element with this IRID. */
    public static BigDecimal typeOf(Session s, Object irid) throws SQLException
    {
        List<Object[]> rows = s.query("select logical_type_id from sdd_object_versions where irid = ? order by ivid desc", irid);
        if (rows.isEmpty())
            throw PlsqlException.application(20101, "No element with id " + irid);
        return (BigDecimal) rows.get(0)[0];
    }

    public static String tableOf(Session s, Object typeId) throws SQLException
    {
        return (String) s.single("select table_name from standin$element_tables where type_id = ?", typeId);
    }

    /** The type named by an element package: <PRODUCT>O<ELEMENT>; null when none is. */
    public static BigDecimal typeOfPackage(Session s, String strPackage) throws SQLException
    {
        List<Object[]> rows = s.query("select id from rm$element_types where upper(product || 'O' || name) = ?", strPackage);
        return rows.isEmpty() ? null : (BigDecimal) rows.get(0)[0];
    }

    /** The columns of a table that can be written (its generated ones left out), upper case. */
    public static List<String> columns(Session s, String strTable) throws SQLException
    {
        List<String> columns = new ArrayList<>();
        DatabaseMetaData md = s.h2.getMetaData();
        try (ResultSet rs = md.getColumns(null, null, strTable.toUpperCase(), null))
        {
            while (rs.next())
                if (!"YES".equals(rs.getString("IS_GENERATEDCOLUMN")))
                    columns.add(rs.getString("COLUMN_NAME"));
        }
        return columns;
    }

    /** The element's row, column by column; null when there is none. */
    public static Map<String, Object> row(Session s, String strTable, Object irid) throws SQLException
    {
        List<String> columns = columns(s, strTable);
        List<Object[]> rows = s.query("select " + String.join(", ", columns) + " from " + strTable + " where irid = ?", irid);
        if (rows.isEmpty())
            return null;
        Map<String, Object> row = new LinkedHashMap<>();
        for (int n = 0; n < columns.size(); n++)
            row.put(columns.get(n), rows.get(0)[n]);
        return row;
    }

    /** The defaults of a type's properties that have one, by property name. */
    public static Map<String, Object> defaults(Session s, Object typeId) throws SQLException
    {
        Map<String, Object> defaults = new LinkedHashMap<>();
        for (Object[] row : s.query("select p.name, e.dev_default from rm$properties p, rm_property_maps m, "
            + "rm_property_extensions e where p.id = m.property and m.context = ? and e.for_property = p.id "
            + "and e.dev_default is not null", typeId))
            defaults.put((String) row[0], "SYSDATE".equals(row[1]) ? now() : row[1]);
        return defaults;
    }

    public static Timestamp now()
    {
        return new Timestamp(System.currentTimeMillis());
    }

    /** Inserts a row of the values whose names are columns of the table. */
    public static void insert(Session s, String strTable, Map<String, Object> values) throws SQLException
    {
        List<String> columns = columns(s, strTable);
        List<String> names = new ArrayList<>();
        List<Object> binds = new ArrayList<>();
        for (Map.Entry<String, Object> value : values.entrySet())
        {
            if (columns.contains(value.getKey()))
            {
                names.add(value.getKey());
                binds.add(value.getValue());
            }
        }
        s.update("insert into " + strTable + " (" + String.join(", ", names) + ") values ("
            + String.join(", ", java.util.Collections.nCopies(names.size(), "?")) + ")", binds.toArray());
    }

    /** Makes the element a member of the folder, owned by it or shared with it. */
    public static void addToFolder(Session s, Object irid, Object folderIrid, String strOwnership) throws SQLException
    {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("IRID", newId(s));
        member.put("IVID", newId(s));
        member.put("TYPES", s.single("select id from rm$element_types where name = 'FOLDER_MEMBER'"));
        member.put("NAME", s.single("select max(name) from sdd_object_versions where irid = ?", irid));
        member.put("NUMBER_OF_TIMES_MODIFIED", BigDecimal.ONE);
        member.put("FOLDER_REFERENCE", folderIrid);
        member.put("MEMBER_OBJECT", irid);
        member.put("OWNERSHIP_FLAG", strOwnership);
        member.put("VISIBILITY", "Y");
        member.put("PARENT_IVID", s.single("select max(ivid) from sdd_object_versions where irid = ?", folderIrid));
        insert(s, "SDD_FOLDER_MEMBERS", member);
    }

    /** Notes that the session's open activity wrote the element, for the checks on its close. */
    @SuppressWarnings("unchecked")
    public static void written(Session s, Object typeId, Object irid)
    {
        List<Object[]> written = (List<Object[]>) s.state.computeIfAbsent("RM.WRITTEN", k -> new ArrayList<Object[]>());
        written.add(new Object[] {typeId, irid});
    }
}
