/*
 * Reports a rejected property value, tagged with one of four error kinds chosen by the caller. The
 * constructor builds an alert whose message key and parameter layout depend on that kind. It
 * passes the alert to PropertyNameException together with the element and the data element. It
 * then records the name, the definition, the kind and the rejected value for the getters.
 */
package oracle.repos.services.data;

import oracle.repos.services.IReposException;
import oracle.repos.tools.cws.alert.CWAlertData;

public class PropertyValueException
               extends    PropertyNameException
{
  /**
   * These are the error kinds passed as nErrorType; getCWAlertData handles only these four values.
   */
  public final static int INVALID_VALUE_TYPE        = 1;
  public final static int OUT_OF_RANGE              = 2;
  public final static int READ_ONLY                 = 3;
  public final static int NOT_NULL                  = 4;

  int                m_nErrorType             = 0;
  Object             m_objErrorValue          = null;
  PropertyDefinition m_propertyDefinition     = null;

  PropertyValueException(int                nErrorType,
                         Object             objErrorValue,
                         String             strPropertyName,
                         MetaDataElement    metaDataElement,
                         DataElement        dataElement,
                         PropertyDefinition propertyDefinition)
  {
    // The alert is built before super runs, so the static helper cannot read instance fields and
    // receives all its data as arguments.
    super(
               getCWAlertData(
                              null,
                              metaDataElement,
                              dataElement,
                              propertyDefinition,
                              nErrorType,
                              objErrorValue
                             ),
               metaDataElement,
               dataElement
         );

    // The superclass constructor that takes an alert leaves the name unset, so it is stored here.
    m_strPropertyName    = strPropertyName;
    m_metaDataElement    = metaDataElement;
    m_dataElement        = dataElement;
    m_propertyDefinition = propertyDefinition;
    m_nErrorType         = nErrorType;
    m_objErrorValue      = objErrorValue;
  }

  /**
   * Returns the error type for this exception.
   * Possible values are INVALID_VALUE_TYPE
   *                     NOT_NULL
   *                     OUT_OF_RANGE,
   *                     READ_ONLY
   * @return the error type for this exception.
   */
  public int getErrorType()
  {
    return m_nErrorType;
  }
  /**
   * Returns the value that caused the error.
   *
   * @return the value that caused the error..
   */
  public Object getErrorValue()
  {
    return m_objErrorValue;
  }

  private static CWAlertData getCWAlertData(Object             objectRef,
                                            MetaDataElement    metaDataElement,
                                            DataElement        dataElement,
                                            PropertyDefinition propertyDefinition,
                                            int                nErrorType,
                                            Object             objErrorValue)
  {
    // Callers must pass one of the four constants. For any other value no key is set, msgParams
    // stays null and the assignments after the switch throw NullPointerException.
    String msgParams[] = null;

    CWAlertData cwad = new CWAlertData();
    cwad.setObjectRef(objectRef);

    if ( nErrorType == PropertyValueException.INVALID_VALUE_TYPE )
    {
      cwad.setKey(IReposException.RSJ_PROPERTY_VALUE_TYPE_EXCEPTION);
    }
    else if ( nErrorType == PropertyValueException.OUT_OF_RANGE )
    {
      cwad.setKey(IReposException.RSJ_PROPERTY_VALUE_RANGE_EXCEPTION);
    }
    else if ( nErrorType == PropertyValueException.READ_ONLY )
    {
      cwad.setKey(IReposException.RSJ_PROPERTY_VALUE_READONLY_EXCEPTION);
    }
    else if ( nErrorType == PropertyValueException.NOT_NULL )
    {
      cwad.setKey(IReposException.RSJ_PROPERTY_VALUE_NOTNULL_EXCEPTION);
    }


    // The four kinds share slots 0 to 2, which are filled after the switch, and differ only in the
    // tail. For OUT_OF_RANGE the array holds the definition name, the element name, the product,
    // the value text and the id. NOT_NULL has no value to show, so it gives four entries ending
    // with the id.
    switch ( nErrorType )
    {
      case PropertyValueException.INVALID_VALUE_TYPE:
      case PropertyValueException.OUT_OF_RANGE:
      case PropertyValueException.READ_ONLY:
      {
        msgParams    = new String[5];
        // For these three kinds the rejected value must be non-null, since toString is called on
        // it.
        msgParams[3] = objErrorValue.toString();
        msgParams[4] = dataElement.getId().toString();
        break;
      }
      case PropertyValueException.NOT_NULL:
      {
        msgParams    = new String[4];
        msgParams[3] = dataElement.getId().toString();
      }
    }

    msgParams[0] = propertyDefinition.getName();
    msgParams[1] = metaDataElement.getName();
    msgParams[2] = metaDataElement.getProduct();

    cwad.setMsgParams(msgParams);
    cwad.setUtilityCode("CDR");

    return cwad;
  }



  /**
   * Returns the Property Definition for which the operation causes exception.
   *
   * @return the Property Definition for which the operation causes exception.
   */
  public PropertyDefinition getPropertyDefinition ()
  {
    return m_propertyDefinition;
  }
}
