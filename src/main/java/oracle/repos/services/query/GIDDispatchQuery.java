/*
 * Dispatches m_query and returns the GID that the dispatch leaves in the output bind registered at
 * construction. doQuery closes the cursor even on failure, while doQueryLeaveCursorOpen leaves
 * closing to the caller.
 */
package oracle.repos.services.query;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

public class GIDDispatchQuery extends BaseQuery {


  /**
   * Field initializers run after the BaseQuery constructor has built the cursor and before any
   * caller bind, so this bind always gets key 1.
   */
  Integer firstOut = addOutBind(new GID(0));

  public GIDDispatchQuery(RepositoryConnection repCon, String query) {
    super(repCon, query);
  }

  public GIDDispatchQuery(RepositoryConnection repCon) {
    super(repCon);
  }

  public GID doQuery() throws ReposServiceException {

    GID outGID = null;

    Runtime.getRuntime().gc();
    try {
      cur.doDispatch(m_query);
      outGID = (GID) getOutBind(firstOut);
    } finally {
      closeCursor();
    }

    return outGID;
  }

  public GID doQueryLeaveCursorOpen() throws ReposServiceException {

    GID outGID = null;

    Runtime.getRuntime().gc();
    cur.doDispatch(m_query);
    outGID = (GID) getOutBind(firstOut);

    return outGID;
  }
}
