package oracle.repos.services.jol.iface;

/**
 * Objects implementing this interface indicate that CacheUsers have made a commit
 * into the database.
 * A CacheCommitEvent is sent to every CacheUser that expresses interest
 * in the corresponding changes using CacheUser's express_interest method. 
 *
 * CacheUser #2 and other query users (those who have only express interest) do not modify
 * the database, they can only affect Queries and consolidates.
 * Commits and Aborts of CacheUser #2 will create exceptions.
 */

public class CacheCommitEvent extends CacheChangeEvent {

	/**
	  * Create a CacheCommitEvent.
	  */

	public CacheCommitEvent(final CacheUser source) {
		// Adds no state of its own. Listeners tell a commit from a consolidate only by the event
		// class, and the inherited change lists are null.
		super(source);
	}
}
