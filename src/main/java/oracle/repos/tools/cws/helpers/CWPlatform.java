package oracle.repos.tools.cws.helpers;

import oracle.repos.tools.cws.help.CWIHelpDriver;

/**
 * Platform services.
 */
public class CWPlatform
{
    /**
     * The help system named by the settings. This installation has no help files, so there is no
     * driver and Help shows nothing.
     */
    public static CWIHelpDriver getHelpDriver(String strHelpSystem)
    {
        return null;
    }
}
