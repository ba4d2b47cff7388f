/*
 * Routes named method calls into native code, adding a context value kept in one static field.
 * setContext must run before dispatch, because an unset field holds 0 and the native call would
 * then get 0.
 */
package oracle.repos.rs.rsj;

import java.util.Vector;

//===============================================================================================
public class CRSjInProcDispatch {
   private static long m_nRSjContext;
   //----------------------------------------------------------------------------------------------
   public static void setContext(long nRSjContext) {
      // One value serves every caller in the process; a later call replaces it for all the
      // dispatches that follow.
      m_nRSjContext = nRSjContext;
   }
   //----------------------------------------------------------------------------------------------
   public static long dispatch(String strMethod, CRSjPropList lisArgsIn, CRSjPropList lisArgsOut,
                                 Vector vecErrStack, IRSjAsynchClient asynchClient) {
      return dispatch(m_nRSjContext, strMethod, lisArgsIn, lisArgsOut, vecErrStack, asynchClient);
   }
   //----------------------------------------------------------------------------------------------
   private static native long dispatch(long nRSjContext, String strMethod,
                                         CRSjPropList lisArgsIn, CRSjPropList lisArgsOut,
                                         Vector vecErrStack, IRSjAsynchClient asynchClient);
}
//===============================================================================================
