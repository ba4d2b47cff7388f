package oracle.repos.services.connection;

import java.util.Hashtable;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.tools.cws.log.CWLog;

/**
 * Identifies a metadata element by one property: name (0), short name (1), plural name (2) or id
 * (3). Type 4 means all of them are filled in. equals, hashCode and toString all depend on this
 * type code.
 */
public class MetaDataElementDescriptor implements RSIdentifier
{
   /**
    * MetaDataElement properties.
    */
   private String m_strName        = null;
   private String m_strShortName   = null;
   private String m_strPluralName  = null;
   private RID    m_ridId          = null;
   private String m_strProduct     = null;

   /**
    * Status property.  Defines the property by which this descriptor
    * is defined: 0 name, 1 short name, 2 plural name, 3 id,
    * 4 fully populated.
    */
   private int    m_nDefinedByProperty = -1;


   /**
    * Constructor with product and name.  The id will not be known so it
    * is set to null.
    */ 
   public MetaDataElementDescriptor (String strProduct, String strName)
   {
      // Type 0, so the name is the defining property.
      this(strProduct, 0, strName);
   }
   
   
   public MetaDataElementDescriptor (String strProduct, String strName, GID gidId)
   {
      this(strProduct, 0, strName);
      // The id is stored, but the descriptor stays defined by name (type 0). equals and hashCode
      // therefore use the name, not this id.
      m_ridId = new RID(gidId, null);
   }

   /**
    * Constructor.  Creates a MetaDataElementDescriptor defined by
    * the given property type.
    */ 
   public MetaDataElementDescriptor (String strProduct, int nPropertyType, String str)
   {
      // Any other code, 3 and 4 included, sets no property and is only traced. The code is still
      // stored as the defining type below.
      switch(nPropertyType)
      {
         case 0:
            m_strName = str;
            break;
         case 1:
            m_strShortName = str;
            break;
         case 2:
            m_strPluralName = str;
            break;
         default:
            CWLog.trace(5, this, 
             "MetaDataElementDescriptor.MetaDataElementDescriptor nPropertyType = " +
                nPropertyType + " is invalid.");
            break;
      }
      m_nDefinedByProperty = nPropertyType;
      m_strProduct = strProduct;
   }
   
   /**
    * Constructor.  Used to populate a MetaDataElementDescriptor with
    * all properties.  The m_nDefinedByProperty is set to 4.  This
    * is to identify this instance of the MetaDataElementDescriptor
    * as one that is filled out.
    */
   public MetaDataElementDescriptor (String strProduct, String strName, 
      String strShortName, String strPluralName, GID gidId)
   {
      m_strProduct = strProduct;
      m_strName = strName;
      m_strShortName = strShortName;
      m_strPluralName = strPluralName;
      m_ridId = new RID(gidId,null);
      // Type 4 marks a fully populated descriptor, and populate() then leaves it unchanged.
      m_nDefinedByProperty = 4;
   }

   /**
    * Constructors.  Used to populate a MetaDataElementDescriptor with
    * the values in the MetaDataElement.
    */
   public MetaDataElementDescriptor(MetaDataElement mde)
   {
      this(mde.getProduct(), mde.getName(), mde.getShortName(), mde.getPluralName(), mde.getId());
   }
   
   /**
    * Constructor.  Creates a MetaDataElementDescriptor defined by id.
    */
   public MetaDataElementDescriptor(RID ridId) throws ReposServiceException
   {
      // The product stays null for id-defined descriptors, so product checks in equals are skipped
      // for them.
      m_nDefinedByProperty = 3;
      m_ridId = ridId;
   }
   
   /**
    * Constructor.  Creates a MetaDataElementDescriptor defined by
    * the id wrapped in a new RID.
    */
   public MetaDataElementDescriptor(GID gidId) throws ReposServiceException
   {
      this (new RID(gidId, null));
   }

   /**
    * Override of toString to produce String representation of this 
    * MetaDataElementDescriptor.
    */
   public String toString()
   {
      // A populated descriptor prints by product and name, the same as a name-defined one.
      switch(m_nDefinedByProperty)
      {
         case 0:
         case 4:
            return "MetaDataElementDescriptor. " + m_strProduct + "." + 
               m_strName;
         case 1:  
            return "MetaDataElementDescriptor. " + m_strProduct + "." +
               m_strShortName;
         case 2:
            return "MetaDataElementDescriptor. " + m_strProduct + "." +
               m_strPluralName;
         case 3:
            return "MetaDataElementDescriptor. " + m_ridId;
         default:
            CWLog.trace(5, this, 
"MetaDataElementDescriptor.MetaDataElementDescriptor nPropertyType = " + 
            m_nDefinedByProperty + " is invalid.");
            return "Error";
      }
   }
   /**
    * Tests an object for equality.
    * @param obj The object to test
    * @return True if obj is equal; false otherwise
    */
   public boolean equals( Object obj )
   {
      if( !( obj instanceof MetaDataElementDescriptor ) ) {
         return false;
      }
      if( this == obj ) {
         return true;
      }
      MetaDataElementDescriptor other = (MetaDataElementDescriptor)obj;
      
      if( this.getDefinedByType()==other.getDefinedByType() ) {
         // With equal types, 3 and 4 compare ids only, and the product is ignored.
         if (this.getDefinedByType() == 3 || this.getDefinedByType() == 4) {
            // both defined by id or both fully populated: compare ids
            return this.getId().equals(other.getId());
         }

         // Defining strings are compared ignoring case. The product is compared, also ignoring
         // case, only when both sides have one, so a null product matches any product.
         if(!((String)this.getDefiningProperty()).equalsIgnoreCase((String) other.getDefiningProperty()))
         {
            return false;
         }
         if (this.getProduct() != null && other.getProduct() != null)
            return this.getProduct().equalsIgnoreCase(other.getProduct());
         return true;
      } else if (this.getDefinedByType() == 4) {
         // other is not fully populated, compare by the property defining other
         if (!(this.getProperty(other.getDefinedByType()).equals(other.getProperty(other.getDefinedByType()))))
            return false;
         // Here the property and the product are compared case-sensitively, unlike the equal-type
         // branch.
         if (this.getProduct() != null && other.getProduct() != null)
            return this.getProduct().equals(other.getProduct());
         return true;
      } else if (other.getDefinedByType() == 4) {
         // compare by the property defining this descriptor
         if (!(this.getProperty(this.getDefinedByType()).equals(other.getProperty(this.getDefinedByType()))))
            return false;
         if (this.getProduct() != null && other.getProduct() != null)
            return this.getProduct().equals(other.getProduct());
         return true;
      }
      
      // the last resort, try ID, then name

      RID myID = this.getId();
      RID otherID = other.getId();
      // compare IDs, if not null
      if (myID != null && otherID != null) {
         if (myID.equals(otherID))
            return true;
         else
            return false;
      }
      String myName = this.getName();
      String otherName = other.getName();
      // compare names, if neither are null
      if ( myName != null && otherName != null) {
         if (myName.equals(otherName))
            return true;
         else 
            return false;
      }

      // cant determine equality
      return false;
   }  //  boolean equals( Object obj )


   /**
    * Returns the name of this metadata element.  If not set,
    * it returns null.
    */
   public String getName()
   {
      return m_strName;
   }
   
   /**
    * Returns the short name of this metadata element.  
    * If not set, it returns null.
    */
   public String getShortName()
   {
      return m_strShortName;
   }
   
   /**
    * Returns the plural name of this metadata element.  If not set,
    * it returns null.
    */
   public String getPluralName()
   {
      return m_strPluralName;
   }

   /**
    * Method to return the type of propert by which this instance
    * of MetaDataElementDescriptor is defined.
    */
   public int getDefinedByType()
   {
      return m_nDefinedByProperty;
   }

   /**
    * Return the property value based on the type.  Returns null
    * for an invalid type.
    */
   private Object getProperty (int nType)
   {
      switch(nType)
      {
         case 0:
            return ((Object)m_strName);
         case 1:
            return ((Object)m_strShortName);
         case 2:
            return ((Object)m_strPluralName);
         case 3:
         case 4:
            return ((Object)m_ridId);
         default:
            CWLog.trace(5, this, "MetaDataElementDescriptor.getDefiningProperty " +
               "m_nDefinedByProperty = " + m_nDefinedByProperty + " is invalid.");
            return null;
      }
   }
   
   /**
    * Method get the property by which this instance of MetaDataElementDescriptor
    * is defined.
    */
   public Object getDefiningProperty()
   {
      return (getProperty(m_nDefinedByProperty));
   }
   
   /**
    * Method get the property by which this instance of MetaDataElementDescriptor
    * is defined.  This string is the value to be used for defining the
    * name of the property.
    */
   public String getDefiningPropertyName()
   {
      switch (m_nDefinedByProperty)
      {
         case 0:
            return "NAME";
         case 1:
            return "SHORT_NAME";
         case 2:
            return "PLURAL_NAME";
         case 3:
         case 4:
            return "ID";
         default:
            CWLog.trace(5, this, 
               "MetaDataElementDescriptor.getDefiningPropertyName m_nDefinedByProperty = " 
                  + m_nDefinedByProperty + " is invalid.");
      }
      return null;
   }
   

   /**
    * Returns the product of this metadata element.  If not set,
    * it returns null.
    */
   public String getProduct()
   {
      return m_strProduct;
   }

   /**
    * Returns the id of this metadata element.  If not set,
    * it returns null.
    */
   public RID getId ()
   {
      return m_ridId;
   }
   
   /**
    * Overrides the hashCode() in Object class, consistent with
    * equals(Object).
    * @return a hashcode
    */
   public int hashCode()
   {
      // For types 0–2 the hash is that of "product.definingProperty", for 3 the id's hash, and for
      // 4 that of "product.name". For example, product "P" and name "X" hash as "P.X".
      long total = 0;

      StringBuffer name = null;
      switch (m_nDefinedByProperty)
      {
         case 0:
         case 1:
         case 2:
            name = new StringBuffer(this.getProduct());
            name.append('.');
            name.append(this.getDefiningProperty());
            total += name.toString().hashCode();
            break;

         case 3:
            total += (this.getId()).hashCode();
            break;

         case 4:
            name = new StringBuffer(this.getProduct());
            name.append('.');
            name.append(this.getName());
            total += name.toString().hashCode();
            break;
         default:
         CWLog.trace(5, this, 
            "MetaDataElementDescriptor.getDefiningPropertyName m_nDefinedByProperty = " + 
            m_nDefinedByProperty + " is invalid.");
            break;
      }

      return((int)total);
   }

   void addAllHashKeys (Hashtable hash, MetaDataElement mde)
   {
      // Registers mde under the bare name, the short name, "product.name", "product.shortName",
      // "product.pluralName" and the id. Hashtable rejects null keys, so each of these must be
      // non-null.
      hash.put(this.getName(), mde);
      hash.put(this.getShortName(), mde);

      // product.name, product.shortName, product.pluralName
      StringBuffer name = new StringBuffer(this.getProduct());
      name.append('.');
      name.append(this.getName());
      hash.put(name.toString(), mde);
      name.setLength(0);
      name.append(this.getProduct());
      name.append('.');
      name.append(this.getShortName());
      hash.put(name.toString(), mde);
      name.setLength(0);
      name.append(this.getProduct());
      name.append('.');
      name.append(this.getPluralName());
      hash.put(name.toString(), mde);

      hash.put (this.getId(), mde);
      // Afterwards this descriptor is populated from mde and becomes type 4, which changes its
      // hashCode.
      if (m_nDefinedByProperty != 4)
      {
         populate(mde);
      }
   }

   public void populate (MetaDataElement mde)
   {
      // Once populated, a descriptor keeps its first values; later calls do nothing.
      if (m_nDefinedByProperty == 4)
      {
         return;
      }
      m_strProduct = mde.getProduct();
      m_strName = mde.getName();
      m_strShortName = mde.getShortName();
      m_strPluralName = mde.getPluralName();
      // The id is wrapped in a new RID with a null second argument, as in the other id
      // constructors.
      m_ridId = new RID(mde.getId(), null);
      m_nDefinedByProperty = 4;
   }
}
