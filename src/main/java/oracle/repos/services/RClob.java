package oracle.repos.services;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;
import oracle.sql.CLOB;

/**
 * Wraps an Oracle CLOB locator so it can be bound in statements; every SQL failure surfaces as
 * ReposServiceException carrying this object.
 */
public class RClob implements BindVariable {
  CLOB mClob;                 // The back end CLOB.
  /**
   * Session duration keeps the temporary LOB alive until it is freed explicitly or the database
   * session ends; TRUE asks the server to cache it.
   */
  private static final String crCallStr = new String("begin dbms_lob.createtemporary(?, TRUE, dbms_lob.session ); end;");
  private static final String dlCallStr = new String("begin dbms_lob.freetemporary(?); end;");
  private static final String tpCallStr = new String("begin ? := dbms_lob.istemporary(?); end;");
  /**
   * Binds are destination, source, amount, destination offset and source offset; dbms_lob offsets
   * start at 1.
   */
  private static final String cpCallStr = new String("begin dbms_lob.copy(?, ?, ?, ?, ? ); end;");

  private static void closeQuietly( CallableStatement cstmt ){
    if( cstmt == null )
      return;
    try{
      cstmt.close();
    }
    catch( SQLException eClose ){
    }
  }

  /**
   * Returns the locator of a new, empty temporary CLOB owned by the session of conn.
   */
  static CLOB createTemp( Connection conn ) throws ReposServiceException{
    CLOB tmpClob = null;
    OracleCallableStatement cstmt = null;
    try{
      cstmt = (OracleCallableStatement)conn.prepareCall(crCallStr);
      cstmt.registerOutParameter( 1, Types.CLOB );
      cstmt.execute();
      tmpClob = cstmt.getCLOB( 1 );
      cstmt.close();
    }
    catch( SQLException eSql ){
      closeQuietly( cstmt );
      throw new ReposServiceException( conn, eSql, crCallStr );
    }
    return tmpClob;
  }

  /**
   * Returns a new temporary CLOB on conn holding a full copy of srcLob.
   */
  static CLOB createTemp( Connection conn, CLOB srcLob ) throws ReposServiceException{
    CLOB tmpClob = createTemp( conn );
    OracleCallableStatement cstmt = null;
    try{
      /* if empty create an empty tmp lob */
      long srcLength = srcLob.length();
      // An empty source skips the copy call; the fresh temporary is already empty.
      if( srcLength == 0)
        return tmpClob;
      cstmt = (OracleCallableStatement)conn.prepareCall(cpCallStr);
      // The length is kept as a long, so a source of any length is copied whole,
      // and checking of these bind vars will turn up the correct type.
      cstmt.setCLOB(1, tmpClob);
      cstmt.setCLOB(2, srcLob);
      // Copy the whole source, reading from position 1 into position 1, e.g. a 500 character
      // source fills positions 1 to 500.
      cstmt.setLong(3, srcLength);
      cstmt.setInt(4, 1);
      cstmt.setInt(5, 1);
      cstmt.execute();
      cstmt.close();
    }
    catch( SQLException eSql ){
      closeQuietly( cstmt );
      new RClob( tmpClob ).forcedDelete();
      throw new ReposServiceException( conn, eSql, cpCallStr );
    }
    return tmpClob;
  }

  /**
   * Frees the temporary on the clob's own connection, so the call runs in the session that owns
   * it.
   */
  static void destroyTemp( RClob tmpClob ) throws ReposServiceException{
    OracleCallableStatement cstmt = null;
    try{
      Connection conn = tmpClob.getConnection();
      cstmt = (OracleCallableStatement)conn.prepareCall( dlCallStr );
      cstmt.setCLOB( 1, tmpClob.mClob );
      cstmt.execute();
      cstmt.close();
    }
    catch( SQLException eSql ){
      closeQuietly( cstmt );
      throw new ReposServiceException( tmpClob, eSql, dlCallStr );
    }
  }

  /**
   * Costs one server round trip; dbms_lob.istemporary returns 1 for a temporary LOB and 0
   * otherwise.
   */
  boolean isTemp() throws ReposServiceException{
    OracleCallableStatement cstmt = null;
    try{
      Connection conn = getConnection();
      cstmt = (OracleCallableStatement)conn.prepareCall( tpCallStr );
      cstmt.registerOutParameter( 1, Types.INTEGER );
      cstmt.setCLOB( 2, mClob );
      cstmt.execute();
      int cRes = cstmt.getInt( 1 );
      cstmt.close();
      return ( cRes == 1 );
    }
    catch( SQLException eSql ){
      closeQuietly( cstmt );
      throw new ReposServiceException( this, eSql, tpCallStr );
    }
  }

  /**
  * Construct a RClob from a jdbc CLOB object
  *
  * PROBABLY A BAD IDEA !
  *
  * @param aClob -> a CLOB object
  **/
  public RClob( java.sql.Clob aClob )
  {
    // The cast throws ClassCastException unless aClob is an oracle.sql.CLOB.
    mClob = (CLOB)aClob; // take its identity.
  }

  /**
  * Construct a RClob from an oracle CLOB object
  *
  * PROBABLY A BAD IDEA !
  *
  * @param aClob -> a CLOB object
  **/
  public RClob( CLOB aClob )
  {
    mClob = aClob; // take its identity.
  }

  /**
  * Create a temporary rclob for the connection specified
  *
  * @param conn the connection.
  @exception ReposServiceException
  **/
  public RClob(Connection conn) throws ReposServiceException {
    // The temporary lasts until forcedDelete is called or the session ends.
    mClob = createTemp(conn);
  }

  /**
  * CLOB/BLOB constructor used to construct and attach to
  * a CLOB/BLOB from its locator (cf. setLocator method).
  * @param conn oracle connection
  * @param lob_descriptor CLOB/BLOB locator
  * @exception SQLException
  **/
  RClob(Connection conn, byte[] lob_descriptor ) throws SQLException{
    // Rebuilds the CLOB from locator bytes such as those from getLocator, bound to conn.
    mClob = new CLOB((OracleConnection)conn, lob_descriptor );
  }

  /**
  * Actually destroy the clob. If it is a temp clob then free its temporary resources (ORACLE ONLY)
  * The RClob remains with a null mclob. (not in a valid state for use)
  **/
  public void forcedDelete()
  {
    // Only temporary LOBs are freed; a permanent CLOB is left as it is and mClob stays set.
    try {
      if (mClob != null && isTemp()) { // this may be slow (or expensive in space). looking for a better way to tag them.
        if (CWLog.TRACE_LEVEL_4)
          CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Destroying temporary LOB: " + this);
        destroyTemp(this);
        mClob = null;// leave the rclob in an invalid state. (no "revive" method)
      }
    } catch (Exception e) {
      // Any failure, including the isTemp query, is swallowed and only traced; mClob is then still
      // set.
      if (CWLog.TRACE_LEVEL_2)
        CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "Failed to destroy Temporary LOB: " + this);
    }
  }

  /**
   * The clone is a new temporary on the same connection, independent of this locator; the caller
   * owns it and should free it with forcedDelete.
   */
  public Object clone() {
     // pass the clone onto Oracle where it can take care of it.
     RClob aClone = null;
     try {
        CLOB tmpClob = createTemp(getConnection(), mClob); // if null this blows.
        aClone = new RClob(tmpClob); // the contract of this method says no ReposServiceException. so trap.
     }
     catch(ReposServiceException eRep) {
       CWLog.trace(2, this, CWLogCategory.USER_MESSAGES, "ReposServiceException during clone of LOB: " + eRep.toString());
     }
     return(aClone); // means null
  }

  /**
   * Does nothing, so garbage collection never frees the server-side temporary.
   */
  protected void finalize()  throws Throwable {
  }

  /**
  * Retrieves a reference to an RClob from a CallableStatement as specified by nIndex.
  * Returns null if the CLOB is NULL
  *
  * @param stmt A CallableStatement containing an Oracle CLOB in bind nIndex
  * @param nIndex a bind number
  * @returns An RClob - or null on failure
  @exception SQLException
  **/
  public static RClob getParameter( CallableStatement stmt, int nIndex)  throws SQLException
  {
    CLOB aClob = ((OracleCallableStatement)stmt).getCLOB(nIndex);

    if (aClob == null)
      return(null);

    // clone returns null when the copy fails, so null here also covers that failure, not only SQL
    // NULL. Each call creates a temporary the caller owns.
    return((RClob)(new RClob(aClob)).clone());	// Make a copy so if it goes away then it doesn't become stale
  }

  /**
  * Retrieves a reference to an RClob from a ResultSet as specified by nIndex.
  * Returns null if the CLOB is NULL
  *
  * @param rs A ResultSet containing an Oracle CLOB in bind nIndex
  * @param nIndex a bind number
  * @returns An RClob - or null on failure
  @exception SQLException
  **/
  public static RClob getParameter( ResultSet rs, int nIndex)  throws SQLException
  {
    CLOB aClob = ((OracleResultSet)rs).getCLOB(nIndex);

    if (aClob == null)
      return(null);

    return((RClob)(new RClob(aClob)).clone());	// Make a copy so if it goes away then it doesn't become stale
  }

  /**
  * Retrieves a reference to an RClob from a CallableStatement as specified by nIndex.
  * Returns null if the CLOB is NULL
  *
  * @param stmt A CallableStatement containing an Oracle CLOB in bind nIndex
  * @param nIndex a bind number
  * @returns An RClob - or null if the CLOB is NULL
  @exception SQLException
  **/
  public static RClob getCLOB( CallableStatement stmt, int nIndex)  throws SQLException
  {
    CLOB aClob = ((OracleCallableStatement)stmt).getCLOB(nIndex);

    if (aClob == null)
      return(null);

    // No copy is made; the RClob shares the locator read from the statement.
    return(new RClob(aClob));
  }

  /**
  * Retrieves a reference to an RClob from a ResultSet as specified by nIndex.
  * Returns null if the CLOB is NULL
  *
  * @param rs A ResultSet containing an Oracle CLOB in bind nIndex
  * @param nIndex a bind number
  * @returns An RClob - or null if the CLOB is NULL
  @exception SQLException
  **/
  public static RClob getCLOB( ResultSet rs, int nIndex)  throws SQLException
  {
    CLOB aClob = ((OracleResultSet)rs).getCLOB(nIndex);

    if (aClob == null)
      return(null);

    return(new RClob(aClob));
  }

  /**
  * Associates this RClob with a bind within this statement
  * @param stmt The statement
  * @param nIndex A bind index
  @exception SQLException, ReposServiceException
  **/
  public void setParameter( PreparedStatement stmt, int nIndex) throws SQLException, ReposServiceException
  {
    // The callable check comes first because OracleCallableStatement is also an
    // OraclePreparedStatement; any non-Oracle statement is rejected.
    if(stmt instanceof OracleCallableStatement)
      ((OracleCallableStatement)stmt).setCLOB( nIndex, mClob);
    else if(stmt instanceof OraclePreparedStatement)
      ((OraclePreparedStatement)stmt).setCLOB( nIndex, mClob);
    else
      throw (new ReposServiceException(this,IReposException.RSJ_NON_ORACLE_DB_TYPE, null));
  }

  //+--------------------------------------------------------+
  // CLOB METHODS to support
  //+--------------------------------------------------------+

  /**
  * Returns the length of a lob.
  * @exception ReposServiceException
  * @returns length(lob)
  **/
  public long length ()  throws ReposServiceException{
    try{
      // Throws NullPointerException once forcedDelete has cleared mClob; this holds for all
      // delegating methods below.
      return(mClob.length());
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
  * getSubString gets length characters from a lob starting at start. (note char)
  * The SQL exceptions are trapped and reflected as the ReposServiceException.
  * @param aPos start position
  * @param aLength number of chars.
  * @exception ReposServiceException
  * @returns a string representation of the chars or a null
  **/
  public String getSubString(long aPos, int aLength) throws ReposServiceException{
    try{
      // Positions are 1-based, as in java.sql.Clob.
      return(mClob.getSubString(aPos, aLength));
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
  * getCharacterStream will return a string input stream from a lob.
  * @exception ReposServiceException
  * @returns an instance of a character input stream on the underlying lob.
  * The calling method must close() the stream to free resources.
  **/
  public java.io.Reader getCharacterStream() throws ReposServiceException{
    try{
      return(mClob.getCharacterStream());
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
  * getAsciiStream will return a byte input stream from a lob.
  * @see getCharacterStream
  **/
  public java.io.InputStream getAsciiStream() throws ReposServiceException{
    try{
      return(mClob.getAsciiStream());
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
  * Position returns the character offset within a lob.
  * @param searchstr a string to search for
  * @param start the starting position
  * @returns the long offset withing the lob, or -1 for not found.
  **/
  public long position (String searchstr, long start) throws ReposServiceException{
    try{
      return(mClob.position(searchstr, start));
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
  * Position returns the character offset within a lob.
  * @param searchstr a jdbc clob to search for !
  * @param start the starting position
  * @returns the long offset withing the lob, or -1 for not found.
  **/
  public long position (java.sql.Clob searchstr, long start) throws ReposServiceException{
    try{
      return(mClob.position(searchstr, start));
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
  * Position returns the character offset within a lob.
  * @param searchstr an Rclob to serach for !
  * @param start the starting position
  * @returns the long offset withing the lob, or -1 for not found.
  **/
  public long position (RClob searchstr, long start) throws ReposServiceException{
    try{
      return(mClob.position( ((RClob)searchstr).mClob, start));
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
  * getChars returns a fixed length array of characters
  * @param startPosition character position
  * @param requiredLength length to extract starting at startPostion
  * @param retArray the array for the result
  * @return number of characters retrieved
  *
  **/
  public int getChars(long startPosition, int requiredLength, char[] retArray) throws ReposServiceException{
    try{
      return(mClob.getChars(startPosition, requiredLength, retArray));
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
     * getCharacterOutputStream will return a output character stream for a lob
     *
     * @exception ReposServiceException
     *
     * @returns an Output character stream for the clob
     **/
  public java.io.Writer getCharacterOutputStream() throws ReposServiceException{
    try{
      return(mClob.getCharacterOutputStream());
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  /**
   * getAsciiOutputStream will return a byte output stream from a lob.
   *
   * @exception ReposServiceException
   *
   * @returns a output stream of type ASCII
   **/
  public java.io.OutputStream getAsciiOutputStream() throws ReposServiceException{
    try{
      return(mClob.getAsciiOutputStream());
    }
    catch(SQLException eSql){
      throw new ReposServiceException( this, eSql );
    }
  }

  public byte[] getLocator() {
    // Unlike the other accessors this neither catches nor wraps exceptions.
    return(mClob.getLocator());
  }

  public void setLocator(byte[] b) {
    mClob.setLocator(b);
  }

  public java.sql.Connection getConnection() throws ReposServiceException
  {
    try {
      return(mClob.getConnection());
    }
    catch (SQLException eSql) {
      throw new ReposServiceException(this, eSql);
    }
  }

  public int putChars(long startPosition, char[] charsToWrite) throws ReposServiceException
  {
    try {
      return(mClob.putChars(startPosition, charsToWrite));
    }
    catch (SQLException eSql) {
      throw new ReposServiceException(this, eSql);
    }
  }

  public int putString(long startPosition, String stringToWrite) throws ReposServiceException
  {
    try {
      return(mClob.putString(startPosition, stringToWrite));
    }
    catch (SQLException eSql) {
      throw new ReposServiceException(this, eSql);
    }
  }

  public int getChunkSize()  throws ReposServiceException
  {
    try {
      return(mClob.getChunkSize());
    }
    catch (SQLException eSql)
    {
      throw new ReposServiceException(this, eSql);
    }
  }

  /**
   * Converts a CLOB to a jdbc object, such as,
   * ([B - byte array, or [C - char array).
   *
   * @returns A java object
   *
   * @exception ReposServiceException
   **/
  public Object toJdbc() throws ReposServiceException {
    try {
      return mClob.toJdbc();
    } catch (SQLException sqlex) {
      throw new ReposServiceException(this, sqlex);
    }
  }

  /**
   * Returns true if CLOB can be converted to the supplied object.
   *
   * @returns true if object can be converted
   **/
  public boolean isConvertibleTo(Class jClass) {
    return mClob.isConvertibleTo(jClass);
  }

  /**
   * Make a jdbc array of locators for use in a jdbc statement
   *
   * @param arraySize The number of elements in the array
   *
   * @returns The array of locators
   *
   **/
  public Object makeJdbcArray(int arraySize) {
    return mClob.makeJdbcArray(arraySize);
  }

  /**
   * Returns a description including the first few characters of its content
   */
  public String toString()
  {
    // Shows at most the first 8 characters; this reads from the database, as does length(), so
    // trace calls that print this cost round trips.
    char[] lData = new char[8];
    try {
      int nRead = getChars(1L, 8, lData);
      // Math.max keeps a negative read count from reaching the String constructor; an empty CLOB
      // reads 0 and shows "data:".
      return("RClob with CLOB at "+mClob+", length: "+length()+" data:"+new String(lData, 0, Math.max(nRead, 0)));
    }
    catch (ReposServiceException rse) {
      // Falls back to the default Object description when the database read fails.
      return(super.toString());
    }
  }
}
