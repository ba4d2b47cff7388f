package oracle.repos.services.data;

/**
 * Interna.
 * <p>
 * Constants that identify the Analyzed Version Reference (AWR) results.
 * <p>
 * <code>AWR_NO_APP_SYS</code>
 *     <p>The user has not indicated a desired baseline to work against.
 * <p>
 * <code>AWR_NO_WK_AREA</code>
 *     <p>RepServices attempted to create a new VersionReference, but a work area
 *        identifier was not available.
 * <p>
 * <code>AWR_OFFLINE_IDGEN</code>
 *     <p>RepServices attempted to create a new VersionReference, but the work area
 *        sequence generator is not online.
 * <p>
 * <code>AWR_NOT_CONNECTED</code>
 *     <p>The user is not connected to any RepositorySession.
 * <p>
 * <code>AWR_NOT_FOUND</code>
 *     <p>The Id does not reference a D CIVersionReference object from the work area.
 * <p>
 * <code>AWR_NOT_REPOS_USER</code>
 *     <p>The RepServices user is not a valid repository user.
 * <p>
 * <code>AWR_CANCELLED_APPSYS</code>
 *     <p>The action was cancelled while the application prompted user to select
 *        an application system.
 * <p>
 * <code>AWR_CANCELLED_CONNECT</code>
 *     <p>The action was cancelled while the application prompted user to connect to
 *        a repository.
 * <p>
 * <code>AWR_OK</code>
 *     <p>Indicates no problem occured.
 * <p>
 * <code>AWR_ERROR</code>
 *     <p>Indicates that repository error may have occured.
 * <p>
 * <code>AWR_ELEMENT_DELETED</code>
 *     <p>The version is in the Deleted state because an element other than itself
 *        was consolidate into this version.
 * <p>
 * <code>AWR_ELEMENT_LOCKED</code>
 *     <p>The version is in the Deleted state because the target element was consolidate
 *        subsequent to an unsuccessful attempt to acquire a write lock. Typically occurs
 *        when the target is checked out by another user.
 * <p>
 * <code>AWR_ELEMENT_CHANGED</code>
 *     <p>Indicates that another CIVersionReference has been saved to the repository for
 *        the Element versioned by this Object.
 * <p>
 * <code>AWR_ELEMENT_CHECKED_IN</code>
 *     <p>Indicates the version is in the Never Checked Out state and the Element has
 *        been checked in by another user.
 * <p>
 * <code>AWR_ELEMENT_CHECKED_OUT</code>
 *     <p>Indicates the version has never been Checked In and the Element has been checked
 *        out by another user.
 * <p>
 * <code>AWR_CANCELLED_APPSYS</code>
 *     <p>The action was cancelled while the application prompted user to select an
 *        application system.
 * <p>
 * <code>AWR_CANCELLED_CONNECT</code>
 *     <p>The action was cancelled while the application prompted user to connect
 *        to a repository.
 * <p>
 * <code>AWR_ELEMENT_NO_SELECT_ACCESS</code>
 *     <p>The user does not have selection authority for one or more of the selected
 *        Elements.
 * <p>
 * <code>AWR_ELEMENT_NO_UPDATE_ACCESS</code>
 *     <p>The user is not the owner of the locked Element referred to by the
 *        VersionReference.
 * <p>
 * <code>AWR_SAVE_MODIFIED_CANCELLED</code>
 *     <p>The action was cancelled while the application prompted user to save modified
 *        versionReferences.
 * <p>
 * <code>AWR_SAVE_MODIFIED_NO_CHANGE</code>
 *     <p>The user has indicated no changes should be modifies.
 *
 */

public interface ReposError
{
/** User selects a valid repository, but has not selected a work area.
 * Establish the user's desired version then try the operation
 * again.
*/
  public static final int AWR_NO_APP_SYS = 2;
  /** User selects a valid work area, but RepServices could not
   * select a work area identifier. Check the log file for more
   * detail.
   */
    public static final int AWR_NO_WK_AREA = 15;

      /** During work area identifier selection, RepServices encountered
       * the work area sequence generator was not online. Check the log
       * file for more detail.
       */
    public static final int AWR_OFFLINE_IDGEN = 7;

  /** The user cancelled while update a version indicator. This
   * operation can cancel when a user has not been added to the repository,
   * and the user decides not to add themselves to the repository.
   */
  public static final int AWR_NOT_REPOS_USER = 13;

  /** The Element contained in this VersionReference is checked out by another users.
   */
  public static final int AWR_ELEMENT_CHECKED_OUT = 14;

  /** The User does not have selection authority for the Element contained in this
   * VersionReference.
   */
  public static final int AWR_ELEMENT_NO_SELECT_ACCESS = 17;

  /** The User is not the Owner of the Write Lock for the Element referred to by
   * this VersionReference.
   */
  public static final int AWR_ELEMENT_NO_UPDATE_ACCESS = 18;

  /** No error. The result of a successful operation.
    */
public static final int AWR_OK = 0;

/**
 * Codes 0 through 18 are each used exactly once in this interface. This one means another
 * CIVersionReference was saved for the same Element.
 */
public static final int AWR_ELEMENT_CHANGED = 6;

/**
 * A repository error may have occurred. It is distinct from AWR_OK (0).
 */
public static final int AWR_ERROR = 1;

/**
 * The version is Deleted because another element was consolidated into it.
 */
public static final int AWR_ELEMENT_DELETED = 5;

/**
 * The version is Deleted after a failed write-lock attempt, typically because another user has the
 * element checked out.
 */
public static final int AWR_ELEMENT_LOCKED = 4;

/**
 * The user has no RepositorySession.
 */
public static final int AWR_NOT_CONNECTED = 8;

/**
 * The user cancelled the prompt to connect to a repository.
 */
public static final int AWR_CANCELLED_CONNECT = 9;

/**
 * The user cancelled the prompt to select an application system.
 */
public static final int AWR_CANCELLED_APPSYS = 10;

/**
 * The element was checked in by another user while this version was never checked out.
 */
public static final int AWR_ELEMENT_CHECKED_IN = 16;

/**
 * The user chose not to save modified versionReferences.
 */
public static final int AWR_SAVE_MODIFIED_NO_CHANGE = 11;

/**
 * The user cancelled the prompt to save modified versionReferences.
 */
public static final int AWR_SAVE_MODIFIED_CANCELLED = 12;

/**
 * The Id does not refer to a CIVersionReference in the work area.
 */
public static final int AWR_NOT_FOUND = 3;


}
