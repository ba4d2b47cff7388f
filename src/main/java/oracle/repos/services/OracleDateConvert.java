/*
 * Converts Oracle date/time format masks into Java SimpleDateFormat patterns and uses them to
 * format and parse dates. Each instance keeps an Oracle date mask and an Oracle time mask, along
 * with the formatter built from each. The format, parse and getter methods rebuild the formatters
 * lazily through processFormat. On the first such call, processFormat runs findDateRegistrySetting
 * to read the date mask from a settings store; it then converts both masks and falls back to the
 * class-wide defaults when a result is unusable. Those defaults start as "DD-Month-YY" and
 * "HH24:MI" and can be replaced from a database session's NLS parameters by the two static
 * setDefault methods.
 */
package oracle.repos.services;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;

public class OracleDateConvert {
  /**
   * Class-wide masks and formatters are non-final: setDefaultOracleDateFormat and
   * setDefaultOracleTimeFormat replace them, and processFormat copies them in when an instance's
   * own mask fails.
   */
  private static String          s_strDefaultOracleDateFormat = "DD-Month-YY";
  private static String          s_strDefaultOracleTimeFormat = "HH24:MI";
  /**
   * These initialisers must follow the string fields above, because static fields initialise in
   * textual order and a null string would make toUpperCase throw. Traced: "DD-Month-YY" becomes
   * "DD-MONTH-YY", which converts to "dd" + "-" + "MMMM" + "-" + "yy" = "dd-MMMM-yy".
   */
  private static SimpleDateFormat s_defaultDateFormat = new SimpleDateFormat( convertDateFormatFromOracle( s_strDefaultOracleDateFormat ) );
  /**
   * "HH24:MI" converts to "H" + ":" + "mm" = "H:mm".
   */
  private static SimpleDateFormat s_defaultTimeFormat = new SimpleDateFormat( convertDateFormatFromOracle( s_strDefaultOracleTimeFormat ) );

  private  String                 m_strOracleDateFormat;
  private  String                 m_strOracleTimeFormat;
  private  SimpleDateFormat       m_dateFormat;
  private  SimpleDateFormat       m_timeFormat;

  /**
   * False means the formatters must be rebuilt from the Oracle masks before use; processFormat and
   * setOutDateFormat set it, and the Oracle mask setters clear it.
   */
  private  boolean                m_hasConverted             = false;
  /**
   * True once a date mask came from the settings store or from a non-null mask setter; while
   * false, processFormat and the mask getters run the settings lookup.
   */
  public   boolean                m_hasReadRegistry          = false;


  /**
   * Shares the static formatter objects that exist at construction, so a later change to the
   * static defaults does not reach this instance until processFormat falls back again.
   */
  public   OracleDateConvert()                 { m_strOracleDateFormat = s_strDefaultOracleDateFormat; m_strOracleTimeFormat = s_strDefaultOracleTimeFormat; m_dateFormat = s_defaultDateFormat; m_timeFormat = s_defaultTimeFormat; }
  /**
   * The mask is converted at once, so a mask whose Java pattern SimpleDateFormat rejects throws
   * IllegalArgumentException here. The registry flag stays false, so the first format call still
   * runs findDateRegistrySetting, which replaces this date mask if the store holds one.
   */
  public   OracleDateConvert( String i_oracleDateString )                  { m_strOracleDateFormat = i_oracleDateString; m_strOracleTimeFormat = s_strDefaultOracleTimeFormat; m_dateFormat = new SimpleDateFormat( convertDateFormatFromOracle( i_oracleDateString ) ); m_timeFormat = s_defaultTimeFormat; }
  public   OracleDateConvert( String i_oracleDateString, String i_oracleTimeString ) { m_strOracleDateFormat = i_oracleDateString; m_strOracleTimeFormat = i_oracleTimeString; m_dateFormat = new SimpleDateFormat( convertDateFormatFromOracle( i_oracleDateString ) ); m_timeFormat = new SimpleDateFormat( convertDateFormatFromOracle( i_oracleTimeString )); }


  public void processFormat () {
    // The settings store is consulted at most until one lookup succeeds or a mask setter sets the
    // flag.
    if ( m_hasReadRegistry == false )
      findDateRegistrySetting();

    if ( CWLog.TRACE_LEVEL_4 )
      CWLog.trace( 4, this, "Date oracleFmt used = " + m_strOracleDateFormat );

    String javaDateFormatString = convertDateFormatFromOracle( m_strOracleDateFormat );
    String javaTimeFormatString = convertDateFormatFromOracle( m_strOracleTimeFormat );

    // A Java date pattern shorter than four characters counts as unusable; for example, an Oracle
    // "DD" gives "dd" and is nulled here.
    if ( javaDateFormatString.length() >= 4 )
      try { m_dateFormat = new SimpleDateFormat( javaDateFormatString ); } catch ( IllegalArgumentException ex ) { m_dateFormat = null; }
    else
      m_dateFormat = null;

    // The time threshold is two characters; for example, "HH" converts to the single "h" and is
    // rejected.
    if ( javaTimeFormatString.length() >= 2 )
     try { m_timeFormat = new SimpleDateFormat( javaTimeFormatString ); } catch ( IllegalArgumentException ex ) { m_timeFormat = null; }
    else
      m_timeFormat = null;

    // an unusable format (including null) falls back to the default
    Date testdate = new Date();
    try {
       m_dateFormat.format( testdate );
    }
    catch ( Exception ex ) {
      if ( CWLog.TRACE_LEVEL_4 )
        CWLog.trace( 4, this, "Invalid Date oracleFmt : " + m_strOracleDateFormat + ", setting to :" + s_strDefaultOracleDateFormat );
      m_dateFormat = s_defaultDateFormat;
      // The setter clears m_hasConverted and sets m_hasReadRegistry, so the default mask now
      // counts as chosen and the settings lookup is not repeated.
      setOracleDateFormatString ( s_strDefaultOracleDateFormat );
    }

    try {
      m_timeFormat.format( testdate );
    }
    catch ( Exception ex ) {
      if ( CWLog.TRACE_LEVEL_4 )
        CWLog.trace( 4, this, "Invalid Time oracleFmt : " + m_strOracleTimeFormat + ", setting to :" + s_strDefaultOracleTimeFormat );
      m_timeFormat = s_defaultTimeFormat;
      setOracleTimeFormatString ( s_strDefaultOracleTimeFormat );
    }

    // This assignment must come after both fallbacks, because the setters they call reset the flag
    // to false.
    m_hasConverted = true;
  }


  /**
   * Defines the output format only for dates.  The time format is left unchanged.
   *
   * @param String A Java date string
   */
  public void setOutDateFormat( String javaDateFormatString ) {
    // Takes a Java pattern directly, with no Oracle conversion, and marks the instance converted
    // so a later processFormat does not replace it. That holds unless an Oracle mask setter clears
    // the flag first.
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat( javaDateFormatString );
      if ( dateFormat != null ) {
        m_dateFormat   = dateFormat;
        m_hasConverted = true;
      }
    }
    catch ( Exception ex ) {
      // bad format leave as is.
    }
  }


  /**
   * Defines the output formats from a Java date and time string.
   *
   * @param String A Java date string
   * @param String A Java time string
   */
  public void setOutDateFormat( String javaDateFormatString, String javaTimeFormatString ) {
    // Both formatters are built before either is assigned, so if either pattern is rejected both
    // fields stay unchanged.
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat( javaDateFormatString );
      SimpleDateFormat timeFormat = new SimpleDateFormat( javaTimeFormatString );
      if ( dateFormat != null && timeFormat != null ) {
        m_dateFormat = dateFormat;
        m_timeFormat = timeFormat;
        m_hasConverted = true;
      }
    }
    catch ( Exception ex ) {
      // bad format leave as is.
    }
  }


  /**
   * Converts a Java date to a string representation of the date using the date format
   *
   * @param Date   Input date
   * @return String Formatted date string
   */
  public String formatDateToDateString( Date date ) {
    // After processFormat the field holds a usable formatter, because a null or failing one is
    // replaced by the static default.
    if ( m_hasConverted == false ) processFormat();
    String out = m_dateFormat.format( date );
    return out;
  }

  /**
   * Converts a Java date to a string representation of the date using the time format
   *
   * @param Date   Input time
   * @return String Formatted time string
   */
  public String formatDateToTimeString( Date date ) {
    if ( m_hasConverted == false ) processFormat();
    String out = m_timeFormat.format( date );
    return out;
  }

  /**
   * Converts a Java date to a string representation of the date using the date and time format
   *
   * @param Date   Input date
   * @return String Formatted date and time string
   */
  public String formatDateToDateAndTimeString( Date date ) {
    if ( m_hasConverted == false ) processFormat();
    // Gives the date part and the time part joined by a comma and a space; with the defaults the
    // shape is "dd-MMMM-yy, H:mm".
    String out = "" + m_dateFormat.format( date ) + ", " + m_timeFormat.format( date );
    return out;
  }

  /**
   * Converts a formatted string date to a java date
   *
   * @param String Formatted date
   * @return Date  A Java date, or null if the string cannot be parsed
   */
  public Date convertFormattedDateToDate( String oracleFmt ) {
    Date          date      = null;
    try {
      // Keeping processFormat inside the try means a failure while building formats also yields
      // null instead of propagating.
      if ( m_hasConverted == false ) processFormat();
      // Only the date format is used, so any time text after the parsed date is ignored. A
      // ParseException, raised when the start of the string doesn't match, is caught and the
      // method returns null.
      date = m_dateFormat.parse( oracleFmt );
    }
    catch ( Exception ex ) {
      // unparseable input yields null
    }
    return date;
  }


  /**
   * Returns the Java date format to use in a SimpleDateFormat
   *
   * @return SimpleDateFormat A Java Date Format to use in formatting dates
   */
  public SimpleDateFormat getOutDateFormat() {
    // Returns the live formatter, which may be the shared static default object.
    if ( m_hasConverted == false ) processFormat();
    return m_dateFormat;
  }


  /**
   * Returns the Java time format to use in a SimpleDateFormat
   *
   * @return SimpleDateFormat A Java Date Format to use in formatting time
   */
  public SimpleDateFormat getOutTimeFormat() {
    if ( m_hasConverted == false ) processFormat();
    return m_timeFormat;
  }

  /**
   * Returns the oracle date format
   *
   * @return String An Oracle date format.
   */
  public String getOracleDateFormatString() { if ( m_hasReadRegistry == false ) findDateRegistrySetting(); return m_strOracleDateFormat; }

  /**
   * Returns the oracle time format
   *
   * @return String An Oracle time format.
   */
  public String getOracleTimeFormatString() { if ( m_hasReadRegistry == false ) findDateRegistrySetting(); return m_strOracleTimeFormat; }

  /**
   * Sets the oracle date format
   *
   * @param String An Oracle date format.
   */
  public void   setOracleDateFormatString( String oracleDateFormat ) {
    // A non-null mask marks the settings as read, so a later lookup cannot overwrite the caller's
    // choice; a null mask re-enables the lookup on the next processFormat.
    if ( oracleDateFormat != null ) {
      m_hasConverted = false; m_hasReadRegistry = true;
    }
    else {
      m_hasConverted = false; m_hasReadRegistry = false;
    }
    // The date mask is stored as given, even when null, whereas the time setter below substitutes
    // the default.
    m_strOracleDateFormat =  oracleDateFormat;
  }


  /**
   * Sets the oracle time format
   *
   * @param String An Oracle time format.
   */
  public void   setOracleTimeFormatString( String oracleTimeFormat ) {
    if ( oracleTimeFormat != null ) {
      // Setting a time mask also sets m_hasReadRegistry, which suppresses the settings lookup for
      // the date mask as well.
      m_hasConverted = false; m_hasReadRegistry = true;
    }
    else {
      m_hasConverted = false; m_hasReadRegistry = false;
    }
    m_strOracleTimeFormat =  ( oracleTimeFormat != null ) ? oracleTimeFormat : s_strDefaultOracleTimeFormat;
  }



  //--------------------------------------------------------------------------------------/
  //          *****  This is the registry dependent methods for date formats  *****        /
  //--------------------------------------------------------------------------------------/

  public void findDateRegistrySetting() {

    // Only the date mask is looked up; the time mask is never read from the settings store.
    CWILeaf leaf1 = null;
    CWILeaf leaf2 = null;
    String oldregistrypath = "ckron61.Repository Object Navigator.General";
    // A fresh settings object is created on each call, and its context is set before each read.
    CWSettings reg = new CWSettings();

    if (CWLog.TRACE_LEVEL_4) {
      CWLog.trace (4,this, "FindRegistrySetting");
    }

    try {
      reg.setContext ("repos61");
      // The first attempt reads key "date_format" under context "repos61". Any exception,
      // including a failed cast or a null leaf, drops to the older path.
      leaf1 = (CWILeaf)reg.readObjectFromContainer("date_format");

      m_strOracleDateFormat = (String)leaf1.getValue();

      if (CWLog.TRACE_LEVEL_4) {
        CWLog.trace (4, this, "DATE found under repos61 = " + m_strOracleDateFormat);
      }
      m_hasReadRegistry = true;
    }
    catch ( Exception er) {
      if (CWLog.TRACE_LEVEL_5) {
        CWLog.trace (5,this, "Could not find repos61" + er);
      }
      try {
        reg.setContext (oldregistrypath);
        // The fallback uses a different key spelling, "Date Format". If this also fails, the mask
        // and flag stay unchanged, so a later call tries again.
        leaf1 = (CWILeaf)reg.readObjectFromContainer("Date Format");
        m_strOracleDateFormat = (String)leaf1.getValue();
        if (CWLog.TRACE_LEVEL_4) {
          CWLog.trace (4, this, "DATE found under " + oldregistrypath + "=" + m_strOracleDateFormat);
        }
        m_hasReadRegistry = true;

      }
      catch ( Exception er1) {
        if (CWLog.TRACE_LEVEL_5) {
          CWLog.trace (5, this, "Could not find " + er1);
        }

      }
    }


  }



  /**
   * Takes an Oracle date/time format and converts it to a Java SimpleDateFormat
   * pattern. For the time fields, M vs. m are used to convert month/minute correctly.
   *
   * @param String An Oracle date format string.
   * @return String A Java SimpleDateFormat pattern
   */
  public static String convertDateFormatFromOracle( String i_oracleFormat ) {
    // Upper-casing makes token matching case-insensitive; quoted literals are copied back from the
    // original text so their case survives.
    String oracleFmt = i_oracleFormat.toUpperCase();
    String javaFmt   = "";

    // Every branch consumes at least one character, so the loop ends. Longer tokens are tested
    // before their prefixes (DDD before DD, HH24 before HH, YYYY before YYY before YY before Y,
    // MONTH before MON), so the longest match wins.
    while ( oracleFmt.length() > 0 ) {
      if ( oracleFmt.startsWith( "FM" ) ) {
        // FM is dropped with no output.
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "AD" ) || oracleFmt.startsWith( "BC" ) ) {
        javaFmt = javaFmt + 'G';
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if( oracleFmt.length() >= 4 && ( oracleFmt.substring( 0, 4 ).equals( "A.D." ) || oracleFmt.substring( 0, 4 ).equals( "B.C." ) ) ) {
        javaFmt = javaFmt + 'G';
        oracleFmt = oracleFmt.substring( 4, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "AM" ) || oracleFmt.startsWith( "PM" ) ) {
        javaFmt = javaFmt + 'a';
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if( oracleFmt.length() >= 4 && ( oracleFmt.substring( 0, 4 ).equals( "A.M." ) || oracleFmt.substring( 0, 4 ).equals( "P.M." ) ) ) {
        javaFmt = javaFmt + 'a';
        oracleFmt = oracleFmt.substring( 4, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "DAY" ) ) {
        javaFmt = javaFmt + "EEEE";
        oracleFmt = oracleFmt.substring( 3, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "DDD" ) ) {
        javaFmt = javaFmt + "D";
        oracleFmt = oracleFmt.substring( 3, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "DD" ) ) {
        javaFmt = javaFmt + "dd";
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "DY" ) ) {
        javaFmt = javaFmt + "EEE";
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "HH24" ) ) {
        // Both HH24 and HH12 map to a single letter, so hours print without padding, for example 9
        // rather than 09.
        javaFmt = javaFmt + "H";
        oracleFmt = oracleFmt.substring( 4, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "HH12" ) ) {
        javaFmt = javaFmt + "h";
        oracleFmt = oracleFmt.substring( 4, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "HH" ) ) {
        javaFmt = javaFmt + "h";
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "RRRR" ) || oracleFmt.startsWith( "IYYY" ) || oracleFmt.startsWith( "YYYY" ) ) {
        // RRRR, IYYY and YYYY all become a four-letter year, while RR, YY and a single Y become
        // "yy".
        javaFmt = javaFmt + "yyyy";
        oracleFmt = oracleFmt.substring( 4, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "YYY" ) ) {
        javaFmt = javaFmt + "yyy";
        oracleFmt = oracleFmt.substring( 3, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "RR" ) || oracleFmt.startsWith( "YY" ) ) {
        javaFmt = javaFmt + "yy";
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "Y" ) ) {
        javaFmt = javaFmt + "yy";
        oracleFmt = oracleFmt.substring( 1, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "MI" ) ) {
        // MI must map to lower-case minutes and MM to upper-case months; Java distinguishes the
        // two only by case.
        javaFmt = javaFmt + "mm";
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "MM" ) ) {
        javaFmt = javaFmt + "MM";
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "MONTH" ) ) {
        javaFmt = javaFmt + "MMMM";
        oracleFmt = oracleFmt.substring( 5, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "MON" ) ) {
        javaFmt = javaFmt + "MMM";
        oracleFmt = oracleFmt.substring( 3, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "SS" ) ) {
        javaFmt = javaFmt + "ss";
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "TZD" ) || oracleFmt.startsWith( "TZH" ) || oracleFmt.startsWith( "TZM" ) || oracleFmt.startsWith( "TZR" ) ) {
        javaFmt = javaFmt + "z";
        oracleFmt = oracleFmt.substring( 3, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "WW" ) ) {
        javaFmt = javaFmt + "ww";
        oracleFmt = oracleFmt.substring( 2, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "W" ) ) {
        // W becomes Java's F, the day-of-week-in-month field.
        javaFmt = javaFmt + "F";
        oracleFmt = oracleFmt.substring( 1, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "X" ) ) {
        // The period is not a pattern letter in Java, so it is emitted as literal text.
        javaFmt = javaFmt + ".";
        oracleFmt = oracleFmt.substring( 1, oracleFmt.length() );
      }
      else if ( oracleFmt.startsWith( "FF" ) ) {
        // An optional digit 1 to 9 after FF sets the number of S letters; for example, "FF3" gives
        // "SSS" and consumes three characters, while bare "FF" gives "SSSSSS" and consumes two.
        int fractionalPrecision = ( oracleFmt.length() > 2 && oracleFmt.charAt( 2 ) >= '1' && oracleFmt.charAt( 2 ) <= '9' ) ? oracleFmt.charAt( 2 ) - '0' : 0;
        oracleFmt = oracleFmt.substring( ( fractionalPrecision == 0 ) ? 2 : 3, oracleFmt.length() );
        if ( fractionalPrecision > 0 ) {
          for ( int i = 0; i < fractionalPrecision; ++i )
            javaFmt = javaFmt + "S";
        }
        else
          javaFmt = javaFmt + "SSSSSS";
      }
      else if ( oracleFmt.charAt( 0 ) == '"' ) {
        // quoted literal: copied from the original (not upper-cased) text, "" is an embedded quote
        javaFmt = javaFmt + "'";
        int idx1 = 0;
        // idx2 is the offset of the current position within the original string, so idx1 + idx2
        // picks the same character in its original case.
        int idx2 = i_oracleFormat.length() - oracleFmt.length();
        for ( ++idx1; idx1 < oracleFmt.length(); ++idx1 ) {
          if ( oracleFmt.charAt( idx1 ) != '"' ) {
            // A single quote inside the literal is doubled, since Java uses it as its own quote
            // character.
            if ( oracleFmt.charAt( idx1 ) == '\'' )
              javaFmt = javaFmt + "''";
            else
              javaFmt = javaFmt + i_oracleFormat.charAt( idx1 + idx2 );
          }
          else if ( ++idx1 < oracleFmt.length() && oracleFmt.charAt( idx1 ) == '"' )
            javaFmt = javaFmt + '"';
          else
            break;
        }
        // An unterminated quote copies the rest of the text and is still closed here. Traced: 'DD
        // "of" MON' gives "dd 'of' MMM".
        javaFmt = javaFmt + "'";
        // On the closing quote idx1 was already advanced past it, so the quote itself is consumed
        // here.
        oracleFmt = oracleFmt.substring( idx1, oracleFmt.length() );
      }
      else {
        // Any other character, such as '-', ':' or ',', is copied unchanged.
        javaFmt = javaFmt + oracleFmt.charAt( 0 );
        oracleFmt = oracleFmt.substring( 1, oracleFmt.length() );
      }
    }

    return javaFmt;
  }


  /**
   * Reads the session's NLS_DATE_FORMAT and makes it the class-wide default for later fallbacks
   * and no-argument constructions. Only SQLException is caught.
   */
  public static void setDefaultOracleDateFormat( Connection i_dbConnection ) {
  Statement stmt = null;
  ResultSet rs   = null;

    try {
      Runtime.getRuntime().gc();

      stmt = i_dbConnection.createStatement();
      stmt.execute( "select value from v$nls_parameters where parameter = 'NLS_DATE_FORMAT'" );
      rs = stmt.getResultSet();
      if ( rs.next() ) {
        String strOracleDateFormat = rs.getString( 1 );
        if ( strOracleDateFormat.length() > 0 ) {
          // The default string is replaced even when the converted pattern is too short, in which
          // case the default formatter keeps its previous pattern.
          s_strDefaultOracleDateFormat = strOracleDateFormat;
          String javaDateFormatString = convertDateFormatFromOracle( strOracleDateFormat ); 
          // This is the same four-character threshold that processFormat applies to date patterns.
          if ( javaDateFormatString.length() >= 4 )
            s_defaultDateFormat = new SimpleDateFormat( javaDateFormatString );
        }
      }
      else if ( CWLog.TRACE_LEVEL_4 )
        CWLog.trace( 4, stmt, "NLS_DATE_FORMAT not found " );

    }
    catch ( SQLException e ) {
      if ( CWLog.TRACE_LEVEL_4 )
        CWLog.trace( 4, stmt, "Error getting NLS_DATE_FORMAT: " + e.getMessage() );
    }
    finally {
    // Closing sits in a finally block, so it also runs after any exception. The result set is
    // closed before its statement.
    try {
      if ( rs != null )
        rs.close();
      if ( stmt != null )
        stmt.close();
    }
    catch ( SQLException e ) {
      if ( CWLog.TRACE_LEVEL_4 )
        CWLog.trace( 4, stmt, "SQL close error " + e.getMessage() );
    }
    }

  }


  /**
   * Reads the session's NLS_TIME_FORMAT in the same way as the date method above.
   */
  public static void setDefaultOracleTimeFormat( Connection i_dbConnection ) {
  Statement stmt = null;
  ResultSet rs   = null;

    try {
      Runtime.getRuntime().gc();

      stmt = i_dbConnection.createStatement();
      stmt.execute( "select value from v$nls_parameters where parameter = 'NLS_TIME_FORMAT'" );
      rs = stmt.getResultSet();
      if ( rs.next() ) {
        String strOracleTimeFormat = rs.getString( 1 );
        if ( strOracleTimeFormat.length() > 0 ) {
          s_strDefaultOracleTimeFormat = strOracleTimeFormat;
          String javaTimeFormatString = convertDateFormatFromOracle( strOracleTimeFormat ); 
          // The threshold here is four characters, while processFormat accepts time patterns of
          // two; "HH24:MI" converts to "H:mm", exactly four, and so passes.
          if ( javaTimeFormatString.length() >= 4 )
            s_defaultTimeFormat = new SimpleDateFormat( javaTimeFormatString );
        }
      }
      else if ( CWLog.TRACE_LEVEL_4 )
        CWLog.trace( 4, stmt, "NLS_TIME_FORMAT not found " );

    }
    catch ( SQLException e ) {
      if ( CWLog.TRACE_LEVEL_4 )
        CWLog.trace( 4, stmt, "Error getting NLS_TIME_FORMAT: " + e.getMessage() );
    }
    finally {
    try {
      if ( rs != null )
        rs.close();
      if ( stmt != null )
        stmt.close();
    }
    catch ( SQLException e ) {
      if ( CWLog.TRACE_LEVEL_4 )
        CWLog.trace( 4, stmt, "SQL close error " + e.getMessage() );
    }
    }

  }

}
