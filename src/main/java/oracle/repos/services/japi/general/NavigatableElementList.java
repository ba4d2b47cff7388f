package oracle.repos.services.japi.general;

import java.util.Enumeration;

import oracle.repos.services.connection.RSIdentifierList;

/**
 * Class that contains a list of INavigatableElement objects.
 */
public class NavigatableElementList extends RSIdentifierList
{
	/**
	 * adds element, checks for uniqness
	 * 
	 * @param de
	 *            INavigatableElement
	 */
	public void addElement(INavigatableElement de)
	{
		// This one-argument form always asks the superclass to check for uniqueness.
		super.addElement(de, true);
	}

	/**
	 * adds element
	 * 
	 * @param de
	 *            INavigatableElement
	 * @param bUniqueCheck
	 *            if false no check is done.
	 */
	public void addElement(INavigatableElement de, boolean bUniqueCheck)
	{
		super.addElement(de, bUniqueCheck);
	}

	/**
	 * appends all elements of the given list to current list, checking for
	 * uniqueness
	 */
	public void addElements(NavigatableElementList lisDEs)
	{
		// Source order is kept. Every element goes through the checked add.
		for (int nCount = 0; nCount < lisDEs.size(); nCount++)
			addElement(lisDEs.elementAt(nCount));
	}

	/**
	 * appends all elements of the given list to current list. Uniqueness is
	 * checked only if bUniqueCheck is true
	 */
	public void addElements(NavigatableElementList lisDEs, boolean bUniqueCheck)
	{
		// The flag is passed unchanged to every add.
		for (int nCount = 0; nCount < lisDEs.size(); nCount++)
			addElement(lisDEs.elementAt(nCount), bUniqueCheck);
	}

	/**
	 * returns the element at given index.
	 * 
	 * @return Element at index.
	 */
	public INavigatableElement getNavigatableElementAt(int nIndex)
	{
		// The cast holds as long as elements enter only through the typed methods of this class.
		return (INavigatableElement) elementAt(nIndex);
	}

	/**
	 * gets an enumeration of the elements.
	 * 
	 * @return enumeration of elements
	 */
	public Enumeration elements()
	{
		return super.elements();
	}

	/**
	 * Final, so subclasses cannot change how a position is found.
	 */
	public final int indexOf(INavigatableElement elem)
	{
		return super.indexOf(elem);
	}

	/**
	 * inserts into the List at the given index.
	 * 
	 * @param nIndex
	 *            at which to insert.
	 * @param de
	 *            to be inserted.
	 */
	public void insertAt(int nIndex, INavigatableElement de)
	{
		// The argument order differs from the superclass: index first here, element first in
		// insertElementAt.
		super.insertElementAt(de, nIndex);
	}

	/**
	 * replaces the element at given index with given elem
	 */
	public void replaceAt(int nIndex, INavigatableElement de)
	{
		super.replaceAt(nIndex, de);
	}

	public boolean contains(INavigatableElement de)
	{
		return super.contains(de);
	}
}
