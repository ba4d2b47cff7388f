package oracle.repos.services.jol;

import java.awt.Image;

import oracle.repos.services.GID;
import oracle.repos.services.RDate;
import oracle.repos.services.RID;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.NeverCheckedInException;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.japi.general.NavigatableElementList;
import oracle.repos.services.japi.ijol.CacheObject;
import oracle.repos.services.japi.ijol.CacheObjectList;
import oracle.repos.services.japi.ijol.CacheUser;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.tools.cws.icon.CWIconSpec;

/**
 * The <code>CacheObjectImpl</code> class provides an implementation of the
 * <code>CacheObject</code> interface.
 *
 */
public class CacheObjectImpl implements RSIdentifier, ISortItem, CacheObject
{
   // Data members.
   private CacheUserImpl m_cacheUser = null;
   /**
    * The descriptor is the only state that identifies the repository element. Every call resolves
    * it again through the cache user, so this object works as a handle rather than holding the
    * element. Only reset() replaces it after construction.
    */
   private DataElementDescriptor m_descElement = null;

   /**
    * Creates the <code>CacheObjectImpl</code> instance.
    *
    * @param cacheUser The cache user.
    *
    * @param descElement The data element descriptor.
    */
   CacheObjectImpl( CacheUserImpl cacheUser, DataElementDescriptor descElement )
   {
      // Only the references are stored here. No lookup or validation is done until a method needs
      // the element.
      m_descElement = descElement;
      m_cacheUser = cacheUser;
   }

   /**
    * Creates the <code>CacheObjectImpl</code> instance.
    *
    * @param cacheUser The cache user.
    *
    * @param ce The cache element.
    */
   CacheObjectImpl( CacheUserImpl cacheUser, CacheElement ce )
   {
      // The descriptor is copied out of the cache element once, at construction. If the cache
      // element's descriptor changes later, this object only sees the change through reset().
      m_descElement = ce.getDataElementDescriptor();
      m_cacheUser = cacheUser;
   }
   
   /**
    * Finds the data element corresponding to the cache object.
    * 
    * @return The data element, for success, NULL otherwise.
    */
   DataElement getDataElement()
   {
      // Any ReposServiceException is turned into a null return. Callers must test for null, as
      // getExtensionObject, setExtensionObject and getFullPath do, and cannot tell a missing
      // element from any other repository error.
      try
      { 
         // This lookup goes through the cache user's findAndValidate. findAndValidate() further
         // down goes through the cache's own findAndValidate instead.
         CacheElement ce = m_cacheUser.findAndValidate( getDataElementDescriptor() );
         return ce.getDataElement();
      }
      catch( ReposServiceException e )
      { return null; }
   }

   /**
    * Gets the cache user.
    *
    * @return The cache user.
    */
   CacheUser getCacheUser()
   {
      return m_cacheUser;
   }

   /**
    * Gets the corresponding cache element.
    * 
    * @return The cache element, for success, NULL otherwise.
    */
   CacheElement getCacheElement()
   {
      try
      { 
         // The same lookup as lookupCacheElement, with no validation step. A failed lookup
         // reaches callers as null, not as an exception, so every caller of this method
         // receives null on failure.
         return lookupCacheElement();
      }
      catch( ReposServiceException e )
      { return null; }
   }

   /**
    * Gets the corresponding cache element, passing lookup errors to the caller. This is a plain
    * lookup by meta data element and id; the third argument is always false.
    *
    * @return The cache element.
    *
    * @exception ReposServiceException Thrown if the lookup fails.
    */
   private CacheElement lookupCacheElement()
      throws ReposServiceException
   {
      return m_cacheUser.getCache().getElement( m_descElement.getMetaDataElement(),
                                                m_descElement.getDataElementId(), false );
   }

   /**
    * Gets the meta data element of this entity type.
    *
    * @return The meta data element.
    */
   public MetaDataElement getMetaDataElement()
   {
      // This reads from the stored descriptor without touching the cache, so it works even when
      // the element can no longer be found.
      return m_descElement.getMetaDataElement();
   }

   /**
    * Gets the data element descriptor corresponding to this cache object.
    *
    * @return The data element descriptor.
    */
   public DataElementDescriptor getDataElementDescriptor()
   {
      return m_descElement;
   }

   /**
    * Walks an association from this object.
    *
    * @param assoc Association to walk.
    *
    * @return List of cache objects at the opposite end of the association.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObjectList walkAssociation( AssociationDescription assoc )
      throws ReposServiceException
   {
      // Passes null for the three filter arrays that the four-argument overload takes. All walking
      // is done by the cache user with this object as the start point.
      return m_cacheUser.walkAssociation( this, assoc, null, null, null );
   }

   /**
    * Walks an association from this object.
    *
    * @param assocForeignKey Association to walk.
    *
    * @param arrPropertyNames Array of property names for filtering results.
    *
    * @param arrOperators Array of comparison operators for filtering results.
    *
    * @param arrPropValues Array of property values for filtering results.
    *
    * @return List of cache objects at the opposite end of the association.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObjectList walkAssociation( AssociationDescription assocForeignKey,
                                           String[] arrPropertyNames,
                                           Operator[] arrOperators,
                                           Object[] arrPropValues )
      throws ReposServiceException
   {
      // The three filter arrays are handed on unchanged. Their lengths and index pairing are not
      // checked here.
      return m_cacheUser.walkAssociation( this, assocForeignKey, arrPropertyNames,
                                          arrOperators, arrPropValues );
   }

   /**
    * Walks an association from this object.
    *
    * @param assoc Association to walk.
    *
    * @return List of cache objects at the opposite end of the association.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObjectList walkNamedAssociation( AssociationDescription assoc )
      throws ReposServiceException, DanglingReferenceException,
             DataElementDeletedException
   {
      // Same as the four-argument form, with null for all three filter arrays.
      return m_cacheUser.walkNamedAssociation( this, assoc, null, null, null );
   }

   /**
    * Walks an association in a meta data element from this object.
    *
    * @param strAssociationName Association to walk.
    *
    * @param mdeElement Meta data element that the association is defined in.
    *
    * @return List of cache objects at the opposite end of the association.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObjectList walkNamedAssociation( String strAssociationName,
                                                MetaDataElement mdeElement )
      throws ReposServiceException, DanglingReferenceException,
             DataElementDeletedException
   {
      // The association is named by a string and located in the given meta data element. Resolving
      // both is left to the cache user.
      return m_cacheUser.walkNamedAssociation( this, strAssociationName,
                                               mdeElement );
   }

   /**
    * Walks an association in a meta data element from this object.
    *
    * @param assocForeignKey Association to walk.
    *
    * @param arrPropertyNames Array of property names to query on.
    *
    * @param arrOperators Array of operators to compare the properties.
    *
    * @param arrPropValues Array of property values to compare to.
    *
    * @return List of cache objects at the opposite end of the association.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObjectList walkNamedAssociation( 
                                 AssociationDescription assocForeignKey,
                                 String[] arrPropertyNames,
                                 Operator[] arrOperators,
                                 Object[] arrPropValues )
      throws ReposServiceException
   {
      return m_cacheUser.walkNamedAssociation( this, assocForeignKey, 
                                               arrPropertyNames,
                                               arrOperators, arrPropValues );
   }

   /**
    * Finds a named association from this object.
    *
    * @param strForeignKeyName Association to find.
    *
    * @return The object found.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObject walkFromForeignKeyEnd( String strForeignKeyName )
      throws ReposServiceException, DanglingReferenceException,
             DataElementDeletedException
   {
      // The cache user receives this object, not its cache element, so finding and validating the
      // element happens there.
      return m_cacheUser.walkFromForeignKeyEnd( this, strForeignKeyName );
   }

   /**
    * Finds a named association from this object.
    *
    * @param propDefForeignKey Property definition for association to find.
    *
    * @return The object found.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObject walkFromForeignKeyEnd( PropertyDefinition propDefForeignKey )
      throws ReposServiceException, DanglingReferenceException,
             DataElementDeletedException
   {
      // Only the property definition's name is used, so this gives the same result as the string
      // overload for that name. A null definition fails here with a NullPointerException before
      // the cache user is called.
      return m_cacheUser.walkFromForeignKeyEnd( this, propDefForeignKey.getName() );
   }

   /**
    * Consolidates a named association.
    *
    * @param assoc Association to consolidate.
    *
    * @param bOwned Flag indicating if properties are to be updated.
    *
    * @param bAggregated Flag indicating if other end should be consolidated.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception DataElementConsolidateException Thrown if being consolidated
    *            concurrently by a different thread.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public void consolidateAssociation( AssociationDescription assoc, 
                                       boolean bOwned, boolean bAggregated )
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   {
      // The cache is fetched from the cache user on each call rather than kept in a field.
      RepositoryCache reposCache = m_cacheUser.getCache();
      // The element comes from the unvalidated lookup, and a lookup error is thrown to the caller.
      reposCache.consolidateAssociation( lookupCacheElement(), 
                                         assoc, bOwned, bAggregated );   
   }
   
   /**
    * Gets the id of this object.
    *
    * @return The id.
    */
   public RID getId()
   {
      // The id is taken from the descriptor, not the cache. It stays available after the element
      // has been deleted or become unreachable.
      return getDataElementDescriptor().getDataElementId();
   }

   /**
    * Gets the property value associated with the specified property name (or
    * association role name) of this object.
    *
    * @param propertyName Property name of this object.
    *
    * @return Property value.
    *
    * @exception PropertyNameException Property name specified does not
    *            exist.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public Object getProperty( String propertyName )
      throws ReposServiceException, PropertyNameException
   {
      // The cache user resolves this object and the name. Association role names are accepted as
      // well as plain property names.
      return m_cacheUser.getProperty( this, propertyName );
   }

   /**
    * Gets the string property value associated with the specified property
    * name of this object.
    *
    * @param propertyName Property name of this object.
    *
    * @return Property value.
    *
    * @exception PropertyNameException Property name specified does not
    *            exist.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public String getPropertyString( String propertyName )
      throws ReposServiceException, PropertyNameException
   {
      // The value is cast without a check. A stored value of another type throws
      // ClassCastException, while a null value passes the cast and is returned as null.
      return (String)m_cacheUser.getProperty( this, propertyName );
   }

   /**
    * Gets the GID property value associated with the specified property
    * name of this object.
    *
    * @param propertyName Property name of this object.
    *
    * @return Property value.
    *
    * @exception PropertyNameException Property name specified does not
    *            exist.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public GID getPropertyGID( String propertyName )
      throws ReposServiceException, PropertyNameException
   {
      // The cast is unchecked in the same way as getPropertyString: a non-GID value throws
      // ClassCastException, and null comes back as null.
      return (GID)m_cacheUser.getProperty( this, propertyName );
   }

   /**
    * Gets the <code>RDate</code> property value associated with the specified
    * property name of this object.
    *
    * @param propertyName Property name of this object.
    *
    * @return Property value.
    *
    * @exception PropertyNameException Property name specified does not
    *            exist.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public RDate getPropertyRDate( String propertyName )
      throws ReposServiceException, PropertyNameException
   {
      // The cast is unchecked in the same way: a non-RDate value throws ClassCastException, and
      // null comes back as null.
      return (RDate)m_cacheUser.getProperty( this, propertyName );
   }

   /**
    * Sets the property value associated with the specified property name
    * of this object.
    * 
    * @param propertyName Property name of this object.
    * 
    * @param propertyValue Property value of this object.
    *
    * @exception PropertyNameException Property name specified does not
    *            exist.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public void setProperty( String propertyName, Object propertyValue )
      throws ReposServiceException, PropertyNameException
   {
      // All typed setters end up here. Type checking against the property definition, if any, is
      // left to the cache user.
      m_cacheUser.setProperty( this, propertyName, propertyValue );
   }

   /**
    * Sets the GID property value associated with the specified property
    * name of this object.
    *
    * @param propertyName Property name of this object.
    *
    * @param propertyValue Property value of this object.
    *
    * @exception PropertyNameException Property name specified does not
    *            exist.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public void setPropertyGID( String propertyName, GID propertyValue )
      throws ReposServiceException, PropertyNameException
   {
      // The GID parameter type is the only type restriction added by this method. The value then
      // goes through the generic setter.
      setProperty( propertyName, propertyValue );
   }

   /**
    * Sets the string property value associated with the specified property
    * name of this object.
    *
    * @param propertyName Property name of this object.
    *
    * @param propertyValue Property value of this object.
    *
    * @exception PropertyNameException Property name specified does not
    *            exist.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public void setPropertyString( String propertyName, String propertyValue )
      throws ReposServiceException, PropertyNameException
   {
      // The value goes through the generic setter unchanged, so null is passed on as null.
      setProperty( propertyName, propertyValue );
   }

   /**
    * Sets the <code>RDate</code> property value associated with the specified
    * property name of this object.
    *
    * @param propertyName Property name of this object.
    *
    * @param propertyValue Property value of this object.
    *
    * @exception PropertyNameException Property name specified does not
    *            exist.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public void setPropertyRDate( String propertyName, RDate propertyValue )
      throws ReposServiceException, PropertyNameException
   {
      // The value goes through the generic setter unchanged, so null is passed on as null.
      setProperty( propertyName, propertyValue );
   }

   /**
    * Gets the NOTMEntry for the object represented by this data element.
    *
    * @return NOTM entry if found.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public GID getNOTM()
      throws ReposServiceException
   {
      // The unvalidated lookup is used here, and a lookup error is thrown to the caller.
      return m_cacheUser.getCache().getNOTM( lookupCacheElement() );
   }

   /**
    * Gets the descriptor of this object.
    *
    * @param mdeExclude Meta data element to exclude properties derived from
    *                   service context.
    *
    * @param bUseContext Flag indicating if properties derived from service
    *                    context of the session job should be included.
    *
    * @return The string descriptor representing this object.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public String getDescriptor( MetaDataElement mdeExclude, boolean bUseContext )
      throws ReposServiceException
   {
      // The trailing true is bWalkContext in the four-argument overload below, so this form always
      // walks the context components.
      return m_cacheUser.getDescriptor( this, mdeExclude, bUseContext, true );
   }

   /**
    * Gets the descriptor of this object.
    *
    * @param mdeExclude Meta data element to exclude properties derived from
    *                   service context.
    *
    * @return The string descriptor representing this object.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public String getDescriptor( MetaDataElement mdeExclude )
      throws ReposServiceException
   {
      // This is the same as getDescriptor(mdeExclude, true): the service context is used and the
      // context components are walked.
      return m_cacheUser.getDescriptor( this, mdeExclude, true, true );
   }


   /**
    * Gets the descriptor of this object.
    *
    * @return The string descriptor representing this object.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public String getDescriptor()
      throws ReposServiceException
   {
      // The element is validated first, so a deleted or dangling element throws here instead of
      // being passed to the cache as null.
      CacheElement ce = findAndValidate();
      // This calls the cache directly with no exclusion, rather than going through the cache user
      // as the other getDescriptor overloads do.
      return m_cacheUser.getCache().getDescriptor( ce, null, true );
   }
   
   /**
    * Gets the descriptor of this object.
    *
    * @param mdeExclude Meta data element to exclude properties derived from
    *                   service context.
    *
    * @param bUseContext Flag indicating if properties derived from service
    *                    context of the session job should be included.
    *
    * @param bWalkContext Flag indicating if recursive walking of the context
    *                     components designated by the properties of type
    *                     &quot;Context&quot; should be performed to
    *                     get references to their descriptor properties.
    *
    * @return The string descriptor representing this object.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public String getDescriptor( MetaDataElement mdeExclude, boolean bUseContext,
                                boolean bWalkContext )
      throws ReposServiceException
   {
      // All three flags go through unchanged. The one- and two-argument overloads above are this
      // call with some flags fixed to true.
      return m_cacheUser.getDescriptor( this, mdeExclude, bUseContext, bWalkContext );
   }

   /**
    * Consolidates any local modifications made to the object represented by
    * this <code>CacheObjectImpl</code> instance.
    *
    * @param bLock Obtain lock while consolidating.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception DataElementConsolidateException Thrown if being consolidated
    *            concurrently by a different thread.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void consolidate( boolean bLock )
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   {
      // bLock is passed to the cache user. consolidate() and consolidateWithLock() are separate
      // entry points on the cache user, not calls to this method.
      m_cacheUser.consolidate( this, bLock );
   }

   /**
    * Consolidates any local modifications made to the object represented by
    * this <code>CacheObjectImpl</code> instance.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception DataElementConsolidateException Thrown if being consolidated
    *            concurrently by a different thread.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void consolidate()
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   {
      m_cacheUser.consolidate( this );
   }

   /**
    * Consolidates any local modifications made to the object represented by
    * this <code>CacheObjectImpl</code> instance and also locks the
    * element.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception DataElementConsolidateException Thrown if being consolidated
    *            concurrently by a different thread.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void consolidateWithLock()
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   {
      m_cacheUser.consolidateWithLock( this );
   }

   /**
    * Locks this element, preventing modification by other users.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    *
    * @return Indication of success or failure.
    */
   public int lock() 
      throws ReposServiceException
   {
      // The int result comes from the cache user and is returned as is. Its values are defined
      // there.
      return m_cacheUser.lock( this );
   }

   /**
    * Associates two objects using a different role name. In association, such as AP-SAP, association
    * walks to a different object from the same object. In that sense, two associations
    * need different names.
    *
    * @param associationRoleName Name of the aasociation.
    *
    * @param otherEndElement The object to associate to.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception DataElementConsolidateException Thrown if being consolidated
    *            concurrently by a different thread.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void associateNamed( String associationRoleName, CacheObject otherEndElement )
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   { 
      // Only the descriptors of the two ends are passed, so the other end can be any CacheObject
      // implementation. A null otherEndElement throws a NullPointerException here.
      m_cacheUser.getCache().associateNamed( 
         getDataElementDescriptor(), 
         associationRoleName, 
         otherEndElement.getDataElementDescriptor() );
   }

   /**
    * Associates two objects using a different role name. In association, such as AP-SAP, association
    * walks to a different object from the same object. In that sense, two associations
    * need different names.
    *
    * @param associationRoleName Name of the aasociation.
    *
    * @param otherEndElement The object to associate to.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception DataElementConsolidateException Thrown if being consolidated
    *            concurrently by a different thread.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void associateNamed( String associationRoleName, DataElementDescriptor otherEndElement )
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   { 
      // The descriptor is passed straight to the cache without being resolved to a CacheObject
      // first.
      m_cacheUser.getCache().associateNamed( 
         getDataElementDescriptor(), associationRoleName, otherEndElement );
   }

   /**
    * Associates two objects.
    *
    * @param associationFKName Name of the aasociation.
    *
    * @param otherEndElement The object to associate to.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception DataElementConsolidateException Thrown if being consolidated
    *            concurrently by a different thread.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void associate( String associationFKName, CacheObject otherEndElement )
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   {
      // The association is named by its foreign key name, while associateNamed uses a role name.
      // The two are resolved by different methods.
      m_cacheUser.associateUsingForeignKeyName( this, associationFKName, otherEndElement );
   }

   /**
    * Breaks association using a different role name. In association, such as AP-SAP, association
    * walks to a different object from the same object. In that sense, two associations
    * need different names.
    *
    * @param associationRoleName Name of the association.
    *
    * @param otherEndElement The object to associate to.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void breakNamedAssociation( String associationRoleName, CacheObject otherEndElement )
      throws ReposServiceException 
   {
      // The string form is handled entirely by the cache user. The AssociationDescription form
      // below resolves both ends itself.
      m_cacheUser.breakNamedAssociation( this, associationRoleName, otherEndElement );
   }

   /**
    * Breaks association associated with the given assoc and the otherEndElement.
    *
    * @param assoc Name of the association.
    *
    * @param otherEndElement The object to associate to.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void breakNamedAssociation( AssociationDescription assoc, CacheObject otherEndElement )
      throws ReposServiceException 
   {
      // This end is validated first. If it is deleted or dangling, the other end is never looked
      // up.
      CacheElement ce = findAndValidate();
      // The cast means otherEndElement must be a CacheObjectImpl; any other CacheObject
      // implementation throws ClassCastException.
      CacheElement ceOtherEndElement = ((CacheObjectImpl) otherEndElement).findAndValidate();
      // The break only runs after both ends have been validated, so a failed validation leaves the
      // association unchanged.
      m_cacheUser.getCache().breakNamedAssociation( ce, assoc, ceOtherEndElement );
   }

   /**
    * Breaks association associated with the given foreignKeyName and the otherEndElement.
    *
    * @param foreignKeyName Name of the association.
    *
    * @param otherEndElement The object to associate to.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void breakAssociation( String foreignKeyName, CacheObject otherEndElement )
      throws ReposServiceException 
   {
      m_cacheUser.breakAssociateUsingForeignKeyName( this, foreignKeyName, otherEndElement );
   }

   /**
    * Checks in this object.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void checkin()
      throws ReposServiceException
   {
      m_cacheUser.checkin( this );
   }

   /**
    * Checks in this object.
    *
    * @param branchName Branch to check in.
    * 
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void checkin( String branchName )
      throws ReposServiceException
   {
      // The branch name is passed through unchanged. The no-argument form calls a separate cache
      // user method.
      m_cacheUser.checkin( this, branchName );
   }

   /**
    * Checks out this object.
    *
    * @param withLock Specifies whether or not this element is to be version
    *                 locked.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    *
    * @exception NeverCheckedInException Thrown in an attempt to
    *            version this element.
    */
   public void checkout( boolean withLock )
      throws ReposServiceException, NeverCheckedInException
   {
      // This overload goes straight to the cache with null notes and label, using the unvalidated
      // lookup. The three-argument overload goes through the cache user instead.
      m_cacheUser.getCache().checkout( lookupCacheElement(), withLock, null, null );
   }

   /**
    * Checks out this object.
    *
    * @param withLock Specifies whether or not this element is to be version
    *                 locked.
    *
    * @param strNotes Notes to recorded in the changes manager.
    *
    * @param strLabel Label to check out.
    * 
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    *
    * @exception NeverCheckedInException Thrown in an attempt to
    *            version this element.
    */
   public void checkout( boolean withLock, String strNotes, String strLabel )
      throws ReposServiceException, NeverCheckedInException
   {
      // The notes and label go to the cache user unchanged, so null values are passed on as null.
      m_cacheUser.checkout( this, withLock, strNotes, strLabel );
   }

   /**
    * Undoes a checkout of this object.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void undoCheckout()
      throws ReposServiceException
   {
      m_cacheUser.undoCheckout( this );
   }

   /**
    * Consolidates any local modifications made to the object represented by
    * this <code>CacheObjectImpl</code> instance and all of its children.
    *
    * @exception DataElementDeletedException Thrown if the object is deleted.
    *
    * @exception DanglingReferenceException Thrown if the object has a dangling
    *            reference.
    *
    * @exception DataElementConsolidateException Thrown if being consolidated
    *            concurrently by a different thread.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public void consolidateWithChildren()
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   {
      m_cacheUser.consolidateWithChildren( this );
   }

   /**
    * Creates a secondary access object for the given MetaDataElement mde and associates it with
    * this object.
    *
    * @param mde Metadata element.
    *
    * @return the associated SAC object if successful.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObject createSAC( MetaDataElement mde )
      throws ReposServiceException
   {
      // The new object is created by the cache user with this object as the one it is associated
      // to.
      return getCacheUser().createSAC( mde, this );
   }

   /**
    * Make a copy of object itself.
    * 
    * @return The newly created object.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObject copy()
      throws ReposServiceException
   {
      // Copying is left to the cache user. The returned object is a separate CacheObject from this
      // one.
      return m_cacheUser.copyInstance( this );
   }

   /**
    * Make a copy of object itself and associate the object with the newParent
    * using the AssociationDescription newAssocDescription.
    * 
    * @param originalDescription The association for finding the roles of the object in 
    *        the given association.
    *
    * @param newParent The parent to copy the object to.
    *
    * @param newAssocDescription The association between the parent and the child in the copied object.
    *
    * @return Cloned object if successful. Null object if failed.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObject copy( AssociationDescription originalDescription, 
                            CacheObject newParent,
                            AssociationDescription newAssocDescription )
                            
      throws ReposServiceException
   {
      // The javadoc states that null is returned on failure, not an exception, so callers must
      // test the result.
      return m_cacheUser.copyInstance( this, originalDescription, newParent, newAssocDescription );
   }

   /**
    * Gets the value of the visibility property of the element in its container.
    *
    * @param coContainer Container in which &quot;visibility&quot; property is searched
    *                    for.
    *
    * @return The visibility value of the object for a particular container, or for its over all
    *         value.
    *
    * @exception ReposServiceException Thrown on any repository error
    */
   public String getVisibility( CacheObject coContainer )
      throws ReposServiceException
   {
      // Only the container's id is used, taken from its descriptor. A null coContainer throws a
      // NullPointerException here.
      return m_cacheUser.getCache().getVisibility( getDataElementDescriptor(),
                                                   coContainer.getId() );
   }
   /**
    * Sets the value of the visibility property of the element.
    *
    * @param strVisibilityValue Visibility flag value to set. One of the values
    *   in the value set for the visibility flags defined in the
    *   repository model.
    *
    * @exception ReposServiceException Thrown on any repository error.
    */
  public void setVisibility( String strVisibilityValue )
      throws ReposServiceException
   {
      // The value string is passed through unchanged. Whether it belongs to the repository's
      // visibility value set is left to the cache.
      m_cacheUser.getCache().setVisibility( getDataElementDescriptor(), strVisibilityValue );
   }

   /**
    * Gets the value of the visibility property of the element in its owning container.
    *
    * @return The visibility value of the object in its owning container.
    *
    * @exception ReposServiceException Thrown on any repository error
    */
   public String getVisibilityInOwningContainer()
      throws ReposServiceException
   {
      // The owning container is worked out by the cache from the descriptor. getVisibility takes
      // the container explicitly instead.
      return m_cacheUser.getCache().getVisibilityInOwningContainer( getDataElementDescriptor() );
   }
      
   /**
    * Walks an association arc from this object.
    *
    * @param propDefArcDescriptor Metadata identification of the
    * arc-descriptor.
    *
    * @return List of cache objects at the opposite end of the association.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    * @exception DanglingReferenceException Thrown if the other end of the association
    *            is dangling.
    * @exception DataElementDeletedException Thrown if an element is deleted.
    */
   public CacheObjectList walkArc( PropertyDefinition propDefArcDescriptor )
      throws ReposServiceException, DanglingReferenceException,
             DataElementDeletedException
   {
      // The arc descriptor is handed to the cache user unchanged, together with this object.
      return m_cacheUser.walkArc( this, propDefArcDescriptor );
   }   

   /**
    * Gets the container object associated with this object.
    *
    * @return the container object of this object.
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObject getContainer()
      throws ReposServiceException
   {
      // getContainer and getOwningContainer are separate cache user calls and can return different
      // objects.
      return m_cacheUser.getContainer( this );
   }

   /**
    * Get the owning container object of this object.
    *
    * @return the owning container object
    *
    * @exception ReposServiceException Thrown if an error occurs.
    */
   public CacheObject getOwningContainer()
      throws ReposServiceException
   {
      return m_cacheUser.getOwningContainer( this );
   }  

   /**
    * Sets the container of the element to the given element. If null is given,
    * then the element is taken out from the container.
    *
    * @param co Container object.
    *
    * @exception ReposServiceException Thrown on any repository errors.
    */
   public void setContainer( CacheObject co )
      throws ReposServiceException
   {
      // This element is validated before anything changes, so a deleted or dangling element throws
      // without touching its container.
      m_cacheUser.getCache().validateCacheOperation( getDataElementDescriptor() );
      if ( co != null )
      {
         // The new container is validated too. If it fails, this element's container stays as it
         // was.
         m_cacheUser.getCache().validateCacheOperation( co.getDataElementDescriptor() );
         // The cast limits the container to CacheObjectImpl instances; any other CacheObject
         // implementation throws ClassCastException.
         getDataElement().setContainer( ((CacheObjectImpl) co).getDataElement() );
      }
      else
      {
         // A null container is stored as an RID made of two null GIDs. This is how an element is
         // detached from its container.
         getDataElement().setContainer( new RID( GID.referenceGIDNull(),
                                                 GID.referenceGIDNull() ) );   
      }
   }

   /**
    * Return whether this element instance is a primary access object instance or not.
    *
    * @return True if it is a primary access object instance.
    *
    * @exception ReposServiceException Thrown on any repository errors.
    */
   public boolean isPrimaryAccessElement()
      throws ReposServiceException
   {
      return lookupCacheElement().isPrimaryAccessElement();
   }

   /**
    * Return whether this element instance is a secondary access object instance or not.
    *
    * @return True if it is a secondary access object instance.
    *
    * @exception ReposServiceException Thrown on any repository errors.
    */
   public boolean isSecondaryAccessElement()
      throws ReposServiceException
   {
      return lookupCacheElement().isSecondaryAccessElement();
   }

   /**
    * Return whether this element instance is a container object instance or not.
    *
    * @return True if it is a container object instance.
    *
    * @exception ReposServiceException Thrown on any repository errors.
    */
   public boolean isContainerElement()
      throws ReposServiceException
   {
      return lookupCacheElement().isContainerElement();
   }

   /**
    * Gets the object associated with the object name on the data element.
    *
    * @param objName Object name by which object is stored.
    *
    * @return Object stored on the data element, or null if the data element
    *         cannot be found.
    */
   public Object getExtensionObject( String objName )
   {
      // A null data element gives null, the same result as an element with no object stored under
      // objName.
      DataElement de = getDataElement();
      if ( de == null )
         return null;
      return de.getExtensionObject( objName );
   }

   /**
    * Sets the object associated with the object name on the data element.
    *
    * @param strObjectName Name to associate the object with.
    *
    * @param objClass Object to set.
    */
   public void setExtensionObject( String strObjectName, Object objClass )
   {
      // If the data element cannot be found, the call does nothing and reports no error.
      DataElement de = getDataElement();
      if ( de != null )
         de.setExtensionObject( strObjectName, objClass );
   }

   /**
    * Resets the descriptor information associated with this object.
    *
    * @param de Data element.
    *
    * @exception ReposServiceException Thrown on any repository errors.
    */
   void reset( DataElement de )
      throws ReposServiceException
   {
      // Only the descriptor is replaced; the cache user stays the same. Every later call resolves
      // the new descriptor, and a null de throws a NullPointerException.
      m_descElement = de.getDataElementDescriptor();
   }

   /**
    * Marks this object as modified.
    *
    * @exception ReposServiceException Thrown if an error occurs that has not been handled
    * by the connection.
    */
   public void markModified()
      throws ReposServiceException
   {
      // The unvalidated lookup is used, and a lookup error is thrown to the caller.
      m_cacheUser.getCache().markModified( lookupCacheElement() );
   }

   /**
    * Sets the flag indicating that NOTM GID needs to be updated if the parent is analyzed.
    *
    * @exception ReposServiceException Thrown if an error occurs that has not been handled
    * by the connection.
    */
   public void updateObjNotmWhenAnalyzed()
      throws ReposServiceException
   {
      // This only sets a flag in the cache through the unvalidated lookup. The NOTM GID is updated
      // later, when the parent is analyzed.
      m_cacheUser.getCache().updateObjNotmWhenAnalyzed( lookupCacheElement() );
   }

   /**
    * Gets the full path of location at which the cache object is located
    * with respect to the container.
    *
    * @param sep The separator to use.
    *
    * @return The folder path relative to the container, or an empty string
    *         if the data element cannot be found.
    *
    * @exception ReposServiceException Thrown if an error occurs
    *            that has not been handled by the connection.
    */
   public String getFullPath( String sep )
      throws ReposServiceException
   {
      // An element that cannot be found gives an empty string rather than null or an exception.
      // The separator is used only when the element exists.
      DataElement de = getDataElement();
      if ( de != null )
         return de.getFullPath( sep );
      else
         return "";
   }

   /**
    * Finds the cache element and validates it.
    *
    * @return Cache element instance
    *
    * @exception ReposServiceException Thrown if an error occurs
    */
   CacheElement findAndValidate()
      throws ReposServiceException, DanglingReferenceException, 
      DataElementDeletedException, DataElementConsolidateException
   {
      // This validates through the cache itself, while getDataElement() goes through the cache
      // user. Unlike getDataElement(), failures are thrown, not turned into null.
      return m_cacheUser.getCache().findAndValidate( getDataElementDescriptor() );                              
   }

   /**
    * Consolidates with owned children of this cache object.
    *
    * @exception ReposServiceException Thrown if an error occurs that has not been handled
    * by the connection.
    *
    * @exception DanglingReferenceException Thrown if a dangling reference is detected
    * in the current cache object.
    *
    * @exception DataElementDeletedException Thrown if the current cache object has been deleted.
    *
    * @exception DataElementConsolidateException Thrown if the cache object is being consolidated
    * already in a different thread.
    *
    */
   public void consolidateWithOwnedChildren() 
      throws ReposServiceException, DanglingReferenceException, 
             DataElementConsolidateException, DataElementDeletedException
   {
      // The element is validated before consolidation, so a deleted or dangling element throws
      // before the cache is called.
      CacheElement ce = findAndValidate();
      m_cacheUser.getCache().consolidateWithOwnedChildren( ce );
   }
   
   /**
    * Consolidates with aggregated children of this cache object.
    *
    * @exception ReposServiceException Thrown if an error occurs that has not been handled
    * by the connection.
    *
    * @exception DanglingReferenceException Thrown if a dangling reference is detected
    * in the current cache object.
    *
    * @exception DataElementDeletedException Thrown if the current cache object has been deleted.
    *
    */
   public void consolidateWithAggregatedChildren() 
      throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
   {
      // The no-argument form passes -1 as maxDepth. How that value is treated is left to the
      // cache.
      consolidateWithAggregatedChildren( -1 );
   }
   
   /**
    * Consolidates with aggregated children of this cache object to a maximum
    * level of the given depth.
    *
    * @param maxDepth Maximum depth to aggregate.
    *
    * @exception ReposServiceException Thrown if an error occurs that has not been handled
    * by the connection.
    *
    * @exception DanglingReferenceException Thrown if a dangling reference is detected
    * in the current cache object.
    *
    * @exception DataElementDeletedException Thrown if the current cache object has been deleted.
    *
    */
   public void consolidateWithAggregatedChildren( int maxDepth ) 
      throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
   {
      // The element is validated before consolidation, and maxDepth goes to the cache unchanged.
      CacheElement ce = findAndValidate();
      m_cacheUser.getCache().consolidateWithAggregatedChildren( ce, maxDepth );
   }

   /**
    * Consolidates with all associations defined on this cache object.
    *
    * @exception ReposServiceException Thrown if an error occurs that has not been handled
    * by the connection.
    *
    * @exception DanglingReferenceException Thrown if a dangling reference is detected
    * in the current cache object.
    *
    * @exception DataElementDeletedException Thrown if the current cache object has been deleted.
    *
    */
   public void consolidateWithAssociations()
      throws ReposServiceException, DanglingReferenceException, DataElementDeletedException
   {
      // The element is validated before consolidation, so deleted or dangling elements throw here.
      CacheElement obj = findAndValidate();
      m_cacheUser.getCache().consolidateWithAssociations( obj );
   }

   /**
    * Gets the image of this object.
    *
    * @return The image.
    *
    * @exception ReposServiceException Thrown if there is a problem calling the method.
    */
   public Image gimmage()
      throws ReposServiceException
   {
      CacheElement ce = findAndValidate();
      // getCacheUser() returns m_cacheUser, which is declared as CacheUserImpl, so this cast
      // always succeeds.
      return ((CacheUserImpl) getCacheUser()).getCache().gimmage( ce );
   }

   /**
    * Gets the image of this object.
    *
    * @param spec   The attributes of the icon.
    * @return The image.
    * @exception ReposServiceException Thrown if there is a problem calling the method.
    */
   public Image gimmage(CWIconSpec spec)
      throws ReposServiceException
   {
      // This uses the same validation and path as the no-argument gimmage, with the icon
      // attributes passed on unchanged.
      CacheElement ce = findAndValidate();
      return ((CacheUserImpl) getCacheUser()).getCache().gimmage( ce, spec );
   }

   /**
    * Navigates the association in the current cache object and returns a list
    * of navigatable element for all neighboring objects.
    *
    * @param assoc The association to navigat.
    *
    * @return Sortable element list of navigatable elements.
    */
   public NavigatableElementList navigateAssociation( AssociationDescription assoc )
      throws ReposServiceException
   {
      CacheElement ce = findAndValidate();
      // Navigation is done on the validated cache element itself, not through the cache or the
      // cache user.
      return ce.navigateAssociation( assoc );
   }
}
