package oracle.repos.services.diffmerge;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;

/**
 * Display names of repository elements; null where the name can't be read.
 */
public class ReposObjectName
{
    public static String getDescriptor(DataElement de, boolean bUseContext)
    {
        try
        {
            return de.getDescriptor(bUseContext);
        }
        catch (ReposServiceException e)
        {
            return null;
        }
    }

    /**
     * The name of the element of the given type that the IRID refers to.
     */
    public static String getName(GID gidIRID, MetaDataElement mde)
    {
        try
        {
            DataElement de = mde.getInstance(new RID(gidIRID, null));
            return de == null ? null : de.getDescriptor();
        }
        catch (ReposServiceException e)
        {
            return null;
        }
    }
}
