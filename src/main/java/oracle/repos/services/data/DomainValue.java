package oracle.repos.services.data;

/**
 * Has the Developer and NLS values that make up a domain value.
 */
public class DomainValue
{
   private String m_strDevValue = null;
   private String m_strNlsValue = null;

   /**
    * Fields are assigned only here and there are no setters, so a value never changes after
    * construction.
    */
   public DomainValue(String strDevValue, String strNlsValue)
   {
      m_strDevValue = strDevValue;
      m_strNlsValue = strNlsValue;
   }

   public String getNlsValue()
   {
      return m_strNlsValue;
   }

   public String getDevValue()
   {
      return m_strDevValue;
   }
}
