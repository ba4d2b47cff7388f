package oracle.repos.tools.cws.help;

import java.awt.Component;

/**
 * Opens a help topic for a window.
 */
public interface CWIHelpDriver
{
    void helpButton(Component parent, String strHelpSource);
}
