package oracle.repos.services.logger;

import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Writes one tilde-separated line per LogEvent, with the time it was sent and the time it was
 * written (RCVTIME), to Repos.log and echoes it to System.out. The TYPE
 * text comes from the current module's ResourceBundle.
 */
public class WriteLog
{
    public WriteLog(String name)
    {
        // Build a Log configuration with every option enabled
        LogConfig logConfig = new LogConfig();
        m_LogConfig = logConfig;
        m_LogConfig.logging = true;
        m_LogConfig.startup = true;
        m_LogConfig.shutdown = true;
        m_LogConfig.methodEntry = true;
        m_LogConfig.methodExit = true;
        m_LogConfig.majorEvent = true;
        m_LogConfig.minorEvent = true;
        m_LogConfig.cwAssert = true;
        m_LogConfig.message = true;
        m_LogConfig.DBUser = true;
        m_LogConfig.objectState = true;
        m_LogConfig.executionData = true;

        // ResourceBundles
        // Each entry stores the ResourceBundle against the module name
        m_hshTblResourceBundles = new Hashtable();
        // Stores the resource file name against the name of the component i.e., module name
        m_hshTblResourceNames = new Hashtable();

        // Opened with "rw" on the same file name that ReadLog reads.
        m_LoggerFile = new LoggerFile("Repos.log", "rw");
    }

    /**
     * Makes the module current, loads its bundle by strResourceName and writes an OPENLOG line.
     * The shared LogConfig is returned on both the success and the failure path.
     */
    public LogConfig openLog(String strLoggedModuleName, String strResourceName, String strVersion, long lngSendTime)
    {
        LogEvent logEvent = new LogEvent();
        try
        {
            // Set the class variables
            m_strLoggedModuleName = strLoggedModuleName;
            m_strResourceName = strResourceName;
            m_strVersion = strVersion;

            // Retrieve the resource from the resource file
            ResourceBundle resourceBundle = ResourceBundle.getBundle(strResourceName);
            // Enter the resource bundle in the hashtable
            m_hshTblResourceBundles.put(strLoggedModuleName, resourceBundle);
            // Enter the resource name in the hastable
            m_hshTblResourceNames.put(strLoggedModuleName, strResourceName);
            // Set the class variables
            m_strLoggedModuleName = strLoggedModuleName;
            m_strResourceName = strResourceName;
            m_strVersion = strVersion;
            // Set the LogEventfields
            logEvent.strLoggedModuleName = m_strLoggedModuleName;
            logEvent.strResourceName = m_strResourceName;
            logEvent.strVersion = m_strVersion;
            logEvent.lngSendTime = lngSendTime;
            // Set the fields specific to an Open Log entry
            logEvent.bolOpenedLog = true;
            logEvent.eventType = EventType.OPENLOG;
            // For an OPENLOG line, print reads this field, not the event's own flag, to write
            // SUCCESS.
            m_bolOpenedLog = logEvent.bolOpenedLog;
            logEvent.bolClosedLog = !m_bolOpenedLog;
            // Write the LogEvent object to the log file
            put(logEvent);
        }
        // If a MissingResourceException is thrown, set the bolOpenedLog flag in LogEvent object
        // to false and write the LogEvent object to the log file
        catch(MissingResourceException mre)
        {
            // ResourceBundle.getBundle throws MissingResourceException when no bundle is found for
            // strResourceName. The module then has no entry in the bundle table.
            logEvent.bolOpenedLog = false;
            m_bolOpenedLog = false;
            logEvent.strLoggedModuleName = strLoggedModuleName;
            logEvent.strResourceName = strResourceName;
            logEvent.strVersion = strVersion;
            logEvent.lngSendTime = lngSendTime;
            logEvent.strMessage = "Resource Bundle could not be opened";
            logEvent.eventType = EventType.OPENLOG;
            put(logEvent);
        }
        return m_LogConfig;
    }

    public String getLoggerFile()
    {
        return m_LoggerFile.getFileCanonicalName();
    }

    /**
     * Writes a CLOSELOG line for the current module with STARTED=true. Its TYPE text is the
     * LOG_CLOSELOG entry of that module's bundle.
     */
    public void closeLog(long lngSendTime)
    {
        LogEvent logEvent = new LogEvent();
        logEvent.strLoggedModuleName = m_strLoggedModuleName;
        logEvent.strResourceName = "";
        logEvent.strVersion = m_strVersion;
        logEvent.bolOpenedLog = false;
        logEvent.bolClosedLog = true;
        logEvent.eventType = EventType.CLOSELOG;
        logEvent.lngSendTime = lngSendTime;
        put(logEvent);
    }

    /**
     * The bundle is picked by the current module name, i.e. the one last passed to openLog. A key
     * missing from that bundle makes getString throw MissingResourceException. It is caught here,
     * so the event is reported on System.out and not written.
     */
    public void put(LogEvent logEvent)
    {
        try
        {
            // get resource bundle for the current module name
            ResourceBundle resourceBundle = (ResourceBundle) m_hshTblResourceBundles.get(m_strLoggedModuleName);
            if (resourceBundle == null && logEvent.eventType != EventType.OPENLOG)
            {
                System.out.println("Cannot find resource for " + m_strLoggedModuleName);
                return;
            }
            // Pass the resource bundle and the LogEvent object to the
            // function print
            print (System.out, resourceBundle, logEvent);
        }
        catch (MissingResourceException mre)
        {
            System.out.println("Cannot find resource for " + m_strLoggedModuleName);
        }
    }

    /**
     * Event types other than the seven handled here produce no output.
     */
    private void print (PrintStream pw, ResourceBundle rb, LogEvent logEvent)
    {
        // If the LogEvent object is for an OpenLog event
        if (logEvent.eventType == EventType.OPENLOG)
        {
            // Use the bolOpenedLog class variable to set its value in the strSuccess
            // variable.
            String strOpenedLog = m_bolOpenedLog ? "true" : "false";
            // Call the openLogInfo function to print the various fields of the LogEvent
            // object
            printOpenLogInfo (pw, strOpenedLog, logEvent);
        }
        // If the LogEvent object is for a CloseLog event
        else if (logEvent.eventType == EventType.CLOSELOG)
        {
            // Use the bolClosedLog field of the LogEvent object to set its value in the strSuccess
            // variable.
            String strClosedLog = logEvent.bolClosedLog ? "true" : "false";
            // Call the closeLogInfo function to print the various fields of the LogEvent
            // object
            printCloseLogInfo (pw, strClosedLog, rb.getString("LOG_CLOSELOG"), logEvent);
        }
        // If the LogEvent object is for a MethodEntry event
        else if (logEvent.eventType == EventType.METHODENTRY)
        {
            // Use the success field of the LogEvent object to set its value in the
            // strSuccess variable
            String strEntrySuccess = logEvent.bolSuccess ? "true" : "false";
            // Call the methodAccessInfo function to print the various fields of the LogEvent
            // object
            printMethodAccessInfo ("METHODENTRY", pw, strEntrySuccess, rb.getString(logEvent.strResID), logEvent);
        }
        // If the LogEvent object is for a MethodExit event
        else if (logEvent.eventType == EventType.METHODEXIT)
        {
            // Use the success field of the LogEvent object to set its value in the
            // strSuccess variable
            String strExitSuccess = logEvent.bolSuccess ? "true" : "false";
            // Call the methodAccessInfo function to print the various fields of the LogEvent
            // object
            printMethodAccessInfo ("METHODEXIT", pw, strExitSuccess, rb.getString(logEvent.strResID), logEvent);
        }
        // If the LogEvent object is for a MinorEvent
        else if (logEvent.eventType == EventType.MINOREVENT)
            // Call the printEventInfo function to print the various fields of the LogEvent
            // object.
            printEventInfo ("MINOREVENT", pw, rb.getString(logEvent.strResID), logEvent);

        // If the LogEvent object is for a MajorEvent
        else if (logEvent.eventType == EventType.MAJOREVENT)
            // Call the printEventInfo function to print the various fields of the LogEvent
            // object
            printEventInfo ("MAJOREVENT", pw, rb.getString(logEvent.strResID), logEvent);

        // if the LogEvent object is for an Error event
        else if (logEvent.eventType == EventType.ERROR)
        {
            // Call the printErrorInfo function to print the various fields of the LogEvent
            // object.
            printErrorInfo (pw, rb.getString(logEvent.strResID), logEvent);
        }
    }

    /**
     * Line layout: label, SNDTIME, RCVTIME, MODNAME, RESNAME, VERSION, SUCCESS, MESSAGE, END, each field
     * written as label=value followed by '~'. A value containing '~' would shift every later field
     * when ReadLog splits the line.
     */
    private void printOpenLogInfo (PrintStream pw, String strSuccess, LogEvent logEvent)
    {
        // SNDTIME is written as Date.toString text in the local time zone, not as the millisecond
        // count. For example, lngSendTime 0 gives the epoch shown in local time.
        Date dteSendTime = new Date (logEvent.lngSendTime);
        String strOutput =
                    "OPENLOG" + "~" + "SNDTIME" + "=" + dteSendTime + "~" + "RCVTIME" + "=" + new Date() + "~" +
                    "MODNAME" + "=" + m_strLoggedModuleName + "~" + "RESNAME" + "=" + logEvent.strResourceName + "~" +
                    "VERSION" + "=" + logEvent.strVersion + "~" + "SUCCESS" + "=" + strSuccess + "~" +
                    "MESSAGE" + "=" + logEvent.strMessage + "~" + "END" + "\n";
        // strOutput already ends in a newline and println adds another, so each event is followed
        // by a blank line on System.out.
        pw.println (strOutput);
        m_LoggerFile.writeToFile(strOutput);
    }

    /**
     * Line layout: CLOSELOG, SNDTIME, RCVTIME, STARTED, TYPE, END. strType is the bundle text, not a
     * resource key.
     */
    private void printCloseLogInfo (PrintStream pw, String strStarted, String strType, LogEvent logEvent)
    {
        Date dteSendTime = new Date (logEvent.lngSendTime);
        String strOutput =
                    "CLOSELOG" + "~" + "SNDTIME" + "=" + dteSendTime + "~" + "RCVTIME" + "=" + new Date() + "~" + "STARTED" + "=" + strStarted +
                    "~" + "TYPE" + "=" + strType + "~" + "END" + "\n";
        pw.println (strOutput);
        m_LoggerFile.writeToFile(strOutput);
    }

    /**
     * strEventLabel is METHODENTRY or METHODEXIT. strType is the bundle text looked up by
     * strResID, but strResID itself is not written on these lines.
     */
    private void printMethodAccessInfo (String strEventLabel, PrintStream pw, String strAccessSuccess, String strType, LogEvent logEvent)
    {
        Date dteSendTime = new Date (logEvent.lngSendTime);
        String strOutput =
                    strEventLabel + "~" + "SNDTIME" + "=" + dteSendTime +
                    "~" + "RCVTIME" + "=" + new Date() + "~" + "METHODNAME" + "=" + logEvent.strMethodName + "~" + "SUCCESS" + "=" + strAccessSuccess + "~" +
                    "PARAMS" + "=" + logEvent.strParams + "~" +
                    "OBJECT" + "=" + logEvent.strObjectState + "~" +
                    "TYPE" + "=" + strType + "~" +
                    "END" + "\n";
        pw.println (strOutput);
        m_LoggerFile.writeToFile(strOutput);
    }

    /**
     * Shared by MINOREVENT and MAJOREVENT. RESID is written as the raw key and TYPE as its bundle
     * text.
     */
    private void printEventInfo (String strEventLabel, PrintStream pw, String strType, LogEvent logEvent)
    {
        Date dteSendTime = new Date (logEvent.lngSendTime);
        String strOutput =
                    strEventLabel + "~" + "SNDTIME" + "=" + dteSendTime +
                    "~" + "RCVTIME" + "=" + new Date() + "~" + "RESID" + "=" + logEvent.strResID + "~" + "PARAMS" + "=" + logEvent.strParams + "~" +
                    "OBJECT" + "=" + logEvent.strObjectState + "~" +
                    "TYPE" + "=" + strType + "~" +
                    "END" + "\n";
        pw.println (strOutput);
        m_LoggerFile.writeToFile(strOutput);
    }

    /**
     * Same field layout as printEventInfo, under the ERROR label.
     */
    private void printErrorInfo (PrintStream pw, String strType, LogEvent logEvent)
    {
        Date dteSendTime = new Date (logEvent.lngSendTime);
        String strOutput =
                    "ERROR" + "~" + "SNDTIME" + "=" + dteSendTime +
                    "~" + "RCVTIME" + "=" + new Date() + "~" + "RESID" + "=" + logEvent.strResID +
                    "~" + "PARAMS" + "=" + logEvent.strParams + "~" +
                    "OBJECT" + "=" + logEvent.strObjectState + "~" +
                    "TYPE" + "=" + strType + "~" +
                    "END" + "\n";
        pw.println (strOutput);
        m_LoggerFile.writeToFile(strOutput);
    }


    private LogConfig m_LogConfig = null;
    private LogEvent m_LogEvent = null;

    private boolean m_bolOpenedLog = false;
    private String m_strLoggedModuleName = "";
    private String m_strResourceName = "";
    private String m_strVersion = "";
    private Date m_dteSendTime;

    private Hashtable m_hshTblResourceBundles;
    private Hashtable m_hshTblResourceNames;

    private LoggerFile m_LoggerFile = null;
}
