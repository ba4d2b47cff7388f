package oracle.repos.tools.cws.icon;

import java.awt.Image;

/**
 * Icon images by specification. This installation ships no icon files, so every icon is blank
 * (null), which the callers take as "no icon".
 */
public class CWIcon
{
    public static Image gimmageRep(CWIconSpec spec)
    {
        return null;
    }
}
