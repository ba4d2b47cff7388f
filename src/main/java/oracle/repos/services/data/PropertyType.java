package oracle.repos.services.data;

/**
 * Constants that identifies the type of the property definition.
 *
 */
public interface PropertyType
{
  /** Property Type */
  public static final int DATA            = 0;

  /** Reference Property Type */
  public static final int REFERENCE       = 1;

  /** Multiline Text Property Type */
  public static final int MULTILINE_TEXT  = 2;

  /** Unknown Property Type */
  public static final int UNKNOWN         = 3;
}
