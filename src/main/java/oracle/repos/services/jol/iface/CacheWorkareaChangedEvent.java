package oracle.repos.services.jol.iface;

/**
 * CacheEvent signifying that a workarea has changed
 *
 */

public class CacheWorkareaChangedEvent extends CacheEvent {

	/**
	  * create CacheWorkareaChangedEvent with source
	  */

	public CacheWorkareaChangedEvent(final CacheUser source) {
		// Carries no workarea itself; read it from getInitiatingCacheUser().getWorkarea().
		super(source);
	}
}
