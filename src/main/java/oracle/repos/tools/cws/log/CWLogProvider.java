package oracle.repos.tools.cws.log;

/**
 * Receives the trace messages that pass the current trace level.
 */
public interface CWLogProvider
{
    void log(int nLevel, Object source, CWLogCategory category, String strMessage);
}
