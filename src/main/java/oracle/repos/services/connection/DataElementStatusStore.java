package oracle.repos.services.connection;

import java.util.Hashtable;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.connection.RepositoryConnection.ConnectionMode;

/**
 * This class is used as a internal hash which holds the status flags against
 * all data elements in the workspace
 */
public class DataElementStatusStore
{
	/**
	 * The hashtable where all the information is stored
	 */
	private Hashtable		 m_statusStore = null;
	/**
	 * The connection decides, on every hashCode and equals of a key, whether the whole data
	 * element id or only its IRID identifies an entry. It must therefore be set before any entry
	 * is stored or looked up.
	 */
	private RepositoryConnection m_conn = null;

	/**
	 * Mutable integer holding the status flags of a data element
	 */
	class ReposInternalInteger
	{

		private int m_nValue;

		/**
		 * Constructor supplying the initial value
		 * @param value The initial value for the internal integer
		 */
		ReposInternalInteger(int value)
		{
			setValue(value);
		}

		/**
		 * The way to set the value for the integer
		 * @param   value The value to set
		 */
		public void setValue(int value)
		{
			m_nValue = value;
		}

		/**
		 * The way to retrieve the actual value
		 * @return The value as an int
		 */
		public int getValue()
		{
			return m_nValue;
		}
	}

	/**
	 * Constructor supplying initial capacity and load factor
	 * of the hashtable.
	 * @param initCap The initial capacity of the hashtable
	 * @param loadFactor The initial load factor of the hashtable
	 */
	public DataElementStatusStore(RepositoryConnection conn, int initCap,
		float loadFactor)
	{
		m_conn = conn;
		m_statusStore = new Hashtable(initCap, loadFactor);
	}

	/**
	 * Constructor supplying initial capacity of the hashtable. The
	 * load factor will be set as normal for a hashtable.
	 * @param initCap The initial capacity of the hashtable
	 */
	public DataElementStatusStore(RepositoryConnection conn, int initCap)
	{
		m_conn = conn;
		m_statusStore = new Hashtable(initCap);
	}

	/**
	 * Constructor with default initial capacity and default load
	 * factor
	 */
	public DataElementStatusStore(RepositoryConnection conn)
	{
		m_conn = conn;
		m_statusStore = new Hashtable();
	}

	// Hidden Constructor which is for cloning purposes only
	private DataElementStatusStore(RepositoryConnection conn, Hashtable h)
	{
		m_conn = conn;
		m_statusStore = h;
	}

	/**
	 * Keys read this connection's mode at lookup time, not when they were stored. If the new
	 * connection is in a different mode, entries already stored may hash elsewhere and no longer
	 * be found.
	 */
	public void setConnection(RepositoryConnection conn)
	{
		m_conn = conn;
	}

	public void clear()
	{
		m_statusStore.clear();
	}

	/**
	 * Clones this DataElementStatusStore
	 * The new store shares the hashtable of this store
	 * @return Retuns a clone of this data element store
	 */
	public Object clone()
	{
		// Both stores share one hashtable, so a flag set or removed through either one is seen by
		// the other. Only the connection reference is held separately, and setConnection on one
		// does not affect the other.
		return new DataElementStatusStore(m_conn, m_statusStore);
	}

	/**
	 * Returns whether a specific data element is stored in the hash
	 *
	 * @param de   The data element to search for
	 * @return     <code>true</code> if the data element is contained, otherwise
	 *   <code>false</code>
	 */
	public boolean contains(DataElement de) throws ReposServiceException
	{
		return contains(de.getDataElementDescriptor());
	}

	public boolean contains(DataElementDescriptor ded)
	{
		// A fresh key per call is enough because keys match by the descriptor's id, not by key
		// identity.
		DessKey key = new DessKey(ded);

		return m_statusStore.containsKey(key);
	}

	/**
	 * Whether a certain flag is contained in the status flags stored for a data element
	 * @param   de The data element in question
	 * @param   flag A disjunction of flags as in <code>Flag</code>
	 * @return a boolean value indicating whether any of the passed flags is set
	 */
	public boolean getFlag(DataElement de, int flag)
		throws ReposServiceException
	{
		return getFlag(de.getDataElementDescriptor(), flag);
	}

	public boolean getFlag(DataElementDescriptor ded, int flag)
	{
		DessKey key = new DessKey(ded);

		ReposInternalInteger flags =
			(ReposInternalInteger) m_statusStore.get(key);

		// The element must already have an entry, as contains reports. Returns true when any bit
		// of flag is set: stored 5 (MARK_MODIFIED|CHECKED_IN) with flag 6 (LOCKED|CHECKED_OUT)
		// gives 5 & 6 = 4, so true.
		return ((flags.getValue() & flag) != 0);
	}

	/**
	 * Sets a certain flag in the status flags stored for a data element
	 * @param   de The data element in question
	 * @param   flag A disjunction of flags as in <code>Flag</code>
	 */
	public void setFlag(DataElement de, int flag) throws ReposServiceException
	{
		setFlag(de.getDataElementDescriptor(), flag);
	}

	public void setFlag(DataElementDescriptor ded, int flag)
	{
		DessKey				key = new DessKey(ded);
		
		ReposInternalInteger flags =
			(ReposInternalInteger) m_statusStore.get(key);

		if (flags != null)
		{
			// Version state flags replace the previously stored version state
			if(0 != (flag & (Flag.CHECKED_IN | Flag.CHECKED_OUT | Flag.NON_VERSIONED | Flag.NON_VERSIONABLE)))
			{
				// Example: stored 9 (MARK_MODIFIED|CHECKED_OUT) with flag 4 (CHECKED_IN) gives (9
				// & ~60) | 4 = 5, so the element is no longer marked checked out.
				flags.setValue((flags.getValue() & ~(Flag.CHECKED_IN | Flag.CHECKED_OUT | Flag.NON_VERSIONED | Flag.NON_VERSIONABLE)) | flag);
				m_statusStore.put(key, flags);
			}
			else
			{
				// Other flags only add bits: stored 5 with LOCKED gives 7.
				flags.setValue(flags.getValue() | flag);
				m_statusStore.put(key, flags);
			}
		}
		else
		{
			// The first call for an element stores flag unchanged, so a value passed with several
			// version state bits keeps all of them.
			m_statusStore.put(key, new ReposInternalInteger(flag));
		}
	}

	/**
	 * resets a certain flag in the status flags stored for a data element
	 * @param   de The data element in question
	 * @param   flag A disjunction of flags as in <code>Flag</code>
	 */
	public void resetFlag(DataElement de, int flag)
		throws ReposServiceException
	{
		resetFlag(de.getDataElementDescriptor(), flag);
	}

	public void resetFlag(DataElementDescriptor ded, int flag)
	{
		DessKey key = new DessKey(ded);

		if (m_statusStore.containsKey(key))
		{
			ReposInternalInteger flags =
				(ReposInternalInteger) m_statusStore.get(key);

			// Clears only the bits in flag: stored 7 with flag 6 leaves 1.
			flags.setValue(flags.getValue() & (~flag));
			m_statusStore.put(key, flags);
		}
		else
		{
			// Resetting an unknown element still creates an entry with no flags set, so contains
			// then returns true and getFlag returns false.
			m_statusStore.put(key, new ReposInternalInteger(0));
		}
	}

	/**
	 * Removes all flags for a certain data element from the hashtable
	 * @param   de The data element in question
	 */
	public void remove(DataElement de) throws ReposServiceException
	{
		remove(de.getDataElementDescriptor());
	}

	public void remove(DataElementDescriptor ded)
	{
		DessKey key = new DessKey(ded);

		m_statusStore.remove(key);
	}

	/**
	 * Returns the number of elements stored in the hashtable
	 * @return  Returns an int value with the actual size of this store
	 */
	public int size()
	{
		return m_statusStore.size();
	}

	/**
	 * Indicates whether there are any data elements in the hashtable
	 * at all
	 * @return Returns a boolean value indicating whether this store contains
	 * any data elements
	 */
	public boolean isEmpty()
	{
		return m_statusStore.isEmpty();
	}

	/**
	 * The key class for the actual hash
	 * This class is necessary to implement certain behaviour that
	 * deviates from the standard implementation
	 */
	class DessKey
	{
		DataElementDescriptor m_ded    = null;
		
		DessKey(DataElementDescriptor ded)
		{
			m_ded = ded;
		}

		/**
		 * This method is overridden to retrieve a hash code for this key
		 * to decide where to put it in the hashtable
		 */
		public int hashCode()
		{
			// This must agree with equals below; both read mode 1 of the same connection. Outside
			// that mode only the IRID counts, so descriptors whose ids differ in anything but the
			// IRID share one entry.
			boolean checkIVID = m_conn.isInMode(ConnectionMode.VERSIONED_ELEMENTS) ;
			if(checkIVID)
			{
				return m_ded.getDataElementId().hashCode();	
			}
			else
			{
				return m_ded.getDataElementId().getIRID().hashCode();	
			}
		}

		/**
		 * This indicates equality comparing two objects of this class
		 * @param obj The other object to compare with
		 *
		 * @return <code>true</code> if all attributes are equal
		 */
		public boolean equals(Object obj)
		{
			if(this == obj)
			{
				return true;
			}
			
			// Keys never equal a bare DataElementDescriptor, so every lookup wraps the descriptor
			// first.
			if ( !(obj instanceof DessKey))
			{
				return false;
			}
			
			boolean checkIVID = m_conn.isInMode(ConnectionMode.VERSIONED_ELEMENTS) ;
			if(checkIVID)
			{
				return((DessKey)obj).m_ded.getDataElementId().equals
					(m_ded.getDataElementId());
			}
			else
			{
				boolean result = ((DessKey)obj).m_ded.getDataElementId().
					getIRID().equals( m_ded.getDataElementId().getIRID());
				if(false  == result)
				{
					int breaker = 0;
				}
				return result;										
			}

		}
	}

	/**
	 * Flag settings for the status store
	 */
	public interface Flag
	{
		/**
		 * This flag should be used to indicate that a particular data element
		 * has been modified in this workspace.
		 */
		public static final int MARK_MODIFIED = 1;

		/**
		 * A data element that gets edited in this workspace has to be locked
		 * from other workspaces.
		 */
		public static final int LOCKED = 2;

		/**
		 * This indicates that a data element has been checked in
		 */
		public static final int CHECKED_IN = 4;

		/**
		 * This indicates that a data element has been checked out
		 */
		public static final int CHECKED_OUT = 8;

		/**
		 * This indicates that a data element is not versioned
		 */
		public static final int NON_VERSIONED = 16;

		/**
		 * This indicates that a data element is of a non-versionable RSTYPE 
		 */
		public static final int NON_VERSIONABLE = 32;
		
		/**
		 * This indicates that a data element already has a secondary update
		 */
		public static final int SECONDARY_UPDATE = 64;
		
	}
}
