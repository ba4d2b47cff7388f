package oracle.repos.services.jol.iface;

/**
 * Objects implementing this interface indicate that the CacheUser
 * has been disconnected from the Repository. After the disconnect is
 * performed no invocations of methods such as getattribute, items, etc, can
 * be made on this [CacheUser].
 */

public class CacheDisconnectedEvent extends CacheEvent {

	/**
	  * Create a CacheDisconnectedEvent with the source
	  */

	public CacheDisconnectedEvent(final CacheUser source) {
		// Sent after the fact: unlike CacheDisconnectQueryEvent it cannot be vetoed.
		super(source);
	}

}
