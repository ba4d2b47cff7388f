/*
 * Runs m_query as a select and returns the GID at the given index of the first fetched row, or
 * null when no row comes back. The cursor is closed whether or not the query throws.
 */
package oracle.repos.services.query;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

public class GIDSelectQuery extends BaseQuery {

  public GIDSelectQuery(RepositoryConnection repCon, String query) {
    super(repCon, query);
  }

  public GIDSelectQuery(RepositoryConnection repCon) {
    super(repCon);
  }

  public GID doQuery(int index) throws ReposServiceException {

    GID outGID = null;

    Runtime.getRuntime().gc();
    try {
      cur.doQuery(m_query);
      if (cur.fetch()) {
        outGID = cur.getQueryGID(index);
      }
    } finally {
      closeCursor();
    }

    return outGID;
  }
}
