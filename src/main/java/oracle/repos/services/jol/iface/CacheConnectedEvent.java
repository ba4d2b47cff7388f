package oracle.repos.services.jol.iface;

/**
 * Objects implementing this interface indicate this
 * CacheUser has been connected to the Repository.
 * The CacheUser's execute methods are activated and Activity state is initialized.
 * This event requires that listeners perform corresponding actions.
 */

public class CacheConnectedEvent extends CacheEvent {

	/**
	  * Create a CacheConnectedEvent with the source of the event
	  */

	public CacheConnectedEvent(final CacheUser source) {
		// Carries nothing but its source; CacheEvent rejects a null source.
		super(source);
	}
}
