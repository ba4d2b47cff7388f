/*
 * Checks RepositoryConnection: the three ways of addressing a repository, refusal of bad logins,
 * what the repository reports about itself and its installed patches. It also checks server trace
 * switches that follow the RSJ log settings, GID and RID binding through RepositoryCursor, and a
 * listener called through an RMI export. Most tests open their own connection on a fresh address
 * from TestRepository and close it at the end.
 */
package oracle.repos.services.connection;

import static org.junit.Assert.*;

import java.rmi.server.UnicastRemoteObject;
import java.sql.Statement;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.TestRepository;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.rsj.CWLogRSJ;
import org.junit.Test;

public class RepositoryConnectionTest {
    @Test
    public void connectsByAddressAliasAndHostPortSid() throws Exception {
        // All three forms of the first test are closed together in the loop at the end, the clone
        // included.
        String strAddress = TestRepository.newAddress();
        RepositoryConnection byAddress = new RepositoryConnection("scott", "tiger", strAddress);
        assertNotNull(byAddress.getConnection());

        // REPOS is the alias of stubs/tnsnames.ora, read through TNS_ADMIN.
        RepositoryConnection byAlias = new RepositoryConnection("scott/tiger@REPOS");
        assertEquals("REPOS", byAlias.getConnectDetails().getTNSAlias());

        // Extracts the text between SID= and the next closing parenthesis, so the host/port/SID
        // form reaches the same repository as the full address.
        String strSid = strAddress.replaceAll(".*SID=([^)]*).*", "$1");
        RepositoryConnectDetails details = new RepositoryConnectDetails("scott", "tiger", "localhost");
        details.setThinClient("1521", strSid);
        RepositoryConnection byPortSid = new RepositoryConnection(details);
        // The clone gets its own JDBC connection object instead of sharing the original's.
        RepositoryConnection copy = (RepositoryConnection) byPortSid.clone();
        assertNotSame(byPortSid.getConnection(), copy.getConnection());

        // After close, getConnection returns null for every connection in the array.
        for (RepositoryConnection conn : new RepositoryConnection[] {byAddress, byAlias, byPortSid, copy}) {
            conn.close();
            assertNull(conn.getConnection());
        }
    }

    @Test
    public void anEmptyOrWrongPasswordIsRefused() throws Exception {
        String strAddress = TestRepository.newAddress();
        // A correct login to the same address comes first, so a refusal below points at the
        // password rather than the address.
        new RepositoryConnection("scott", "tiger", strAddress).close();
        try {
            new RepositoryConnection("scott", "", strAddress);
            fail("connected without a password");
        } catch (ReposServiceException e) {
            // An empty password yields a message that is exactly the code CDR-17023. A wrong one
            // carries the server's ORA-01017 instead.
            assertEquals("CDR-17023", e.getMessage());
        }
        try {
            new RepositoryConnection("scott", "wrong", strAddress);
            fail("connected with a wrong password");
        } catch (ReposServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ORA-01017"));
        }
    }

    @Test
    public void theRepositoryDescribesItself() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        assertEquals("Repository", conn.getRepositoryVersion().getName());
        assertTrue(conn.isVersioningSupported());
        assertTrue(conn.isCoreSupported());
        assertFalse(conn.isPublicSynonymAccess());
        assertTrue(conn.isDesignerRepository());
        // The UUID must be 36 characters drawn from lowercase hex digits and hyphens.
        assertTrue(conn.getRepositoryUUID().matches("[0-9a-f-]{36}"));
        assertEquals("N", conn.getRepositoryBroadcastNotifier());
        assertEquals("SCOTT", conn.getConnectDetails().getOwningUserName(conn));
        assertEquals(0, conn.checkValidUser());
        conn.close();
    }

    @Test
    public void theInstalledPatchesAreListedInOrder() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        try (Statement stmt = conn.getConnection().createStatement()) {
            // Two patch rows are written directly into the table. The expected maxima below,
            // number 12 and milestone 3, are both those of P.M3.0012, while the list begins with
            // P.M2.0007.
            stmt.execute("insert into rm$patches values ('P.M2.0007', sysdate, 'Y')");
            stmt.execute("insert into rm$patches values ('P.M3.0012', sysdate, 'Y')");
        }
        Vector patches = conn.loadPatches();
        assertEquals("P.M2.0007", patches.elementAt(0));
        assertEquals(12, conn.getMaximumPatchNumber());
        assertEquals(3, conn.getMaximumPatchMilestoneNumber());
        conn.close();
    }

    /**
     * Calls the server's rmdbg.switches through output bind 1. The bind is seeded with
     * GID.referenceGIDNull(), and the value read back is cast to GID.
     */
    private static GID serverTraceSwitches(RepositoryConnection conn) throws ReposServiceException {
        RepositoryCursor cur = new RepositoryCursor(conn);
        cur.addOutputBind(1, GID.referenceGIDNull());
        cur.doDispatch("? := rmdbg.switches;");
        return (GID) cur.getOutputBind(1);
    }

    @Test
    public void theServerTraceFollowsTheRsjLogSettings() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        try {
            // With RSJ tracing on, the server switches read 255, and with it off, 0. The finally
            // block resets the static log configuration to null so that later tests do not inherit
            // tracing.
            CWLog.configure(0, new CWLogRSJ(true));
            assertEquals(new GID(255), serverTraceSwitches(conn));
            CWLog.configure(0, new CWLogRSJ(false));
            assertEquals(new GID(0), serverTraceSwitches(conn));
        } finally {
            CWLog.configure(0, null);
            conn.close();
        }
    }

    @Test
    public void identifiersAreBoundAndReadBack() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        // A thirteen-digit IRID built from a string checks a value beyond int range. The round
        // trip through toString and the RID string constructor keeps the IVID.
        RID rid = new RID(new GID("1234567890123"), new GID(42));
        assertEquals(rid.getIVID(), new RID(rid.toString()).getIVID());

        RepositoryCursor cur = new RepositoryCursor(conn);
        cur.addBind(rid.getIRID());
        cur.addBind(rid);
        cur.addBind(new GID(2.5));
        // The binds are a GID, a whole RID and a fractional GID. Selecting the RID back yields its
        // IRID, and 2.5 keeps its fraction when printed.
        cur.doQuery("select ?, ?, ? from dual");
        assertTrue(cur.fetch());
        assertEquals(rid.getIRID(), cur.getQueryGID(1));
        assertEquals(rid.getIRID(), cur.getQueryGID(2));
        assertEquals("2.5", cur.getQueryGID(3).toString());
        cur.close();
        conn.close();
    }

    @Test
    public void aListenerIsCalledAsARemoteObject() throws Exception {
        Vector<RepositoryEvent> events = new Vector<>();
        RepositoryListener listener = new RepositoryListener() {
            public void onRepositoryConnectionUpdated(RepositoryEvent event) {
                events.add(event);
            }

            public void onRepositoryServiceUpdated(RepositoryEvent event) {
            }
        };
        // Exporting on port 0 lets RMI pick the port. A call through the returned stub reaches the
        // local listener, which records one event.
        RepositoryListener remote = (RepositoryListener) UnicastRemoteObject.exportObject(listener, 0);
        try {
            remote.onRepositoryConnectionUpdated(new RepositoryEvent());
            assertEquals(1, events.size());
        } finally {
            // Unexporting with force true removes the object even with calls pending. The finally
            // block runs it even when the assertion fails.
            UnicastRemoteObject.unexportObject(listener, true);
        }
    }
}
