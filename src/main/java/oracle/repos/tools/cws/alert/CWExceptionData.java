package oracle.repos.tools.cws.alert;

/**
 * One alert of an exception as a reader sees it: its code and its full message.
 */
public abstract class CWExceptionData
{
    /** The code, such as "CDR-17039": a utility and a key. */
    public abstract String getCode();

    /** The full text of the alert. */
    public abstract String getMessage();
}
