package oracle.repos.services.data;

import oracle.repos.tools.cws.alert.CWAlertData;
import oracle.repos.tools.cws.alert.CWException;

/**
 * Checked exception base for the data services, carrying CWAlertData.
 */
abstract public class DataServiceException extends CWException
{

    /**
     * Package-private, so only subclasses in this package can construct it.
     */
    DataServiceException(CWAlertData data)
    {
        super(data);
    }
}
