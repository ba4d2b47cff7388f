/*
 * Holds one physical association end: a foreign key name and the join column on the other end,
 * which setJoinCondition can replace after construction.
 */
package oracle.repos.services.data;

public class AssociationPhysicalEnd
{

    private String m_strForeignKeyName = null;

    private String m_strOtherEndJoin = null;

    public AssociationPhysicalEnd(String strForeignKeyName, String strOtherEndJoin)
    {
        m_strForeignKeyName = strForeignKeyName;

        m_strOtherEndJoin = strOtherEndJoin;
    }

    /**
     * Replaces the join set at construction, such as the "IRID" default that
     * AssociationPhysicalDetails.addPairing substitutes.
     */
    void setJoinCondition(String sJoinName)
    {
        m_strOtherEndJoin = sJoinName;
    }

    public String getJoinCondition()
    {
        return m_strOtherEndJoin;
    }

    public String getForeignKeyName()
    {
        return m_strForeignKeyName;
    }

    public void dump()
    {
        System.out.println("AssociationPhysicalEnd.dump()");
        System.out.println("FK Name : " + m_strForeignKeyName);
        System.out.println("Join Name : " + m_strOtherEndJoin);
    }


}
