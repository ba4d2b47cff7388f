package oracle.repos.services.data;

/**
 * DataListener: The is the basic interface to objects that want to receive
 * Data Events from a DataEventSource.
 *
 * Description:
 * Observer (MVC)
 * <pre>
 * MULTI-THREADED SEMANTICS:
 *  Not thread safe -- should never use concurrent notification.
 * </pre>
 */
public interface DataListener
{
    /**
     * Notify that a change has occurred to a MetaDataElement or Data Element the
     * listener wishes to know about; returns one of the PROPAGATE_* codes
     * of DataChangeEvent.
     */
    public int onDataChanged(DataChangeEvent event);
}
