package oracle.repos.services.logger;

import java.util.ListResourceBundle;

/**
 * Title:        LoggerResourceBundle
 * Description:  Implements a Java Resource bundle for Logger utility messages
 *               This Java Resource bundle maps internal Logger use message keys
 *               to actual message strings. It is used by the worklist utilities
 *               package to supply English messages
 *
 */

public class LoggerResourceBundle extends ListResourceBundle {

	  /**
	   * ListResourceBundle reads the contents when it first builds its lookup table, so the trace
	   * line marks that load.
	   */
	  public Object[][] getContents() {
			System.out.println("???:  LoggerResourceBundle.getContents()");
			// The same array is returned every time, not a copy. The % marks in messages are plain
			// text; ResourceBundle performs no substitution.
			return contents;
   	}

  /*
	 *      Here goes message strings for use by logger's utility classes
	 *  */

	 static final Object[][] contents = {

		  { "LOG_OPEN",            	   			"Began logging %"}, //OPEN
	    { "LOG_CLOSELOG",        	   		 	"Stopped logging %"}, // CLOSE
	    { "LOG_NO_MESSAGE",        	 		"Error, message lookup failed"}, // NO MESSAGE
		  { "LOG_DB_USER",            	   	"Database user Name % ConnectString %"},
			{ "LOG_EXECUTION_DATA",          "Current java context is"},
			{ "LOG_STARTUP",    	   	 			"Module started"},
			{ "LOG_VERSION",    	   			 	"Beta Version"},
	    { "LOG_SHUTDOWN",        				"Module shutdown"}, // shutdown
			{ "LOG_METHODENTRY",   					"method entered"}, // Method Entry
	    { "LOG_METHODEXIT",        			"method exited"}, // Method Exit
			{ "LOG_MAJOREVENT",             "Major point of execution"}, //MajorEvent
			{ "LOG_MINOREVENT",             "Minor point of execution"}, //Minor Event
			{ "LOG_ASSERT",            		 	"Assert"}, //Assert
			{ "LOG_UNKNOWN_EVENT",   				"Log event had unknown type"},
			{ "LOG_ERROR",    	   	 			  "a log error occurred"},
		  { "LOG_NO_MESSAGE",        	 		"Internal Error: The was no getString method on this log event"}, // NO MESSAGE
			{ "", ""}
	 };

	 // Version identifier

	 static final String version = "1.0.0.0";


}
