package oracle.repos.services.query;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

/**
 * Class for bool querry dispacth.
 */
public class BoolDispatchQuery extends BaseQuery {
  /**
   * Field initializers run after the super constructor has created the cursor, so this out bind is
   * always registered first and takes handle 1. Binds added by callers start at 2.
   */
  Integer firstOut = addOutBind(new GID(0));

  public BoolDispatchQuery(RepositoryConnection repCon, String query) {
    super(repCon, query);
  }

  public BoolDispatchQuery(RepositoryConnection repCon) {
    super(repCon);
  }

  /**
   * Execute the dispatch operation
   * The cursor with all bind data is closed after this operation.
   * @return true if the output bind holds 1
   * @throws ReposServiceException
   */
  public boolean doQuery() throws ReposServiceException {

    GID outBoolean = null;

    Runtime.getRuntime().gc();
    try {
      cur.doDispatch(m_query);
      // The result is read before the finally block closes the cursor, because the bind data goes
      // with it.
      outBoolean = (GID) getOutBind(firstOut);
    } finally {
      closeCursor();
    }

    // Only 1 gives true; 0 or any other value gives false.
    if (outBoolean.intValue() == 1)
      return true;
    else
      return false;
  }

  /**
   * Execute the dispatch operation
   * The cursor with all bind data is kept open for reusing through the use of
   * doQueryLeaveCursorOpen
   * This must be closed using closeCursor();
   * @return true if the output bind holds 1
   * @throws ReposServiceException
   */
  public boolean doQueryLeaveCursorOpen() throws ReposServiceException {

    GID outBoolean = null;

    Runtime.getRuntime().gc();
    // The cursor and its binds stay open after this call, including when the dispatch throws.
    cur.doDispatch(m_query);
    outBoolean = (GID) getOutBind(firstOut);

    if (outBoolean.intValue() == 1)
      return true;
    else
      return false;
  }
}
