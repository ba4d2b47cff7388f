package oracle.repos.services.data;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.log.CWLog;

/**
 * 
 * A concrete object that holds simple information about any R2 object
 * 
 */
public class CSimpleReposObject implements
    IReposObject
{

  /**
   * Constructor takes an IRID or IVID and creates a simple ReposObject
   */
  public CSimpleReposObject(RepositoryConnection conn, Number nID, boolean bByIRID)
  {
    // bByIRID selects whether nID is matched against the irid or the ivid column.
    m_connection = conn;
    m_id = nID;

    load(bByIRID ? strSELECTNAMETYPEIRID
                 : strSELECTNAMETYPEIVID);
  }

  /**
   * Constructor takes an IRID and IVID and loads the object by its IVID
   */
  public CSimpleReposObject(RepositoryConnection conn, Number nID, Number nVer)
  {
    // nID is not used; the object is looked up by its version id nVer only.
    m_connection = conn;
    m_id = nVer;

    load(strSELECTNAMETYPEIVID);
  }

  // Perform an object retrieval.

  private void load(String strSTMT)
  {
    if (CWLog.TRACE_LEVEL_4) {
      CWLog.trace(4, this, "load() " + strSTMT);
      CWLog.trace(4, this, "load() m_id=" + m_id);
    }

    PreparedStatement stmt = null;
    ResultSet rset = null;
    try
    {
      // Create PreparedStatement.
      stmt = m_connection.getConnection().prepareStatement(
        strSTMT);

      // Assign query parameters.
      stmt.setBigDecimal(1, new BigDecimal(m_id.toString()));

      // Execute the statement.
      rset = stmt.executeQuery();

      int iCol = 1;

      // Only the first row is read. Column order must match the SELECT list: object name, type
      // name, NLS type name, version label.
      if (rset.next())
      {
        // retrieve row data
        m_strName = NlsUtil.getString(rset, iCol++);
        m_strType = NlsUtil.getString(rset, iCol++);
        m_strTypeNls = NlsUtil.getString(rset, iCol++);
        m_strVerLabel = NlsUtil.getString(rset, iCol++);
        m_bValid = true;
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, this, "load() m_bValid =" + m_bValid);

      }
      else
      // object not found.
      {
        // Not found leaves m_bValid false and all strings as "", so callers must check isValid().
        if (CWLog.TRACE_LEVEL_2)
          CWLog.trace(2, this, "object not found " + m_id);

      }

      // Clean up.
      rset.close();
      stmt.close();

      if (CWLog.TRACE_LEVEL_2)
        CWLog.trace(2, this, "loaded simple object " + m_strType + " "
          + m_strName + " " + " " + m_strVerLabel);

    }

    catch (Exception e)
    {
      if (CWLog.TRACE_LEVEL_2)
        CWLog.trace(2, this, "could not load simple object " + e);

      // On any exception m_id is cleared and m_bValid keeps its current value.
      m_id = null;
    }
    finally
    {
      try
      {
        if (rset != null)
          rset.close();
      }
      catch (Exception e)
      {
      }
      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Required due to IReposObject but not used in this case.
   */
  public IReposElement getPrimaryElement()
  {
    // returns null
    return null;
  }

  /**
   * Retrieves a simple object for the passed in RID.
   */
  public IReposObject retrieve(RID id) throws
  ReposServiceException
  {
    // Always returns a new object, never null; an unknown RID yields one whose isValid() is false.
    CSimpleReposObject ob = new CSimpleReposObject(
      m_connection, id.getIRID(), id.getIVID());

    return ob;

  }

  /**
   * Always returns null
   */
  public java.lang.Object getVersion()
  {
    return null;
  }

  /**
   * Returns a string representing the version label for this object
   */
  public String getVersionLabel()
  {
    return m_strVerLabel;
  }

  /**
   * Returns a string representing the name for this object
   */
  public String getName()
  {
    return m_strName;
  }

  /**
   * Returns a string representing the logical data type name for this object
   */
  public String getType()
  {
    return m_strType;
  }

  /**
   * Returns a string representing the NLS logical data type name for this object
   */
  public String getTypeNls()
  {
    return m_strTypeNls;
  }

  /**
   * Returns a string name for the ReposObject
   */
  public String toString()
  {
    // For example, name "EMP" with label "1.0" gives "EMP {1.0}".
    return m_strName + " {" + m_strVerLabel + '}';
  }

  public boolean isValid()
  {
    return m_bValid;
  }

  /**
   * ID used to initialize this object
   */
  private Number m_id = null;

  private Number m_ivid = null;

  /**
   * Name for for object
   */
  private String m_strName = "";

  /**
   * Logical type name
   */
  private String m_strType = "";

  /**
   * NLS name of logical type name
   */
  private String m_strTypeNls = "";

  /**
   * Version label for this object
   */
  private String m_strVerLabel = "";

  /**
   * Repository connection 
   */
  private RepositoryConnection m_connection = null;

  /**
   * Indicates whether this object is valid
   */
  private boolean m_bValid = false;

  /**
   * A row is returned only when the logical type also has a row in rm_element_type_extensions.
   */
  final static String strSELECTNAMETYPEIVID =
  "SELECT DISTINCT  x.name  ,y.name, z.nls_name, x.vlabel "
    + " from i$sdd_object_versions x, rm_element_types y"
    + "  , rm_element_type_extensions z" + " where x.ivid=?   "
    + " and y.id = x.logical_type_id " + "   and z.for_type = y.id";

  final static String strSELECTNAMETYPEIRID =
  "SELECT DISTINCT  x.name  ,y.name, z.nls_name, x.vlabel "
    + " from i$sdd_object_versions x, rm_element_types y"
    + "  , rm_element_type_extensions z" + " where x.irid=?   "
    + " and y.id = x.logical_type_id " + "   and z.for_type = y.id";
}
