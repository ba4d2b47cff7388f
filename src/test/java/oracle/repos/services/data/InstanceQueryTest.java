/*
 * Reads elements of a repository seeded once per class with rows written straight into its tables:
 * two entities, two attributes owned by CUSTOMER, one object-version row and two description text
 * lines. The tests then query those rows through MetaDataElement and DataElement. They list and
 * filter instances, walk associations in both directions, join multi-line text, sort lists and run
 * single-value queries. All tests share one connection, opened in seed and closed in close.
 */
package oracle.repos.services.data;

import static org.junit.Assert.*;

import java.sql.Statement;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.Sort;
import oracle.repos.services.query.BoolDispatchQuery;
import oracle.repos.services.query.StringDispatchQuery;
import oracle.repos.services.query.VectorStringSelectQuery;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class InstanceQueryTest {
    /**
     * Shared by every test. The two types are looked up once, after the rows are inserted.
     */
    private static RepositoryConnection s_conn;
    private static MetaDataElement s_entity;
    private static MetaDataElement s_attribute;

    @BeforeClass
    public static void seed() throws Exception {
        s_conn = TestRepository.connect();
        try (Statement stmt = s_conn.getConnection().createStatement()) {
            // Entities carry types 20 and attributes 21. Each IVID is its IRID plus 1000, for
            // example 1001 and 2001, so the RIDs built in the tests match these rows.
            stmt.execute("insert into ci_entities (irid, ivid, types, name, number_of_times_modified, entity_type, initial_volume)"
                + " values (1001, 2001, 20, 'CUSTOMER', 1, 'KERNEL', 500), (1002, 2002, 20, 'ORDER', 1, 'KERNEL', 50)");
            // PAC_REFERENCE 1001 with PARENT_IVID 2001 makes both attributes belong to CUSTOMER,
            // which is why the walks from CUSTOMER below count 2.
            stmt.execute("insert into ci_attributes (irid, ivid, types, name, number_of_times_modified, pac_reference, parent_ivid,"
                + " datatype) values (1101, 2101, 21, 'CUST_NAME', 1, 1001, 2001, 'VARCHAR2'), (1102, 2102, 21, 'CUST_ID', 1, 1001, 2001, 'NUMBER')");
            // Only CUST_NAME gets an object-version row, with logical type 21. It is the element
            // looked up by RID alone in the first test.
            stmt.execute("insert into sdd_object_versions (irid, ivid, name, logical_type_id) values (1101, 2101, 'CUST_NAME', 21)");
            // CUSTOMER gets two DESCRIPTION lines numbered 0 and 1. The first ends with a space,
            // so joining them in order gives "A customer of the firm.".
            stmt.execute("insert into rm_text_lines values (1001, 0, 'DESCRIPTION', 'A customer ', 'ENT', 2001),"
                + " (1001, 1, 'DESCRIPTION', 'of the firm.', 'ENT', 2001)");
        }
        s_entity = s_conn.getMetaDataElement("ENTITY");
        s_attribute = s_conn.getMetaDataElement("ATTRIBUTE");
    }

    @AfterClass
    public static void close() throws Exception {
        s_conn.close();
    }

    private static DataElement customer() throws ReposServiceException {
        // RID 1001/2001 is the seeded CUSTOMER row.
        return s_entity.getInstance(new RID(new GID(1001), new GID(2001)));
    }

    @Test
    public void instancesAreQueriedAllByConditionAndById() throws Exception {
        assertEquals(2, s_entity.getInstances().size());
        Vector binds = new Vector();
        binds.addElement("ORDER");
        // The condition's ? is bound from the vector, so NAME = 'ORDER' matches one row.
        DataElementList orders = s_entity.getInstances("where NAME = ?", binds);
        assertEquals(1, orders.size());
        // Number columns come back as GID, so INITIAL_VOLUME 50 equals new GID(50).
        assertEquals(new GID(50), orders.elementAt(0).getProperty("INITIAL_VOLUME"));
        assertEquals("CUSTOMER", customer().getProperty("NAME"));
        DataElement attribute = s_conn.getElement(new RID(new GID(1101), new GID(2101)));
        assertEquals("ATTRIBUTE", attribute.getMetaDataElement().getName());
        try {
            // The unknown column is reported by the database, and its ORA-00904 appears in the
            // exception's message.
            s_entity.getInstances("where NO_SUCH_PROPERTY = 1");
            fail("a condition on no property was run");
        } catch (ReposServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ORA-00904"));
        }
    }

    @Test
    public void associationsAreWalkedFromEitherEndAndOverHops() throws Exception {
        DataElement customer = customer();
        // The first association of ENTITY leads to its attributes. Both the plain and the owned
        // walk find the two seeded attributes.
        AssociationDescription toAttributes = s_entity.getAllReferencedElements().elementAt(0);
        assertEquals(2, customer.walkAssociation(toAttributes).size());
        assertEquals(2, customer.walkOwnedAssociation(toAttributes).size());
        DataElement custName = s_attribute.getInstance(new RID(new GID(1101), new GID(2101)));
        AssociationDescription toEntity = s_attribute.getAllReferencedElements().elementAt(0);
        // From the attribute side, the association leads back through the foreign key to the
        // single entity. The three trailing arguments are passed as null.
        assertEquals("CUSTOMER", custName.walkForeignKeyToOneEnd(toEntity, null, null, null).getProperty("NAME"));

        // walkAssociations follows one foreign-key property per hop, each paired with the type
        // reached. One hop from CUST_NAME reaches CUSTOMER, and the same property from CUSTOMER
        // reaches its two attributes.
        DataElementList oneHop = custName.walkAssociations("CI", new String[] {"PAC_REFERENCE"}, new String[] {"ENTITY"});
        assertEquals("CUSTOMER", oneHop.elementAt(0).getProperty("NAME"));
        assertEquals(2, customer.walkAssociations("CI", new String[] {"PAC_REFERENCE"}, new String[] {"ATTRIBUTE"}).size());
        // Two hops go from attribute to entity and back to attributes, ending on both of
        // CUSTOMER's attributes, CUST_NAME included.
        DataElementList twoHops = custName.walkAssociations("CI", new String[] {"PAC_REFERENCE", "PAC_REFERENCE"},
            new String[] {"ENTITY", "ATTRIBUTE"});
        assertEquals(2, twoHops.size());
    }

    @Test
    public void aMultiLineTextPropertyIsReadFromItsLines() throws Exception {
        assertEquals("A customer of the firm.", customer().getProperty("DESCRIPTION"));
    }

    @Test
    public void listsAreSortedByDescriptorAndByProperty() throws Exception {
        DataElementList entities = s_entity.getInstances();
        // With false, the descriptor sort puts ORDER before CUSTOMER.
        Sort.sortList(entities, false, null);
        assertEquals("ORDER", entities.elementAt(0).getProperty("NAME"));
        // Sorting on INITIAL_VOLUME with false puts the larger volume first: CUSTOMER with 500
        // ahead of ORDER with 50.
        Sort.sortList(entities, s_entity.getPropertyDefinition("INITIAL_VOLUME"), false);
        assertEquals("CUSTOMER", entities.elementAt(0).getProperty("NAME"));
    }

    @Test
    public void oneValueQueriesReturnTheirValue() throws Exception {
        // doQuery(1) collects column 1 of every row, here in the order the SQL gives.
        VectorStringSelectQuery names = new VectorStringSelectQuery(s_conn, "select name from ci_attributes order by name");
        assertEquals(java.util.Arrays.asList("CUST_ID", "CUST_NAME"), names.doQuery(1));
        // The first ? takes the result, and addInBind fills the next ?. Binding ENTITY yields the
        // concatenation "TYPE ENTITY".
        StringDispatchQuery text = new StringDispatchQuery(s_conn, "? := 'TYPE ' || ?;");
        text.addInBind("ENTITY");
        assertEquals("TYPE ENTITY", text.doQuery());
        // A GID of 1 assigned to the output reads back as true.
        BoolDispatchQuery flag = new BoolDispatchQuery(s_conn, "? := ?;");
        flag.addInBind(new GID(1));
        assertTrue(flag.doQuery());
    }
}
