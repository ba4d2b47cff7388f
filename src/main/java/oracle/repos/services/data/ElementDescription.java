/*
 * Pairs a DataElementDescriptor, built from an element's MetaDataElement and RID, with the GIDs of
 * its container and parent. Only this package can construct one, and the getters hand the parts
 * back.
 */
package oracle.repos.services.data;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.connection.DataElementDescriptor;

/**
 * Describes an element for an event: its descriptor (type and id), its container and its parent.
 */
public class ElementDescription
{
    private DataElementDescriptor m_elDescriptor;
    private GID m_gidContainer;
    private GID m_gidParent;

    ElementDescription(RID id, MetaDataElement mde, GID gidContainer, GID gidParent)
    {
        m_elDescriptor = new DataElementDescriptor(mde, id);
        m_gidContainer = gidContainer;
        m_gidParent = gidParent;
    }

    /**
     * Read back through the descriptor, which holds the RID given to the constructor.
     */
    public RID getId()
    {
        return m_elDescriptor.getDataElementId();
    }

    public DataElementDescriptor getElementDescriptor()
    {
        return m_elDescriptor;
    }

    public GID getContainer()
    {
        return m_gidContainer;
    }

    public GID getParent()
    {
        return m_gidParent;
    }
}
