package oracle.repos.services;

/**
 * This is a marker interface.
 * <p>
 * RSListObject is a supertype for References to database-resident (i.e. Database)
 * data. It is used to align the typing among RList/RTable subclass
 * implementors and RepositoryServices.
 *
 *
 */
public interface RSListObject {

}
