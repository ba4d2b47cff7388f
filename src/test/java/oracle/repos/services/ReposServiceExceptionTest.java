/*
 * Checks how ReposServiceException builds its alerts and message. A key's text is looked up, and a
 * key with no text falls back to its code plus the parameters. Each ORA error line of an
 * SQLException becomes an alert of its own, and chaining puts the earlier exception's alerts
 * first. The codes helper flattens the alert enumeration into one space-separated string, which
 * most tests compare against.
 */
package oracle.repos.services;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.util.Enumeration;

import oracle.repos.tools.cws.alert.CWExceptionData;
import org.junit.Test;

public class ReposServiceExceptionTest {
    /**
     * Joins the code of each alert, in enumeration order, with single spaces. The final trim drops
     * the trailing space, so one alert gives exactly "CDR-17043".
     */
    private static String codes(ReposServiceException e) {
        StringBuffer strCodes = new StringBuffer();
        for (Enumeration alerts = e.getAlerts(); alerts.hasMoreElements();)
            strCodes.append(((CWExceptionData) alerts.nextElement()).getCode()).append(' ');
        return strCodes.toString().trim();
    }

    @Test
    public void aKeyTakesItsTextFromTheBundle() {
        try {
            // raise throws rather than returning, so reaching fail means the key produced no
            // exception.
            ReposServiceException.raise(IReposException.INVALID_CONNECTION);
            fail("raise returned");
        } catch (ReposServiceException e) {
            assertEquals("JR-20001: The connection is invalid", e.getMessage());
        }
        // A cursor's query-data failure has a code of its own, not that of a failed connection.
        try {
            ReposServiceException.raise(IReposException.QUERY_DATA_FAIL);
            fail("raise returned");
        } catch (ReposServiceException e) {
            assertFalse(e.getMessage(), e.getMessage().contains("Connection could not be established"));
        }
    }

    @Test
    public void aKeyNoBundleHoldsShowsItsCodeAndParameters() {
        // The key 17043 is given without a prefix. The alert code gains "CDR-", and since no text
        // is found, the message lists the parameters after the code, separated by a comma and a
        // space.
        ReposServiceException e = new ReposServiceException(this, "17043", new String[] {"EMP", "7"});
        assertEquals("CDR-17043", codes(e));
        assertEquals("CDR-17043: EMP, 7", e.getMessage());
    }

    @Test
    public void eachErrorOfAnSQLExceptionBecomesAnAlert() {
        // The message holds two ORA lines. The expected codes are the statement alert first, then
        // one alert per line in message order: ORA-06550, then ORA-00942.
        SQLException eSQL = new SQLException("ORA-06550: line 1, column 7\nORA-00942: table or view does not exist", "42000", 6550);
        ReposServiceException e = new ReposServiceException(this, eSQL, "begin x; end;");
        assertEquals("CDR-" + IReposException.RSJ_SQL_STATEMENT + " ORA-06550 ORA-00942", codes(e));
        // Whatever the statement alert contributes comes first, and the message ends with the
        // SQLException's text unchanged, newline included.
        assertTrue(e.getMessage(), e.getMessage().endsWith("\nORA-06550: line 1, column 7\nORA-00942: table or view does not exist"));
    }

    @Test
    public void aChainedExceptionKeepsTheEarlierAlertsFirst() {
        ReposServiceException first = new ReposServiceException(this, "18001");
        // The fourth argument becomes the cause. Its alert precedes the new one in the
        // enumeration, and the message joins the two codes with a newline.
        ReposServiceException chained = new ReposServiceException(this, "18002", null, first);
        assertEquals("CDR-18001 CDR-18002", codes(chained));
        assertSame(first, chained.getCause());
        assertEquals("CDR-18001\nCDR-18002", chained.getMessage());
    }

    @Test
    public void theDependencyErrorIsAServiceErrorUnderItsJRKey() {
        // The exception from oracle.repos.errors is assignable to the services type. Its key 20001
        // is reported with the JR- prefix, the same code the INVALID_CONNECTION message above
        // begins with.
        ReposServiceException e = new oracle.repos.errors.ReposServiceException("20001", new String[] {"begin x; end;"}, 2001);
        assertEquals("JR-20001", codes(e));
    }
}
