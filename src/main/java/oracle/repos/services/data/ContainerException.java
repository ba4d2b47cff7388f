/*
 * Data services exception that carries a meta data element and the data element containing it,
 * which a handler reads back through the two getters.
 */
package oracle.repos.services.data;

import oracle.repos.tools.cws.alert.CWAlertData;

/**
 * Exception carrying a meta data element and its containing data element.
 */

public class ContainerException extends DataServiceException
{

  MetaDataElement m_metaDataElement = null;

  DataElement m_containingDataElement = null;

  ContainerException(
    MetaDataElement metaDataElement, DataElement containingDataElement)
  {
    // Alert data is built before the fields are assigned, because super must run first; it has a
    // null object reference and utility code CDR.
    super(getCWAlertData(null));
    m_metaDataElement = metaDataElement;
    m_containingDataElement = containingDataElement;
  }

  /**
   * Simple factory method that returns the CWAlertData.
   */
  private static CWAlertData getCWAlertData(java.lang.Object objectRef)
  {
    CWAlertData cwad = new CWAlertData();
    cwad.setObjectRef(objectRef);
    cwad.setUtilityCode("CDR");
    return cwad;
  }

  public MetaDataElement getMetaDataElement()
  {
    return m_metaDataElement;
  }

  public DataElement getContainingDataElement()
  {
    return m_containingDataElement;
  }

}
