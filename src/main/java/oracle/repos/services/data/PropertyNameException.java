package oracle.repos.services.data;

import oracle.repos.services.IReposException;
import oracle.repos.tools.cws.alert.CWAlertData;

/**
 * Carries the offending property name together with the meta data element and data element
 * involved.
 */
public class PropertyNameException
                  extends    DataServiceException
{
  String          m_strPropertyName       = null;

  MetaDataElement m_metaDataElement       = null;
  DataElement     m_dataElement           = null;

  PropertyNameException (Object          objectRef,
                         MetaDataElement metaDataElement,
                         DataElement     dataElement,
                         String          strPropertyName)
  {
    // The alert's object reference is always null here, whatever objectRef holds.
    this(
             getCWAlertData(
                            null,
                            metaDataElement,
                            dataElement,
                            strPropertyName
                           ),
             metaDataElement,
             dataElement
        );

    // Set after delegation because the CWAlertData constructor takes no name. Instances built
    // through that constructor keep a null name.
    m_strPropertyName = strPropertyName;
  }

  PropertyNameException (CWAlertData        data,
                         MetaDataElement    metaDataElement,
                         DataElement        dataElement)
  {
    super(data);

    m_metaDataElement = metaDataElement;
    m_dataElement     = dataElement;
  }

  /**
   * metaDataElement must be non-null. dataElement is not read. Message parameters are, in order:
   * property name, element type name, product.
   */
  private static CWAlertData getCWAlertData(Object          objectRef,
                                            MetaDataElement metaDataElement,
                                            DataElement     dataElement,
                                            String          propertyDefinitionName
                                           )
  {
    String msgParams[] = new String[3];

    msgParams[0] = propertyDefinitionName;
    msgParams[1] = metaDataElement.getName();
    msgParams[2] = metaDataElement.getProduct();

    CWAlertData cwad = new CWAlertData();
    cwad.setObjectRef(objectRef);
    cwad.setKey(IReposException.RSJ_PROPERTY_NAME_EXCEPTION);
    cwad.setMsgParams(msgParams);
    cwad.setUtilityCode("CDR");

    return cwad;
  }


  /**
   * Return the invalid property name.
   *
   * @return The Invalid property name .
   */
  public String getInvalidPropertyName ()
  {
    return m_strPropertyName;
  }

  /**
   * Get the MetaDataElement that was involved in the raising of this
   * exception.
   *
   * @return The MetaDataElement that was involved in the raising of this
   *         exception.
   */
  public MetaDataElement getMetaDataElement ()
  {
    return m_metaDataElement;
  }

  /**
   * Get the DataElement that was involved in the raising of this exception.
   *
   * @return The DataElement that was involved in the raising of this exception.
   */
  public DataElement getDataElement ()
  {
    return m_dataElement;
  }
}
