package oracle.repos.services.connection;

/**
 * An event object from RepositoryListener.
 * Use it to provide the response from a repository service request where the repository is emitting it.
 */
public class RepositoryEvent implements java.io.Serializable
{
}
