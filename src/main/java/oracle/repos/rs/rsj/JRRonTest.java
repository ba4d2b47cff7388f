/*
 * Starts JRTest with the single test name jrron61, ignoring its own command-line arguments.
 */
package oracle.repos.rs.rsj;

// =======================================================================================
public class JRRonTest {

    public static void main(String[] args) {
        JRTest.main(new String[]{"jrron61"});
    }
}
// =======================================================================================
