package oracle.repos.services;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BFILE;

/******************************************************************************
 *
 *  This class is used by the Repository API for JDBC components to represent
 *  Oracle BFILEs.
 *
 *****************************************************************************/

/**
 * <p>Provides access to a BFILE for the Repository JDBC Tools. 
 */

public class RBfile implements BindVariable {
    
    /**
     * Every method delegates to this object and turns SQLException into ReposServiceException
     * naming this wrapper.
     */
    private BFILE mBfile;

    /**
     * This constructor creates a new instance of Rbfile using
     * the given connection
     *
     * @param conn java.sql.Connection object
     * @exception ReposServiceException
     */
    public RBfile(Connection conn) throws ReposServiceException {
        try {
            // conn must be an OracleConnection. Any other connection throws ClassCastException,
            // which this catch block does not handle.
            mBfile = new BFILE((OracleConnection)conn);
        }
        catch (SQLException sqlex) {
            // The exception refers to this partly built object, whose mBfile is still null.
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * This constructor creates an instance of RBfile identified by the 
     * given locator and associated with the given connection.
     *
     * @param conn Connection object
     * @param lob_descriptor descriptor of the RBfile object
     * @exception ReposServiceException
     */
    public RBfile(Connection conn, byte[] lob_descriptor)
    throws ReposServiceException {
        try {
            // The descriptor is a locator byte array, in the form returned by getLocator.
            mBfile = new BFILE((OracleConnection)conn, lob_descriptor);
        }
        catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * This constructor is used internally, it creates a new RBfile object 
     * for the given BFILE instance.
     *
     * @param aBfile
     */
    public RBfile(BFILE aBfile) {
        // Shares the given BFILE. A null argument is accepted and leaves every delegating method
        // to throw NullPointerException.
        mBfile = aBfile;
    }

    /**
     * Gets an instance of Rbfile from an output parameter.
     *
     * @param stmt  java.sql.CallableStatement
     * @param nIndex parameter index
     */
    public static RBfile getParameter(CallableStatement stmt, int nIndex)
    throws SQLException {
        // The cast means a non-Oracle statement fails here with ClassCastException, not with the
        // ReposServiceException that setParameter throws. There is no null check, so a null BFILE
        // is wrapped as is and every later call on the wrapper throws NullPointerException.
        BFILE       aBfile =
              ((OracleCallableStatement)stmt).getBFILE(nIndex);

        // Wraps the driver's object without copying. This class has no write methods, and unlike
        // RBlob.getParameter no private copy is made.
        return new RBfile(aBfile);
    }

 /**
  * Gets an instance of  Rbfile object from a result set.
  *
  * @param rs  java.sql.ResultSet
  * @param nIndex result set index
  */
    public static RBfile getParameter(ResultSet rs, int nIndex)
    throws SQLException {
        BFILE       aBfile =
              ((OracleResultSet)rs).getBFILE(nIndex);

        return new RBfile(aBfile);
    }

    /**
     * Sets an input parameter for Rbfile
     *
     * @param stmt   java.sql.PreparedStatement
     * @param nIndex parameter index
     * @exception SQLException
     * @exception ReposServiceException if non Oracle DB type
     */
    public void setParameter(PreparedStatement stmt, int nIndex)
    throws SQLException, ReposServiceException {
        // A callable statement is tested first so it binds through its own class. Any statement
        // that is not an Oracle one is rejected with RSJ_NON_ORACLE_DB_TYPE instead of failing on
        // a cast.
        if (stmt instanceof OracleCallableStatement)
            ((OracleCallableStatement)stmt).setBFILE(nIndex, mBfile);
        else if (stmt instanceof OraclePreparedStatement)
            ((OraclePreparedStatement)stmt).setBFILE(nIndex, mBfile);
        else
            throw new ReposServiceException(this, IReposException.RSJ_NON_ORACLE_DB_TYPE, null);
    }

    // following methods are wrappers for the BFILE methods

    /**
     * Gets the length of the BFILE.
     *
     * @return the length
     * @exception ReposServiceException
     */                   
    public long length() throws  ReposServiceException {
        try {
            return mBfile.length();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     *This method extracts bytes from the BFILE.
     *
     *@return  the bytes read
     *@param pos  position to start from
     *@param length number of bytes to read
     *@exception ReposServiceException
     */                   
    public byte[] getBytes(long pos, int length) throws  ReposServiceException {
        try {
            // pos is 1-based, so getBytes(1, 4) returns the first four bytes of the file.
            return mBfile.getBytes(pos, length);
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

       /**
        * Gets bytes from the BFILE and puts the results into the given buffer.
        *
        * @param pos  start position
        * @param length  number of bytes to read
        * @param buf  buffer to fill
        * @return number of bytes in the buffer
        * @exception  ReposServiceException
        *
        */                   
    public int getBytes(long pos, int length, byte[] buf) throws  ReposServiceException {
        try {
            // Returns the count actually read, which can be less than length near the end of the
            // file. buf must hold at least length bytes.
            return mBfile.getBytes(pos, length, buf);
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * Returns the input stream for this BFILE.
     *
     *@return  InputStream
     *@exception ReposServiceException
     *
     */
    public InputStream getBinaryStream() throws  ReposServiceException {
        try {
            return mBfile.getBinaryStream();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * Gets the position of the given pattern in BFILE.
     *
     * @return position
     * @param pattern position pattern searched for
     * @param start The start position from which the pattern should start looking for
     * @exception ReposServiceException
     *
     */
    public long position(byte[] pattern, long start) throws  ReposServiceException {
        try {
            // Positions are 1-based, and -1 means the pattern was not found at or after start.
            return mBfile.position(pattern, start);
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     *  Gets the position of the given pattern in BFILE.
     *
     *  @return position of pattern
     *  @param pattern pattern searched for
     *  @param start start position from which the pattern should start looking for
     *  @exception ReposServiceException
     *
     */
    public long position(RBfile pattern, long start) throws  ReposServiceException {
        try {
            // The pattern's field is read directly, so a null pattern throws NullPointerException,
            // which is not converted to ReposServiceException.
            return mBfile.position(pattern.mBfile, start);
        } catch (SQLException sqlex) {
            // A failure is reported against this object, not against the pattern.
            throw new ReposServiceException(this, sqlex);        }
    }

    /**
     * Gets the position of the given BFILE pattern in BFILE.
     *
     * @return position of BFILE pattern is found
     * @param pattern BFILE searched for
     * @param start start position
     * @exception ReposServiceException
     *
     */
    public long position(BFILE pattern, long start) throws  ReposServiceException {
        try {
            return mBfile.position(pattern, start);
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * Gets the name of the BFILE.
     *
     * @return file name
     * @exception ReposServiceException
     */                   
    public String getName() throws  ReposServiceException {
        try {
            // The name and the directory alias come from the locator, not from the file's
            // contents.
            return mBfile.getName();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * Gets the directory alias of the BFILE.
     *
     * @return directory alias
     * @exception ReposServiceException
     */                   
    public String getDirAlias() throws  ReposServiceException {
        try {
            return mBfile.getDirAlias();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }
                   
    /**
     * Opens the BFILE.
     *
     * @exception ReposServiceException
     */    
    public void openFile() throws  ReposServiceException {
        try {
            // Reads through getBytes, getBinaryStream and position need the server file open. Each
            // openFile should be paired with a closeFile.
            mBfile.openFile();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * Checks whether file is open.
     *
     * @return boolean
     * @exception ReposServiceException
     */
    public boolean isFileOpen() throws  ReposServiceException {
        try {
            return mBfile.isFileOpen();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * Checks whether file exists.
     *
     * @return boolean
     * @exception  ReposServiceException
     */
    public boolean fileExists() throws  ReposServiceException {
        try {
            // A locator can name a file that is absent on the server. This asks the server rather
            // than relying on the locator.
            return mBfile.fileExists();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    /**
     * Closes the file.
     *
     * @exception ReposServiceException
     */
    public void closeFile() throws  ReposServiceException {
        try {
            mBfile.closeFile();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    
    /**
     *  Gets the locator byte array of the BFILE.
     *
     *  @return locator
     */
    public byte[]  getLocator() {
        // getLocator and setLocator declare no SQLException, so they need no try block. setLocator
        // repoints this wrapper at another file.
        return mBfile.getLocator();
    }

    
    /**
     *  Sets the locator byte array of the BFILE.
     *
     *  @param locator byte array of BFILE
     *
     */
    public void setLocator(byte[] locator) {
        mBfile.setLocator(locator);
    }

    
    /**
     *  Gets the associated connection.
     *
     *  @return java.sql.Connection
     *  @exception ReposServiceException
     */
    public Connection getConnection() throws  ReposServiceException {
        try {
            return mBfile.getConnection();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }

    
    /**
     *  Converts this object to a JDBC-compatible object.
     *
     *  @return object JDBC-compatible object.
     *  @exception ReposServiceException
     *
     */
    public Object toJdbc() throws  ReposServiceException {
        try {
            return mBfile.toJdbc();
        } catch (SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);        }
    }

    
    /**
     *  Indicates whether this object is convertible to the
     *  JDBC object given by the parameter.
     *
     *  @param jClass Class to convert to
     *
     */
    public boolean isConvertibleTo(Class jClass) {
        return mBfile.isConvertibleTo(jClass);
    }

    /**
     *  Creates a JDBC array of internal objects and initializes it
     *  with this instance.
     *
     *  @param arraySize size of array to convert
     *
     */
    public Object makeJdbcArray(int arraySize) {
        return mBfile.makeJdbcArray(arraySize);
    }
}
