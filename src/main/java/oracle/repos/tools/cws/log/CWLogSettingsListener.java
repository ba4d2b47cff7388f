package oracle.repos.tools.cws.log;

/**
 * Told when the trace level or the log provider changes.
 */
public interface CWLogSettingsListener
{
    void onCWLogSettingsChange();
}
