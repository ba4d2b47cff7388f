package oracle.repos.tools.cws.log;

import java.util.Vector;

/**
 * The trace log. TRACE_LEVEL_n is true while the trace level is n or more; the level starts from
 * the system property repos.log.level (0, no tracing, by default). Messages go to the log
 * provider, or to standard error when there is none.
 */
public final class CWLog
{
    public static boolean TRACE_LEVEL_1;
    public static boolean TRACE_LEVEL_2;
    public static boolean TRACE_LEVEL_3;
    public static boolean TRACE_LEVEL_4;
    public static boolean TRACE_LEVEL_5;
    public static boolean ASSERT = true;

    private static int s_nLevel;
    private static CWLogProvider s_provider;
    private static final Vector s_vecListeners = new Vector();

    static
    {
        setLevelFlags(Integer.getInteger("repos.log.level", 0).intValue());
    }

    private CWLog()
    {
    }

    private static void setLevelFlags(int nLevel)
    {
        s_nLevel = nLevel;
        TRACE_LEVEL_1 = nLevel >= 1;
        TRACE_LEVEL_2 = nLevel >= 2;
        TRACE_LEVEL_3 = nLevel >= 3;
        TRACE_LEVEL_4 = nLevel >= 4;
        TRACE_LEVEL_5 = nLevel >= 5;
    }

    /**
     * Sets the trace level and the provider (null for standard error) and tells the listeners.
     */
    public static void configure(int nLevel, CWLogProvider provider)
    {
        Vector vecListeners;
        synchronized (CWLog.class)
        {
            setLevelFlags(nLevel);
            s_provider = provider;
            vecListeners = (Vector) s_vecListeners.clone();
        }
        for (int n = 0; n < vecListeners.size(); n++)
            ((CWLogSettingsListener) vecListeners.elementAt(n)).onCWLogSettingsChange();
    }

    public static synchronized CWLogProvider getLogProvider()
    {
        return s_provider;
    }

    public static void addListener(CWLogSettingsListener listener)
    {
        if (!s_vecListeners.contains(listener))
            s_vecListeners.addElement(listener);
    }

    public static void removeListener(CWLogSettingsListener listener)
    {
        s_vecListeners.removeElement(listener);
    }

    public static void trace(int nLevel, Object source, String strMessage)
    {
        trace(nLevel, source, CWLogCategory.USER_MESSAGES, strMessage);
    }

    public static void trace(int nLevel, Object source, CWLogCategory category, String strMessage)
    {
        if (nLevel > s_nLevel)
            return;
        CWLogProvider provider = getLogProvider();
        if (provider != null)
            provider.log(nLevel, source, category, strMessage);
        else
            System.err.println(format(nLevel, source, category, strMessage));
    }

    /**
     * One line of the log: level, category, the class of the source and the message.
     */
    public static String format(int nLevel, Object source, CWLogCategory category, String strMessage)
    {
        String strSource = source == null ? "-"
            : (source instanceof Class ? (Class) source : source.getClass()).getName();
        return "[" + nLevel + "] " + category + " " + strSource + ": " + strMessage;
    }

    /**
     * Logs a failed assertion; it never throws, so the caller goes on.
     */
    public static void cwAssert(Object source, boolean bCondition)
    {
        cwAssert(source, bCondition, "");
    }

    public static void cwAssert(Object source, boolean bCondition, String strMessage)
    {
        if (!bCondition)
        {
            CWLogProvider provider = getLogProvider();
            if (provider != null)
                provider.log(1, source, CWLogCategory.USER_MESSAGES, "Assertion failed " + strMessage);
            else
                System.err.println(format(1, source, CWLogCategory.USER_MESSAGES, "Assertion failed " + strMessage));
        }
    }
}
