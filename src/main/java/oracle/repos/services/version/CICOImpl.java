/*
 * Runs version-control calls against the JDBC connection handed to the constructor, each as an
 * anonymous PL/SQL block that is printed to standard output before it is prepared. The irid and
 * ivid values are spliced into the block text, while notes and function results travel through
 * bound parameters. Each statement it prepares is closed in a finally block, and any SQLException
 * reaches the caller wrapped in a VersionException.
 */
package oracle.repos.services.version;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class CICOImpl {

	private Connection m_connection;
	

	CICOImpl(Connection connection) 
	{
		m_connection = connection;
	}
	/**
	 * Calls jr_version.check_in with notes as the only bound parameter. The function's result
	 * lands in the block-local o_ivid and is never read back, so the caller learns only success or
	 * a VersionException.
	 */
	public void checkIn(int irid, int ivid, String notes) throws VersionException
	{
		try
		{
			String sSQL = "declare ";
			sSQL = sSQL + "o_ivid number;";
			sSQL = sSQL +"BEGIN o_ivid:= jr_version.check_in(" + irid + "," + ivid + ",?);";
		    sSQL = sSQL + "END;";
		    System.out.println("Executing "+ sSQL);
		    CallableStatement stmt =m_connection.prepareCall(sSQL);
		    try
		    {
		    // notes are bound rather than concatenated into the statement
		    stmt.setString(1, notes);
		    stmt.execute();
		    }
		    finally
		    {
		    stmt.close();
		    }
			
		}
		catch(SQLException e)
		{
			throw new VersionException(e);
		}
	}
	
	
	public int checkOut(int irid, int ivid, boolean lock) 
	                     throws VersionException
	{
		int newIrid = 0;
		try
		{
			String sSQL = "BEGIN ";
			sSQL = sSQL + "? := jr_version.check_out(" + irid + "," +  ivid + ");";
		    sSQL = sSQL + "END;";
		    System.out.println("Executing "+ sSQL);
		    CallableStatement stmt =m_connection.prepareCall(sSQL);
		    try
		    {
		    // The result comes back through out parameter 1 and must be read after execute but
		    // before the finally block closes the statement.
		    stmt.registerOutParameter(1,java.sql.Types.INTEGER);
		    stmt.execute();
		    newIrid = stmt.getInt(1);
		    }
		    finally
		    {
		    stmt.close();
		    }
		    return newIrid;
		}
		catch(SQLException e)
		{
			throw new VersionException(e);
		}
	}
	
	
	public void revokeCheckout(int irid, int ivid) 
	                     throws VersionException
	{
		System.out.println("revokeCheckout Not Implemented");
	}
	
	public int merge(int irid, int ivid1, int ivid2, String notes1, String notes2) 
			                     throws VersionException
    {
		System.out.println("MERGE Not Implemented");
		return 0;
    }
	
	/**
	 * Parameter 1 receives the INTEGER result of jr_version.branch and parameter 2 carries the
	 * notes. Placeholders are numbered by their order in the block text, so reordering the call's
	 * arguments means renumbering the binds.
	 */
	public int branch(int irid, int ivid,  String notes) 
			                     throws VersionException
	{
		int newIrid = 0;
		    try
		    {
		      String sSQL = "BEGIN ";
		      sSQL = sSQL + "? := jr_version.branch(" + irid + "," + ivid + ",?);";
		      sSQL = sSQL + "END;";
		      System.out.println("Executing "+ sSQL);
		      CallableStatement stmt =m_connection.prepareCall(sSQL);
		      try
		      {
		      stmt.registerOutParameter(1,java.sql.Types.INTEGER);
		      // notes are bound rather than concatenated into the statement
		      stmt.setString(2, notes);
		      stmt.execute();
		      newIrid = stmt.getInt(1);
		      }
		      finally
		      {
		      stmt.close();
		      }
		      return newIrid;
		    }
		    catch(SQLException e)
		    {
		      throw new VersionException(e);
		    }

	}
	
	/**
	 * Reads the result of repos_version_manager.is_checked_in as VARCHAR and returns true when
	 * that text contains an uppercase Y anywhere. For example, "Y" or "YES" give true, while "N"
	 * or "y" give false.
	 */
	public boolean isCheckedIn(int irid, int ivid) throws VersionException
	{
		boolean isIn = false;
		System.out.println("isCheckedIn");
		try
	    {
		    String sSQL = "BEGIN ";
		    sSQL = sSQL + "? :=repos_version_manager.is_checked_in(" + irid + "," + ivid + ");";
		    sSQL = sSQL + "END;";
		    System.out.println("Executing "+ sSQL);
		    CallableStatement stmt =m_connection.prepareCall(sSQL);
		    String rv;
		    try
		    {
		    stmt.registerOutParameter(1,java.sql.Types.VARCHAR);
		    stmt.execute();
		    rv = stmt.getString(1);
		    }
		    finally
		    {
		    stmt.close();
		    }
	        if(rv.indexOf("Y") != -1)
	            isIn = true;

	    } 
	    catch(SQLException e)
	    {
	        throw new VersionException(e);	        
	    } 
		return isIn;

	}

}
