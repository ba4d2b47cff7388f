/*
 * Runs m_query as a select and collects the GID at the given index from each fetched row into a
 * Vector, in fetch order. The cursor is closed afterwards even when a fetch throws.
 */
package oracle.repos.services.query;

import java.util.Vector;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;

public class VectorGIDSelectQuery extends BaseQuery {

  public VectorGIDSelectQuery(RepositoryConnection repCon, String query) {
    super(repCon, query);
  }


  public VectorGIDSelectQuery(RepositoryConnection repCon) {
    super(repCon);
  }

  public Vector doQuery(int index) throws ReposServiceException {

    Vector outVector = null;

    Runtime.getRuntime().gc();
    try {
      cur.doQuery(m_query);
      while (cur.fetch()) {
        // The Vector is created only on the first row, so a query with no rows returns null rather
        // than an empty Vector.
        if (outVector == null)
          outVector = new Vector();
        outVector.addElement(cur.getQueryGID(index));
      }
    } finally {
      closeCursor();
    }

    return outVector;
  }
}
