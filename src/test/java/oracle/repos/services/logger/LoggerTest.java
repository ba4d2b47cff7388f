/*
 * Points the settings' HOME at a temporary directory containing a repos folder. It then checks
 * that a Logger writes Repos.log there and that ReadLog parses it back as one LogEvent per call,
 * including the open and the close. A second Logger, given a bundle that can't be loaded, adds one
 * failed-open event after the first run's six events.
 */
package oracle.repos.services.logger;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import org.junit.Test;

public class LoggerTest {
    @Test
    public void eventsWrittenToTheLogAreReadBack() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "repos").mkdir();
        CWSettings settings = new CWSettings();
        // The log is expected at HOME/repos/Repos.log, so HOME is saved before anything is logged
        // or read.
        CWILeaf leaf = settings.createLeafObject("HOME");
        leaf.addValue(home.getPath());
        settings.writeObjectToContainer(leaf);
        // Before anything is logged there is no log to read.
        assertEquals(0, new ReadLog("test").getLogEventList().size());

        Logger logger = new Logger("test");
        assertTrue(logger.openLog("Workflow", "oracle.repos.services.logger.LoggerResourceBundle", "1.0"));
        logger.methodEntry("connect", "LOG_METHODENTRY", "user=scott", null);
        logger.methodExit("connect", false, "LOG_METHODEXIT", "", null);
        logger.majorEvent("LOG_MAJOREVENT", "step 1", null);
        logger.error("LOG_ERROR", "bad", null);
        logger.closeLog();

        assertTrue(new File(home, "repos/Repos.log").length() > 0);
        Vector events = new ReadLog("test").getLogEventList();
        // Six events, in order: open, method entry, method exit, major event, error and close.
        assertEquals(6, events.size());
        LogEvent open = (LogEvent) events.elementAt(0);
        assertEquals(EventType.OPENLOG, open.eventType);
        assertEquals("Workflow", open.strLoggedModuleName);
        assertTrue(open.bolOpenedLog);
        LogEvent entry = (LogEvent) events.elementAt(1);
        assertEquals("connect", entry.strMethodName);
        assertEquals("user=scott", entry.strParams);
        assertEquals("method entered", entry.strType);
        // methodExit was called with false, which reads back as bolSuccess false.
        assertFalse(((LogEvent) events.elementAt(2)).bolSuccess);
        assertEquals("step 1", ((LogEvent) events.elementAt(3)).strParams);
        assertEquals(EventType.ERROR, ((LogEvent) events.elementAt(4)).eventType);
        assertTrue(((LogEvent) events.elementAt(5)).bolClosedLog);

        // A second run goes on after the first run's lines, and its failed open is logged.
        Logger again = new Logger("again");
        again.openLog("Missing", "no.such.Bundle", "1.0");
        again.closeLog();
        // Although it is read under the name "test", the list holds the "again" logger's event, so
        // both loggers write the same file.
        events = new ReadLog("test").getLogEventList();
        // The failed open adds one event; its closeLog adds none.
        assertEquals(7, events.size());
        LogEvent failed = (LogEvent) events.elementAt(6);
        assertEquals(EventType.OPENLOG, failed.eventType);
        assertFalse(failed.bolOpenedLog);
        assertEquals("Resource Bundle could not be opened", failed.strMessage);
        assertEquals("no.such.Bundle", failed.strResourceName);
    }
}
