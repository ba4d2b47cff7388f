package oracle.repos.services;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.sql.BLOB;

/*****************************************************************************
 *<p>
 *  The RBlob class represents a large binary object (LOB).
 *
 * <p>-------------------------------------------------------------
 *
 ****************************************************************************/
public class RBlob implements BindVariable {

/* Member Variables */

    BLOB            mBlob;

    /* SQL statement for creating a temporary LOB (CallableStatement) */
    private static final String crCallStr =
        new String("begin dbms_lob.createtemporary(?, TRUE, dbms_lob.session ); end;");

    /* SQL statement for freeing a temporary LOB (CallableStatement) */
    private static final String dlCallStr =
        new String("begin dbms_lob.freetemporary(?); end;");

    /* SQL statement for finding out if the LOB is a temporary LOB (CallableStatement) */
    private static final String tpCallStr =
        new String("begin ? := dbms_lob.istemporary(?); end;");

    /* SQL statement for copying the contents of one LOB into another (CallableStatement) */
    private static final String cpCallStr =
        new String("begin dbms_lob.copy(?, ?, ?, ?, ? ); end;");



    /**
     *  Creates a temporary LOB using the given connection.
     *
     *  @return <code>BLOB</code> object
     *  @param conn a <code>java.sql.Connection</code> object
     *  @exception ReposServiceException
     *
     *
     */
    static BLOB createTemp(Connection conn) throws ReposServiceException {
        BLOB            tmpBlob = null;

        try {
            // With duration dbms_lob.session, the temporary LOB lives until dbms_lob.freetemporary
            // frees it or the session ends. TRUE asks for it to be cached.
            OracleCallableStatement cstmt =
                (OracleCallableStatement)conn.prepareCall(crCallStr);
            try {

            /* Register Out parameters */
            cstmt.registerOutParameter(1, Types.BLOB);

            /* Execute the statement */
            cstmt.execute();

            /* Get the LOB locator */
            tmpBlob = cstmt.getBLOB(1);

            } finally {
            cstmt.close();
            }

            // Returns whatever the out parameter held, including null.
            if (tmpBlob != null)
                return tmpBlob;
            else
                return null;
        }
        catch (SQLException eSql) {
            // The exception carries the PL/SQL text that failed.
            throw new  ReposServiceException(conn, eSql,crCallStr);
        }
    }

    /**
     *  Creates a temporary LOB using the given connection and contents.
     *
     *  @return <code>BLOB</code> instance
     *  @param conn a <code>java.sql.Connection</code> object
     *  @param srcLob <code>BLOB</code> whose contents are copied
     *  @exception ReposServiceException
     *
     *
     */
    static BLOB createTemp(Connection conn, BLOB srcLob)
    throws  ReposServiceException {
        /* Create a temporary LOB first, then copy */
        BLOB            tmpBlob = createTemp(conn);

            try {
            // The length is kept as a long, so sources above 2,147,483,647 bytes are
            // copied whole.
            long srcLength = srcLob.length();

            /*
             * Copy the source contents into the temporary BLOB
             * using dbms_lob.copy()
             */
            if (srcLength != 0) {
                OracleCallableStatement cstmt =
                    (OracleCallableStatement)conn.prepareCall(cpCallStr);
                try {

                // dbms_lob.copy takes the destination, the source, the amount in bytes, the
                // destination offset and the source offset. Both offsets are 1, so a 10-byte
                // source fills bytes 1 to 10 of the temporary LOB.
                cstmt.setBLOB(1, tmpBlob);
                cstmt.setBLOB(2, srcLob);
                cstmt.setLong(3, srcLength);
                cstmt.setInt(4, 1);
                cstmt.setInt(5, 1);
                cstmt.execute();
                } finally {
                cstmt.close();
                }
            }

            return tmpBlob;

        }
        catch (SQLException eSql) {
            new RBlob(tmpBlob).forcedDelete();
            throw new  ReposServiceException(conn, eSql, cpCallStr);
        }
    }

    /**
     *  Destroys a temporary LOB
     *
     *  @param tmpBlob <code>RBlob</code> temporary blob
     *  @exception ReposServiceException
     *
     */
    static void destroyTemp(RBlob tmpBlob) throws  ReposServiceException {
        try {
              // The LOB's own connection is used because a temporary LOB belongs to the session
              // that created it.
              Connection conn = tmpBlob.getConnection();
              OracleCallableStatement cstmt =
                  (OracleCallableStatement)conn.prepareCall(dlCallStr);
              try {

              // The field is read directly, so tmpBlob must still hold its BLOB. After
              // forcedDelete it is null.
              cstmt.setBLOB(1, tmpBlob.mBlob);
              cstmt.execute();
              } finally {
              cstmt.close();
              }
        } catch (SQLException eSql) {
            throw new ReposServiceException(tmpBlob, eSql, dlCallStr);
        }
    }


    /**
     *  This method checks if the LOB is a temporary LOB
     *
     *  @return boolean 
     *  @exception ReposServiceException
     *
     */
    boolean isTemp()
    throws  ReposServiceException {
        try {
            Connection conn = getConnection();
            OracleCallableStatement cstmt =
                (OracleCallableStatement)conn.prepareCall(tpCallStr);
            int cRes;
            try {

            cstmt.registerOutParameter(1, Types.INTEGER);
            cstmt.setBLOB(2, mBlob);
            cstmt.execute();
            // dbms_lob.istemporary returns 1 for a temporary LOB and 0 otherwise.
            cRes = cstmt.getInt(1);
            } finally {
            cstmt.close();
            }

            return (cRes == 1);
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql,tpCallStr);
        }
    }


    /* Public Methods */

    /**
     * This constructor creates a new temporary instance of RBlob by
     * using the given connection
     *
     * @param conn a <code>java.sql.Connection</code> object
     * @exception ReposServiceException
     */
    public RBlob(Connection conn)
    throws  ReposServiceException {
        // Each such instance holds a server-side temporary LOB until forcedDelete runs or the
        // session ends.
        mBlob = createTemp(conn);
    }

    /**
     * This constructor creates an instance of RBlob  identified by the
     * given locator and associated with the given connection.
     *
     * @param conn a <code>java.sql.Connection</code> object
     * @param lob_descriptor byte[] 
     * @exception ReposServiceException
     */
    public RBlob(Connection conn, byte[] lob_descriptor)
    throws  ReposServiceException {
       try {
          // Wraps an existing LOB from its locator. Nothing temporary is created, so forcedDelete
          // frees it only if that LOB is already temporary.
          mBlob = new BLOB((OracleConnection)conn, lob_descriptor);
       } catch (SQLException sqlex) {
          throw new  ReposServiceException(this, sqlex);
       }
    }

    /**
     * This constructor is used internally, it creates a new RBlob object
     * for the given BLOB instance.
     *
     * @param aRBlob a <code>Blob</code> instance
     *
     */
    public RBlob(Blob aRBlob) {
        // aRBlob must be an oracle.sql.BLOB. Any other Blob throws ClassCastException.
        mBlob = (BLOB)aRBlob;
    }

    /**
     * This constructor is used internally, it creates a new RBlob object
     * for the given BLOB instance.
     *
     * @param aRBlob <code>BLOB</code>
     */
    public RBlob(BLOB aRBlob) {
        mBlob = aRBlob;
    }

    /**
     * This method deletes a temporary RBlob that is associated with
     * this instance of RBlob. This method should only be called when
     * we need to explicitly free a temporary Blob
     *
     */
    public void forcedDelete() {
        try {
            /* Only temporary LOBs are freed */
            if ((mBlob != null) && isTemp()) {
                // Concatenating this calls toString, which reads from the server.
                if (CWLog.TRACE_LEVEL_4 )
                    CWLog.trace( 4, this, CWLogCategory.USER_MESSAGES, "Destroying temporary LOB: "+ this);

                destroyTemp(this);
                // From here on, every method that delegates to mBlob throws NullPointerException.
                mBlob = null;
            }
        }
        catch (Exception e) {
            // Failures are only traced, never thrown. mBlob stays set, so a later call can try
            // again.
            if (CWLog.TRACE_LEVEL_2)
                CWLog.trace( 2, this, CWLogCategory.USER_MESSAGES,  "Failed to destroy Temporary LOB: "+ this);
        }
    }

    /**
     * Clone by creating a temporary LOB and copying contents
     *
     */
    public Object clone() {
        RBlob           aClone = null;

        try {
            // The copy is a new temporary LOB on the same connection and is independent of the
            // source. The caller owns it and frees it with forcedDelete.
            BLOB tmpBlob = createTemp(getConnection(), mBlob);
            aClone = new RBlob(tmpBlob);
            return aClone;
        } catch (ReposServiceException eRep) {
             // Returns null instead of throwing, so callers must check the result.
             CWLog.trace( 2, this, CWLogCategory.USER_MESSAGES, "ReposServiceException during clone of LOB: "+eRep.toString());
             return null;
        }
    }

    /**
     * Does nothing; temporary LOBs are freed explicitly with
     * <code>forcedDelete()</code>.
     */
    @Override
    protected void finalize() throws Throwable
    {
    }

    /**
     * Gets an instance of RBlob from an OUT parameter.
     *
     * @param stmt  java.sql.CallableStatement  
     * @param nIndex parameter index
     */
    public static RBlob getParameter(CallableStatement stmt, int nIndex)
    throws SQLException {
        // A statement that is not an OracleCallableStatement fails with ClassCastException.
        BLOB        aBlob =
              ((OracleCallableStatement)stmt).getBLOB(nIndex);

        // SQL NULL gives null. Otherwise the value is copied into a new temporary LOB that the
        // caller owns and frees with forcedDelete. A failed copy also yields null, because clone
        // returns null.
        if (aBlob == null) return null;

        /* clone to make sure we can delete the object */
        return (RBlob)(new RBlob(aBlob)).clone();
    }

    /**
     * Gets an instance of RBlob from a result set.
     *
     * @param  rs java.sql.ResultSet object
     * @param nIndex parameter index
     */
    public static RBlob getParameter(ResultSet rs, int nIndex)
    throws SQLException {
        BLOB        aBlob =
              ((OracleResultSet)rs).getBLOB(nIndex);


        if (aBlob == null) return null;

        /* clone to make sure we can delete the object */
        return (RBlob)(new RBlob(aBlob)).clone();
    }

    /**
     * Gets an instance of BLOB from an OUT parameter.
     *
     * @param stmt java.sql.CallableStatement object
     * @param nIndex parameter index
     * @return <code>RBlob</code> wrapping the BLOB
     */
    public static RBlob getBLOB(CallableStatement stmt, int nIndex)
    throws SQLException {
        BLOB        aBlob =
              ((OracleCallableStatement)stmt).getBLOB(nIndex);

        if (aBlob == null) return null;
        // There is no copy here. The wrapper shares the driver's locator, so forcedDelete frees it
        // only if the source is itself temporary.
        return new RBlob(aBlob);
    }

    /**
     * Gets an instance of BLOB from a <code>ResultSet</code>.
     *
     * @param rs <code>ResultSet</code> object
     * @param nIndex column number
     * @throws SQLException 
     */
    public static RBlob getBLOB(ResultSet rs, int nIndex)
    throws SQLException {
        BLOB        aBlob =
              ((OracleResultSet)rs).getBLOB(nIndex);


        if (aBlob == null) return null;
        return new RBlob(aBlob);
    }

    /**
     * <p>Sets an input parameter for <code>RBlob</code>.
     *
     * @param stmt java.sql.PreparedStatement object
     * @param nIndex parameter index
     * @exception SQLException
     * @exception ReposServiceException non Oracle DB type
     */
    public void setParameter(PreparedStatement stmt, int nIndex)
    throws SQLException, ReposServiceException {
        // A callable statement is tested first so it binds through its own class. Any statement
        // that is not an Oracle one is rejected with RSJ_NON_ORACLE_DB_TYPE.
        if (stmt instanceof OracleCallableStatement)
            ((OracleCallableStatement)stmt).setBLOB(nIndex, mBlob);
        else if (stmt instanceof OraclePreparedStatement)
            ((OraclePreparedStatement)stmt).setBLOB(nIndex, mBlob);
        else
            throw new ReposServiceException(this, IReposException.RSJ_NON_ORACLE_DB_TYPE, null);
    }

    
    /**
     *  Gets the length of the <code>BLOB</code>.
     *
     *  @exception ReposServiceException
     *
     */
    public long length() throws  ReposServiceException {
        try {
            return mBlob.length();
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }

    /**
     *  This function gets length bytes of the <code>BLOB</code>
     *  starting at position pos.
     *
     *  @param pos
     *  @param length
     *  @exception ReposServiceException
     *
     */
    public byte[] getBytes(long pos, int length)
    throws  ReposServiceException {
        try {
            // pos is 1-based, so getBytes(1, 8) returns the first eight bytes.
            return mBlob.getBytes(pos, length);
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }

    /**
     * This method returns an <code>InputStream</code> that contains
     * the BLOB data.
     *
     * @return <code>InputStream</code> 
     * @exception ReposServiceException
     *
     */
    public InputStream getBinaryStream()
    throws  ReposServiceException {
        try {
            return mBlob.getBinaryStream();
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }


    /**
     * This function returns the position of the given pattern.
     *
     * @param pattern pattern searching for
     * @param start start position
     * @exception ReposServiceException
     *
     */
    public long position(byte[] pattern, long start)
    throws  ReposServiceException {
        try {
            // Positions are 1-based, and -1 means the pattern was not found at or after start.
            return mBlob.position(pattern, start);
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }

    /**
     * This function returns the position where a pattern is found
     * starting at a certain point in the <code>BLOB</code>.
     *
     * @param pattern <code>RBlob</code> pattern to search for 
     * @param start start position
     * @exception ReposServiceException
     *
     */
    public long position(RBlob pattern, long start)
    throws  ReposServiceException {
        try {
            return mBlob.position(pattern.mBlob, start);
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }

    /**
     *  The position method returns the position where a pattern is found
     *  starting at a certain point in the BLOB.
     *
     *  @param pattern <code>Blob</code> pattern to search for
     *  @param start start position
     *  @exception ReposServiceException
     *
     */
    public long position(Blob pattern, long start)
    throws  ReposServiceException {

        try {
            // The pattern must be an oracle.sql.BLOB. Any other Blob throws ClassCastException,
            // which is not converted.
            return mBlob.position((BLOB)pattern, start);
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }


    /**
     * <p>This function gets up to len bytes in the <code>BLOB</code>
     * starting at position pos and placing them in array buf.
     *
     * @param pos start position of BLOB
     * @param length number of bytes
     * @param buf buffer
     * @exception ReposServiceException
     *
     */
    public int getBytes(long pos, int length, byte[] buf)
    throws  ReposServiceException {
        try {
            // Returns the count actually read, which can be less than length near the end. buf
            // must hold at least length bytes.
            return mBlob.getBytes(pos, length, buf);
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }


    /**
     *  This method writes the given bytes into the <code>BLOB</code>
     *  starting at position <code>pos</code>.
     *
     *  @param bytes bytes byte[] bytes to be written into the <code>BLOB</code>
     *  @exception ReposServiceException
     *
     */
    public int putBytes(long pos, byte[] bytes)
    throws  ReposServiceException {
        try {
            // pos is 1-based. The return value is the number of bytes written.
            return mBlob.putBytes(pos, bytes);
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }

    /**
     *  This method  returns a writable stream for this <code>BLOB</code>.
     *
     *  @return <code>OutputStream</code>
     *  @exception ReposServiceException
     *
     */
    public OutputStream getBinaryOutputStream()
    throws  ReposServiceException {
        try {
            // Bytes written to the stream go straight into this LOB.
            return mBlob.getBinaryOutputStream();
        } catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }

    /**
     * This method returns the LOB locator for the LOB data value
     *
     *  @return byte[] array for locator of the LOB
     *
     */
    public byte[] getLocator() {
        return mBlob.getLocator();
    }

    /**
     * This method sets the LOB locator array for the LOB data value
     *
     * @param locator byte[] locator byte array
     *
     */
    public void setLocator(byte[] locator) {
        mBlob.setLocator(locator);
    }


    /**
     *  This method returns the chunking size of the <code>BLOB</code>.
     *
     *  @exception ReposServiceException
     *
     */
    public int getChunkSize()
    throws  ReposServiceException {
        try {
            return mBlob.getChunkSize();
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }


    /**
     * Gets the associated Connection object.
     *
     * @return <code>Connection</code> object
     * @exception ReposServiceException
     *
     */
    public Connection getConnection()
    throws  ReposServiceException {
        try {
            return mBlob.getConnection();
        }
        catch (SQLException eSql) {
            throw new  ReposServiceException(this, eSql);
        }
    }

    /**
     * This method converts this internal representation
     * to a JDBC representation.
     *
     *  @return Object BLOB
     *  @exception ReposServiceException
     *
     */
    public Object toJdbc() throws  ReposServiceException {
        try {
            return mBlob.toJdbc();
        } catch (SQLException sqlex) {
            throw new  ReposServiceException(this, sqlex);
        }
    }

    /**
     *  This method indicates whether this object is
     *  is convertible to the JDBC type indicated
     *  by the input parameter.
     *
     *  @param jClass <code>Class</code>
     *
     */
    public boolean isConvertibleTo(Class jClass) {
        return mBlob.isConvertibleTo(jClass);
    }

    /**
     *  This method creates a JDBC array of internal objects
     *  and initializes it with this instance.
     *
     *  @param arraySize size of array
     *
     */
    public Object makeJdbcArray(int arraySize) {
        return mBlob.makeJdbcArray(arraySize);
    }

    /**
     * Return a String representation of RBlob 
     *
     */

    public String toString() {
        // Reads the first eight bytes and the length from the server, so each call costs round
        // trips, including calls made by trace messages.
        byte [] lData= new byte [8];
        try {
            getBytes(1, 8, lData);
            return "RBlob with BLOB at "+mBlob + ", length: "
                   +length()+" data:"+Arrays.toString(lData);
        }
        catch (ReposServiceException rse) {
            // Any read failure falls back to the Object representation instead of throwing.
            return super.toString();
        }
    }
}
