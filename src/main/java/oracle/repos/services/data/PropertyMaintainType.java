package oracle.repos.services.data;

/**
 * Constants that indicate who is responsible for changing the value of the specific
 * property within a <B>PropertyDefinitons</B> set.
 *
 */
public interface PropertyMaintainType
{
  /** No User */
  public static final int NONE    = 0;

  /** System */
  public static final int SYSTEM  = 1;

  /** User */
  public static final int USER    = 2;

  /** Unknown User */
  public static final int UNKNOWN = 3;
}
