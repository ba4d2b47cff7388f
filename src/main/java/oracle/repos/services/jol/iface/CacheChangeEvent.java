package oracle.repos.services.jol.iface;

/**
 * Objects implementing this abstract interface indicate that a CacheUser's idea of 
 * the present state of the Repository has changed. 
 * A CacheChangeEvent is sent to every CacheUser that registers a CachedBusinessObject
 * ( Item, Order, User ) corresponding to the update. 
 *
 * If the event is sent as a result of a commit or consolidate by the user itself
 * then the user is provided with the list of objects created, updated or deleted.
 *
 * For other CacheUsers, this information is not known and hence null is returned
 * (see the accessor interface methods a few lines below).
 * Nevertheless, the event requires the CacheUser to mark the [CachedBusinessObject] for update
 * so that a getAttribute, getConnection, execute, executeAsSQL etc. will bring the object back
 * into RAM.
*/

public abstract class CacheChangeEvent extends CacheEvent {

	/**
	  * Create a CacheChangeEvent with the source of the event
	  */

	public CacheChangeEvent(final CacheUser source) {
		// A null source is rejected in CacheEvent, so every change event names the CacheUser it
		// came from.
		super(source);
	}

	/**
	  * Get a CacheObjectIdList containing the CacheObjectIds for all created objects.
	  * null indicates no changes, elements may include duplicates
	  *
	  * @return object id list for all created objects.
	  */

	 public CacheObjectIdList getCreatedObjects() {
        // These defaults return null, meaning the list is not known; only events for the user's
        // own commit or consolidate carry lists. Callers must test for null and still mark
        // registered objects for reload.
        return null;
     }

	/**
	  * Get a CacheObjectIdList containing the CacheObjectIds for all deleted objects.
	  * null indicates no changes, elements may include duplicates
	  *
	  * @return object id list for all deleted objects.
	  */

	 public CacheObjectIdList getDeletedObjects() {
        // Same null default as getCreatedObjects; a returned list may repeat ids.
        return null;
     }

	/**
	  * Get a CacheObjectIdList containing the CacheObjectIds for all updated objects.
	  * null indicates no changes, elements may include duplicates
	  *
	  * @return object id list for all updated objects.
	  */

	 public CacheObjectIdList getUpdatedObjects() {
        // Same null default; a returned list may repeat ids.
        return null;
     }
}
