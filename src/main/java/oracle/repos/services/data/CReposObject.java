package oracle.repos.services.data;

import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.log.CWLog;

/**
 * A repository object backed by a primary data element.  Use
 * retrieve() to load an object for a RID and getPrimaryElement()
 * to access its primary element.
 */
public class CReposObject
{

    /**
     * Protected constructor used by retrieve() in this class or its
     * subclasses.  The primary element is retrieved and stored in
     * m_elPrimary.
     *
     */
    protected CReposObject(RepositoryConnection conn, RID id)
                                                throws Exception 
    {

      if (CWLog.TRACE_LEVEL_4)
        CWLog.trace(4, null, "CReposObject() called ");

      m_connection = conn;
      m_id         = id;

      try
      {
         // retrieve the primary element
         m_elPrimary = getElement(m_connection, m_id);
         // Set only after getElement returned without throwing; a failed load never yields an
         // instance.
         m_bValid    = true;
      }
      catch (Exception e)
      {
             // The flag is cleared, but the exception is rethrown, so the caller never receives
             // this object.
             m_bValid    = false;
         throw e;
      }

      if (CWLog.TRACE_LEVEL_4)
        CWLog.trace(4, null, "CReposObject() returns");
    }

    /**
     * Stores only the connection. m_id and m_elPrimary stay null and m_bValid keeps its default of
     * true, so this instance serves only as a factory for retrieve().
     */
    public CReposObject(RepositoryConnection conn) 
    {
    	m_connection = conn;
    }
    
    /**
     * Returns an instance of CReposObject for the passed in RID.
     * This method returns null if the loaded object is not valid.
     */
    public CReposObject retrieve(RID id)
                 throws Exception
    {
      if (CWLog.TRACE_LEVEL_4)
        CWLog.trace(4, null, "retrieve() accessed");
      try
      {
        // see if the object exists
        CReposObject ob = new CReposObject(m_connection, id);

        if (ob.isValid() == false)
          return null;

        return ob;
      }
      catch (ReposServiceException e)
      {
          e.printStackTrace();
      	  if (CWLog.TRACE_LEVEL_4)
          CWLog.trace(4, null, "retrieve() " + e);
      	// Repository exceptions are traced and rethrown unchanged.
      	throw e;
      }
      catch (Exception e2)
      {
          if (CWLog.TRACE_LEVEL_4)
          CWLog.trace(4, null, "retrieve() " + e2);
    	e2.printStackTrace();
        throw e2;
      }

    }

    /**
     * Static factory that loads the element for the given RID
     * from the connection.
     */
    public synchronized static DataElement getElement(RepositoryConnection conn, RID id)
                  throws 
                  ReposServiceException 
    {

      RID workAreaSaved = null;

      long  lTimeBegin = System.currentTimeMillis();
      String strName = "";
      
      try
      {

       if (CWLog.TRACE_LEVEL_4) {
         CWLog.trace(4,null,"getting element from connection " + id);
       }
       // getElement is static synchronized, so every call in the process is serialized on the
       // class lock, whatever the connection.
       DataElement element = conn.getElement(id);
       if (CWLog.TRACE_LEVEL_4) {
         CWLog.trace(4,null,"element retrieved " + element);
       }
        // Timing goes to standard output, and only when level-4 tracing is enabled.
        if (CWLog.TRACE_LEVEL_4)
           System.out.println("loaded DataElement  in " 
                                + (System.currentTimeMillis() - lTimeBegin) + " ms");

          return element;
      }
      catch (ReposServiceException e)
      {
        if (CWLog.TRACE_LEVEL_4) {
          CWLog.trace(4,null,"getElement() " + e);
        }
        e.printStackTrace();	
      	throw e;
      }
      catch (Exception e2)
      {          
        if (CWLog.TRACE_LEVEL_4) {
          CWLog.trace(4,null,"getElement() " + e2);
        }
        e2.printStackTrace();
        // Any other failure is replaced by RSJ_RETRIEVE_FAILED with no parameters; the original
        // exception is only printed.
        throw new ReposServiceException(conn, IReposException.RSJ_RETRIEVE_FAILED,
          null);          
      }
      
    }
        
    /**
     * Returns the primary element for this object instance.
     */
    public DataElement getPrimaryElement()
    {
      return m_elPrimary;
    }

    /**
     * Returns a string name for the ReposObject
     */
    public String toString()
    {
      // For an instance built from a connection alone, this prints "Object null".
      return "Object " + m_id;
    }

    public boolean isValid() 
    {
      return m_bValid;
    }

    private RepositoryConnection m_connection = null;

    /**
     * ID used to initialize this object.
     */
    private RID m_id = null;

    /**
     * Root data element in this object
     */
    private DataElement m_elPrimary = null;

     
   /**
    * Indicates whether this object is valid
    */
    protected boolean m_bValid = true;

}
