/*
 * Plain holder for one edge's data: the object irid, source and target versions, branch id and
 * sequence, kind, user, notes and date. The GID fields start at 0 and the strings start empty, so
 * their getters return non-null values until a setter stores null. The date starts null.
 */
package oracle.repos.services.version;

import java.util.Date;

import oracle.repos.services.GID;
import oracle.repos.services.OracleDateConvert;

/**
 * An edge in an object's version history, leading from one version to another.
 */
public class VersionEdge
{
    private GID irid = new GID(0L);
    private GID from = new GID(0L);
    private GID to = new GID(0L);
    private String kind = "";
    private String user = "";
    private String notes = "";
    private Date date;
    private GID branchId = new GID(0L);
    private GID branchSeq = new GID(0L);
    static OracleDateConvert odc = new OracleDateConvert();

    public VersionEdge() { }
    public GID getIrid()
    {
        return irid;
    }
    public GID getFrom()
    {
        return from;
    }
    public GID getTo()
    {
        return to;
    }
    public String getKind()
    {
        return kind;
    }
    public String getUser()
    {
        return user;
    }
    public String getNotes()
    {
        return notes;
    }
    public GID getBranchId()
    {
        return branchId;
    }
    public GID getBranchSeq()
    {
        return branchSeq;
    }
    public Date getDate()
    {
        return date;
    }
    public void setIrid(GID value)
    {
        irid = value;
    }
    public void setFrom(GID value)
    {
        from = value;
    }
    /**
     * This is the only setter that guards against null: a null target becomes GID 0, the same
     * value a new edge starts with.
     */
    public void setTo(GID value)
    {
        if(value != null)
            to = value;
        else
            to = new GID(0L);
    }
    public void setBranchId(GID value)
    {
        branchId = value;
    }
    public void setBranchSeq(GID value)
    {
        branchSeq = value;
    }
    public void setKind(String value)
    {
        kind = value;
    }
    public void setUser(String value)
    {
        user = value;
    }
    public void setNotes(String value)
    {
        notes = value;
    }
    public void setDate(Date value)
    {
        date = value;
    }
    /**
     * Parses the text through odc, a single OracleDateConvert shared by every VersionEdge
     * instance, so the accepted format is whatever that converter handles.
     */
    public void setDate(String value)
    {
        date = odc.convertFormattedDateToDate(value);
    }
}
