package oracle.repos.services.japi.general;

import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyNameException;

/**
 * Interface for elements whose properties and associations can be navigated.
 */
public interface INavigatableElement extends RSIdentifier
{
	/**
	 * Declares PropertyNameException apart from ReposServiceException, so callers handle a bad
	 * name separately from repository errors.
	 */
	public Object getProperty(String pName) throws ReposServiceException,
			PropertyNameException;

	/**
	 * Gets the list of elements reached through the given association.
	 * 
	 * @param assocDescr
	 *            The association to navigate.
	 * @return list of associated elements.
	 */
	public NavigatableElementList navigateAssociation(
			AssociationDescription assocDescr) throws ReposServiceException,
			DanglingReferenceException, DataElementDeletedException;

	/**
	 * Gets the MetaDataElement of this element.
	 */
	public MetaDataElement getMetaDataElement();
}
