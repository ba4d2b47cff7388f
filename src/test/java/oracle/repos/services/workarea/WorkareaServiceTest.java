/*
 * Exercises the workarea service and its ties to configurations on a test repository. Each test
 * connects, creates a customer element and checks it in, keeping the RID of that checked-in
 * version as the configuration member. A workarea's rule spec is a chain of entries, each
 * optionally naming a configuration and flagged as include or exclude. The tests edit the chain,
 * compile it and read it back as text through describe. ConfigurationService on the same
 * connection creates the configurations and lists their members.
 */
package oracle.repos.services.workarea;

import static org.junit.Assert.*;

import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.TestElements;
import oracle.repos.services.TestRepository;
import oracle.repos.services.configuration.ConfigurationService;
import oracle.repos.services.connection.RepositoryConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorkareaServiceTest {
    private RepositoryConnection m_conn;
    private WorkareaService m_workareas;
    private ConfigurationService m_configs;
    private RID m_customer;

    @Before
    public void connect() throws Exception {
        m_conn = TestRepository.connect();
        m_workareas = m_conn.getWorkareaService();
        m_configs = new ConfigurationService(m_conn);
        RID rid = TestElements.customer(m_conn).getId();
        // Pairs the IRID with the GID returned by checkIn, so configuration members refer to a
        // checked-in version.
        m_customer = new RID(rid.getIRID(), m_conn.getVersionService().checkIn(rid, "in", null));
    }

    @After
    public void close() throws Exception {
        m_conn.close();
    }

    @Test
    public void workareasAreCreatedRenamedCopiedListedAndDeleted() throws Exception {
        GID wa = m_workareas.createWorkarea("WA1");
        m_workareas.renameWorkarea(wa, "WA2");
        m_workareas.changeWorkareaDesc(wa, "mine");
        GID copy = m_workareas.copyWorkarea(wa, "WA3");
        Vector names = new Vector(), owners = new Vector(), ids = new Vector();
        // Fills the three parallel vectors for owner SCOTT ordered by NAME: the renamed WA2 and
        // its copy WA3.
        m_workareas.listWorkareas("SCOTT", names, owners, ids, "NAME");
        assertEquals(java.util.Arrays.asList("WA2", "WA3"), names);
        m_workareas.compileWorkarea(copy);
        m_workareas.deleteWorkarea(wa);
        try {
            // Once deleted, checkWorkareaExists throws with ORA-20130.
            m_workareas.checkWorkareaExists(wa);
            fail("a deleted work area was found");
        } catch (oracle.repos.services.ReposServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ORA-20130"));
        }
    }

    @Test
    public void theRuleSpecIsEditedInOrderAndDescribed() throws Exception {
        GID wa = m_workareas.createWorkarea("WA1");
        RID cfg1 = m_configs.createConfiguration("CFG1");
        RID cfg2 = m_configs.createConfiguration("CFG2");
        // Flag 'N' makes an include entry; the head entry added next has no configuration and
        // describes as LATEST (,,).
        GID tail = m_workareas.addTailEntry(wa, cfg1.getIVID(), null, null, null, null, 'N');
        GID head = m_workareas.addHeadEntry(wa, null, new GID(1), null, null, null, 'N');
        assertEquals(tail, m_workareas.findRefSuccessor(wa, head));
        // Inserted after the head with flag 'Y', CFG2 shows up as EXCLUDE_CONFIG between LATEST
        // and CFG1.
        m_workareas.addEntryAfterRef(wa, cfg2.getIVID(), null, null, null, null, 'Y', head);
        m_workareas.checkSequenceExists(wa, tail);
        assertEquals("LATEST (,,)\nEXCLUDE_CONFIG(CFG2)\nINCLUDE_CONFIG(CFG1)", m_workareas.describe(wa));
        // entryUp moves the entry for CFG1 one place toward the head; entryDown moves it back
        // before CFG2 is removed.
        m_workareas.entryUp(wa, cfg1.getIVID());
        assertEquals("LATEST (,,)\nINCLUDE_CONFIG(CFG1)\nEXCLUDE_CONFIG(CFG2)", m_workareas.describe(wa));
        m_workareas.entryDown(wa, cfg1.getIVID());
        m_workareas.removeEntry(wa, cfg2.getIVID());
        assertEquals("LATEST (,,)\nINCLUDE_CONFIG(CFG1)", m_workareas.describe(wa));

        // Walking from a null reference GID, getNextInclSeq yields the head and getNextSeq steps
        // head to tail, whose configuration is CFG1; with no exclude entry left, getNextExclSeq
        // gives null.
        assertEquals(head, m_workareas.getNextInclSeq(GID.referenceGIDNull(), wa));
        assertEquals(tail, m_workareas.getNextSeq(head));
        assertEquals(cfg1.getIVID(), m_workareas.getConfigRefBySeq(tail, new GID(0)));
        assertFalse(m_workareas.isExcludeSeq(tail));
        assertNull(m_workareas.getNextExclSeq(GID.referenceGIDNull(), wa));
        m_workareas.removeEntrySeq(wa, head);
        // After the removal the compile flag reads 'Y'; compiling resets it to 'N'.
        assertEquals('Y', m_workareas.getCompileFlag(wa));
        m_workareas.compileWorkarea(wa);
        assertEquals('N', m_workareas.getCompileFlag(wa));

        // defineSpec replaces the whole chain from text, one rule per line, and describe gives the
        // same text back.
        m_workareas.defineSpec(wa, "INCLUDE_CONFIG(CFG2)\nLABEL (L9,,)");
        assertEquals("INCLUDE_CONFIG(CFG2)\nLABEL (L9,,)", m_workareas.describe(wa));
    }

    @Test
    public void aWorkareaShowsItsConfigurationsVersions() throws Exception {
        GID wa = m_workareas.createWorkarea("WA1");
        RID cfg = m_configs.createConfiguration("CFG1");
        m_configs.addMember(cfg, m_customer);
        GID seq = m_workareas.addTailEntry(wa, cfg.getIVID(), null, null, null, null, 'N');
        m_workareas.compileWorkarea(wa);
        // Once CFG1 holds the customer version and is in the compiled spec, findAllWorkareaIrids
        // lists this workarea for that version and getSourceEntry names the entry that brought it
        // in.
        assertEquals(java.util.Arrays.asList(wa), m_workareas.findAllWorkareaIrids(m_customer.getIVID()));
        assertEquals(seq, m_workareas.getSourceEntry(m_customer.getIVID(), wa));
        // The configuration made from the workarea holds the versions it shows, here only
        // CUSTOMER.
        RID made = m_workareas.createConfigFromWorkarea(wa, "FROM_WA", null, null, true, false);
        Vector names = new Vector(), rids = new Vector();
        m_configs.listConfigMemberObjects(names, rids, made);
        assertEquals(java.util.Arrays.asList("CUSTOMER"), names);
        RID populated = m_configs.createConfiguration("POPULATED");
        m_configs.populateConfigFromWorkarea(populated, wa, false);
        m_configs.listConfigMemberObjects(names = new Vector(), rids, populated);
        assertEquals(java.util.Arrays.asList("CUSTOMER"), names);
        // Populating from the workarea and then subtracting the same workarea leaves POPULATED
        // with no members.
        m_configs.subtractConfigFromWorkarea(populated, wa, false);
        m_configs.listConfigMemberObjects(names = new Vector(), rids, populated);
        assertEquals(0, names.size());
        assertNotNull(m_workareas.getPrivateConfig(wa));
        m_workareas.setCheckinBranch(wa, new GID(7));
        // The check-in branch is read back as it was set.
        assertEquals(new GID(7), m_workareas.getCheckinBranch(wa));

        m_workareas.setContextWorkarea("WA1");
        // The context workarea is set by name and read back by name.
        assertEquals("WA1", m_workareas.getContextWorkareaName());
        Vector configs = new Vector(), configRids = new Vector();
        m_workareas.listWorkareaConfigurations(configs, configRids, wa);
        assertEquals(2, configs.size());
    }
}
