/*
 * Holds the logger's fixed strings: the default log location and file name, RandomAccessFile open
 * modes, service object names, and keywords naming log fields and event kinds.
 */
package oracle.repos.services.logger;

public class LoggerConstants {
	public LoggerConstants() {
	}
	
	public static final String ORAHOME = "d:\\orant";
	public static final String REPOSHOME = "\\repos";
	/**
	 * Default home plus the repos folder; LoggerFile builds the same pattern from the CWSettings
	 * home, falling back to ORAHOME when that is null.
	 */
	public static final String LOGGERFILEHOME = ORAHOME + REPOSHOME;
	
	public static final String LOGGERFILENAME = "Repos.log";
	/**
	 * Used as a RandomAccessFile mode; LoggerFile seeks to the end whenever the mode contains 'w',
	 * so this mode appends while the read-only mode starts at the top.
	 */
	public static final String LOGGERFILEMODERW = "rw";
	public static final String LOGGERFILEMODER  = "r";
	
	public static final String WRITELOGSERVICEOBJECT = "WriteLogServiceObject";
	public static final String READLOGSERVICEOBJECT   = "ReadLogServiceObject";
	public static final String OPENLOG    = "OPENLOG";
    public static final String END        = "END";
    public static final String SNDTIME    = "SNDTIME";
    public static final String RCVTIME    = "RCVTIME";
    public static final String MODNAME    = "MODNAME";
    public static final String RESNAME    = "RESNAME";
    public static final String VERSION    = "VERSION";
    public static final String SUCCESS    = "SUCCESS";
    public static final String MESSAGE    = "MESSAGE";
    public static final String CLOSELOG   = "CLOSELOG";
    public static final String STARTED    = "STARTED";
    public static final String TYPE       = "TYPE";
    public static final String METHODENTRY = "METHODENTRY";
    public static final String METHODEXIT  = "METHODEXIT";
    public static final String METHODNAME  = "METHODNAME";
    public static final String PARAMS      = "PARAMS";
    public static final String OBJECT      = "OBJECT";
    public static final String RESID       = "RESID";
    public static final String MAJOREVENT  = "MAJOREVENT";
    public static final String MINOREVENT  = "MINOREVENT";
    public static final String ERROR       = "ERROR";
    
	
}
