/*
 * Drives a CacheUser through workarea and container changes, several kinds of read, activities
 * that commit, abort or flush, consolidation, locking, versioning, visibility, copying and
 * ownership transfer. setUp creates workareas WA1 and WA2 at a new address, connects the cache
 * user to WA1 and builds the folder and entities inside one activity. Each test checks what the
 * cache shows against what a separate RepositoryConnection reads through read(). A single listener
 * records every cache and element event in m_events, and it can veto child creation while
 * m_bVetoChildren is set.
 */
package oracle.repos.services.jol;

import static oracle.repos.services.ui.DialogDriver.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

import oracle.repos.services.GID;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Operator;
import oracle.repos.services.japi.general.INavigatableElement;
import oracle.repos.services.japi.ijol.CacheObject;
import oracle.repos.services.japi.ijol.CacheObjectList;
import oracle.repos.services.japi.ijol.CacheUser;

/**
 * A caller's work through the object cache: a CacheUser made by the code's own entry
 * (CacheUserImpl), connected with user, password and connect string, and the folder APP1 holding
 * the entities CUSTOMER (with the attribute ID) and ORDER, made through the cache.
 */
public class CacheUserTest {
    /**
     * Holds every event the listener receives, in arrival order; the commit test takes the last
     * CacheChangeEvent from this list.
     */
    private final List<Object> m_events = new ArrayList<>();
    /**
     * While this is true, the element listener answers 0 to CHILD_CREATION, and the veto test then
     * expects createSAC to return null.
     */
    private boolean m_bVetoChildren;
    /**
     * Passed to every CacheUserImpl and RepositoryCacheUser made here, so events from all of them
     * land in the same m_events.
     */
    private final CacheListener m_listener = new CacheListener() {
        public boolean onCacheChanged(CacheChangeEvent event) {
            m_events.add(event);
            return true;
        }

        public int onCacheChanged(ElementChangeEvent event) {
            m_events.add(event);
            // Answers 0 only for CHILD_CREATION while the veto is set; every other element change
            // gets 1.
            return m_bVetoChildren && "CHILD_CREATION".equals(event.getChangeAction()) ? 0 : 1;
        }
    };
    /**
     * Obtained anew in every setUp; each connection in a test, whether cache or plain, opens this
     * address.
     */
    private String m_strAddress;
    private CacheUser m_user;
    private MetaDataElement m_folder;
    private MetaDataElement m_entity;
    private MetaDataElement m_attribute;
    private CacheObject m_app;
    private CacheObject m_customer;
    private CacheObject m_id;
    private CacheObject m_order;

    @Before
    public void setUp() throws Exception {
        m_strAddress = TestRepository.newAddress();
        RepositoryConnection setup = new RepositoryConnection(TestRepository.USER, TestRepository.PASSWORD, m_strAddress);
        setup.getWorkareaService().createWorkarea("WA1");
        setup.getWorkareaService().createWorkarea("WA2");
        // Commits the workareas before connect(), which opens WA1 through its own session.
        setup.getConnection().commit();
        m_user = connect();
        m_folder = m_user.getMetaDataElement("CI", "FOLDER");
        m_entity = m_user.getMetaDataElement("CI", "ENTITY");
        m_attribute = m_user.getMetaDataElement("CI", "ATTRIBUTE");
        // Called before the setup activity; the commit test expects a CacheChangeEvent from this
        // activity that mentions ATTRIBUTE.
        m_user.expressInterestAllTypes();
        // Everything up to closeActivity is one unit of work; the commit test confirms that a
        // separate session sees CUSTOMER and ORDER after the close.
        m_user.openActivity();
        m_app = m_user.createElement(m_folder);
        m_app.setProperty("NAME", "APP1");
        m_customer = entity("CUSTOMER");
        // ID is made as a child of CUSTOMER; the veto test blocks this same kind of creation.
        m_id = m_customer.createSAC(m_attribute);
        m_id.setProperty("NAME", "ID");
        m_order = entity("ORDER");
        m_user.closeActivity();
    }

    private CacheUser connect() throws Exception {
        CacheUser user = new CacheUserImpl(m_listener);
        // setUp fails unless connect returns 2.
        assertEquals(2, user.connect(null, TestRepository.USER, TestRepository.PASSWORD, m_strAddress, "WA1", 2));
        return user;
    }

    private CacheObject entity(String strName) throws Exception {
        CacheObject entity = m_user.createElement(m_entity);
        // Each call to entity() in this class sits between openActivity and closeActivity, as this
        // setContainer and setProperty need.
        entity.setContainer(m_app);
        entity.setProperty("NAME", strName);
        return entity;
    }

    /** What another session reads of the repository. */
    private String read(String strQuery) throws Exception {
        // Opens a new session on each call, so it shows only committed work; the flush test relies
        // on this to tell flushed rows from committed ones.
        return read(new RepositoryConnection(TestRepository.USER, TestRepository.PASSWORD, m_strAddress), strQuery);
    }

    private static String read(RepositoryConnection conn, String strQuery) throws Exception {
        RepositoryCursor cur = new RepositoryCursor(conn);
        cur.doQuery(strQuery);
        StringBuilder rows = new StringBuilder();
        // Joins the first column of each row with commas and no spaces; when there are no rows the
        // result is "", which several assertions expect.
        while (cur.fetch())
            rows.append(rows.length() == 0 ? "" : ",").append(cur.getQueryString(1));
        cur.close();
        return rows.toString();
    }

    private static String names(CacheObjectList list) throws Exception {
        StringBuilder names = new StringBuilder();
        for (int n = 0; n < list.size(); n++)
            names.append(n == 0 ? "" : ",").append(((CacheObject) list.elementAt(n)).getProperty("NAME"));
        return names.toString();
    }

    @Test
    public void connectChangeWorkareaAndContainerDisconnect() throws Exception {
        assertEquals("WA1", m_user.getConnection().getActiveWorkArea().getName());
        // The null first argument and the final 2 match the arguments connect() passes.
        m_user.changeWorkArea(null, "WA2", 2);
        assertEquals("WA2", m_user.getConnection().getActiveWorkArea().getName());

        JFrame frame = new JFrame("caller");
        // changeContainer waits on the Select Container dialog, so it runs on another thread
        // through start while pick chooses APP1; get waits at most 20 seconds and rethrows any
        // failure from that thread.
        FutureTask<Object> change = start(() -> {
            m_user.changeContainer(frame);
            return null;
        });
        pick(window("Select Container"), "APP1");
        change.get(20, TimeUnit.SECONDS);
        assertEquals("APP1", m_user.getConnection().getActiveApplicationSystem().getName());
        frame.dispose();

        m_user.disconnect();
        // After disconnect the RepositoryConnection wrapper remains, but its JDBC connection is
        // null.
        assertNull(m_user.getConnection().getConnection());
    }

    @Test
    public void elementsAreReadByIdTypeWalkAndQuery() throws Exception {
        assertEquals("CUSTOMER", m_user.getElement(m_entity, m_customer.getId()).getProperty("NAME"));
        assertSame(m_entity, m_user.getMetaDataElementByShortName("CI", "ENT"));
        // Properties, operators and values are matched by index, so this selects entities whose
        // NAME is not CUSTOMER, leaving ORDER.
        assertEquals("ORDER", names(m_user.getInstances(m_entity, new String[] {"NAME"},
            new Operator[] {new Operator(Operator.OperatorType.NOT_EQUAL)}, new Object[] {"CUSTOMER"})));

        // Takes the first association that ENTITY references; walking it from CUSTOMER yields ID.
        AssociationDescription toAttributes = m_entity.getAllReferencedElements().elementAt(0);
        assertEquals("ID", names(m_customer.walkAssociation(toAttributes)));
        // The parent CUSTOMER is reached from ID in three ways: the named ENTITY association, the
        // PAC_REFERENCE foreign-key end and the PARENT_ARC arc.
        assertEquals("CUSTOMER", names(m_id.walkNamedAssociation("ENTITY", m_entity)));
        assertEquals("CUSTOMER", m_id.walkFromForeignKeyEnd("PAC_REFERENCE").getProperty("NAME"));
        assertEquals("CUSTOMER", names(m_id.walkArc(m_attribute.getPropertyDefinition("PARENT_ARC"))));
        assertEquals("APP1", names(m_user.getRootContainerElements(m_folder)));

        Vector<Object> binds = new Vector<>();
        binds.add("ORDER");
        // The single ? placeholder is bound from the Vector, so the query finds ORDER only.
        assertEquals("ORDER", names(m_user.getElementHandles("select * from ci_entities where name = ?", binds)));
    }

    @Test
    public void aClosedActivityWritesItsWorkAndTellsTheListener() throws Exception {
        // The setup activity's work is already visible to a separate session.
        assertEquals("CUSTOMER,ORDER", read("select name from ci_entities order by name"));
        CacheChangeEvent created = null;
        // Overwrites created on each match, keeping the last CacheChangeEvent and skipping
        // ElementChangeEvents.
        for (Object event : m_events)
            if (event instanceof CacheChangeEvent)
                created = (CacheChangeEvent) event;
        assertNotNull(created);
        assertTrue(created.toString().contains("ATTRIBUTE"));

        // In one activity ID is moved to ORDER, KEY is detached from CUSTOMER and CUSTOMER is
        // deleted; after the close, only ORDER remains and ID's pac_reference holds ORDER's IRID.
        m_user.openActivity();
        CacheObject key = m_customer.createSAC(m_attribute);
        key.setProperty("NAME", "KEY");
        m_id.associateNamed("ENTITY", m_order);
        key.breakNamedAssociation("ENTITY", m_customer);
        m_user.deleteElement(m_user.getElement(m_entity, m_customer.getId()));
        m_user.closeActivity();
        assertEquals("ORDER", read("select name from ci_entities"));
        assertEquals(m_order.getId().getIRID().toString(), read("select pac_reference from ci_attributes where name = 'ID'"));
        // An empty result means no KEY row with a non-null reference exists; the check passes
        // whether KEY was stored with a null reference or not stored at all.
        assertEquals("", read("select pac_reference from ci_attributes where name = 'KEY' and pac_reference is not null"));
    }

    @Test
    public void aVetoedChildIsNotMadeAndTheOthersAreWritten() throws Exception {
        m_user.openActivity();
        m_customer.createSAC(m_attribute).setProperty("NAME", "KEY");
        // The veto covers only the second createSAC, so KEY is made and the vetoed call returns
        // null.
        m_bVetoChildren = true;
        assertNull(m_customer.createSAC(m_attribute));
        m_bVetoChildren = false;
        m_user.closeActivity();
        // ID comes from setUp and KEY from this activity; the vetoed child left no row.
        assertEquals("ID,KEY", read("select name from ci_attributes order by name"));
    }

    @Test
    public void anAbortWritesNothingAndRestoresTheCache() throws Exception {
        m_user.openActivity();
        entity("TEMP");
        m_order.setProperty("NAME", "ORDERS");
        // The abort drops TEMP and restores ORDER's old name in the cached object itself, not only
        // in the repository.
        m_user.abortActivity();
        assertEquals("ORDER", m_order.getProperty("NAME"));
        assertEquals("CUSTOMER,ORDER", names(m_user.getInstances(m_entity, null, null, null, new String[] {"NAME"}, false)));
        // The other session confirms that nothing from the aborted activity reached the
        // repository.
        assertEquals("CUSTOMER,ORDER", read("select name from ci_entities order by name"));
    }

    @Test
    public void flushWritesWithoutClosing() throws Exception {
        m_user.openActivity();
        m_order.setProperty("NAME", "ORDERS");
        // Sends the rename through the cache user's own session without committing: that session's
        // cursor finds ORDERS, another session finds nothing until closeActivity.
        m_user.flush();
        RepositoryCursor cur = new RepositoryCursor(m_user.getConnection());
        cur.doQuery("select name from ci_entities where name = 'ORDERS'");
        assertTrue("the session sees its flushed work", cur.fetch());
        cur.close();
        assertEquals("", read("select name from ci_entities where name = 'ORDERS'"));
        m_user.closeActivity();
        assertEquals("ORDERS", read("select name from ci_entities where name = 'ORDERS'"));
    }

    @Test
    public void anotherSessionsChangeIsConsolidatedAndLocked() throws Exception {
        // A separate session renames CUSTOMER to CLIENT and commits.
        RepositoryConnection other = new RepositoryConnection(TestRepository.USER, TestRepository.PASSWORD, m_strAddress);
        other.openActivity();
        DataElement customer = other.getMetaDataElement("ENTITY").getInstance(m_customer.getId());
        customer.setProperty("NAME", "CLIENT");
        customer.update();
        other.closeActivity();

        // The cache keeps the old name until consolidate rereads the element.
        assertEquals("CUSTOMER", m_customer.getProperty("NAME"));
        m_customer.consolidate();
        assertEquals("CLIENT", m_customer.getProperty("NAME"));
        m_user.openActivity();
        // The lock is taken inside an open activity and is expected to return 2.
        assertEquals(2, m_customer.lock());
        m_user.closeActivity();
    }

    @Test
    public void checkInCheckOutAndUndoThroughTheCache() throws Exception {
        // Lists the state of every version of CUSTOMER, oldest IVID first; it is read on the cache
        // user's own connection.
        String strStates = "select state from sdd_object_versions where irid = " + m_customer.getId().getIRID() + " order by ivid";
        m_customer.checkin("first");
        assertEquals("I", read(m_user.getConnection(), strStates));
        GID first = m_customer.getId().getIVID();
        m_customer.checkout(false, "edit", "");
        assertEquals("I,O", read(m_user.getConnection(), strStates));
        m_customer.undoCheckout();
        assertEquals("I", read(m_user.getConnection(), strStates));
        assertEquals(first, m_customer.getId().getIVID());
        m_customer.checkout(false, "again", "");
        assertEquals("I,O", read(m_user.getConnection(), strStates));
    }

    @Test
    public void containmentAndVisibility() throws Exception {
        // A second cache user reads CUSTOMER from the repository rather than from m_user's cache.
        CacheUser reader = connect();
        CacheObject customer = reader.getElement(reader.getMetaDataElement("CI", "ENTITY"), m_customer.getId());
        assertEquals("APP1", customer.getContainer().getProperty("NAME"));
        assertEquals("APP1", customer.getOwningContainer().getProperty("NAME"));
        assertEquals("Y", customer.getVisibilityInOwningContainer());
        reader.openActivity();
        // Changes the owning container's visibility flag to N; the facade below reads back N.
        customer.setVisibility("N");
        reader.closeActivity();

        // RepositoryCacheUser answers the same questions through methods that take the DataElement
        // as an argument.
        RepositoryCacheUser facade = new RepositoryCacheUser(m_listener);
        facade.connect(null, TestRepository.USER, TestRepository.PASSWORD, m_strAddress, "WA1", 2);
        DataElement read = facade.getElement(facade.getMetaDataElement("CI", "ENTITY"), m_customer.getId());
        assertEquals("N", facade.getVisibilityInOwningContainer(read));
        assertEquals("APP1", facade.getBestFitContainer(read).getProperty("NAME"));
    }

    @Test
    public void copyTransferRightsPrivilegesAndPath() throws Exception {
        m_user.openActivity();
        // Copying ORDER inside an activity adds a second entity with the same name.
        m_order.copy();
        m_user.closeActivity();
        assertEquals("CUSTOMER,ORDER,ORDER", read("select name from ci_entities order by name"));

        RepositoryCacheUser facade = new RepositoryCacheUser(m_listener);
        facade.connect(null, TestRepository.USER, TestRepository.PASSWORD, m_strAddress, "WA1", 2);
        DataElement customer = facade.getElement(facade.getMetaDataElement("CI", "ENTITY"), m_customer.getId());
        facade.openActivity();
        DataElement app2 = facade.createElement(facade.getMetaDataElement("CI", "FOLDER"));
        app2.setProperty("NAME", "APP2");
        facade.closeActivity();
        // Access rights are switched off only for the ownership transfer and switched back on
        // right after.
        facade.disableAccessRights();
        facade.openActivity();
        facade.transferOwnership(customer, app2);
        facade.closeActivity();
        facade.enableAccessRights();
        // The ownership_flag 'Y' picks the owning folder among CUSTOMER's folder memberships,
        // which must now be APP2.
        assertEquals(app2.getId().getIRID().toString(), read("select folder_reference from sdd_folder_members where member_object = "
            + m_customer.getId().getIRID() + " and ownership_flag = 'Y'"));

        assertTrue(m_user.querySystemPriviledges().canManageWorkarea());
        // The full path follows the new owner, so CUSTOMER now sits under APP2.
        assertEquals("APP2/CUSTOMER", m_user.getFullPath(m_customer.getId().getIRID(), "NAME", '/'));
    }

    @Test
    public void cachedListsAreSortedAndNavigated() throws Exception {
        m_user.openActivity();
        entity("ACCOUNT");
        m_user.closeActivity();
        // Reads from the cache after the commit; ACCOUNT is included and the names come back in
        // alphabetical order.
        assertEquals("ACCOUNT,CUSTOMER,ORDER", names(m_user.getInstancesInCache(m_entity, null, null, null, new String[] {"NAME"}, false)));

        AssociationDescription toAttributes = m_entity.getAllReferencedElements().elementAt(0);
        // The cast expects the CacheObject to also implement INavigatableElement.
        assertEquals("ID", ((INavigatableElement) m_customer).navigateAssociation(toAttributes)
            .getNavigatableElementAt(0).getProperty("NAME"));
    }
}
