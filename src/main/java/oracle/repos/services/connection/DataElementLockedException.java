package oracle.repos.services.connection;

import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.tools.cws.alert.CWAlertData;

/**
 * This exception is thrown in the case when application generates an
 * exception where new information is generated/used where a
 * DataElement is locked.
 */
public class DataElementLockedException
  extends DataElementQueryException
{

/**
 * Constructor
 * @param objectRef the thrower of the exception
 * @param errorKey the key in the resource bundle for the localised messages.
 * @param msgParams message parameters for the short message
 */
  DataElementLockedException(Object objectRef,
                             String errorKey,
                             String[] msgParams)
  {
    super(objectRef, errorKey, msgParams);
  }// DataElementLockedException constructor

 /**
  * Another constructor
  * @param objectRef the thrower of the exception
  * @param mde the type of the locked DataElement
  * @param rid the ID of the locked DataElement
  */
  DataElementLockedException(Object objectRef, MetaDataElement mde, RID rid)
  {
    // The alert data is built by a static helper because it must exist before the super call.
    super(getCWAlertData(objectRef, mde, rid));
  }// DataElementLockedException constructor

  private static CWAlertData getCWAlertData(Object objectRef, MetaDataElement mde, RID rid)
  {
	// mde and rid must be non-null. The parameters are the type name and the id's string form.
	String msgParams[] = new String[2];
	msgParams[0] = mde.getName();
	msgParams[1] = rid.toString();
    CWAlertData cwad = new CWAlertData();

	cwad.setObjectRef(objectRef);
	cwad.setKey(IReposException.RSJ_ELEMENT_LOCKED);
	cwad.setMsgParams(msgParams);
	// This is the same utility code that the base class sets for key-based exceptions.
	cwad.setUtilityCode("CDR");
	
	return cwad;
  }// getCWAlertData
}// DataElementLockedException
