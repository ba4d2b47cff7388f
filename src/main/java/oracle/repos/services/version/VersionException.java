package oracle.repos.services.version;

import java.sql.SQLException;

/**
 * Hides the nature of the exception, but allows access to the SQL error.
 *
 */
public class VersionException extends SQLException {
	
	SQLException m_nextException;
	
	VersionException( SQLException e )
	{
        super();
        // The wrapping exception carries no message of its own. The SQL error is reached through
        // the methods below.
        m_nextException = e;
    }
	
    public SQLException getNextException()
    {
        return( m_nextException );
    }
    
    public int getDBErrorCode() {
    	// Returns -1 when no SQL exception was wrapped.
    	return m_nextException == null ? -1 : m_nextException.getErrorCode();
    }
}
