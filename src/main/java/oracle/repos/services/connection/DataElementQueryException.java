package oracle.repos.services.connection;

import oracle.repos.services.ReposServiceException;
import oracle.repos.tools.cws.alert.CWAlertData;

/**
 * Base class of the exceptions raised when querying DataElements.
 */
public class DataElementQueryException
  extends ReposServiceException
{
	/**
	 * Creates the exception with the utility code CDR.
	 *
	 * @param objectRef the thrower of the exception
	 * @param key the key in the resource bundle for the localised messages
	 * @param params message parameters for the short message
	 */
	DataElementQueryException(Object objectRef, String key, String[] params)
	{
		// Every exception built from a key gets the utility code CDR.
		super(getCWAlertData(objectRef, "CDR", key, params));
	}
	
	/**
	 * This lets subclasses pass alert data they have built themselves.
	 */
	DataElementQueryException(CWAlertData cwad)
	{
		super(cwad);
	}

}//DataElementQueryException
