package oracle.repos.services.data;

import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;
import oracle.repos.tools.cws.alert.CWAlertData;

/**
 * This exception encapsulates an exception raised when attempting to perform
 * certain actions on a version reference for an element.<p>
 * Programmers should always catch this exception for all calls to write(), delete(),
 * and move(), and handle it appropriately.
 *
 */
public class RepositoryVersionException
                extends    ReposServiceException
{
  /**
   * @param objectRef the object that the exception should be thrown on.
   * @param operation The operation that was being performed at the time
   *        of the exception.
   * @param versionState the state of the element.  Use <code>getState()</code> on a
   *        VersionReference in order to retrieve this value - should be an integer.
   */
  public RepositoryVersionException(DataElement objectRef, int operation, int versionState)
  {
      // The operation argument is not used. Only the version state selects the message key.
      CWAlertData cwad = new CWAlertData();
      cwad.setObjectRef(objectRef);
      cwad.setUtilityCode("CDR");

      // Only states 0, 1, 2 and 4 set a key. Any other state adds the alert with no key set.
      switch(versionState)
      {
        case 0:
          cwad.setKey(IReposException.RSJOL_ELEMENT_NEVER_CHECKED_IN);
          break;
        case 1:
          cwad.setKey(IReposException.RSJOL_ELEMENT_CHECKED_IN);
          break;
        case 2:
          cwad.setKey(IReposException.RSJOL_ELEMENT_CHECKED_OUT);
          break;
        case 4:
          cwad.setKey(IReposException.RSJOL_ELEMENT_HAS_INVALID_STATE);
        break;

      }


      addAlert(cwad);
  }

}
