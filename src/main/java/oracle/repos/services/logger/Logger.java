package oracle.repos.services.logger;

import java.io.PrintStream;
import java.util.Date;

/**
 * Title:        Logger
 * Description:  Main interface for the Logger API
 *
 */

public class Logger {
    /**
     * Constructor
     * @param String name  Name of this instance will be placed in log
     * @return none
     * @exception none
     *
     */
    public Logger(String name)   {
    	// The WriteLog gets a fixed name, not the logger name. Nothing is written until openLog
    	// succeeds.
    	m_strLoggerName = name;
    	m_WriteLog = new WriteLog("writeLog");
    }
    /**
     * openLog
     * @param String loggedModuleName         Name of module being log: e.g. WorkFlow
     * @param String resourceName             Resource that these logs are intended for
     * @param String version                  Version of this module, need not be specified
     * @return boolean                        True/false specifyng if log OK
     * @exception none
     *
     */
    public boolean openLog(String strLoggedModuleName,
                           String strResourceName,
                           String strVersion  ) {
        // The send time is taken once, in milliseconds since the epoch, and handed to
        // WriteLog.openLog, which returns the configuration for this module.
        Date sendingDate;                                        // Date object
        long  lngSendingTime;                                    // milliseconds since the epoch

        try
        {

            sendingDate = new Date();                             // current system date
            lngSendingTime  = sendingDate.getTime();              // millisecs since the epoch


            m_LogConfig = m_WriteLog.openLog(strLoggedModuleName,
                                             strResourceName,
                                             strVersion,
                                             lngSendingTime);
        }
        catch ( Throwable t ) {
            // Any Throwable, Errors included, is absorbed. The failure goes to m_LocalPrintStream
            // showing only the exception class, and m_bolLogOpened stays false, so every event
            // method becomes a no-op.
            m_bolLocalFlag = true;
            writeLocal("Log initialization failed " +
                           "Resource=" +   strResourceName +
                          ". Module = " + strLoggedModuleName +
                          " Error " + t.getClass().toString());
            return false;
        }
        // Set only after WriteLog.openLog returns normally. The event methods and closeLog test
        // this flag before touching m_WriteLog.
        m_bolLogOpened = true;

        return m_bolLogOpened;
    }

    public void closeLog() {

        // Closing a log that was never opened is reported on System.out and otherwise ignored, so
        // closeLog may follow a failed openLog.
        if (m_bolLogOpened) {
            Date sendingDate;                                        // Date object
            long  lngSendingTime;                                    // milliseconds since the epoch

            sendingDate = new Date();                             // current system date
            lngSendingTime  = sendingDate.getTime();              // millisecs since the epoch

            m_WriteLog.closeLog(lngSendingTime);
        }
        else {
            System.out.println("??? log was not opened");
        }
    }
    /**
     * methodEntry
     * @param String strMethodName  name of method whose entry point is being logged
     * @param String strResID
     * @param String strParams
     * @param Object someObject Object reference that will be marshalled and serialized in Log
     * @return void
     * @exception none
     *
     *
     */
    public void methodEntry(String strMethodName,
                            String strResID,
                            String strParams,
                            Object someObject) {

        // Calls made before a successful openLog are dropped silently. An entry is always recorded
        // as successful; methodExit carries the caller's outcome.
        if (this.m_bolLogOpened) {
            LogEvent logEvent = new LogEvent();
            logEvent.strMethodName = strMethodName;
            logEvent.strResID = strResID;
            logEvent.strParams = strParams;
            logEvent.bolSuccess = true;

            Date sendingDate;                                        // Date object
            long  lngSendingTime;                                    // milliseconds since the epoch

            sendingDate = new Date();                                // current system date
            lngSendingTime  = sendingDate.getTime();                 // millisecs since the epoch

            logEvent.lngSendTime = lngSendingTime;

            // Only fields declared by someObject's own class are captured, as name:type:value:
            // segments. A null object yields an empty string.
            ObjectState objectState = new ObjectState();
            logEvent.strObjectState = objectState.getObjectStateString(someObject);

            logEvent.eventType = EventType.METHODENTRY;

            // Each call passes a new LogEvent, so later calls cannot alter one already handed to
            // WriteLog.
            m_WriteLog.put(logEvent);
        }
    }
    /**
     * methodExit
     * @param String strMethodName name of method whose exit point is being logged
     * @param boolean bolSuccess   Did the method complete successfully
     * @param String strResID      A String name that can be used for human readable Messages
     * @param String strParams
     * @param Object someObject    An some object reference that will be marshalled and serialized in Log
     * @return void
     * @exception none
     */
    public void methodExit(String strMethodName,
                           boolean bolSuccess,
                           String strResID,
                           String strParams,
                           Object someObject) {
        // Same flow as methodEntry, except that bolSuccess comes from the caller and the type is
        // METHODEXIT.
        if (this.m_bolLogOpened) {
            LogEvent logEvent = new LogEvent();
            logEvent.strMethodName = strMethodName;
            logEvent.bolSuccess = bolSuccess;
            logEvent.strResID = strResID;
            logEvent.strParams = strParams;
            logEvent.eventType = EventType.METHODEXIT;

            Date sendingDate;                                        // Date object
            long  lngSendingTime;                                    // milliseconds since the epoch
            sendingDate = new Date();                                // current system date
            lngSendingTime  = sendingDate.getTime();                 // millisecs since the epoch

            logEvent.lngSendTime = lngSendingTime;

            ObjectState objectState = new ObjectState();
            logEvent.strObjectState = objectState.getObjectStateString(someObject);

            m_WriteLog.put(logEvent);
        }
    }
    /**
     * error
     * @param  String strResID      A String name that can be used for human readable Messages
     * @param  String strParams
     * @param  Object someObject    An some object reference that will be marshalled and serialized in Log
     * @return void
     * @exception none
     */
    public void error(String strResID,
                           String strParams,
                           Object someObject) {
        // Unlike the method events, strMethodName stays empty and bolSuccess keeps its false
        // default.
        if (this.m_bolLogOpened) {
            LogEvent logEvent = new LogEvent();
            logEvent.strResID = strResID;
            logEvent.strParams = strParams;
            logEvent.eventType = EventType.ERROR;

            Date sendingDate;                                        // Date object
            long  lngSendingTime;                                    // milliseconds since the epoch
            sendingDate = new Date();                                // current system date
            lngSendingTime  = sendingDate.getTime();                 // millisecs since the epoch

            logEvent.lngSendTime = lngSendingTime;

            ObjectState objectState = new ObjectState();
            logEvent.strObjectState = objectState.getObjectStateString(someObject);

            m_WriteLog.put(logEvent);
        }
    }
    /**
     * majorEvent
     * @param   String strResID      A String name that can be used for human readable Messages
     * @param   String strParams
     * @param   Object someObject    An some object reference that will be marshalled and serialized in Log
     * @return void
     * @exception none
     */
    public void majorEvent(String strResID,
                           String strParams,
                           Object someObject) {
        // Identical to error apart from the MAJOREVENT type; bolSuccess likewise stays false.
        if (this.m_bolLogOpened) {
            LogEvent logEvent = new LogEvent();
            logEvent.strResID = strResID;
            logEvent.strParams = strParams;
            logEvent.eventType = EventType.MAJOREVENT;

            Date sendingDate;                                        // Date object
            long  lngSendingTime;                                    // milliseconds since the epoch
            sendingDate = new Date();                                // current system date
            lngSendingTime  = sendingDate.getTime();                 // millisecs since the epoch

            logEvent.lngSendTime = lngSendingTime;

            ObjectState objectState = new ObjectState();
            logEvent.strObjectState = objectState.getObjectStateString(someObject);

            m_WriteLog.put(logEvent);
        }
    }
     /**
      * minorEvent
      * @param   String strResID      A String name that can be used for human readable Messages
      * @param   String strParams
      * @param   Object someObject    An some object reference that will be marshalled and serialized in Log
      * @return  void
      * @exception none
      */
     public void minorEvent(String strResID,
                            String strParams,
                            Object someObject) {
         // Identical to majorEvent apart from the MINOREVENT type.
         if (this.m_bolLogOpened) {
             LogEvent logEvent = new LogEvent();
             logEvent.strResID = strResID;
             logEvent.strParams = strParams;
             logEvent.eventType = EventType.MINOREVENT;

             Date sendingDate;                                        // Date object
             long  lngSendingTime;                                    // milliseconds since the epoch
             sendingDate = new Date();                                // current system date
             lngSendingTime  = sendingDate.getTime();                 // millisecs since the epoch

             logEvent.lngSendTime = lngSendingTime;
             ObjectState objectState = new ObjectState();
             logEvent.strObjectState = objectState.getObjectStateString(someObject);

             m_WriteLog.put(logEvent);
         }
     }
    /**
     * writeToLocalFile
     * @param String  strString
     * @return void
     * @exception none
     */
     private void writeToLocalFile(String strString) {
     }
     /**
      * writeLocal
      * @param String  msg
      * @return void
      * @exception none
      */
    private void writeLocal(String msg) {
            // m_LocalPrintStream is package-private and defaults to System.out, so a class in this
            // package can redirect local messages.
            m_LocalPrintStream.println(msg);
    }
    /* instance variables */
    private WriteLog m_WriteLog = null;
    /**
     * Holds whatever WriteLog.openLog returned; stays null if openLog failed or was never called.
     */
    private LogConfig m_LogConfig = null;
    private String m_strLoggerName = "";    // An identifier for this Logger instance
    private boolean m_bolLocalFlag = false; // Will be true when opening the log failed
    private boolean m_bolLogOpened = false; // Has openLog been called
    PrintStream m_LocalPrintStream = System.out;   // Where local log messages are written
}
