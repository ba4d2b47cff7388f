package oracle.repos.services.logger;

/**
 * Comment:      Controls Configuration of Logging for Worklist
 * Description:  Each instance of this class controls the Logging for a
 *               particular Logger instance -- PER Module
 *    <p>&nbsp;</p>
 *               The operations in the class which will cause things to be written
 *               to the log will query an instance of this class to determine
 *               whether something should be innvoked
 *    <p>&nbsp;</p>
 *               The logger writing class will query this config instrance to
 *               determine whether or not something being being written is to be
 *               actually persisted in the repository
 *
 */

public class LogConfig {

    /**
     * A fresh instance has logging and startup off and every other category, shutdown included,
     * on. Logger keeps the instance that WriteLog.openLog returns.
     */
    public boolean logging 			= false;
    public boolean startup 			= false;
    public boolean shutdown 		= true;
    public boolean methodEntry 		= true;
    public boolean methodExit 		= true;
    public boolean majorEvent 		= true;
    public boolean minorEvent 		= true;
    public boolean cwAssert 		= true;
    public boolean message 			= true;
    public boolean DBUser 			= true;
    public boolean objectState 		= true;
    public boolean executionData 	= true;
}
