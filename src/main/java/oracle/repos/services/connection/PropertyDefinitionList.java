/*
 * Keeps PropertyDefinition objects in an RSIdentifierList and casts them back on the way out, so
 * callers deal with the typed element. Every call passes straight to that list, which
 * getRSIdentiferList exposes directly.
 */
package oracle.repos.services.connection;

import java.util.Enumeration;

import oracle.repos.services.data.PropertyDefinition;

public class PropertyDefinitionList
{
    RSIdentifierList m_lisPDs = null;

    public PropertyDefinitionList()
	{
		m_lisPDs = new RSIdentifierList();
	}

    public RSIdentifierList getRSIdentiferList()
    {
        return ( m_lisPDs );
    }

	/**
	 * A null definition is dropped silently rather than stored.
	 */
	public void addElement ( PropertyDefinition pd )
	{
        if ( pd != null )
            m_lisPDs.addElement ( pd );
	}

	/**
	 * A null source list is ignored. The size is read again on each pass, and addElement skips
	 * null entries.
	 */
	public void addElements ( PropertyDefinitionList lisPDs )
	{
        if ( lisPDs == null )
            return;

		for ( int nCount = 0; nCount < lisPDs.size(); nCount++ )
			addElement ( lisPDs.elementAt ( nCount ) );
	}

	public void removeElement ( PropertyDefinition pd )
	{
        m_lisPDs.removeElement ( pd );
	}

	public int size()
	{
        return ( m_lisPDs.size() );
	}

	public void removeElementAt ( int nIndex )
	{
        m_lisPDs.removeElementAt ( nIndex );
	}

    public PropertyDefinition elementAt( int nIndex)
    {
        return ( (PropertyDefinition) ( m_lisPDs.elementAt ( nIndex ) ) );
    }

	public Enumeration elements()
	{
        return ( m_lisPDs.elements() );
	}

    public final int indexOf ( PropertyDefinition pd )
    {
        return ( m_lisPDs.indexOf ( pd ) );
    }

	public void insertAt ( int nIndex, PropertyDefinition pd )
	{
		m_lisPDs.insertElementAt ( pd, nIndex );
	}

	public void replaceAt ( int nIndex, PropertyDefinition pd )
	{
		m_lisPDs.setElementAt ( pd, nIndex );
	}

    public boolean contains ( PropertyDefinition pd )
    {
        return ( m_lisPDs.contains ( pd ) );
    }

	public final synchronized void removeAllElements ()
	{
		m_lisPDs.removeAllElements ();
	}

}
