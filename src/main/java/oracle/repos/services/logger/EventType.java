package oracle.repos.services.logger;

/**
 * Title:        Class EventType
 * Description:  Type codes for the events that will be written out to the
 *               Logger's files.
 *               <p>NOTE: This class is NOT THREAD SAFE -- if
 *                   concurrent access is required by clinets,
 *                   they will have to ensure some hand-shake (a-la semaphore)
 *                   between the threads accessing instances of this class</p>
 */

public class EventType {

    /**
     * Plain static ints, read at run time rather than inlined. LogEvent starts at UNDEFINED until
     * Logger assigns one of the other codes.
     */
    public static int UNDEFINED = -1;
    public static int OPENLOG 		= 	 0;
    public static int CLOSELOG 		= 	 1;
    public static int METHODENTRY	= 	 2;
    public static int METHODEXIT 	= 	 3;
    public static int MINOREVENT 	= 	 4;
    public static int MAJOREVENT 	= 	 5;
    public static int ERROR 		= 	 6;
}
