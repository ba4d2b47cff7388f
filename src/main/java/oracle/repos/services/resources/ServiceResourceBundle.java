/*
 * Supplies repository service error messages as a list resource bundle keyed by strings. Most keys
 * are IReposException constants, and each maps to the prefix, the key, a colon and a message; for
 * a constant whose value is K, looking up K yields "JR-K: The connection is invalid". Two plain
 * keys carry bare messages without a code. The metadata query failure is split into code, message,
 * cause, action and type entries under suffixed keys. VersionResourceBundle uses this bundle as
 * its parent.
 */
package oracle.repos.services.resources;

import java.util.ListResourceBundle;

import oracle.repos.services.IReposException;

/**
 * Generic Message ResourceBundle containing the repository service
 * exception messages.
 */
public class ServiceResourceBundle extends ListResourceBundle{
  /**
   * Static fields are initialized in source order, so this value is already set when the contents
   * array below concatenates it into each coded message.
   */
  private static String PREFIX = "JR-" ;

  /**
   * The constructor is public and takes no arguments, so ResourceBundle.getBundle can create the
   * bundle by class name, as VersionResourceBundle does.
   */
  public ServiceResourceBundle(){
    super();
  }
  /***Exposing the static object****/
  public Object[][] getContents(){
    // Returns the shared static array itself, not a copy, so every instance serves the same
    // entries; ListResourceBundle calls this to build its key lookup.
    return contents;
  }

  /**
   * Each row pairs a key with its value. The METADATA_QUERY_FAILED rows differ from the rest: the
   * .code entry holds only the prefixed key, for example "JR-K" for a constant K, and the message,
   * cause, action and type sit under their own suffixed keys, so each part is a separate lookup.
   * The CLOSE_CONNECTION_FAILED message contains an embedded newline, so it prints on two lines.
   */
  final static Object[][] contents = {
    {"OBJECT_NOT_FOUND" ,"The object was not found."},
    {"UNKNOWN_ERROR" ,"An error occurred of an unknown type"},

    {IReposException.INVALID_CONNECTION
    ,PREFIX + IReposException.INVALID_CONNECTION +": "+"The connection is invalid"},
    {IReposException.UNIMPLEMENTED
    ,PREFIX + IReposException.UNIMPLEMENTED +": "+"Functionality not implemented"},
    {IReposException.WORKAREA_SPEC_INVALID
    ,PREFIX + IReposException.WORKAREA_SPEC_INVALID +": "+"Workarea specification invalid"},
    {IReposException.WORKAREA_QUERY_FAILED
    ,PREFIX + IReposException.WORKAREA_QUERY_FAILED +": "+"Query on Workarea failed."},
    {IReposException.WORKAREA_CREATE_FAILED
    ,PREFIX + IReposException.WORKAREA_CREATE_FAILED +": "+"Could not create Workarea"},
    {IReposException.WORKAREA_DELETE_FAILED
    ,PREFIX + IReposException.WORKAREA_DELETE_FAILED +": "+"Could not delete Workarea"},
    {IReposException.WORKAREA_RENAME_FAILED
    ,PREFIX + IReposException.WORKAREA_RENAME_FAILED +": "+"Could not rename Workarea"},
    {IReposException.WORKAREA_COPY_FAILED
    ,PREFIX + IReposException.WORKAREA_COPY_FAILED +": "+"Could not copy Workarea"},
    {IReposException.WORKAREA_ADD_ENTRY_FAILED
    ,PREFIX + IReposException.WORKAREA_ADD_ENTRY_FAILED +": "+"Entry could not be added to Workarea"},
    {IReposException.WORKAREA_ENTRY_REMOVE_FAILED
    ,PREFIX + IReposException.WORKAREA_ENTRY_REMOVE_FAILED +": "+"Entry could not be removed from Workarea"},
    {IReposException.WORKAREA_COMPILE_FAILED
    ,PREFIX + IReposException.WORKAREA_COMPILE_FAILED +": "+"The Workarea could not be compiled."},
    {IReposException.VERSION_CHECKIN_FAILED
    ,PREFIX + IReposException.VERSION_CHECKIN_FAILED +": "+"Check-in operation failed"},
    {IReposException.VERSION_CHECKOUT_FAILED
    ,PREFIX + IReposException.VERSION_CHECKOUT_FAILED +": "+"Check-out operation failed"},
    {IReposException.VERSION_BRANCH_FAILED
    ,PREFIX + IReposException.VERSION_BRANCH_FAILED +": "+"Branch operation failed"},
    {IReposException.VERSION_STATUS_FAILED
    ,PREFIX + IReposException.VERSION_STATUS_FAILED +": "+"Status operation failed"},
    {IReposException.CONNECTION_FAILED
    ,PREFIX + IReposException.CONNECTION_FAILED +": "+"Connection could not be established"},
    {IReposException.NO_DRIVER
    ,PREFIX + IReposException.NO_DRIVER +": "+"The driver stated is not present"},
    {IReposException.METADATA_QUERY_FAILED + ".code"
    ,PREFIX + IReposException.METADATA_QUERY_FAILED },
    {IReposException.METADATA_QUERY_FAILED + ".message"
    ,"Failed to query repository metadata"},
    {IReposException.METADATA_QUERY_FAILED + ".cause"
    ,"This message is from a temporary resource bundle."},
    {IReposException.METADATA_QUERY_FAILED + ".action"
    ,"Check actions and retry again."},
    {IReposException.METADATA_QUERY_FAILED + ".type"
    ,"E"},
    {IReposException.CLOSE_CONNECTION_FAILED
    ,PREFIX + IReposException.CLOSE_CONNECTION_FAILED +": "+"Could not close connection \n"
    +"(Note: the problem might be that the connection was not open)"},

	{IReposException.GENERATE_ID_FAILED
    ,PREFIX + IReposException.GENERATE_ID_FAILED +": "+"Failed to allocate new ID from sequence"},

	{IReposException.FAILED_TO_PREPARE_STATEMENT
    ,PREFIX + IReposException.FAILED_TO_PREPARE_STATEMENT +": "+"Failed to prepare JDBC statement"},

	{IReposException.METADATA_INSTANCE_MISMATCH
    ,PREFIX + IReposException.METADATA_INSTANCE_MISMATCH +": "+"DataElement/MetaDataElement mismatch"},

	{IReposException.FAILED_TO_CREATE_ELEMENT
    ,PREFIX + IReposException.FAILED_TO_CREATE_ELEMENT +": "+"Failed to create repository element instance"},

	{IReposException.FAILED_TO_LOAD_ELEMENT
    ,PREFIX + IReposException.FAILED_TO_LOAD_ELEMENT +": "+"Failed to load repository element instance properties"},

	{IReposException.FAILED_TO_FIND_ELEMENT_BY_ID
    ,PREFIX + IReposException.FAILED_TO_FIND_ELEMENT_BY_ID +": "+"Failed to find element by ID"},

	{IReposException.COMMIT_FAILED
    ,PREFIX + IReposException.COMMIT_FAILED +": "+"Failed to commit transaction"},

    {IReposException.ROLLBACK_FAILED
	,PREFIX + IReposException.ROLLBACK_FAILED +": "+"Failed to rollback transaction"},

    {IReposException.FAILED_TO_UPDATE_ELEMENT
	,PREFIX + IReposException.FAILED_TO_UPDATE_ELEMENT +": "+"Failed to update element"},
   {"",""}
  };
}
