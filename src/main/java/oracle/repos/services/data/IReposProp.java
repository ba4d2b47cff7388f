package oracle.repos.services.data;

/**
 * A property of an element of the browsing tree.
 */
public interface IReposProp
{
    PropertyDefinition getPropertyDefinition();

    Object getDevValue();

    String getName();
}
