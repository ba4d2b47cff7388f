/*
 * Dispatches m_query and returns the String that the dispatch leaves in the output bind registered
 * at construction, and closes the cursor afterwards even when the dispatch fails.
 */
package oracle.repos.services.query;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

public class StringDispatchQuery extends BaseQuery {


  /**
   * No bind is added before field initialization, so this one gets key 1; the empty string is its
   * starting value.
   */
  Integer firstOut = addOutBind(new String(""));

  public StringDispatchQuery(RepositoryConnection repCon, String query) {
    super(repCon, query);
  }

  public StringDispatchQuery(RepositoryConnection repCon) {
    super(repCon);
  }

  public String doQuery() throws ReposServiceException {

    String outString = null;

    Runtime.getRuntime().gc();
    try {
      cur.doDispatch(m_query);
      outString = (String) getOutBind(firstOut);
    } finally {
      closeCursor();
    }

    return outString;
  }
}
