package oracle.repos.services.data;

/**
 * Constants describing the operation that is used to create an Element. For
 * example, an element may be created de-novo, or may be created as a branch from
 * an existing element, or as a move of an existing element from one location
 * in the repository to a new location.
 *
 */
public interface ReposOperation
{

  /** Unknown ReposOperation */
  public static final int UNKNOWN     = 0;

  /** Create ReposOperation */
  public static final int CREATE      = 1;

  /** Update ReposOperation */
  public static final int UPDATE      = 2;

  /** Delete ReposOperation */
  public static final int DELETE      = 3;

  /** Check In ReposOperation */
  public static final int CHECK_IN    = 4;

  /** Check Out ReposOperation */
  public static final int CHECK_OUT   = 5;

  /** Copy ReposOperation */
  public static final int COPY        = 6;

  /** Ignore ReposOperation */
  public static final int IGNORE      = 7;

  /** MOVE operation. */
  public static final int MOVE      = 8;

}
