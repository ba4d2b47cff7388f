/*
 * A callback passed to dispatch; each notification delivers a context, an event code, an argument
 * list and an error vector.
 */
package oracle.repos.rs.rsj;

import java.util.Vector;

//===============================================================================================
public interface IRSjAsynchClient {
   void notify(long nContext, long nEvent, CRSjPropList lisArgs, Vector vecErrStack);
}
//===============================================================================================
