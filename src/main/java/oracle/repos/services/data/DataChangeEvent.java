package oracle.repos.services.data;

/**
 * DataChangeEvent: Event class passed to DataEventSource.dispatchEvent()
 *
 * Description:
 * <pre>
 * MULTI-THREADED SEMANTICS:
 *  Not thread safe -- should never use concurrent notification.
 * </pre>
 */
public class DataChangeEvent
{
    //----------------------------------------------------------------------
    // Type Constants
    //----------------------------------------------------------------------
    /**
     * Return code indicating that receipt of this event required no special
     * propagation.
     */
    public final static int PROPAGATE_DEFAULT = 0;

    /**
     * Return code indicating that receipt of this event required no further
     * processing even if propagation occurs
     */
    public final static int PROPAGATE_CONSUMED = 1;

    /**
     * Return code indicating that receipt of this event required static
     * propagation.
     */
    public final static int PROPAGATE_STATIC_ONLY = 2;

    /**
     * Return code indicating that receipt of this event required dynamic
     * propagation.
     */
    public final static int PROPAGATE_DYNAMIC_ONLY = 4;

    /**
     * Return code stopping both static and dynamic propagation.
     */
    public final static int PROPAGATE_SIBLING = 6;

    /**
     * Indicates a data element property was updated
     */
    public final static int DATAELEMENT_UPDATED = 0;

    /**
     * Indicates a data element was created
     */
    public final static int DATAELEMENT_CREATED = 1;

    /**
     * Indicates a data element was deleted
     */
    public final static int DATAELEMENT_DELETED = 2;

    /**
     * Indicates a metadata element property was updated
     */
    public final static int METADATAELEMENT_UPDATED = 3;

    /**
     * Indicates a metadata element was created
     */
    public final static int METADATAELEMENT_CREATED = 4;

    /**
     * Indicates a metadata element was deleted
     */
    public final static int METADATAELEMENT_DELETED = 5;

    //----------------------------------------------------------------------
    // PRIVATE IMPLEMENTATION
    //----------------------------------------------------------------------
    private int m_nEventType = DATAELEMENT_UPDATED;
    /**
     * Event-type codes (0 to 5) and PROPAGATE_* codes (0, 1, 2, 4, 6) share numeric values, so
     * they must not be mixed. PROPAGATE_* values act as bit flags: 6 is 2|4.
     */
    private MetaDataElement m_metaDataElement = null;
    private DataElement m_dataElement = null;
    private String m_strPropertyName = null;
    /**
     * Stays null when the four-argument constructor is used.
     */
    private Object m_objNewValue = null;

    //----------------------------------------------------------------------
    // Construction
    //----------------------------------------------------------------------
    DataChangeEvent(int nEventType, MetaDataElement metaDataElement,
      DataElement dataElement, String strPropertyName)
    {
        // Both constructors are package-private, so events are created only within this package.
        m_nEventType = nEventType;
        m_metaDataElement = metaDataElement;
        m_dataElement = dataElement;

        m_strPropertyName = strPropertyName;

    }

    /**
     * Same as above, but also records the property's new value.
     */
    DataChangeEvent(int nEventType, MetaDataElement metaDataElement,
      DataElement dataElement, String strPropertyName,
      Object objPropertyNewValue)
    {
        m_nEventType = nEventType;
        m_metaDataElement = metaDataElement;
        m_dataElement = dataElement;

        m_strPropertyName = strPropertyName;
        m_objNewValue = objPropertyNewValue;
    }

    public int getEventType()
    {
        return m_nEventType;
    }

    /**
     * Fetch the Meta Data Element involved in the event
     */
    public MetaDataElement getMetaDataElement()
    {
        return m_metaDataElement;
    }

    /**
     * Fetch the Data Element involved in the event
     */
    public DataElement getDataElement()
    {
        return m_dataElement;
    }

    /**
     * Fetch the Property Name that was updated causing the event
     */
    public String getPropertyName()
    {
        return m_strPropertyName;
    }
    
	public String toString()
    {
        String strType = null;
        // Any type outside 0 to 5 prints as "<UNKNOWN>".
        switch (m_nEventType)
        {
          case DATAELEMENT_UPDATED:
            strType = "DATAELEMENT_UPDATED";
            break;
          case DATAELEMENT_CREATED:
            strType = "DATAELEMENT_CREATED";
            break;
          case DATAELEMENT_DELETED:
            strType = "DATAELEMENT_DELETED";
            break;
          case METADATAELEMENT_UPDATED:
            strType = "METADATAELEMENT_UPDATED";
            break;
          case METADATAELEMENT_CREATED:
            strType = "METADATAELEMENT_CREATED";
            break;
          case METADATAELEMENT_DELETED:
            strType = "METADATAELEMENT_DELETED";
            break;
          default:
            strType = "<UNKNOWN>";
        }

        // The new value is not included in the string.
        return super.toString() 
            + ":type=" + strType
            + ":metadata=" + m_metaDataElement
            + ":data=" + m_dataElement
            + ":prop=" + m_strPropertyName;
    }


}
