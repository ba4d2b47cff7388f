/*
 * Exercises the version service against a test repository. Before each test a new customer element
 * is created and checked in with notes "first" and label L1. Its IRID and that first version's GID
 * are kept as the starting point for check-outs, branches, merges and undos. A version is
 * addressed as an RID built from the IRID and a version GID; checkOut returns the GID of the new
 * checkout, and checkIn the GID of the checked-in version. The connection is closed after each
 * test.
 */
package oracle.repos.services.version;

import static org.junit.Assert.*;

import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.RID;
import oracle.repos.services.TestElements;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.data.DataElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VersionServiceTest {
    private RepositoryConnection m_conn;
    private VersionService m_versions;
    /**
     * IRID part of the customer's RID, paired with each version GID to build RIDs.
     */
    private GID m_irid;
    /**
     * GID of the version checked in by checkInCustomer, the version the tests start from.
     */
    private GID m_first;
    private DataElement m_customer;

    @Before
    public void checkInCustomer() throws Exception {
        m_conn = TestRepository.connect();
        m_customer = TestElements.customer(m_conn);
        RID rid = m_customer.getId();
        m_irid = rid.getIRID();
        m_versions = m_conn.getVersionService();
        // Label L1 on this first version is what ReadLabel finds later.
        m_first = m_versions.checkIn(rid, "first", "L1");
    }

    @After
    public void close() throws Exception {
        m_conn.close();
    }

    @Test
    public void versionsAreCheckedOutInAndUndone() throws Exception {
        assertTrue(m_versions.isCheckedIn(m_irid, m_first));
        // With true, the source version is reported locked until the checkout is undone.
        GID out = m_versions.checkOut(new RID(m_irid, m_first), true, "second", "");
        assertFalse(m_versions.isCheckedIn(m_irid, out));
        assertTrue(m_versions.isLocked(m_irid, m_first));
        // findCheckout finds the open checkout from the version it was taken from.
        assertEquals(out, m_versions.findCheckout(m_irid, m_first));
        // Passing null is expected to undo the open checkout; theCheckoutNamedIsUndone names one
        // instead.
        m_versions.undoCheckout(m_irid, null);
        assertFalse(m_versions.isLocked(m_irid, m_first));

        out = m_versions.checkOut(new RID(m_irid, m_first), false, "again", "");
        GID second = m_versions.checkIn(new RID(m_irid, out), "second in", null);
        // The check-in after the first is the second version on MAIN.
        assertEquals("MAIN.2", m_versions.getVersionInfo(second, "BRANCH"));
        assertEquals("second in", m_versions.getNotes(m_irid, second));
    }

    @Test
    public void branchesAreMadeFoundAndMerged() throws Exception {
        // One check-out and check-in on MAIN from the first version, so MAIN's tip is no longer
        // the common starting version.
        GID main = m_versions.checkIn(new RID(m_irid, m_versions.checkOut(new RID(m_irid, m_first), false, "", "")), "main", null);
        GID dev = m_versions.getBranchID("DEV");
        assertEquals("DEV", m_versions.getBranchName(dev));
        // Branching the first version into DEV gives a version whose current branch is DEV, and
        // its check-in into DEV is DEV.1.
        GID onDev = m_versions.branch(new RID(m_irid, m_first), dev, "to dev", null);
        assertEquals(dev, m_versions.getCurrentBranch(m_irid, onDev));
        GID devIn = m_versions.checkIn(new RID(m_irid, onDev), dev, "dev", null);
        assertEquals("DEV.1", m_versions.getVersionInfo(devIn, "BRANCH"));

        // No merge is needed for the MAIN tip; for the DEV version isMergeNeeded returns an RID
        // whose two parts are the MAIN tip and the common ancestor m_first, compared here through
        // toString.
        assertNull(m_versions.isMergeNeeded(new RID(m_irid, main), true));
        RID tipAndCommon = m_versions.isMergeNeeded(new RID(m_irid, devIn), true);
        assertEquals(new RID(main, m_first).toString(), tipAndCommon.toString());
        assertEquals(m_first, m_versions.getCommonAncestor(m_irid, devIn, main));
        // Merging the DEV version with the MAIN tip under label M1 makes a checked-in DEV.2.
        GID merged = m_versions.merge(m_irid, devIn, main, "merged", "M1", true);
        assertEquals("M1", m_versions.getVersionInfo(merged, "VLABEL"));
        assertEquals("DEV.2", m_versions.getVersionInfo(merged, "BRANCH"));
        assertTrue(m_versions.isCheckedIn(m_irid, merged));

        ReadBranch branches = new ReadBranch(m_conn);
        assertEquals(dev, branches.findBranchId("DEV"));
        Vector edges = new VersionEdgesHelper(m_conn.getConnection()).getEdges(m_irid);
        assertEquals(4, edges.size());
        ReadLabel labels = new ReadLabel(m_conn);
        labels.getAllLabels(m_irid);
        assertEquals("L1", labels.findLabel(m_irid, m_first));
        RID other = TestElements.customer(m_conn).getId();
        // A second customer's check-in with label L2 is found through the same ReadLabel, although
        // getAllLabels was only called for the first element.
        assertEquals("L2", labels.findLabel(other.getIRID(), m_versions.checkIn(other, "other", "L2")));
    }

    @Test
    public void theCheckoutNamedIsUndone() throws Exception {
        GID first = m_versions.checkOut(new RID(m_irid, m_first), false, "A", "");
        // Two unlocked checkouts of the same version are allowed side by side.
        GID second = m_versions.checkOut(new RID(m_irid, m_first), false, "B", "");
        // Only the named checkout is undone: the first stays checked out, and asking about the
        // undone one raises ORA-20150.
        m_versions.undoCheckout(m_irid, second);
        assertFalse(m_versions.isCheckedIn(m_irid, first));
        try {
            m_versions.isCheckedIn(m_irid, second);
            fail("the undone checkout is still there");
        } catch (ReposServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ORA-20150"));
        }
    }

    @Test
    public void onlyAChangedCheckoutIsCheckedInAsChanges() throws Exception {
        GID out = m_versions.checkOut(new RID(m_irid, m_first), false, "", "");
        // Nothing changed, so checkInChanges returns the original version instead of making one,
        // and no checkout remains.
        assertEquals(m_first, m_versions.checkInChanges(new RID(m_irid, out), null, "unchanged", null));
        assertNull(m_versions.findCheckout(m_irid, m_first));

        // The element's own checkout, then an update inside an activity, makes a real change, so
        // checkInChanges on the element's current RID creates MAIN.2.
        m_customer.checkout(false);
        m_conn.openActivity();
        m_customer.setProperty("INITIAL_VOLUME", new GID(5));
        m_customer.update();
        m_conn.closeActivity();
        GID changed = m_versions.checkInChanges(m_customer.getId(), null, "changed", null);
        assertEquals("MAIN.2", m_versions.getVersionInfo(changed, "BRANCH"));
    }

    @Test
    public void policiesAreOffInANewRepository() throws Exception {
        // In a new repository every policy flag read here is off.
        assertFalse(m_versions.isAutobranch());
        assertFalse(m_versions.isStrictLockPolicy());
        assertFalse(m_versions.isAutoLabelPolicy());
        assertFalse(m_versions.getCopyDepsOnVersion());
        assertFalse(m_versions.isContainerCheckinReqd(m_first));
    }

    @Test
    public void theLowLevelCheckInAndOutWork() throws Exception {
        // CICOImpl works on int ids over the connection's JDBC connection, so the GIDs are
        // converted with intValue; a checkout stays unchecked-in until checkIn with notes.
        CICOImpl cico = new CICOImpl(m_conn.getConnection());
        assertTrue(cico.isCheckedIn(m_irid.intValue(), m_first.intValue()));
        int out = cico.checkOut(m_irid.intValue(), m_first.intValue(), false);
        assertFalse(cico.isCheckedIn(m_irid.intValue(), out));
        cico.checkIn(m_irid.intValue(), out, "notes");
        assertTrue(cico.isCheckedIn(m_irid.intValue(), out));
    }
}
