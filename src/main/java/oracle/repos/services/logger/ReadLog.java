/*
 * Reads Repos.log back into LogEvent objects, undoing the tilde-separated lines that WriteLog
 * writes. getLogEventList reads the file one line at a time and uses a StreamTokenizer only to
 * find the event label. It then passes the whole raw line to the parser for that label, which cuts
 * out each field by counting from the tilde before it, and finally sets the event type. METHODEXIT
 * lines reuse the METHODENTRY parser, and MINOREVENT and ERROR lines reuse the MAJOREVENT parser,
 * because their layouts match. No state is kept between calls.
 */
package oracle.repos.services.logger;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

public class ReadLog
{
    /**
     * The name argument is not stored, so every instance reads the same file.
     */
    public ReadLog(String name)
    {}

/*
    1.	Get the LogEvent object from a log file.
    2.	This edition of the code does not confirm the correctness of the LogEvent object read from the
        logfile.
*/
    public Vector getLogEventList()
    {
        Vector logEventVector = new Vector();
        // This is the same file name WriteLog opens in rw mode, so the lines it wrote are the
        // lines read here.
        LoggerFile loggerFile = new LoggerFile("Repos.log", "r");
        String strLine = "";
        while(true)
        {
            strLine = loggerFile.readLine();
            if(strLine == null)
                break;
            // A fresh tokenizer per line finds only the label. All field values are cut from
            // strLine itself, not from tokens.
            StringReader stringReader = new StringReader(strLine);
            StreamTokenizer streamTokenizer = new StreamTokenizer(stringReader);
            int token = 0;
            while(true)
            {
                try
                {
                    // With the default StreamTokenizer settings, letters form words and '~' and
                    // '=' are ordinary characters. So "OPENLOG~SNDTIME=..." yields the word
                    // OPENLOG first. Tokens that don't match a label don't end the scan, so a
                    // label appearing later in the line is still found. An empty line gives TT_EOF
                    // at once and adds nothing.
                    token = streamTokenizer.nextToken();
                    // A line without a known event label is skipped
                    if(token == StreamTokenizer.TT_EOF)
                        break;
                    // Only word tokens are compared, and equals is case-sensitive, so "openlog" is
                    // not recognised.
                    if(token == StreamTokenizer.TT_WORD)
                    {
                        String strToken = streamTokenizer.sval;

                        if(strToken.equals("OPENLOG"))
                        {
                            LogEvent logEvent = new LogEvent();
                            logEvent = parseOpenLog(strLine);
                            // The parsers never set eventType. It must be set here, which is what
                            // lets one parser serve several labels.
                            logEvent.eventType = EventType.OPENLOG;
                            logEventVector.addElement(logEvent);
                            // Breaking out stops the token scan, so each line yields at most one
                            // event.
                            break;
                        }

                        else if(strToken.equals("METHODENTRY"))
                        {
                            LogEvent logEvent = new LogEvent();
                            logEvent = parseMethodEntry(strLine);
                            logEvent.eventType = EventType.METHODENTRY;
                            logEventVector.addElement(logEvent);
                            break;
                        }

                        else if(strToken.equals("METHODEXIT"))
                        {
                            LogEvent logEvent = new LogEvent();
                            // METHODEXIT lines have the same field layout as METHODENTRY lines, so
                            // the same cutting works for both.
                            logEvent = parseMethodExit(strLine);
                            logEvent.eventType = EventType.METHODEXIT;
                            logEventVector.addElement(logEvent);
                            break;
                        }

                        else if(strToken.equals("MAJOREVENT"))
                        {
                            LogEvent logEvent = new LogEvent();
                            logEvent = parseMajorEvent(strLine);
                            logEvent.eventType = EventType.MAJOREVENT;
                            logEventVector.addElement(logEvent);
                            break;
                        }

                        else if(strToken.equals("MINOREVENT"))
                        {
                            LogEvent logEvent = new LogEvent();
                            logEvent = parseMinorEvent(strLine);
                            logEvent.eventType = EventType.MINOREVENT;
                            logEventVector.addElement(logEvent);
                            break;
                        }

                        else if(strToken.equals("CLOSELOG"))
                        {
                            LogEvent logEvent = new LogEvent();
                            logEvent = parseCloseLog(strLine);
                            logEvent.eventType = EventType.CLOSELOG;
                            logEventVector.addElement(logEvent);
                            break;
                        }

                        else if(strToken.equals("ERROR"))
                        {
                            LogEvent logEvent = new LogEvent();
                            // ERROR lines carry RESID, PARAMS, OBJECT and TYPE in the same order
                            // as MAJOREVENT lines.
                            logEvent = parseError(strLine);
                            logEvent.eventType = EventType.ERROR;
                            logEventVector.addElement(logEvent);
                            break;
                        }
                    }
                }
                catch(IOException e)
                {
                    System.out.println("???: " + e.getMessage());
                }
            }
        }
        // Events are in file order. A file with no recognised lines gives an empty Vector.
        return logEventVector;
    }

    /**
     * Expects the order OPENLOG, SNDTIME, RCVTIME, MODNAME, RESNAME, VERSION, SUCCESS, MESSAGE, as
     * written by printOpenLogInfo. Labels after SNDTIME are never checked, only counted past, so a
     * change in field order must be made here too.
     */
    private LogEvent parseOpenLog(String strLine)
    {
        LogEvent logEvent = new LogEvent();

        int iSndTimePos = 0;
        // Example: in "OPENLOG~SNDTIME=A~RCVTIME=B~", SNDTIME= starts at 8 and the next tilde is
        // at 17. The value then runs from 8+7+1=16 to 17, giving "A".
        iSndTimePos = strLine.indexOf("SNDTIME=");
        // If no tilde follows, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException. getLogEventList catches only IOException, so one
        // truncated line ends the whole read.
        int iSndTimeTildePos = strLine.indexOf("~", iSndTimePos);
        int iSndTimeLabelLength = "SNDTIME".length();
        String strSndTime = strLine.substring(iSndTimePos + iSndTimeLabelLength + 1, iSndTimeTildePos);
        logEvent.strSendTime = strSndTime;

        int iRcvTimePos = 0;
        // Each later field starts just after the previous tilde. Continuing the example, the tilde
        // is at 17, so pos = 17+8 = 25 and the value starts at 26, just past "RCVTIME=".
        iRcvTimePos = iSndTimeTildePos + "RCVTIME=".length();
        int iRcvTimeTildePos = strLine.indexOf("~", iRcvTimePos);
        // Only the tilde position matters here; the next field's offset is counted from it.
        strLine.substring(iRcvTimePos + 1, iRcvTimeTildePos);

        int iModNamePos = 0;
        iModNamePos = iRcvTimeTildePos + "MODNAME=".length();
        int iModNameTildePos = strLine.indexOf("~", iModNamePos);
        String strModName = strLine.substring(iModNamePos + 1, iModNameTildePos);
        logEvent.strLoggedModuleName = strModName;

        int iResNamePos = 0;
        iResNamePos = iModNameTildePos + "RESNAME=".length();
        int iResNameTildePos = strLine.indexOf("~", iResNamePos);
        String strResName = strLine.substring(iResNamePos + 1, iResNameTildePos);
        logEvent.strResourceName = strResName;

        int iVersionPos = 0;
        iVersionPos = iResNameTildePos + "VERSION=".length();
        int iVersionTildePos = strLine.indexOf("~", iVersionPos);
        String strVersion = strLine.substring(iVersionPos + 1, iVersionTildePos);
        logEvent.strVersion = strVersion;

        int iSuccessPos = 0;
        iSuccessPos = iVersionTildePos + "SUCCESS=".length();
        int iSuccessTildePos = strLine.indexOf("~", iSuccessPos);
        String strSuccess = strLine.substring(iSuccessPos + 1, iSuccessTildePos);
        boolean bolSuccess = false;
        // Only the exact text "true" sets the flag. Anything else, including "TRUE", reads as
        // false.
        if(strSuccess.equals("true"))
            bolSuccess = true;
        logEvent.bolOpenedLog = bolSuccess;

        int iMessagePos = 0;
        iMessagePos = iSuccessTildePos + "MESSAGE=".length();
        int iMessageTildePos = strLine.indexOf("~", iMessagePos);
        // WriteLog concatenates the message directly, so an event logged with no message reads
        // back as the text "null".
        String strMessage = strLine.substring(iMessagePos + 1, iMessageTildePos);
        logEvent.strMessage = strMessage;

        return logEvent;
    }

    /**
     * Expects SNDTIME, RCVTIME, METHODNAME, SUCCESS, PARAMS, OBJECT, TYPE, the order
     * printMethodAccessInfo writes.
     */
    private LogEvent parseMethodEntry(String strLine)
    {
        LogEvent logEvent = new LogEvent();

        int iSndTimePos = 0;
        iSndTimePos = strLine.indexOf("SNDTIME=");
        int iSndTimeTildePos = strLine.indexOf("~", iSndTimePos);
        int iSndTimeLabelLength = "SNDTIME".length();
        String strSndTime = strLine.substring(iSndTimePos + iSndTimeLabelLength + 1, iSndTimeTildePos);
        logEvent.strSendTime = strSndTime;

        int iRcvTimePos = 0;
        iRcvTimePos = iSndTimeTildePos + "RCVTIME=".length();
        int iRcvTimeTildePos = strLine.indexOf("~", iRcvTimePos);
        strLine.substring(iRcvTimePos + 1, iRcvTimeTildePos);

        int iMethodNamePos = 0;
        iMethodNamePos = iRcvTimeTildePos + "METHODNAME=".length();
        int iMethodNameTildePos = strLine.indexOf("~", iMethodNamePos);
        String strMethodName = strLine.substring(iMethodNamePos + 1, iMethodNameTildePos);
        logEvent.strMethodName = strMethodName;

        int iSuccessPos = 0;
        iSuccessPos = iMethodNameTildePos + "SUCCESS=".length();
        int iSuccessTildePos = strLine.indexOf("~", iSuccessPos);
        String strSuccess = strLine.substring(iSuccessPos + 1, iSuccessTildePos);
        boolean bolSuccess = false;
        if(strSuccess.equals("true"))
            bolSuccess = true;
        logEvent.bolSuccess = bolSuccess;

        int iParamsPos = 0;
        iParamsPos = iSuccessTildePos + "PARAMS=".length();
        int iParamsTildePos = strLine.indexOf("~", iParamsPos);
        String strParams = strLine.substring(iParamsPos + 1, iParamsTildePos);
        logEvent.strParams = strParams;

        int iObjectPos = 0;
        iObjectPos = iParamsTildePos + "OBJECT=".length();
        int iObjectTildePos = strLine.indexOf("~", iObjectPos);
        String strObject = strLine.substring(iObjectPos + 1, iObjectTildePos);
        logEvent.strObjectState = strObject;

        int iTypePos = 0;
        iTypePos = iObjectTildePos + "TYPE=".length();
        int iTypeTildePos = strLine.indexOf("~", iTypePos);
        // TYPE holds the resource bundle text that WriteLog looked up, not the resource key.
        // strResID is therefore left unset for method events.
        String strType = strLine.substring(iTypePos + 1, iTypeTildePos);
        logEvent.strType = strType;

        return logEvent;
    }

    /**
     * The freshly built LogEvent is replaced by the METHODENTRY parse result, which the caller
     * then retags.
     */
    private LogEvent parseMethodExit(String strLine)
    {
        LogEvent logEvent = new LogEvent();
        logEvent = parseMethodEntry(strLine);
        return logEvent;
    }

    /**
     * Expects SNDTIME, RCVTIME, RESID, PARAMS, OBJECT, TYPE, the order written by printEventInfo
     * and printErrorInfo.
     */
    private LogEvent parseMajorEvent(String strLine)
    {
        LogEvent logEvent = new LogEvent();

        int iSndTimePos = 0;
        iSndTimePos = strLine.indexOf("SNDTIME=");
        int iSndTimeTildePos = strLine.indexOf("~", iSndTimePos);
        int iSndTimeLabelLength = "SNDTIME".length();
        String strSndTime = strLine.substring(iSndTimePos + iSndTimeLabelLength + 1, iSndTimeTildePos);
        logEvent.strSendTime = strSndTime;

        int iRcvTimePos = 0;
        iRcvTimePos = iSndTimeTildePos + "RCVTIME=".length();
        int iRcvTimeTildePos = strLine.indexOf("~", iRcvTimePos);
        strLine.substring(iRcvTimePos + 1, iRcvTimeTildePos);

        int iResIDPos = 0;
        iResIDPos = iRcvTimeTildePos + "RESID=".length();
        int iResIDTildePos = strLine.indexOf("~", iResIDPos);
        // RESID is the key WriteLog used for the bundle lookup, so the key and its looked-up text
        // both come back.
        String strResID = strLine.substring(iResIDPos + 1, iResIDTildePos);
        logEvent.strResID = strResID;

        int iParamsPos = 0;
        iParamsPos = iResIDTildePos + "PARAMS=".length();
        int iParamsTildePos = strLine.indexOf("~", iParamsPos);
        String strParams = strLine.substring(iParamsPos + 1, iParamsTildePos);
        logEvent.strParams = strParams;

        int iObjectPos = 0;
        iObjectPos = iParamsTildePos + "OBJECT=".length();
        int iObjectTildePos = strLine.indexOf("~", iObjectPos);
        String strObject = strLine.substring(iObjectPos + 1, iObjectTildePos);
        logEvent.strObjectState = strObject;

        int iTypePos = 0;
        iTypePos = iObjectTildePos + "TYPE=".length();
        int iTypeTildePos = strLine.indexOf("~", iTypePos);
        String strType = strLine.substring(iTypePos + 1, iTypeTildePos);
        logEvent.strType = strType;

        return logEvent;
    }

    /**
     * MINOREVENT lines share the MAJOREVENT layout.
     */
    private LogEvent parseMinorEvent(String strLine)
    {
        LogEvent logEvent = new LogEvent();
        logEvent = parseMajorEvent(strLine);
        return logEvent;
    }

    private LogEvent parseError(String strLine)
    {
        LogEvent logEvent = new LogEvent();
        logEvent = parseMajorEvent(strLine);
        return logEvent;
    }

    /**
     * Expects SNDTIME, RCVTIME, STARTED, TYPE, the order printCloseLogInfo writes.
     */
    private LogEvent parseCloseLog(String strLine)
    {
        LogEvent logEvent = new LogEvent();

        int iSndTimePos = 0;
        iSndTimePos = strLine.indexOf("SNDTIME=");
        int iSndTimeTildePos = strLine.indexOf("~", iSndTimePos);
        int iSndTimeLabelLength = "SNDTIME".length();
        String strSndTime = strLine.substring(iSndTimePos + iSndTimeLabelLength + 1, iSndTimeTildePos);
        logEvent.strSendTime = strSndTime;

        int iRcvTimePos = 0;
        iRcvTimePos = iSndTimeTildePos + "RCVTIME=".length();
        int iRcvTimeTildePos = strLine.indexOf("~", iRcvTimePos);
        strLine.substring(iRcvTimePos + 1, iRcvTimeTildePos);

        int iStartedPos = 0;
        iStartedPos = iRcvTimeTildePos + "STARTED=".length();
        int iStartedTildePos = strLine.indexOf("~", iStartedPos);
        String strStarted = strLine.substring(iStartedPos + 1, iStartedTildePos);
        boolean bolStarted = false;
        // WriteLog writes STARTED from bolClosedLog, so the value round-trips into that same
        // field.
        if(strStarted.equals("true"))
            bolStarted = true;
        logEvent.bolClosedLog = bolStarted;

        int iTypePos = 0;
        iTypePos = iStartedTildePos + "TYPE=".length();
        int iTypeTildePos = strLine.indexOf("~", iTypePos);
        String strType = strLine.substring(iTypePos + 1, iTypeTildePos);
        logEvent.strType = strType;

        return logEvent;
    }

    /**
     * Takes the value of the field whose label follows the tilde at iPrevTildePos. Example: for
     * "~TYPE=X~" with the tilde at 0, pos = 0+5 = 5 and the value runs from 6 to the next tilde.
     * Java passes ints by value, so the caller's iNextTildePos is not changed, and a caller
     * chaining fields must find the next tilde itself.
     */
    private String getSubstring(String strLabel, String strLine, int iPrevTildePos, int iNextTildePos)
    {
        int iLabelPos = 0;
        iLabelPos = iPrevTildePos + (strLabel + "=").length();
        int iLabelTildePos = strLine.indexOf("~", iLabelPos);
        iNextTildePos = iLabelTildePos;
        String strLiteral = strLine.substring(iLabelPos + 1, iLabelTildePos);
        return strLiteral;
    }
}
