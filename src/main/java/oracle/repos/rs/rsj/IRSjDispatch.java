/*
 * Declares dispatch as an instance method with the same parameters and long result as
 * CRSjInProcDispatch's public static dispatch.
 */
package oracle.repos.rs.rsj;

import java.util.Vector;

//===============================================================================================
public interface IRSjDispatch {
   long dispatch(String strMethod, CRSjPropList lisArgsIn, CRSjPropList lisArgsOut, Vector vecErrStack, IRSjAsynchClient asynchClient);
}
//===============================================================================================
