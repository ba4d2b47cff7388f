/*
 * Checks the property list used for dispatch arguments: items are added with a name, a typed value
 * and flags, found again by name, and read through the getter for their type. A getter of another
 * type throws CRSjPropValueException naming the stored and the requested type, except that
 * getStringValue gives the text of a scalar such as a long; an array read as a string is still
 * refused. The error stack keeps items in the order they were added.
 */
package oracle.repos.rs.rsj;

import static org.junit.Assert.*;

import org.junit.Test;

public class CRSjPropListTest {
   @Test
   public void itemsOfEachTypeAreFoundByNameAndReadBack() throws Exception {
      CRSjPropList lis = new CRSjPropList();
      lis.addItem("reposName", "wibble7", 0);
      // The third argument is kept as the item's flags and read back by getFlags.
      lis.addItem("count", 42L, 1);
      lis.addItem("connected", true, 0);
      lis.addItem("ratio", 1.5f, 0);
      lis.addItem("names", new String[] {"a", "b"}, 0);
      lis.addItem("raw", new byte[] {1, 2}, 0);

      assertEquals("wibble7", lis.findNamedItem("reposName").getStringValue());
      assertEquals(42L, lis.findNamedItem("count").getLongValue());
      assertEquals(1, lis.findNamedItem("count").getFlags());
      assertTrue(lis.findNamedItem("connected").getBooleanValue());
      assertEquals(1.5f, lis.findNamedItem("ratio").getFloatValue(), 0f);
      assertArrayEquals(new String[] {"a", "b"}, lis.findNamedItem("names").getStringArrayValue());
      assertArrayEquals(new byte[] {1, 2}, lis.findNamedItem("raw").getByteArrayValue());
      // An unknown name gives null rather than throwing.
      assertNull(lis.findNamedItem("missing"));
      // Any value reads as a string.
      assertEquals("42", lis.findNamedItem("count").getStringValue());
   }

   @Test
   public void readingTheWrongTypeIsReported() {
      CRSjPropList lis = new CRSjPropList();
      lis.addItem("reposName", "wibble7", 0);
      try {
         lis.findNamedItem("reposName").getLongValue();
         fail("a string read as a long");
      } catch (CRSjPropValueException e) {
         // The message is the stored type, an arrow, then the requested type.
         assertEquals("STRING_VALUE_TYPE->LONG_VALUE_TYPE", e.getMessage());
      }
      lis.addItem("names", new String[] {"a"}, 0);
      try {
         lis.findNamedItem("names").getStringValue();
         fail("an array read as a string");
      } catch (CRSjPropValueException e) {
         assertEquals("STRINGARRAY_VALUE_TYPE->STRING_VALUE_TYPE", e.getMessage());
      }
   }

   @Test
   public void errorsStackUpInOrder() {
      CRSjErrorStack stack = new CRSjErrorStack();
      stack.addItem(new CRSjErrorItem(1, "first", null));
      stack.addItem(new CRSjErrorItem(2, "second", "obj"));
      assertEquals(2, stack.size());
      // lastElement is the item added most recently.
      assertEquals("second", ((CRSjErrorItem) stack.lastElement()).getErrorMesg());
   }
}
