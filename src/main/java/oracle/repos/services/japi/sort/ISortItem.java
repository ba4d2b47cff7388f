package oracle.repos.services.japi.sort;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.japi.general.INavigatableElement;

/** This is implemented by any object which provides functionality to
 ** manipulate an item in a list.
 ******************************/
public interface ISortItem extends INavigatableElement {
	// -------------------------------------------------------

	/** Sets the property for an object. This takes an object
	 ** which can be a subclass of GID, java.util.Date or
	 ** java.lang.String.  This ensures the data is correctly converted.<BR>
	 ** @param strPropertyName the name of the property
	 ** @param objectValue the data for the object
	 ** @exception ReposServiceException runtime problem, such as no rights,
	 ** validation, etc.
	 ** @exception PropertyNameException the property does not exist for this object<BR>
	 ******************************/
	public void setProperty(String strPropertyName, Object objectValue)
		throws ReposServiceException, PropertyNameException;

	// -------------------------------------------------------

	/** Returns the descriptor for the current object, e.g. GID<BR>
	 ** @param mdeExclude exclude this meta data element
	 ** @param bUseContext searches for container if doesn't have one
	 ** @return String
	 ** @exception ReposServiceException runtime problem, such as no rights,
	 ** validation, etc.<BR>
	 ******************************/
	public String getDescriptor(MetaDataElement mdeExclude, boolean bUseContext)
		throws ReposServiceException;

	// -------------------------------------------------------

	/** Returns the descriptor for the current object, e.g. GID<BR>
	 ** @param mdeExclude exclude this meta data element
	 ** @exception ReposServiceException runtime problem, such as no rights,
	 ** validation, etc.<BR>
	 ** @return String
	 ******************************/
	public String getDescriptor(MetaDataElement mdeExclude)
		throws ReposServiceException;

	// -------------------------------------------------------
	// Will get the descriptor for this object. Can walk the context, etc.

	/** Returns the descriptor for the current object, e.g. GID<BR>
	 ** @param mdeExclude exclude this meta data element
	 ** @param bUseContext searches for container if doesn't have one
	 ** @param bWalkContext whether the context may be walked
	 ** @exception ReposServiceException runtime problem, such as no rights,
	 ** validation, etc.<BR>
	 ** @return String
	 ******************************/
	public String getDescriptor(
		MetaDataElement mdeExclude,
		boolean bUseContext,
		boolean bWalkContext)
		throws ReposServiceException;

	// -------------------------------------------------------
	/**Consolidates this object and all sub items
	 ** @param bLock Set to true for a locking consolidate.
	 ** @exception ReposServiceException runtime problem, such as no rights,
	 ** validation, etc<BR>
	 ** @exception DanglingReferenceException Thrown when an attempt is made to use a DataElementDescriptor which cannot be accessed.
	 ** @exception DataElementConsolidateException when any of the objects to
	 ** be consolidated have a newer version
	 ** @exception DataElementDeletedException one or more of the objects
	 ** passed in or in a related item does not exist in the repository
	 ** (deleted)
	 ******************************/
	public void consolidate(boolean bLock)
		throws
			ReposServiceException,
			DanglingReferenceException,
			DataElementConsolidateException,
			DataElementDeletedException;

} /* ISortItem */
