package oracle.repos.services;

import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.repos.tools.cws.alert.CWAlertData;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.cws.international.CWResourcePicker;

/**
 *  The Service Layer exception class. This exception may contain
 *  multiple CWALertData within the exception.
 *
 *
 */
public class ReposServiceException extends oracle.repos.tools.cws.alert.CWException {

    /**
     * Default ctor for this exception. Has no additional behavior vs the
     * superclass.
     */
    public ReposServiceException() {
        super();
    }  // end of ReposServiceException default ctor

    /**
     * Constructs a valid CWException with some initial meaningfull data.
     *
     *  @param objectRef The object/method that instigated the Exception
     *  @param errorKey The error string for resource lookup.
     */
    public ReposServiceException(Object objectRef, String errorKey) {
        super(getCWAlertData(objectRef, errorKey, null));
    }  // end of ReposServiceException ctor

    /**
     * Constructs a valid CWException with some initial meaningfull data.
     *
     *  @param objectRef The object/method that instigated the Exception
     *  @param errorKey The error string for resource lookup.
     *  @param params A list of strings that are used as parameters in the resource lookup.
     */

    public ReposServiceException(Object objectRef, String errorKey, String[] params) {
        super(getCWAlertData(objectRef, errorKey, params));
    }  // end of ReposServiceException ctor

    /**
     * Constructs a valid CWAlertData structure and chains it with existing CWAlertData
     * structures in an existing exception.
     *
     * @param objectRef The object/method that instigated the Exception
     * @param errorKey The error string for resource lookup.
     * @param params A list of strings that are used as parameters in the resource lookup.
     * @param e The exception to chain with.
     */
    public ReposServiceException(Object objectRef, String errorKey, String[] params, CWException e) {
        super(e);
        // The new alert is added after whatever the superclass constructor took from e.
        addAlert(getCWAlertData(objectRef, errorKey, params));
    }  // end of ReposServiceException ctor

    /** Constructs a CWAlertData structure from a SQLException and chains it
     * with existing CWAlertData structures in apre-existing instance of this
     * class.
     *
     * @param objectRef The object that instigated the exception
     * @param eSQL The SQLException instance
     */
    public ReposServiceException(Object objectRef, SQLException eSQL) {
        this(objectRef, eSQL, null);
    }  // end of ReposServiceException ctor

    /**
     * Constructs a CWAlertData structure from a SQLException and chains it
     * with existing CWAlertData structures in apre-existing instance of this
     * class.
     *
     * @param objectRef The object that instigated the exception
     * @param eSQL The SQLException instance
     * @param strSQLStatement A String, typically the SQL Statement that was run.
     */
    public ReposServiceException(Object objectRef, SQLException eSQL, String strSQLStatement) {
        // The SQL statement alert is added before any alerts parsed from the SQLException chain,
        // so it always comes first.
        if (strSQLStatement != null) {
            String[] arrStringMsgs = new String[1];
            arrStringMsgs[0] = strSQLStatement;
            // This uses the "CDR" utility with the statement as the only message parameter for the
            // RSJ_SQL_STATEMENT key.
            CWAlertData cwad = getCWAlertData(objectRef, "CDR", IReposException.RSJ_SQL_STATEMENT, arrStringMsgs);
            addAlert(cwad);
        }

        SQLException eSQLNext = eSQL;
        // Walks the getNextException chain in order. Each link's message is parsed, and a link
        // whose message has no formatted header adds one alert built from the SQLException itself.
        while (eSQLNext != null) {
            addAlert(objectRef, eSQLNext);
            eSQLNext = eSQLNext.getNextException();
        }
    }  // end of ReposServiceException ctor

    /**
     * Constructs a valid CWException with some initial meaningfull data.
     *
     *  @param objectRef The object/method that instigated the Exception
     *  @param utilityKey the utility Key.
     *  @param errorKey The error string for resource lookup.
     *  @param params A list of strings that are used as parameters in the resource lookup.
     */

    public ReposServiceException(Object objectRef, String utilityKey, String errorKey, String[] params) {
        super(getCWAlertData(objectRef, utilityKey, errorKey, params));
    }  // end of ReposServiceException ctor


    /**
     * Constructs a valid CWException with some initial meaningfull data.
     *
     *  @param alert The pre-constructed CWAlertData
     */

    public ReposServiceException(CWAlertData alert) {
        super(alert);
    }  // end of ReposServiceException ctor


    /**
     * Constructs a valid CWException with some initial meaningfull data.
     *
     *  @param objectRef The object/method that instigated the Exception
     *  @param utility the utility string for the message.
     *  @param errorKey The error string for the error key.
     *  @param strMessage A specific English text message, no resource lookup done.
     */

    public ReposServiceException (Object objectRef, String utility, String errorKey, String strMessage) {
        // The supplied text is stored directly as the message text and no message parameters are
        // set.
        super (getCWAlertData(objectRef, utility, errorKey, null, strMessage));
    }  // end of ReposServiceException ctor


    /**
     * Constructs a valid CWException with some initial meaningfull data.
     *
     *  @param packageName The package name for resource lookup
     *  @param errorKey The error string for resource lookup.
     */
    public ReposServiceException(String packageName, String errorKey) {
        // A String first argument selects this overload over (Object, String), so the argument is
        // treated as a package name and objectRef stays null.
        super (getCWAlertData (null, packageName, errorKey, null, null, null));
    }


    /**
     * Constructs a valid CWException with some initial meaningfull data.
     *
     *  @param packageName The package name for resource lookup
     *  @param errorKey The error string for resource lookup.
     *  @param params params for message
     */
    public ReposServiceException(String packageName, String errorKey, String[] params) {
        // With no package name, the alert falls back to the "CDR" utility lookup used by the
        // two-argument objectRef constructor.
        if(packageName != null)
            super.addAlert(getCWAlertData(null, packageName, errorKey, params, null, null));
        else
            super.addAlert(getCWAlertData((Object)null, errorKey, params));
    }
    // end of ReposServiceException ctor


    /**
     * ReposServiceException Ctor
     *
     * @param objectRef The Object Ref for error identification
     * @param packageName Base path for resource bundle
     * @param errorKey The error string for resource lookup.
     * @param msgParams Message params
     * @param causeParams Cause params
     * @param actionParams Action params
     */
    public ReposServiceException (Object objectRef, String packageName, String errorKey,
					           String[] msgParams, String[] causeParams, String[] actionParams)
    {
	super (getCWAlertData (objectRef, packageName, errorKey, msgParams, causeParams, actionParams));
    }  // end of ReposServiceException ctor


    /**
     * Toggles the buildData from an SQLException into a CWAlertData structure
     * entity.
     *
     * @param objectRef The object/method that instigated the Exception
     * @param eSQL The SQLException
     * @return A CWAlertData with specifics from the SQLException.
     */
    private CWAlertData getCWAlertData(Object objectRef, SQLException eSQL) {
        CWAlertData cwad = new CWAlertData();
        cwad.setObjectRef(objectRef );
        if (eSQL.getSQLState() != null && !eSQL.getSQLState().equals("")) {
            if (eSQL.getMessage().length() >= 3) {
                cwad.setUtilityCode(eSQL.getMessage().substring(0,3));
            } else {
                cwad.setUtilityCode(eSQL.getSQLState());
            }
        } else {
            cwad.setUtilityCode("ORA");
        }

        Integer intX = new Integer(eSQL.getErrorCode());
        cwad.setKey(intX.toString());
        String[] arrMsg = new String[1];
        arrMsg[0] = eSQL.getMessage();
        cwad.setMsgParams(arrMsg);
        return cwad;
    }  // end of getCWAlertData

    /**
     * Creates a ReposServiceException form a Oracle "formatted" exception
     * message which can include more than one ReposExcption desription.
     * @param objectRef
     * @param strSQLMsgs
     * @return a new ReposServiceException object
     */
    public static ReposServiceException createExceptionFromString(Object objectRef, String strSQLMsgs) {
        // Starts empty, so a string with no recognizable header yields an exception with no
        // alerts.
        ReposServiceException rsE = new ReposServiceException();
        Vector vec = parseErrorMessage(objectRef, strSQLMsgs);
        for (int nCount=0; nCount < vec.size(); nCount++) {
            CWAlertData cwad = (CWAlertData)vec.elementAt(nCount);
            rsE.addAlert(cwad);
        }
        return rsE;
    }

    /**
     * Add an AlertData type structure from a SQLData type. This
     * uses getCWAlertData().
     *
     * @param objectRef The object/method that instigated the Exception
     * @param eSQL The exception to chain with.
     */
    private void addAlert(Object objectRef, SQLException eSQL) {
        // The message may hold several headers, and each one becomes a separate alert in the order
        // it appears.
        String strSQLMsgs = eSQL.getMessage();
        Vector vec = parseErrorMessage(objectRef, strSQLMsgs);
        for (int nCount=0; nCount < vec.size(); nCount++) {
            super.addAlert((CWAlertData)vec.elementAt(nCount));
        }
        if (vec.size() == 0) {
            super.addAlert(getCWAlertData(objectRef, eSQL));
        }
    }

    /**
     * Takes a string with a set of Oracle error reposnse and parsites them
     * into a Vector of CWAlertData messages.
     *
     * @param objectRef The object/method that instigated the Exception.
     * @param strSQLMsgs The string of formatted ORA messages.
     * @return A set of CWAlertData messages generated from the data.
     */
    public static Vector parseErrorMessage(Object objectRef, String strSQLMsgs) {
        Vector vec = new Vector(5);
        // Returns an empty Vector when strSQLMsgs is null or holds no "ABC-123:" style header, so
        // callers may end up adding no alert at all.
        int nextStartIndex = getMsgStartIndex(strSQLMsgs, 0);
        int startIndex = nextStartIndex;
        while (nextStartIndex != -1) {
            String strSQLMsg;
            // Searching from startIndex + 1 skips the header just found, so each pass moves
            // forward and the loop ends once no later header exists.
            nextStartIndex = getMsgStartIndex(strSQLMsgs, startIndex + 1);
            if (nextStartIndex >= 0) {
                // Each segment runs from one header to the next. For "ORA-06512: at line
                // 5\nORA-01403: no data found" the two segments are "ORA-06512: at line 5\n" and
                // "ORA-01403: no data found".
                strSQLMsg = strSQLMsgs.substring(startIndex, nextStartIndex);
                startIndex = nextStartIndex;
            } else {
                strSQLMsg = strSQLMsgs.substring(startIndex);
            }
            // The segment starts at the three-letter code, so its first '-' ends the code and its
            // first ':' ends the numeric key.
            String strCode = strSQLMsg.substring(0, strSQLMsg.indexOf('-'));
            String strKey = strSQLMsg.substring(strSQLMsg.indexOf('-')+1, strSQLMsg.indexOf(':'));
            // The text keeps the space after the colon and any trailing newline, e.g. " at line
            // 5\n", and is stored as literal message text rather than used for a resource lookup.
            String strMsg = strSQLMsg.substring(strSQLMsg.indexOf(':')+1);
            CWAlertData cwad = getCWAlertData(objectRef, strCode, strKey, null, strMsg);
            vec.addElement(cwad);
        }
        return (vec);
    }

    /**
     * A helper method for Parsing an error message.
     *
     * @param strMsgs The error message to search.
     * @param fromIndex The location to start searching.
     * @return The next location in the string that contains the beginning
     *      of a new formatted error message.
     */
    private static int getMsgStartIndex(String strMsgs, int fromIndex) {
        // A null string or an out-of-range start gives -1, which ends the parse loop in
        // parseErrorMessage.
        if (strMsgs == null || fromIndex < 0 || fromIndex >= strMsgs.length()) {
            return (-1);
        }
        int startIndex = fromIndex;
        int colonIndex = 0;
        int dashIndex = 0;
        boolean codeGood = false;
        boolean keyGood = false;
        // Each pass looks at the text from startIndex up to the next colon and stops at the first
        // stretch that ends in a valid header.
        while (colonIndex != -1) {
            colonIndex = strMsgs.indexOf(':', startIndex);
            codeGood = false;
            keyGood = false;
            if (colonIndex != -1) {
                String strSubMsg = strMsgs.substring(startIndex, colonIndex+1);
                dashIndex = 0;
                dashIndex = strSubMsg.indexOf('-');
                // The first dash in the stretch needs at least three characters before it, which
                // are taken as the code.
                if (dashIndex != -1 && dashIndex >= 3) {
                    String strCode = strSubMsg.substring(dashIndex - 3, dashIndex);
                    // The key is everything between the first dash and the colon. "ORA-00942:" has
                    // key "00942". "ORA-:" has an empty key, which passes because the digit loop
                    // never runs.
                    String strKey = strSubMsg.substring(dashIndex + 1, strSubMsg.length() - 1);
                    codeGood = true;
                    for (int i=0;i<strCode.length();i++) {
                        if (!Character.isUpperCase(strCode.charAt(i))) {
                            codeGood = false;
                        }
                    }
                    keyGood = true;
                    for (int i=0;i<strKey.length();i++) {
                        if (!Character.isDigit(strKey.charAt(i))) {
                            keyGood = false;
                        }
                    }
                    if (keyGood && codeGood) {
                        // This returns the index of the first code letter, not of the dash or the
                        // colon. "ORA-00942: table" gives 0.
                        return(startIndex + dashIndex - 3);
                    } //endif
                } //endif
                // When a stretch fails, the search resumes after its colon, so text like "at
                // 12:30" is skipped.
                startIndex = colonIndex + 1;
            } // endif
        } // endwhile
        return (-1);
    }

    /**
     * Creates a CWALertData Structure with the params provided.
     *
     *  @param objectRef The object/method that instigated the Exception
     *  @param packageName  The packageName
     *  @param errorKey The error string for resource lookup.
     *  @param msgParams replacement params for msg
     *  @param causeParams replacement params for cause
     *  @param actionParams replacement params for actions
     */

    private static CWAlertData getCWAlertData (Object objectRef, String packageName, String errorKey,
				       String[] msgParams, String[] causeParams, String[] actionParams)
    {
	CWAlertData cwad = new CWAlertData();
	cwad.setObjectRef (objectRef);
	cwad.setPackageName(packageName);
	cwad.setKey(errorKey);
	cwad.setMsgParams(msgParams);
	cwad.setCauseParams(causeParams);
	cwad.setActionParams(actionParams);
	return cwad;
    }  // end of getCWAlertData


    /**
     * Creates a CWALertData Structure
     *
     *  @param objectRef The object/method that instigated the Exception
     *  @param errorKey The error string for resource lookup.
     *  @param params A list of strings that are used as parameters in the resource lookup.
     */
    private static CWAlertData getCWAlertData(Object objectRef, String errorKey, String[] params) {

        // "CDR" is the default utility code for alerts built from only an object reference and a
        // key.
        return getCWAlertData(objectRef, "CDR", errorKey, params);
    }  // end of getCWAlertData


    /**
     * Creates a CWALertData Structure
     *
     *  @param objectRef The object/method that instigated the Exception
     *  @param utilityKey The utility string
     *  @param errorKey The error string for resource lookup.
     *  @param params A list of strings that are used as parameters in the resource lookup.
     */
    protected static CWAlertData getCWAlertData(Object objectRef, String utilityKey, String errorKey, String[] params) {
        return getCWAlertData (objectRef, utilityKey, errorKey, params, null);
    }  // end of getCWAlertData


    /**
     * Creates a CWALertData Structure
     *
     *  @param objectRef The object/method that instigated the Exception
     *  @param utilityKey The utility string
     *  @param errorKey The error string for resource lookup.
     *  @param params A list of strings that are used as parameters in the resource lookup.
     *  @param errorMessage the english message in very unfriendly format.
     */
    private static CWAlertData getCWAlertData (Object objectRef, String utilityKey, String errorKey,
					       String[] params, String errorMessage) {
        CWAlertData cwad = new CWAlertData();
        cwad.setObjectRef(objectRef);
        cwad.setKey(errorKey);
        cwad.setMsgParams(params);
        cwad.setUtilityCode(utilityKey);
        // The message text is set only when one is given, so a null leaves whatever CWAlertData
        // holds by default.
        if (errorMessage != null)
    	    cwad.setErrorMessageText(errorMessage);
        return cwad;
    }  // end of getCwAlertData

  
    /** Convenience method for adding Alert
     *
     * @param objectRef The object/method that instigated the Exception
     * @param errorKey The error Key
     */
    public void addAlert(Object objectRef, String errorKey) {
        // Both the package name and all parameter arrays are null here, and only objectRef and the
        // key are set.
        super.addAlert(getCWAlertData (objectRef, (String)null, errorKey, null, null, null));
    }  // end of addAlert
    
    /**
     * Convenience method for adding Alert
     *
     * @param objectRef The object/method that instigated the Exception
     * @param errorKey The error Key
     * @param params The parameters of the exception message
     */
    public void addAlert(Object objectRef, String errorKey, String[] params) {
        super.addAlert(getCWAlertData(objectRef, errorKey, params));
    }  // end of addAlert

    /**
     * Convenience method for adding Alert
     *
     * @param packageName The package name of the resource to use
     * @param errorKey The error Key
     */
    public void addAlert(String packageName, String errorKey) {
        // objectRef is always null for alerts built from a package name.
        super.addAlert(getCWAlertData (null, packageName, errorKey, null, null, null));
    }  // end of addAlert
    
    /**
     * Convenience method for adding Alert
     *
     * @param packageName The package name of the resource to use
     * @param errorKey The error Key
     * @param params The parameters of the exception message
     */
    public void addAlert(String packageName, String errorKey, String[] params) {
        super.addAlert(getCWAlertData (null, packageName, errorKey, params, null, null));
    }  // end of addAlert


    /**
     * Convenience method for adding Alert
     *
     * @param objectRef The object/method that instigated the Exception
     * @param utilityKey the utility ID of the message
     * @param errorKey The errorKey of the exception
     * @param params The parameters of the exception message
     */
    public void addAlert(Object objectRef, String utilityKey, String errorKey, String[] params) {
        super.addAlert(getCWAlertData(objectRef, utilityKey, errorKey, params));
    }  // end of addAlert


    private ReposServiceException(String strMessage, Exception sqlException)
    {
    }

    public static void raise(String strID, Exception sqlException) throws ReposServiceException
    {
        String strMessage = "<UNKNOWN>";

        // ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be
        // found, and that exception would escape raise instead of a ReposServiceException.
        ResourceBundle resBundle = ResourceBundle.getBundle("oracle.repos.services.resources.ServiceResourceBundle");

        if (resBundle != null)
        {
            String strErr = null;

            try
            {
                // A missing key or a non-String value lands in the catch, leaving strErr null.
                strErr = (String) resBundle.getObject(strID);
            }
            catch (Exception ex)
            {
            }

            if (strErr != null)
            {
                strMessage = strErr;
            }
            else
            {
                strMessage = strMessage + "-" + strID;
            }
        }

        // The alert carries strID as its key with no utility code or package name, and it is
        // resolved through the resource picker set on the next line.
        CWAlertData cwad = getCWAlertData(null, null, strID, null , null, null);
        // The resource picker points the lookup at the ServiceResourceBundle in
        // oracle.repos.services.resources.
        cwad.setRP(new CWResourcePicker("oracle.repos.services.resources", "ServiceResourceBundle"));
        // raise always ends by throwing and never returns normally.
        ReposServiceException rse = new ReposServiceException (cwad);
        if (sqlException != null)
            rse.initCause(sqlException);
        throw rse;
        
    }

    public static void raise(String strID) throws ReposServiceException
    {
        // This is the same as raise(strID, null).
        raise(strID, null);
    }

    /**
     * Function to get string of exception.
     *
     * @return toString of the base class object.
     */
    public String toString() {
        // This overrides toString without changing it and returns the superclass text as is.
        return super.toString();
    }
    
}  // end of ReposServiceException
