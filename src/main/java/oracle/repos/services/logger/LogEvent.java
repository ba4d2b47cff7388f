package oracle.repos.services.logger;

/**
 * Title:        Class LogEvent
 * Description:  The informtaion that will be written out to the Logger's
 *               files is modeled here as event objects.
 *               Eacch event will written expressed in individual instances
 *               of this class
 *               None trivial information such as complex data model objects
 *               are in the form of a serialized String object.
 *               The basic info (type of Event, time etc ) will be
 *               parsed out from None Basic info such as model object
 *
 */

public class LogEvent {

    /**
     * Strings default to empty rather than null, so any field Logger never assigns concatenates as
     * "". lngSendTime is in milliseconds since the epoch, and eventType stays UNDEFINED until set.
     */
    public String strLoggedModuleName 	= ""  ;
    public String strResourceName 		= ""  ;
    public String strVersion 			= ""  ;
    public String strSendTime 			= ""  ;
    public long   lngSendTime 			=  0 ;
    public String strMessage 			= ""	;
    public boolean bolClosedLog 		= false ;
    public boolean bolOpenedLog 		= false ;
    public String strType				= ""	;
    public String strResID 				= "";
    public String strParams 			= "";
    public String strObjectState 		= "" ;
    public String strMethodName 		= "";
    public boolean bolSuccess 			= false;
    public int   eventType 				= EventType.UNDEFINED;
}
