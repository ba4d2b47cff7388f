package oracle.repos.services.data;

import java.util.Vector;

/**
 * An element of the browsing tree built over the repository (CReposElement, CFolderMember).
 */
public interface IReposElement
{
    DataElement getDataElement();

    String getOwnerAssociationName();

    Vector getOwnedChildElements();

    Number getID();

    IReposElement getComplexElement();

    IReposProp[] getProperties();

    String getComplexAssociationName();
}
