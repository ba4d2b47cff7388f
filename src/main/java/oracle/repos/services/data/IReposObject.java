package oracle.repos.services.data;

/**
 * A repository object of the browsing tree, reached through its primary element.
 */
public interface IReposObject
{
    IReposElement getPrimaryElement();
}
