/*
 * Wraps one property value with its PropertyDefinition and keeps two forms of it: the developer
 * value that is stored and compared, and the displayed value shown to users. The constructor
 * derives the displayed form through a domain lookup, a deferred reference name, or a placeholder
 * for multi-line text. setValue maps an entered displayed form back to a developer value.
 * getDisplayedValue finishes the deferred reference-name lookup on its first call.
 */
package oracle.repos.services.data;

import oracle.repos.services.GID;
import oracle.repos.services.RDate;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.diffmerge.ReposObjectName;

/**
 *
 * <P>
 * Description: MODEL (MVC)<BR>
 *              A property value paired with its PropertyDefinition.
 *              Keeps the developer value and the displayed (NLS) value.
 */
class CReposProp implements IReposProp
{
    /**
     * Starts true and is set false only for non-null reference values, so getDisplayedValue
     * resolves the referenced name once, on first call.
     */
    private boolean m_bNamePopulated = true;

    private java.lang.Object m_obValue;

    private java.lang.Object m_nlsValue;

    private PropertyDefinition m_propDefinition;

    public CReposProp(PropertyDefinition pd, java.lang.Object value,
                      RepositoryConnection conn)
    {
        m_propDefinition = pd;
        m_obValue = value;
        // The displayed value defaults to the developer value and stays so for plain properties
        // and whenever the definition queries below throw.
        m_nlsValue = m_obValue;

        try 
        {
            if (value != null)
            {
                // Domain lookup applies only to String values; a non-String value of a domain
                // property is displayed as its developer value.
                if (pd.hasDomain() && (value instanceof String) )
                {
                    //Do NOT set the m_obValue, only the displayed value changes
                    m_nlsValue = getNLSPropertyValue(pd, (String)value);
                }
                else if (pd.isReferenceProperty())
                {
                	// name is resolved lazily in getDisplayedValue()
                	m_bNamePopulated = false;
                }
                else if (pd.isMultiLineText())
                {
                  // The displayed value becomes a fixed placeholder, while the developer value
                  // keeps the full text.
                  m_nlsValue = "...";
                }
            }            
        } catch (ReposServiceException rse) {
        }        
    }
    
                        
    public boolean isDisplayed()
    {
      try
      {
        return (m_propDefinition.isMultiLineText() || m_propDefinition.isDisplayable());
      }
      catch (Throwable t)
      {
        return false;
      }
    }

    /**
     * Returns the PropertyDefinition of this property.
     */
    public PropertyDefinition getPropertyDefinition() 
    { 
    	return m_propDefinition; 
    }

    public boolean isEditable()
    {
        try 
        {
          // Only plain String-typed properties are directly editable; domain, reference and
          // multi-line properties, or any failure reading the definition, yield false.
          return ( (!m_propDefinition.isMultiLineText())
                 && (!m_propDefinition.hasDomain())
                 && (!m_propDefinition.isReferenceProperty())
                 && m_propDefinition.getDataType().equals(String.class)
                 );
        } catch (Throwable t) {
          return false;
        }        
    }

    public boolean isMultiLineText()
    {
        try 
        {
          return ( m_propDefinition.isMultiLineText() );
        } catch (Throwable t) {
          return false;
        }
    }

    public String getDisplayedName()
    {
        try
        {
          return m_propDefinition.getNlsName();
        }
        catch (Throwable t)
        {
          return "";
        }
    }

    public void setValue(java.lang.Object val)
    {
    	// The incoming value is taken as the displayed form: a domain property maps an NLS value
    	// back to its developer value, and a reference property replaces it with the result of
    	// getReferenceID. If a definition query throws, the raw value is kept, and the displayed
    	// value is not updated here.
    	m_obValue = val;
    	try
    	{
            if (m_propDefinition.hasDomain())
            {
                m_obValue = getDevPropertyValue(m_propDefinition, val);
            }
            else if (m_propDefinition.isReferenceProperty())
            {
                m_obValue = getReferenceID(val); 	
            }
        } catch (ReposServiceException rse) {
        }        
    }
    
    /**
     * Returns the name of the property from its PropertyDefinition.
     */
    public String getName()
    {
        return m_propDefinition.getName();
    }

    /**
     * Tests if the property definitions are the same and the property values
     * are equivalent.  Multi-line text properties of the same definition are
     * always considered equal.
     */
    public boolean equals(java.lang.Object ob)
    {
        if (ob instanceof CReposProp) 
        {
            CReposProp rp = (CReposProp) ob;
            
            // Definitions are compared by identity, so properties match only when they share the
            // same PropertyDefinition instance.
            if (rp.getDefinition() != this.m_propDefinition)
                return false;

            // Multi-line text values are not compared at all; sharing the definition is enough.
            if (isMultiLineText())
              return true;

            // use the dev value
            ob = ((CReposProp) ob).getDevValue();

            // Developer values are compared, not displayed ones, and two null values count as
            // equal.
            if (m_obValue != null)
                return m_obValue.equals(ob);
            
            return (ob == null);
        }
        
        return false;
    }


   /**
    * Tests whether this property belongs to the given meta data element.
    */
   boolean isSameType(MetaDataElement mde) 
   {
        return (m_propDefinition.getMetaDataElement() == mde);
   }
   
   
    /**
     * Returns the developer (non-NLS) value.
     */
    public java.lang.Object getDevValue()
    {
      return m_obValue;
    }


    /**
     * Returns the NLS value of the dev value; for a reference property
     * this is the name of the referenced object.
     */
    public java.lang.Object getDisplayedValue()
    {
        if ( (!m_bNamePopulated) )
        {
        	try
        	{
        	  // The developer value is cast to GID and named through the definition's reference
        	  // element. On any failure the displayed value stays the raw identifier, and the flag
        	  // is still set, so the lookup is not retried.
        	  m_nlsValue = ReposObjectName.getName((GID)m_obValue, m_propDefinition.getReferenceElement());
        	} 
            catch (Throwable t) {
            } 
            m_bNamePopulated = true;
        } 
    	// A null RDate is shown as an empty string.
    	if (m_nlsValue instanceof RDate)
        {
    	  RDate date = (RDate) m_nlsValue;
          if (date.isNull())
            return "";
        }

        return m_nlsValue; 	
    }
    
    
  private final java.lang.Object getNLSPropertyValue(
    PropertyDefinition domainProp, 
    java.lang.Object propertyValue)
  {
    try
    {
      if (propertyValue != null)
      {
    	// Scans the domain in order, and the first entry whose developer value equals the input
    	// gives its NLS value; with entries (Y, Yes) and (N, No), an input of N yields No. An
    	// input with no match, or a lookup error, is returned unchanged.
    	for(int i=0; i<domainProp.getDomainSize(); i++)
        if (domainProp.getDomainDevValue(i).equals(propertyValue))
        	return domainProp.getDomainNlsValue(i);
            
        // no matching domain value
        return propertyValue;
      }

      return propertyValue;
    }
	catch (ReposServiceException e) 
	{
	  e.printStackTrace();
	  System.out.println(e.toString());
	} 
    return propertyValue;
  }

  private final java.lang.Object getDevPropertyValue(
    PropertyDefinition domainProp, 
    java.lang.Object nlsValue)
  {
    try
    {
      if (nlsValue != null)
      {
        // Reverse of getNLSPropertyValue: matches on NLS values, so Yes maps back to Y; unmatched
        // input or an error returns the input as given.
        for(int i=0; i<domainProp.getDomainSize(); i++)
          if (domainProp.getDomainNlsValue(i).equals(nlsValue))
        	    return domainProp.getDomainDevValue(i);
        
        // no matching domain value
        return nlsValue;
      }
      return nlsValue;
    }
	catch (ReposServiceException e) 
	{
		e.printStackTrace();
	    System.out.println(e.toString());
	}
    return nlsValue;
  }

  private String getReferenceObjectName(RepositoryConnection conn, java.lang.Object val)
  {
    try 
    {
      return conn.getFullPath((GID) val, "NAME", '.');
	} catch (ReposServiceException e) {
		e.printStackTrace();
		System.out.println(e.toString());
	}       
    return "";

  }

  protected PropertyDefinition getDefinition()
  {
	return m_propDefinition;  
  }
  
  private Object getReferenceID(java.lang.Object val)
  {
    try 
    {
		// The cursor uses the connection of the definition's meta data element, and the finally
		// block closes it even when the dispatch throws.
		RepositoryCursor cur = new RepositoryCursor (m_propDefinition.getMetaDataElement().getConnection());
		try
		{
		// Both output binds start as reference-null GIDs; the entered value goes in as bind 1, and
		// only output bind 2 is returned.
		GID ivid = new GID(GID.referenceGIDNull());
		GID irid = new GID(GID.referenceGIDNull());
        cur.addInputBind(1, val);
        cur.addOutputBind(2, irid);
        cur.addOutputBind(3, ivid);
        cur.doDispatch("jr_name.get_RID_VID(?,?,?);");
        irid = (GID) cur.getOutputBind(2);
        return irid;
		} finally {
        cur.close();
		}
	} catch (ReposServiceException e) {
		e.printStackTrace();
		System.out.println(e.toString());
	}       
    // On a repository error the entered value comes back, so setValue stores it unconverted.
    return val;
  }

} // End class CReposProp
