/*
 * Checks in CUSTOMER under label L1, then resolves it through NamingService. It turns a path into
 * an IVID or RID, turns a version back into a path with a chosen separator, and builds a CRN with
 * a label or branch suffix. initialize sets the special characters first; with '\0' as the
 * separator, paths come out in dotted form. getFolderContents fills a result list that getFirst
 * and getNext walk, and the end of the list is a RID with a null IRID.
 */
package oracle.repos.services.naming;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.TestElements;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.data.DataElement;
import org.junit.Test;

public class NamingServiceTest {
    @Test
    public void pathsNamesAndFolderContentsResolve() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        DataElement customer = TestElements.customer(conn);
        GID ivid = conn.getVersionService().checkIn(customer.getId(), "in", "L1");
        NamingService names = new NamingService(conn);
        names.initialize('\\', '.', '\0', '.', '.', ':', '%', '_');
        // The second special character set by initialize is read back as '.'.
        assertEquals('.', names.getSpecialChars()[1]);

        assertEquals(ivid, names.getIVID("APP1.CUSTOMER", '\0'));
        RID rid = names.getRIDVID("APP1/CUSTOMER", '/');
        assertEquals(customer.getId().getIRID(), rid.getIRID());
        assertEquals("APP1.CUSTOMER", names.getPath(ivid, "NAME", '\0'));
        assertEquals("APP1/CUSTOMER", names.getPath("ENTITY", ivid, "NAME", '/'));
        assertEquals("APP1/CUSTOMER;L1", names.getCRN(ivid, "VLABEL"));
        assertEquals("APP1/CUSTOMER;MAIN.1", names.getCRN(rid, "BRANCH"));

        names.getFolderContents((GID) null, true, null);
        List<GID> found = new ArrayList<>();
        // The loop stops at the RID with a null IRID; it finds two root elements, with CUSTOMER
        // second.
        for (RID next = names.getFirst(); next.getIRID() != null; next = names.getNext())
            found.add(next.getIRID());
        assertEquals(2, found.size());
        assertEquals(customer.getId().getIRID(), found.get(1));
        // A pattern that matches nothing returns 0 and leaves getFirst at the end marker.
        assertEquals(0, names.getFolderContents((GID) null, false, "NOTHING%"));
        assertNull(names.getFirst().getIRID());
        // Listing APP1 by path returns CUSTOMER and nothing after it.
        names.getFolderContents("APP1", false, true, "PRIMARY_ACCESS_ELEMENT", '\0');
        assertEquals(customer.getId().getIRID(), names.getFirst().getIRID());
        assertNull(names.getNext().getIRID());
        conn.close();
    }
}
