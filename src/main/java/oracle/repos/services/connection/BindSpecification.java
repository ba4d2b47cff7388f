package oracle.repos.services.connection;

/**
 * SELECT into.
 *
 * <pre>
 * SELECT ... INTO ...
 * </pre>
 *
 * This class is not yet documented.
 * This class is not yet implemented and is therefore not part of the API.
 * In the MQL expression of selection the syntax of the bind clause is
 * <pre>
 *    bind_clause
 *         INTO ?, ?,..
 * </pre>
 * This bind clause requires a BindSpecification.<BR>
 *
 * @occurs   0..1
 * @securitylevel none
 */
public
class BindSpecification
{
//////////////////////////////////////////////////////////////////////////////////
		private String m_strBindName  = null;
		/**
		 * This holds one name/value pair for a bind clause. Both values are kept as given, null
		 * included.
		 */
		private Object m_objBindValue = null;

	 public 
	BindSpecification (String strName, 
      	                 Object objValue)
	{ 
	   this.m_strBindName = strName;
	   this.m_objBindValue = objValue;
	}// cons

}// end of BindSpecification
