package oracle.repos.rs.rsj;

/**
 * Stand-in for the native host that embeds the JVM and runs TRSjTest inside it: loads the library
 * rsj61, sets the dispatch context and starts the test window.
 */
public class RSjHost {
   public static void main(String[] args) {
      System.loadLibrary("rsj61");
      CRSjInProcDispatch.setContext(1);
      TRSjTest.main(args);
   }
}
