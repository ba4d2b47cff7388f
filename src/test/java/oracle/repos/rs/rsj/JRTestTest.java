/*
 * Starts each test starter as a separate Java process on the built classes and compares everything
 * it prints, standard error included, with the expected lines. With the native library folder on
 * java.library.path a starter prints which test it starts: JRTest takes the name from its
 * argument, and the other two name their own. Without that folder, both the library load and the
 * test start are reported.
 */
package oracle.repos.rs.rsj;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JRTestTest {
   /** Runs a test starter as its own program, as its user does, and returns what it printed. */
   private static String run(boolean bWithLibrary, String strMain, String... args) throws Exception {
      List<String> cmd = new ArrayList<>(Arrays.asList(
         System.getProperty("java.home") + "/bin/java", "-cp", new File("target/classes").getAbsolutePath()));
      if (bWithLibrary)
         cmd.add("-Djava.library.path=" + new File("target/native").getAbsolutePath());
      cmd.add(strMain);
      cmd.addAll(Arrays.asList(args));
      // Merging standard error into the output puts the failure lines in the one string compared,
      // and a nonzero exit fails the test even when the output matches.
      Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String strOut = new String(process.getInputStream().readAllBytes());
      assertEquals(0, process.waitFor());
      return strOut;
   }

   @Test
   public void eachStarterStartsItsTest() throws Exception {
      assertEquals("rsj61: starting test mytest\n", run(true, "oracle.repos.rs.rsj.JRTest", "mytest"));
      assertEquals("rsj61: starting test jride61\n", run(true, "oracle.repos.rs.rsj.JRIdeTest"));
      assertEquals("rsj61: starting test jrron61\n", run(true, "oracle.repos.rs.rsj.JRRonTest"));
   }

   @Test
   public void withoutTheLibraryBothFailuresAreReported() throws Exception {
      assertEquals("load lib failed.\nstart test failed.\n", run(false, "oracle.repos.rs.rsj.JRTest", "mytest"));
   }
}
