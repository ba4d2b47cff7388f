package oracle.repos.services.connection;

import java.util.Enumeration;

import oracle.repos.services.data.MetaDataElement;

/**
 * A small wrapper around <code>RSIdentifierList</code> class that adds type safety.
 *
 */
public class MetaDataElementList
{
    /**
     * Every element added through this wrapper is a MetaDataElement, and elementAt relies on that
     * for its cast.
     */
    RSIdentifierList m_lisDEs = null;


    /**
     * Creates an instance of the <code>MetaDataElementList</code> class.
     */
	public MetaDataElementList()
	{
		m_lisDEs = new RSIdentifierList();
	}


    /**
     * Returns the underlying wrapped <code>RSIdentifierList</code>.
     */
    public RSIdentifierList getRSIdentiferList()
    {
        // This is the live wrapped list, not a copy, so changes made through it show up here;
        // anything added to it directly must still be a MetaDataElement.
        return ( m_lisDEs );
    }


	/**
	 * Adds the specified <code>MetaDataElement</code> to the list.
     *
     * @param mde - <code>MetaDataElement</code> to be added
	 */
	public void addElement ( MetaDataElement mde )
	{
        m_lisDEs.addElement ( mde );
	}


	/**
	 * Adds all MetaDataElements from the list.
     *
     * @param lisDEs - list of <code>MetaDataElements</code> to be added
	 */
	public void addElements ( MetaDataElementList lisDEs )
	{
		// The size is read once before the loop and elements are copied one by one in index order; a
		// null list throws NullPointerException.
		int nSize = lisDEs.size();
		for ( int nCount = 0; nCount < nSize; nCount++ )
        {
			addElement ( lisDEs.elementAt ( nCount ) );
        }
	}


	/**
	 * Removes the specified <code>MetaDataElement</code> from the list.
     *
     * @param de - <code>MetaDataElement</code> to be removed
	 */
	public void removeElement ( MetaDataElement de )
	{
        m_lisDEs.removeElement ( de );
	}


	/**
     * Returns the number of elements in the list.
	 */
	public int size()
	{
        return ( m_lisDEs.size() );
	}


    /**
	 * Removes an indexed element from the list.
     *
     * @param nIndex - index of the element to be removed
	 */
	public void removeElementAt ( int nIndex )
	{
        m_lisDEs.removeElementAt ( nIndex );
	}


    /**
     * Returns a <code>MetaDataElement</code> at a requested index.
     *
     * @param nIndex - index of the <code>MetaDataElement</code> to be retrieved
     */
    public MetaDataElement elementAt( int nIndex)
    {
        // Anything that is not a MetaDataElement, put in through the wrapped list, fails here with
        // ClassCastException.
        return ( (MetaDataElement) ( m_lisDEs.elementAt ( nIndex ) ) );
    }


	/**
     * Returns an enumeration of the MetaDataElements in the list.
     */
	public Enumeration elements()
	{
        return ( m_lisDEs.elements() );
	}


    /**
     * Returns the index of the entity within the list.
     *
     * @param mde - <code>MetaDataElement</code> which index is requested
     */
    public final int indexOf ( MetaDataElement mde )
    {
        return ( m_lisDEs.indexOf ( mde ) );
    }


    /**
     * Inserts a <code>MetaDataElement</code> at requested index.
     *
     * @param nIndex - index where to insert the <code>MetaDataElement</code>
     * @param mde - <code>MetaDataElement</code> to be inserted
     */
	public void insertAt ( int nIndex, MetaDataElement mde )
	{
		// Index comes first here but second in insertElementAt, so the arguments are swapped on
		// the way through.
		m_lisDEs.insertElementAt ( mde, nIndex );
	}


    /**
     * Replaces the indexed element with another MetaDataElement.
     *
     * @param nIndex of the element to be replaced
     * @param mde - <code>MetaDataElement</code> to be inserted instead of the existing one
     */
	public void replaceAt ( int nIndex, MetaDataElement mde )
	{
		// As with insertAt, the index and element swap places for setElementAt.
		m_lisDEs.setElementAt ( mde, nIndex );
	}


    /**
     * Returns true if the passed <code>MetaDataElement</code> is contained within the list.
     *
     * @param mde - <code>MetaDataElement</code> to check for inclusion
     */
    public boolean contains ( MetaDataElement mde )
    {
        return ( m_lisDEs.contains ( mde ) );
    }


    /**
     * Removes all <code>MetaDataElements</code> from the list.
     */
	public final synchronized void removeAllElements()
	{
		m_lisDEs.removeAllElements();
	}
}
