/*
 * Static helpers that find an element's icon by asking its MetaDataElement, reached from either a
 * DataElement or a CacheElement.
 */
package oracle.repos.services.data;

import java.awt.Image;

import oracle.repos.services.jol.CacheElement;
import oracle.repos.tools.cws.icon.CWIconSpec;

/**
 * The icon of an element: the icon of its element type.
 */
public class IconService
{
    public static Image gimmage(DataElement de)
    {
        return de.getMetaDataElement().gimmage();
    }

    /**
     * The spec goes unchanged to the MetaDataElement, which picks the image.
     */
    public static Image gimmage(DataElement de, CWIconSpec spec)
    {
        return de.getMetaDataElement().gimmage(spec);
    }

    public static Image gimmage(CacheElement ce)
    {
        return ce.getMetaDataElement().gimmage();
    }

    public static Image gimmage(CacheElement ce, CWIconSpec spec)
    {
        return ce.getMetaDataElement().gimmage(spec);
    }
}
