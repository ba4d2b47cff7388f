/*
 * Carries fixed-value fields under mixed modifiers; its constructor only creates a LoggerConstants
 * instance, which holds no state.
 */
package oracle.repos.services.logger;

public final class DummyClass
{

    public DummyClass()
    {
		new LoggerConstants();
    }

    public static String 	staticLabel 	= "STATIC";
    public 		 String 	label 				= "STRING";
    protected 	 int		protectedCount 	= 800;
    public 		 int  	count 				= 900;
    public final String 	finalLabel  	= "FINAL";
}
