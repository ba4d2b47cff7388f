package oracle.repos.services.connection;

import java.util.Enumeration;

import oracle.repos.services.GID;
import oracle.repos.services.RSListObject;

/**
 * Wrapper class for a list containing <code>GID</code>'s
 * Use of this class is necessary due to the typed behavior of Java.
 */
public class GIDList
{
	/**
	 * Every operation delegates to this list. getRSIdentifierList returns it directly, so changes
	 * made through either are shared.
	 */
	RSIdentifierList m_lisIDs = null;
	public GIDList()
	{
		m_lisIDs = new RSIdentifierList();
	}
	
	public RSIdentifierList getRSIdentifierList()
	{
		return m_lisIDs;
	}
	
	/**
	 * Adds a gid to the end of this list. Exactly like the method
	 * addElement of the <code>java.util.Vector</code> class.
	 */
	public void addElement(GID gid)
	{
		m_lisIDs.addElement(gid);
	}
	
	/**
	 * The size of this list
	 */
	public int size()
	{
		return m_lisIDs.size();
	}
	
	/**
	 * Inserts a gid at the supplied index position
	 */
	public void insertElementAt(GID gid, int nIndex)
	{
		m_lisIDs.insertElementAt(gid, nIndex);
	}
	
	/**
	 * Removes the gid at the specified index.
	 */
	public void removeElementAt(int nIndex)
	{
		m_lisIDs.removeElementAt(nIndex);
	}
	
	/**
	 * Removes the specified gid
	 */
	public void removeElement(GID gid)
	{
		m_lisIDs.removeElement(gid);
	}
	
	/**
	 * Returns the <code>GID</code> at the supplied index position.
	 */
	public GID elementAt(int nIndex)
	{
		return (GID)m_lisIDs.elementAt(nIndex);
	}
	
	/**
	 * Returns the <code>RSListObject</code> at the supplied index posistion.
	 * The <code>GID</code> is returned typed as a <code>RSListObject</code>.
	 */
	public RSListObject getAt(int nIndex)
	{
		return elementAt(nIndex);
	}
	
	/**
	 * The add method taking an <code>RSListObject</code>. The implementation
	 * assumes a passed <code>GID</code>. It then calls <code>addElement</code>.
	 */
	public void add(RSListObject obj)
	{
		// obj must be a GID; anything else throws ClassCastException.
		addElement((GID)obj);
	}
	
	/**
	 * Returns an enumeration for this <code>GIDList</code>
	 */
	public Enumeration elements()
	{
		return m_lisIDs.elements();
	}
	
	/**
	 * Whether this list contains the supplied GID
	 */
	public boolean contains(GID gid)
	{
		return m_lisIDs.contains(gid);
	}
	
	/**
	 * This method adds the elements of another <code>GIDList</code>
	 * to this one
	 */
	public void addElements(GIDList lisGids)
	{
		// size() is read on every pass, so passing this list itself never ends, as each add makes
		// it grow.
		for (int nCount = 0 ; nCount < lisGids.size() ; nCount++)
		{
			addElement(lisGids.elementAt(nCount));
		}
	}
	
	/**
	 * Removes all of the <code>GID</code> elements of this List.
	 */
	public void removeAllElements()
	{
		m_lisIDs.removeAllElements();
	}
	
	public String toString()
	{
		return new StringBuffer ("GIDList:").append(m_lisIDs.toString()).toString();
	}
}
