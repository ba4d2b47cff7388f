/*
 * Receives one trace line per call; CRSjConsoleWindow implements it, and CRSjTrace forwards lines
 * to the registered implementation.
 */
package oracle.repos.rs.rsj;

//===============================================================================================
public interface IRSjTrace {
  void println(String strMesg);
}
//===============================================================================================
