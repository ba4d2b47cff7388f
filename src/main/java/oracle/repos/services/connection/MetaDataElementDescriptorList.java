package oracle.repos.services.connection;

import java.util.Enumeration;

/**
 * A typed wrapper over RSIdentifierList. elementAt casts each entry back to
 * MetaDataElementDescriptor.
 */
public class MetaDataElementDescriptorList 
{
   /**
    * List of MetaDataElementDescriptors.
    */
   RSIdentifierList  m_vecList = null;

   /**
    * Constructors.  One creates the list.  The other is used to
    * create the list and fill it with descriptors populated
    * with a given product and the type names of the element.
    */
   public MetaDataElementDescriptorList()
   {
      m_vecList = new RSIdentifierList();  // List of MetaDataElementDescriptors
   }

   /**
    * Adds one name-defined descriptor per type name, all with the same product, in array order.
    */
   public MetaDataElementDescriptorList(String strProductName, String[] arrElementTypeName)
   {
      this();
      for (int i=0; i<arrElementTypeName.length; i++)
      {
         MetaDataElementDescriptor descMDE = new MetaDataElementDescriptor(strProductName, arrElementTypeName[i]);
         addElement(descMDE);
      }
   }
   
   /**
    * Add a MetaDataElementDescriptor to this list.
    */
   public void addElement(MetaDataElementDescriptor descriptor)
   {
      // Every add made through this class passes false as the second argument.
      m_vecList.addElement(descriptor, false);
   }

   /**
    * Get the size of this list.
    */
   public int size()
   {
      return m_vecList.size();
   }

   /**
    * Insert a new MetaDataElementDescriptor at the given index.
    */
   public void insertElementAt(MetaDataElementDescriptor descriptor, int nIndex)
   {
      m_vecList.insertElementAt(descriptor, nIndex);
   }

   /**
    * Remove the MetaDataElementDescriptor corresponding to the
    * index supplied.
    */
   public void removeElementAt(int nIndex)
   {
      m_vecList.removeElementAt(nIndex);
   }

   /**
    * remove a MetaDataElementDescriptor.
    */
   public void removeElement(MetaDataElementDescriptor descriptor)
   {
      m_vecList.removeElement(descriptor);
   }

   /**
    * Get the MetaDataElementDescriptor at the given index.
    */
   public MetaDataElementDescriptor elementAt(int nIndex)
   {
      // Throws ClassCastException if the entry at nIndex is not a MetaDataElementDescriptor.
      return (MetaDataElementDescriptor) m_vecList.elementAt(nIndex);
   }

   /**
    * Get an enumeration of the elements of this list.
    */
   public Enumeration elements()
   {
      return m_vecList.elements();
   }

   /**
    * Check if this list contain a element described 
    * using this refernce.
    */
   public boolean contains(MetaDataElementDescriptor descriptor)
   {
      return m_vecList.contains(descriptor);
   }

   /**
    * Append the MetaDataElementDescriptors in the given list to this
    * list.
    */
   public void addElements(MetaDataElementDescriptorList lisDescriptors)
   {
      
      // Appends the entries in the source list's order through addElement, so they are added the
      // same way as single adds.
      for(int nCount=0; nCount<lisDescriptors.size(); nCount++)
      {
         addElement(lisDescriptors.elementAt(nCount));
      }
   }
   

   /**
    * Removes all elements from this list.
    */

   public void removeAllElements()
   {
      m_vecList.removeAllElements();
   }
   
   /**
    * Override of toString() to give String representation of this
    * list.  This is used for logging.
    */
   public String toString()
   {
      return "MetaDataElementDescriptorList:" + m_vecList.toString();
   }
}
