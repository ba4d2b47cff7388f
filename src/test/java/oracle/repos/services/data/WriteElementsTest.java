/*
 * Writes to a fresh repository per test and checks what is stored. The tests cover nested
 * activities with abort and a failing close, new ids, and create, update and delete of elements.
 * They also cover locking against a second connection, privileges, session context, version state,
 * moving, linking and copying elements, diagrams and the browsing tree. connect gives each test
 * its own address and connection, and most tests start from the customer helper. Changes are made
 * between openActivity and closeActivity, and stored state is checked after the activity closes.
 */
package oracle.repos.services.data;

import static org.junit.Assert.*;

import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.TestElements;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.AccessRights;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.DataElementLockedException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.connection.SystemPriviledges;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WriteElementsTest {
    /**
     * Kept so that a second connection can reach the same repository in the locking test.
     */
    private String m_strAddress;
    private RepositoryConnection m_conn;
    private MetaDataElement m_folder;
    private MetaDataElement m_entity;
    private MetaDataElement m_attribute;

    @Before
    public void connect() throws Exception {
        m_strAddress = TestRepository.newAddress();
        m_conn = new RepositoryConnection(TestRepository.USER, TestRepository.PASSWORD, m_strAddress);
        m_folder = m_conn.getMetaDataElement("FOLDER");
        m_entity = m_conn.getMetaDataElement("ENTITY");
        m_attribute = m_conn.getMetaDataElement("ATTRIBUTE");
    }

    @After
    public void close() throws Exception {
        m_conn.close();
    }

    /** A folder APP1 holding the entity CUSTOMER, which owns the attribute CUST_ID. */
    private DataElement customer() throws Exception {
        // CUSTOMER is made inside APP1 in one activity. The attribute is tied to it by setting
        // PAC_REFERENCE to its IRID, and the entity is then read again by id, so callers see
        // values such as NOTM 1 and ENTITY_TYPE KERNEL.
        m_conn.openActivity();
        DataElement customer = TestElements.create(m_conn, "ENTITY", "CUSTOMER", TestElements.create(m_conn, "FOLDER", "APP1", null));
        DataElement attribute = m_attribute.createInstance();
        attribute.setProperty("NAME", "CUST_ID");
        attribute.setProperty("PAC_REFERENCE", customer.getId().getIRID());
        attribute.create();
        m_conn.closeActivity();
        return m_entity.getInstance(customer.getId());
    }

    @Test
    public void activitiesNestAndAFailedCloseReportsTheServersErrors() throws Exception {
        DataElement folder;
        m_conn.openActivity();
        folder = TestElements.create(m_conn, "FOLDER", "APP1", null);
        // The inner activity is aborted, dropping TEMP, and closing the outer one keeps APP1, so
        // one folder and no entities remain.
        m_conn.openActivity();
        TestElements.create(m_conn, "ENTITY", "TEMP", folder);
        m_conn.abortActivity();
        m_conn.closeActivity();
        assertEquals(0, m_entity.getInstances().size());
        assertEquals(1, m_folder.getInstances().size());

        m_conn.openActivity();
        // An entity without NAME is accepted by create inside the activity. The failure comes at
        // closeActivity, whose message begins with the code and then the property and type names.
        DataElement nameless = m_entity.createInstance();
        nameless.setContainer(folder);
        nameless.create();
        try {
            m_conn.closeActivity();
            fail("an entity without a name was kept");
        } catch (ReposServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("CDR-21001: NAME, ENTITY"));
        }
        // After the failed close the activity is aborted, and no entity remains.
        m_conn.abortActivity();
        assertEquals(0, m_entity.getInstances().size());
    }

    @Test
    public void newIdsAreAllDifferent() throws Exception {
        // A single new value, both parts of a new RID and a fresh instance's IRID must each differ
        // from the one checked before.
        GID first = m_conn.getNewIdValue();
        RID rid = m_conn.getNewRID();
        assertNotEquals(first, rid.getIRID());
        assertNotEquals(rid.getIRID(), rid.getIVID());
        assertNotEquals(rid.getIVID(), m_entity.createInstance().getId().getIRID());
    }

    @Test
    public void anElementIsCreatedUpdatedAndDeleted() throws Exception {
        DataElement customer = customer();
        assertEquals("KERNEL", customer.getProperty("ENTITY_TYPE"));
        assertEquals(new GID(1), customer.getNOTM());
        // A handle holds only the columns queried; a change to another is kept when the rest is read.
        DataElement handle = new RepositoryQueryObject(m_conn).createHandlesFromQuery("select irid, ivid, types, name from ci_entities", new Vector()).elementAt(0);
        // ENTITY_TYPE was not among the selected columns. After it is set, reading INITIAL_VOLUME
        // loads the rest, and the set value survives that load.
        handle.setProperty("ENTITY_TYPE", "REFERENCE");
        assertEquals(new GID(100), handle.getProperty("INITIAL_VOLUME"));
        assertEquals("REFERENCE", handle.getProperty("ENTITY_TYPE"));
        // so is the rest when the connection loads handles only
        m_conn.setDataElementLoadMode(MetaDataElement.DataElementLoadMode.USER_DEFINED);
        // In USER_DEFINED mode a handle still loads the unselected INITIAL_VOLUME when it is read.
        // The mode is then put back to UNSPECIFIED for the rest of the test.
        handle = new RepositoryQueryObject(m_conn).createHandlesFromQuery("select irid, ivid, types, name from ci_entities", new Vector()).elementAt(0);
        assertEquals(new GID(100), handle.getProperty("INITIAL_VOLUME"));
        m_conn.setDataElementLoadMode(MetaDataElement.DataElementLoadMode.UNSPECIFIED);

        m_conn.openActivity();
        customer.setProperty("INITIAL_VOLUME", new GID(77));
        // The two-line DESCRIPTION is stored and read back with its newline, and the update raises
        // NOTM from 1 to 2.
        customer.setProperty("DESCRIPTION", "Line one\nline two");
        customer.update();
        m_conn.closeActivity();
        DataElement updated = m_entity.getInstance(customer.getId());
        assertEquals(new GID(77), updated.getProperty("INITIAL_VOLUME"));
        assertEquals(new GID(2), updated.getNOTM());
        assertEquals("Line one\nline two", updated.getProperty("DESCRIPTION"));

        try {
            // Setting a property the type lacks raises PropertyNameException, and text for a
            // number property raises PropertyTypeException. Each exception names the property.
            updated.setProperty("NO_SUCH_PROPERTY", "x");
            fail("a property the type lacks was set");
        } catch (PropertyNameException e) {
            assertEquals("NO_SUCH_PROPERTY", e.getInvalidPropertyName());
        }
        try {
            updated.setProperty("INITIAL_VOLUME", "many");
            fail("text was set on a number");
        } catch (PropertyTypeException e) {
            assertEquals("INITIAL_VOLUME", e.getInvalidPropertyName());
        }

        m_conn.openActivity();
        // Deleting CUSTOMER removes its attribute CUST_ID too, so both counts fall to 0.
        updated.delete();
        m_conn.closeActivity();
        assertEquals(0, m_entity.getInstances().size());
        assertEquals(0, m_attribute.getInstances().size());
    }

    @Test
    public void anElementChangedElsewhereIsLockedAndRefreshed() throws Exception {
        DataElement customer = customer();
        // A second connection to the same address updates CUSTOMER, raising the stored NOTM to 2
        // while this test's copy still holds 1.
        RepositoryConnection other = new RepositoryConnection(TestRepository.USER, TestRepository.PASSWORD, m_strAddress);
        DataElement theirs = other.getMetaDataElement("ENTITY").getInstance(customer.getId());
        other.openActivity();
        theirs.setProperty("INITIAL_VOLUME", new GID(999));
        theirs.update();
        other.closeActivity();

        try {
            // lock finds the stored NOTM changed and throws an exception carrying the repository's
            // version, NOTM 2. consolidateForce then refreshes the copy, which picks up volume
            // 999.
            customer.lock();
            fail("a changed element was locked");
        } catch (DataElementConsolidateException e) {
            assertEquals(new GID(2), e.getDataElement().getNOTM());
        }
        customer.consolidateForce(false);
        assertEquals(new GID(999), customer.getProperty("INITIAL_VOLUME"));

        // Once this connection holds the lock, the other connection's lock fails with
        // DataElementLockedException. Its message starts with code 17080 and the type.
        customer.lock();
        try {
            theirs.lock();
            fail("an element locked elsewhere was locked");
        } catch (DataElementLockedException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("CDR-17080: ENTITY"));
        }
        other.close();
    }

    @Test
    public void privilegesAndAccessRightsAreTheOwnersAll() throws Exception {
        DataElement customer = customer();
        // SCOTT can manage workareas and may update and delete CUSTOMER, while the user NOBODY
        // cannot even select it.
        assertTrue(new SystemPriviledges(m_conn, "SCOTT").canManageWorkarea());
        AccessRights rights = m_conn.queryAccessRights(customer);
        assertTrue(rights.canDelete() && rights.canUpdate());
        assertFalse(m_conn.queryAccessRights(customer, "NOBODY").canSelect());
    }

    @Test
    public void theSessionContextIsSet() throws Exception {
        DataElement customer = customer();
        // getContainer with true returns the RID of APP1, which becomes the active application
        // system.
        RID folder = customer.getContainer(m_conn, true);
        m_conn.setActiveApplicationSystem("APP1", folder);
        assertEquals("APP1", m_conn.getActiveApplicationSystem().getName());
        try (Statement stmt = m_conn.getConnection().createStatement()) {
            // The workarea row is written directly. Selecting WA1 by name makes 500 the context
            // workarea, and a null item clears it. The name with a RID of IRID 500 and no IVID
            // sets it again.
            stmt.execute("insert into sdd_workareas (irid, name, owner) values (500, 'WA1', 'SCOTT')");
        }
        m_conn.setActiveWorkArea("WA1");
        assertEquals(new GID(500), m_conn.getWorkareaService().getContextWorkarea());
        m_conn.setActiveWorkArea((oracle.repos.services.workarea.IdentifiedItem) null);
        assertNull(m_conn.getWorkareaService().getContextWorkarea());
        m_conn.setActiveWorkArea("WA1", new RID(new GID(500), null));
        assertEquals(new GID(500), m_conn.getWorkareaService().getContextWorkarea());
        // Deferred constraints are switched on and back off; the step passes if neither call
        // throws.
        m_conn.setDeferredConstraints(true);
        m_conn.setDeferredConstraints(false);
    }

    @Test
    public void theVersionStateFollowsTheObjectVersion() throws Exception {
        DataElement customer = customer();
        // The state is read again on each call. It is 0 for the fresh element, 1 once its version
        // row has state I, and 2 once a second row with state O exists for the same IRID.
        assertEquals(0, customer.getVersionState());
        try (Statement stmt = m_conn.getConnection().createStatement()) {
            stmt.execute("update sdd_object_versions set state = 'I' where irid = " + customer.getId().getIRID());
            assertEquals(1, customer.getVersionState());
            stmt.execute("insert into sdd_object_versions (irid, ivid, name, logical_type_id, state) values ("
                + customer.getId().getIRID() + ", 999999, 'CUSTOMER', 20, 'O')");
            assertEquals(2, customer.getVersionState());
        }
    }

    @Test
    public void elementsMoveShareAndCopyBetweenContainers() throws Exception {
        DataElement customer = customer();
        // The full path joins container and element names with a slash. getRIDFromFullPath maps it
        // back to CUSTOMER's IRID, with char 0 as its second argument.
        DataElement app1 = m_folder.getInstance(customer.getContainer(m_conn, true));
        assertEquals("APP1/CUSTOMER", customer.getFullPath());
        assertEquals(customer.getId().getIRID(), m_conn.getRIDFromFullPath("APP1/CUSTOMER", (char) 0).getIRID());

        m_conn.openActivity();
        DataElement app2 = TestElements.create(m_conn, "FOLDER", "APP2", null);
        // Transferring ownership moves CUSTOMER into APP2 and changes its full path.
        // linkWithContainer adds APP1 as a link only, and unlinking leaves no links.
        customer.transferOwnership(app2);
        customer.linkWithContainer(app1);
        m_conn.closeActivity();
        assertEquals("APP2/CUSTOMER", customer.getFullPath());
        assertEquals(app1.getId().getIRID(), customer.getContainerLinks(m_conn, true).elementAt(0).getIRID());
        m_conn.openActivity();
        customer.unlinkFromContainer(app1);
        m_conn.closeActivity();
        assertEquals(0, customer.getContainerLinks(m_conn, true).size());

        Properties overrides = new Properties();
        overrides.put("NAME", "CLIENT");
        m_conn.openActivity();
        // The copy goes into APP1 with NAME overridden to CLIENT. Two attributes exist afterwards,
        // so CUST_ID was copied with it.
        DataElement client = customer.copy(overrides, app1.getId(), null, Boolean.TRUE, null);
        m_conn.closeActivity();
        assertEquals("APP1/CLIENT", client.getFullPath());
        assertEquals(2, m_attribute.getInstances().size());
    }

    @Test
    public void aDiagramIsSavedWithItsUsages() throws Exception {
        DataElement customer = customer();
        // saveDiagram stores one usage for the one descriptor in the list. The diagram found by
        // name has that usage, pointing at CUSTOMER as an ENTITY, and the loaded usage has
        // SEQUENCE 0.
        RepositoryDiagram diagram = m_conn.createDiagram("DIAG1", "ERD", true);
        DataElementDescriptorList elements = new DataElementDescriptorList();
        elements.addElement(customer.getDataElementDescriptor());
        m_conn.saveDiagram(diagram, elements);
        RepositoryDiagram found = m_conn.getDiagram("DIAG1");
        assertEquals(1, m_conn.getDiagrams("ERD").size());
        DataElementDescriptorList usages = found.getDiagramUsages();
        assertEquals(1, usages.size());
        assertEquals(customer.getId().getIRID(), usages.elementAt(0).getDataElementId().getIRID());
        assertEquals("ENTITY", usages.elementAt(0).getMetaDataElement().getName());
        assertEquals(new GID(0), found.loadAllDiagramUsages().elementAt(0).getProperty("SEQUENCE"));
    }

    @Test
    public void anElementTreeIsBuiltForBrowsing() throws Exception {
        DataElement customer = customer();
        // populatePAC builds a node for CUSTOMER whose owned children hold its one attribute.
        // populateContainer builds APP1's node, whose first child carries CUSTOMER's IRID as its
        // ID.
        CReposElement pac = CReposElement.populatePAC(customer, m_conn, null);
        assertEquals("CUSTOMER", pac.getName(false));
        assertEquals(1, pac.getOwnedChildElements().size());
        CReposElement folder = CReposElement.populateContainer(m_folder.getInstance(customer.getContainer(m_conn, true)), m_conn, null);
        assertEquals(customer.getId().getIRID(), ((IReposElement) folder.getChildElements().elementAt(0)).getID());
    }
}
