/*
 * Holds the metadata of one property of a repository metadata element and fetches its details
 * lazily from the repository's RM_* tables. The constructor seeds a Properties map with name, id
 * and display string, then classifies the property by comparing its type id with two ids that the
 * static getTypeIds fetches from RM_ELEMENT_TYPES and keeps. Most getters read the map through
 * getProperty, which runs loadDetails on a miss. Domain, range, domain values, display details and
 * link customise queries each have their own loader guarded by its own flag. When the connection's
 * metadata load mode is 2, the detail, domain, range, domain-value and display loaders instead ask
 * the owning MetaDataElement to load, and SELECT texts built from table column lists are cached in
 * fields so later loads reuse the same statement string.
 */
package oracle.repos.services.data;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RBlob;
import oracle.repos.services.RClob;
import oracle.repos.services.RDate;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataService;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 * One instance describes one property of the MetaDataElement given to the package-level
 * constructor, and every query it runs goes through that element's connection.
 */
public class PropertyDefinition implements Serializable, RSIdentifier  {


	/**
	 * These constants are keys into m_properties; JAVA_TYPE holds the Class that getDataType,
	 * getDevDefault, getNlsDefault and getNullValue rely on.
	 */
	public final static String JAVA_TYPE = "JAVA_TYPE";
	public final static String JAVA_DATATYPE = "JAVA_DATATYPE";
	public final static String NAME = "NAME";

	/**
	 * Keys read through getProperty, so a missing entry triggers the RM_PROPERTIES detail load
	 * before null is returned.
	 */
	public final static String IRID = "IRID";
	public final static String IVID = "IVID";
	public final static String NLS_NAME = "NLS_NAME";
	public final static String DISPLAYED = "DISPLAYED";
	public final static String MANDATORY = "MANDATORY";
	public final static String DEFAULT = "DEFAULT";
	public final static String SEQUENCE = "SEQUENCE";

	public final static String UPDATE_MODE = "UPDATE_MODE";
	/**
	 * Read directly by isUpdatable, where a missing entry counts as updatable.
	 */
	static final String UPDATEABLE = "UPDATEABLE";

	public final static String MAINTAINED = "MAINTAINED";


	public final static String TYPES = "TYPES";

    public final static String HELP_TAG = "HELP_TAG";
	public final static String NLS_DEFAULT = "NLS_DEFAULT";
	public final static String DEV_DEFAULT = "DEV_DEFAULT";
	public final static String DISPLAY_SEQUENCE = "DISPLAY_SEQUENCE";
	public final static String NLS_HINT = "NLS_HINT";
	/**
	 * The LINK_* keys are read after the element's loadReferencedElements has run, by
	 * isOwningAssociation and isInArc.
	 */
	static final String LINK_IS_OWNING_ASSOCIATION = "LINK_IS_OWNING_ASSOCIATION";
	static final String LINK_FRIENDLY_NAME = "LINK_FRIENDLY_NAME";
	static final String DEFINED_AGAINST = "DEFINED_AGAINST";
    public final static String COLUMN_NAME = "COLUMN_NAME";
	
    static final String LINK_ARC_NO = "LINK_ARC_NO";
    /**
     * Its presence alone marks an arc descriptor property; getArcNumber reads its value as a GID
     * and takes intValue.
     */
    private final static String ARC_NO = "ARC_NO";

    /**
     * Static, so shared by every instance; both stay null until getTypeIds finds the matching
     * rows, after which no further type query is run.
     */
    static GID m_gidRefPropId = null;
    static GID m_gidDataPropId = null;

	/**
	 * Supplies the connection for all queries and receives the element-level load calls in load
	 * mode 2.
	 */
	private MetaDataElement 	m_metaDataElement = null;


	/**
	 * A Hashtable-based store for loaded column values and derived objects such as the converted
	 * GID or RDate defaults and LINK_QUERY_OBJECT; it cannot hold null values, which is why
	 * setProperty drops them.
	 */
	private Properties 			m_properties = new Properties();

	private String 	m_strName = null;
	private Domain 	m_domain = null;
	private Range	m_range = null;

	// used to hook onto cachable statements avoiding unnecessary parsing
	private String m_strCacheLinkCustomiseQuery = null;
	/**
	 * Set after a successful fetch so loadLinkCustomizeQueries queries RM_LINK_CUSTOMIZED_QUERY at
	 * most once per instance.
	 */
	private boolean m_bLoadedLinkCustomiseQuery = false;


	/**
	 * Set at the start of loadDetails, so a failed RM_PROPERTIES query is not repeated by later
	 * getProperty misses.
	 */
	private boolean m_bAreDetailsLoaded = false;
	private boolean m_bAreDomainDetailsLoaded = false;


	/**
	 * Guard loadRMPropertyValues and loadRMDataTypeValues; each is set only after its cursor has
	 * been read to the end.
	 */
	private boolean m_bFetchedRanges = false;
	private boolean m_bFetchedDomainValues	= false;

    /**
     * Guards loadDisplayDetails and is set before its query runs.
     */
    private boolean m_bDisplayDetails = false;

    /**
     * Static caches shared across instances and connections, built on the first load from the
     * tables' column lists.
     */
    private static String m_strCachePropertyStatement = null;
    private static String m_strCachePropertyExtensionStatement = null;
    private static String m_strCacheDomainStatement = null;

	/**
	 * Fixed at construction; when true it takes priority over the type-id comparison and makes
	 * isExtendableListOfValue return false.
	 */
	private boolean m_isMultiLineText = false;
    /**
     * Stays 3 when the type id matches neither cached id.
     */
    private int m_propertyType = 3;

	// package level constructor
	PropertyDefinition(MetaDataElement metaDataElement,
                       String strName,
                       GID Id,
                       boolean isMultiLineText,
                       GID propTypeId, 
                       String strDisplayed) throws ReposServiceException {
		// Name and element are assigned before the trace below, which prints getMetaDataElement().
		m_strName = strName;
		m_metaDataElement = metaDataElement;


		if (CWLog.TRACE_LEVEL_4) 
			CWLog.trace(4, this, CWLogCategory.USER_MESSAGES,
									"Created " + strName +
									", MetaDataElement=" + 
				                    getMetaDataElement());


		// Seeding NAME and ID lets getName and getId work without any query, and loadDetails binds
		// the ID as its query parameter.
		m_properties.put(NAME, strName);
		m_properties.put(iStaticStrings.ID,Id);
        if (strDisplayed != null)
            m_properties.put(DISPLAYED,strDisplayed);

		m_isMultiLineText = isMultiLineText;

        // This must run before the classification below. A failure here is reported as an
        // exception.
        if (getTypeIds(getMetaDataElement().getConnection()) != 0)
            throw new ReposServiceException(this, IReposException.RSJ_METADATA_QUERY_FAILED, null);

        // 2 = multi-line text, 1 = reference (link) property, 0 = value property
        if (m_isMultiLineText)
            m_propertyType = 2;
        else if (propTypeId.equals(m_gidRefPropId))
            m_propertyType = 1;
        else if (propTypeId.equals(m_gidDataPropId))
            m_propertyType = 0;

		// The first getProperty miss after construction runs loadDetails.
		m_bAreDetailsLoaded = false;
	}

	public MetaDataElement getMetaDataElement() {
		return m_metaDataElement;
	}


	/**
	 * A miss calls loadDetails only while details are not marked loaded, so a key still absent
	 * after one load returns null without another query. For example, getProperty(MANDATORY) on a
	 * fresh instance runs the RM_PROPERTIES query, then reads the map again. In load mode 2 the
	 * flag stays false, so each miss asks the element to load again.
	 */
	public Object getProperty(String strPropertyName) 
		throws ReposServiceException { 

		Object thisObj = m_properties.get(strPropertyName);

		if (thisObj == null && !m_bAreDetailsLoaded) {
			loadDetails();
			thisObj = m_properties.get(strPropertyName);
		}

		return thisObj;
	}

	/** Stores a property value; <code>null</code> values are ignored.
	*/
	public void setProperty(String strPropertyName,
							Object objPropertyValue) {
		// Properties extends Hashtable, whose put rejects null, so null values are skipped and an
		// existing entry is left in place.
		if (objPropertyValue !=null) {
			if (CWLog.TRACE_LEVEL_5)  
				CWLog.trace(5, this, CWLogCategory.USER_MESSAGES,
										"setProperty " + strPropertyName + "=" + objPropertyValue );
			m_properties.put(strPropertyName, objPropertyValue);
		}
	}
	
	/**
	 *  Removes this property definition from its metadata element.
	 */
	public void delete() {

		// The element handles the removal; this object keeps its own loaded state.
		m_metaDataElement.removePropertyDefinition (this);

	}

	/**
	 * Loads the details first so the enumeration includes the RM_PROPERTIES columns, not only the
	 * seeded NAME, ID and DISPLAYED.
	 */
	public Enumeration enumeratePropertyNames() throws ReposServiceException {
		if (!m_bAreDetailsLoaded)
			loadDetails();

		return m_properties.keys();
	}



	/**
	 * Called by loadRMPropertyValues with a Range that may be shared through the MetaDataService.
	 */
	void setRange(Range range) { 
		m_range = range;
	}

	public Range getRange() 
		throws ReposServiceException {

		// Stays null when RM_PROPERTY_RANGES has no row for this property.
		loadRMPropertyValues();
		return m_range;
	}


	void setDomain(Domain domain) {
		m_domain = domain;
	}


	public Domain getDomain() 
		throws ReposServiceException  {

		// Stays null when no RM_DATA_TYPES row joins to this property, so callers such as
		// getDomainSize check for null first.
		loadDomainDetails();
		return m_domain;
	}

    /**
        @return the name of the property
    */
	public String getName() { 
		return (String) m_properties.get(NAME);
	}

	public GID getId() {
		return (GID) m_properties.get(iStaticStrings.ID);
	}

    /**
        May the property be used to store large amounts of data
        @return the result
    */
	public boolean isMultiLineText() throws ReposServiceException  {
        // Returns the constructor argument without querying.
        return m_isMultiLineText; 
    }

	public boolean isOwningAssociation()  
		throws ReposServiceException   {

		// Non-reference properties return false before any referenced elements are loaded.
		if (!isReferenceProperty())
			return false;

		getMetaDataElement().loadReferencedElements(); 

		// Uses Properties.getProperty, which reads the map directly without the lazy detail load,
		// and treats only "Y" as owning.
		return m_properties.getProperty(LINK_IS_OWNING_ASSOCIATION).equals("Y"); 

	}

    /**
        Can a value be missing for the property
        @return the result
    */
	public boolean isMandatory()  
		throws ReposServiceException  {

		// Fetched through the lazy load and compared with "Y".
		String str = (String) getProperty(MANDATORY);
		return str.equals("Y"); 
	}

    /** For a reference property
        @return the name of the metadata element that the reference property refers to.  
    */
	public String getReferenceElementName()  
		throws ReposServiceException {

		// loadReferencePropertiesElements returns null for a non-reference property.
		return loadReferencePropertiesElements().getName();
	}

    /**
        For a reference property
        @return the metadata element that the reference property refers to.
    */
	public MetaDataElement getReferenceElement()  
		throws ReposServiceException {

		// Resolves the referenced descriptor to a full element through the connection's
		// MetaDataService.
		return getMetaDataElement().getConnection().getMetaDataService().getMetaDataElement(loadReferencePropertiesElements());
	}

    /**
        For a reference property
        @return The descriptor of the metadata element that the reference property refers to.
    */
	public MetaDataElementDescriptor getReferenceElementDescriptor()  
		throws ReposServiceException  {

		return loadReferencePropertiesElements();
	}

    /**
        For a character valued property
        @return the data length of the domain.
    */
	public int getDataLength()
		throws ReposServiceException  {

		// All three size getters delegate to the Domain loaded by getDomain.
		return  getDomain().getDataLength();
	}


    /**
        For a number value property
        @return the data precision of the domain.
    */
	public int getDataPrecision()
		throws ReposServiceException  {

		return getDomain().getDataPrecision(); 
	}

    /**
        For a number value property
        @return the data scale of the domain.
    */
	public int getDataScale()  
		throws ReposServiceException  {

		return getDomain().getDataScale();
	}

    /**
        @return 0 if the domain has a list of values,
                1 if the property has a range,
                2 otherwise
    */
	public int getDomainType() 
		throws ReposServiceException  {

		// The order decides the result: a property whose domain has three values and also has a
		// range returns 0, because the value list is tested first.
		if (getDomainSize() > 0)
			return 0;
		else if (getRange()!=null)
			return 1;
		else
			return 2;
	}

    /**
        The name of the domain applied to this property. 
    */
	public String getDomainName() 
		throws ReposServiceException  {

		return  getDomain().getName();
	}

    /**
        @return the property type: 2 for multi-line text,
            1 for a reference (link) property, 0 for a value property
    */
	public int getType() 
		throws ReposServiceException {

		// Fixed in the constructor: 2, 1 or 0 as classified there, otherwise 3.
		return m_propertyType;
	}

    /** Returns the Java Object type that is used as an object to enclose values of this
        property.  
    */
	public Class getDataType()  
		throws ReposServiceException {

		// Reads the map directly without a lazy load, so it returns null until JAVA_TYPE has been
		// stored.
		return (Class) m_properties.get(JAVA_TYPE);
	}


    /** Returns the name of the Java data type of this property. 
    */
	public String getJavaDataType()  
		throws ReposServiceException {

		return (String) m_properties.get(JAVA_DATATYPE);
	}

    /** this is the SQL data type, used in scripts etc.  
		@see #getDataType for java data types
    */
	public String getSQLDataType()  
		throws ReposServiceException  {

		// Before the domain has been fetched, DOM_DATA_TYPE from the RM_PROPERTIES load is used,
		// which avoids the domain join query; only when that is null does getDomain run.
		if (m_domain == null) {
			String strDataType = (String) getProperty("DOM_DATA_TYPE");
			if (strDataType != null) 
				return strDataType;
		}

        Domain domain = getDomain();

        if (domain == null)
            return null;

		return domain.getDataType();
	}

    /** Maps the update mode: N to 0, 0 to 1, U to 2, anything else to 3
    */
	public int getUpdateFlag()  
		throws ReposServiceException  {

		// Fetched through the lazy load before comparing with the single-character codes.
		String strUpdateMode = (String) getProperty(UPDATE_MODE);

		if (strUpdateMode.equals(iPrivateStaticStrings.N))
			return 0;
		if (strUpdateMode.equals(iPrivateStaticStrings.O))
			return 1;
		if (strUpdateMode.equals(iPrivateStaticStrings.U))
			return 2;

		return 3;
	}

    /** Maps the maintained flag: N to 0, S (system) to 1, U to 2,
        anything else or missing to 3
    */
	public int getMaintainType()  
		throws ReposServiceException  {

		// A missing MAINTAINED value also maps to 3.
		String strMaintained = (String) getProperty(MAINTAINED);

		if (strMaintained != null) {
			if (strMaintained.equals(iPrivateStaticStrings.N))
				return 0;
			if (strMaintained.equals(iPrivateStaticStrings.S))
				return 1;
			if (strMaintained.equals(iPrivateStaticStrings.U))
				return 2;
			return 3;
		}
		else
			return 3;
	}

    /** This string is displayed in GUI when referring to the property;
    It differs from the name in that it may contain irregular characters 
    (e.g., spaces and mixed cases) 
    */
	public String getDisplayString()  
		throws ReposServiceException  { 
        return (String) getProperty(DISPLAYED);
    }

    /** While all names are stored in one language, the nls_name 
        is the name as exposed in the currently selected language
    */
    public String getNlsName() 
        throws ReposServiceException  { 
            return (String) getProperty(NLS_NAME);

    }

    /** Implies that this list of values is extensible
    */
	public boolean isExtendableListOfValue() 
		throws ReposServiceException  {

		// Multi-line text is never an extendable list, whatever ENFORCE_LOV holds.
		if (isMultiLineText())
			return false;

		Object prop = getProperty(iStaticStrings.ENFORCE_LOV);

		if (prop==null)
			return false;

		// Only an ENFORCE_LOV of "N" counts as extendable; a missing value gives false.
		return ((String) prop).equals("N");
	}

	
    /**
        Implies that the property is flagged for sequencing
		@return the result
    */
	public boolean isSequencable()  
		throws ReposServiceException  {

		// REPORT_SEQ is stored as a GID, and only a value equal to GID.referenceGIDOne() counts as
		// sequencable.
		GID isSequence = (GID) getProperty(iStaticStrings.REPORT_SEQ);

		return (isSequence != null &&
				isSequence.equals(GID.referenceGIDOne()));
	}

    /**
        Implies that the property is System managed 
		@return the result
    */
	public boolean isSystemProperty()  
		throws ReposServiceException  {

        // True only when MAINTAINED is "S", which getMaintainType maps to 1.
        return getMaintainType() == 1;
	}

    /**
        Implies the property is accessible by user extensions
		@return the result
    */
	public boolean isUserExtensionProperty()  
		throws ReposServiceException  {

		// USER_EXTENSION holds one Y or N per position: index 0 is tested here, 1 by
		// isUserExtensionPropertyExtended and 2 by isUserExtensionPropertyPublished. With "YNY",
		// this method and the published one return true and the extended one returns false.
		String strExtensionFlags = getExtensionFlags();
        int nIndex = 0;

        if (strExtensionFlags == null)
            return false;

        return strExtensionFlags.charAt(nIndex) == 'Y';
	}


    /**
        Implies that subtypes of the element to which this property belongs may define
        values for this property.
		@return the result
    */
	public boolean isUserExtensionPropertyExtended()  
		throws ReposServiceException  {

		String strExtensionFlags = getExtensionFlags();
        int nIndex = 1;

        // A flag string too short to reach the position counts as "not set".
        if (strExtensionFlags == null || strExtensionFlags.length() <= nIndex)
            return false;

        return strExtensionFlags.charAt(nIndex) == 'Y';
	}

    /**
        Implies that the default for this property may be defined externally
		@return the result
    */
	public boolean isUserExtensionPropertyPublished()  
		throws ReposServiceException  {

		String strExtensionFlags = getExtensionFlags();
        int nIndex = 2;

        if (strExtensionFlags == null || strExtensionFlags.length() <= nIndex) 
            return false;

        return strExtensionFlags.charAt(nIndex) == 'Y';
	}
		
	private String getExtensionFlags()  
		throws ReposServiceException  {

		// Read through the lazy load, so the first call may query RM_PROPERTIES.
		return (String) getProperty("USER_EXTENSION");
	}




	public GID getSequenceInType() 
		throws ReposServiceException  {

		GID gidSeq = (GID) getProperty(iStaticStrings.SEQUENCE_IN_TYPE);

		return gidSeq;
	}


	public String getHelpTag() throws ReposServiceException {

        // HELP_TAG comes from RM_PROPERTY_EXTENSIONS, which loadDisplayDetails reads; the main
        // detail load does not supply it.
        if (!m_bDisplayDetails)
            loadDisplayDetails();

		return  (String) m_properties.get(HELP_TAG);
	}

	public Object getDevDefault()  
		throws ReposServiceException {

		// DEV_DEFAULT arrives as a string and is converted to the property's data type on first
		// use, then written back, so later calls return the stored object through the isInstance
		// check.
		Object objValue = m_properties.get(DEV_DEFAULT);
		if (objValue == null) return null;

		Class cls = getDataType();

		if ((cls.isInstance(objValue)))
			return objValue;

        // GID strings are trimmed before parsing; a value such as " 12 " becomes new GID("12").
        if (cls.getName().equals("oracle.repos.services.GID")) {
            objValue = new GID(((String) objValue).trim());
            m_properties.put(DEV_DEFAULT,objValue);
        }
        else if (cls.getName().equals("java.sql.Date") ||
                 cls.getName().equals("oracle.repos.services.RDate")) {
			// "SYSDATE" or "sysdate" yields the current time, and any other string is parsed as a
			// Long of milliseconds. Because the result is stored, a SYSDATE default keeps the time
			// of the first call.
			String strDate = ((String) objValue).trim();
			if (strDate.equals("SYSDATE")||strDate.equals("sysdate"))
				objValue = new RDate(System.currentTimeMillis());
			else
				objValue = new RDate(new Long(strDate));
            m_properties.put(DEV_DEFAULT,objValue);
        }
        else {
			// Any data type other than GID, java.sql.Date or RDate throws RSJ_UNKNOWN_SQL_TYPE
			// with the class name as parameter.
			String[] params = new String[1];
			params[0] = cls.getName();
            throw new ReposServiceException( this, IReposException.RSJ_UNKNOWN_SQL_TYPE, params);
        }

		return objValue;
	}

	public Object getNlsDefault()  
		throws ReposServiceException {
        // NLS_DEFAULT comes from the display details load, so that runs first when not yet done.
        if (!m_bDisplayDetails) {
            loadDisplayDetails();
        }

		Object objValue = m_properties.get(NLS_DEFAULT);
		if (objValue == null) {
			return null;
		}

		Class cls = getDataType();

		if ((cls.isInstance(objValue)))
			return objValue;

		// Unlike getDevDefault, the string is not trimmed and only upper-case SYSDATE is
		// recognised; the converted value is stored in the same way.
		if (cls.getName().equals("oracle.repos.services.GID")) {
            objValue = new GID((String)objValue);
            m_properties.put(NLS_DEFAULT,objValue);
		}
		else if (cls.getName().equals("java.sql.Date") ||
				 cls.getName().equals("oracle.repos.services.RDate")) {
			String strDate = (String) objValue;

			if (strDate.equals("SYSDATE")) 
				objValue = new RDate(System.currentTimeMillis());
			else
				objValue = new RDate(new Long(strDate));
            m_properties.put(NLS_DEFAULT,objValue);
		} else {
			String[] params = new String[1];
			params[0] = cls.getName();
			throw new ReposServiceException( this, IReposException.RSJ_UNKNOWN_SQL_TYPE, params);
        }
			

		return objValue;
	}

    public boolean isReferenceProperty()  {
        
        try {
            // The element's association data is loaded first; any ReposServiceException is
            // swallowed and the method returns false.
            getMetaDataElement().loadFromAssociations();
            return getType() == 1;
        }
        catch (ReposServiceException eRepos) {
        }

        return false;
	}

	public boolean isDisplayable()  
		throws ReposServiceException {

		String strDisplayString = getDisplayString();

		if (strDisplayString == null)
			return false;

		// Only a display string of exactly "Y" makes the property displayable.
		return (!strDisplayString.equals(iPrivateStaticStrings.EMPTY) && strDisplayString.equals(iPrivateStaticStrings.Y));
	} 



	public boolean isReferenceTransferable()  
		throws ReposServiceException  {

		if (isReferenceProperty()) {
			// For an arc descriptor, transferability comes from this end of the first association
			// in the arc; other reference properties use LINK_TRANSFERABLE, where only "Y" is
			// true.
			if (isArcDescriptorProperty()) {
 				AssociationDescriptionList assocList = getMetaDataElement().getAssociationsInArc(this); 

				return assocList.elementAt(0).getDetails().getLogical().getThisEnd().isTransferable();
			}
			else {
				String strTransferable =
						 (String) getProperty(iStaticStrings.LINK_TRANSFERABLE);

				return (strTransferable!=null &&
						strTransferable.equals("Y"));
			}
		}
		else
			return false;
	}

	public boolean isInArc()  
		throws ReposServiceException  {
        
		// always return TRUE in case property is an ARC
		if (isArcDescriptorProperty())
			return true;

		// Non-arc, non-reference properties return false without loading referenced elements.
		if (!isReferenceProperty())
			return false;

		// A failure to load referenced elements is passed to the caller.
		getMetaDataElement().loadReferencedElements();

		// Membership is the presence of LINK_ARC_NO after the referenced elements are loaded.
		return (m_properties.get(LINK_ARC_NO) != null);
	}

	public boolean isArcDescriptorProperty()
		throws ReposServiceException {

		// Reads the map directly without the lazy load, so the result is false until ARC_NO has
		// been stored.
		return m_properties.get(ARC_NO)!= null;

	}

	public int getArcNumber()  
		throws ReposServiceException  {

		// Properties outside any arc throw RSJ_NOT_IN_ARC rather than returning a number.
		if (!isInArc()) {
            throw new ReposServiceException(this, IReposException.RSJ_NOT_IN_ARC, null);
        }

		if (isArcDescriptorProperty()) {
				// An arc descriptor returns its own ARC_NO; a member property returns LINK_ARC_NO
				// after reloading association data.
				return ((GID) m_properties.get(ARC_NO)).intValue();
		}
		else {
			getMetaDataElement().loadFromAssociations();

			return ((GID)m_properties.get(LINK_ARC_NO)).intValue();
		}
	}

   public String getNlsPrompt()  
		throws ReposServiceException{
       // NLS_HINT is filled by loadDisplayDetails, as with getHelpTag.
       if (!m_bDisplayDetails)
            loadDisplayDetails();

		return (String) m_properties.get(NLS_HINT);
	}


    /**
     * Returns 0 when both ids are already cached or the query succeeds, and 1 when the query
     * throws or yields an unexpected name. If only one of the two rows exists, the status is still
     * 0 and the other id stays null, so the next call queries again.
     */
    static int getTypeIds(RepositoryConnection conn)
        throws ReposServiceException {

        if (m_gidRefPropId != null &&
            m_gidDataPropId != null) {
            return 0;
        }

        String strName;
        int status = 0;
        RepositoryCursor cur = null;

        try {

            cur = new RepositoryCursor(conn);
            // Both names are fetched in one query; each row fills one of the two static ids.
            cur.doQuery("select id, name from RM_ELEMENT_TYPES where name = 'LINK_PROPERTY' or name = 'PROPERTY'");

            while (cur.fetch()) {
                strName = (String) cur.getQueryData("NAME");

                if (strName.equals("PROPERTY")) {
                    m_gidDataPropId = (GID) cur.getQueryData("ID");
                }
                else if (strName.equals("LINK_PROPERTY")) {
                    m_gidRefPropId = (GID) cur.getQueryData("ID");
                } else {
                    status = 1;
                    break;
                }
            }

        }
        catch (ReposServiceException eRepos) {
             status = 1;
       }
        finally {
            // The cursor is closed on both the success and the failure path.
            if (cur != null)
                cur.close();
        }

        return status;
    }

    private MetaDataElementDescriptor loadReferencePropertiesElements()
        throws ReposServiceException  {

		int status = 0;

        // A non-reference property yields null, which getReferenceElementName and
        // getReferenceElement pass on to their own calls.
        if (!isReferenceProperty())
            return null;

        String strName = null;

		// The element maps this property link to the descriptor of the element it refers to.
		return m_metaDataElement.getReferencedElementForPropertyLink(this);

	}

    public boolean hasDomain() throws ReposServiceException {
        return getDomainSize() > 0;
    }

    public boolean hasRange() throws ReposServiceException {
        return getRange()!= null;
    }

    public boolean hasDefault() throws ReposServiceException {
        // Runs the full getDevDefault conversion, so a non-null default of an unsupported data
        // type throws instead of returning.
        return getDevDefault() != null;
    }


    /**
     * Domain values are loaded before counting; a property without a domain reports 0, which
     * getDomainType and hasDomain treat as no value list.
     */
    public int getDomainSize() throws ReposServiceException {
        Domain domain = getDomain();

        if (domain == null)
            return 0;
        
        loadRMDataTypeValues();
        return domain.getNumberOfValues();
    }

    public String getDomainNlsValue(int index) throws ReposServiceException {
        Domain domain = getDomain();

        if (domain == null)
            return null;
        
        loadRMDataTypeValues();
        // The index goes straight to Domain.getValueAt, using the order of the value query:
        // VAL.SEQ, then NLS_VALUE.
        return domain.getValueAt(index).getNlsValue();
    }

    public String getDomainDevValue(int index) throws ReposServiceException {
        Domain domain = getDomain();

        if (domain == null)
            return null;

        loadRMDataTypeValues();
        return domain.getValueAt(index).getDevValue();
    }
    public String getRangeLowValue() throws ReposServiceException {
        Range range = getRange();

        if (range == null)
            return null;

        return range.getLowValue();
    }

    public String getRangeHighValue() throws ReposServiceException {
        Range range = getRange();

        if (range == null)
            return null;

        return range.getHighValue();
    }

    /**
     * Builds an empty placeholder for the property's data type: an empty String, the reference
     * null GID, or an RDate marked null.
     */
    public Object getNullValue() throws ReposServiceException {
        Class cls = getDataType();

        String strClassName = cls.getName();

        if (strClassName.equals("java.lang.String")) {
            return new String("");
        }
        else if (strClassName.equals("oracle.repos.services.GID")) {
            return GID.referenceGIDNull();
        }
        else if (strClassName.equals("oracle.repos.services.RDate")) {
            RDate date = new RDate(0L);
            date.setNull();
            return date;
        }
        else if (strClassName.equals("oracle.repos.services.RBlob")) {
            // RBlob and RClob need the element's JDBC connection; with no connection they fall
            // through to the exception below.
            RepositoryConnection conn =m_metaDataElement.getConnection(); 
            if (conn != null)
                return new RBlob(conn.getConnection());
        }
        else if (strClassName.equals("oracle.repos.services.RClob")) {
            RepositoryConnection conn =m_metaDataElement.getConnection(); 

            if (conn != null)
                return new RClob(conn.getConnection());
        }


		// Any unlisted data type, or a LOB without a connection, throws RSJ_NO_NULL_VALUE naming
		// the class.
		String[] params = new String[1];
		params[0] = strClassName;
        throw new ReposServiceException( this, IReposException.RSJ_NO_NULL_VALUE, params);
    }


/**
 * Returns the link context level of a reference or arc property,
 * or -1 if none is defined.
 */
 public int getLinkContextLevel()
    throws ReposServiceException {

        // Only reference or arc descriptor properties have a context level; the link query load
        // runs first so QUERY_LINK_CONTEXT_LEVEL can be present.
        if (isReferenceProperty() || 
            isArcDescriptorProperty()) {
            loadLinkCustomizeQueries(getMetaDataElement().getConnection());

            // The stored value is expected to be an Integer; a missing one gives -1.
            Integer intValue =  (Integer) getProperty("QUERY_LINK_CONTEXT_LEVEL");
            if (intValue != null)
                return intValue.intValue();
        }

        return -1;

}


    int loadLinkCustomizeQueries(RepositoryConnection conn)
        throws ReposServiceException {

        // Referenced elements are loaded on every call, before the loaded flag is checked, so the
        // link query name is available.
        getMetaDataElement().loadReferencedElements();

        int nStatus = 0;

        if (m_bLoadedLinkCustomiseQuery) return 0;

        RepositoryCursor cur = null;
        try {
            String strQueryName = (String) getProperty("LINK_CUSTOMISED_QUERY");

            // Without LINK_CUSTOMISED_QUERY the method returns before setting the flag, so later
            // calls check the name again.
            if (strQueryName == null)
                return 0;

			cur = new RepositoryCursor(conn);
            
            // The statement text is cached per instance, not statically, and lists every column of
            // RM_LINK_CUSTOMIZED_QUERY with the query name as its only bind.
            if (m_strCacheLinkCustomiseQuery == null) {

				java.util.Vector vector = new java.util.Vector();
				int[] arrCacheLinkCustomiseQueryDataTypes = RepositoryCursor.getAllColumnsInTable(conn,
										"RM_LINK_CUSTOMIZED_QUERY", 
										vector, true);
                StringBuffer strStatement = new StringBuffer( "SELECT " ).append(
										RepositoryCursor.addColumnsToStatement
										(vector, null));

                strStatement.append(" from  rm_link_customized_query ");

                strStatement.append(" where QUERY_NAME = ?");

                m_strCacheLinkCustomiseQuery = strStatement.toString();
				cur.setColumnTypes(arrCacheLinkCustomiseQueryDataTypes);
            }

			Vector vec = new Vector();

			vec.addElement(strQueryName);

            cur.doQuery(m_strCacheLinkCustomiseQuery, vec, true);

            // Each fetched row replaces LINK_QUERY_OBJECT, so with several rows the last one is
            // kept, and that object also loads its bind definitions.
            while (cur.fetch()) {
                LinkCustomiseQueryObject queryObj = new LinkCustomiseQueryObject();

                queryObj.setPropertiesFromResultSet(cur);
                setProperty("LINK_QUERY_OBJECT", queryObj);
                queryObj.loadCustomiseQueryBinds(conn);
            }

            m_bLoadedLinkCustomiseQuery = true;
        }
		catch (ReposServiceException eRepos) {
			// The status is set but the exception is rethrown, so callers see the failure as an
			// exception and the flag stays false.
			nStatus = 1;
			throw eRepos;
		}
		finally {
			if (cur != null)
				cur.close();
		}

        return nStatus;
    }


    /**
        Returns a LinkCustomiseQueryObject for properties with a LINK_CUSTOMISED_QUERY.
        For properties that are neither reference nor arc properties, <code>null</code> will be returned
     */
    public LinkCustomiseQueryObject getLinkQueryObject(RepositoryConnection conn)
        throws ReposServiceException  { 

        // Properties that are neither reference nor arc descriptors return null without touching
        // the database.
        if (!isReferenceProperty() && !isArcDescriptorProperty())
            return null;
        
        loadLinkCustomizeQueries(conn);
        return (LinkCustomiseQueryObject) getProperty("LINK_QUERY_OBJECT");
    }

    public AssociationDescription getAssociationDescription()
        throws ReposServiceException  {

        // Combines the owning element's descriptor, this property's name and the referenced
        // element's descriptor, then marks the result as a foreign-key association.
        AssociationDescription assoc = 
            new AssociationDescription(m_metaDataElement.getConnection(), 
                m_metaDataElement.getMetaDataElementDescriptor(),
                getName(),
                getReferenceElementDescriptor());

        assoc.setForeignKeyAssociation();
        return assoc;
    }

    private void loadDetails() 
        throws ReposServiceException  { 



        // In load mode 2 the element loads full details for all its properties, and the local flag
        // is left unchanged.
        if (inElementLevelLoadScopeMode()) {
            getMetaDataElement().loadPropertyDefinitionFullDetails();
            return;
        }

		RepositoryCursor cur = null;
		try {
			if (!m_bAreDetailsLoaded) {
				// Set before querying, so a second call made while this one is reading does not
				// query again.
				m_bAreDetailsLoaded = true;

				cur = new RepositoryCursor(m_metaDataElement.getConnection());

				if (m_strCachePropertyStatement == null) {

					// first call
            		java.util.Vector vector = new java.util.Vector(40);

					// The column list and column types of RM_PROPERTIES are read once, and the
					// types are given to the cursor only when the statement is first built.
					int[] arrTypes = RepositoryCursor.getAllColumnsInTable(m_metaDataElement.getConnection(),
											"RM_PROPERTIES", 
											vector, true);

					StringBuffer strStatement = new StringBuffer
								("SELECT /*+ INDEX(RM$NLS_PROPERTIES RM$NLS_PY_1) */");

					strStatement.append (RepositoryCursor.addColumnsToStatement(vector, "P"));

					// Cleared after its column names have been appended to the statement.
					vector.removeAllElements();

					strStatement.append (" FROM RM_PROPERTIES P");
					strStatement.append (" where P.ID = ?");
					strStatement.append (RepositoryQueryObject.getSQLComponentIndentifier());

					m_strCachePropertyStatement = strStatement.toString();


    				cur.setColumnTypes (arrTypes );

				}

				GID propertyId = getId();

				Vector vec = new Vector(1);

				vec.addElement(propertyId);

				// The property ID is the single bind value for "P.ID = ?".
				cur.doQuery(m_strCachePropertyStatement, vec, true);

				// Each fetched row's columns are copied into m_properties, where getProperty finds
				// them.
				while (cur.fetch()) {

					setPropertiesFromResultSet(cur);
				}

			}
		}
		catch (ReposServiceException eRepos) {

            // The query-failure alert is added to the original exception, which is then rethrown
            // to the caller.
            eRepos.addAlert( m_metaDataElement.getConnection(), 
					IReposException.RSJ_METADATA_QUERY_FAILED, null);
			throw eRepos;
        }
		finally {
			if (cur != null)
				cur.close();
		}

    }


    /**
     * Joins RM_PROPERTIES to RM_DATA_TYPES through OF_DOMAIN to find this property's domain row,
     * selecting only the domain columns.
     */
    void loadDomainDetails()
        throws ReposServiceException  { 

		RepositoryCursor cur = null;
		try {

			if (inElementLevelLoadScopeMode()) {
				getMetaDataElement().loadDomainDetails();
				return;
			}

			// Set before the query, so a failed load is not retried.
			if (!m_bAreDomainDetailsLoaded) {
				m_bAreDomainDetailsLoaded = true;

				cur = new RepositoryCursor(m_metaDataElement.getConnection());


				if (m_strCacheDomainStatement == null) {


					StringBuffer strStatement;
					java.util.Vector vector = new java.util.Vector();

					strStatement = new StringBuffer("SELECT ");

					int[] arrCacheDomainStatementDataTypes = RepositoryCursor.getAllColumnsInTable(m_metaDataElement.getConnection(),
											"RM_DATA_TYPES", 
											vector, true);

					strStatement.append (
									RepositoryCursor.addColumnsToStatement
										(vector, "D"));

					strStatement.append (" FROM RM_PROPERTIES P, RM_DATA_TYPES D");
					strStatement.append (" WHERE P.OF_DOMAIN = D.ID");
					strStatement.append (" and P.ID = ?");
					strStatement.append (RepositoryQueryObject.getSQLComponentIndentifier());

					m_strCacheDomainStatement = strStatement.toString();

					cur.setColumnTypes (arrCacheDomainStatementDataTypes);
				}

				GID propertyId = getId();

				Vector vec = new Vector(1);

				vec.addElement(propertyId);

				cur.doQuery(m_strCacheDomainStatement, vec, true);

				Domain domain = null;
    			MetaDataService serviceMetaData = getMetaDataElement().getConnection().getMetaDataService();


				while (cur.fetch()) {

					String strDomainName = cur.getQueryString(NAME);

					// Domains are shared by name through the MetaDataService: a registered one is
					// reused, so two properties with the same domain name get the same Domain
					// object.
					domain = serviceMetaData.findDomain(strDomainName); 

					// A new Domain takes all columns of the fetched row as its properties and is
					// registered for later lookups.
					if (domain == null){
						domain = new Domain(strDomainName);
						Hashtable hash = new Hashtable(20);
						cur.getPropertiesFromResultSet(hash);
						domain.setProperties(hash);

						serviceMetaData.addDomain(domain);
					}

					setDomain(domain);
				}
			}
		}
		catch (ReposServiceException eRepos) {
            eRepos.addAlert( m_metaDataElement.getConnection(), 
					IReposException.RSJ_METADATA_QUERY_FAILED, null);
			throw eRepos;
        }
		finally {
			if (cur != null)
				cur.close();
		}
    }



	void loadRMPropertyValues()
		throws ReposServiceException {

  		// In load mode 2 the element loads ranges for all its properties at once.
  		if (inElementLevelLoadScopeMode()) {
			getMetaDataElement().loadPropertyValues();
   	 		return;
		}

		if (m_bFetchedRanges)
			return;

        RepositoryCursor cur = new RepositoryCursor(m_metaDataElement.getConnection());

        GID gidId = getId();

        Vector vec = new Vector(1);

        vec.addElement(gidId);

        // Binds the property ID to the RM_PROPERTY_RANGES query defined in iQueries.
        cur.doQuery(iQueries.m_strCachePropertyValuesStatement, vec, true);

        StringBuffer buf = new StringBuffer();

        MetaDataService serviceMetaData = getMetaDataElement().getConnection().getMetaDataService();
     
        while(cur.fetch())  {

			// range name is <element name>.<property name>
			buf.setLength(0);
			// For element "E" and property "P" the range name is "E.P", the key under which ranges
			// are shared through the MetaDataService.
			buf.insert(0,getMetaDataElement().getName());
			buf.append(".");
			buf.append(getName());

            String strRangeName = buf.toString();
            Range range = serviceMetaData.findRange(strRangeName);

            // A Range is created from the LO_VALUE and HI_VALUE columns only when none is
            // registered under that name.
            if (range == null) {
                range = new Range(strRangeName, cur.getQueryString(iStaticStrings.LO_VALUE),cur.getQueryString(iStaticStrings.HI_VALUE));

                serviceMetaData.addRange(range);
            }

            setRange(range);
        }
        cur.close();
        // Set only after reading finishes, so if the query throws, a later call queries again.
        m_bFetchedRanges = true;
	}


	private boolean inElementLevelLoadScopeMode() {
        // Load mode 2 routes all detail loading through the owning MetaDataElement.
        return getMetaDataElement().getConnection().getMetaDataLoadMode() == 2;
	}

	void loadRMDataTypeValues()
		throws ReposServiceException {


  		// In load mode 2 the element loads the domain values for all its properties at once.
  		if (inElementLevelLoadScopeMode()) {
			getMetaDataElement().loadDataTypeValues();
   	 		return;
		}

		if (m_bFetchedDomainValues)
			return;

        RepositoryCursor cur = new RepositoryCursor(m_metaDataElement.getConnection());

        GID gidId = getId();

        Vector vec = new Vector(1);

        vec.addElement(gidId);

        // The query orders values by VAL.SEQ, then NLS_VALUE, which fixes the indexes used by
        // getDomainNlsValue and getDomainDevValue.
        cur.doQuery(iQueries.m_strCachePropertyDataTypeValuesStatement, vec, true);

        // The domain is dereferenced below, so callers check getDomain for null before calling
        // this method.
        Domain domain = getDomain();

        while(cur.fetch())  {
            // Each row adds one pair of development and NLS values to the Domain.
            domain.addValue (cur.getQueryString(iStaticStrings.DEV_VALUE), cur.getQueryString(iStaticStrings.NLS_VALUE));

        }
        cur.close();
        // The Domain records that its values are loaded, and the local flag stops this property
        // from querying again.
        domain.markValuesAsLoaded();
        m_bFetchedDomainValues = true;
	}

    void loadDisplayDetails()
        throws ReposServiceException {

		int status = 0;

		// In load mode 2 the element loads display details for all its properties at once.
		if (inElementLevelLoadScopeMode()) {
			getMetaDataElement().loadPropertyDefinitionDisplayDetails();
			return;
		}


        if (m_bDisplayDetails)
            return;

        RepositoryCursor cur = null;
        try {
            // Set before the query, so a failed load is not retried by getHelpTag, getNlsPrompt or
            // getNlsDefault.
            m_bDisplayDetails = true;

            cur = new RepositoryCursor(m_metaDataElement.getConnection());

            // The extension statement selects a fixed list of columns, unlike the other cached
            // statements that list every column of their table.
            if (m_strCachePropertyExtensionStatement == null) {
                StringBuffer strStatement = new StringBuffer ("SELECT E.NLS_NAME, E.DEV_DEFAULT, ");
                                
                strStatement.append ("E.NLS_HINT, E.NLS_DEFAULT, E.DISPLAY_SEQUENCE, E.HELP_TAG"); 

                strStatement.append (" from RM_PROPERTY_EXTENSIONS E");

                strStatement.append (" where  E.FOR_PROPERTY = ?");

                m_strCachePropertyExtensionStatement = new String(strStatement);
            }


            Vector vec = new Vector(1);

            vec.addElement(getId());

            cur.doQuery(m_strCachePropertyExtensionStatement, vec, true);

            while (cur.fetch()) {
                setPropertiesFromResultSet(cur);
                // NLS_NAME has just been loaded, so the element is asked to index this property
                // under that name.
                m_metaDataElement.addPropertyDefinitionByNlsName(this);
            }

        }
        catch (ReposServiceException eRepos) {

            // The alert added here names this property definition rather than the connection.
            eRepos.addAlert(this, IReposException.RSJ_LOAD_PROP_DISPLAY_DETAILS, null);
            throw eRepos;
        }
        finally {
            if (cur != null)
                cur.close();
        }
    }

    int setPropertiesFromResultSet(RepositoryCursor cur)
        throws ReposServiceException
    {
        int status = 0;

        // The cursor copies the current row's columns into the shared map, replacing values under
        // the same keys; the returned status is 0.
        cur.getPropertiesFromResultSet(m_properties);

        return status;
    }

     public GID getDeclaringTypeId() 
        throws ReposServiceException
    {
        // DEFINED_AGAINST is read through the lazy load and holds the GID of the declaring
        // element.
        GID gid = (GID) getProperty(DEFINED_AGAINST);

        return gid;
    } 

    /** Returns true if this property was defined with respect to the 
        specific metadata element identified by the passed GID.
    */
    public boolean isDeclaredAgainst(GID gidMetaDataElementId)
        throws ReposServiceException {

        // The argument's equals is used, so a property without DEFINED_AGAINST compares against
        // null.
        return gidMetaDataElementId.equals(getDeclaringTypeId());
    }
	public boolean isUpdatable() {
		String strUpdatable = (String) m_properties.get(UPDATEABLE);

		// Reads the map directly; when UPDATEABLE was never loaded, the property counts as
		// updatable.
		return (strUpdatable == null || strUpdatable.equals("Y"));
	}

	public String getColumnName()  
		throws ReposServiceException {

		// ensure that the physical data is loaded
		getMetaDataElement().loadPhysicalData();

		// COLUMN_NAME is read after the element's physical data has been loaded.
		return (String) getProperty(COLUMN_NAME);
	}

    /**
     * Public key names shared with other classes: ID seeds the map, and the others are column or
     * property keys read by the methods above.
     */
    public interface iStaticStrings {
	    public final static String RANGE_NAME = "RANGE_NAME";
	    public final static String DOMAIN_NAME= "DOMAIN_NAME";
	    public final static String LO_VALUE = "LO_VALUE";
	    public final static String HI_VALUE = "HI_VALUE";
	    public final static String DEV_VALUE = "DEV_VALUE";
	    public final static String NLS_VALUE = "NLS_VALUE";
	    public final static String ID = "ID";
	    public final static String ENFORCE_LOV = "ENFORCE_LOV";
	    public final static String REPORT_SEQ = "REPORT_SEQ";
	    public final static String USER_EXTENSION = "USER_EXTENSION";
	    public final static String SEQUENCE_IN_LINK = "SEQUENCE_IN_LINK";
	    public final static String LINK_TRANSFERABLE = "LINK_TRANSFERABLE";
	    public final static String NAME = "NAME";
	    public final static String SEQUENCE_IN_TYPE = "SEQUENCE_IN_TYPE";
	    public final static String DOM_DATA_TYPE = "DOM_DATA_TYPE";
    }

    /**
     * Codes compared by getUpdateFlag, getMaintainType and isDisplayable.
     */
    private interface iPrivateStaticStrings {
        public final static String O = "0";
        public final static String S = "S";
        public final static String U = "U";
        public final static String N = "N";
        public final static String Y = "Y";
        public final static String EMPTY = "";
        
        public final static String PROPERTY = "PROPERTY";
        public final static String LINK_PROPERTY = "LINK_PROPERTY";
    }

    /**
     * Fixed SQL texts; the two property statements each bind the property ID as their only
     * parameter.
     */
    private interface iQueries {
        String strSQLPropertyType = "select id, name from RM_ELEMENT_TYPES where name = 'LINK_PROPERTY' or name = 'PROPERTY'";

        String m_strCachePropertyDataTypeValuesStatement = "SELECT  /*+ RULE */ VAL.DEV_VALUE, VAL.NLS_VALUE from RM_PROPERTIES P,  RM_DATA_TYPES D, RM_DATA_TYPE_VALUES VAL where P.OF_DOMAIN = D.ID and D.ID = VAL.DID and P.ID = ? order by VAL.SEQ, VAL.NLS_VALUE /*RSJ*/";
        String m_strCachePropertyValuesStatement = 
                "SELECT /*+  INDEX(RM$PROPERTY_MAPS x2_RM$PROPERTY_MAPS) */ R.LO_VALUE, R.HI_VALUE from RM_PROPERTY_RANGES R WHERE R.FOR_PROPERTY = ? /*RSJ*/";
    }

}
