package oracle.repos.errors;

import oracle.repos.services.IReposException;

/**
 * A service exception raised under a JR error key with its message parameters.
 */
public class ReposServiceException extends oracle.repos.services.ReposServiceException
{
    /**
     * @param nErrorNumber the error's number, which the key already carries
     */
    public ReposServiceException(String strErrorKey, String[] arrMsgParams, int nErrorNumber)
    {
        super(null, IReposException.JRERR_PREFIX, strErrorKey, arrMsgParams);
    }
}
