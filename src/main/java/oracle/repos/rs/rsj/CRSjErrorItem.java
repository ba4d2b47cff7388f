/*
 * Holds one error's numeric code, message text and object reference string, all fixed at
 * construction because there are no setters. The getters return exactly what was passed in, with
 * no checks, so a null string given to the constructor comes back as null.
 */
package oracle.repos.rs.rsj;

//===============================================================================================
public class CRSjErrorItem {
   private int    m_nErrorCode;
   private String m_strErrorMesg;
   private String m_strObjectRef;
   //----------------------------------------------------------------------------------------------
   public CRSjErrorItem(int nErrorCode, String strErrorMesg, String strObjectRef) {
      m_nErrorCode = nErrorCode;
      m_strErrorMesg = strErrorMesg;
      m_strObjectRef = strObjectRef;
   }
   //----------------------------------------------------------------------------------------------
   public int getErrorCode() { return m_nErrorCode; }
   public String getErrorMesg() { return m_strErrorMesg; }
   public String getObjectRef() { return m_strObjectRef; }
   //----------------------------------------------------------------------------------------------
}
//===============================================================================================
