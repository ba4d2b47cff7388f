package oracle.repos.services.data;

import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

/**
 * The customised query of a link property: the columns of its row in rm_link_customized_query
 * and the named binds (":NAME") its query text uses.
 */
public class LinkCustomiseQueryObject
{
    private Hashtable m_hashProperties = new Hashtable();
    private Vector m_vecBindNames = new Vector();

    public void setPropertiesFromResultSet(RepositoryCursor cur) throws ReposServiceException
    {
        cur.getPropertiesFromResultSet(m_hashProperties);
    }

    public Object getProperty(String strName)
    {
        return m_hashProperties.get(strName);
    }

    /** The binds of the query text, in the order they first occur. */
    public void loadCustomiseQueryBinds(RepositoryConnection conn) throws ReposServiceException
    {
        m_vecBindNames.removeAllElements();
        Object text = m_hashProperties.get("QUERY_TEXT");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(":(\\w+)").matcher(text == null ? "" : text.toString());
        while (m.find())
            if (!m_vecBindNames.contains(m.group(1)))
                m_vecBindNames.addElement(m.group(1));
    }

    public Vector getBindNames()
    {
        return m_vecBindNames;
    }
}
