package oracle.repos.services.jol.iface;

/**
 * This interface specifies that a CacheUser is attempting to disconnect from the
 * Repository. A CacheDisconnectQueryEvent is sent to every CacheUser listening
 * in the JVM. Listeners may veto this action by calling the veto() method on the event. 
 *
 * If a CacheUser vetoes an attempted disconnect, then every CacheUser listener will
 * be delivered a CacheUserEvent so that the user is notified (via a dialog most likely)
 * that disconnect has been called off. In addition to the disconnect methods, a call to 
 * close will result in this event.
 */

public class CacheDisconnectQueryEvent extends CacheEvent implements VetoableCacheEvent {

	/**
	  * veto this close
	  */

	public void veto(final CacheUser source) {
		// The last caller wins: a second veto replaces the first objector, and veto(null) returns
		// the event to the unvetoed state.
		m_objector = source;
	}

    /**
      * Creates CacheDisconnectQueryEvent
      * Objector is set to null
      *
      * @param source CacheUser initiating this event
      */

    public CacheDisconnectQueryEvent(final CacheUser source) {
        super(source);
    }

	/**
	 * get the objector
	 */

	public CacheUser getObjector() {
		// null means nobody has vetoed the disconnect or close.
		return m_objector;
	}

    /* Objector */

    protected CacheUser m_objector;
}
