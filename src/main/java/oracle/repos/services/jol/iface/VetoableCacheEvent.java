package oracle.repos.services.jol.iface;

/**
 * Objects implementing this interface are events in the CacheUser
 * hierarchy that can be vetoed.
 */

public interface VetoableCacheEvent {

	/**
	  * veto this event
	  */

	public void veto(CacheUser objector);
}
