/*
 * Loads the rsj61 native library, runs the native test named by args[0], and then exits with
 * status 0.
 */
package oracle.repos.rs.rsj;

// =======================================================================================
public class JRTest {
    
    private static native void rsj_startTest(String strTestName);
    
    public static void main(String[] args) {
        try {
            System.loadLibrary("rsj61");
        } catch (Throwable t) {
            System.out.println("load lib failed.");
        }
        // This runs even if loading failed; the resulting link error, or a missing args[0], is
        // caught and reported as "start test failed".
        try {
            rsj_startTest(args[0]);
        } catch (Throwable t) {
            System.out.println("start test failed.");
        }
        System.exit(0);
    }
}
// =======================================================================================
