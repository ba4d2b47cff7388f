package oracle.repos.tools.cws.log.timing;

import java.util.Hashtable;

import oracle.repos.tools.cws.log.CWLog;

/**
 * Measures named steps: a step is started and stopped under the same name, steps may nest, and
 * the time each took is traced at level 5.
 */
public class CWTimedStep
{
    private static final CWTimedStep s_instance = new CWTimedStep();

    /** Start times by step name, one table per thread. */
    private final ThreadLocal m_started = ThreadLocal.withInitial(Hashtable::new);

    public static CWTimedStep instance()
    {
        return s_instance;
    }

    public void startTimedStep(String strStepName)
    {
        ((Hashtable) m_started.get()).put(strStepName, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * @param interfaceET not used; the callers pass null
     */
    public void stopTimedStep(String strStepName, Object interfaceET)
    {
        Long start = (Long) ((Hashtable) m_started.get()).remove(strStepName);
        if (start != null && CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, strStepName + " took " + (System.currentTimeMillis() - start.longValue()) + " ms");
    }
}
