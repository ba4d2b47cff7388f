/*
 * Reads version association rows from the database and turns each one into a VersionEdge. getEdges
 * and getRootEdges each build a select with the same nine columns in the same order and pass it to
 * versionEdges. versionEdges runs the select on the held connection and maps each row through
 * getNextVersionEdge, whose column indexes must match that select order. A SQL failure while
 * running the query returns null instead of a partial vector, while a row that fails to map is
 * simply skipped.
 */
package oracle.repos.services.version;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.connection.NlsUtil;
import oracle.repos.tools.cws.log.CWLog;

/**
 * Provides helper methods to query version edges (SDD_VERSION_ASSOCIATIONS table)
 * information from the database.
 */
public class VersionEdgesHelper
{
  //---------------------------------------------------------------------------
  // [SYSTEM MEMBERS]
  //---------------------------------------------------------------------------

  /** Database connection */
  Connection c;


  //---------------------------------------------------------------------------
  // CONSTRUCTOR
  //---------------------------------------------------------------------------

  /**
   * Instantiates the helper with the given database connection.
   */
  public VersionEdgesHelper( Connection c )
  {
    // The connection is only held here; each query creates and closes its own statement on it.
    this.c = c;
  }

  //---------------------------------------------------------------------------
  // [ GETTER/SETTER METHODS ]
  //---------------------------------------------------------------------------

  /**
  * Returns a vector of VersionEdges associated with a given irid,
  * null if the query fails.
  * @param irid - irid of element to find associations for
  * @return Vector - vector of VersionEdge.
  * @see VersionEdge
  */
  public Vector getEdges( GID irid ) {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("select a.IRID, a.FROM_IVID, a.TO_IVID, a.EDGE_KIND, a.CREATED_BY, ");
    // Column 6: when the target version's state is 'I', the date is DATE_CHANGED, falling back to
    // DATE_CREATED if that is null; any other state uses DATE_CREATED.
    strBuf.append("decode(o.state, 'I', nvl(a.DATE_CHANGED,a.DATE_CREATED), a.DATE_CREATED), ");
    strBuf.append("a.NOTES, a.BRANCH_ID, a.EDGE_SEQUENCE ");
    strBuf.append("from sdd_version_associations a, i$sdd_object_versions o ");
    strBuf.append("where a.TO_IVID = o.IVID and a.irid=").append(irid.toString()).append(" ");
    // Sorting by branch and then by sequence keeps each branch's edges together and in order.
    strBuf.append("order by a.branch_id, a.edge_sequence ");

    String sSelect = strBuf.toString();
    return versionEdges( sSelect );
  }

  /**
  * Returns a vector of VersionEdges associated with all root versions,
  * null if the query fails.
  * @return Vector - vector of VersionEdge.
  * @see VersionEdge
  */
  public Vector getRootEdges() {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("select a.IRID, a.FROM_IVID, a.TO_IVID, a.EDGE_KIND, a.CREATED_BY, ");
    strBuf.append("decode(o.state, 'I', nvl(a.DATE_CHANGED,a.DATE_CREATED), a.DATE_CREATED), ");
    strBuf.append("a.NOTES, a.BRANCH_ID, a.EDGE_SEQUENCE ");
    strBuf.append("from sdd_version_associations a, i$sdd_object_versions o ");
    // Root edges are those of kind 'R', and the join uses FROM_IVID, so the date rule above tests
    // the state of the source version. With no order by clause, the row order is whatever the
    // database returns.
    strBuf.append("where a.FROM_IVID = o.IVID and a.EDGE_KIND = 'R' ");

    String sSelect = strBuf.toString();
    return versionEdges( sSelect );
  }

  //---------------------------------------------------------------------------
  // [PRIVATE METHODS]
  //---------------------------------------------------------------------------
  private Vector<VersionEdge> versionEdges( String sSelect ) {

    Vector<VersionEdge> edgesVector = new Vector<VersionEdge>();

    Statement stmt = null;
    try {
      String sSQL = sSelect;
      stmt = c.createStatement();
      ResultSet resSet = stmt.executeQuery(sSQL);

      // Rows that map to null are dropped, so the vector can hold fewer edges than the result set
      // has rows.
      while (resSet.next()) {
        VersionEdge nextEdge = getNextVersionEdge(resSet);
        if (nextEdge != null) {
          edgesVector.addElement(nextEdge);
        }
      }

      if (resSet != null) {
        resSet.close();
      }

      if (stmt != null) {
        stmt.close();
      }
    }
    catch (SQLException e) {
      // Any SQLException from creating, running or reading the query discards the edges gathered
      // so far. Callers therefore get null on failure but an empty vector when no rows match.
      edgesVector = null;
    }
    finally {
      // Closing the statement also closes its result set.
      if (stmt != null) {
        try {
          // This runs even after the earlier close; closing an already closed JDBC statement has
          // no effect.
          stmt.close();
        }
        catch (SQLException e) {
          if (CWLog.TRACE_LEVEL_5) {
            CWLog.trace(5, this, "Handle error:" + e);
          }
        }
      }
    }
    return edgesVector;
  }

  private VersionEdge getNextVersionEdge(ResultSet resSet) {
    VersionEdge ve = new VersionEdge();

    try {
      // Indexes follow the select order: 1 irid, 2 from, 3 to, 4 kind, 6 date, 8 branch, 9
      // sequence. Columns 5 and 7 are read below.
      ve.setIrid(GID.fromResultSet(resSet, 1));
      ve.setFrom(GID.fromResultSet(resSet, 2));
      ve.setTo(GID.fromResultSet(resSet, 3));
      ve.setKind(nullToEmpty(resSet.getString(4)));
      ve.setDate(resSet.getDate(6));
      ve.setBranchId(GID.fromResultSet(resSet, 8));
      ve.setBranchSeq(GID.fromResultSet(resSet, 9));
      try {
        // Notes and user each have their own try, so a text conversion failure replaces only that
        // field with a placeholder and keeps the edge.
        String strNotes = NlsUtil.getString(resSet, 7);
        ve.setNotes(nullToEmpty(strNotes));
      }
      catch (SQLException ex) {
        if (CWLog.TRACE_LEVEL_5) {
          CWLog.trace(5, this, "Handle error:" + ex);
        }
        ve.setNotes("[Unconverted text]");
      }
      try {
        String strUser = NlsUtil.getString(resSet, 5);
        ve.setUser(nullToEmpty(strUser));
      }
      catch (SQLException ex) {
        if (CWLog.TRACE_LEVEL_5) {
          CWLog.trace(5,this,"Handle error:" + ex);
        }
        ve.setUser("[Unconverted text]");
      }
    }
    catch (Exception e) {
      if (CWLog.TRACE_LEVEL_5) {
        CWLog.trace(5, this, "Exception getting version Edge " + e);
      }
      // Any other failure, such as in GID.fromResultSet, discards the whole edge, and versionEdges
      // then skips it.
      ve = null;
    }

    return ve;
  }

  private String nullToEmpty(String s) {
    // Null kind, notes and user columns become an empty string, so these fields are never null on
    // a returned edge.
    if (s == null) { s = ""; }
    return(s);
  }
}
