/*
 * Exercises the in-process dispatcher and the output stream of the native rsj61 library, loaded
 * once when the class loads. The dispatch test checks that a call answers 0 with its results in
 * the out list, or -1 with one error item appended to the shared error stack; the stream test
 * checks that single bytes, array parts and whole arrays reach a file named after the stream in
 * the folder given by rsj.stream.dir.
 */
package oracle.repos.rs.rsj;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class CRSjInProcDispatchTest {
   static {
      System.loadLibrary("rsj61");
   }

   @Test
   public void dispatchAnswersInTheOutListAndReportsOnTheErrorStack() throws Exception {
      CRSjPropList lisOut = new CRSjPropList();
      Vector errStack = new Vector();
      // A null in list is accepted for a method that needs no input; the user name comes back as
      // the USER_NAME item of the out list.
      assertEquals(0, CRSjInProcDispatch.dispatch("ReposGetUserName", null, lisOut, errStack, null));
      assertEquals(System.getProperty("user.name"), lisOut.findNamedItem("USER_NAME").getStringValue());

      CRSjPropList lisIn = new CRSjPropList();
      lisIn.addItem("reposName", "wibble7", 0);
      assertEquals(0, CRSjInProcDispatch.dispatch("ReposConnect", lisIn, null, errStack, null));
      assertEquals(0, CRSjInProcDispatch.dispatch("ReposDisconnect", null, null, errStack, null));
      assertTrue(errStack.isEmpty());

      // Disconnecting a second time fails and adds the first error; errors are appended in call
      // order, which the index checks below rely on.
      assertEquals(-1, CRSjInProcDispatch.dispatch("ReposDisconnect", null, null, errStack, null));
      assertEquals(-1, CRSjInProcDispatch.dispatch("ReposFrobnicate", null, null, errStack, null));
      assertEquals(2, errStack.size());
      assertEquals("ReposDisconnect: not connected", ((CRSjErrorItem) errStack.elementAt(0)).getErrorMesg());
      assertEquals("Unknown method ReposFrobnicate", ((CRSjErrorItem) errStack.elementAt(1)).getErrorMesg());
   }

   @Test
   public void outputStreamWritesBytesAndArrayPartsToTheNamedStream() throws Exception {
      File dir = Files.createTempDirectory("streams").toFile();
      System.setProperty("rsj.stream.dir", dir.getPath());
      CRSjOutputStream stream = new CRSjOutputStream("out1");
      stream.write('A');
      // Offset 1 and length 2 write only the middle two bytes of the array.
      stream.write("xBCx".getBytes(), 1, 2);
      stream.write("D".getBytes());
      try {
         // Offset 1 with length 5 runs past a one-byte array; the ABCD check below shows that
         // nothing of it reached the file.
         stream.write("E".getBytes(), 1, 5);
         fail("a part past the array's end was written");
      } catch (ArrayIndexOutOfBoundsException e) {
         // the stand-in refuses it, as the JVM does
      }
      assertEquals("ABCD", new String(Files.readAllBytes(new File(dir, "out1").toPath())));
   }
}
