package oracle.repos.services.workarea;

import oracle.repos.services.RID;

/**
 * An item identified by a name and a reference id.
 */
public class IdentifiedItem
{
    //--------------------------------------------------------------------------
    // [SYSTEM MEMBERS]
    //--------------------------------------------------------------------------

    private String m_strName = null;
    private RID m_refId = null;

    //--------------------------------------------------------------------------
    // CONSTRUCTOR
    //--------------------------------------------------------------------------

    public IdentifiedItem( String strName, RID refId )
    {
        setId( refId );
        setName( strName );
    }

    //--------------------------------------------------------------------------
    // [ GETTER/SETTER METHODS ]
    //--------------------------------------------------------------------------
    /**
     * @return Returns the reference id.
     */
    public RID getId() {
        return m_refId;
    }
    /**
     * @param rid The reference id to set.
     */
    public void setId(RID rid) {
        m_refId = rid;
    }
    /**
     * @return Returns the name.
     */
    public String getName() {
        return m_strName;
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        m_strName = name;
    }
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj )
    {
        // instanceof is false for null, so equals(null) returns false.
        if( !(obj instanceof IdentifiedItem ) )
            return false;

        IdentifiedItem id = (IdentifiedItem)obj;

        // Both id and name must match. The argument's id and name must be non-null, or this call
        // throws NullPointerException.
        return id.getId().equals( getId() ) &&
            id.getName().equals( getName() );

    }
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        int hash = ( m_refId == null ) ? 0 : m_refId.hashCode();
        return 31 * hash + ( ( m_strName == null ) ? 0 : m_strName.hashCode() );
    }
}
