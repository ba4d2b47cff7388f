package oracle.repos.services;

import java.util.StringTokenizer;

/**
 * <P>
 * RID (ReposServices ID or RSID) is an object that is to be used as
 * a key or an identifier object for underlying components of ReposServices
 * (for example, RList and RStream). RID also carries IRID, IVID information
 * to use as a key into the repository for looking up the appropriate physical
 * data.
 * </P>
 *
 * @see oracle.repos.services.GID
**/
public class RID implements RSIdentifier {
    /**Internal Repository id*/
    GID m_gidIRID;
    /**Internal version id*/
    GID m_gidIVID;

    /**
    * Constructs an RID from IRID & IVID info.
    *
    * @param gidIRID   Internal Repository id
    * @param gidIVID   Internal version id
    *
    **/
    public RID (GID gidIRID, GID gidIVID) {
        m_gidIRID = gidIRID;
        m_gidIVID = gidIVID;
    }

    /**
     * Constructs an RID from IRID & IVID info in String.
     * @param strIRID internal repository id in String
     * @param strIVID internal version id in String
     */
    public RID (String strIRID, String strIVID) throws NumberFormatException {
        this(new GID(strIRID), new GID(strIVID));
    }

    /**
     *
     * Constructs an object of RID from String
     * @param  str    String representation of RSIdentifier
     */
    public RID (String str) throws NumberFormatException {
        // Parses the form written by toString, "RID:<irid>:<ivid>"; the leading "RID" token is
        // skipped. Fewer than three tokens throws NoSuchElementException.
        StringTokenizer sb = new StringTokenizer(str,":");
        sb.nextToken();
        m_gidIRID = new GID(sb.nextToken());
        m_gidIVID = new GID(sb.nextToken());
    }

    /**
    * Constructs an RID from IRID & IVID info.
    *
    * @param nIRID     Internal Repository id
    * @param nIVID     Internal version id
    *
    **/
    public RID (Number nIRID, Number nIVID) {
        this(new GID(nIRID.toString()), new GID(nIVID.toString() ));
    }

    /**
    * Get the internal repository id (IRID). GID is unique identifier for
    * a data item in the repository
    *
    * @return     unique identifier for this RID (Please see GID for more
    *             info
    */
    public GID getIRID() {
        return(m_gidIRID);
    }

    /**
    * Get the internal version id (IVID). IVID identifies the version of
    * the data item that this RID handles
    *
    * @return     unique identifier for this RID (Please see GID for more
    *             info
    */
    public GID getIVID() {
        return(m_gidIVID);
    }

    /**
     * Returns String representation of RSIdentifier
     */
    public String toString(){
        StringBuffer strRID = new StringBuffer("RID:");
        if (m_gidIRID != null) {
          strRID.append(m_gidIRID.toString());
          strRID.append(":");
        } else {
          strRID.append("null:");
        }
        if (m_gidIVID != null){
          strRID.append(m_gidIVID.toString());
        } else {
          strRID.append("null");
        }
        return strRID.toString();
    }

    /**
     * This method is for use by RRepository; do not use it anywhere
     * else without making sure that no inappropriate side-effects occur.
     * Modifies RID to point to the version specified. Done in
     * place rather than creating a new object.
     *     
     * @param ivid the internal version id to point to.
     */
    public void resetIVID(GID ivid) {
      m_gidIVID  = ivid;
    }
    
    /**
     * Compares objects for equality. 
     * The rules for this method are as follows.
     * 1. The IRIDs of both RIDs must not conflict.
     * 2. The IVIDs of both RIDs must not conflict.
     * @param obj the RID to compare with.
     * @return if the target RID is semantically equal to this RID
     */
     public boolean equals(Object obj) {
       // A null part, or one in its null state, on either side matches anything. RID(a, null)
       // equals both RID(a, b) and RID(a, c), although those two are not equal to each other.
       if (!(obj instanceof RID))
        return(false);
       if( this == obj ) return( true );
       RID ridRef = (RID) obj;
       /* Note.  These are *required* in order to avoid NullPointerEx. */
       if (m_gidIRID != null && ridRef.m_gidIRID != null && !m_gidIRID.isNull() && !ridRef.m_gidIRID.isNull()) 
        if (!m_gidIRID.equals(ridRef.m_gidIRID))
          return(false);
       if (m_gidIVID != null && ridRef.m_gidIVID != null && !m_gidIVID.isNull() && !ridRef.m_gidIVID.isNull()) 
        if (!m_gidIVID.equals(ridRef.m_gidIVID))
          return(false);
       return(true); 
     }
     
     public int hashCode() {
        // Only the IRID is hashed, because a null IVID equals any IVID; a null IRID adds nothing.
        long total = 0;
        if (m_gidIRID != null)
            total += m_gidIRID.hashCode();
        return (int)total;
     }

    /**
     * Clients owning this record should use this method to determine
     * whether their record is in an invalid state. This becomes true
     * when the RID is constructed as a placeholder, or a record is
     * deleted from the data stored. This is technically not the same 
     * as the "null" state, although it is generally safe to consider
     * them equal.
     */
    public boolean isNull() {
        // True only when each part is either null or in its null state; one real part keeps the
        // RID non-null.
        if (m_gidIVID == null && m_gidIRID == null)
            return true;
        if (m_gidIVID == null && m_gidIRID.isNull())
            return true;
        if (m_gidIRID == null && m_gidIVID.isNull())
            return true;
        if (m_gidIVID != null && m_gidIRID != null && m_gidIVID.isNull() && m_gidIRID.isNull())
            return true;
        return false;
    }

}
