/*
 * Runs the example program's main against a new test repository, passing a user/password@address
 * argument, captures what it prints to standard output and checks that the line of each step
 * appears somewhere in it.
 */
package oracle.repos.example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import oracle.repos.services.TestRepository;

/** The README's example runs each of its steps against a new repository of the stand-in. */
public class ReposExampleTest {
    @Test
    public void theExamplePrintsEachStep() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // System.out is swapped for a buffer and restored in finally, so a failing main still
        // leaves later tests printing to the real console.
        System.setOut(new PrintStream(out, true));
        try {
            ReposExample.main(new String[] {TestRepository.USER + "/" + TestRepository.PASSWORD + "@" + TestRepository.newAddress()});
        } finally {
            System.setOut(saved);
        }
        String strOut = out.toString();
        for (String strStep : new String[] {"connected as scott", "property NAME : String", "activity opened", "created CUSTOMER_",
            "queried back 1 element(s)", "checked in (status 0)", "activity closed"})
            assertTrue(strOut, strOut.contains(strStep));
    }
}
