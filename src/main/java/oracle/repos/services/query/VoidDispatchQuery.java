package oracle.repos.services.query;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

/**
 * Class for void querry dispacth.
 */
public class VoidDispatchQuery extends BaseQuery {

  /**
   * No bind is registered here, so the first bind a caller adds gets handle 1.
   */
  public VoidDispatchQuery(RepositoryConnection repCon, String query) {
    super(repCon, query);
  }

  public VoidDispatchQuery(RepositoryConnection repCon) {
    super(repCon);
  }

  /**
   * Execute the dispatch operation
   * The cursor with all bind data is closed after this operation.
   * @throws ReposServiceException
   */
  public void doQuery() throws ReposServiceException {

    Runtime.getRuntime().gc();
    try {
      // The dispatch has no out bind to read. The finally block still closes the cursor if the
      // dispatch throws.
      cur.doDispatch(m_query);
    } finally {
      closeCursor();
    }
  }

  /**
   * Execute the dispatch operation
   * The cursor with all bind data is kept open for reusing through the use of
   * doQueryLeaveCursorOpen
   * This must be closed using closeCursor();
   * @throws ReposServiceException
   */
  public void doQueryLeaveCursorOpen() throws ReposServiceException {

    Runtime.getRuntime().gc();
    // If this throws, the cursor still holds its binds and must be closed with closeCursor.
    cur.doDispatch(m_query);
  }
}
