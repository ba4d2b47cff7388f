package oracle.repos.tools.cws.international;

import java.util.ResourceBundle;

/**
 * Looks strings up in a resource bundle. The bundle named base is looked for in the package's
 * res folder first, then in the package itself; a missing bundle or key gives null.
 */
public class CWResourcePicker
{
    private ResourceBundle m_bundle;

    public CWResourcePicker(String strPackage, String strBase)
    {
        m_bundle = findBundle(strPackage + ".res." + strBase);
        if (m_bundle == null)
            m_bundle = findBundle(strPackage + "." + strBase);
    }

    /** The bundle "Resource" beside the class. */
    public CWResourcePicker(Class c)
    {
        this(c, "Resource");
    }

    public CWResourcePicker(Class c, String strBase)
    {
        this(c.getPackage().getName(), strBase);
    }

    private static ResourceBundle findBundle(String strName)
    {
        try
        {
            return ResourceBundle.getBundle(strName);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    public String getString(String strKey)
    {
        try
        {
            return m_bundle == null ? null : m_bundle.getString(strKey);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }
}
