package oracle.repos.services.data;

/**
 * Constants that indicate whether a <B>valueDescription</B> in a <B>Property Definition</B>
 * contains one or more domain values or a range of values.
 *
 */
public interface PropertyDomain
{
  /** Property Domain */
  public static final int DOMAIN  = 0;

  /** Property Range */
  public static final int RANGE   = 1;

  /** Unknown Property Domain */
  public static final int UNKNOWN = 2;
}
