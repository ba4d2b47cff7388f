package oracle.repos.services.jol.iface;

import java.util.EventObject;

/**
 * The CacheEvent is used to describe all the events in the cache hierarchy is extended
 * from the EventObject interface. The methods of this interface serve to
 * identify the CacheUser that generated the event and the specific event.
 */

public abstract class CacheEvent extends EventObject {

	/**
	  * Create CacheEvent with source
	  */

	public CacheEvent(final CacheUser source) {
		super(source);
		if (source == null)
			throw new NullPointerException("Attempt to create CacheEvent with null source");
	}



	/**
	  * Get the CacheUser that initiated the event
	  */

	public CacheUser getInitiatingCacheUser() {
		// The cast holds as long as source still holds the CacheUser passed to the only
		// constructor.
		return (CacheUser)source;
	}
}
