package oracle.repos.services.connection;

/**
 * This exception is thrown in the case application cannot perform
 * intended query on a <code>DataElement</code> because it has one or
 * more non-resolvable references.
 */
public class DanglingReferenceException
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
  DanglingReferenceException(Object objectRef,
                             String packageName,
                             String errorKey,
                             String[] msgParams,
                             String[] causeParams,
                             String[] actionParams)
  {
    // Only objectRef, errorKey and msgParams reach the base class, which uses the utility code
    // CDR. The constructor is package-private, so only this package can throw it.
    super(objectRef, errorKey, msgParams);
  }

}// DanglingReferenceException
