package oracle.repos.services.jol.iface;

/**
 * Objects implementing this interface indicate that the Repository changes 
 * should be flushed and caches updated.
 * A CacheConsolidateEvent is sent to every CacheUser listener by the 
 * CacheUser that invokes the consolidate interface method. Any local Repository
 * changes that have not been committed are NOT included.For information
 * on what changes are included, see CacheChangeEvent.
 * Of course, every user (not just the consolidator) caches only objects
 * that have been registered and hence interesting to him or her. 
 *
 * This event also specifies that changes to the Repository have affected 
 * someone thats interested in those changes. In this case, every User is notified
 * with a CacheChangeEvent. See the CacheChangeEvent description for more
 * on what this entails.
 */

public class CacheConsolidateEvent extends CacheChangeEvent {

	/**
	  * Create a CacheConsolidateEvent with the source
	  */

	public CacheConsolidateEvent(final CacheUser source) {
		// Differs from CacheCommitEvent only in type. Uncommitted local changes are not reported,
		// and the inherited accessors return null, so listeners branch on the class.
		super(source);
	}
}
