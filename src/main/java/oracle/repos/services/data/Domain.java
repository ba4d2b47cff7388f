/*
 * Holds a named domain: an ordered list of developer and NLS value pairs read by index, plus a
 * table of named attributes such as data length, precision, scale and type. The numeric attribute
 * getters convert stored GIDs to ints and return defaults when an attribute is absent. A flag that
 * only turns on records whether the value list has been loaded.
 */
package oracle.repos.services.data;

import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;

/**
 * Represents a domain for a property. Domain = Developer + NLS values.
 */
public class Domain
{
    private Vector m_vecValues = new Vector(3);
    private String m_strName = null;
    private Hashtable m_hashProperties = new Hashtable(10);
    private boolean m_bValuesLoad = false;
    
    public Domain(String strName)
    {
    	m_strName = strName;
    }
       
    public String getName()
    {
    	return m_strName;
    }

    public void addValue(String strDevValue, String strNlsValue)
    {
       addValue(new DomainValue(strDevValue, strNlsValue));
    }

    public void addValue(DomainValue value)
    {
       m_vecValues.addElement(value);
    }

    public int getNumberOfValues()
    {
       return m_vecValues.size();
    }
    
    public DomainValue getValueAt(int nIndex) throws ReposServiceException
    {
        // Make sure the position is good
        if (nIndex >= this.getNumberOfValues())
        {
            // Only the upper bound is checked, so index 3 on a three-value domain throws with
            // parameters 3 and 3. A negative index falls through to Vector.elementAt, which throws
            // ArrayIndexOutOfBoundsException.
            String[] params = new String[2];
            params[0] = Integer.toString(nIndex);
            params[1] = Integer.toString(this.getNumberOfValues());
		    throw new ReposServiceException(this, IReposException.RSJ_ILLEGAL_DOMAIN_INDEX, params);
        }
 
        // Get the value
        return (DomainValue) m_vecValues.elementAt(nIndex);
    }

    public static interface iStaticStrings
    {
    	final static String DATA_LENGTH = "DATA_LENGTH";
    	final static String DATA_PRECISION = "DATA_PRECISION";
    	final static String DATA_SCALE = "DATA_SCALE";
    	final static String DATA_TYPE = "DATA_TYPE";
    }
    
    void setProperties(Hashtable hashProperties)
    {
    	// Stores the caller's table itself in place of the default one, so later addProperty calls
    	// write into that same table.
    	m_hashProperties = hashProperties;
    }
    
    void addProperty(String strName, Object objValue)
    {
    	m_hashProperties.put(strName, objValue);
    }

    public Object getProperty(String strName)
    {
    	return m_hashProperties.get(strName);
    }

    public int getDataLength()
    {
    	GID gid = (GID)getProperty(iStaticStrings.DATA_LENGTH);
    	// A missing length reads as 0, while missing precision and scale read as -1, so callers
    	// can tell an absent precision or scale from a zero one.
    	if (gid == null)
    	  return 0;
    	else
    	  return gid.intValue();
    }

    public int getDataPrecision()
    {
    	GID gid = (GID)getProperty(iStaticStrings.DATA_PRECISION);
    	if (gid == null)
    	  return -1;
    	else
    	  return gid.intValue();
    }

    public int getDataScale()
    {
        GID gid = (GID) getProperty(iStaticStrings.DATA_SCALE);
        if (gid == null)
            return -1;
        else
            return gid.intValue();
    }

    public String getDataType()
    {
    	// The type is stored as a String, unlike the GID-valued numeric attributes, and is null
    	// when absent.
    	String strType = (String)getProperty(iStaticStrings.DATA_TYPE);
  	    return strType;
    }
    
    public boolean areValuesLoaded()
    {
    	return m_bValuesLoad;
    }

    void markValuesAsLoaded()
    {
    	// Nothing in this class clears the flag, so once marked the domain stays loaded.
    	m_bValuesLoad = true;
    }

}
