/*
 * Pairs two AssociationEndDetails objects that describe the two ends of one association. The
 * constructor builds both ends from the given descriptors, names and property GIDs, then links
 * each end to the other. The composite and aggregation queries read only this end, while the
 * one-to-one check reads both ends' maximum cardinality. dump prints this end, then that end.
 */
package oracle.repos.services.data;

import oracle.repos.services.GID;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.RepositoryConnection;

public class AssociationLogicalDetails
{

    private RepositoryConnection m_conn = null;

    private AssociationEndDetails m_thisEnd = null;

    private AssociationEndDetails m_thatEnd = null;

    public AssociationEndDetails getThisEnd()
    {
        return m_thisEnd;
    }

    public AssociationEndDetails getThatEnd()
    {
        return m_thatEnd;
    }

    /**
     * Creates both ends of the association and links them to each other.
     */
    public AssociationLogicalDetails(RepositoryConnection aConnection, MetaDataElementDescriptor aMetaDataTypeID, String strFriendlyName, MetaDataElementDescriptor aMetaDataTypeIDOtherEnd, String strFriendlyNameOtherEnd, GID propertyId, GID propertyIdOtherEnd)
    {
        m_conn = aConnection;

        m_thisEnd = new AssociationEndDetails(m_conn, aMetaDataTypeID, strFriendlyName,propertyId);

        m_thatEnd = new AssociationEndDetails(m_conn, aMetaDataTypeIDOtherEnd, strFriendlyNameOtherEnd,propertyIdOtherEnd);

        // Links both ends in both directions, so each end can reach its partner.
        m_thisEnd.setOtherEnd(m_thatEnd);
        m_thatEnd.setOtherEnd(m_thisEnd);
    }

    //----------------------------------------------------------------------
    // Calculation to follow cardinality
    //----------------------------------------------------------------------

    public boolean isOneToOneAssociation()
    {
        // True only when both maximum cardinalities are exactly 1. An end whose bounds were never
        // set keeps -2 and so yields false.
        if ((getThisEnd().getMaximumCardinality() == 1) && (getThatEnd().getMaximumCardinality() == 1))
            return true;

        return false;
    }

    /**
     * Reports this end's role only: 1 means it owns, 2 means it is owned, 0 means not composite.
     */
    public int getCompositeAssociationType()
    {
        return this.getThisEnd().getCompositeAssociationType();
    }
    
    public String getAggregationType()
    {
        return this.getThisEnd().getAggregationType();
    }


    private RepositoryConnection getConnection()
    {
        return m_conn;
    }

    public void dump()
    {
        System.out.println("AssociationLogicalDetails.dump()");
        System.out.println("This End : ");
        m_thisEnd.dump();
        System.out.println("That End : ");
        m_thatEnd.dump();
    }



}
