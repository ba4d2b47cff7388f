package oracle.repos.services.connection;

/**
 * Error thrown if inserting/updating an AccessControl list fails because of an error
 * with inserting a default oracle permission onto an item. This is not due to a security
 * error.
 */
public class AccessControlSelectException 
  extends DataElementQueryException 
{
/**
 * Constructor
 * @param objectRef the thrower of the exception
 * @param packageName the package name for localising the messages
 * @param errorKey the key in the resource bundle for the localised messages.
 * @param msgParams message parameters for the short message
 * @param causeParams parameters for an additional cause message
 * @param actionParams parameters for an additional action message
 */
  AccessControlSelectException(Object objectRef,
                               String packageName,
                               String errorKey,
                               String[] msgParams,
                               String[] causeParams,
                               String[] actionParams)
  {
    // Only objectRef, errorKey and msgParams reach the base class, which builds the alert with the
    // utility code CDR. The constructor is package-private, so only this package can throw it.
    super(objectRef, errorKey, msgParams);
  }
}
