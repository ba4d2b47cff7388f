package oracle.repos.services.jol.iface;

import oracle.repos.services.RID;

/**
 * These objects identify a CachedBusinessObject in the context of
 * CachedBusinessObject states such as deleted, created etc.
 * An ObjectId is necessarily tied to an datamodel resource object.
 * The data element itself may be null in the case of some event identifiers.
 */

public interface CacheObjectId {

	/**
	  * get the RID identifying the data element. Note that this 
	  * may be null in certain cases when the object referred to has been
	  * deleted or set null in some way. Most application interfaces should
	  * check for this condition, as well as for checks on caches due to
	  * access.
	  */

	public RID getDataElementId();

	/**
	  * get the name of the meta data element referred to.
	  */

	public String getMetaDataElementName();
}
