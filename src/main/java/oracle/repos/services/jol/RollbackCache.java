package oracle.repos.services.jol;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.RIDList;
import oracle.repos.services.data.DataElement;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
* This class represents the cached elements that are in progress for a particular
* activity.  It is used to write back the changes at the end of the activity or
* discard them if the activity has to be rolled back.
* The elements that are cached include the elements that have changed (updated),
* the elements that have been created and the elements that have been deleted.
*/
class RollbackCache
{
    private DescriptorToObjectHash  m_hashDescriptortoPropertyList = null;
    private DataElementDescriptorList m_lisCreatedElements = null;
    private CacheElementList m_lisDeletedElements = null;
    private GID m_gidActivityId = null;
    private RollbackCache m_rollbackParent = null;
    private DataElementDescriptorList m_lisSecondaryCreatedElements = null;
    private DataElementDescriptorList m_lisWrittenThrough = null;

    /**
    * Constructor for RollbackCache.
    * @param  gidActivityId The activity id.
    * @param  rollbackParent The rollback cache of the parent activity, or null.
    */
    RollbackCache(GID gidActivityId, RollbackCache rollbackParent)
    {
		    // Tracing only; the constructor just records the activity id and the parent, which may
		    // be null.
		    if (CWLog.TRACE_LEVEL_2)
		      CWLog.trace(2,(Object)this,CWLogCategory.USER_MESSAGES,"Created "+this);
		    if( CWLog.TRACE_LEVEL_4 )
		    {
    		    if( rollbackParent!=null)
    		      CWLog.trace(4,(Object)this,CWLogCategory.USER_MESSAGES,"Rollback parent="+rollbackParent);
		    }
        m_gidActivityId = gidActivityId;
        m_rollbackParent = rollbackParent;
    }

    /**
    * Gets the number of updated elements.
    * @return Number of updated elements
    */
    int getNumberOfUpdatedElements()
    {
        // No update has been added yet.
        if (m_hashDescriptortoPropertyList == null)
            return 0;
        return m_hashDescriptortoPropertyList.size();
    }

    /**
    * Gets the number of created elements.
    * @return Number of created elements
    */
    int getNumberOfCreatedElements()
    {
        if (m_lisCreatedElements == null)
            return 0;
        return m_lisCreatedElements.size();
    }

    /**
    * Gets the number of deleted elements.
    * @return Number of deleted elements
    */
    int getNumberOfDeletedElements()
    {
        if (m_lisDeletedElements == null)
            return 0;
        return m_lisDeletedElements.size();
    }

    /**
     * Given the descriptor, returns the cached updated data element (if any).
     * @param descriptor The descriptor of the data element
     * @return The Data Element that this descriptor refers to
     */
    DataElement getUpdatedElement(DataElementDescriptor descriptor)
    {
        if (m_hashDescriptortoPropertyList == null)
            return( null );

		    // Returns the clone stored by addUpdatedElement, not the instance the caller passed
		    // in.
		    DataElement de = (DataElement)m_hashDescriptortoPropertyList.get(
            (DataElementDescriptor)descriptor);
        return(de);
    }

    /**
     * Given the index, returns the descriptor of the created data element
     * @param nIndex Index of this data element in the created elements vector.
     * @return The created data element's descriptor.
     */
    DataElementDescriptor getCreatedElementAt(int nIndex)
    {
        // Null only when nothing was ever created; a bad index on an existing list is not checked
        // here.
        if (m_lisCreatedElements == null)
            return( null );

        return (DataElementDescriptor)
            m_lisCreatedElements.elementAt(nIndex);
    }

    /**
     * Given the descriptor, returns the deleted data element (if any)
     * @param descriptor The descriptor of the data element
     * @return The CacheElement that the Descriptor is pointing to.
     */
    CacheElement getDeletedElement(DataElementDescriptor descriptor)
    throws ReposServiceException
    {
        if (m_lisDeletedElements == null)
            return null;
        RIDList lisRids = null;
        // Lookup is by descriptor, so a match comes back even if the CacheElement given to
        // addDeletedElement is a different instance.
        CacheElement co = m_lisDeletedElements.findElement(descriptor);
        return co;
    }

    /**
    * Adds the updated element to the cache.
    * @param descriptor The descriptor of the updated item.
    * @param deUpdated The modified element.
    */
    void addUpdatedElement(
        DataElementDescriptor descriptor,
        DataElement deUpdated)
    {
        DataElement deCopy = null;
        // The clone is taken before the checks below, so it is made even when the update is then
        // ignored.
        deCopy = (DataElement)deUpdated.clone();
        /*
         * If this element is already present in the modified list, do
         * *not* add it again. Similarly, if this element is present in
         * the created list, then do not add this to the update list !!!
         * Created takes precedence over updated
         */
        boolean bCreated = false;
        // A created element is tracked as an update only once it has been marked as written
        // through.
        if (   m_lisCreatedElements != null
            && m_lisCreatedElements.contains(descriptor)
            && ! isWrittenThrough(descriptor))
          bCreated = true;
            
        // The first update in an activity wins: later updates for the same descriptor are ignored,
        // so the cache keeps the element's state from the first change.
        if (   (   m_hashDescriptortoPropertyList == null
                || m_hashDescriptortoPropertyList.get(descriptor) == null)
            && ! bCreated )
        {
            if (m_hashDescriptortoPropertyList == null)
                m_hashDescriptortoPropertyList = 
                    new DescriptorToObjectHash();

            m_hashDescriptortoPropertyList.put(descriptor, deCopy);

            if( CWLog.TRACE_LEVEL_5 )
			        CWLog.trace(5,(Object)this,CWLogCategory.USER_MESSAGES,"Add "+descriptor+" to Update list");
        }
    }

    /**
    * Adds a newly created element to the cache.
    * @param descriptor The descriptor of the created item.
    */
    void addCreatedElement(DataElementDescriptor descriptor)
    {
        if (m_lisCreatedElements == null)
            m_lisCreatedElements = new DataElementDescriptorList();

        // Adding the same descriptor twice has no effect.
        if (! m_lisCreatedElements.contains(descriptor))
        {   
            m_lisCreatedElements.addElement(descriptor);
            if( CWLog.TRACE_LEVEL_5 )
			      CWLog.trace(5,(Object)this,CWLogCategory.USER_MESSAGES,"Add "+descriptor+" to Create list");
        }
    }
    
    /**
    * Adds a newly created secondary element to the cache.
    * @param descriptor The descriptor of the created item.
    */
    void addSecondaryCreatedElement(DataElementDescriptor descriptor)
    {
        if (m_lisSecondaryCreatedElements == null)
            m_lisSecondaryCreatedElements = new DataElementDescriptorList();

        // Adding the same descriptor twice has no effect.
        if (! m_lisSecondaryCreatedElements.contains(descriptor))
        {   
            m_lisSecondaryCreatedElements.addElement(descriptor);
            if( CWLog.TRACE_LEVEL_5 )
                CWLog.trace(5,(Object)this,CWLogCategory.USER_MESSAGES,"Add "+descriptor+" to Secondary Create list");
        }
    }

    /**
    * Adds a newly deleted element to the cache.
    * @param descriptor The DataElementDescriptor of a deleted element
    * @param coDeleted The cache copy of the deleted element
    */
    void addDeletedElement(DataElementDescriptor  descriptor, 
                                  CacheElement coDeleted)
    throws ReposServiceException
    {
        // As with updates, the first CacheElement stored for a descriptor is kept and later
        // deletions of it are ignored.
        if (m_lisDeletedElements == null 
            || m_lisDeletedElements.findElement(descriptor) == null)
        {
            if (m_lisDeletedElements == null)
                m_lisDeletedElements = new CacheElementList();

            m_lisDeletedElements.addElement(coDeleted);

            if( CWLog.TRACE_LEVEL_5 )
			        CWLog.trace(5,(Object)this,CWLogCategory.USER_MESSAGES,"Add "+descriptor+" to Delete list");
        }
    }

    /**
    * Gets a vector of DataElementDescriptor objects for the modified elements
    * @return A vector of DataElementDescriptor objects for the modified elements 
    */
    DataElementDescriptorList getUpdatedElements()
    {
        if (m_hashDescriptortoPropertyList == null)
            return null;

        DataElementDescriptorList descriptorList = null;

        // Order follows Hashtable enumeration, not the order of the updates. An empty map gives
        // null, not an empty list.
        Enumeration e = m_hashDescriptortoPropertyList.keys();
        while( e.hasMoreElements() )
        {
            if (descriptorList == null)
            {
                /*
                 * Set the initial vector size to the number of
                 * elements to prevent DataElementDescriptorList.addElement()
                 * from having to dynamically resize the Vector each
                 * time a new element is added.
                 */
                descriptorList =  
                    new DataElementDescriptorList(
                        m_hashDescriptortoPropertyList.size() );
            }

            /*
             * Add the descriptor to the list.
             */
            DataElementDescriptor descriptor = (DataElementDescriptor)e.nextElement();
            descriptorList.addElement( descriptor );
        }

        return( descriptorList );
     }

    /**
    * Gets a vector of DataElementDescriptor objects for the created elements
    * @return A vector of DataElementDescriptor objects for the newly created elements 
    */
    DataElementDescriptorList getCreatedElements()
    {
        return getCreatedElements(false);
    }
    
    /**
    * Gets a vector of DataElementDescriptor objects for the created elements
    * @param bExcludeWrittenThrough Whether to leave out elements already written through.
    * @return A vector of DataElementDescriptor objects for the newly created elements 
    */
    DataElementDescriptorList getCreatedElements(boolean bExcludeWrittenThrough)
    {
        if (m_lisCreatedElements == null)
            return null;
        
        // Returns the internal list itself, so changes the caller makes to it change this cache.
        if( ! bExcludeWrittenThrough )
          return m_lisCreatedElements;
        else
        {
          DataElementDescriptorList vecCreated = null;
          for( int nCount=0; nCount < m_lisCreatedElements.size(); nCount++ )
          {
            if( ! isWrittenThrough(m_lisCreatedElements.elementAt(nCount)) )
            {
              // Null rather than an empty list when every created element has been written
              // through.
              if(vecCreated==null)
                vecCreated 
                  = new DataElementDescriptorList(m_lisCreatedElements.size());
              vecCreated.addElement(m_lisCreatedElements.elementAt(nCount), false);
            }
          }
          return vecCreated;
        }
     }
     
    /**
    * Gets a vector of DataElementDescriptor objects for the secondary created elements
    * @return A vector of DataElementDescriptor objects for the newly created secondary elements 
    */
    DataElementDescriptorList getSecondaryCreatedElements()
    {
        if (m_lisSecondaryCreatedElements == null)
            return null;
        return m_lisSecondaryCreatedElements;
     }

    /**
    * Gets a vector of DataElementDescriptor objects for the deleted elements
    * @return A vector of DataElementDescriptor objects for the newly deleted 
    * elements 
    */
    DataElementDescriptorList getDeletedElements(  )
    {
        if (m_lisDeletedElements == null)
            return null;

        DataElementDescriptorList descriptorList = null;

        // Null when the deleted list exists but holds nothing.
        Enumeration e = m_lisDeletedElements.elements();
        while( e.hasMoreElements() )
        {
            if (descriptorList == null)
                descriptorList = new DataElementDescriptorList();
            /*
             * Add the descriptor to the list.
             */
            CacheElement co = (CacheElement)e.nextElement();
            descriptorList.addElement(co.getDataElementDescriptor());
        }

        return( descriptorList );
     }
    
    /**
    * Gets the vector of deleted elements for this activity of the rollback cache
    * @return Vector of CacheElement objects that are cache copies of the
    * deleted objects.
    */
    CacheElementList getDeletedElementList()
    {
        // The internal list, or null if nothing was deleted.
        return m_lisDeletedElements;
    }

    /**
    * Returns the properties of the updated data element corresponding to this descriptor.
    * @param descriptor The descriptor of the data element whose properties we want to get.
    * @exception ReposServiceException If there is a problem finding the data element
    * in the cache.
    */
    Properties getUpdatedElementProperties(DataElementDescriptor descriptor)
       throws ReposServiceException
    {
        // No updates at all gives null, but a missing descriptor in an existing map throws.
        // Callers must handle both.
        if (m_hashDescriptortoPropertyList == null)
            return( null );

		    DataElement de = (DataElement)m_hashDescriptortoPropertyList.get(
            (DataElementDescriptor)descriptor);
        if( de == null )
          {
            String[] params = new String[1];
            params[0] = descriptor.toString();
            throw new ReposServiceException(m_hashDescriptortoPropertyList,
                                            IReposException.RSJOL_NO_SUCH_DATAELEMENT,
                                            params);
          }
          
        Properties props = de.getProperties();
        return( props );
    }

    /**
    * Gets the activity id.
    * @return The activity id for this cache.
    */
    GID getActivityId()
    {
        return m_gidActivityId;
    }

    /**
    * Gets the parent of activity id.
    * @return The parent activity id for this cache, null if none.
    */
    GID getActivityParentId()
    {
        if (m_rollbackParent == null)
            return null;
        else
            return m_rollbackParent.getActivityId();
    }

    /**
    * Gets the rollback cache of the parent activity.
    * @return The parent rollback cache, null if none.
    */
    RollbackCache getParent()
    {
        return m_rollbackParent;
    }
    
    /**
     * A null or empty list counts as fully written through.
     */
    boolean isWrittenThrough(DataElementDescriptorList lisDesc)
    {
      if(lisDesc==null)
        return true;
      for( int nCount = 0; nCount < lisDesc.size(); nCount++ )
      {
        if(!isWrittenThrough(lisDesc.elementAt(nCount)))
          return false;
      }
      return true;
    }

    boolean isWrittenThrough(DataElementDescriptor desc)
    {
      if(m_lisWrittenThrough==null)
        return false;
      return m_lisWrittenThrough.contains(desc);
    }

    /**
     * No duplicate check, so the same descriptor can be added more than once.
     */
    void markWrittenThrough(DataElementDescriptor desc)
    {
      if(m_lisWrittenThrough==null)
        m_lisWrittenThrough = new DataElementDescriptorList();
      m_lisWrittenThrough.addElement(desc);
    }

    void clearFromWrittenThrough(DataElementDescriptor desc)
    {
      if(m_lisWrittenThrough==null)
        return;
      // Only the descriptor is removed; it stays in the created list.
      if(isWrittenThrough(desc))
        m_lisWrittenThrough.removeElement(desc);
    }

    /**
    *  Thin wrapper over a regular Hashtable keyed by DataElementDescriptor.
    */
    private class DescriptorToObjectHash
    {
        Hashtable m_hashDescriptorToObject = null;
        
        public DescriptorToObjectHash()
        {
            m_hashDescriptorToObject = new Hashtable();
        }

        public void put(DataElementDescriptor descriptor, Object obj)
        {
          m_hashDescriptorToObject.put(descriptor, obj);
        }
        
        public Object get(DataElementDescriptor descriptor)
        {
          return m_hashDescriptorToObject.get(descriptor);
        }
        
        public Enumeration keys()
        {
          return m_hashDescriptorToObject.keys();
        }
        
        public Enumeration elements()
        {
          return m_hashDescriptorToObject.elements();
        }

        public int size()
        {
          return m_hashDescriptorToObject.size();
        }

				public void remove(RID rid)
				{
			    m_hashDescriptorToObject.remove(rid);
				}
    }
}
