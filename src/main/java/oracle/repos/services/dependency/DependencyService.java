/*
 * Records and removes dependencies between data elements by wrapping a call to the database
 * package jr_dependency in an anonymous PL/SQL block. cwAssert and retract only build the block
 * text and pass it to execute, which runs it on the constructor's connection, closes the statement
 * and commits. An SQLException becomes a ReposServiceException, which the public methods print and
 * rethrow inside a RuntimeException, so callers meet no checked exception.
 */
package oracle.repos.services.dependency;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.repos.errors.ReposServiceException;

public class DependencyService
{

  /**
   * The caller supplies this connection, and this class never closes it; it commits on it after
   * each successful call.
   */
  private Connection m_connection;

  public DependencyService(Connection repdbConnection)
  {
      m_connection = repdbConnection;
  }

/**
Asserts a dependency from one data element to another
**/
  public void cwAssert(String depString, int from_id,int to_id)
  {
        try
        {
            // quotes are doubled so the kind stays inside the SQL literal
            String sSQL = "begin\n" +"  jr_dependency.assert('"+escapeLiteral(depString)+"', "+from_id+", "+
                    to_id+");\n"+"end;";

            execute(sSQL);
       }
       catch(Exception e)
       {
            System.out.println(e.getMessage());
            throw new RuntimeException(e);
       }

  }
  public void retract(String depString, int source_id, int destination_id)
  {
      try
      {
          String sSQL = "begin\n"
              + "  jr_dependency.retract('"
              + escapeLiteral(depString)
              + "', "
              + source_id
              + ", "
              + destination_id
              + ");\n" + "end;";
          execute(sSQL);
      }
      catch(Exception e)
      {
          System.out.println(e.getMessage());
          throw new RuntimeException(e);
      }
  }

    private static String escapeLiteral(String value)
    {
        // Doubling keeps the text one SQL literal, so o'k becomes o''k; a null value stays null,
        // and concatenation then writes the word null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    private void execute(String sSQL) throws ReposServiceException
    {
        try
        {
            CallableStatement cstmt = m_connection.prepareCall(sSQL);

            try
            {
                cstmt.execute();
            }
            finally
            {
                cstmt.close();
            }

            // The commit runs only after the call succeeded and the statement was closed, so an
            // SQLException leaves nothing committed here.
            m_connection.commit();
        }
        catch(SQLException se)
        {
            String strMessages[] = new String[1];

            strMessages[0] = "\n" + sSQL + "\n";

            throw new ReposServiceException("20001", strMessages,
                                            2001);
        }
    }

}
