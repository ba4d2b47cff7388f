/*
 * Checks OracleDateConvert in three ways: the static conversion of Oracle date format models into
 * SimpleDateFormat patterns, formatting and parsing with a given date and time model, and session
 * default formats read from a repository connection. A last test binds an RDate into a query and
 * reads it back. The last two tests need a connection to a test repository.
 */
package oracle.repos.services;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

/** Date format models turned into Java patterns, the session's formats, and RDate binds. */
public class OracleDateConvertTest {
    /**
     * The fixed moment has nonzero hours, minutes and seconds, so every time field shows up in the
     * formatted strings.
     */
    private static final Date DATE = new GregorianCalendar(2026, Calendar.MARCH, 5, 14, 7, 9).getTime();

    @Test
    public void formatModelsBecomeJavaPatterns() {
        // Month becomes the full month name MMMM, YY two year digits and DD the day of the month.
        assertEquals("dd-MMMM-yy", OracleDateConvert.convertDateFormatFromOracle("DD-Month-YY"));
        // Day and Dy become the full and short weekday names, while DDD, the day of the year,
        // becomes D.
        assertEquals("EEEE D EEE", OracleDateConvert.convertDateFormatFromOracle("Day DDD Dy"));
        // RRRR and RR map like the four- and two-digit years, and MON to the short month name.
        assertEquals("MM/MMM/yyyy yyy yy", OracleDateConvert.convertDateFormatFromOracle("MM/MON/RRRR YYY RR"));
        // HH24 maps to unpadded H, HH12 to h, and AM to the a marker.
        assertEquals("H:mm:ss h a", OracleDateConvert.convertDateFormatFromOracle("HH24:MI:SS HH12 AM"));
        // FF3 gives three fraction digits and a bare FF six, and the X separator becomes a dot.
        assertEquals("ss.SSS ss.SSSSSS", OracleDateConvert.convertDateFormatFromOracle("SS.FF3 SSXFF"));
        // Double-quoted literals become single-quoted, a single quote inside is doubled, and a
        // doubled double quote stands for one double quote.
        assertEquals("dd 'de' MMM 'it''s \"x'", OracleDateConvert.convertDateFormatFromOracle("DD \"de\" MON \"it's \"\"x\""));
        // The fm modifier is dropped from the pattern.
        assertEquals("ddMM", OracleDateConvert.convertDateFormatFromOracle("fmDDMM"));
        // W is the week of the month that starts on its first day.
        assertEquals("F", OracleDateConvert.convertDateFormatFromOracle("W"));
    }

    @Test
    public void datesFormattedAndParsedWithAModel() {
        OracleDateConvert odc = new OracleDateConvert("DD.MM.YYYY", "HH24:MI:SS");
        assertEquals("05.03.2026", odc.formatDateToDateString(DATE));
        assertEquals("14:07:09", odc.formatDateToTimeString(DATE));
        // The combined form joins the date and the time with a comma and a space.
        assertEquals("05.03.2026, 14:07:09", odc.formatDateToDateAndTimeString(DATE));
        // Parsing gives midnight of the day, and text that does not match gives null rather than
        // an exception.
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 5).getTime(), odc.convertFormattedDateToDate("05.03.2026"));
        assertNull(odc.convertFormattedDateToDate("not a date"));
    }

    @Test
    public void sessionFormatsAreReadFromTheConnection() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        OracleDateConvert.setDefaultOracleDateFormat(conn.getConnection());
        OracleDateConvert.setDefaultOracleTimeFormat(conn.getConnection());
        OracleDateConvert odc = new OracleDateConvert();
        assertEquals("DD-MON-RR", odc.getOracleDateFormatString());
        assertEquals("HH.MI.SSXFF AM", odc.getOracleTimeFormatString());
        // Formatting with the session's default model matches formatting with the Java pattern it
        // converts to.
        assertEquals(new SimpleDateFormat("dd-MMM-yy").format(DATE), odc.formatDateToDateString(DATE));
    }

    @Test
    public void rdateBoundAndReadBack() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        RepositoryCursor cur = new RepositoryCursor(conn);
        cur.addBind(RDate.fromDate(DATE));
        cur.doQuery("select ? from dual");
        assertTrue(cur.fetch());
        RDate read = cur.getQueryDate(1);
        // The value read back compares equal to the original Date, and the RDate is not null.
        assertEquals(DATE, read.toDate());
        assertFalse(read.isNull());
        cur.close();
    }
}
