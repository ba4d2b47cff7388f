package oracle.repos.services.jol;

import oracle.repos.services.data.MetaDataElement;

/**
* Can be passed as an argument to a snapshot while refreshing a list.  This
* class represents the metadata element to use.
*/
class SnapshotListElementDetails
implements SnapshotListDetails
{
  /**
   * Describes a snapshot list by a metadata element.
   */
  private MetaDataElement m_mde = null;

  SnapshotListElementDetails( MetaDataElement mde )
  {
    m_mde = mde;
  }

  MetaDataElement getMetaDataElement()
  {
    return m_mde;
  }

	public Object getDetails()
	{
		// The MetaDataElement becomes the SnapshotListHashtable key, so its equals and hashCode
		// decide which entry is found.
		return getMetaDataElement();
	}
}
