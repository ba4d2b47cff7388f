/*
 * Keeps an ordered list of RSIdentifiers in a Vector, optionally refusing entries equal to one
 * already in it. addElement and the methods built on it check for duplicates by default and write
 * a level-4 trace when one is dropped; insertElementAt, setElementAt and replaceAt write without
 * that check. getInternalList hands out the live Vector, so outside changes to it change this
 * list.
 */
package oracle.repos.services.connection;

import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.RSIdentifier;
import oracle.repos.services.RSListObject;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

public class RSIdentifierList implements BindList
{
    Vector m_vecList = null;
    
    public RSIdentifierList()
    {
        // Starts with room for 20 entries and grows by 100 at a time, rather than doubling.
        m_vecList = new Vector(20, 100);
    }

/**
* RSIdentifierList(int nSize)
* Allow specifying a subjective desired list capacity.
* Use default capacityIncrement.
*/
    public RSIdentifierList(int nSize)
    {
        m_vecList = new Vector(nSize);
    }

    // Private init of an RSIdentifierList with a Vector
    private RSIdentifierList(Vector list)
    {
        m_vecList = list;
    }

    public Object clone()
    {
        return( new RSIdentifierList( (Vector)m_vecList.clone() ) );
    }

    public void addElement(RSIdentifier id)
    {
        addElement(id, true);
    }
    
    /**
     * With bCheckUniqueness false the entry is appended even if an equal one is present. The
     * contains check scans the whole vector with equals, so each checked add takes time in
     * proportion to size().
     */
    public void addElement(RSIdentifier id, boolean bCheckUniqueness)
    {
        if( bCheckUniqueness && m_vecList.contains(id) )
        {
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace( 4, this, CWLogCategory.USER_MESSAGES, "Did not add " + id );
        }
        else
            m_vecList.addElement(id);
    }

    public int size()
    {
        return (m_vecList.size());
    }

    public void insertElementAt(RSIdentifier id, int nIndex)
    {
        m_vecList.insertElementAt(id, nIndex);
    }

    public void removeElementAt(int nIndex)
    {
        m_vecList.removeElementAt(nIndex);
    }
    
    /**
     * Removes only the first entry equal to id; id must not be null, since equals is called on it.
     */
    public void removeElement(RSIdentifier id)
    {
        int nCount;
        
        for (nCount = 0; nCount < size(); nCount++)
        {
            if (id.equals(elementAt(nCount)))
            {
                // Item found, remove it
                m_vecList.removeElementAt(nCount);
                break;
            }
        }
    }

    public RSIdentifier elementAt(int nIndex)
    {
        return (RSIdentifier)(m_vecList.elementAt(nIndex));
    }

    public RSListObject getAt(int nIndex)
    {
        return elementAt(nIndex);
    }

    public void setElementAt(RSIdentifier id, int nIndex)
    {
        m_vecList.setElementAt(id, nIndex);
    }

    public void add(RSListObject obj)
    {
        addElement( (RSIdentifier)obj );
    }

    public Enumeration elements()
    {
        return (m_vecList.elements());
    }
    
    public int indexOf(RSIdentifier id)
    {
        return m_vecList.indexOf( id );
    }
    
    public boolean contains(RSIdentifier RSIdentifier)
    {
        return m_vecList.contains(RSIdentifier);
    }

    /**
     * Each entry goes through the checked addElement, so entries already present are skipped.
     */
    public void addElements(RSIdentifierList lisRSIdentifiers)
    {
        int nCount;
        
        for (nCount = 0; nCount < lisRSIdentifiers.size(); nCount++)
        {
            addElement(lisRSIdentifiers.elementAt(nCount));
        }
    }
    
    public void removeAllElements()
    {
        m_vecList.removeAllElements();
    }

    public String toString()
    {
        return "RSIdentifierList:" + m_vecList.toString();
    }
    
    public Vector getInternalList()
    {
        return( m_vecList );
    }

    /**
     * Same as setElementAt with the argument order swapped; nIndex must already be in range, from
     * 0 to size() - 1.
     */
    public void replaceAt(int nIndex, RSIdentifier obj)
    {
        setElementAt( obj, nIndex );
    }
}
