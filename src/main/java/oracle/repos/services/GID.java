/*
 * Wraps an oracle.sql.NUMBER together with a null flag, so that numeric identifiers can be read
 * from and bound to JDBC statements through the Oracle driver classes, and also used as a
 * java.lang.Number. fromResultSet and fromCallableStatement read a NUMBER and return Java null for
 * SQL NULL. setParameter writes the value back, or binds SQL NULL when the flag is set. equals,
 * compareTo and hashCode all work on the wrapped NUMBER, and hashCode caches its result, so code
 * that replaces m_value must clear m_bhashcodeCached as roundDown does. The shared zero, one and
 * null instances are created lazily.
 */
package oracle.repos.services;

import oracle.repos.tools.cws.log.CWLog;

public class GID extends java.lang.Number implements RSIdentifier {
    /**
     * Defaults to true. Constructors that store a value set it false, the String constructor keeps
     * it true for null or empty input, and the copy constructor takes the source's flag.
     */
    private boolean m_bIsNull = true;


    /**
     * Shared instances handed out by referenceGIDZero, referenceGIDNull and referenceGIDOne. Every
     * caller gets the same object, so calling setNull or roundDown on one changes it for all
     * holders.
     */
    private static GID   m_gidZero = null;
    private static GID   m_gidNull = null;
    private static GID   m_gidOne  = null;
    /**
     * Text that toString returns for a GID whose null flag is set.
     */
    private static final String m_strNull = "";

    /**
     * The wrapped number. The String constructor leaves it null for null or empty input, while
     * equals, compareTo, hashCode and the numeric conversions all dereference it.
     */
    private oracle.sql.NUMBER m_value;
    /**
     * m_nhashcode is valid only while this is true, so anything that reassigns m_value has to
     * reset it.
     */
    boolean m_bhashcodeCached = false;
    int m_nhashcode = 0;

  /**
   * Keeps the caller's NUMBER reference without conversion; fromResultSet, fromCallableStatement
   * and add build their results this way.
   */
  public GID( oracle.sql.NUMBER nValue )
  {
    super();
    m_value = nValue;
    m_bIsNull = false;
  }

    /**
     * The int becomes the stored value; referenceGIDZero and referenceGIDOne use this constructor
     * with 0 and 1.
     */
    public GID( int   nIDType )
    {
        m_value = new oracle.sql.NUMBER(nIDType);
        m_bIsNull = false;
    }

    public GID( long  nValue )
    {
      m_value = new oracle.sql.NUMBER( nValue );
      m_bIsNull = false;
    }

  /**
   * The NUMBER(double) constructor declares SQLException. It is rethrown as an unchecked
   * RuntimeException after an optional level-5 trace, so callers handle no checked exception.
   */
  public GID( double  dValue )
  {
    try
    {
      m_value = new oracle.sql.NUMBER( dValue );
      m_bIsNull = false;
    }
    catch (java.sql.SQLException e)
    {
      if ( CWLog.TRACE_LEVEL_5 ) {
        CWLog.trace(5, this, "Error in method GID(double). Should not have occured. Error Stack:-");
        e.printStackTrace();
      }
      throw new RuntimeException("Got SQLException in GID(double) method.Should not have occured. " + e.toString());
    }
  }

  /**
   * Clears the lowest roundDownBy digits of the integer part by subtracting the remainder modulo
   * 10^roundDownBy, then rounds to a long. For 12345.0 and roundDownBy 2, 12345 % 100 is 45,
   * leaving 12300. Because % keeps the sign of dValue, -12345 gives -45 and becomes -12300, moving
   * toward zero. With roundDownBy 0 the modulus is 1, so only the fraction is dropped: 12.7
   * becomes 12.
   */
  public GID( double dValue, int roundDownBy )
  {
    double temp = roundDownBy;
    dValue = dValue - (dValue % Math.pow(10, temp));
    long longValue = Math.round(dValue);
    m_value = new oracle.sql.NUMBER(longValue);
    m_bIsNull = false;
  }

    /**
     * The value object and the null flag are copied from the source.
     */
    public GID( GID gIDType)
    {
        // Both instances now refer to the same NUMBER object. The hash cache fields are not
        // carried over, so the copy recomputes its hash on first use.
        m_value = gIDType.m_value;
        m_bIsNull = gIDType.m_bIsNull;
    }

    /**
     * Null or empty text gives a null GID with no NUMBER. The text "0" maps to NUMBER.zero(), and
     * other text is parsed by the NUMBER(String, int) constructor with a second argument of 0. A
     * SQLException from that parse is rethrown as RuntimeException.
     */
    public GID(String strValue) throws NumberFormatException
    {
      try
      {
        if ((strValue == null) || strValue.equals("")) {
          m_value = null;
            m_bIsNull = true;
        } else {
          if("0".equals(strValue) )
          {
            m_value = oracle.sql.NUMBER.zero();
          } else {
            m_value = new oracle.sql.NUMBER(strValue, 0);
          }
          m_bIsNull = false;
        }
      }
      catch (java.sql.SQLException e)
      {
        if ( CWLog.TRACE_LEVEL_5 ) {
          CWLog.trace(5, this, "Error in method GID(String). Should not have occured. Error Stack:-");
          e.printStackTrace();
        }
        throw new RuntimeException("Got SQLException in GID(String) method.Should not have occured. " + e.toString());
      }
    }

    /**
     * Goes through toString, so any Number whose text NUMBER can parse is accepted; a null
     * argument fails when toString is called on it.
     */
    public GID( Number aNumber)
    {
        this( aNumber.toString() );
    }


    /**
     * Converts through the NUMBER's byte form and wraps any SQLException in ReposServiceException.
     */
    public java.math.BigDecimal toBigDecimal() throws ReposServiceException {
        try {
            return oracle.sql.NUMBER.toBigDecimal( m_value.toBytes() );
        }
        catch(java.sql.SQLException sqlex) {
            throw new ReposServiceException(this, sqlex);
        }
    }


  /**
   * A null GID prints as m_strNull. Otherwise the NUMBER bytes are formatted by NUMBER.toString,
   * and toBigInteger parses that same text.
   */
  public String toString() {
    return isNull() ? m_strNull : oracle.sql.NUMBER.toString(getValueBytes());
  }


    /**
     * Only numeric JDBC type codes are read. For those, the column is fetched as a NUMBER through
     * the Oracle result set, so resultSet has to be an OracleResultSet. SQL NULL, and any other
     * type code, give Java null rather than a GID with its null flag set.
     */
    public static GID fromResultSet(java.sql.ResultSet resultSet, int nColumn, int nColumnType) throws java.sql.SQLException {
        GID result;
        result = null;

    switch (nColumnType) {
    case java.sql.Types.BIT:
    case java.sql.Types.NUMERIC:
    case java.sql.Types.DECIMAL:
    case java.sql.Types.TINYINT:
    case java.sql.Types.SMALLINT:
    case java.sql.Types.INTEGER:
    case java.sql.Types.BIGINT:
          case java.sql.Types.FLOAT:
    case java.sql.Types.REAL:
    case java.sql.Types.DOUBLE:
        oracle.sql.NUMBER n;
        n = (oracle.sql.NUMBER) ((oracle.jdbc.driver.OracleResultSet)resultSet).getOracleObject(nColumn);
        if ( n != null ) {
          result = new GID(n);
        }
              break;

          default:
        // Don't know what type it is
              break;
        }

        if ( result != null ) {
            result.m_bIsNull = false;
        }

        return result;
    }

    /**
     * Assumes NUMERIC, which takes the numeric branch of the method above.
     */
    public static GID fromResultSet(java.sql.ResultSet resultSet, int nColumn) throws java.sql.SQLException {
        return fromResultSet(resultSet, nColumn, java.sql.Types.NUMERIC);
    }

    /**
     * findColumn resolves the column label to its index and throws SQLException when the label is
     * not in the result set.
     */
    public static GID fromResultSet(java.sql.ResultSet resultSet, String strColumn, int nColumnType) throws java.sql.SQLException {
        int nIndex = resultSet.findColumn(strColumn);
        return fromResultSet(resultSet, nIndex, nColumnType);
    }

    public static GID fromResultSet(java.sql.ResultSet resultSet, String strColumn) throws java.sql.SQLException {
        int nIndex = resultSet.findColumn(strColumn);
        return fromResultSet(resultSet, nIndex);
    }

    /**
     * Reads an OUT parameter the same way fromResultSet reads a column and returns Java null for
     * SQL NULL; callableStatement has to be an OracleCallableStatement.
     */
    public static GID fromCallableStatement(java.sql.CallableStatement callableStatement, int nColumn) throws java.sql.SQLException {
        oracle.jdbc.driver.OracleCallableStatement stmt;
        oracle.sql.NUMBER n;

        stmt = (oracle.jdbc.driver.OracleCallableStatement)callableStatement;
        n = (oracle.sql.NUMBER)stmt.getOracleObject(nColumn);

        if (n == null) {
            return null;
        } else {
            return new GID(n);
        }
    }

    /**
     * Binds the NUMBER as an Oracle object, or binds SQL NULL of type NUMERIC when the flag is
     * set. A null GID stored this way comes back from fromResultSet as Java null.
     */
    public void setParameter(java.sql.PreparedStatement callableStatement, int nColumn) throws java.sql.SQLException {
        if (!isNull()) {
            ((oracle.jdbc.driver.OraclePreparedStatement)callableStatement).setOracleObject(nColumn, m_value);
        } else {
            callableStatement.setNull(nColumn, java.sql.Types.NUMERIC);
        }
    }

    /**
     * Equality depends only on the wrapped NUMBER; m_bIsNull takes no part. The identity check
     * matches a copy and its source without calling NUMBER.equals, and also covers two instances
     * whose m_value is null.
     */
    public boolean equals(Object obj) {
        GID aGID;

    if (! (obj instanceof GID))
      return false;

    aGID = (GID)obj;

        if (m_value == aGID.m_value) {
            return true;
        } else {
            return m_value.equals(aGID.m_value);
        }
    }

    /**
     * Only the flag changes; m_value and the cached hash stay. toString and setParameter then
     * treat the GID as null, while equals, compareTo and hashCode still use the old number.
     */
    public void setNull() {
        m_bIsNull = true;
    }

    public boolean isNull() {
        return m_bIsNull;
    }

    /**
     * Delegates to NUMBER ordering, so both GIDs need a non-null m_value; greaterThan builds on
     * this.
     */
    public int compareTo(GID gid) {
        return m_value.compareTo(gid.m_value);
    }

  public boolean greaterThan( GID gid )
  {
    return( compareTo( gid ) > 0 );
  }

    /**
     * Created on the first call and returned on every later one.
     */
    public static GID referenceGIDZero() {
        if (m_gidZero == null) {
            m_gidZero = new GID(0);
        }
        return m_gidZero;
    }

    /**
     * Holds the value 0 with the null flag set, so it prints as m_strNull and binds as SQL NULL.
     */
    public static GID referenceGIDNull() {
        if (m_gidNull == null) {
            m_gidNull = new GID(0);
            m_gidNull.setNull();
        }
        return m_gidNull;
    }

    /**
     * Same lazy pattern as referenceGIDZero, holding 1.
     */
    public static GID referenceGIDOne() {
        if (m_gidOne == null) {
            m_gidOne = new GID(1);
        }
        return m_gidOne;
    }

    /**
     * Hashes the NUMBER's bytes. The result is 0 when the sign is 0; otherwise each byte is folded
     * in as h = 37*h + b and the total is multiplied by the sign. For bytes 3 and 5 with a
     * positive sign, h goes to 3, then 37*3+5 = 116. The result is cached until roundDown clears
     * m_bhashcodeCached.
     */
    public int hashCode() {

        if (!m_bhashcodeCached)
        {
            m_nhashcode = 0;
            int signum = m_value.sign();

            if (signum != 0)
            {
                byte[] magnitude = getValueBytes();

                for (int i = 0; i < magnitude.length; i++) {
                     // & 0xFF makes each byte count as 0 to 255 rather than as a signed value.
                     m_nhashcode = 37*m_nhashcode + (magnitude[i] & 0xFF);
                }

                m_nhashcode = m_nhashcode * signum;
            }

            m_bhashcodeCached = true;
        }
      return m_nhashcode;
    }

    public static GID valueOf(long val) {
        return new GID(val);
    }

    /**
     * Returns a new GID holding the sum and leaves both operands unchanged; a SQLException from
     * NUMBER.add becomes ReposServiceException.
     */
    public GID add(GID aGID) throws ReposServiceException
    {
      try
      {
        return new GID  (m_value.add(aGID.m_value));
      }
      catch (java.sql.SQLException sqlex)
      {
        throw new ReposServiceException(this, sqlex);
      }
    }

  /**
   * Truncates in place to a multiple of 10^value by passing the negated count to NUMBER.truncate,
   * so 12345 with value 2 becomes 12300. The hash cache is cleared because m_value is replaced. On
   * a shared reference instance the change is seen by every holder.
   */
  public void roundDown( int value ) throws ReposServiceException
  {
    try
    {
      m_value = m_value.truncate(value * -1);
      m_bhashcodeCached = false;
    }
    catch  ( java.sql.SQLException  sqlex )
    {
      throw new  ReposServiceException( this, sqlex );
    }
  }

    /**
     * Parses the toString output, so a value with a fractional part makes BigInteger throw
     * NumberFormatException.
     */
    public java.math.BigInteger toBigInteger() {
        return new java.math.BigInteger(toString());
    }

    /**
     * Like byteValue, shortValue and longValue, this logs a SQLException from NUMBER at trace
     * level 5 when enabled and rethrows it as RuntimeException.
     */
    public int intValue()
    {
      try
      {
        return m_value.intValue();
      }
      catch (java.sql.SQLException e)
      {
        if ( CWLog.TRACE_LEVEL_5 ) {
          CWLog.trace(5, this, "Error in method GID.intValue (). Should not have occured. Error Stack:-");
          e.printStackTrace();
        }
        throw new RuntimeException("Got SQLException in GID.intValue () method.Should not have occured. " + e.toString());
      }
    }

    public long longValue()
    {
      try
      {
        return m_value.longValue();
      }
      catch (java.sql.SQLException e)
      {
        if ( CWLog.TRACE_LEVEL_5 ) {
          CWLog.trace(5, this, "Error in method GID.longValue (). Should not have occured. Error Stack:-");
          e.printStackTrace();
        }
        throw new RuntimeException("Got SQLException in GID.longValue () method.Should not have occured. " + e.toString());
      }
    }

    /**
     * floatValue and doubleValue call NUMBER directly, since those methods declare no
     * SQLException.
     */
    public float floatValue() { return m_value.floatValue(); }

    public double doubleValue() { return m_value.doubleValue(); }

    public byte byteValue()
    {
      try
      {
        return m_value.byteValue();
      }
      catch (java.sql.SQLException e)
      {
        if ( CWLog.TRACE_LEVEL_5 ) {
          CWLog.trace(5, this, "Error in method GID.byteValue (). Should not have occured. Error Stack:-");
          e.printStackTrace();
        }
        throw new RuntimeException("Got SQLException in GID.byteValue () method.Should not have occured. " + e.toString());
      }
    }
  public short shortValue()
  {
    try
    {
      return m_value.shortValue();
    }
    catch (java.sql.SQLException e)
    {
      if ( CWLog.TRACE_LEVEL_5 ) {
        CWLog.trace(5, this, "Error in method GID.shortValue (). Should not have occured. Error Stack:-");
        e.printStackTrace();
      }
      throw new RuntimeException("Got SQLException in GID.shortValue () method.Should not have occured. " + e.toString());
    }
  }

  /**
   * Byte form used by toString and hashCode, obtained with NUMBER.shareBytes.
   */
  private byte[] getValueBytes()
  {
    return m_value.shareBytes();
  }


}
