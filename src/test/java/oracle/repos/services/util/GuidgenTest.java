/*
 * Checks that Guidgen makes UUIDs whose text form is lowercase hex with version digit 1 and parses
 * back to the same bytes, that unparseable text gives null, and that 10000 made in a row are all
 * distinct.
 */
package oracle.repos.services.util;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GuidgenTest {
    @Test
    public void textFormRoundTrips() {
        byte[] uuid = Guidgen.uuidCreate();
        String strUuid = Guidgen.toString(uuid);
        assertTrue(strUuid, strUuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-1[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertArrayEquals(uuid, Guidgen.toRaw(strUuid));
        assertNull(Guidgen.toRaw("not a guid"));
    }

    @Test
    public void manyInARowAreAllDistinct() {
        Set<String> seen = new HashSet<>();
        for (int n = 0; n < 10000; n++)
            assertTrue(seen.add(Guidgen.toString(Guidgen.uuidCreate())));
    }
}
