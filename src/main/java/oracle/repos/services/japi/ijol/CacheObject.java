/*
 * Declares one cached repository element: reading and writing its properties by name, walking
 * associations and foreign keys to further CacheObject or CacheObjectList results, consolidating,
 * locking, check-in and check-out, copying, container and visibility queries, and a per-element
 * map of application objects keyed by string. Navigation returns CacheObjectList, so a caller can
 * chain traversals from element to list to element. Extending ISortItem lets instances serve as
 * entries in the sortable lists that CacheObjectList exposes.
 */
package oracle.repos.services.japi.ijol;

import java.awt.Image;

import oracle.repos.services.GID;
import oracle.repos.services.RDate;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.NeverCheckedInException;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.tools.cws.icon.CWIconSpec;

public interface CacheObject
    extends ISortItem
{
	MetaDataElement getMetaDataElement();

	DataElementDescriptor getDataElementDescriptor();

	/**
	 * The plain walk declares only ReposServiceException, while walkNamedAssociation also declares
	 * DanglingReferenceException and DataElementDeletedException, so a caller switching between
	 * them must handle the wider set.
	 */
	CacheObjectList walkAssociation(AssociationDescription aDesc)
			throws ReposServiceException;

	/**
	 * The filter comes as parallel arrays: entry i pairs a property name with an Operator and an
	 * operand. Nothing in the signature ties the three lengths together.
	 */
	public CacheObjectList walkAssociation(AssociationDescription aDesc,
			String[] PropNames, Operator[] oprs, Object[] oprnds)
			throws ReposServiceException;

	public CacheObjectList walkNamedAssociation(AssociationDescription aDesc)
			throws ReposServiceException, DanglingReferenceException,
			DataElementDeletedException;

	/**
	 * Unlike the unfiltered named walk above, this filtered form declares only
	 * ReposServiceException.
	 */
	public CacheObjectList walkNamedAssociation(AssociationDescription aDesc,
			String[] PropNames, Operator[] oprs, Object[] oprnds)
			throws ReposServiceException;

	/**
	 * Names the association by string and passes a MetaDataElement to query with, in place of an
	 * AssociationDescription.
	 */
	public CacheObjectList walkNamedAssociation(String assocName,
			MetaDataElement qElem) throws ReposServiceException,
			DanglingReferenceException, DataElementDeletedException;

	// get element using FK
	CacheObject walkFromForeignKeyEnd(String propName)
			throws ReposServiceException, DanglingReferenceException,
			DataElementDeletedException;

	/**
	 * Follows the same foreign key as the string form, keyed by a PropertyDefinition, and yields a
	 * single CacheObject; walkArc also takes a PropertyDefinition but yields a list.
	 */
	CacheObject walkFromForeignKeyEnd(PropertyDefinition propDef)
			throws ReposServiceException, DanglingReferenceException,
			DataElementDeletedException;

	RID getId();

	/**
	 * getNOTM may throw, unlike getId, which declares no exception.
	 */
	GID getNOTM() throws ReposServiceException;

	/**
	 * getProperty returns an untyped Object, and the typed getters below return String, GID or
	 * RDate directly. Each setter mirrors one getter, and all of them declare
	 * PropertyNameException.
	 */
	Object getProperty(String propName) throws ReposServiceException,
			PropertyNameException;

	String getPropertyString(String propName) throws ReposServiceException,
			PropertyNameException;

	GID getPropertyGID(String propName) throws ReposServiceException,
			PropertyNameException;

	RDate getPropertyRDate(String propName) throws ReposServiceException,
			PropertyNameException;

	void setProperty(String propName, Object val) throws ReposServiceException,
			PropertyNameException;

	void setPropertyGID(String propName, GID val) throws ReposServiceException,
			PropertyNameException;

	void setPropertyString(String propName, String val)
			throws ReposServiceException, PropertyNameException;

	void setPropertyRDate(String propName, RDate val)
			throws ReposServiceException, PropertyNameException;

	/**
	 * Four getDescriptor overloads take no argument, a MetaDataElement alone, a MetaDataElement
	 * with a qualifier flag, or a MetaDataElement with qualifier and admin flags; each returns a
	 * String.
	 */
	String getDescriptor(MetaDataElement desc, boolean bQualifier)
			throws ReposServiceException;

	String getDescriptor(MetaDataElement desc) throws ReposServiceException;

	String getDescriptor(MetaDataElement desc, boolean bQualifier,
			boolean adminDescriptor) throws ReposServiceException;

	String getDescriptor() throws ReposServiceException;

	/**
	 * lock reports its outcome as an int rather than a boolean.
	 */
	int lock() throws ReposServiceException;

	/**
	 * This form takes both withChildren and withLock explicitly, whereas consolidate takes only
	 * withChildren and consolidateWithLock takes no flag.
	 */
	void consolidateAssociation(AssociationDescription descNamedAssoc,
			boolean withChildren, boolean withLock)
			throws ReposServiceException, DanglingReferenceException,
			DataElementConsolidateException, DataElementDeletedException;

	void consolidate(boolean withChildren) throws ReposServiceException,
			DanglingReferenceException, DataElementConsolidateException,
			DataElementDeletedException;

	void consolidate() throws ReposServiceException, DanglingReferenceException,
			DataElementConsolidateException, DataElementDeletedException;

	public void consolidateWithLock() throws ReposServiceException,
			DanglingReferenceException, DataElementConsolidateException,
			DataElementDeletedException;

	/**
	 * associateNamed accepts the target either as a CacheObject or as a DataElementDescriptor;
	 * associate and the break methods accept only a CacheObject.
	 */
	void associateNamed(String assocName, CacheObject target)
			throws ReposServiceException, DanglingReferenceException,
			DataElementConsolidateException, DataElementDeletedException;

	void associateNamed(String assocName, DataElementDescriptor target)
			throws ReposServiceException, DanglingReferenceException,
			DataElementConsolidateException, DataElementDeletedException;

	void associate(String assocName, CacheObject target)
			throws ReposServiceException, DanglingReferenceException,
			DataElementConsolidateException, DataElementDeletedException;

	/**
	 * Breaking declares only ReposServiceException, while associating also declares the
	 * dangling-reference, consolidate and deleted exceptions.
	 */
	public void breakNamedAssociation(String assocName, CacheObject target)
			throws ReposServiceException;

	public void breakNamedAssociation(AssociationDescription assocDescr,
			CacheObject target) throws ReposServiceException;

	public void breakAssociation(String assocName, CacheObject target)
			throws ReposServiceException;

	void checkin() throws ReposServiceException;

	void checkin(String comment) throws ReposServiceException;

	/**
	 * Only the checkout forms declare NeverCheckedInException. The longer form adds a comment and
	 * the name of a target metadata element.
	 */
	public void checkout(boolean withChildren) throws ReposServiceException,
			NeverCheckedInException;

	public void checkout(boolean withChildren, String comment,
			String toMetaDataElemName) throws ReposServiceException,
			NeverCheckedInException;

	public void undoCheckout() throws ReposServiceException;

	public void consolidateWithChildren() throws ReposServiceException,
			DanglingReferenceException, DataElementConsolidateException,
			DataElementDeletedException;

	/**
	 * Creates a child element under this container.
	 * 
	 * @param aSACMetaDataElem
	 *            The metaDataElement of the child to create.
	 * @return Singly-Assigned-Container object.
	 */
	public CacheObject createSAC(MetaDataElement aSACMetaDataElem)
			throws ReposServiceException;

	CacheObject copy() throws ReposServiceException;

	/**
	 * The three-argument copy takes the association to copy along, the CacheObject to own the copy
	 * and the owning association.
	 */
	public CacheObject copy(AssociationDescription colAssocDescription,
			CacheObject owningElement,
			AssociationDescription owningAssocDescription)
			throws ReposServiceException;

	/**
	 * Visibility is read relative to another CacheObject passed as wa, but set from a plain
	 * String.
	 */
	String getVisibility(CacheObject wa) throws ReposServiceException;

	void setVisibility(String vis) throws ReposServiceException;

	String getVisibilityInOwningContainer() throws ReposServiceException;

	CacheObjectList walkArc(PropertyDefinition propDef)
			throws ReposServiceException, DanglingReferenceException,
			DataElementDeletedException;

	public CacheObject getContainer() throws ReposServiceException;

	public CacheObject getOwningContainer() throws ReposServiceException;

	void setContainer(CacheObject cont) throws ReposServiceException;

	public boolean isPrimaryAccessElement() throws ReposServiceException;

	public boolean isSecondaryAccessElement() throws ReposServiceException;

	public boolean isContainerElement() throws ReposServiceException;

	void markModified() throws ReposServiceException;

	public void updateObjNotmWhenAnalyzed() throws ReposServiceException;

	public void consolidateWithOwnedChildren() throws ReposServiceException,
			DanglingReferenceException, DataElementConsolidateException,
			DataElementDeletedException;

	/**
	 * The aggregated-children and associations forms do not declare
	 * DataElementConsolidateException, unlike the owned-children form. The int overload adds a
	 * depth.
	 */
	public void consolidateWithAggregatedChildren()
			throws ReposServiceException, DanglingReferenceException,
			DataElementDeletedException;

	public void consolidateWithAggregatedChildren(int depth)
			throws ReposServiceException, DanglingReferenceException,
			DataElementDeletedException;

	public void consolidateWithAssociations() throws ReposServiceException,
			DanglingReferenceException, DataElementDeletedException;

	/**
	 * Returns the Image of this CacheObject.
	 * 
	 * @return Image
	 */
	public Image gimmage() throws ReposServiceException;

	/**
	 * Returns the Image of this CacheObject for the given icon spec.
	 * 
	 * @return Image
	 */
	public Image gimmage(CWIconSpec iconSpec) throws ReposServiceException;

	/**
	 * Allows an application to associate some context with the cache element.
	 * 
	 * @param key
	 *            the key the data is stored under.
	 */
	public Object getExtensionObject(String key);

	/**
	 * Allows an application to associate some context with the cache element.
	 * 
	 * @param key
	 *            the key to store the data under.
	 */
	public void setExtensionObject(String key, Object value);
}
