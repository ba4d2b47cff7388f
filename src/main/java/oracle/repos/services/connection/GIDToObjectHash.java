package oracle.repos.services.connection;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.repos.services.GID;

/**
 * internal class to envelope a <code>java.util.Hashtable</code>
 * and present it as a hash of <code>GID</code>'s. This class saves from
 * casting all related objects back and forth on each get and put method.
 * It therefore is more type safe than the operations of a <code>Hashtable</code>.
 *
 * The <code>GIDToObjectHash</code> copies the functionality of the
 * <code>Hashtable</code> class, but as an internal class, we only provide
 * the methods we actually need in here.
 * 
 * This hash takes <code>GID</code>'s as keys and returns the data object 
 * or whatever else we need to save to any <code>GID</code>.
 */
public class GIDToObjectHash
{
	Hashtable m_hashGIDToObject = null;
	public GIDToObjectHash()
	{
		m_hashGIDToObject = new Hashtable ();
	}
	
	/**
	 * stores the object passed as the second argument at the
	 * supplied gid
	 */
	public void put(GID gid, Object obj)
	{
		// Hashtable rejects a null gid or a null obj with NullPointerException. Keys match by GID
		// equals and hashCode.
		m_hashGIDToObject.put(gid, obj);
	}
	
	/**
	 * returns the objectthat's assigned to this gid and null otherwise
	 */
	public Object get(GID gid)
	{
		// Since null values cannot be stored, null here always means the gid has no entry.
		return m_hashGIDToObject.get(gid);
	}
	
	/**
	 * Returns an Enumeration of all the GIDs in this object
	 */
	public Enumeration elements()
	{
		return m_hashGIDToObject.keys();
	}
	
	/**
	 * Returns the size or how many elements are in this object
	 */
	public int size()
	{
		return m_hashGIDToObject.size();
	}
}
