/*
 * Reports a property whose value has a different type from the one its definition expects. The
 * first constructor builds the alert message with a static helper and chains to the second
 * constructor. The second passes the alert, the element and the data element to
 * PropertyNameException and stores the type details. The property name is set last, after the
 * chain returns. Getters expose the defined type, the actual type and the definition.
 */
package oracle.repos.services.data;

import oracle.repos.services.IReposException;
import oracle.repos.tools.cws.alert.CWAlertData;

public class PropertyTypeException
                  extends    PropertyNameException
{
  /**
   * The expected type from the definition; it is kept only in this field and is not placed in the
   * alert message.
   */
  String             m_strDefinitionType     = null;
  String             m_strValueType          = null;
  PropertyDefinition m_propertyDefinition    = null;

  PropertyTypeException(String             strPropertyName,
                        MetaDataElement    metaDataElement,
                        DataElement        dataElement,
                        PropertyDefinition propertyDefinition,
                        String             strDefinitionType,
                        String             strValueType)
  {
    // The alert must come from a static helper because nothing may use the instance before this()
    // returns; objectRef is passed as null.
    this(
               getCWAlertData(
                              null,
                              metaDataElement,
                              dataElement,
                              propertyDefinition,
                              strDefinitionType,
                              strValueType
                             ),
               metaDataElement,
               dataElement,
               propertyDefinition,
               strDefinitionType,
               strValueType
        );

    // The superclass constructor that takes an alert leaves the name unset, so it is assigned here
    // once the chain has finished.
    m_strPropertyName = strPropertyName;
  }

  PropertyTypeException (CWAlertData        cwad,
                         MetaDataElement    metaDataElement,
                         DataElement        dataElement,
                         PropertyDefinition propertyDefinition,
                         String             strDefinitionType,
                         String             strValueType
      )
  {
    super(cwad, metaDataElement, dataElement);

    m_strDefinitionType  = strDefinitionType;
    m_strValueType       = strValueType;
    m_propertyDefinition = propertyDefinition;
  }

  /**
   * Fills five message slots: the definition name, the element name, the element product, the
   * actual value type and the data element's id. Every object argument except objectRef is
   * dereferenced, so each must be non-null, and the data element must already have an id.
   */
  private static CWAlertData getCWAlertData(Object             objectRef,
                                            MetaDataElement    metaDataElement,
                                            DataElement        dataElement,
                                            PropertyDefinition propertyDefinition,
                                            String             strDefinitionType,
                                            String             strValueType)
  {
    String msgParams[] = new String[5];

    msgParams[0] = propertyDefinition.getName();
    msgParams[1] = metaDataElement.getName();
    msgParams[2] = metaDataElement.getProduct();
    msgParams[3] = strValueType;
    msgParams[4] = dataElement.getId().toString();

    CWAlertData cwad = new CWAlertData();
    cwad.setObjectRef(objectRef);
    cwad.setKey(IReposException.RSJ_PROPERTY_TYPE_EXCEPTION);
    cwad.setMsgParams(msgParams);
    cwad.setUtilityCode("CDR");

    return cwad;
  }

  /**
   * Returns a string indicating the expected value type for the property.
   *
   * @return The expected value type.
   */
  public String getDefinedValueType ()
  {
    return m_strDefinitionType;
  }

  /**
   * Returns a string indicating the actual value type of which the Property has
   * been initialized.
   *
   * @return The actual value type.
   */
  public String getActualValueType ()
  {
    return m_strValueType;
  }

  /**
   * Returns the <B>Property Definition</B> for which the operation causes
   * exception.
   *
   * @return The <B>Property Definition</B> for which the operation causes
   *         exception.
   */
  public PropertyDefinition getPropertyDefinition ()
  {
    return m_propertyDefinition;
  }
}
