/*
 * Wraps a repository cursor so that one query string can be run with numbered bind values. A
 * subclass sets m_query through a constructor or setQuery and registers binds whose keys come from
 * one shared counter. It then runs the cursor and reads output binds back by key, and closeCursor
 * releases the cursor at the end.
 */
package oracle.repos.services.query;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

public abstract class BaseQuery {

  protected RepositoryCursor cur;
  protected String m_query;
  /**
   * Input, output and in-out binds all draw from this counter, so keys run 1, 2, 3 in registration
   * order and never repeat within one instance.
   */
  private int idCounter = 1;

  protected BaseQuery(RepositoryConnection repCon) {
    try {
      cur = new RepositoryCursor(repCon);
    } catch (Exception e) {
      // Any failure while building the cursor becomes an unchecked IllegalStateException, so
      // neither constructor declares a checked exception.
      throw new IllegalStateException("Could not create repository cursor", e);
    }
  }

  protected BaseQuery(RepositoryConnection repCon, String query) {
    try {
      cur = new RepositoryCursor(repCon);
    } catch (Exception e) {
      throw new IllegalStateException("Could not create repository cursor", e);
    }
    m_query = query;
  }


  public void setQuery(String query) {
    m_query = query;
  }

  public Integer addInBind(Object o) {
    Integer key;
    cur.addInputBind(key = new Integer(idCounter++), o);
    return key;
  }

  public Integer addOutBind(Object o) {
    Integer handle = new Integer(idCounter++);
    cur.addOutputBind(handle, o);
    return handle;
  }

  public Integer addInOutBind(Object o) {
    Integer handle = new Integer(idCounter++);
    cur.addInOutBind(handle, o);
    return handle;
  }

  public GID getOutGIDBind(Integer key) {
    return (GID) cur.getOutputBind(key);
  }

  public Object getOutBind(Integer key) {
    return cur.getOutputBind(key);
  }


  public void closeCursor() throws ReposServiceException {
    try {
      cur.close();
    } catch (Exception e) {
      // A repository exception passes through unchanged, and any other failure is wrapped so that
      // callers only have to handle one checked type.
      if (e instanceof ReposServiceException) {
        throw (ReposServiceException) e;
      }
      throw new IllegalStateException("Could not close repository cursor", e);
    }
  }

}
