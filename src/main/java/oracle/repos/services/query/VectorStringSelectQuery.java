/*
 * Runs m_query as a select and collects the String at the given index from each fetched row into a
 * Vector, in fetch order. The cursor is closed afterwards even when a fetch throws.
 */
package oracle.repos.services.query;

import java.util.Vector;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

public class VectorStringSelectQuery extends BaseQuery {

  public VectorStringSelectQuery(RepositoryConnection repCon, String query) {
    super(repCon, query);
  }

  public VectorStringSelectQuery(RepositoryConnection repCon) {
    super(repCon);
  }

  public Vector doQuery(int index) throws ReposServiceException {

    Vector outVector = null;

    Runtime.getRuntime().gc();
    try {
      cur.doQuery(m_query);
      while (cur.fetch()) {
        // The Vector is created lazily, so zero fetched rows give null instead of an empty Vector,
        // and callers must check for that.
        if (outVector == null) {
          outVector = new Vector();
        }
        outVector.addElement(cur.getQueryString(index));
      }
    } finally {
      closeCursor();
    }

    return outVector;
  }
}
