/*
 * Runs m_query as a select and returns the String at the given index of the first fetched row, or
 * null when no row comes back. The cursor is closed whether or not the query throws.
 */
package oracle.repos.services.query;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

public class StringSelectQuery extends BaseQuery {

  public StringSelectQuery(RepositoryConnection repCon, String query) {
    super(repCon, query);
  }

  public StringSelectQuery(RepositoryConnection repCon) {
    super(repCon);
  }

  public String doQuery(int index) throws ReposServiceException {

    String outString = null;

    Runtime.getRuntime().gc();
    try {
      cur.doQuery(m_query);
      if (cur.fetch())
        outString = cur.getQueryString(index);
    } finally {
      closeCursor();
    }

    return outString;
  }

}
