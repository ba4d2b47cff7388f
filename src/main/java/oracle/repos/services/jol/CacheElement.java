package oracle.repos.services.jol;

import java.util.Hashtable;

import oracle.repos.services.GID;
import oracle.repos.services.RDate;
import oracle.repos.services.RID;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AccessRights;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.japi.general.IImagableElement;
import oracle.repos.services.japi.general.NavigatableElementList;
import oracle.repos.services.japi.sort.ISortItem;

/** Holds a Data Element
 ** Is associated with the RepositoryCache
 ** <BR>*/

public class CacheElement
  implements RSIdentifier, ISortItem, IImagableElement {

  /**
   * The descriptor stays for the life of this object. The data element may be dropped by a bucket
   * discard and loaded again through the cache.
   */
  private RepositoryCache m_cache = null;  ///< RepositoryCache holding the actual Data Element
  private DataElementDescriptor m_descElement = null; ///< The Data Element Id in the repository
  private DataElement m_deElement = null;  ///< the wrapped repository data element
  private SnapshotListHashtable m_hashAssociationInstances = null;  ///< a list of all associations within this element

  /**
   * -1 and a null bucket both mean the element sits in no purge bucket; Bucket sets and clears the
   * two together.
   */
  private int m_purgeIndex = -1; ///< Position of the data element in the purge bucket
  private Object m_purgeBucket = null; ///< DataStructure of Data Elements (Bucket)
  /**
   * Kept apart from the data element so extension objects survive while it is dropped and
   * reloaded.
   */
  private Hashtable m_hashExtensionObjects = null;
  /**
   * Filled on the first queryAccessRights call and reused afterwards.
   */
  private AccessRights m_accessRights = null; ///< holds access rights for the element and current user.

  /**
   * CacheElement constuctor
   ** @param cache RepositoryCache
   ** @param descElement descriptor of the element in the cache.
   */
  CacheElement(RepositoryCache cache, DataElementDescriptor descElement) {
	  m_descElement = descElement;
	  m_cache = cache;
      // Starts unloaded. With no previous element, this leaves the extension objects null.
      setDataElement(null);
      m_hashAssociationInstances = null;
  }

  /**
   * CacheElement constuctor
   * @param cache RepositoryCache
   * @param de the data element to wrap
   */
  CacheElement(RepositoryCache cache, DataElement de) {
    // If reading the descriptor throws, construction fails with an unchecked exception.
    try {
      // Keep the descriptor of the element.
      m_descElement = de.getDataElementDescriptor();
      m_cache = cache;
      setDataElement(de);
    } catch (ReposServiceException rse) {
      throw new RuntimeException("Unable to read the data element descriptor", rse);
    }
  }

  /**
   * Returns the index to the data element within the Bucket.
   * @return int the location of the data element in the Bucket
   */
  int getPurgeIndex() {
    return m_purgeIndex;
  }

  /**
   * Sets the location of the data element within the Bucket.
   * @param aVal data element location
   */
  public void setPurgeIndex(int aVal) {
    m_purgeIndex = aVal;
  }
  /**
   * Returns the object which are the Buckets Data Structure (Currently a Bucket)
   * @return Object Indicates the  Bucket.
   */
  public Object getPurgeBucket() {
    return m_purgeBucket;
  }

  /**
   * Sets the object which are the Buckets Data Structure (Currently a Bucket)
   * @param aBucket point at a specific bucket
   */
  public void setPurgeBucket(Object aBucket) {
    m_purgeBucket = aBucket;
  }

  /**
   * Call this when the cache element is accessed to maintain the
   * relative order of elements in the cache.
   */
  void setAccessed() {
    m_cache.logUsage(this);
  }

  /**
   * Returns the cache which the data element belongs to.
   * @return RepositoryCache which the Data Element is associated with.
   */
  RepositoryCache getCache() {
    return m_cache;
  }

  /**
   * Returns the Data Element on the cache which corresponds to the contained repository data element.
   * @return DataElement representing the the repository data element.
   */
  DataElement getDataElement() {

    // The result of getElement is ignored and m_deElement is read afterwards, so this returns
    // non-null only if the load sets the data element on this instance. Load failures are
    // swallowed and give null.
    if (isDataElementCached() == false) {
      try {
        // Get the item from the cache.
        // Begin Batch false indicates do not force batch.
        m_cache.getElement(m_descElement.getMetaDataElement(),
                           m_descElement.getDataElementId(), false);
      } catch (ReposServiceException rse) {
      }
    }

    return m_deElement;
  }

  /**
   * returns true if the data element is cached.
   * @return boolean access status, true for cached, false when not.
   */
  public boolean isDataElementCached() {
    return m_deElement != null;
  }

  public MetaDataElement getMetaDataElement() {
    return m_descElement.getMetaDataElement();
  }

  public DataElementDescriptor getDataElementDescriptor() {
    return m_descElement;
  }

  /**
   * This method will return a cached Access Rights object.
   * the currently logged in users access rights for the underlying Data Element in the Cache
   * @return AccessRights Rights associated with the data elements
   **/
  public AccessRights queryAccessRights() throws ReposServiceException {

    // Fetched once; the same rights are returned even after the data element is dropped and
    // reloaded.
    if (null == m_accessRights) {
      m_accessRights = getDataElement().queryAccessRights();
    }

    return m_accessRights;

  }

  /**
   * Returns a CacheElementList of the elements reached through the given association
   * that match the given property conditions.
   * @param assocForeignKey the association to walk
   * @param arrPropertyNames names of the qualifying properties
   * @param arrOperators operators for the qualifying properties
   * @param arrPropValues values for the qualifying properties
   *
   **/
  public CacheElementList walkNamedAssociation(AssociationDescription assocForeignKey,
                                               String[] arrPropertyNames,
                                               Operator[] arrOperators,
                                               Object[] arrPropValues) throws
    ReposServiceException {
    return getCache().walkNamedAssociation(this, assocForeignKey,
                                           arrPropertyNames, arrOperators,
                                           arrPropValues);
  }

  /**
   * Walks from a foreign key to the identified data element and returns a CacheElement instance.
   * Note that only Foreign Key paths can be walked.
   * @param strForeignKeyName - name of the foreign key property to walk
   **/
  public CacheElement walkFromForeignKeyEnd(String strForeignKeyName) throws
    ReposServiceException, DanglingReferenceException,
    DataElementDeletedException {
    return getCache().walkFromForeignKeyEnd(this, strForeignKeyName);
  }

  /**
   * Walks from a foreign key to the identified data element and returns a CacheElement instance.
   * Note that only Foreign Key paths can be walked.
   * @param propDefForeignKey - the foreign key property definition to walk to the other end
   **/
  public CacheElement walkFromForeignKeyEnd(PropertyDefinition
                                            propDefForeignKey) throws
    ReposServiceException, DanglingReferenceException,
    DataElementDeletedException {
    return getCache().walkFromForeignKeyEnd(this, propDefForeignKey);

  }

  /* INavigatableElement implementation *///START

  public NavigatableElementList navigateAssociation(AssociationDescription
      assoc) throws ReposServiceException
  {
    return m_cache.walkAssociation(this,assoc).getNavigatableElementList();
  }

  //END of INavigatableElement

  // CacheElement Association Support.
  void createAssociation(AssociationDescription assoc,
                         CacheElementList lisObjects) throws
    ReposServiceException {

    SnapshotListAssociationDetails details = new SnapshotListAssociationDetails(
        assoc);

    SnapshotCacheObjectList instance = new SnapshotCacheObjectList(details,
        lisObjects);

    addAssociationInstances(details, instance);
  }

  private SnapshotListHashtable getAssociationInstances() {
    return m_hashAssociationInstances;
  }

  /**
   * This method returns the cache elements belonging to the association described in the furnished Association Details parameter
   * @param assoc Association details which guarantees the uniqueness of the cache elements which belong to the list.
   * @return CacheElementList the list of cache elements that belong to the association.
   */
  private CacheElementList getAssociationInstance(AssociationDescription assoc) {
    // Null means either no association has been recorded yet or none for this key.
    if (m_hashAssociationInstances == null) {
      return null;
    }

    SnapshotCacheObjectList instance = (SnapshotCacheObjectList) (
        m_hashAssociationInstances.get(assoc));

    if (instance == null) {
      return null;
    }

    CacheElementList list = (CacheElementList) instance.getElements();

    return list;
  }


  /**
   * This method returns the cache elements belonging to the association described in the furnished cache association list parameter
   * @param cacheAssoc A cache association list which contains the association details  (which guarantees the uniqueness of the cache elements passed back)
   * @return CacheElementList the list of cache elements that belong to the association.
   */
  private CacheElementList getAssociationInstance(
      SnapshotListAssociationDetails cacheAssoc) {
    if (m_hashAssociationInstances == null) {
      return null;
    }

    SnapshotCacheObjectList instance = (SnapshotCacheObjectList) (
        m_hashAssociationInstances.get(cacheAssoc.getAssociationDetails()));

    if (instance == null) {
      return null;
    }

    CacheElementList list = (CacheElementList) instance.getElements();

    return list;
  }

  private void addAssociationInstances(SnapshotListAssociationDetails details,
                                       SnapshotCacheObjectList instance) {
    // Created on the first recorded association.
    if (m_hashAssociationInstances == null) {
      m_hashAssociationInstances = new SnapshotListHashtable();
    }

    m_hashAssociationInstances.put(details, instance);
  }

  void addAssociationInstance(AssociationDescription details,
                              CacheElement obj) {
    CacheElementList list = getAssociationInstance(details);

    // With no snapshot for this association the call does nothing; no snapshot is created here.
    if (list == null) {
      return;
    }

    list.addElement(obj);

  }

  void removeAssociationInstance(AssociationDescription details,
                                 CacheElement obj) {
    CacheElementList list = getAssociationInstance(details);

    if (list == null) {
      return;
    }

    list.removeElement(obj);

  }

  /**
   * This method returns the cache elements belonging to the association described in the furnished Association Details parameter
   * @param assoc Association details which guarantees the uniqueness of the cache elements which belong to the list.
   * @return CacheElementList the list of cache elements that belong to the association desribed in the details parameter
   */
  CacheElementList getAssociationInstances(AssociationDescription assoc) {

    if (m_hashAssociationInstances == null) {
      return null;
    }

    SnapshotCacheObjectList instance = (SnapshotCacheObjectList) (
        m_hashAssociationInstances.get(assoc));

    if (instance == null) {
      return null;
    }

    // Drop any elements that can no longer be found in the cache.
    CacheElementList list = (CacheElementList) instance.getElements();

    // A ReposServiceException stops the pruning, and the list is returned as pruned so far.
    try {
      int nCount = 0;
      // The index only advances when an element is kept, because a removal shifts the rest left.
      // In [A, B, C] with B missing, C moves to index 1 and is checked next.
      while (nCount < list.size()) {
        // Find in the cache.
        if (getCache().findObjectInCache(list.elementAt(nCount).
                                         getDataElementDescriptor()) == null) {
          list.removeElementAt(nCount);
        } else {
          nCount++;

        }
      }
    } catch (ReposServiceException rse) {}

    return list;
  }

  /**
      *
   * Returns the data element id for this data element.
   *
   * @return RID The repository id
   *
   ********************************/

  public RID getId() {

    // Get the Id.
    return getDataElementDescriptor().getDataElementId();
  }

  /**
   * Gets the Object for the property indicated by
   ** propertyName
   ** @return Object
   **/

  public Object getProperty(String propertyName) throws
      ReposServiceException, PropertyNameException {
    return getCache().getProperty(this, propertyName);
  }

  /**
   * Gets the String for the property indicated by
   ** propertyName
   ** @return String
   ** @exception ReposServiceException
   ** @exception PropertyNameException the property does not exist for this object<BR>
   **/
  public String getPropertyString(String propertyName) throws
      ReposServiceException,
      PropertyNameException {
    // Throws ClassCastException if the property value is not a String; the GID and RDate getters
    // below do the same for their types.
    return (String) getCache().getProperty(this, propertyName);
  }

  /**
   * Gets the GID for the property indicated by
   ** propertyName
   **
   ** @param propertyName Name of the property
   ** @return GID
   ** @exception ReposServiceException
   ** @exception PropertyNameException the property does not exist for this object<BR>
   **/
  public GID getPropertyGID(String propertyName) throws ReposServiceException,
      PropertyNameException {
    return (GID) getCache().getProperty(this, propertyName);
  }

  /**
   * Gets the RDate for the property indicated by
   ** propertyName
   ** @return RDate
   ** @exception ReposServiceException
   ** @exception PropertyNameException
   **/
  public RDate getPropertyRDate(String propertyName) throws
      ReposServiceException,
      PropertyNameException {
    return (RDate) (getCache().getProperty(this, propertyName));
  }

  /**
      * Sets the value for the property indicated by propertyName
   * @param propertyName Name of the property
   ** @param propertyValue new value for the property
   ** @exception ReposServiceException
   ** @exception PropertyNameException
   **/
  public void setProperty(String propertyName, Object propertyValue) throws
      ReposServiceException,
      PropertyNameException {
    getCache().setProperty(this, propertyName, propertyValue);
  }

  /**
      * Sets the GID for the property indicated by propertyName
   * Note: Wrapper for the setProperty functions
   * @param propertyName Name of the property
   ** @param propertyValue new value for the property
   ** @exception ReposServiceException
   ** @exception PropertyNameException
   **/
  public void setPropertyGID(String propertyName, GID propertyValue) throws
      ReposServiceException, PropertyNameException {
    // Use the property.
    setProperty(propertyName, propertyValue);
  }

  /**
      * Sets the String for the property indicated by propertyName
   * Note: Wrapper for the setProperty functions
   * @param propertyName Name of the property
   ** @param propertyValue new value for the property
   ** @exception ReposServiceException
   ** @exception PropertyNameException
   **/
  public void setPropertyString(String propertyName, String propertyValue) throws
      ReposServiceException,
      PropertyNameException {
    // Use the property.
    setProperty(propertyName, propertyValue);

  }

  /**
     *Sets the RDate for the property indicated by propertyName
   * Note: Wrapper for the setProperty functions
   * @param propertyName Name of the property
   ** @param propertyValue new value for the property
   ** @exception ReposServiceException
   ** @exception PropertyNameException
   **/
  public void setPropertyRDate(String propertyName, RDate propertyValue) throws
      ReposServiceException,
      PropertyNameException {
    // Use the property.
    setProperty(propertyName, propertyValue);
  }

  /**
   * _____Nearest OTM - Nearest One-To-Many|
   * Gets the nearest One-To-Many parent identifier
   *<BR>*/

  public GID getNOTM() throws ReposServiceException {
    return getDataElement().getNOTM();
  }

  /**
   * Returns the descriptor for the current object, e.g. GID
   */
  public String getDescriptor(MetaDataElement mdeExclude, boolean bUseContext) throws
      ReposServiceException {
    return getCache().getDescriptor(this, mdeExclude, bUseContext);

  }

  /**
   * Returns the descriptor for the current object, e.g. GID
   */
  public String getDescriptor(MetaDataElement mdeExclude) throws
      ReposServiceException {
    // Defaults bUseContext to true.
    return getCache().getDescriptor(this, mdeExclude, true);

  }

  /**
   * Returns the descriptor for the current object, e.g. GID
   */
  public String getDescriptor(MetaDataElement mdeExclude,
                              boolean bUseContext,
                              boolean bWalkContext) throws
      ReposServiceException {
    return getCache().getDescriptor(this, mdeExclude, bUseContext,
                                    bWalkContext);
  }

  /**
   * Consolidate makes this object consistent with the repository.
   * @param bLock set to true for a locking consolidate
   **/

  public void consolidate(boolean bLock) throws ReposServiceException,
      DanglingReferenceException, DataElementConsolidateException,
      DataElementDeletedException {
    getCache().consolidate(this, bLock);

  }

  /**
   * Associates the current element with another element
   * Supports name associations
   ** @param associationRoleName name of the association role
   ** @param otherEndElement data element to associate
   **/
  public void associateNamed(String associationRoleName,
                             CacheElement otherEndElement) throws
      ReposServiceException,
      DanglingReferenceException, DataElementConsolidateException,
      DataElementDeletedException {
    getCache().associateNamed(this, associationRoleName, otherEndElement);
  }

  /**
   * Associates the current element with another element
   ** @param associationRoleName name of the association role
   ** @param otherEndElement descriptor of the data element to associate
   **/
  public void associateNamed(String associationRoleName,
                             DataElementDescriptor otherEndElement) throws
      ReposServiceException,
      DanglingReferenceException, DataElementConsolidateException,
      DataElementDeletedException {
    getCache().associateNamed(
        getDataElementDescriptor(), associationRoleName, otherEndElement);
  }

  /**
   * Set the FK's on the current element and the element referred to
   ** by associationFKName (assuming this is a FK name)
   **/
  public void associate(String associationFKName, CacheElement otherEndElement) throws
      ReposServiceException, DanglingReferenceException, DataElementConsolidateException,
      DataElementDeletedException {

    getCache().associateUsingForeignKeyName(this, associationFKName,
                                            otherEndElement);
  }

  /**
   * breaks the relationships between two "named" elements
   */
  public void breakNamedAssociation(String associationRoleName, CacheElement
                                    otherEndElement) throws ReposServiceException {
    getCache().breakNamedAssociation(this, associationRoleName, otherEndElement);
  }
  /**
   * breaks the relationships between two "fk related" elements
   */
  public void breakAssociation(String foreignKeyName, CacheElement
                                     otherEndElement) throws ReposServiceException {
    getCache().breakAssociateUsingForeignKeyName(this, foreignKeyName, otherEndElement);
  }


  /**
   * Returns a copy of the current data element
   ** @return CacheElement
   **/
  public CacheElement copy() throws ReposServiceException {
    return getCache().copyInstance(this);
  }

  /**
   * Gets the span visibility for the data element within the container
   */
  public String getVisibility(CacheElement coContainer) throws
      ReposServiceException {
    // coContainer must be non-null; only its id is passed on.
    return getCache().getVisibility(this, coContainer.getId());
  }

  /**
   * Sets the span visibility for the data element within the container
   */
  public void setVisibility(String strVisibilityValue) throws
      ReposServiceException {
    getCache().setVisibility(this, strVisibilityValue);
  }

  /**
   * Returns the spans visibility in the "owning" container
   ** <BR>
   ** @exception ReposServiceException
   **/
  public String getVisibilityInOwningContainer() throws ReposServiceException {
    return getCache().getVisibilityInOwningContainer(this);
  }

  /**
   * Walks the specified (non-foreign key) arc and returns the list of other ends
   * @exception ReposServiceException runtime problem, such as no rights, validation, etc
   **/
  public CacheElementList walkArc(PropertyDefinition propDefArcDescriptor) throws
      ReposServiceException, DanglingReferenceException,
      DataElementDeletedException {
    return getCache().walkArc(this, propDefArcDescriptor);
  }

  public CacheElement getContainer() throws ReposServiceException {
    return getCache().getContainer(this);

  }

  public void setContainer(CacheElement co) throws ReposServiceException {
    // The container's descriptor is validated before it is linked. getDataElement on either side
    // may load the element first.
    getCache().findAndValidate(co.getDataElementDescriptor());
    getDataElement().setContainer(co.getDataElement());

  }

  public boolean isPrimaryAccessElement() throws ReposServiceException {
    return getDataElement().isPrimaryAccessElement();
  }

  public boolean isSecondaryAccessElement() throws ReposServiceException {
    return getDataElement().isSecondaryAccessElement();
  }

  public boolean isContainerElement() throws ReposServiceException {
    return getDataElement().isContainerElement();
  }

  /**
   * Unlike isPurged, this goes through getDataElement and may load a dropped element first.
   */
  boolean isUpdated() {
    return getDataElement().isUpdated();
  }

  boolean isPurged() {
    // Null indicates its been purged.
    return m_deElement == null;
  }

  /**
   * Extension objects follow this wrapper rather than a single data element: load A with table T,
   * drop it, load B, and B is given T. Order matters, since the dropped element's table is read
   * before m_deElement is overwritten.
   */
  void setDataElement(DataElement de) {
    // we need to look first at the extension objects.
    if (de != null) {
      // The first data element supplies the extension table; any later one is handed that kept
      // table in place of its own.
      if ( m_hashExtensionObjects == null ){
        // take the extension objects from the new element.
        m_hashExtensionObjects = de.getExtensionObjects();
      }else{
        // hand the kept extension objects to the new element.
        de.setExtensionObjects(m_hashExtensionObjects);
      }
    } else {
      // keep the extension objects of the element being dropped.
      if ( m_deElement != null)
        m_hashExtensionObjects = m_deElement.getExtensionObjects();
    }

    m_deElement = de;
  }
}
