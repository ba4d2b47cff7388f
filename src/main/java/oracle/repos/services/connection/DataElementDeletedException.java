package oracle.repos.services.connection;

/**
 * This exception is thrown in the case when application generates an
 * exception where new information is generated due to a
 * DataElement being deleted.
 */
public class DataElementDeletedException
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
  public DataElementDeletedException(Object objectRef,
                                     String packageName,
                                     String errorKey,
                                     String[] msgParams,
                                     String[] causeParams,
                                     String[] actionParams)
  {
    // Unlike its siblings, this constructor is public, so code outside the package can throw it.
    // Only objectRef, errorKey and msgParams are passed on, and the utility code is CDR.
    super(objectRef, errorKey, msgParams);
  }

} // DataElementDeletedException
