/*
 * Records the physical join layout of an association. This is an ordered list of
 * AssociationPhysicalEnd entries, each pairing a foreign key name with the column it joins on,
 * plus optional arc membership. addPairing appends ends in call order, and getEndAt indexes them
 * in that order. setArcDetails marks the association as part of an arc, with an arc number and a
 * discriminator property.
 */
package oracle.repos.services.data;

import java.util.Vector;

public class AssociationPhysicalDetails
{

    /**
     * Holds AssociationPhysicalEnd objects, which getEndAt casts back on read.
     */
    private Vector m_vecEndNames = null;

    private PropertyDefinition m_arcDescriminator = null;

    private int m_nArcNo = 0;

    /**
     * Package-visible. It stays false until setArcDetails is called.
     */
    boolean m_bInArc = false;

    //----------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------

    public AssociationPhysicalDetails()
    {

        m_vecEndNames = new Vector();
    }

    //----------------------------------------------------------------------
    // Adds one end; a missing join or one starting with REFSET
    // joins on IRID instead.
    //----------------------------------------------------------------------

    void addPairing(String strForeignKeyName, String strOtherEndJoin)
    {
        String strJoin = null;

        // For example, "DEPT_ID" is kept as it is, while null or "REFSET_X" becomes "IRID".
        if ((strOtherEndJoin != null)
                && (!strOtherEndJoin.startsWith("REFSET")))
        {
            strJoin = strOtherEndJoin;

        }
        else
        {
            strJoin = "IRID";
        }

        m_vecEndNames.addElement(new AssociationPhysicalEnd(strForeignKeyName, strJoin));
    }

    public int getNumberOfEnds()
    {
        return m_vecEndNames.size();
    }

    public AssociationPhysicalEnd getEndAt(int i)
    {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getNumberOfEnds() minus
        // one.
        return (AssociationPhysicalEnd) m_vecEndNames.elementAt(i);
    }

    public PropertyDefinition getArcDescriminatorProperty()
    {
        return m_arcDescriminator;
    }

    public void dump()
    {
        System.out.println("AssociationPhysicalDetails.dump()");
        for (int nCount = 0; nCount < getNumberOfEnds(); ++nCount)
        {
            getEndAt(nCount).dump();
        }
        System.out.println("Arc Descriminator : " + m_arcDescriminator);
    }

    public boolean isInArc()
    {
        return m_bInArc;
    }

    public int getArcNumber()
    {
        return m_nArcNo;
    }

    /**
     * Stores the arc number and discriminator as given. Once called, isInArc stays true, since
     * nothing resets it.
     */
    public void setArcDetails(int nArcNo, PropertyDefinition anArcDescriminator)
    {
        m_nArcNo = nArcNo;

        m_arcDescriminator = anArcDescriminator;

        m_bInArc = true;
    }


}
