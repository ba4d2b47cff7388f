/*
 * Checks that RID equality and hashing ignore a missing IVID: an IRID-only RID finds a stored RID
 * with the same IRID, but not one with another IRID.
 */
package oracle.repos.services;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RIDTest {
    @Test
    public void anIdWithoutAVersionFindsTheVersionedIdItEquals() {
        Set<RID> ids = new HashSet<>();
        ids.add(new RID(new GID(100003), new GID(100004)));
        assertTrue(ids.contains(new RID(new GID(100003), null)));
        assertFalse(ids.contains(new RID(new GID(100005), null)));
    }
}
