/*
 * Keeps an ordered list of RIDs without repeats, stored in a wrapped RSIdentifierList that every
 * method delegates to. addElement, addElements and add skip any RID equal to one already present,
 * while insertElementAt places an entry at a given position without that check.
 * getRSIdentifierList hands out the wrapped list itself, so changes made through it show up here.
 */
package oracle.repos.services.connection;

import java.util.Enumeration;

import oracle.repos.services.RID;
import oracle.repos.services.RSListObject;

public class RIDList
{
    /*package*/ RSIdentifierList m_lisIDs = null;

    public RIDList()
    {
        m_lisIDs = new RSIdentifierList();
    }

    // Private init of an RIDList with an RSIdentifierList
    private RIDList(RSIdentifierList list)
    {
        m_lisIDs = list;
    }

    public RSIdentifierList getRSIdentifierList()
    {
        return m_lisIDs;
    }

    /**
     * Copies the wrapped vector shallowly, so the new list can change on its own but holds the
     * same RID objects.
     */
    public Object clone()
    {
        RIDList newList = new RIDList(
            (RSIdentifierList)m_lisIDs.clone());
            
        return newList;
    }

    /**
     * Vector.contains matches by equals, so a duplicate is skipped here and would be skipped again
     * inside RSIdentifierList.addElement.
     */
    public void addElement(RID rid)
    {
        if ( !m_lisIDs.contains(rid) )
            m_lisIDs.addElement(rid);
    }

    public int size()
    {
        return (m_lisIDs.size());
    }

    public void insertElementAt(RID rid, int nIndex)
    {
        m_lisIDs.insertElementAt(rid, nIndex);
    }

    public void removeElementAt(int nIndex)
    {
        m_lisIDs.removeElementAt(nIndex);
    }
    
    /**
     * Removes only the first entry equal to rid; rid must not be null, since equals is called on
     * it.
     */
    public void removeElement(RID rid)
    {
        int nCount;
        
        for (nCount = 0; nCount < size(); nCount++)
        {
            if (rid.equals(elementAt(nCount)))
            {
                // Item found, remove it
                m_lisIDs.removeElementAt(nCount);
                break;
            }
        }
    }

    public RID elementAt(int nIndex)
    {
        return (RID)(m_lisIDs.elementAt(nIndex));
    }

    public RSListObject getAt(int nIndex)
    {
        return elementAt(nIndex);
    }

    public Enumeration elements()
    {
        return (m_lisIDs.elements());
    }

    public boolean contains(RID rid)
    {
        return m_lisIDs.contains(rid);
    }
    
    /**
     * Each entry goes through addElement, so [a, b] plus [b, c] gives [a, b, c].
     */
    public void addElements(RIDList lisRids)
    {
        int nCount;
        
        for (nCount = 0; nCount < lisRids.size(); nCount++)
        {
            addElement(lisRids.elementAt(nCount));
        }
    }
    
    public void add(RSListObject obj)
    {
        addElement( (RID)obj );
    }
    
    public void removeAllElements()
    {
        m_lisIDs.removeAllElements();
    }

    public String toString()
    {
        return "RIDList:" + m_lisIDs.toString();
    }
}
