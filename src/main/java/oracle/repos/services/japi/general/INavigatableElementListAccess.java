package oracle.repos.services.japi.general;

/**
 * Interface for objects giving access to a NavigatableElementList
 */
public interface INavigatableElementListAccess
{
	/**
	 * gets list
	 * 
	 * @return the NavigatableElementList
	 */
	NavigatableElementList getNavigatableElementList();
}
