package oracle.repos.services.jol;

import java.util.Enumeration;

import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.japi.ijol.CacheObject;
import oracle.repos.services.japi.ijol.CacheObjectList;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.services.japi.sort.SortableElementList;

/**
 * The <code>CacheObjectListImpl</code> class implements the
 * collection of <code>CacheObject</code> elements.
 *
 */
public class CacheObjectListImpl implements CacheObjectList
{
   // Data members
   SortableElementList m_lisCOs = null;

   /**
    * Constructs a new <code>CacheObjectListImpl</code> instance.
    */
   public CacheObjectListImpl()
   {
      // The backing list is created once and never replaced. getSortableList hands out this same
      // instance, so changes made through it show up in this list.
      m_lisCOs = new SortableElementList();
   }

   /**
    * Adds a <code>CacheObject</code> element to this list.
    *
    * @param co Cache object to add.
    */
   public void addElement( CacheObject co )
   {
      m_lisCOs.addElement( co );
   }


   /**
    * Adds the <code>CacheObject</code> elements in the given list to
    * this list.
    *
    * @param lisCOs List of cache objects to add.
    */
   public void addElements( CacheObjectList lisCOs )
   {
      // The source list is read by index and appended in that order. Its size is re-read on every
      // pass.
      for ( int nCount = 0;  nCount < lisCOs.size(); nCount++ )
         addElement( lisCOs.elementAt( nCount ) );
   }

   /**
    * Removes a <code>CacheObject</code> element from this list
    * if it exists.
    *
    * @param co Cache object to remove.
    */
   public void removeElement( CacheObject co )
   {
      m_lisCOs.removeElement( co );
   }

   /**
    * Gets the number of <code>CacheObject</code> elements in this list.
    *
    * @return Number of cache objects in the list.
    */
   public int size()
   {
      return m_lisCOs.size();
   }

   /**
    * Removes the element at a particular position in the list.
    *
    * @param nIndex Element at this index in the list will be removed.
    */
   public void removeElementAt( int nIndex )
   {
      m_lisCOs.removeElementAt( nIndex );
   }

   /**
    * Returns the element at a particular position in the list.
    *
    * @param nIndex Position of the element to return.
    *
    * @return Element at the given position in the list.
    */
   public CacheObject elementAt( int nIndex )
   {
      // The cast holds only while every entry is a CacheObject. getSortableList allows insertion
      // that bypasses the typed methods here.
      return (CacheObject)m_lisCOs.elementAt( nIndex );
   }

   /**
    * Gets a list of <code>CacheObject</code> elements in the list.
    *
    * @return List of cache object elements.
    */
   public Enumeration elements()
   {
      return m_lisCOs.elements();
   }

   /**
    * Returns index of the given element.
    *
    * @param elem Cache Object
    *
    * @return Index of the element in the list.
    */
   public final int indexOf( CacheObject elem )
   {
      return m_lisCOs.indexOf( elem );
   }

   /**
    * Inserts an element at a particular position in the list.
    *
    * @param nIndex The position in the list to insert the element.
    *
    * @param co The cache object to insert.
    */
   public void insertAt( int nIndex, CacheObject co )
   {
      // The backing list takes the element first and the index second, which is the reverse of
      // this method's argument order.
      m_lisCOs.insertElementAt( co, nIndex );
   }

   /**
    * Replaces the element at a particular position with another cache object.
    *
    * @param nIndex The position of the cache object to replace.
    *
    * @param co The cache object with which to replace.
    */
   public void replaceAt( int nIndex, CacheObject co )
   {
      // The arguments keep this method's order, index first and then the cache object.
      m_lisCOs.replaceAt( nIndex, co );
   }

   /**
    * Checks if a cache object is in a list.
    *
    * @param co Cache object to find.
    *
    * @return True it the cache object is in the list. False if it cannot
    * be found.
    */
   public boolean contains( CacheObject co )
   {
      return m_lisCOs.contains( co );
   }

   /**
    * Find a cache object on the basis of data element descriptor.
    *
    * @param descriptor Data element descriptor of the object to be found.
    *
    * @return Cache object if found, null object otherwise.
    */
   public CacheObject findElement( DataElementDescriptor descriptor )
   {
      CacheObject co;
      // This is a linear scan in list order, so the first element whose descriptor matches is
      // returned.
      for ( Enumeration e = elements(); e.hasMoreElements(); )
      {
         co = (CacheObject)e.nextElement();
         // Elements are matched with equals on their descriptors, not by identity. Two distinct
         // CacheObjects with equal descriptors match in the same way.
         if ( co.getDataElementDescriptor().equals( descriptor ) )
            return co;
      }
      return null;
   }

   /**
    * Remove all elements from the list.
    */
   public final synchronized void removeAllElements()
   {
      // Only this method is synchronized, and it locks this wrapper. The other methods here take
      // no lock.
      m_lisCOs.removeAllElements();
   }

   /**
    * Get an element from the list as a ISortItem.
    *
    * @param nCount Index of element to get.
    *
    * @return Element as an instance of ISortItem.
    */
   public ISortItem getSortElement( int nCount )
   {
      // No cast is needed because CacheObject is itself an ISortItem.
      return elementAt( nCount );
   }

   /**
    * Gets the SortableElementList object represented by this
    * collection.
    *
    * @return The underlying SortableElementList.
    */
   public SortableElementList getSortableList()
   {
      // The live backing list is returned, not a copy.
      return m_lisCOs;
   }
}
