package oracle.repos.services.connection;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helper class for fetching strings from a <code>ResultSet</code> that
 * returns a marker string instead of failing when a string cannot be
 * retrieved.
 */
public class NlsUtil
{


    /**
     * Fetches a string by position. If the driver throws a
     * <code>SQLException</code>, a specific marker string is returned
     * instead.
     *
     * @param rs <code>ResultSet</code> containing data to process
     * @param nPosition position of the string to fetch within the result set
     */
    public static String getString ( ResultSet rs
                                   , int nPosition
                                   ) throws SQLException
    {
        String strRC = null;

        /*
         * Catch the exception and signal that this string needs special
         * processing.
         */
        try { strRC = rs.getString ( nPosition ); }
        catch ( SQLException e )
        {
            // Every SQLException ends up here, not only conversion failures, so callers see this
            // text for any failed fetch.
            strRC = "NlsUtil,getString() - UTF8 <-> UCS2 failure";
        }
        return ( strRC );

    } // getString


    /**
     * Fetches a string by column name. If the driver throws a
     * <code>SQLException</code>, a specific marker string is returned
     * instead.
     *
     * @param rs <code>ResultSet</code> containing data to process
     * @param strCol - name of the column to fetch the string from
     */
    public static String getString ( ResultSet rs
                                   , String strCol
                                   ) throws SQLException
    {
        String strRC = null;

        /*
         * Catch the exception and signal that this string needs special
         * processing.
         */
        try { strRC = rs.getString ( strCol ); }
        catch ( SQLException e )
        {
            // Must stay identical to the marker in the other overload so that callers test for a
            // single value.
            strRC = "NlsUtil,getString() - UTF8 <-> UCS2 failure";
        }
        return ( strRC );

    } // getString
    

    /**
     * Checks whether this exception indicates that a conversion between
     * UTF8 and UCS2 failed.
     *
     * @param e <code>SQLException</code> to check
     */
    public static boolean isUtfToUcsFailure ( SQLException e )
    {
        // Compares the whole toString text, class name plus message, so a subclass or any change
        // in the message wording gives false.
        return ( e.toString().equals( "java.sql.SQLException: Fail to convert between UTF8 and UCS2" ) );
    }


}
