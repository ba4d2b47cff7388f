package oracle.repos.tools.cws.helpers;

/**
 * Facts about the system the program runs on.
 */
public class CWSystem
{
    /**
     * 0 on Windows, 1 on any other system.
     */
    public static int getOS()
    {
        return System.getProperty("os.name", "").startsWith("Windows") ? 0 : 1;
    }
}
