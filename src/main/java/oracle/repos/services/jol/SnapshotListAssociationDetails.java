package oracle.repos.services.jol;

import oracle.repos.services.data.AssociationDescription;

/**
* Can be passed as an argument to a snapshot while refreshing a list.  This
* class represents the association to use.
*/
public class SnapshotListAssociationDetails
implements SnapshotListDetails
{
  /**
   * Describes a snapshot list by an association.
   */
  private AssociationDescription m_assocDetails = null;

  SnapshotListAssociationDetails( AssociationDescription assocDtls )
  {
    m_assocDetails = assocDtls;
  }

  AssociationDescription getAssociationDetails()
  {
    return m_assocDetails;
  }

	public Object getDetails()
	{
		// The AssociationDescription becomes the SnapshotListHashtable key, so its equals and
		// hashCode decide which entry is found.
		return getAssociationDetails();
	}
}
