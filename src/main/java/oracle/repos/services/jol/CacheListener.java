package oracle.repos.services.jol;

/**
 * Both callbacks share one name and are overloaded by event type.
 */
public interface CacheListener
{
	/**
	 * Called when the cache has changed.
	 * @param event CacheChangeEvent instance
	 */
	boolean onCacheChanged(CacheChangeEvent event);
	
	
	/**
	 * Called when an element of the cache has changed.
	 * @param event ElementChangeEvent instance
	 */
	int onCacheChanged (ElementChangeEvent event);
}
