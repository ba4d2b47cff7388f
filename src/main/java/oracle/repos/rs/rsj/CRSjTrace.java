/*
 * Sends trace text two ways. println passes lines to a single registered IRSjTrace client.
 * writeTraceMessage packs the file name, line number and message into a property list and
 * dispatches it natively as rsjsrvWriteTraceMessage.
 */
package oracle.repos.rs.rsj;

//===============================================================================================
public class CRSjTrace {
   private static IRSjTrace m_trcClient;
   //----------------------------------------------------------------------------------------------
   public synchronized static void setClient(IRSjTrace trcClient) { m_trcClient = trcClient; }
   //----------------------------------------------------------------------------------------------
   public synchronized static void println(String strMesg) { if (m_trcClient != null) { m_trcClient.println(strMesg); } }
   //----------------------------------------------------------------------------------------------
   public static void writeTraceMessage(String strFileName, int nLineNumber, String strMessage) {
      try {
         CRSjPropList ai = new CRSjPropList();
         ai.addItem("FILE_NAME", strFileName, 0);
         ai.addItem("LINE_NUMBER", nLineNumber, 0);
         ai.addItem("MESSAGE", strMessage, 0);
         // Any exception, including a NullPointerException from a null file name or message, is
         // printed and not rethrown.
         CRSjInProcDispatch.dispatch("rsjsrvWriteTraceMessage", ai, null, null, null);
      } catch (Exception e) { e.printStackTrace(); }
   }
   public static void setRMDGTraceLevel(String[] arrArgs) {}
}
//===============================================================================================
