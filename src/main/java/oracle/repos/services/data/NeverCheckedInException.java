package oracle.repos.services.data;

import oracle.repos.services.ReposServiceException;

/**
 * Raised for an element that has never been checked in where a checked-in version is needed.
 */
public class NeverCheckedInException extends ReposServiceException
{
    public NeverCheckedInException(Object objectRef, String errorKey, String[] params)
    {
        super(objectRef, errorKey, params);
    }
}
