package oracle.repos.services.data;

/**
 * Constants that indicate how the value of a property of an object may be changed.
 *
 */
public interface PropertyUpdateMode
{
  /** No Update Mode */
  public static final int NOUPDATE      = 0;

  /** Once Update Mode */
  public static final int ONCE          = 1;

  /** User Update Mode */
  public static final int USER          = 2;

  /** Update Mode */
  public static final int UPDATE        = 3;
}
