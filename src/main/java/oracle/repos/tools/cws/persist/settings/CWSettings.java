package oracle.repos.tools.cws.persist.settings;

import java.util.Enumeration;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import oracle.repos.tools.cws.persist.CWILeaf;

/**
 * The settings tree: containers named by dotted paths ("jol61.Database Connection") holding
 * leaves with string values. It persists through java.util.prefs, under the user node
 * oracle/repos/settings. A settings object works in a current context, which starts at the root.
 */
public class CWSettings
{
    public static final String ROOT = "[ROOT]";
    private static final String ROOT_NODE = "oracle/repos/settings";
    /** Separates the values of a leaf in its stored form. */
    private static final String VALUE_SEPARATOR = "\n";

    private Preferences m_context = Preferences.userRoot().node(ROOT_NODE);
    /** Set when the context path ends in a leaf rather than a container. */
    private String m_strContextLeaf;

    private static class Leaf implements CWILeaf
    {
        private final String m_strName;
        private final Vector m_vecValues = new Vector();

        Leaf(String strName)
        {
            m_strName = strName;
        }

        public Object getValue()
        {
            return m_vecValues.isEmpty() ? null : m_vecValues.firstElement();
        }

        public Enumeration getValues()
        {
            return m_vecValues.elements();
        }

        public void addValue(Object value)
        {
            m_vecValues.addElement(value);
        }
    }

    /**
     * Enters the container, or the leaf, that the path from the root names. A path that names
     * nothing stored is refused with an IllegalArgumentException.
     */
    public void setContext(String strPath)
    {
        Preferences node = Preferences.userRoot().node(ROOT_NODE);
        m_strContextLeaf = null;
        if (!ROOT.equals(strPath))
        {
            String[] arrNames = strPath.split("\\.");
            try
            {
                for (int n = 0; n < arrNames.length; n++)
                {
                    if (node.nodeExists(arrNames[n]))
                        node = node.node(arrNames[n]);
                    else if (n == arrNames.length - 1 && node.get(arrNames[n], null) != null)
                        m_strContextLeaf = arrNames[n];
                    else
                        throw new IllegalArgumentException("No settings at " + strPath);
                }
            }
            catch (BackingStoreException e)
            {
                throw new IllegalStateException(e);
            }
        }
        m_context = node;
    }

    /**
     * Enters the container the path names below the current one, making it when missing.
     */
    public void makeContext(String strPath)
    {
        m_context = m_context.node(strPath.replace('.', '/'));
        m_strContextLeaf = null;
    }

    /** The leaf the context names, or null when it names a container. */
    public Object read()
    {
        return m_strContextLeaf == null ? null : readObjectFromContainer(m_strContextLeaf);
    }

    /** The named leaf of the current container, or null. */
    public Object readObjectFromContainer(String strName)
    {
        String strStored = m_context.get(strName, null);
        if (strStored == null)
            return null;
        Leaf leaf = new Leaf(strName);
        String[] arrValues = strStored.split(VALUE_SEPARATOR, -1);
        for (int n = 0; n < arrValues.length; n++)
            leaf.addValue(arrValues[n]);
        return leaf;
    }

    public boolean doesLeafExist(String strName)
    {
        return m_context.get(strName, null) != null;
    }

    /** A new leaf, not yet in any container. */
    public CWILeaf createLeafObject(String strName)
    {
        return new Leaf(strName);
    }

    public void addObjectToContainer(CWILeaf leaf)
    {
        writeObjectToContainer(leaf);
    }

    /** Stores the leaf in the current container, over any leaf of the same name. */
    public void writeObjectToContainer(CWILeaf leaf)
    {
        StringBuffer strStored = new StringBuffer();
        boolean bFirst = true;
        for (Enumeration e = leaf.getValues(); e.hasMoreElements();)
        {
            if (!bFirst)
                strStored.append(VALUE_SEPARATOR);
            bFirst = false;
            strStored.append(e.nextElement());
        }
        m_context.put(((Leaf) leaf).m_strName, strStored.toString());
        try
        {
            m_context.flush();
        }
        catch (BackingStoreException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The product's home folder: the value of the leaf HOME at the root of the settings, or null.
     */
    public String getOracleHome()
    {
        return Preferences.userRoot().node(ROOT_NODE).get("HOME", null);
    }

    /**
     * The dotted path of the settings root; the system registry, where there is one, keeps the
     * same settings under it.
     */
    public String getRegistryHome()
    {
        return ROOT_NODE.replace('/', '.');
    }
}
