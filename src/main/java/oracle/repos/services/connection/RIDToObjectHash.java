/*
 * Maps RIDs to arbitrary objects in a Hashtable, with lookup either by the whole RID or by a
 * linear scan over the keys' IRIDs.
 */
package oracle.repos.services.connection;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.repos.services.GID;
import oracle.repos.services.RID;

public class RIDToObjectHash
{
    Hashtable m_hashRIDToObject = null;
    
    public RIDToObjectHash()
    {
        m_hashRIDToObject = new Hashtable();
    }

    /**
     * Hashtable rejects a null rid or obj with a NullPointerException.
     */
    public void put(RID rid, Object obj)
    {
        m_hashRIDToObject.put(rid, obj);
    }
    
    public Object get(RID rid)
    {
        return( m_hashRIDToObject.get(rid) );
    }

    /**
     * Returns the value of the first key whose IRID equals gidIRID, in the Hashtable's unspecified
     * key order, or null when none matches.
     */
    public Object findByIRID(GID gidIRID)
    {
        Enumeration e = keys();
        RID rid;
        while ( e.hasMoreElements() )
        {
            rid = (RID)e.nextElement();
            if ( rid.getIRID().equals(gidIRID) )
                return( m_hashRIDToObject.get(rid) );
        }
        return( null );
    }

    public Enumeration keys()
    {
        return( m_hashRIDToObject.keys() );
    }

    public Enumeration elements()
    {
        return( m_hashRIDToObject.elements() );
    }

    public int size()
    {
        return( m_hashRIDToObject.size() );
    }
    
    public void remove(RID rid)
    {
        m_hashRIDToObject.remove( rid );
    }
}
