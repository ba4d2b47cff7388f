package oracle.repos.services.jol;

/**
 *	This class contains constants for use by the CacheUser objects. They are OR'ed together to set a mode flag.
 *	<P><P><CODE>oracle.repos.services.jol.RepositoryCacheUser</CODE>
 *
 */

public interface ICacheMode
	{
	/** Cache children and reference2 objects at the first opportunity. */
	public static final int CACHE_ASSOCIATIONS		      	= 1;

	/** Run over the slow walk methods and only cache objects that are encountered.  */
	public static final int CACHE_WORKAREA_ELEMENTS		   	= 2;
	/** Run over the slow walk methods and cache objects and associations that are encountered.  */
	public static final int CACHE_WORKAREA_ELEMENTS_AND_ASSOCS	= 3;
	/** Run over the slow walk methods and cache only elements that are encountered from notification events.  */
	public static final int CACHE_ELEMENTS_ON_NOTIFY		= 4;
	/** turn off optimization in consolidate step and do checks anyway */
	public static final int NO_CONSOLIDATE_CHECK			= 8;


	}
