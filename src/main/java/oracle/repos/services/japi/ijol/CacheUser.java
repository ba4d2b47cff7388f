/*
 * Declares the session entry point: connecting to a repository, choosing a work area or container,
 * then fetching, creating and querying elements as CacheObject and CacheObjectList results.
 * Activities are opened and ended explicitly. Interest in metadata types, optionally through a
 * CacheListener, is expressed and revoked through matching calls. The rest covers metadata lookup,
 * diagrams, and session settings set through paired enable/disable or set/get calls: versioned
 * mode, lock wait, automatic consolidation, an int mode, purging and cached instance and
 * association lists.
 */
package oracle.repos.services.japi.ijol;

import java.awt.Frame;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AccessControlSelectException;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementDescriptorList;
import oracle.repos.services.connection.GIDList;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.MetaDataElementList;
import oracle.repos.services.connection.RIDList;
import oracle.repos.services.connection.RepositoryConnectDetails;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.SystemPriviledges;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.Operator;
import oracle.repos.services.data.RepositoryDiagram;
import oracle.repos.services.jol.CacheListener;

public interface CacheUser
{

	// Registering

	CacheUser registerUser();

	void sortCommitListRequired(boolean bCommitSort);

	// Connection
	void close() throws ReposServiceException;

	/**
	 * Each connect overload adds one parameter to the previous one: user, password and database,
	 * then role, then mode, then a lock wait timeout in milliseconds. The RID forms take a RID
	 * where the others take the role. Every form returns an int.
	 */
	int connect(Frame callingFrame) throws ReposServiceException;

	int connect(Frame mainFrame, String userName, String password,
			String database) throws ReposServiceException;

	int connect(Frame mainFrame, String userName, String password,
			String database, String role) throws ReposServiceException;

	int connect(Frame mainFrame, String userName, String password,
			String database, String role, int mode) throws ReposServiceException;

	int connect(Frame mainFrame, String userName, String password,
			String database, String role, int mode, int msLockWaitTimeout)
			throws ReposServiceException;

	int connect(Frame mainFrame, String user, String password, String database,
			RID rid) throws ReposServiceException;

	int connect(Frame mainFrame, String user, String password, String database,
			RID rid, int mode) throws ReposServiceException;

	int connect(Frame mainFrame, String user, String password, String database,
			RID rid, int mode, int msLockWaitTimeout)
			throws ReposServiceException;

	void disconnect() throws ReposServiceException;

	void deleteElement(CacheObject cacheElement) throws ReposServiceException;

	/**
	 * The work area is chosen by RID or by path string, each with an int work area type and
	 * optionally a proposed mode. The frame-only forms name no target.
	 */
	public void changeWorkArea(Frame mainFrame) throws ReposServiceException;

	public void changeWorkArea(Frame mainFrame, int waType)
			throws ReposServiceException;

	void changeWorkArea(Frame mainFrame, RID rid, int waType)
			throws ReposServiceException;

	void changeWorkArea(Frame mainFrame, String waPath, int waType)
			throws ReposServiceException;

	void changeWorkArea(Frame mainFrame, RID rid, int waType, int proposedMode)
			throws ReposServiceException;

	void changeWorkArea(Frame mainFrame, String waPath, int waType,
			int proposedMode) throws ReposServiceException;

	void compileWorkarea() throws ReposServiceException;

	/**
	 * changeContainer mirrors the first two changeWorkArea forms: a frame, and optionally an int
	 * type.
	 */
	public void changeContainer(Frame mainFrame) throws ReposServiceException;

	public void changeContainer(Frame mainFrame, int waType)
			throws ReposServiceException;

	// Connection Helpers
	public RepositoryConnection getConnection();

	RepositoryConnectDetails getConnectDetails();

	// Object Access

	CacheObject getElement(MetaDataElement mde, RID rid)
			throws ReposServiceException, DanglingReferenceException,
			AccessControlSelectException, DataElementDeletedException,
			DataElementConsolidateException;

	/**
	 * The bLockSecElem flag extends the RID lookup. All three getElement forms and findAndValidate
	 * declare the same five exceptions, including AccessControlSelectException.
	 */
	CacheObject getElement(MetaDataElement mde, RID rid, boolean bLockSecElem)
			throws ReposServiceException, DanglingReferenceException,
			AccessControlSelectException, DataElementDeletedException,
			DataElementConsolidateException;

	CacheObject getElement(DataElementDescriptor ded)
			throws ReposServiceException, DanglingReferenceException,
			AccessControlSelectException, DataElementDeletedException,
			DataElementConsolidateException;

	/**
	 * The bulk lookups by RIDList or GIDList declare only ReposServiceException, unlike the
	 * single-element getElement.
	 */
	CacheObjectList getElements(MetaDataElement mde, RIDList lidRIDs)
			throws ReposServiceException;

	CacheObjectList getElements(MetaDataElement mde, GIDList lidGIDs)
			throws ReposServiceException;

	CacheObject createElement(MetaDataElement mde) throws ReposServiceException;

	// Create a data element with the given cache object as container
	CacheObject createSAC(MetaDataElement mde, CacheObject cacheObject)
			throws ReposServiceException;

	/**
	 * Transient elements are created through this separate call, and isTransient takes a RID to
	 * test.
	 */
	CacheObject createTransientElement(MetaDataElement mde)
			throws ReposServiceException;

	// Diagrams
	public RepositoryDiagram createDiagram(String diagramName,
			String dabaseMetaDataElementName) throws ReposServiceException;

	/**
	 * saveDiagram takes the diagram together with a DataElementDescriptorList named topLevel.
	 */
	public void saveDiagram(RepositoryDiagram diagram, DataElementDescriptorList topLevel)throws ReposServiceException;

	RepositoryDiagram openDiagram(RID id) throws ReposServiceException;

	public void deleteDiagram(RepositoryDiagram diagram)
			throws ReposServiceException;

	public void closeDiagram(RepositoryDiagram diagram)
			throws ReposServiceException;

	// Manage Activity
	void openActivity() throws ReposServiceException;

	/**
	 * closeActivity comes with and without a transactionPrompt flag. abortActivity is the other
	 * way to end an activity begun with openActivity.
	 */
	void closeActivity(boolean transactionPrompt) throws ReposServiceException;

	void closeActivity() throws ReposServiceException;

	void abortActivity() throws ReposServiceException;

	/**
	 * Interest is expressed for all types or for one MetaDataElement and revoked the same two
	 * ways. createInterest and the listener form of expressInterestAllTypes take a CacheListener.
	 */
	void expressInterestAllTypes() throws ReposServiceException;

	void revokeAllInterests() throws ReposServiceException;

	void expressInterest(MetaDataElement met) throws ReposServiceException;

	void revokeInterest(MetaDataElement met) throws ReposServiceException;

	void createInterest(CacheListener cl) throws ReposServiceException;

	void expressInterestAllTypes(CacheListener cl) throws ReposServiceException;

	// Meta Data Access

	MetaDataElement getMetaDataElement(GID notm)
			throws ReposServiceException;

	/**
	 * getMetaDataElement and getMetaDataElementByShortName take the same two strings, a short name
	 * and an access metadata element name, so only the method name selects between them.
	 */
	MetaDataElement getMetaDataElement(String shortName,
			String accessMetaDataElemName) throws ReposServiceException;

	MetaDataElement getMetaDataElementByShortName(String shortName,
			String accessMetaDataElemName) throws ReposServiceException;

	/**
	 * The batch lookup maps a MetaDataElementDescriptorList to a MetaDataElementList.
	 */
	MetaDataElementList getMetaDataElements(MetaDataElementDescriptorList met)
			throws ReposServiceException;

	// Metadata querying for instances

	CacheObjectList getInstancesInCache(MetaDataElement met)
			throws ReposServiceException;

	/**
	 * getInstancesInCache takes a reCheck flag. Its longest form adds a filter as parallel arrays
	 * of property names, Operators and values, plus a sortKey array.
	 */
	CacheObjectList getInstancesInCache(MetaDataElement met, boolean reCheck)
			throws ReposServiceException;

	CacheObjectList getInstancesInCache(MetaDataElement met,
			String[] propertyNames, Operator[] opr, Object[] values,
			String[] sortKey, boolean reCheck) throws ReposServiceException;

	/**
	 * getInstancesWithLock and getInstances accept the same filter arrays. Only the six-argument
	 * getInstances also takes sortKey and reCheck.
	 */
	public CacheObjectList getInstancesWithLock(MetaDataElement met,
			String[] attributes, Operator[] oprs, Object[] values)
			throws ReposServiceException;

	public CacheObjectList getInstancesWithLock(MetaDataElement met)
			throws ReposServiceException;

	public CacheObjectList getInstances(MetaDataElement met,
			String[] attributes, Operator[] oprs, Object[] values)
			throws ReposServiceException;

	public CacheObjectList getInstances(MetaDataElement met,
			String[] attributes, Operator oprs[], Object values[],
			String sortKey[], boolean reCheck) throws ReposServiceException;

	public CacheObjectList getInstances(MetaDataElement met)
			throws ReposServiceException;

	// Utility Methods

	boolean isTransient(RID rid) throws ReposServiceException;

	void dump() throws ReposServiceException;

	void consolidateCacheElements() throws ReposServiceException;

	CacheObject findAndValidate(RID rid, MetaDataElement met)
			throws ReposServiceException, DanglingReferenceException,
			AccessControlSelectException, DataElementDeletedException,
			DataElementConsolidateException;

	public CacheObject getDataElementByIRID(MetaDataElement met, GID irid)
			throws ReposServiceException;

	/**
	 * The work area type is passed as a char here, while changeWorkArea takes it as an int.
	 */
	public String getFullPath(GID con, String waName, char waTyp)
			throws ReposServiceException;

	public SystemPriviledges querySystemPriviledges()
			throws ReposServiceException;

	/**
	 * The no-argument form and the form taking a user name both return SystemPriviledges.
	 */
	public SystemPriviledges querySystemPriviledges(String user)
			throws ReposServiceException;

	/**
	 * Boolean session flags come in set and get pairs: versioned mode, lock wait and, below,
	 * caching on create notify.
	 */
	void setVersionedMode(boolean val);

	boolean getVersionedMode();

	void setLockWait(boolean bFlag);

	boolean getLockWait();

	/**
	 * Automatic consolidation and the mark-modify requirement are switched by enable and disable
	 * calls that have no getter.
	 */
	void disableAutomaticConsolidation();

	void enableAutomaticConsolidation();

	/**
	 * Takes a metadata element name and a Vector named pqcNames, and returns a CacheObjectList.
	 */
	public CacheObjectList getElementHandles(String mdeName, Vector pqcNames)
			throws ReposServiceException;

	public void setCachingOnCreateNotify(boolean bFlag);

	public boolean getCachingOnCreateNotify();

    public void flush() throws ReposServiceException;

	public void disableMarkModifyRequired();

	public void enableMarkModifyRequired();

	/**
	 * setMode and clearMode each take an int mode, isInMode tests one, and getMode returns an int.
	 */
	public void setMode(int mode);

	public int getMode();

	public void clearMode(int mode);

	public boolean isInMode(int mode);

    /**
     * @param co container cache obj
     * @param assocName The name of the named association.
     * @param qryElem query element
     * @return list of object
     */
	CacheObjectList walkNamedAssociation(CacheObject co, String assocName,
			MetaDataElement qryElem) throws ReposServiceException,
			DanglingReferenceException, DataElementDeletedException;

	/**
	 * Purging mode takes two ints, verifyAndUnlockBucketSize and numPoolsToMaintainSlop. doPurge
	 * is a separate call, and disablePurgingMode switches the mode off.
	 */
	public void enablePurgingMode(int verifyAndUnlockBucketSize,
			int numPoolsToMaintainSlop);

	public void disablePurgingMode();

	public void doPurge();

	/**
	 * Caching of instance lists and caching of association lists are switched on and off
	 * independently.
	 */
	public void enableCachedInstanceLists();

	public void disableCachedInstanceLists();

	public void enableCachedAssociationLists();

	public void disableCachedAssociationLists();

	// returns list with root containers from given metadata element
	public CacheObjectList getRootContainerElements(
			MetaDataElement aQueryMetaDataElement, String[] aLinePropertyNames,
			boolean aBCheckExistence)
   throws ReposServiceException;

	// returns list with root containers from given metadata element
	public CacheObjectList getRootContainerElements(
			MetaDataElement aQueryMetaDataElement, String[] aLinePropertyNames)
   throws ReposServiceException;

	// returns list with root containers from given metadata element
	public CacheObjectList getRootContainerElements(
			MetaDataElement aQueryMetaDataElement)
   throws ReposServiceException;

	// returns list with root containers from cache
	public CacheObjectList getRootContainerElements()
   throws ReposServiceException;

	// consolidation routines
   public CacheObjectList consolidateInstances(MetaDataElementDescriptor met)
   throws ReposServiceException;

   /**
    * consolidateInstances accepts either a MetaDataElement or a MetaDataElementDescriptor, and
    * both forms return a CacheObjectList.
    */
   public CacheObjectList consolidateInstances(MetaDataElement met)
     throws ReposServiceException;

}
