package oracle.repos.services.data;

import java.awt.Image;
import java.io.Serializable;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.AssociationDetailsList;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.MetaDataElementList;
import oracle.repos.services.connection.MetaDataService;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.tools.cws.icon.CWIcon;
import oracle.repos.tools.cws.icon.CWIconSpec;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 * Represents a metadata object.
 */
public class MetaDataElement implements Serializable, RSIdentifier {
	
	// Contains the cached properties for this MetaDataElement
	private String m_strName						= null;	// Name of the Element, e.g. TABLE_COLUMN
	/**
	 * Definitions keyed by Java name. After reload() nulls the map, addPropertyDefinition
	 * recreates it as a Properties object.
	 */
	private Hashtable m_hashPropertyDefinitions				= null;	// Hashtable of property definitions in this metadata element
	/**
	 * Filled only through addPropertyDefinitionByNlsName. loadPropertyDefinitions does not add to
	 * it, and definitions without an NLS name are left out.
	 */
	private Hashtable m_hashPropertyDefinitionsByNlsName		= null;	// Same as m_hashPropertyDefinitions but keyed by NLS_NAME
	/**
	 * Cached element properties. setProperty never stores null, so a null lookup means the
	 * property is unset.
	 */
	private Hashtable m_hashProperties = null; 									// Properties of this MetaDataElement
	private String 		m_changePropertyName 		= null;

	private static String m_strCacheElementByPluralNameStatement = null;
	private static String m_strCacheElementByNameStatement = null;
	private static String m_strCachePropertyTableAndColumnsStatement = null;
	private static String m_strCacheAssociationQuery = null;
	/**
	 * Set on the first loadPropertyDefinitions call in the JVM and shared by all instances.
	 */
	private static boolean m_bCachePropertyStatement = false;
	private static String m_strCacheFullPropertyStatement = null;
	private static String m_strCacheMltTextStatement = null;
	/**
	 * Built once from the RM_LINK_PROPERTIES columns and then shared by every element and
	 * connection.
	 */
	private static String m_strQueryLinks1 = null;
	private static String m_strQueryLinks2 = null;
	private static String m_strCachePropertyDetailsStatement = null;
	private static String m_strCacheDomainStatement = null;
	
	// When true, queries also follow interface/implementation inheritance
	public static boolean SupportsInterfaceInheritence = false;
	
	/**
	 * Stays true after a failed load. Only reload() resets it.
	 */
	private boolean m_bArePropertyDefinitionsDetailsLoaded		= false;// Boolean to determine if property definitions have been loaded
	private boolean m_bAreFullPropertyDefinitionsLoaded	= false;// Boolean to determine if full property definition details have been loaded
	private boolean m_bAreDomainDetailsLoaded	= false;		// Boolean to determine if domain details have been loaded
	private boolean m_bArePropertyDisplayDetailsLoaded	= false;// Boolean to determine if display details of properties have been loaded
	private boolean m_bAreDataTypeValuesLoaded				= false;// Boolean to determine if values of data types (domains) have been loaded
	private boolean m_areRangesLoaded		= false;		// Boolean to determine if ranges (min/max) have been loaded
	/**
	 * Names of definitions whose display string is Y, in the order the definitions were loaded. It
	 * stays null when there are none.
	 */
	private Vector	m_vecPropertiesByDisplay 			= null;	// Vector of displayed property names in display order 

	/**
	 * Loaded once. Callers receive a clone, never this vector.
	 */
	private Vector 	m_vecUidProperties					= null;	// Vector of property names that are part of the Unique Identifier
	private PropertyDefinitionList	m_vecDescriptorProperties			= null;	// List of descriptor property definitions 
	private MetaDataElementDescriptorList 	m_vecSubTypes				= null;	// Vector of subtypes
	private MetaDataElementDescriptorList  	m_vecSuperTypesIds			= null;	// Vector of supertypes
	private MetaDataElementDescriptorList 	m_vecIndirectSuperTypes     = null;  // Vector of all indirect supertypes
	private MetaDataElementDescriptorList 	m_vecIndirectSubTypes		= null;	// Vector of all subtypes
	private MetaDataElement m_mdeSuperType = null; // SuperType of this MetaDataElement
	private String          m_sAccessElement            = null;

	private RepositoryConnection m_Connection = null;	// RepositoryConnection that this MetaDataElement is attached to
	
	/**
	 * A null association list means not loaded yet. loadFromAssociations fills the From lists and
	 * loadToAssociations fills the To lists; both append to m_vecAssociations and m_vecArcFKs.
	 */
	private AssociationDescriptionList m_vecArcFKs = null; // All associations of this MetaDataElement that are in an arc
	private AssociationDescriptionList m_vecAssociations = null; // All associations to and from this MetaDataElement
	private AssociationDescriptionList m_vecFromAssociations = null; // All FK's that this MetaDataElement references
	private AssociationDescriptionList m_vecToAssociations = null; // All FK's that reference this MetaDataElement
	private AssociationDescriptionList m_vecOwningFromFKs = null; // All FK's that this MetaDataElement owns
	private AssociationDescriptionList m_vecOwningToFKs = null; // All FK's that reference this MetaDataElement and this MetaDataElement owns
	private AssociationDescriptionList m_vecOwnerFromFKs = null; // All FK's that this MetaDataElement is owned by
	private AssociationDescriptionList m_vecOwnerToFKs = null; // All FK's to the owner/s of this MetaDataElement
	
	private MetaDataElementDescriptor m_descMDE = null;	// Descriptor for this MetaDataElement

	// Lazily loaded class objects used for the JAVA_TYPE of property definitions
	static Class classGID;
	/**
	 * Filled on first use by the ternary lookups below. classForName turns a missing class into
	 * NoClassDefFoundError.
	 */
	static Class classString;
	static Class classRDate;
	static Class classRBlob;
	static Class classRClob;
	static Class classRBfile;

    /**
     * Used for deserialization and for statically defined elements
     */
	private MetaDataElement () {

	}

	/**
	 * Creates a MetaDataElement for a given name.
	 * @param connect	RepositoryConnection to attach to
	 * @param strName	Name of a MetaDataElement
	 * @param bDefer		When true, the property definitions are not loaded immediately.
	 * @exception ReposServiceException thrown when no element information can be found.
	 */
	public MetaDataElement(RepositoryConnection connect,
					String strName, boolean bDefer)
			throws ReposServiceException{

		if (CWLog.TRACE_LEVEL_4) {
			CWLog.trace (4,this,
							CWLogCategory.USER_MESSAGES,
							new StringBuffer().append("Created ").append( strName ).toString());
		}
	
		// construct sets the name and connection before the query, because populate and the trace
		// rely on them.
		construct(connect, strName);
		
	    try{
		    	
	    	RepositoryCursor cur =  new RepositoryCursor(connect);

	    	StringBuffer strQuery = new StringBuffer();
			Vector vecBinds = new Vector(); // For bind values to queries
    		
	    	MetaDataElementDescriptorList lisDescMDE = new MetaDataElementDescriptorList();
	    	// The descriptor carries only the name, with no product.
	    	lisDescMDE.addElement( new MetaDataElementDescriptor( null, strName ) );
	    		
			// Retrieve the datatypes for each column in this query, as well as the
			// associated query statement and associated binds
			int[] arrDataTypes = 
				connect.getMetaDataService().getPopulateTypeQuery( lisDescMDE, strQuery, vecBinds, true );
			
	    	// Set the ResultSet Column Types
			cur.setColumnTypes(arrDataTypes);
			
  			cur.doQuery( strQuery.toString(), vecBinds );

  			// Finally populate the MetaDataElement with the result
    		populate(cur,bDefer);
    	
    		cur.close();
    		
	    }catch(ReposServiceException eRepos){
			// The connection is added as context and the same exception is rethrown, so callers
			// see both the original cause and this alert.
			eRepos.addAlert(connect, IReposException.RSJ_METADATA_QUERY_FAILED, null );
	    	throw eRepos;
	    }
			    
	}

	/**
	 * Creates a MetaDataElement given a RepositoryCursor that contains a
	 * result set for this MetaDataElement.
	 * @param cur	Metadata element reader
	 * @param bDefer		When true, the property definitions are not loaded immediately
	 */
	public MetaDataElement(RepositoryCursor cur, boolean bDefer)
					throws ReposServiceException{
			
		// The third argument is ignored.
		this(cur, bDefer, true);
		
	}
						
	/**
	 * Creates a MetaDataElement given a RepositoryCursor that contains a
	 * result set for this MetaDataElement.
	 * @param cur	Metadata element reader
	 * @param bDefer		When true, the property definitions are not loaded immediately
	 * @param bAddToSession	Not used
	 */	
	public MetaDataElement(RepositoryCursor cur, boolean bDefer, boolean bAddToSession)
					throws ReposServiceException{
	try{
		// The cursor must already be positioned on a row of this element. Its NAME column becomes
		// the element name.
		String	strName	= cur.getQueryString ("NAME");

		if (CWLog.TRACE_LEVEL_4) {
			if (strName != null) {
				CWLog.trace (4,this,
								 	CWLogCategory.USER_MESSAGES,
								  new StringBuffer().append("Created ").append( strName ).toString());
			} else {
				CWLog.trace (4,this,
					  			CWLogCategory.USER_MESSAGES,
					  			"Created");
			}
		}

	construct (cur.getConnection(), strName);
	
	m_Connection	= cur.getConnection();

	populate(cur, bDefer);

	}catch(ReposServiceException eRepos){
		eRepos.addAlert(cur, IReposException.RSJ_METADATA_QUERY_FAILED, null );
		
		throw eRepos;
	}
		
	}

	/**
	 * @return Descriptor for this MetaDataElement
	 */
	public MetaDataElementDescriptor getMetaDataElementDescriptor() {
		if ( m_descMDE == null ) {
			// Created lazily and reused by later calls.
			m_descMDE = new MetaDataElementDescriptor( this );
		}
		return m_descMDE;
	}
	
	/**
	 * Helper routine to create an instance of this structure. Just allocates memory
	 * and initialises some values.
	 */
	private int construct(RepositoryConnection connect, String strName) {
		m_strName	= strName;
	
		// Any earlier definitions map is replaced by an empty one with initial capacity 40.
		m_hashPropertyDefinitions	= new Hashtable (40);
         
		m_Connection	= connect;
		
		if (CWLog.TRACE_LEVEL_4) {
			CWLog.trace (4,this,
					 	CWLogCategory.USER_MESSAGES,
						new StringBuffer().append("Construct, name=").append( strName ).append(", connected to ").append( connect ).toString());
		}
				
		return 0;
	}

	
	/**
	 * Retrieves the name for this MetaDataElement
	 * @return The name of this Metadata Element
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * @return boolean	Have the property definitions for this MetaDataElement been loaded?
	 */
	public boolean areAllPropertyDefinitionsLoaded () {
		return m_bArePropertyDefinitionsDetailsLoaded;
	}
	
	
	/**
	 * @return GID of this MetaDataElement
	 * */
	public GID getId() {
		// getProperty declares ReposServiceException. These accessors swallow it and return null,
		// so null can mean unset or failed. A non-GID ID value throws ClassCastException.
		try {
			return (GID)getProperty ("ID",true);
		} catch (ReposServiceException eRepos) {
			
		}
		return null;
	}
		
	
	/**
	 * @return Product of this MetaDataElement
	 */
	public String getProduct() {
		try {
			return (String)getProperty ("PRODUCT",true);
		} catch (ReposServiceException eRepos) {
			
		}
		return null;
	}

	/**
	 * @return Help_tag of this MetaDataElement
	 */
	public String getHelpTag() {
		try {
			return (String)getProperty ("HELP_TAG",true);
		} catch (ReposServiceException eRepos) {
			
		}
		return null;
	}
	
	/**
	 * @return NLS Plural Name of this MetaDataElement
	 */
	public String getNlsPluralName() {
		try {
			return (String)getProperty ("NLS_PLURAL_NAME",true);
		} catch (ReposServiceException eRepos) {
			
		}
		return null;
	}
	
	/**
	 * @return NLS_NAME of the MetaDataElement
	*/
	public String getNlsName() {
		try {
			return (String)getProperty ("NLS_NAME",true);
		} catch (ReposServiceException eRepos) {
			
		}
		return null;
	}

	/**
	 * @return PLURAL_NAME of MetaDataElement
	 */
 	public String getPluralName() {
 		try {
 			return (String)getProperty ("PLURAL_NAME",true);
 		} catch (ReposServiceException eRepos) {
 			return null;
 		}
 	}
 	
 	/**
 	 * @return SHORT_NAME of MetaDataElement
 	 */
 	public String getShortName() {
 		try {
 			return (String)getProperty ("SHORT_NAME",true);
 		} catch (ReposServiceException eRepos) {
 			return null;
 		}
 	}

	/**
	 * Retrieves the connection for this MetaDataElement
	 * @return Connection of this MetaDataElement
	 */
	public RepositoryConnection getConnection() {
		return m_Connection;
	}
	
	/**
	 * Retrieves the icon for this MetaDataElement
	 * @see #gimmage(CWIconSpec)
	 * @return 	An Image of this Metadata Element (see CWIcon)
	 */
	public Image gimmage() {
		CWIconSpec spec = new CWIconSpec();
		// The default icon is not greyed and has size 0.
		spec.setGreyed(false);
		spec.setSize(0);
		return gimmage(spec);
	}	
	
	/**
	 * Retrieves the icon for this MetaDataElement
	 * @see #gimmage()
	 * @param spec	iconSpecification
	 * @return 	An Image of this Metadata Element (see CWIcon)
	 */
	public Image gimmage(CWIconSpec spec) {
		String iconName = getIconName();
		// The caller's spec is changed in place: its name is overwritten with this element's icon
		// name.
		spec.setName(iconName);
		return CWIcon.gimmageRep(spec);
	}

	String getIconName() {
		try {
			return (String)getProperty ("ICON",true);
		} catch (ReposServiceException eRepos) {
			return null;
		}
	}

	/**
	 * Returns the JR Type for this MetaDataElement
	 */
	String getJRType() throws ReposServiceException {
			
		return (String)getProperty ("JR_TYPE");
		
	}

	/**
	 * Does this MetaDataElement describe content that is inside a repository?
	 * @return false when JR_TYPE is SYSTEM, otherwise true.
	 */
	public boolean isContained() throws ReposServiceException {
				
		// JR_TYPE must be set; a missing value throws NullPointerException. The comparison ignores
		// case.
		return !  getJRType().equalsIgnoreCase("System");
	}
	
	
		
	/** 
  	 * Set property on this MetaDataElement.
  	 * Null values are ignored.
  	 * @param strPropName		Name of the Property
  	 * @param strPropValue		Value of the Property
  	 */
  	public void setProperty ( String strPropName, Object strPropValue ) {
  		if (CWLog.TRACE_LEVEL_5) {
			CWLog.trace (5,this,
						  CWLogCategory.USER_MESSAGES,
						  new StringBuffer().append("setProperty, name=").append( strPropName ).append (", value=").append( strPropValue ).toString());
        }
        
        if ( m_hashProperties == null )	{
        	m_hashProperties = new Hashtable(40);
        }
    
        // We won't actually update a property that is null - effectively we ignore these properties
        if ( strPropValue != null )	{
        	// Because null values are skipped, setProperty cannot clear a value that is already
        	// set.
        	m_hashProperties.put(strPropName, strPropValue);
        }
    }
			
	/**
	 * Get the value of any cached property on this MetaDataElement.
	 * @param strPropName		Name of the Property to return
	 */
	public Object getProperty ( String strPropName ) 
		throws ReposServiceException {
		return getProperty( strPropName, false );
	}
	
	/**
	 * Get the value of any cached property on this MetaDataElement.
  	 * @param strPropName		Name of the Property to return
  	 * @param bTrusted		Not used
  	 * @return The cached value, or null if there is none
  	 */	
  	public Object getProperty ( String strPropName, boolean bTrusted ) 
  	    throws ReposServiceException {

		validate ();
   		// Before populate or setProperty has run, every lookup returns null.
   		if (m_hashProperties != null) {
   			Object obj = m_hashProperties.get(strPropName);
   			   			
   			return obj;
    
    	} 
    	
    	return null;
	}
	
 	/**
 	 * Returns the name of the property that counts modifications.
 	 * @exception ReposServiceException	Thrown when there is an error in retrieving
 	 *		the change property name from the database.
 	 */
 	public String getChangePropertyName() throws ReposServiceException {
 		loadPhysicalData ();
    	
 		// When loadPhysicalData found no NOTM column, NUMBER_OF_TIMES_MODIFIED is used and cached.
 		if ( m_changePropertyName == null ) {
 		
 			m_changePropertyName = iStaticStrings.NUMBER_OF_TIMES_MODIFIED;
		    return iStaticStrings.NUMBER_OF_TIMES_MODIFIED;
    	}
    	
    	return m_changePropertyName;

	}
	
	/**
	 * Adds a new PropertyDefinition to this MetaDataElement.
	 * @param strName			Name of the Property
	 * @param propertyID		GID of the Property
	 * @param isMutliLineText	Does this Property contain Multi Line Text
	 */			
	private PropertyDefinition addPropertyDefinition(String strName, GID propertyID, boolean isMutliLineText, GID propTypeId, String strDisplayed)
			throws ReposServiceException {
		PropertyDefinition newPropertyDefinition = new PropertyDefinition( this, strName, propertyID, isMutliLineText, propTypeId, strDisplayed);
		addPropertyDefinition( newPropertyDefinition );
		return newPropertyDefinition;
	}
	
	private void addPropertyDefinition(PropertyDefinition newPropertyDefinition)
			throws ReposServiceException {
		if (CWLog.TRACE_LEVEL_5) {
			CWLog.trace (5,this,
						  CWLogCategory.USER_MESSAGES,
						  new StringBuffer().append("addPropertyDefinition, name=").append( newPropertyDefinition.getName() ).toString());
        }
        
        if (m_hashPropertyDefinitions == null)  {
        	m_hashPropertyDefinitions = new Properties();
        }

		// A null name throws, since Hashtable rejects null keys. A repeated name replaces the
		// earlier definition but is appended to the display list again.
		m_hashPropertyDefinitions.put(newPropertyDefinition.getName(), newPropertyDefinition);

		if ("Y".equals(newPropertyDefinition.getDisplayString())) {
			// Update the property names that are sorted by display
			addPropertyNamesByDisplaySequence(newPropertyDefinition.getName());
		}	
	}
	
	void addPropertyDefinitionByNlsName(PropertyDefinition propdef) throws ReposServiceException{
		if ( m_hashPropertyDefinitionsByNlsName == null )  {
		  	m_hashPropertyDefinitionsByNlsName = new Hashtable(40);
		}
		
		// Definitions without an NLS name are skipped, and a repeated NLS name replaces the
		// earlier definition.
		if ( propdef.getNlsName() != null ) {
			String nlsName = propdef.getNlsName();
			if (CWLog.TRACE_LEVEL_5) {
				CWLog.trace (5,this,
						  	CWLogCategory.USER_MESSAGES,
						  	new StringBuffer().append("addPropertyDefinitionByNlsName, def=").append( nlsName ).toString());
			}
			m_hashPropertyDefinitionsByNlsName.put( nlsName, propdef );
		}
			
	}
		
	/**
     * Returns a list of PropertyDefinitions for the given names.
     * @param arrNameList	An array of PropertyDefinition names
     * @return The corresponding list of PropertyDefinitions, or null if arrNameList is null
	 */
	public PropertyDefinitionList getPropertyDefinitionList( String[] arrNameList ) 
		throws ReposServiceException {
		PropertyDefinitionList pdList = null;
		int nCount;
				
		// A null array gives null. Otherwise the output keeps the input order, and unknown names
		// contribute the null that getPropertyDefinition returns for them.
		if ( arrNameList != null ) {
			pdList	= new PropertyDefinitionList ();

			for (nCount = 0; nCount < arrNameList.length; nCount++) {
				pdList.addElement(getPropertyDefinition(arrNameList[nCount]));
			}
			
			return pdList;
		}
				
		return pdList;
	}
	
	/**
     * Returns a PropertyDefinition
     * @param strName	The Java name of this Property Definition
     * @return The PropertyDefinition for that name
	 */
	public PropertyDefinition getPropertyDefinition(String strName)
			throws ReposServiceException {
		validate ();

		loadPropertyDefinitions();
		
		// strName must be non-null, because Hashtable.get throws on a null key.
		return (PropertyDefinition) m_hashPropertyDefinitions.get(strName);
	}

	/**
     * Returns a PropertyDefinition
     * @param strNlsName	The NLS name of this Property Definition
     * @return The PropertyDefinition for that name
	 */
	public PropertyDefinition getPropertyDefinitionByNlsName( String strNlsName ) 
		throws ReposServiceException {
		validate ();

		loadPropertyDefinitions();
		
		// Relies on addPropertyDefinitionByNlsName having been called at least once for this
		// element.
		return (PropertyDefinition) m_hashPropertyDefinitionsByNlsName.get(strNlsName);
	}
		
	/**
     * Returns a PropertyDefinition
     * @param gidId	The Id of this Property Definition
     * @return The PropertyDefinition with that Id
	 */
	public PropertyDefinition getPropertyDefinitionById( GID gidId ) 
		throws ReposServiceException {
		
		validate ();
		loadPropertyDefinitions();
		
		Enumeration e = m_hashPropertyDefinitions.keys();
		String strKey = null; 
		PropertyDefinition defProp;
		GID gidCurrId;
		
		while (e.hasMoreElements()) {
			strKey = (String)e.nextElement();
			defProp = getPropertyDefinition(strKey);
			
			if (defProp == null) {
				return null;
			}else{
				gidCurrId = defProp.getId();
				// gidId must be non-null. The scan is linear and follows hash order.
				if (gidId.equals(gidCurrId))
					return defProp;
			} 
		}
			
		return null;
	
	}
	
	/**
	 * Removes a PropertyDefinition from this MetaDataElement
	 * @param propDef		The Property Definition to remove
	 */
	void removePropertyDefinition (PropertyDefinition propDef) {
		String propName;
		
		if ( propDef != null ) {
			propName = propDef.getName();
			
			if ( (CWLog.TRACE_LEVEL_5) && (propName != null) ) {
				CWLog.trace (5,this,CWLogCategory.USER_MESSAGES, 
							new StringBuffer().append("removePropertyDefinition, def=").append( propDef ).toString());
			}
			
			// The definition is removed only from the name map; the NLS map and the display list
			// keep it.
			m_hashPropertyDefinitions.remove(  propName );
		}
	}	
	
	/**
     * Retrieves an enumeration of the names of this Element's property definitions.
     * @return An enumeration of strings of the names of this MetaDataElement's PropertyDefinitions
	 */	
	public Enumeration enumeratePropertyDefinitionNames()
			throws ReposServiceException {
		validate ();

		loadPropertyDefinitions();

		// Hashtable enumerations are not fail-fast. Changing the map while iterating does not
		// throw, but entries may be skipped.
		return m_hashPropertyDefinitions.keys();
	}
		
    /**
	 * Retrieves an enumeration of the PropertyDefinition instances of this Element.
	 */
	public Enumeration enumeratePropertyDefinitions()
			throws ReposServiceException {
		validate ();

		loadPropertyDefinitions();
	
		return m_hashPropertyDefinitions.elements();
	}
	

	/**
	 * Retrieves a DataElement given a Universal IDentifier.
     * Currently unsupported, always returns null.
     * @param arrUuid	Universal Identifier (UID) of an existing element
	 */
	public DataElement findDataElementByUuid(byte[] arrUuid) {
		return null;
	} 

	/**
	 * Helper routine for DataElement. This validates that a Property name is
	 * correct.
	 */
	PropertyDefinition validatePropertyName ( DataElement dataElement, String strPropertyName)
			throws PropertyNameException, ReposServiceException {
		PropertyDefinition propDef;

   		propDef = getPropertyDefinition(strPropertyName);
   		// An unknown name throws only when bit 2 of the validation policy is set. Otherwise null
   		// is returned. For example, policy 22 (16 + 4 + 2) turns on all three checks in this
   		// class.
   		if (propDef == null && (getConnection().getValidationPolicy () & 2) == 2) {
   			throw new PropertyNameException( this, this, dataElement, strPropertyName );
   		}
	   	
	   	return propDef;
	}
	
	/**
	 * Helper routine for DataElement. This validates the datatype and
	 * updatability of a Property value, depending on the validation policy.
	 */
	void validateProperty ( DataElement dataElement, PropertyDefinition propertyDefn, Object propertyVal)
			throws PropertyNameException, PropertyTypeException, PropertyValueException, ReposServiceException {
   		// Bit 4 of the validation policy checks the value's class against JAVA_TYPE. Subclasses
   		// pass because of isAssignableFrom, and a definition with no JAVA_TYPE always fails.
   		if ((propertyDefn != null) && (propertyVal != null) && (getConnection().getValidationPolicy () & 4) == 4) {
   			// Check the value's datatype matches this property defn
   			Class clsDefn = (Class)propertyDefn.getProperty ("JAVA_TYPE");
   			
   			if ((clsDefn == null) || (!clsDefn.isAssignableFrom(propertyVal.getClass()))) {
   				throw new PropertyTypeException( propertyDefn.getName(), this, dataElement,
   											propertyDefn, clsDefn == null ? null : clsDefn.getName(), propertyVal.getClass().getName());
   			} 
   		} 

	   	// Check the valuemode
		if ((propertyDefn != null) && (propertyVal != null) && (getConnection().getValidationPolicy () & 0x10) == 16) {
	   	   	if (propertyVal == null) {
   	   			boolean bNotNull = propertyDefn.isMandatory();

   	   			if (bNotNull && (propertyVal == null)) {
   	   				throw new PropertyValueException( 4, propertyVal, 
   	   						propertyDefn.getName(), this, dataElement, propertyDefn );
   	   			}
   	   		}
	   			
   	   		// Check that it is updatable
   	   		boolean bCanUpdate = propertyDefn.isUpdatable();
   	   		// With bit 16 set, any non-null value for a non-updatable property is rejected with
   	   		// code 3.
   	   		if (bCanUpdate == false) {
   	   			throw new PropertyValueException( 3, propertyVal, 
   	   					propertyDefn.getName(), this, dataElement, propertyDefn );
   	   		}
	   	}
	}

	/**
	 * Called at the start of most accessors. It currently returns without checking anything.
	 */
	public void validate() throws ReposServiceException{
		return;
	}

    /**
     * Indicates if another MetaDataElement has the same name as this one.
     * @param mdea	A {@link MetaDataElement} whose name is to be compared to this one's name
     * @return true if both have the same non-null name
	 */
	public boolean equals(MetaDataElement mdea)
			throws ReposServiceException {
		// This overloads, and does not override, Object.equals, so collections still compare by
		// identity. A null name on this element gives false even when the other name is null too.
		String thisName;

		if (mdea == null) {
			return false;
		} else {
			thisName = getName();

			if (thisName == null) {
				return false;
			} else {
				return thisName.equals(mdea.getName());
			}
		}
	}	

    /**
     * Loads the property definitions for this MetaDataElement
     * only if they have not already been loaded.
	 * @exception ReposServiceException	Thrown when there is an error in retrieving
	 *		the property data.
	 */
	private int loadPropertyDefinitions() throws ReposServiceException {		
		int status = 0;
		String strPropName = null;
		String strDataTypeName = null;
		String strDomainName = null;
		String strDisplayed = null;
		Object objVal = null;
		GID propId = null;
		GID propTypeId = null;
		PropertyDefinition propDef;
		
		if (m_bArePropertyDefinitionsDetailsLoaded == true)
			return status;
		
		if ( CWLog.TRACE_LEVEL_5 ) {
			CWLog.trace (5,this,CWLogCategory.USER_MESSAGES,"populateFromRMProperties");
		}
			
	    try{

	    	RepositoryCursor cur = new RepositoryCursor( getConnection() );
			
			if ( !m_bCachePropertyStatement ) {
				m_bCachePropertyStatement = true;
				
				// There are 13 types, one per column of the SELECT below, in the same order.
				int[] arrDataTypes = new int[13];
			
				int i=0;
			
				arrDataTypes[i++] = Types.VARCHAR;		// P.NAME
				arrDataTypes[i++] = Types.NUMERIC;		// P.ID
				arrDataTypes[i++] = Types.VARCHAR;		// P.JAVA_DATATYPE
				arrDataTypes[i++] = Types.NUMERIC;		// P.TYPES
				arrDataTypes[i++] = Types.VARCHAR;		// DOM_DATA_TYPE
				arrDataTypes[i++] = Types.VARCHAR;		// DOM_NAME
				arrDataTypes[i++] = Types.VARCHAR;		// E.NLS_DEFAULT
				arrDataTypes[i++] = Types.VARCHAR;		// E.DEV_DEFAULT
				arrDataTypes[i++] = Types.VARCHAR;		// E.NLS_NAME
 				arrDataTypes[i++] = Types.NUMERIC;		// P.ARC_NO
				arrDataTypes[i++] = Types.NUMERIC;		// REPORT_SEQ
				arrDataTypes[i++] = Types.VARCHAR;		// UPDATEABLE
				arrDataTypes[i++] = Types.VARCHAR;		// DISPLAYED

				cur.setColumnTypes(arrDataTypes);	
			
			}

			// The flag is set before the query runs. If the query fails, later calls return
			// without data until reload() clears the flag.
			m_bArePropertyDefinitionsDetailsLoaded = true;
				
			GID gidId = this.getId();
			Vector vec = new Vector(1);
			vec.addElement (gidId);

			// The only bind is this element's id, matched against M.CONTEXT. Only stored
			// properties whose user_extension has Y as its third character are loaded (SQL substr
			// is 1-based). Nulls are replaced: REPORT_SEQ by -1, UPDATEABLE by Y, DISPLAYED by N.
			// The order by DISPLAY_SEQUENCE also sets the order of the display-name vector.
			cur.doQuery (
			"SELECT P.NAME, P.ID, P.JAVA_DATATYPE, P.TYPES,\n"+	
			" D.DATA_TYPE DOM_DATA_TYPE, D.NAME DOM_NAME, E.NLS_DEFAULT,\n"+
			" E.DEV_DEFAULT, E.NLS_NAME, P.ARC_NO,\n"+ 
			" decode(P.REPORT_SEQ,null,-1,P.REPORT_SEQ) REPORT_SEQ,\n"+
			" nvl(P.UPDATEABLE, 'Y') UPDATEABLE, nvl(P.DISPLAYED, 'N') DISPLAYED\n"+
			" FROM RM_PROPERTIES P, RM_PROPERTY_MAPS M, RM_DATA_TYPES D, RM_PROPERTY_EXTENSIONS E\n"+
			" WHERE P.ID = M.PROPERTY\n"+
			" and M.CONTEXT = ?\n"+
			" and P.OF_DOMAIN = D.ID\n"+
			" and P.ID = E.FOR_PROPERTY\n"+
			" and P.IS_STORED = 'Y'\n"+
			" and substr(p.user_extension,3,1) = 'Y'\n"+
			" order by E.DISPLAY_SEQUENCE /*RSJ*/",
			vec, true);
							
			propDef = null;
		
			while( cur.fetch() ) { 
				strPropName = null;
				strDataTypeName = null;
				strDomainName = null;
				strDisplayed = null;
				objVal = null;
				propId = null;
				propTypeId = null;

				strPropName = cur.getQueryString("NAME");
	
				// JR elements use shortened names for these properties
				if (getProduct() != null && getProduct().equals("JR"))  {
					if (strPropName.equals( iStaticStrings.PAC_REFERENCE )) {
						strPropName =  iStaticStrings.PAC_REF;
					} else if ( strPropName.equals( iStaticStrings.NUMBER_OF_TIMES_MODIFIED ) ) {
						strPropName =  iPrivateStaticStrings.NOTM;
					}
				}
					
				propId = cur.getQueryGID("ID");
				propTypeId = cur.getQueryGID("TYPES");
				strDataTypeName = cur.getQueryString(iPrivateStaticStrings.DOM_DATA_TYPE);
				strDomainName = cur.getQueryString( iPrivateStaticStrings.DOM_NAME );
				strDisplayed = cur.getQueryString(iPrivateStaticStrings.DISPLAYED);

				// RM_MLT domains are multi line text properties
				if ( strDomainName.equals(iPrivateStaticStrings.RM_MLT) ) {
					propDef = this.addPropertyDefinition( strPropName, propId, true, propTypeId, strDisplayed );
				} else {
					propDef = this.addPropertyDefinition( strPropName, propId, false, propTypeId, strDisplayed );
				}

				propDef.setPropertiesFromResultSet(cur);
				
				// Map the SQL datatype onto the Java class of the property values
				if ((strDataTypeName.equals (iPrivateStaticStrings.NUMBER)) ||
					  (strDataTypeName.equals (iPrivateStaticStrings.LONG)) ||
					  (strDataTypeName.equals (iPrivateStaticStrings.INTEGER)) ||
					  (strDataTypeName.equals (iPrivateStaticStrings.RAW)) ||
					  (strDataTypeName.equals (iPrivateStaticStrings.FLOAT))) {
					// Each Class object is looked up on first use and cached in the static field.
					// Repeated lookups by racing threads return the same Class from the same
					// loader.
					propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
				} else if ((strDataTypeName.equals (iPrivateStaticStrings.VARCHAR2) )|| 
									(strDataTypeName.equals( iPrivateStaticStrings.CHAR))) {
					propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : 	classString);
				} else if(strDataTypeName.equals( iPrivateStaticStrings.DATE)) {
					propDef.setProperty( "JAVA_TYPE", (classRDate == null) ? (classRDate = classForName("oracle.repos.services.RDate")) : classRDate);
				} else if(strDataTypeName.equals(iPrivateStaticStrings.BLOB)) {
					propDef.setProperty( "JAVA_TYPE", (classRBlob == null) ? (classRBlob = classForName("oracle.repos.services.RBlob")) : classRBlob);
				} else if(strDataTypeName.equals(iPrivateStaticStrings.CLOB)) {
					propDef.setProperty( "JAVA_TYPE", (classRClob == null) ? (classRClob = classForName("oracle.repos.services.RClob")) : classRClob);
				} else if(strDataTypeName.equals(iPrivateStaticStrings.BFILE)) {
					propDef.setProperty( "JAVA_TYPE", (classRBfile == null) ? (classRBfile = classForName("oracle.repos.services.RBfile")) :	classRBfile);
				} else {
					propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
				}
			}

		  cur.close();
		}catch(ReposServiceException eRepos){
	    	eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
	    	throw eRepos;
	    }

		return status;
	}

	boolean areReferencedElementsCached() {
		// Both lists must be loaded. loadFromAssociations alone leaves this false.
		return (m_vecToAssociations != null) && (m_vecFromAssociations != null);
	}

	boolean areArcsCached() {
		return (m_vecArcFKs != null) ;
	}
	
	/**
	 * Load into memory all details associated with an AssociationDescription.
	 * This method is identical to getAssociationFullDetails, except it does
	 * not return any detail
	 * @param assoc An AssociationDescription
	 * @exception ReposServiceException Thrown when there is a problem loading
	 * 		the association details from the repository
	 */
	public void loadAssociationDetails( AssociationDescription assoc )
			throws ReposServiceException {
		getAssociationFullDetails( assoc );
	}
		
	/**
	 * Returns all details associated with this MetaDataElement with respect to
	 * an AssociationDescription. 
	 * @param assoc Represents the relationship to this item
	 * @return A list of all metadata associated with this AssociationDescription
	 * @exception ReposServiceException Thrown when this MetaDataElement is not
	 *  	actually associated with assoc.
	 */
	public AssociationDetailsList getAssociationFullDetails( AssociationDescription assoc )
	 		throws ReposServiceException {
	 	return getAssociationFullDetails( assoc, true );
	}
		
	/**
	 * Returns all details associated with this MetaDataElement with respect to
	 * an AssociationDescription. 
	 * @param assoc Represents the relationship to this item
	 * @param bLoadFromDatabaseIfNeeded  Whether the associations are loaded first if needed
	 * @return A list of all metadata associated with this AssociationDescription
	 * @exception ReposServiceException Thrown when this MetaDataElement is not
	 *  	actually associated with assoc.
	 */ 
	public AssociationDetailsList getAssociationFullDetails( AssociationDescription assoc, boolean bLoadFromDatabaseIfNeeded )
	 		throws ReposServiceException {

		// Passing false reads only what is already cached. The association loaders of another
		// element call this with false once they have checked that this element's lists are
		// loaded.
		if ( bLoadFromDatabaseIfNeeded ) {
			loadReferencedElements();
		}
		
		AssociationDescriptionList lisAssocs = m_vecAssociations;
		
		// Search the cached associations
		if (lisAssocs != null) {
			for (int nCount=0; nCount < lisAssocs.size(); nCount++ ) {
				AssociationDescription assoc2 = lisAssocs.elementAt(nCount);
								
				if (assoc2.equals(assoc)) {
					// assoc is changed in place: it takes the cached details only if it has none
					// of its own, and it returns its own details afterwards.
					if ( assoc.getAllDetails( false ) == null ) {
						assoc.setAllDetails( assoc2.getAllDetails( false ) );
					}

					return assoc.getAllDetails( false );
				}
			}
		}
		
		String[] arrParams = new String [3];
		arrParams [0] = assoc.toString();
		arrParams [1] = this.getName();
		arrParams [2] = assoc.getElementOtherEnd().getName();
		throw new ReposServiceException(
						this, 			
						IReposException.RSJ_INVALID_ASSOCIATION_DESCRIPTION,		
						arrParams);
	}
	
	/**
	 * Builds a foreign key AssociationDescription from this MetaDataElement.
	 */
	public AssociationDescription getReferenceAssociation (String foreignKeyName, String otherEndMetaDataName)
			throws ReposServiceException {
		// The other end is identified only by name, with no product.
		AssociationDescription assocToFind = new AssociationDescription(
								getConnection(),
								getMetaDataElementDescriptor(),
								foreignKeyName, 
								new MetaDataElementDescriptor( (String) null, otherEndMetaDataName) );
				
		assocToFind.setForeignKeyAssociation();
		
		return assocToFind;
	}

	/**
	 * Determines if the association flows from this MetaDataElement
	 * @param assoc Represents the relationship to determine direction of
	 */
	public boolean isForeignKeyEnd(AssociationDescription assoc) 
		throws ReposServiceException {
		// Direction is decided in order: a type match at only one end settles it; when both or
		// neither end match and details are loaded, the friendly name of this end is compared
		// case-insensitively; then the presence of the first FK as a property here is checked; and
		// finally the association's own flag is used. getDetails() must be non-null for the first
		// step.
		boolean bFKMatch = isTypeOrSuperType( assoc.getDetails().getMetaDataElement() );
		boolean bOtherEndMatch = isTypeOrSuperType( assoc.getDetails().getElementOtherEnd() );
		
		if ( bFKMatch && !bOtherEndMatch ) {
			return true;
		} else if ( !bFKMatch && bOtherEndMatch ) {
			return false;
		} else if ( assoc.getAllDetails( false ) != null ) {
			// Compare with the friendly name of this end
			if (assoc.getDetails().getLogical().getThisEnd().getFriendlyName().equalsIgnoreCase( 
								assoc.getName() )) {
				return true;
			} else {
				return false;
			}
		}
				
		boolean bPropMatch = (getPropertyDefinition( assoc.getDetails().getPhysical().getEndAt( 0 ).getForeignKeyName() ) != null);
		
		if ( bPropMatch )
			return true;
		else {
			return assoc.isForeignKeyEnd();
		}
	}

	
	/**
	 * Fills the vectors with the foreign key names and other end elements
	 * of the outgoing associations of this MetaDataElement.
	 * @param	vecForeignKeyName	Gets updated with the foreign key names
	 * @param	vecElementNames	Gets updated with the other end elements
	 */
	public void getReferenceFromElements (Vector vecForeignKeyName,
							Vector vecElementNames) throws ReposServiceException {
		getReferenceFromElements (vecForeignKeyName,vecElementNames,true);
	}
	
	/**
	 * Copies the foreign key names and other end elements of the associations into the vectors.
	 */
	private void copyAssociationsToStrings( AssociationDescriptionList vecFKs,
										Vector vecForeignKeyName, Vector vecElementNames ) 
		throws ReposServiceException {		

		// Both output vectors are emptied first, so anything the caller had put in them is lost.
		vecForeignKeyName.removeAllElements();
		vecElementNames.removeAllElements();
			
		// A null list leaves both vectors empty. Only the first FK end of each association is
		// reported, so a compound key shows just its first column.
		for (int nCount = 0; (vecFKs != null) && (nCount < vecFKs.size()); nCount++) {
			AssociationDescription assoc = vecFKs.elementAt(nCount);
			vecForeignKeyName.addElement ( assoc.getDetails().getPhysical().getEndAt( 0 ).getForeignKeyName() );
			vecElementNames.addElement (assoc.getElementOtherEnd());
		}
	}

	/**
	 * Return all reference from associations for this MetaDataElement
	 */
	public AssociationDescriptionList getReferenceFromAssociations ( ) throws ReposServiceException {

		// Loads both directions, although only the outgoing list is returned.
		loadReferencedElements();
		
		return m_vecFromAssociations;
	}

	/**
	 * Return all reference to associations for this MetaDataElement
	 */
	public AssociationDescriptionList getReferenceToAssociations ( ) throws ReposServiceException {

		loadToAssociations();
		
		return m_vecToAssociations;
	}
	
	
	/**
	 * Return the outgoing associations of this MetaDataElement whose foreign key
	 * is a property of this element, excluding the TYPES property.
	 * @return The associations, or null if there are none
	 */
	public AssociationDescriptionList getReferenceFromElements ( ) throws ReposServiceException {

		AssociationDescriptionList vecFKs = null;
		
		loadFromAssociations();
		
		PropertyDefinition propDef;
		
		// Associations whose first FK is not a property here, or is TYPES, are left out. If none
		// remain, null is returned instead of an empty list.
		for (int nCount = 0; nCount < m_vecFromAssociations.size(); nCount++) {
			propDef = getPropertyDefinition ( m_vecFromAssociations.elementAt(nCount).getDetails().getPhysical().getEndAt( 0 ).getForeignKeyName() );
					
			if ((propDef != null) && (propDef.getName().equals (iPrivateStaticStrings.TYPES) == false)) {
				if (vecFKs == null) {
					vecFKs = new AssociationDescriptionList();
				}
					
				vecFKs.addElement(m_vecFromAssociations.elementAt(nCount));
			} else {
				if (CWLog.TRACE_LEVEL_4) {
					CWLog.trace (4,this,
								  CWLogCategory.USER_MESSAGES,
								  new StringBuffer().append("System Reference Property found ").append( m_vecFromAssociations.elementAt(nCount)).toString());
				}
			}
		}
		
		return vecFKs;
	}


	/**
     * Fills the vectors with the foreign key names and other end elements
     * of the outgoing associations of this MetaDataElement.
     * @param	vecForeignKeyName	Gets updated with the foreign key names
     * @param	vecElementNames	Gets updated with the other end elements
     * @param	bIncludeSupertypes	Not used
      */
     public void getReferenceFromElements (Vector vecForeignKeyName,
										Vector vecElementNames, boolean bIncludeSupertypes  ) throws ReposServiceException {
     	
		AssociationDescriptionList vecFKs = getReferenceFromElements();
     	
		copyAssociationsToStrings( vecFKs, vecForeignKeyName, vecElementNames );
     }

	/**
	 * Return all incoming associations of this MetaDataElement.
	 */
	public AssociationDescriptionList getReferenceToElements ( ) 
		throws ReposServiceException {
							
		loadReferencedElements();
		
		return m_vecToAssociations;
	}
		
	/**
	 * Fills the vectors with the foreign key names and other end elements
	 * of the incoming associations of this MetaDataElement.
 	 * @param	vecForeignKeyName	Gets updated with the foreign key names
 	 * @param	vecElementNames	Gets updated with the other end elements
 	 */
 	public void getReferenceToElements (Vector vecForeignKeyName , Vector vecElementNames)
			throws ReposServiceException {

		AssociationDescriptionList vecFKs = getReferenceToElements();
		
		copyAssociationsToStrings( vecFKs, vecForeignKeyName, vecElementNames );
    }

	
    /**
     * Fills the vectors with the foreign key names and other end elements
     * of all associations of this MetaDataElement.
     */
    public void getAllReferencedElements ( Vector vecForeignKeyName, Vector vecElementNames ) throws ReposServiceException {
     	
		AssociationDescriptionList vecFKs = getAllReferencedElements();
     	
		copyAssociationsToStrings( vecFKs, vecForeignKeyName, vecElementNames );
    }
    
    /**
     * Return all associations to and from this MetaDataElement
     * @return	AssociationDescriptionList	List of all referenced elements
     */
    public AssociationDescriptionList getAllReferencedElements ( ) 
    	throws ReposServiceException {
     	
		loadReferencedElements();
		
		return m_vecAssociations;
    }

	int loadFromAssociations()
			throws ReposServiceException {
		if (m_vecFromAssociations != null)
			return 0;
			
		int status = 0;

		// These two lists are shared with loadToAssociations, and whichever loader runs first
		// creates them.
		if (m_vecAssociations == null)
			m_vecAssociations = new AssociationDescriptionList();

		if (m_vecArcFKs == null) {
			m_vecArcFKs = new AssociationDescriptionList();
		}

		// Created before the query runs. After a failed query the lists stay non-null and empty,
		// and the guard above then skips any reload.
		m_vecFromAssociations = new AssociationDescriptionList();
		m_vecOwningFromFKs = new AssociationDescriptionList();
		m_vecOwnerFromFKs = new AssociationDescriptionList();

		RepositoryQueryObject cur = new RepositoryQueryObject(getConnection());

		Vector vector = new Vector(1);
		if ( m_strQueryLinks1 == null ) {

			int[] arrTypes = RepositoryQueryObject.getAllColumnsInTable
					( getConnection(), "RM_LINK_PROPERTIES", vector, true );	
			// The types array holds the RM_LINK_PROPERTIES columns followed by 14 extra columns:
			// 12 appended here and 2 from ASSOC_FROM_STMT_END (this_seq, that_link_nls_name). For
			// example, with 20 table columns the array has 34 entries and the last two sit at 32
			// and 33.
			int[] arrQueryLinks1DataTypes = new int[arrTypes.length+14];
			System.arraycopy(arrTypes, 0, arrQueryLinks1DataTypes, 0, arrTypes.length);
		
			StringBuffer strStatement = new StringBuffer("SELECT ");
			
			// All the columns of this_link, with the LINK_ prefix
			strStatement.append( RepositoryQueryObject.addColumnsToStatement
				( vector, "THIS_LINK", "LINK_" ) );
			strStatement.append( ", that_link.is_owning_association that_is_owning_association," );
			arrQueryLinks1DataTypes[arrTypes.length] = Types.VARCHAR;
			strStatement.append( "that_elem.product that_elem_product, " );
			arrQueryLinks1DataTypes[arrTypes.length+1] = Types.VARCHAR;
			strStatement.append( "that_elem.name that_elem_name, " );
			arrQueryLinks1DataTypes[arrTypes.length+2] = Types.VARCHAR;
			strStatement.append( "that_link.aggregation that_aggregation, " );
			arrQueryLinks1DataTypes[arrTypes.length+3] = Types.VARCHAR;
			strStatement.append( "that_link.min_cardinality that_link_min_cardinality, " );
			arrQueryLinks1DataTypes[arrTypes.length+4] = Types.NUMERIC;
			strStatement.append( "that_link.max_cardinality that_link_max_cardinality, " );
			arrQueryLinks1DataTypes[arrTypes.length+5] = Types.NUMERIC;
			strStatement.append( "that_link.friendly_name that_link_friendly_name, " );
			arrQueryLinks1DataTypes[arrTypes.length+6] = Types.VARCHAR;
		
			strStatement.append( "that_link.name that_link_link_name, " );
			arrQueryLinks1DataTypes[arrTypes.length+7] = Types.VARCHAR;
			strStatement.append( "that_link.NAVIGABLE that_link_NAVIGABLE, " );
			arrQueryLinks1DataTypes[arrTypes.length+8] = Types.VARCHAR;
			strStatement.append( "that_link.TRANSFERABLE that_link_TRANSFERABLE, " );
			arrQueryLinks1DataTypes[arrTypes.length+9] = Types.VARCHAR;
			strStatement.append( "that_link.id that_link_ID, " );
			arrQueryLinks1DataTypes[arrTypes.length+10] = Types.NUMERIC;
			strStatement.append( "this_link.defined_against this_prop_defined_against " );
			arrQueryLinks1DataTypes[arrTypes.length+11] = Types.NUMERIC;

			strStatement.append( iQueries.ASSOC_FROM_STMT_END );
				
			arrQueryLinks1DataTypes[arrTypes.length+12] = Types.VARCHAR;
			arrQueryLinks1DataTypes[arrTypes.length+13] = Types.VARCHAR;
			
			m_strQueryLinks1 = strStatement.toString();
			// The interned copy is discarded; the field keeps the original string.
			m_strQueryLinks1.intern();
			
			cur.setColumnTypes( arrQueryLinks1DataTypes );
			// The vector held the column names while the statement was built. It is emptied here
			// so that it can carry the single bind value.
			vector.removeAllElements();
			
		}
		
		vector.addElement( this.getId() );
		
		cur.doQuery (m_strQueryLinks1, vector, true);
		
		// The null GID acts as a sentinel. The first row counts as compound only if its link type
		// equals the null GID, so assocDesc is always set before any pairing is added to it.
		GID gidLastLinkType = GID.referenceGIDNull();
		
		AssociationDescription assocDesc = null;

		while( cur.fetch() ) {
			String strFKName = (String)cur.getQueryData("LINK_NAME");
			String strElemProduct = (String)cur.getQueryData ("THAT_ELEM_PRODUCT");
			String strElemName = cur.getQueryString( "THAT_ELEM_NAME" );
			String strAssocName = cur.getQueryString( "LINK_FRIENDLY_NAME" );
			String strAssocNameOtherEnd = cur.getQueryString( "THAT_LINK_FRIENDLY_NAME" );

			String strLinkName = cur.getQueryString( "THAT_LINK_LINK_NAME" );
			GID gidThisElemId = cur.getQueryGID( "this_prop_defined_against" );
			String strThatNlsName = cur.getQueryString( "that_link_nls_name" );

			// Elements of other products are referenced by their IRID
			if ( !strElemProduct.equals( "JR" ) && !strElemProduct.equals( "CI" )
					&& !strElemProduct.equals( "RM" ) ) {
				strLinkName = "IRID";
			}

			GID gidLinkIdOtherEnd = cur.getQueryGID ( "THAT_LINK_ID" );
			
			// The foreign key property must be among this element's property definitions. A link
			// property mapped here without a definition leaves propDef null, and the next line
			// throws.
			PropertyDefinition propDef = this.getPropertyDefinition(strFKName);

			GID gidLinkType = cur.getQueryGID( "LINK_LINK_TYPE" );
			
			String strNlsName = propDef.getNlsName();
			
			propDef.setPropertiesFromResultSet( cur );
			
			// Consecutive rows of the same link type form one multi-column association
			boolean bCompoundFK = (gidLastLinkType.equals( gidLinkType ));
			gidLastLinkType = gidLinkType;
	
		 	if (!bCompoundFK) {
				
				MetaDataElementDescriptor descElem = new MetaDataElementDescriptor( strElemProduct, strElemName ); 
				MetaDataElement mdeOtherEnd = getConnection().getMetaDataService().findMetaDataElement( descElem );
				MetaDataElementDescriptor descThisElem = new MetaDataElementDescriptor( gidThisElemId );
				MetaDataElementDescriptorList lisElements = new MetaDataElementDescriptorList();
				lisElements.addElement( descThisElem );
				lisElements.addElement( descElem );
				assocDesc = new AssociationDescription( getConnection(), strAssocName, lisElements );
				assocDesc.setFriendlyNameAssociation();
				AssociationDetails assoc = null;
				
				// The details are built from the row when the other end is not cached, has no
				// incoming associations loaded yet, or is this element itself. Otherwise the other
				// element's cached details are reused with the walk direction swapped.
				if ( (mdeOtherEnd == null) || (mdeOtherEnd.areToAssociationsLoaded() == false) || (mdeOtherEnd == this) ) {
					// Other item has not been cached
					assoc = new AssociationDetails( getConnection(), descThisElem, 
									strFKName, strAssocName, descElem, strLinkName, strAssocNameOtherEnd, 
									propDef.getId(), gidLinkIdOtherEnd);

					// intValue is called on each cardinality, so all four cardinality columns must
					// be non-null for a row that builds its own details.
					GID maxcar = cur.getQueryGID( "LINK_MAX_CARDINALITY" );
					GID mincar = cur.getQueryGID( "LINK_MIN_CARDINALITY" );
					GID maxcarOtherEnd = cur.getQueryGID( "THAT_LINK_MAX_CARDINALITY" );
					GID mincarOtherEnd =cur.getQueryGID( "THAT_LINK_MIN_CARDINALITY" );
				
					String strNavigable = cur.getQueryString( "LINK_NAVIGABLE" );
					String strNavigableOtherEnd = cur.getQueryString( "THAT_LINK_NAVIGABLE" );
					String strTransferable = cur.getQueryString( "LINK_TRANSFERABLE" );
					String strTransferableOtherEnd = cur.getQueryString( "THAT_LINK_TRANSFERABLE" );
					String strAggregationOtherEnd = cur.getQueryString( "THAT_AGGREGATION" );
					String strAggregation = cur.getQueryString( "LINK_AGGREGATION" );
				
					// ARC_NO may be null
					GID arc_no = cur.getQueryGID( "LINK_ARC_NO" );

					assoc.getLogical().getThisEnd().setNlsName( strNlsName );
					assoc.getLogical().getThatEnd().setNlsName( strThatNlsName );
					// The NAVIGABLE and TRANSFERABLE values of this link are stored on the That
					// end, and those of the other link on the This end. Aggregation and
					// cardinality stay on the end they were read for.
					assoc.getLogical().getThatEnd().setIsNavigable(strNavigable != null && strNavigable.equals( iPrivateStaticStrings.Y ) );
					assoc.getLogical().getThisEnd().setIsNavigable(strNavigableOtherEnd != null && strNavigableOtherEnd.equals( iPrivateStaticStrings.Y ) );
					assoc.getLogical().getThatEnd().setIsTransferable(strTransferable != null && strTransferable.equals( iPrivateStaticStrings.Y ) );
					assoc.getLogical().getThisEnd().setIsTransferable(strTransferableOtherEnd != null && strTransferableOtherEnd.equals( iPrivateStaticStrings.Y ) );
					assoc.getLogical().getThisEnd().setAssociationRules(strAggregation);
					assoc.getLogical().getThatEnd().setAssociationRules(strAggregationOtherEnd);
					assoc.getLogical().getThisEnd().setMaximumCardinality(maxcar.intValue());
					assoc.getLogical().getThisEnd().setMinimumCardinality(mincar.intValue());
					assoc.getLogical().getThatEnd().setMinimumCardinality(mincarOtherEnd.intValue());
					assoc.getLogical().getThatEnd().setMaximumCardinality(maxcarOtherEnd.intValue());
			
					if (arc_no != null) {
						assoc.getPhysical().setArcDetails(arc_no.intValue(), getDescriminatorPropertyForArcNo( arc_no.intValue() ));
					}	
					
					String strOwning = cur.getQueryString( "LINK_IS_OWNING_ASSOCIATION" );
					String strOwner = (String)cur.getQueryData( "THAT_IS_OWNING_ASSOCIATION" );
				
					if ( (strOwning != null )&&( strOwning.equals( iPrivateStaticStrings.Y ) )) {
						assoc.getLogical().getThisEnd().setAssociationOwner();
						assoc.getLogical().getThatEnd().setAssociationOwned();
					}
						
				} else {
					// Other item has been cached, reuse its details with the direction swapped
					AssociationDescription assocDescOtherEnd = new AssociationDescription( getConnection(), strAssocNameOtherEnd, lisElements );
					assocDescOtherEnd.setFriendlyNameAssociation();
					assocDescOtherEnd.setRealWalkDirection( false );
					assoc = (mdeOtherEnd.getAssociationFullDetails( assocDescOtherEnd, false )).elementAt(0);
					
				}
	
		    	assocDesc.setDetails( assoc );
		    	assocDesc.setRealWalkDirection( true );

		    	// On outgoing associations, arc membership comes from the details (isInArc). The
		    	// arc number is also copied onto the property definition as LINK_ARC_NO.
		    	if ( assoc.getPhysical().isInArc() ) {
			    	m_vecArcFKs.addElement( assocDesc );
			    	propDef.setProperty( "LINK_ARC_NO", new GID( assoc.getPhysical().getArcNumber() ) );
		    	}
		    	
			    if (assoc.getLogical().getThisEnd().isOwner()) {
			    	m_vecOwningFromFKs.addElement( assocDesc );
			    }

			    if (assoc.getLogical().getThisEnd().isOwned()) { 
			    	m_vecOwnerFromFKs.addElement( assocDesc );
			    }

				// LINK_IS_OWNING_ASSOCIATION is Y when this end is either owner or owned, and N
				// otherwise.
				if ((assoc.getLogical().getThisEnd().isOwner()) || (assoc.getLogical().getThisEnd().isOwned())) {
			    	propDef.setProperty( "LINK_IS_OWNING_ASSOCIATION", iPrivateStaticStrings.Y );
				} else { 
					propDef.setProperty( "LINK_IS_OWNING_ASSOCIATION", iPrivateStaticStrings.N );
				}
									
			    m_vecFromAssociations.addElement( assocDesc );
			    m_vecAssociations.addElement( assocDesc );
			    
		    } else {
		    	// Multi-column association: add the paired properties
		    	assocDesc.getDetails().getPhysical().addPairing( strFKName, strLinkName );
			}
	 	}		

		cur.close();

		if (CWLog.TRACE_LEVEL_3) {
			if (m_vecFromAssociations != null) {
				CWLog.trace (3,this,
			 				CWLogCategory.USER_MESSAGES,
							new StringBuffer().append("loadFromAssociations() found ").append( m_vecFromAssociations.size() ).append(m_vecFromAssociations).toString());					
			}
		}
		
		return status;
	}
		
	/**
	 * @return	Whether m_vecFromAssociations has already been cached
	 */
	public boolean areFromAssociationsLoaded() {
		return m_vecFromAssociations != null;
	}
	private boolean areToAssociationsLoaded() {
		return m_vecToAssociations != null;
	}
	/**
	 * Loads both the outgoing and the incoming associations of this MetaDataElement.
	 */
	int loadReferencedElements ( )throws ReposServiceException {
		
		int status = 0;

		// From-associations load first. The returned status is the one from loadToAssociations.
		status = loadFromAssociations();
		status = loadToAssociations();

		return status;
	}
	
	int loadToAssociations()
		throws ReposServiceException {

		int status = 0;
		
		try {
			if (m_vecToAssociations != null)
				return 0;

			// Property definitions are loaded first because rows can write
			// LINK_IS_OWNING_ASSOCIATION onto definitions.
			loadPropertyDefinitions();
			
			if (m_vecAssociations == null)
				m_vecAssociations = new AssociationDescriptionList();

			if (m_vecArcFKs == null) {
				m_vecArcFKs = new AssociationDescriptionList();
			}

			// These lists are created before the query runs. If the query fails they stay
			// non-null, so later calls return at once without trying again.
			m_vecToAssociations = new AssociationDescriptionList();
			m_vecOwningToFKs = new AssociationDescriptionList();
			m_vecOwnerToFKs = new AssociationDescriptionList();

			RepositoryQueryObject cur = new RepositoryQueryObject(getConnection());
			StringBuffer strQuery = new StringBuffer( iQueries.ASSOC_TO_STMT_START );

			Vector vecBinds = new Vector( 1 );

			// Without interface inheritance, the subquery covers this type and its supertype chain
			// and needs one bind. With it, the interfaces implemented anywhere on that chain are
			// added by a union, and a second bind is needed. Both binds are this element's id.
			if ( !SupportsInterfaceInheritence ) {
				strQuery.append(" (select id from rm_Element_Types ");
				strQuery.append("start with id = ?\n connect by id = prior supertypes) ");				
				
			} else {
	
				strQuery.append( "(select distinct e.id ");
				strQuery.append(" from rm_element_types e, rm_interface_implementations i \n" +
						"where e.id = i.interface and i.class_implementation in" );
				strQuery.append(" (select id from rm_element_types start with id = ? " +
						"connect by id = prior supertypes)" );
				strQuery.append(" union all select id from rm_element_types\n" );
				strQuery.append(" start with id = ? connect by id = prior supertypes)" );
				
				vecBinds.addElement( this.getId() );
			}
			
			vecBinds.addElement( this.getId() );
			
			strQuery.append( iQueries.ASSOC_TO_STMT_END );
				
			GID gidLastLinkType = GID.referenceGIDNull();
			
			AssociationDescription assocDesc = null;
			int i = 1;

			cur.doQuery (strQuery.toString(), vecBinds, true);
	
			while( cur.fetch() ) {
				// The index restarts at 1 for every row. Columns 12 to 25 are read only when the
				// association is built from the row, so a row that reuses the other element's
				// details never reads them.
				i = 1;
	 			// Reading is by column position, so the column order of ASSOC_TO_STMT_START must
	 			// stay in step with these reads. Column 1 is arc_no, column 2
	 			// (this_link.is_owning_association) is read and dropped, and column 3 is
	 			// that_link.is_owning_association.
	 			GID arc_no = cur.getQueryGID(i++);
				
				// this_link.is_owning_association is skipped
				cur.getQueryString(i++);
				
				String strOwning =  cur.getQueryString(i++);
				String strFKName = cur.getQueryString(i++);
				String strElemProduct = cur.getQueryString(i++);
				String strElemName = cur.getQueryString(i++);
				String strAssocNameOtherEnd = cur.getQueryString(i++);
				String strAssocName = cur.getQueryString(i++);
				String strLinkName = cur.getQueryString(i++);
				
				GID element_id = cur.getQueryGID(i++);
				// element_id is that_link.defined_against. This can be a supertype or interface of
				// this element, not only this element itself.
				MetaDataElementDescriptor descThisElem = new MetaDataElementDescriptor( element_id );
				
				// Elements of other products are referenced by their IRID
				if ( !strElemProduct.equals( "JR" ) && !strElemProduct.equals( "CI" )
						&& !strElemProduct.equals( "RM" ) ) {
					strLinkName = "IRID";
				}
				
				// Column 11 is this_link.link_type. After this read the index is 12, so the
				// aggregation reads below start at column 12.
				GID gidLinkType = cur.getQueryGID(i++);

				MetaDataElementDescriptor descElem = new MetaDataElementDescriptor( strElemProduct, strElemName );
				MetaDataElement mdeOtherEnd = getConnection().getMetaDataService().findMetaDataElement( descElem );
				
				// Consecutive rows of the same link type form one multi-column association
				boolean bCompoundFK = (gidLastLinkType.equals( gidLinkType ));
				gidLastLinkType = gidLinkType;
		
			 	if (!bCompoundFK) {

					MetaDataElementDescriptorList lisElements = new MetaDataElementDescriptorList();
					lisElements.addElement( descThisElem );
					lisElements.addElement( descElem );
					
					assocDesc = new AssociationDescription( getConnection(), strAssocNameOtherEnd, lisElements );
					assocDesc.setFriendlyNameAssociation();
	
					AssociationDetails assoc = null;
					
					// This mirrors loadFromAssociations: the other element's outgoing list must
					// already be loaded, and self-references are always built from the row.
					if ( (mdeOtherEnd != null) && (mdeOtherEnd.areFromAssociationsLoaded()) && (mdeOtherEnd != this) ) {
			
						// Other item has been cached
						AssociationDescription assocDescOtherEnd = new AssociationDescription( getConnection(), strAssocName, lisElements );
						assocDescOtherEnd.setFriendlyNameAssociation();
						assocDescOtherEnd.setRealWalkDirection( true );
						assoc = (mdeOtherEnd.getAssociationFullDetails( assocDescOtherEnd, false )).elementAt(0);
		
						// The FK property lives on the other element, so its definition must exist
						// there.
						PropertyDefinition propDef = mdeOtherEnd.getPropertyDefinition( strFKName );
							
						if (( strOwning != null) && (strOwning.equals( iPrivateStaticStrings.Y ))) {
							propDef.setProperty( "LINK_IS_OWNING_ASSOCIATION", iPrivateStaticStrings.Y );
						} else {
							propDef.setProperty( "LINK_IS_OWNING_ASSOCIATION", iPrivateStaticStrings.N );
						}
						
					} else {
							
						// Columns 12 to 25 in order are: the aggregations of this_link and
						// that_link, their two NLS names, min and max cardinality of this_link and
						// then of that_link, transferable and navigable for each link, and the two
						// link ids.
						String strAggregationOtherEnd = cur.getQueryString(i++);
						String strAggregation = cur.getQueryString(i++);
			
						String strRefSetNlsName = cur.getQueryString(i++);
						String strOtherEndRefSetNlsName = cur.getQueryString(i++);
							
						GID mincar = cur.getQueryGID(i++);
						GID maxcar = cur.getQueryGID(i++);
						GID mincarOtherEnd = cur.getQueryGID(i++);
						GID maxcarOtherEnd = cur.getQueryGID(i++);
	
						String strTransferable = cur.getQueryString(i++);
						String strTransferableOtherEnd = cur.getQueryString(i++);
	
						String strNavigable = cur.getQueryString(i++);
						String strNavigableOtherEnd = cur.getQueryString(i++);
	
						GID id, id2;
	
						id = cur.getQueryGID(i++);
						id2 = cur.getQueryGID(i++);
			 
						// Other item has not been cached
						assoc = new AssociationDetails( getConnection(), descElem, 
										strFKName, strAssocName, descThisElem, strLinkName, strAssocNameOtherEnd, id, id2);
			
						assoc.getLogical().getThatEnd().setAssociationRules(strAggregation);
						assoc.getLogical().getThisEnd().setAssociationRules(strAggregationOtherEnd);
	
						assoc.getLogical().getThisEnd().setNlsName( strRefSetNlsName );
						assoc.getLogical().getThatEnd().setNlsName( strOtherEndRefSetNlsName );
						assoc.getLogical().getThisEnd().setMinimumCardinality(mincar.intValue());
						assoc.getLogical().getThisEnd().setMaximumCardinality(maxcar.intValue());
						assoc.getLogical().getThatEnd().setMinimumCardinality(mincarOtherEnd.intValue());
						assoc.getLogical().getThatEnd().setMaximumCardinality(maxcarOtherEnd.intValue());
		
						assoc.getLogical().getThisEnd().setIsTransferable(strTransferable != null && strTransferable.equals( iPrivateStaticStrings.Y ) );
						assoc.getLogical().getThatEnd().setIsTransferable(strTransferableOtherEnd != null && strTransferableOtherEnd.equals( iPrivateStaticStrings.Y ) );
	
						assoc.getLogical().getThisEnd().setIsNavigable(strNavigable != null && strNavigable.equals( iPrivateStaticStrings.Y ) );
						assoc.getLogical().getThatEnd().setIsNavigable(strNavigableOtherEnd != null && strNavigableOtherEnd.equals( iPrivateStaticStrings.Y ) );
							
						if (( strOwning != null) && (strOwning.equals( iPrivateStaticStrings.Y ))) {
							assoc.getLogical().getThisEnd().setAssociationOwner();
							assoc.getLogical().getThatEnd().setAssociationOwned();
						}
						
					}
	
					if (arc_no != null) {
						assoc.getPhysical().setArcDetails(arc_no.intValue(), getDescriminatorPropertyForArcNo( arc_no.intValue() ));
					}	
	
		    		assocDesc.setDetails( assoc );
		    		// Walk direction false marks an incoming association. loadFromAssociations
		    		// sets true for outgoing ones.
		    		assocDesc.setRealWalkDirection( false );
					
		    		// On incoming associations, arc membership is decided only by a non-null
		    		// arc_no column.
		    		if ( arc_no != null ) {
			    		m_vecArcFKs.addElement( assocDesc );
		    		}
	
			 		// An owned That end puts the association in the owning-to list, and an owner
			 		// That end puts it in the owner-to list.
			 		if ( assoc.getLogical().getThatEnd().isOwned() ) { 
				    	m_vecOwningToFKs.addElement( assocDesc );
				    }

					if ( assoc.getLogical().getThatEnd().isOwner() ) {  
						m_vecOwnerToFKs.addElement( assocDesc );
				    }
	
				    m_vecToAssociations.addElement( assocDesc );
				    m_vecAssociations.addElement( assocDesc );
				    	
			    } else {
		    		// Multi-column association: add the paired properties
					assocDesc.getDetails().getPhysical().addPairing( strFKName, strLinkName );
				}
		 	}		
			cur.close();

			// Add the association from the statically defined APPLICATION_LOGIC element
			if ( hasAppLogic() ) {
				
				MetaDataElement mdeAppLogic = getConnection().getMetaDataElement( "CK", "APPLICATION_LOGIC" );

				AssociationDescription assocDescOtherEnd = new AssociationDescription( mdeAppLogic, "AL_REPOS_ELEMENT", getMetaDataElementDescriptor() );
				assocDescOtherEnd.setFriendlyNameAssociation();
				assocDescOtherEnd.setRealWalkDirection( false );
				AssociationDetails assoc = (mdeAppLogic.getAssociationFullDetails( assocDescOtherEnd, false )).elementAt(0);
				assocDescOtherEnd.setDetails( assoc );
				
				AssociationDescription assocDescAP = assocDescOtherEnd.reverse();
		    	m_vecOwningToFKs.addElement( assocDescAP );
				m_vecOwnerToFKs.addElement( assocDescAP );
			    m_vecToAssociations.addElement( assocDescAP );
			    m_vecAssociations.addElement( assocDescAP );
				
			}
			
			if (CWLog.TRACE_LEVEL_3) {
				if (m_vecToAssociations != null) {
					CWLog.trace (3,this,
				 				CWLogCategory.USER_MESSAGES,
								new StringBuffer().append("loadToAssociations() found ").append( m_vecToAssociations.size() ).append(m_vecToAssociations).toString());					
				}
			}
			
		} catch (ReposServiceException e) {
			status = 1;
			e.addAlert( this, IReposException.RSJ_FAILED_TO_LOAD_LINK_PROPERTIES, null );
			throw e;
		}
		 	
		return status;
	}


	/**
	 * Return the name of the metadata element referenced by a property.
	 * @param strName	The property name
	 */
	String getReferencedElementForPropertyReference(String strName) throws ReposServiceException {
		// strName must name a defined property, because a null definition throws in the lookup
		// below.
		PropertyDefinition propDef = getPropertyDefinition( strName );
		MetaDataElementDescriptor desc = getReferencedElementForPropertyLink( propDef );
		if ( desc == null ) {
			return null;
		} else {
			return desc.getName();
		}
	}

	/**
	 * Return a MetaDataElementDescriptor for a property link (def)
	 */
	MetaDataElementDescriptor getReferencedElementForPropertyLink(PropertyDefinition propDef)
			throws ReposServiceException {
		loadReferencedElements();

		AssociationDescription assoc = null;
		int nCount;
		
		for (nCount = 0; nCount < m_vecFromAssociations.size(); nCount++) {
			assoc = m_vecFromAssociations.elementAt(nCount);
			
			// Only the first FK end of each outgoing association is compared, and the first match
			// wins.
			if (propDef.getName().equals( assoc.getDetails().getPhysical().getEndAt( 0 ).getForeignKeyName() )) {
				return assoc.getElementOtherEnd();
			}
		}

		return null;
	}
	


	/**
	 * Populates this MetaDataElement's properties and property definitions from a result set.
	 * @param	cur	The RepositoryCursor to load from.
	 * @param	m_bDeferPopulation	When true, the property definitions are not loaded
	 * @exception ReposServiceException	Thrown when there is an error in getting the property 
	 *		values or the property definitions.
	 */		 
	private int populate(RepositoryCursor cur, boolean m_bDeferPopulation)
			throws ReposServiceException {
		int status = 0;

	    try {
			if (m_hashProperties == null) {
				m_hashProperties = new Hashtable (40);
			}	    		
			// This copies the columns of the cursor's current row into the property map. The
			// cursor must already be on this element's row.
			cur.getPropertiesFromResultSet( m_hashProperties );
			
	    } catch(ReposServiceException eRepos){
	    	eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
	    	throw eRepos;
	    }

	    
		try {
	    	// Definitions are loaded after the property map is filled because
	    	// loadPropertyDefinitions binds getId(), which reads the ID property from that map.
	    	if ( m_bDeferPopulation == false ) {
	    		status = loadPropertyDefinitions();
	    	}
	    } catch(ReposServiceException eRepos){
			eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
	    	throw eRepos;
	    }
		return status;		
	}
				
	/**
	 * @return true if the product of this MetaDataElement starts with JR
	 */
	public boolean isRegisteredType(){
		// Any product beginning with JR counts, not just JR itself.
		return (getProduct() != null && getProduct().startsWith( "JR" )); 
	}

	/**
	 * Is the AssociationDescription given by assocDetails a one to one association.
	 * @param assocDetails	The Association description to check
	 * @return true if it represents a one to one association, otherwise false
	 * @exception ReposServiceException Thrown when assocDetails is null
	 */
	public boolean isAssociationOneToOne( AssociationDescription assocDetails ) 
		throws ReposServiceException {
		
		if (assocDetails == null) {
			String[] params = new String[1];
			params[0] = null;
			
			throw new ReposServiceException(this, IReposException.RSJ_INVALID_ASSOCIATION, params);
		}	
		
		// getDetails() must be non-null.
		if ( assocDetails.getDetails().isOneToOneAssociation() ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Retrieves the instances of this MetaDataElement.
	 * @return A DataElementList containing the instances.
	 * @exception ReposServiceException Thrown when there is a problem obtaining metadata element details
	 */
	public DataElementList getInstances()
			throws ReposServiceException {
		DataElementList dl;
	    RepositoryQueryObject cur =  new RepositoryQueryObject(getConnection());
	    
		dl = cur.createFromQuery(this, true, null);
		cur.close();
		
		if (CWLog.TRACE_LEVEL_5) {
			if (dl != null) {
				CWLog.trace (5,this,
							CWLogCategory.USER_MESSAGES,
							new StringBuffer().append("getInstances() found ").append(dl.size()).append(" DataElements").toString());
			}
		}
		
		return dl;
	}

	/**
	 * Retrieves the instances of this MetaDataElement.
	 * @param strCondition	Should be a valid SQL condition or null
	 * @return A DataElementList containing the instances.
	 * @exception ReposServiceException Thrown when there is a problem obtaining metadata element details
	 */
	public DataElementList getInstances(String strCondition)
			throws ReposServiceException {
		DataElementList dl;
    	RepositoryQueryObject cur =  new RepositoryQueryObject(getConnection());
    	
		dl = cur.createFromQuery(this, true, strCondition);
		cur.close();
		
		if (CWLog.TRACE_LEVEL_5) {
			if (dl != null) {
				CWLog.trace (5,this,
							CWLogCategory.USER_MESSAGES,
							new StringBuffer().append("getInstances(\"").append(strCondition).append("\") found ").append(dl.size()).append(" DataElements").toString());
			}
		}
		
		return dl;
	}


	/**
	 * Retrieves the instances of this MetaDataElement.
	 * @param strCondition	Should be a valid SQL condition or null
	 * @param vecBinds	Contains the bind values for the condition
	 * @return A DataElementList containing the instances.
	 * @exception ReposServiceException Thrown when there is a problem obtaining
	 *		metadata element details
	 */
	public DataElementList getInstances(String strCondition, Vector vecBinds)
			throws ReposServiceException {
		DataElementList dl;
	    RepositoryQueryObject cur =  new RepositoryQueryObject(getConnection());
	    
		dl = cur.createFromQuery(this, true, strCondition, vecBinds);
		cur.close();

		if (CWLog.TRACE_LEVEL_5) {
			if (dl != null) {
				CWLog.trace (5,this,
						   CWLogCategory.USER_MESSAGES,
						   new StringBuffer().append("getInstances(\"").append(strCondition).append(",vecBinds\") found ").append(dl.size()).append(" DataElements").toString());
			}
		}
		
		return dl;
	}
	
	/**
	 * @param ridDe	Row Id for the DataElement to retrieve
	 * @return The DataElement for the RID in the context of this metadata element
	 * @exception ReposServiceException Thrown when there is a problem obtaining
	 *		metadata element details
     */
	public DataElement getInstance ( RID ridDe )
			throws ReposServiceException {

	    RepositoryQueryObject cur =  new RepositoryQueryObject(getConnection());
	    DataElement de = cur.getElement(this, ridDe);
		cur.close();
		
		return de;
	}
	
	/**
	 * Returns the names of the displayed properties in display sequence.
     * @return A vector of String objects (may be null if no properties found)
	 * @exception ReposServiceException Thrown when there is a problem obtaining
	 *		metadata element properties
	 */
	public Vector getPropertyNamesByDisplaySequence ( )
			throws ReposServiceException {

		loadPropertyDefinitions();
		
		// This is the cached vector itself, not a copy, so changes made by callers affect the
		// cache.
		return m_vecPropertiesByDisplay;
			
	}	

	private void addPropertyNamesByDisplaySequence(String strName) {
		if ( m_vecPropertiesByDisplay == null ) {
			m_vecPropertiesByDisplay = new Vector( 40 );
		}
		m_vecPropertiesByDisplay.addElement( strName );
	}
	
	
	/**
	 * Returns a list of all property names for this MetaDataElement.
	 * @return A vector of property names, or null if there are none
	 * @exception ReposServiceException Thrown when there is a problem obtaining
	 *		MetaDataElement details
	 */
	public Vector getPropertyNames ( )
			throws ReposServiceException {
		Vector vec = null;
		
	    try{
		
			Enumeration e = this.enumeratePropertyDefinitionNames();
			String strKey = null;
			
			while (e.hasMoreElements()) {
				if (vec == null) {
					vec = new Vector();
				}
				
				strKey = (String)e.nextElement();
				vec.addElement(strKey);
			}
	    } catch(ReposServiceException eRepos){
			eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
			throw eRepos;
	    }

		if (CWLog.TRACE_LEVEL_5) {
			if (vec != null) {
				CWLog.trace (5,this,
							CWLogCategory.USER_MESSAGES,
						   new StringBuffer().append("getPropertyNames() found ").append(vec.size()).append(" PropertyNames").toString());
			}
		}
			
		return vec;
	}
	
	private boolean isAuditColumn(String strColumnName) {
		// The names are matched case-insensitively, and strColumnName must be non-null.
		return strColumnName.equalsIgnoreCase ("DATE_CREATED") ||
					strColumnName.equalsIgnoreCase ("DATE_CHANGED") ||
					strColumnName.equalsIgnoreCase ("CHANGED_BY") ||
					strColumnName.equalsIgnoreCase ("CREATED_BY") ||
					strColumnName.equalsIgnoreCase (iStaticStrings.ID);
	}
	
	
	/**
	 * Collects the names of all properties that are neither multi line text nor RAW.
	 * @param vecPropertyNames	(Out) A vector of property names
	 * @param bAddSubtypeColumns	When true, adds properties of all subtypes as well
	 * @param	bWithAuditColumns	When false, audit columns are left out
	 * @return	An int array of the SQL datatypes of the properties
	 * @exception ReposServiceException Thrown when there is a problem obtaining
	 *		metadata element properties
	 */
	private int[] getPropertyNamesNonMLT (Vector vecPropertyNames, boolean bAddSubtypeColumns,
			boolean bWithAuditColumns )
			throws ReposServiceException {
		validate();

	    loadPropertyDefinitions();
		
		Enumeration e;
	    String strKey = null;
		PropertyDefinition propDef = null;
		int[] arrTypes = null;
		int[] arrCopyTypes = null;
	
	    try{
		    int i = 0;
			e = this.enumeratePropertyDefinitionNames();
			arrTypes = new int[m_hashPropertyDefinitions.size()];
			
			while (e.hasMoreElements()) {
				strKey = (String)e.nextElement();
				propDef = this.getPropertyDefinition(strKey);
							
				// Definitions of type 2, SQL types beginning with RAW, and (unless
				// bWithAuditColumns) the audit columns are left out. arrTypes[i] stays aligned
				// with the names this call appends.
				if ((propDef.getType() != 2) &&
						!(propDef.getSQLDataType().startsWith(iPrivateStaticStrings.RAW)) && (bWithAuditColumns || (!isAuditColumn( strKey )) ) ) {
					// vecPropertyNames may already hold names when this is the recursive call for
					// a subtype. The returned array then covers only the names this call appended,
					// in the same order.
					vecPropertyNames.addElement(strKey);
					arrTypes[i++] = RepositoryCursor.getSQLTypeForClass (propDef.getDataType ());
				}
			}
			
			if (bAddSubtypeColumns) {
				// At the top-level call vecPropertyNames must be empty. Otherwise the loop below
				// pairs earlier names with the wrong types.
				Vector vecAllProps = (Vector) vecPropertyNames.clone();
				Vector vecAllTypes = new Vector();
				int count = 0;

				for (count = 0; count < vecPropertyNames.size(); count++) {
					vecAllTypes.addElement( new Integer( arrTypes[count]) );
				}
		
				MetaDataElementDescriptorList lisSubTypes = getAllSubTypes();

				if (lisSubTypes != null) {
					MetaDataElement mdesub = null;
					MetaDataElementList mdlsSubtypes = getConnection().getMetaDataElements( lisSubTypes, true, true );
				
					e = mdlsSubtypes.elements();
					
					while ( e.hasMoreElements() ) {
						mdesub = (MetaDataElement)e.nextElement();
					
						// Add the properties of all subtypes
						int[] arrSubTypes = mdesub.getPropertyNamesNonMLT (vecAllProps, false, true);
						for (count = 0; count < arrSubTypes.length; count++) {
							vecAllTypes.addElement( new Integer( arrSubTypes[ count ] ) );
						}
					}

					// Rebuild the property names without duplicates
					vecPropertyNames.removeAllElements();
					Vector vecTypes = new Vector();
					
					String strPropName = null;
					
					for (int a = 0; a < vecAllProps.size(); a++) {
						strPropName = (String)vecAllProps.elementAt(a);
						
						if (vecPropertyNames.indexOf(strPropName) == -1) {
							vecPropertyNames.addElement (strPropName);
							vecTypes.addElement( (Integer) vecAllTypes.elementAt(a) );
						}
					}
					
					i = vecPropertyNames.size ();
					
					arrTypes = new int[i];
					
					for (int a = 0; a < arrTypes.length; a++) {
						arrTypes[a] = ((Integer)vecTypes.elementAt(a)).intValue();
					}
				}
			}
			
			// The types are trimmed to the count actually kept. Without subtypes that is i from
			// the first loop, and otherwise it is the deduplicated count.
			arrCopyTypes = new int[i];
			System.arraycopy(arrTypes, 0, arrCopyTypes, 0, i);

		 } catch(ReposServiceException eRepos){
			eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
			throw eRepos;
		 }
		    
		 if (CWLog.TRACE_LEVEL_5) {
			if (vecPropertyNames != null) {
				CWLog.trace (5,this,
							CWLogCategory.USER_MESSAGES,
						   new StringBuffer().append("getPropertyNamesNonMLT() found ").append(vecPropertyNames.size()).append( " PropertyNames").toString());
			}
		}

		return arrCopyTypes;
	}

	/**
	 * Collects the names of the identifying, descriptor and, depending on the
	 * load mode, foreign key properties of this MetaDataElement.
	 * @param	nLoadMode			One of the DataElementLoadMode values
	 * @param	vecPropertyNames	(Out) A vector of property names
	 * @return	An int array of the SQL datatypes of the properties
	 * 	@exception ReposServiceException	Thrown when there is a problem obtaining the metadata 
	 *	element properties from the database
	 */
	private int[] getPropertyNamesForHandle (int nLoadMode, Vector vecPropertyNames )
			throws ReposServiceException {
		validate();

	    loadPropertyDefinitions();
		
		int nCount;
		int[] arrTypes = null;
		int[] arrCopyTypes = null;
	
	    try{
		    int i = 0;
			// Sized to the number of definitions. addPropertyNameAndType accepts each defined name
			// at most once, so i never exceeds this size.
			arrTypes = new int[m_hashPropertyDefinitions.size()];
			
			// Identifying columns are tried in this fixed order, and only the ones defined on this
			// element are added. Both the long and the short JR names are tried because JR
			// elements carry the short ones.
			if ( addPropertyNameAndType (iPrivateStaticStrings.IRID, vecPropertyNames, arrTypes, i) ) {
				i++;	
			}

			if ( addPropertyNameAndType ("IVID", vecPropertyNames, arrTypes, i) ) {
				i++;	
			}

			if ( addPropertyNameAndType (iStaticStrings.ID, vecPropertyNames, arrTypes, i) ) {
				i++;	
			}

			if ( addPropertyNameAndType (iPrivateStaticStrings.TYPES, vecPropertyNames, arrTypes, i) ) {
				i++;	
			}

			if ( addPropertyNameAndType (iStaticStrings.NUMBER_OF_TIMES_MODIFIED, vecPropertyNames, arrTypes, i) ) {
				i++;	
			}

			if ( addPropertyNameAndType (iPrivateStaticStrings.NOTM, vecPropertyNames, arrTypes, i) ) {
				i++;	
			}

			if ( addPropertyNameAndType (iStaticStrings.PAC_REFERENCE, vecPropertyNames, arrTypes, i) ) {
				i++;	
			}

			if ( addPropertyNameAndType (iStaticStrings.PAC_REF, vecPropertyNames, arrTypes, i) ) {
				i++;	
			}
			
			if ( addPropertyNameAndType (iPrivateStaticStrings.PARENT_IVID, vecPropertyNames, arrTypes, i) ) {
				i++;	
			}

			if ( addPropertyNameAndType ("SYSTEM_ELEMENT_FLAG", vecPropertyNames, arrTypes, i) ) {
				i++;	
			}
			
			// Now add the descriptor properties
			PropertyDefinitionList vecDesc = getDescriptorDefinitions();
			
			if ( vecDesc != null ) {
				for (nCount = 0; nCount < vecDesc.size(); nCount++) {

					if ( addPropertyNameAndType ( vecDesc.elementAt( nCount ).getName(), 
								vecPropertyNames, arrTypes, i) ) {
						i++;	
					}
				}
			}
			
			// OWNERSHIP_NAVIGATOR adds every FK column of the outgoing owning associations.
			// Compound keys contribute all their ends.
			if ( nLoadMode == DataElementLoadMode.OWNERSHIP_NAVIGATOR ) {
				
				// Add the foreign keys of the owner associations
				AssociationDescriptionList lisAssocs = getOwnerAssociations();

				if (lisAssocs != null) {
					for (nCount = 0; nCount < lisAssocs.size(); nCount++) {
						for (int nCountFK = 0; nCountFK < lisAssocs.elementAt(nCount).getDetails().getPhysical().getNumberOfEnds(); nCountFK++) {
							String strFKName = lisAssocs.elementAt(nCount).getDetails().getPhysical().getEndAt( nCountFK ).getForeignKeyName();
							
							if ( addPropertyNameAndType (strFKName, vecPropertyNames, arrTypes, i) ) {
								i++;	
							}
						}
					}
				}
			}
			
			// NAVIGATOR adds every FK column of all outgoing associations. Any other mode keeps
			// only the identifying and descriptor columns.
			if ( nLoadMode == DataElementLoadMode.NAVIGATOR ) {
				
				// Add the foreign keys of all outgoing associations
				AssociationDescriptionList lisAssocs = getReferenceFromAssociations();

				if (lisAssocs != null) {
					for (nCount = 0; nCount < lisAssocs.size(); nCount++) {
						for (int nCountFK = 0; nCountFK < lisAssocs.elementAt(nCount).getDetails().getPhysical().getNumberOfEnds(); nCountFK++) {
							String strFKName = lisAssocs.elementAt(nCount).getDetails().getPhysical().getEndAt( nCountFK ).getForeignKeyName();
							
							if ( addPropertyNameAndType (strFKName, vecPropertyNames, arrTypes, i) ) {
								i++;	
							}
						}
					}
				}
			}
			
			arrCopyTypes = new int[i];
			System.arraycopy(arrTypes, 0, arrCopyTypes, 0, i);

		 } catch(ReposServiceException eRepos){
			eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
			throw eRepos;
		 }
		    
		 if (CWLog.TRACE_LEVEL_5) {
			if (vecPropertyNames != null) {
				CWLog.trace (5,this,
							CWLogCategory.USER_MESSAGES,
							new StringBuffer().append("getPropertyNamesForHandle() found ").append( vecPropertyNames.size() ).append(" PropertyNames").toString());
			}
		}

		return arrCopyTypes;
	}

	private boolean addPropertyNameAndType (String strPropName, Vector vecPropertyNames,
		int[] arrTypes, int nIndex) throws ReposServiceException {

		PropertyDefinition propDef = this.getPropertyDefinition( strPropName );
		// Unknown names and names already listed are rejected. The caller advances the index only
		// on true.
		if ( (propDef != null) && (vecPropertyNames.contains( strPropName ) == false) ) {
			vecPropertyNames.addElement (strPropName);
			arrTypes[nIndex] = RepositoryCursor.getSQLTypeForClass (propDef.getDataType ());
			return true;
		}
		
		return false;
	}

		 
	/**
	 *	Names of the properties that are neither multi line text nor RAW
	 */
	private Vector getPropertyNamesNonMLT ( )
			throws ReposServiceException {
		validate();

		loadPropertyDefinitions();
		
		Vector vec	=	null;
	    Enumeration	e;
	    String strKey = null;
	    
		PropertyDefinition propDef = null;
	    
	    try {
		    e   = this.enumeratePropertyDefinitionNames();
		   
			while (e.hasMoreElements()) {
				// The vector is created only when at least one definition exists, so null means no
				// definitions, while an empty vector means everything was filtered out.
				if (vec == null) {
					vec = new Vector();
				}
				
				strKey = (String)e.nextElement();
				propDef = this.getPropertyDefinition(strKey);
							
				if ((propDef.getType() != 2) &&
						!(propDef.getSQLDataType().startsWith(iPrivateStaticStrings.RAW))) {
					vec.addElement(strKey);
				}
			}
		 } catch(ReposServiceException eRepos){
	    	eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
	    	throw eRepos;
		 }
		    
			if (CWLog.TRACE_LEVEL_5) {
				if (vec != null) {
					CWLog.trace (5,this,
								CWLogCategory.USER_MESSAGES,
							   new StringBuffer().append("getPropertyNamesNonMLT() found ").append(vec.size()).append(" PropertyNames").toString());
				}
			}

		return vec;
	}		

	/**
	 * Builds an SQL SELECT clause for the property columns of this MetaDataElement,
	 * using the load mode of the connection.
     * @param	strPrefix	Defines the prefix to prepend to the property columns in the statement
     * @param	bDistinct	When true, add DISTINCT to the statement
     * @param	strSelect	(Out) Receives the SELECT clause
	 * @return	An int array of the SQL datatypes of the columns
	 * @exception ReposServiceException Thrown when there is a problem obtaining
	 *		metadata element properties
     */
	public int[] buildSelectStatement(String strPrefix, boolean bDistinct, StringBuffer strSelect ) 
		throws ReposServiceException {
	
		return buildSelectStatement ( strPrefix, bDistinct, strSelect, DataElementLoadMode.UNSPECIFIED );
	}
		
	
	/**
	 * Builds an SQL SELECT clause for the property columns of this MetaDataElement.
	 * @param strPrefix	Defines the prefix to prepend to the property columns in the statement
     * @param	bDistinct	When true, add DISTINCT to the statement
     * @param	strSelect	(Out) Receives the SELECT clause
     * @param	nDataElementLoadMode	One of the DataElementLoadMode values
	 * @return	An int array of the SQL datatypes of the columns
	 * 	@exception ReposServiceException	Thrown when there is a problem obtaining the metadata 
	 *	element properties from the database
	 */
	public int[] buildSelectStatement(String strPrefix, boolean bDistinct, StringBuffer strSelect, int nDataElementLoadMode )
			throws ReposServiceException {
		int[] arrTypes = null;
	
		try {
			int nInternalDataElementLoadMode = nDataElementLoadMode;
			
			// An unspecified mode falls back to the connection's mode, then to FULL
			if ( nDataElementLoadMode == DataElementLoadMode.UNSPECIFIED ) {
				if ( getConnection().getDataElementLoadMode() != DataElementLoadMode.UNSPECIFIED ) {
					nInternalDataElementLoadMode = getConnection().getDataElementLoadMode();
				} else { 
					nInternalDataElementLoadMode = DataElementLoadMode.FULL;
				}
			}
			
			Vector propertyNames = new Vector();
			
			if ( (nInternalDataElementLoadMode == DataElementLoadMode.FULL) ||
					(nInternalDataElementLoadMode == DataElementLoadMode.NO_AUDIT_PROPS) ) {
				// Abstract CI elements also select the columns of their subtypes
				boolean bPhysicalMapping = false;
				// Only abstract elements whose product is CI (in any case) add their subtypes'
				// columns.
				if (this.isAbstract()) {
					if (getProduct().equalsIgnoreCase("CI")) {
						bPhysicalMapping = true;
					} else {
						bPhysicalMapping = false;
					}
				} else {
					bPhysicalMapping = false;
				}

				// NO_AUDIT_PROPS drops audit columns only for this element, not for subtype
				// columns.
				boolean bWithAuditColumns = nInternalDataElementLoadMode != DataElementLoadMode.NO_AUDIT_PROPS;

				arrTypes = getPropertyNamesNonMLT(propertyNames, bPhysicalMapping, bWithAuditColumns);
			} else {
				arrTypes = getPropertyNamesForHandle (nInternalDataElementLoadMode, propertyNames);
			}

			// This appends to the caller's buffer without clearing it and writes no FROM clause.
			// The returned types follow the column order.
			strSelect.append("SELECT ");
			if (bDistinct)
				strSelect.append("DISTINCT ");
			
			strSelect.append(RepositoryCursor.addColumnsToStatement(propertyNames, strPrefix));
			
		} catch(ReposServiceException eRepos){
			eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
			throw eRepos;
		}
		    
		if (CWLog.TRACE_LEVEL_5) {
			if (strSelect != null) {
				CWLog.trace (5,this,
						CWLogCategory.USER_MESSAGES,
						new StringBuffer().append("buildSelectStatement() created ").append(strSelect).toString());
			}
		}

		return arrTypes;
	}


	/**
	 * Returns the Java class for a property.
     * @param Name	Name of the property to return the datatype of
     * @return The Class of the property values, or null if there is no such property
	 */
	public Class getPropertyDataType(String Name)
			throws ReposServiceException {

		loadPropertyDefinitions();
		
		PropertyDefinition propdef = getPropertyDefinition(Name);
		
		if (propdef == null) {
			return null;
		}
				
		Class pdt = propdef.getDataType();

		if (CWLog.TRACE_LEVEL_5) {
			CWLog.trace (5,this,
						  CWLogCategory.USER_MESSAGES,
						  new StringBuffer().append("getPropertyDataType( ").append(Name).append(" ) returned ").append(pdt).toString());
		}
		
		return pdt;
	}


	/**
     * Converts a property NLS name into its development name.
     * @param NlsName	The name to convert
	 */
	String getDevNameFromNlsName(String NlsName)
			throws ReposServiceException {
		loadPropertyDefinitions();

		// The NLS name must exist; an unknown name gives a null definition and throws.
		return getPropertyDefinitionByNlsName( NlsName ).getName();
	}


	/**
  	 * Get the NLS name of a property.
  	 * @param PropName	Development name of the property
  	 */
	public String getNlsNameFromDevName (String PropName)
			throws ReposServiceException {
		loadPropertyDefinitions();

		return getPropertyDefinition( PropName ).getNlsName();
	}

	
	/**
     * Returns the name of the property with the given Id.
     * @param gid	Id of the property
	 */
	public String getPropertyNameFromId (GID gid)
			throws ReposServiceException {

		return getPropertyDefinitionById( gid ).getName();
	}	

	/**
     * Returns a vector of the names of the multi line text properties.
     */
	Vector getTextTypesForElement(RepositoryConnection connect) 
		throws ReposServiceException {
	
		loadPropertyDefinitions();
		
		String strPropName;
		PropertyDefinition propdef;
    
		// Never null, so an element without multi-line properties gives an empty vector.
		Vector vec = new Vector();
		Enumeration e = enumeratePropertyDefinitionNames();

		while (e.hasMoreElements()) {
			strPropName = (String)e.nextElement();
			propdef = getPropertyDefinition(strPropName);

			if (propdef.getType() == 2)	{				
				if (vec == null) {
					vec = new Vector();
				}

				vec.addElement(strPropName);
			}
		}

    	return vec;
    }

   	/**
	 * @return A copy of the names of the properties that form the unique identifier,
	 *		or null if there are none
     */
    Vector getUidPropsForElement ( ) 
    	throws ReposServiceException {

    	int status = 0;
    	Vector vec;
		Vector vecUids = null;
		
    	try {
    		
			loadPropertyDefinitions();
    		
    		if (m_vecUidProperties == null) {
    			RepositoryQueryObject cur = new RepositoryQueryObject(getConnection());
    			StringBuffer strQuery = new StringBuffer();

    			strQuery.append("select p.name from rm_Element_Types et, rm_Properties p, ");
    			strQuery.append("rm_eXpression_Property_Usages xpu, rm_eXpressions x, rm_Assertions a ");
    			strQuery.append("where  et.id = p.defined_against and p.id = xpu.property and ");
    			strQuery.append("xpu.expression = x.id and x.id =  a.expression and ");
    			// Only non-abstract elements can have UID properties, so abstract ones always get
    			// an empty cache.
    			strQuery.append("et.id = ? and et.abstract = 'N' and x.syntax = 'UID'");
    			
				vec = new Vector();
    			vec.addElement ( this.getId() );
    			cur.doQuery (strQuery.toString(), vec, true);
				
				m_vecUidProperties = new Vector();
				
				while( cur.fetch() ) {
					m_vecUidProperties.addElement( cur.getQueryData ("p.name") );
				}
				        			
    			cur.close();
   			}
   			
   			if ((m_vecUidProperties != null) && (m_vecUidProperties.size () > 0)) {
   				vecUids = new Vector();
   				vecUids = (Vector) m_vecUidProperties.clone();
   			}
			 
			return vecUids;
			
    	} catch (ReposServiceException e) {
    		throw e;
    	}

    }

	
	/**
  	 * Load the display details of all PropertyDefinitions of this MetaDataElement.
  	 * @exception ReposServiceException Thrown when there is a problem loading the details
	 */
	void loadPropertyDefinitionDisplayDetails()
			throws ReposServiceException {
		if (m_bArePropertyDisplayDetailsLoaded == true)
			return;
		
		try {
			// Set before the query, so a failure is not retried until reload().
			m_bArePropertyDisplayDetailsLoaded = true;

			RepositoryCursor cur = new RepositoryCursor( getConnection() );
	
			Vector vec = new Vector( 1 );
			vec.addElement( this.getId() );

			cur.doQuery ( iQueries.PROPERTY_DISPLAY_STMT, vec, true);
			
			String strPropName = null;
			PropertyDefinition propDef = null;
			
			while( cur.fetch() ) {	
				// Column 1 is P.NAME. The product must be set, because it is compared without a
				// null check.
				strPropName = cur.getQueryString(1);
				
				// JR elements use shortened names for these properties
				if ( (strPropName.equalsIgnoreCase ( iStaticStrings.NUMBER_OF_TIMES_MODIFIED )) && (getProduct().equalsIgnoreCase( "JR" )) )  {
					strPropName = iPrivateStaticStrings.NOTM;
				}

				if ( (strPropName.equalsIgnoreCase ( iStaticStrings.PAC_REFERENCE )) && (getProduct().equalsIgnoreCase( "JR" )) )  {
					strPropName = iStaticStrings.PAC_REF;
				}
 
				propDef = getPropertyDefinition( strPropName );
				propDef.setPropertiesFromResultSet(cur);						
			}
			
			cur.close();

		} catch(ReposServiceException eRepos){
			eRepos.addAlert(this, IReposException.RSJ_LOAD_PROP_DISPLAY_DETAILS, null );
			throw eRepos;
		}
	}

	/**
	 * Load all RM_PROPERTIES columns into the PropertyDefinitions of this MetaDataElement.
	 * @exception ReposServiceException Thrown when there is a problem loading the details
  	*/
	void loadPropertyDefinitionFullDetails()
			throws ReposServiceException {
		
		try {

			if (m_bAreFullPropertyDefinitionsLoaded == true)
				return ;
			
			m_bAreFullPropertyDefinitionsLoaded = true;
	
			RepositoryCursor cur = new RepositoryCursor( getConnection() );

				if ( m_strCacheFullPropertyStatement == null ) {
					Vector vector = new Vector();
					int[] arrTypes = RepositoryCursor.getAllColumnsInTable
						( getConnection(), "RM_PROPERTIES", vector, true );	

					// Columns of RM_PROPERTIES are prefixed with P, after an index hint.
					StringBuffer strStatement = new StringBuffer( "SELECT " +
						"/*+ INDEX(RM$NLS_PROPERTIES RM$NLS_PY_1) */" );

					strStatement.append( RepositoryCursor.addColumnsToStatement
						( vector, "P" ) );
					
					strStatement.append( iQueries.FULL_PROPERTY_STMT_END );
					
					m_strCacheFullPropertyStatement = strStatement.toString();
					m_strCacheFullPropertyStatement.intern();

					int[] arrCachePropertyStatementDataTypes = arrTypes;
					cur.setColumnTypes(arrCachePropertyStatementDataTypes);
				}

			Vector vec = new Vector(1);
			vec.addElement ( this.getId() );
			
			cur.doQuery ( m_strCacheFullPropertyStatement, vec, true );
			
			String strPropName = null;
			PropertyDefinition propDef = null;
			
			while( cur.fetch() ) {
	
				strPropName = cur.getQueryString("NAME");
				// The exact name is tried first and the JR short names only after that. A row that
				// matches neither leaves propDef null.
				propDef = getPropertyDefinition( strPropName );

				// JR elements use shortened names for these properties
				if ( propDef == null ) {
					if ( (strPropName.equalsIgnoreCase ( iStaticStrings.NUMBER_OF_TIMES_MODIFIED )) && (getProduct().equalsIgnoreCase( "JR" )) ) {
						strPropName = iPrivateStaticStrings.NOTM;
						propDef = getPropertyDefinition( strPropName );
					}

					if ( (strPropName.equalsIgnoreCase ( iStaticStrings.PAC_REFERENCE )) && (getProduct().equalsIgnoreCase( "JR" )) ) {
						strPropName = iStaticStrings.PAC_REF;
						propDef = getPropertyDefinition( strPropName );
					}
				}
				
				propDef.setPropertiesFromResultSet(cur);						
			}
			
			cur.close();

		} catch(ReposServiceException eRepos){
			eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
			throw eRepos;
		}

	}

	/**
  	 * Load the domains of the properties of this MetaDataElement.
	 * @exception ReposServiceException	Thrown when there is an error in loading
	 *		the domains or getting the properties from the result set
  	 */
	void loadDomainDetails()
			throws ReposServiceException {
		
		try {
			
			if (m_bAreDomainDetailsLoaded == true)
				return;

			m_bAreDomainDetailsLoaded = true;
	
			RepositoryCursor cur = new RepositoryCursor( getConnection() );

			if ( m_strCacheDomainStatement == null ) {

				Vector vector = new Vector();
				StringBuffer strStatement = new StringBuffer( "SELECT P.NAME PROP_NAME, " );
								
				int[] arrTypes = RepositoryCursor.getAllColumnsInTable
								( getConnection(), "RM_DATA_TYPES", vector, true );
				strStatement.append( RepositoryCursor.addColumnsToStatement
					( vector, "D" ) );

				strStatement.append( iQueries.PROPERTY_DOMAIN_STMT_END );
				
				m_strCacheDomainStatement = strStatement.toString();
				m_strCacheDomainStatement.intern();

				// PROP_NAME occupies column 0, so the table's types are shifted by one. For
				// example, 10 RM_DATA_TYPES columns give 11 types, with VARCHAR first.
				int[] arrCacheDomainStatementDataTypes = new int[ arrTypes.length+1 ];

				arrCacheDomainStatementDataTypes[ 0 ] = Types.VARCHAR;
	
				System.arraycopy( arrTypes, 0, arrCacheDomainStatementDataTypes, 1, arrTypes.length );
				cur.setColumnTypes(arrCacheDomainStatementDataTypes);

			}
			
			GID metadataElementId = this.getId();
			Vector vec = new Vector( 1 );
			vec.addElement( metadataElementId );

			cur.doQuery( m_strCacheDomainStatement, vec, true );
				
			String strPropName = null;
			PropertyDefinition propDef = null;
			
			while( cur.fetch() ) {
	
				strPropName = cur.getQueryString(1);

				propDef = getPropertyDefinition( strPropName );
				
				// JR elements use shortened names for these properties
				if ( propDef == null ) {
					if ( (strPropName.equalsIgnoreCase ( iStaticStrings.NUMBER_OF_TIMES_MODIFIED )) && (getProduct().equalsIgnoreCase( "JR" )) ) 
						propDef = getPropertyDefinition( iPrivateStaticStrings.NOTM );
				
					if ( (strPropName.equalsIgnoreCase ( iStaticStrings.PAC_REFERENCE )) && (getProduct().equalsIgnoreCase( "JR" )) )
						propDef = getPropertyDefinition( iStaticStrings.PAC_REF );	
			
				}
				
				// Reuse a known domain or register a new one
				String strDomainName = cur.getQueryString( "NAME" );
				
				// Domains are shared by name through the MetaDataService. The first element that
				// meets a domain builds it from its row, and later elements reuse that object.
				Domain domain = getConnection().getMetaDataService().findDomain( strDomainName );
				
				if ( domain == null ) {
					domain = new Domain( strDomainName );
					Hashtable hash = null;
					
					hash = cur.getPropertiesFromResultSet();
					domain.setProperties( hash );
					
					getConnection().getMetaDataService().addDomain( domain );
				}
				
				propDef.setDomain( domain );
			}
			
			cur.close();
			
		} catch(ReposServiceException eRepos){
			eRepos.addAlert(this, IReposException.RSJ_METADATA_QUERY_FAILED, null );
			throw eRepos;
		}
	}

	/**
	 * Load the value ranges of the properties of this MetaDataElement.
	 * @exception ReposServiceException	Thrown when there is an error in loading
	 *		the ranges
	 */
	void loadPropertyValues()
			throws ReposServiceException {
		if (m_areRangesLoaded) return;

		// Set before the query, so a failure is not retried until reload().
		m_areRangesLoaded = true;

		RepositoryCursor cur = new RepositoryCursor( getConnection() );

		GID metDataElementId = this.getId();
		Vector vec = new Vector( 1 );
		vec.addElement( metDataElementId );

		cur.doQuery( iQueries.PROPERTY_RANGE_STMT, vec, true );

		StringBuffer buf = new StringBuffer();
		
		while( cur.fetch() ) {	
			String strPropName = cur.getQueryString(1);
			PropertyDefinition propDef = getPropertyDefinition( strPropName );
			
			// JR elements use shortened names for these properties
			if ( propDef == null ) {
				if ( (strPropName.equalsIgnoreCase ( iStaticStrings.NUMBER_OF_TIMES_MODIFIED )) && (getProduct().equalsIgnoreCase( "JR" )) ) {
					strPropName = iPrivateStaticStrings.NOTM;
					propDef = getPropertyDefinition( strPropName );
				}
			
				if ( (strPropName.equalsIgnoreCase ( iStaticStrings.PAC_REFERENCE )) && (getProduct().equalsIgnoreCase( "JR" )) ){
					strPropName = iStaticStrings.PAC_REF;
					propDef = getPropertyDefinition( strPropName );
				}
			}

			// The range is named <element>.<property>
			buf.setLength( 0 );
			buf.insert( 0, getName() );
			buf.append(".");
			buf.append( propDef.getName() );
			
			String strRangeName = buf.toString();
			
			// Ranges are shared by name across elements through the MetaDataService. An existing
			// range is reused without re-reading LO_VALUE and HI_VALUE.
			Range range = getConnection().getMetaDataService().findRange( strRangeName );
			if ( range == null ) {
				range = new Range( strRangeName, cur.getQueryString("LO_VALUE"), cur.getQueryString("HI_VALUE") );
				getConnection().getMetaDataService().addRange( range );
			}
			
			propDef.setRange( range );
		}
		
		cur.close();
	}

	/**
  	 * Load the values of the domains of the properties of this MetaDataElement.
	 * @exception ReposServiceException	There was a problem loading the domains
	 *		or the data type values
  	 */
	void loadDataTypeValues()
			throws ReposServiceException {
		// Unlike the other loaders, this flag is set only after the loop has finished, so a failed
		// run is retried on the next call.
		if (m_bAreDataTypeValuesLoaded) return;

		// Domains must exist in the MetaDataService before the loop, because findDomain's result
		// is dereferenced without a null check.
		loadDomainDetails();
		
		RepositoryCursor cur = new RepositoryCursor( getConnection() );
	
			Vector vec = new Vector( 1 );
			GID metadataId = this.getId();
			vec.addElement( metadataId );

			cur.doQuery( iQueries.PROPERTY_DOMAIN_VALUES_STMT, vec, true );

			String strPrevPropName = null;
			String strPropName = null;
			
			String strDomainName = null;
			
			Domain domain = null;
			
			while( cur.fetch() ) {
				strDomainName = cur.getQueryString("DOMAIN_NAME");
				
				domain = getConnection().getMetaDataService().findDomain( strDomainName );
				
				strPropName = cur.getQueryString("NAME");
								
				// When the property changes, the domain of the previous property is complete
				if ( (strPrevPropName != null) && (strPrevPropName.equalsIgnoreCase( strPropName ) == false) ) {
					getPropertyDefinition( strPrevPropName ).getDomain().markValuesAsLoaded();
				}
	
				strPrevPropName = strPropName;
				
				// If the domain's values are loaded already, ignore this row
				if ( domain.areValuesLoaded() == false ) {
					domain.addValue( cur.getQueryString("DEV_VALUE"), cur.getQueryString("NLS_VALUE") );
				}

			}
			
			cur.close();
			
			m_bAreDataTypeValuesLoaded = true;
	}

	/**
	 * Is this MetaDataElement abstract (true) or not.
	 * @return TRUE if the ABSTRACT property is Y, FALSE otherwise
	 */
	public boolean isAbstract() 
			throws ReposServiceException{
		String str = (String)getProperty("ABSTRACT");
		
		// Only an exact Y counts as abstract.
		if ((str != null) && (str.equals( iPrivateStaticStrings.Y ))) {
			return true;
		} else
			return false;
	}
	
	/**
	 * Return the names of the direct subtypes of this MetaDataElement type.
	 * @return The Vector of subtype names, or null if there are no subtypes
	 * @exception ReposServiceException	Thrown when there is an error in retrieving
	 *		the subtypes from the database
	 */
	public Vector getSubTypes()
			throws ReposServiceException {
		
		MetaDataElementDescriptorList list = getSubtypes();
		
		if ( list == null ) {
			return null;
		}
		
		Vector vec = new Vector( list.size() ); 
		
		for (int nCount = 0; nCount < list.size(); nCount++) {
			vec.addElement ( list.elementAt( nCount ).getName() );
		}
		
		return vec;
	}
		
	/**
	 * Return the direct subtypes of this MetaDataElement type.
	 * @return The list of subtypes, or null if there are no subtypes
	 * @exception ReposServiceException	Thrown when there is an error in retrieving
	 *		the subtypes from the database
	 */
	public MetaDataElementDescriptorList getSubtypes()
			throws ReposServiceException {

		if ( this.m_vecSubTypes == null ) {

			RepositoryCursor cur =  new RepositoryCursor( getConnection() );
			
			Vector vec = new Vector();
			vec.addElement (this.getId());
			cur.doQuery (iQueries.SUBTYPES_STMT , vec, true);
			
			m_vecSubTypes = new MetaDataElementDescriptorList(); 
		
			while( cur.fetch() ) {
				// The columns are name, product and id, passed to the descriptor as (product,
				// name, id).
				m_vecSubTypes.addElement( new MetaDataElementDescriptor ( cur.getQueryString(2), cur.getQueryString(1), cur.getQueryGID( 3 ) ) );
			}
			
			cur.close();
		} 
		
		// An empty result is cached as an empty list but returned as null, so the query does not
		// run again.
		if ( m_vecSubTypes.size() == 0 ) {
			return null;
		}
		
		return m_vecSubTypes;
	}

	/**
	 * Returns the supertype.
	 * @return The SuperType for this MetaDataElement, null if there isn't one
	 * @exception ReposServiceException	Thrown when there is a problem loading the 
	 *      metadata element details for the supertype
	 */
	public MetaDataElement getSuperType()
			throws ReposServiceException {
		
		if ( m_mdeSuperType == null ) {
			GID gidSuperType = (GID)this.getProperty( "SUPERTYPES" );
			// Without a SUPERTYPES value nothing is cached, and the property is checked again on
			// the next call.
			if ( gidSuperType != null ) {
				m_mdeSuperType = getConnection().getMetaDataElement( gidSuperType );
			}
		}	
	
		return m_mdeSuperType;
	}

	/*
	 * Returns the name of the top level access element type,
	 * being primary/secondary/structure
	 */
	private String getAccessElementType(RepositoryConnection connect)
			throws ReposServiceException {
		
		String strAccessElement = null;
		
	    try {
			loadPropertyDefinitions();
		
			if ( this.m_sAccessElement == null ) {

				RepositoryQueryObject cur =  new RepositoryQueryObject( connect );
				// CONNECT BY walks up from this element, so the nearest of the three access
				// element types comes back first. With no match m_sAccessElement stays null, and
				// the query runs again on the next call.
				StringBuffer strQuery = new StringBuffer("select rmt.name from rm_element_types rmt where rmt.name in ");

			strQuery.append("('PRIMARY_ACCESS_ELEMENT','SECONDARY_ACCESS_ELEMENT','STRUCTURE_ELEMENT') ");
			strQuery.append("connect by prior rmt.supertypes = rmt.id start with id = ?");

			Vector vec = new Vector();
			vec.addElement ( this.getId() );
			cur.doQuery (strQuery.toString(), vec, true);

			if ( cur.fetch() ) {
				m_sAccessElement = (String)cur.getQueryData("name");
			}
			
			cur.close();
		} 

			// An empty name counts as none.
			if ((m_sAccessElement != null) && (!(m_sAccessElement.equals("")))) {
				strAccessElement = m_sAccessElement;
			}

			return strAccessElement;

	    } catch(ReposServiceException e) {
	    	throw e;
	    }
	}

	/**
  	 * Find the table and column names for this MetaDataElement.
	 * @return An int which indicates the success of the operation
	 * @exception ReposServiceException	Thrown when there is an error in loading the data.
  	 */
	int loadPhysicalData()
			throws ReposServiceException {

		try {
			// TABLE_NAME doubles as the marker that physical data has been loaded. It is set only
			// at the end of this method.
			if ( getProperty( iStaticStrings.TABLE_NAME ) != null ) {
			 	return 0;
			 } else {

				if ( m_strCachePropertyTableAndColumnsStatement == null ) {
					StringBuffer strQuery = 
							new StringBuffer("select p.name, st.name table_name, sc.name column_name ");
					strQuery.append("from rm_sql_tables st, rm_sql_columns sc, rm_property_maps pm, rm_properties p ");
					strQuery.append("where pm.property = p.id and pm.context = ? ");
					strQuery.append("and sc.id = pm.in_column and st.id = sc.in_table");
					
					m_strCachePropertyTableAndColumnsStatement = strQuery.toString();
					m_strCachePropertyTableAndColumnsStatement.intern();
				}

				Vector vec = new Vector( 1 );
				vec.addElement ( this.getId() );

				RepositoryQueryObject cur =  new RepositoryQueryObject(getConnection());  
				
				cur.doQuery ( m_strCachePropertyTableAndColumnsStatement, vec, true );

				String strColName = null;
				String strPropDefName = null;
				String strTableName = null;
				Hashtable hash;
				PropertyDefinition propDef;

				while( cur.fetch() ) {
					hash = cur.getPropertiesFromResultSet();

					// The table name is taken from the first row only, so all mapped properties
					// are taken to share one table.
					if ( strTableName == null ) {
						strTableName =  (String) hash.get( iStaticStrings.TABLE_NAME );
					}
			
					strColName =  (String) hash.get ("COLUMN_NAME");
					strPropDefName = (String) hash.get ("NAME");
					
					propDef = this.getPropertyDefinition ( strPropDefName );
					if ( propDef != null ) {
						// JR elements use shortened names for these columns
						if ( getProduct().equals( "JR" ) ) {
							if ( strColName.equals ( iStaticStrings.NUMBER_OF_TIMES_MODIFIED ) ) {
								strColName = iPrivateStaticStrings.NOTM;
							} else if ( strColName.equals( iStaticStrings.PAC_REFERENCE ) ) {
								strColName = iStaticStrings.PAC_REF;
							}
						}

						propDef.setProperty( "COLUMN_NAME", strColName );
					} else {
						int x = 1;
					}
					
					// The first column named NOTM (after JR renaming) sets the change property.
					// For example, on a JR element the column NUMBER_OF_TIMES_MODIFIED becomes
					// NOTM, and the change property is NOTM.
					if ( m_changePropertyName == null && strColName.equals( iPrivateStaticStrings.NOTM ) ) {
						if ( getProduct().equals( "JR" ) ) {
							m_changePropertyName = iPrivateStaticStrings.NOTM;
							continue;
						}
						m_changePropertyName = strPropDefName;
					}
				}

				// Application logic uses IVID as its change property
				if ( strTableName.equals( "CK_APPLICATION_LOGIC" ) ) {
					m_changePropertyName = "IVID";
				}
				
				setProperty( iStaticStrings.TABLE_NAME, strTableName );
				cur.close();
				return 0;
			}
			
		} catch (ReposServiceException e) {
			throw e;
		} 
	}

	/**
	 * Returns a new DataElement for this MetaDataElement.
	 * @return The created DataElement
	 * @exception ReposServiceException Thrown when there is a problem creating the DataElement
	 */
	public DataElement createInstance() throws ReposServiceException {
		
		// The RID comes from the connection.
		return createInstance( this.getConnection().getNewRID() );
	}			
	
	/**
	 * Returns a new DataElement for this MetaDataElement given its RID.
     * @param	rid	The rowid for the new DataElement
     * @return The created DataElement
     * @exception ReposServiceException Thrown when there is a problem creating the DataElement
	 */
	public DataElement createInstance(RID rid) throws ReposServiceException {
		DataElement de =  new DataElement(this, rid);
	
		if (CWLog.TRACE_LEVEL_5) {
			CWLog.trace (5,this,
					   CWLogCategory.USER_MESSAGES,
					   new StringBuffer().append("createInstance(").append(rid).append(") created ").append(de).toString());
		}

		return de;
	}


	/**
	 * Builds a view name for a MetaDataElement.
	 * The PLURAL_NAME is used for the view name.
	 * A prefix of <B>PRODUCT_</B> is used for any products other than
	 * <B>JR</B> - JR view names are not prefixed.
	 * @return The view name for a MetaDataElement
	 * @exception ReposServiceException Thrown when there is a problem getting this MetaDataElement's details
	 */
	public String buildViewName()
			throws ReposServiceException {
		StringBuffer strView = new StringBuffer();
		
		String strProduct = (String)this.getProperty( "PRODUCT" );
		
		// The product becomes a prefix unless it is empty or JR. For example, CI with TABLES gives
		// CI_TABLES, and JR gives TABLES. A missing PLURAL_NAME is appended as the text null.
		if ((strProduct != null) && (strProduct.equals("") == false && (strProduct.equals("JR") == false))) {
			strView.append( strProduct+"_" );
		}

		strView.append( getProperty( iStaticStrings.PLURAL_NAME ) );

		return strView.toString();
	}	

	/**
	 * Check to see if there is an association on this MetaDataElement that matches
	 * the required association.
	 * @param assoc		The association to check
	 * @return TRUE if the association exists
	 * @exception ReposServiceException Thrown when there are problems attempting to determine if the association exists
	 */
	public boolean doesAssociationExist( AssociationDescription assoc )
			throws ReposServiceException {
		
			boolean bFound = false;
					
			// An association that already carries details counts as existing without being checked
			// against this element.
			if ( assoc.getDetails() != null ) {
				return true;
			}
			
			loadReferencedElements();
		
			// The FK end is accepted without a search, and only incoming associations are
			// searched.
			if ( isForeignKeyEnd( assoc ) == false ) {
				// Search the incoming associations
				AssociationDescriptionList lisAssocs = getReferenceToElements();
								
				int nCount;
				AssociationDescription assoc2;
		
				// The loop stops at the first match and also copes with a null list.
				for(nCount=0; ( ((lisAssocs != null) && (nCount < lisAssocs.size())) && (bFound == false)); nCount++ ) {
					assoc2 = lisAssocs.elementAt(nCount);
					
					if (assoc.equals ( assoc2 )) {
						bFound = true;
					} else {
						// With the same name, a match also counts when assoc2's other end is the
						// requested other end or one of its supertypes. This lets an association
						// declared on a supertype match a request that names a subtype.
						if ( assoc.getName().equals ( assoc2.getName() ) ) {
							// Same name: the other end must match by type or supertype
							if ( (getConnection().getMetaDataElement( assoc.getElementOtherEnd() )).isTypeOrSuperType( assoc2.getElementOtherEnd() ) == true ) {
								bFound = true;
							}
						}
					}
				}
			} else {	
				bFound = true;
			}
			
		if (CWLog.TRACE_LEVEL_5) {
			CWLog.trace(5, this, 
						   CWLogCategory.USER_MESSAGES,
						   new StringBuffer()
						   .append("doesAssociationExist( ")
						   .append(assoc)
						   .append(") :")
						   .append(bFound)
						   .toString()
						   );
		}
	
		return bFound;
	}
	

	/**
	 * Return the names of all subtypes of this MetaDataElement.
	 * @return The Vector of subtype names, or null if there are no subtypes
	 * @exception ReposServiceException Thrown when there is an error in retrieving
	 *		the subtypes from the database
	 */
	public Vector getAllSubtypes()
			throws ReposServiceException {
		
		MetaDataElementDescriptorList list = getAllSubTypes();
		
		if ( list == null ) {
			return null;
		}
		
		Vector vec = new Vector( list.size() ); 
		
		for (int nCount = 0; nCount < list.size(); nCount++) {
			vec.addElement ( list.elementAt( nCount ).getName() );
		}
		
		return vec;
	}

	/**
	 * Return all subtypes of this MetaDataElement, or the implementations
	 * when this is an interface.
	 * @return The list of subtypes, or null if there are none
	 * @exception ReposServiceException Thrown when there is an error in retrieving the subtypes from the database
	 */
	public MetaDataElementDescriptorList getAllSubTypes()
			throws ReposServiceException {
		
		if ( this.m_vecIndirectSubTypes == null ) {
		
			RepositoryQueryObject cur = new RepositoryQueryObject(getConnection());
			String Interface = (String) this.getProperty( "INTERFACE_FLAG" );
			String strQuery = null;
			Vector vec = new Vector();
			
			// An interface (INTERFACE_FLAG Y) yields its direct implementations with one bind.
			// Otherwise the whole subtype tree except this element is returned, using two binds.
			if ( Interface != null && Interface.equals( iPrivateStaticStrings.Y ) ) {
				// Implementations of an interface
				strQuery = iQueries.ALL_SUBTYPES_USING_INTERFACES_STMT;
				vec.addElement ( this.getId() );
			} else {
				// Subtype hierarchy
				strQuery = iQueries.ALL_SUBTYPES_STMT;
				vec.addElement ( this.getId() );	
				vec.addElement ( this.getId() );
			}

			cur.doQuery (strQuery.toString(), vec, true);
			
			m_vecIndirectSubTypes = new MetaDataElementDescriptorList(); 
		
			while( cur.fetch() ) {
				m_vecIndirectSubTypes.addElement( new MetaDataElementDescriptor ( cur.getQueryString(2), cur.getQueryString(1), cur.getQueryGID( 3 ) ) );
			}
			
			cur.close();
		}
		
		if ( m_vecIndirectSubTypes.size() == 0 ) {
			return null;
		}
		
		return m_vecIndirectSubTypes;
	}		
	
	
	/**
	 * Returns the association in the arc described by an arc descriptor property
	 * whose other end is a type or supertype of otherMde.
	 * @param strAssociationName	Name of the arc descriptor property, on this element or on otherMde
	 * @param otherMde	The element at the other end
	 * @return The association, or null if the property is not an arc descriptor
	 * @exception ReposServiceException	No association in the arc matches otherMde
	 */
	public AssociationDescription getForeignKeyFromArcDescriptor(String strAssociationName, MetaDataElement otherMde)
			throws ReposServiceException {
		AssociationDescription assoc = null;

		MetaDataElement mde = this;
		// When the property is not defined here, the roles swap: it is looked up on otherMde and
		// matched against this element.
		PropertyDefinition propDef = mde.getPropertyDefinition( strAssociationName );
		if ( propDef == null ) {
			MetaDataElement temp = mde;
			mde = otherMde;
			otherMde = temp;
			propDef = mde.getPropertyDefinition( strAssociationName );
		}
	 	
		if ( propDef != null ) {
			int nCount = 0;
			
			// A property that is not an arc descriptor returns null rather than throwing.
			if ( propDef.isArcDescriptorProperty() ) {
				AssociationDescriptionList lisAssocs = mde.getAssociationsInArc( propDef );
				
				for (nCount = 0; nCount < lisAssocs.size(); nCount++) {
					assoc = lisAssocs.elementAt(nCount);
					
					MetaDataElement assocType = otherMde.getConnection().getMetaDataElement( assoc.getElementOtherEnd() );
					
					// The first association in the arc whose other end is otherMde or one of its
					// supertypes is taken.
					if ( otherMde.isTypeOrSuperType( assocType.getName() ) ) {
						break;
					}
					
					assoc = null;
				}
			
				// Reaching the end of the list, including an empty arc, means no association
				// matched, so this throws.
				if ( nCount >= lisAssocs.size() ) {
					String[] params = new String[1];
					params[0] = strAssociationName;
					throw new ReposServiceException(this, IReposException.RSJ_ASSOCIATION_ELEMENT_NOT_IN_ARC, params);
				}
					
				return assoc;
			}
		} 
		
		return assoc;
	}

	/**
	 * Returns whether the named type is this type or one of its supertypes.
	 * @param strTypeName	Name of the type to compare against
	 */
	public boolean isTypeOrSuperType(String strTypeName) 
		throws ReposServiceException {
		
		// The descriptor carries only the name, so matching depends on how
		// MetaDataElementDescriptor.equals treats a descriptor without a product.
		MetaDataElementDescriptor desc = new MetaDataElementDescriptor( (String) null, strTypeName );
		return isTypeOrSuperType( desc );
	}

	
	/**
	 * Returns whether the described type is this type or one of its supertypes.
	 * @param desc	The type to compare against
	 */
	public boolean isTypeOrSuperType( MetaDataElementDescriptor desc ) 
		throws ReposServiceException {
		
		// The supertype list excludes this element, so this element is checked here first.
		if ( desc.equals( getMetaDataElementDescriptor() ) ) {
			return true;
		}
		
		MetaDataElementDescriptorList lisDesc = getAllIndirectSupertypes();
				
		if ( lisDesc != null ) {
			MetaDataElementDescriptor superType;
	
			for (int nCount=0;nCount < lisDesc.size(); nCount++) {
	
				superType = lisDesc.elementAt(nCount);

				if ( superType.equals( desc ) ) {
					return true;
				}
			}
		
			return false;
		}
		
		return false;
	}

	/**
	 * Returns whether the described type is this type or one of its subtypes.
	 * @param desc	The type to compare against
	 */
	public boolean isTypeOrSubType( MetaDataElementDescriptor desc ) 
		throws ReposServiceException {
		
		if ( desc.equals( getMetaDataElementDescriptor() ) ) {
			return true;
		}
	
		// For an interface this list holds its implementations.
		MetaDataElementDescriptorList lisDesc = getAllSubTypes();
			
		if ( lisDesc != null ) {
			MetaDataElementDescriptor subType;

			for (int nCount = 0; nCount < lisDesc.size(); nCount++) {
				subType = lisDesc.elementAt(nCount);
				if ( subType.equals( desc ) ) {
					return true;
				}
			}
	
			return false;
		}
			
		return false;
	}

	/**
	 * Return the names of all supertypes of this MetaDataElement type. 
	 * @return	A Vector of names, or null if there are no supertypes
	 * @exception ReposServiceException	Thrown when there is an error in loading the
	 *		supertypes
	 */
	public Vector getAllIndirectSuperTypes( )
			throws ReposServiceException {
		
		MetaDataElementDescriptorList list = getAllIndirectSupertypes();
		
		if ( list == null ) {
			return null;
		}
		
		Vector vec = new Vector( list.size() ); 
		
		for (int nCount = 0; nCount < list.size(); nCount++) {
			vec.addElement ( list.elementAt( nCount ).getName() );
		}
		
		return vec;
	}

	/**
	 * Return all supertypes of this MetaDataElement type, including implemented
	 * interfaces when interface inheritance is supported.
	 * @return	The list of supertypes, or null if there are none
	 * @exception ReposServiceException Thrown when there is an error in retrieving the supertypes
	 */
	public MetaDataElementDescriptorList getAllIndirectSupertypes( )
			throws ReposServiceException {
		
		if ( this.m_vecIndirectSuperTypes == null ) {
		
			RepositoryCursor cur = new RepositoryCursor( getConnection() );
			
			Vector vec = new Vector( 3 );
			String strQuery = null;
			
			// The bind count must match the placeholders: two for ALL_INDIRECT_SUPERTYPES_STMT and
			// three for the interface form. SupportsInterfaceInheritence is read only when the
			// list is first built.
			if ( SupportsInterfaceInheritence == false ) {
				strQuery =  iQueries.ALL_INDIRECT_SUPERTYPES_STMT;
				vec.addElement ( this.getId() );
				vec.addElement ( this.getId() );	
			} else {
				strQuery = iQueries.ALL_INDIRECT_SUPERTYPES_USING_INTERFACES_STMT;
				vec.addElement ( this.getId() );
				vec.addElement ( this.getId() );	
				vec.addElement ( this.getId() );
			}

			cur.doQuery ( strQuery, vec, true );
			
			m_vecIndirectSuperTypes = new MetaDataElementDescriptorList();
			
			while( cur.fetch() ) {
				m_vecIndirectSuperTypes.addElement( new MetaDataElementDescriptor( cur.getQueryString(2), cur.getQueryString(1), cur.getQueryGID( 3 ) ) );
			}
			
			cur.close();
		}
		
		if ( m_vecIndirectSuperTypes.size() == 0 ) {
			return null;
		}
		
		return m_vecIndirectSuperTypes;
	}
	
	/**
	 * Loads the descriptor property definitions of this MetaDataElement,
	 * ordered by defining type and descriptor sequence.
	 * @return	The list of descriptor property definitions
	 * @exception ReposServiceException	Thrown when there is an error in loading the
	 *		property definitions and descriptors
	 */
	PropertyDefinitionList loadDescriptorDefinitions()
			throws ReposServiceException {

		if ( m_vecDescriptorProperties == null ) {
								
			RepositoryCursor cur = new RepositoryCursor( getConnection() );

			Vector vecBinds = new Vector( 1 );

			String strQuery = null;
			
			// The single-inheritance query has one placeholder and the multiple-inheritance one
			// has two, all bound to this id.
			if ( SupportsInterfaceInheritence == false) {
					strQuery = iQueries.ELEMENT_DESCRIPTOR_SINGLE_INHERITANCE_STMT;
			} else {
				strQuery = iQueries.ELEMENT_DESCRIPTOR_MULTIPLE_INHERITANCE_STMT;
				vecBinds.addElement ( this.getId() );
				
			}

			vecBinds.addElement ( this.getId() );
			
			cur.doQuery (strQuery.toString(), vecBinds, true);
			
			if ( m_vecDescriptorProperties == null ) {
				m_vecDescriptorProperties = new PropertyDefinitionList();
			}
			
			while( cur.fetch() ) {
				// Descriptor names without a definition here add null entries. buildOrderByClause
				// skips those.
				m_vecDescriptorProperties.addElement( this.getPropertyDefinition ( cur.getQueryString( 1 ) ) );
			}
							
			cur.close();
			                     		
		}
		
		return m_vecDescriptorProperties;
	}

	/**
	 * This returns the descriptor definitions associated with this MetaDataElement.
	 * @return	A list of PropertyDefinitions in descriptor order
	 * @exception ReposServiceException	Thrown when there is an error in loading the
	 *		property definitions and descriptors
	 */
	public PropertyDefinitionList getDescriptorDefinitions() 
		throws ReposServiceException {
		PropertyDefinitionList vecDesc = loadDescriptorDefinitions();
		
		if ( vecDesc == null ) {
			if (CWLog.TRACE_LEVEL_2) {
				CWLog.trace (2,this,
							  CWLogCategory.USER_MESSAGES,
							  new StringBuffer().append("No Descriptors found for this MetaDataElement : ").append(this.toString()).toString());
			}
			
		} else {
			if (CWLog.TRACE_LEVEL_5) {
				CWLog.trace (5,this,
						   CWLogCategory.USER_MESSAGES,
						   new StringBuffer().append(vecDesc.size()).append(" descriptors found for this MetaDataElement : ").append(this.toString()).toString());
			}
		}
		
		return vecDesc;
	}
	
	/**
	 * Returns an SQL ORDER BY column list of the descriptor properties.
	 * @param strFromPrefix	The table prefix to use in the query
	 * @return	The column list, or null if there are no descriptors
	 * @exception ReposServiceException	Thrown when there is an error in loading the
	 *		property definitions and descriptors
	 */
	public String buildOrderByDescriptorClause( String strFromPrefix ) 
		throws ReposServiceException {
		
		PropertyDefinitionList lisDescriptorDefs = getDescriptorDefinitions();
		return buildOrderByClause( lisDescriptorDefs, strFromPrefix );
	}						

	/**
	 * Builds a comma separated column list of these property definitions.
	 * @param lisPropDefs	List of Property Definitions
	 * @param strFromPrefix Prefix to use for query
	 * @return	The column list, or null if lisPropDefs is null or empty
	 */
	private String buildOrderByClause( PropertyDefinitionList lisPropDefs, String strFromPrefix ) 
		throws ReposServiceException {
		String strQuery = null;

		// A null or empty list gives null, while a list of only null entries gives an empty
		// string. For example, prefix T with NAME and SEQ gives T.NAME,T.SEQ.
		if ( (lisPropDefs != null) && (lisPropDefs.size() > 0) ) {
			
			StringBuffer strBuffer = new StringBuffer();
			PropertyDefinition propDef;
			boolean firstProperty = true;
			
			for (int i = 0; i < lisPropDefs.size(); i++) {
			
				propDef = lisPropDefs.elementAt(i);
			
				if ( propDef != null ) {
				
					if (firstProperty) {
						firstProperty = false;
					} else {
						strBuffer.append(",");
					}
				
					if (strFromPrefix != null) {
						strBuffer.append(strFromPrefix);
						strBuffer.append(".");
					}
				
					strBuffer.append( propDef.getName() );
				}
			}
				
			strQuery = strBuffer.toString();
			
			return strQuery;
		}
						
		return strQuery;
	}

	/**
	 * Return all incoming associations for which this MetaData object is the owner.
	 * @return	The list of owning associations
	 * @exception ReposServiceException Thrown when there is an error in retrieving
	 *		associations from the metadata.
	 */
	public AssociationDescriptionList getOwningAssociations() 
		throws ReposServiceException {
		
		// Incoming associations whose That end is owned.
		AssociationDescriptionList vecOwningFKs = getOwningToAssociations();

		if ( CWLog.TRACE_LEVEL_5 ) {
				CWLog.trace(5, this, 
					CWLogCategory.USER_MESSAGES,
					new StringBuffer().append("getOwningAssociations() found ").append( vecOwningFKs.size() ).append(" owning associations").toString());
		}
		
		return vecOwningFKs;					
	}
	
	/**
	 * Return all outgoing associations for which this MetaData object is the owner.
	 * @return	The list of owning outgoing associations
	 * @exception ReposServiceException Thrown when there is a problem obtaining the
	 *		associations of this MetaDataElement
	 */
	public AssociationDescriptionList getOwnerAssociations() 
		throws ReposServiceException {

		AssociationDescriptionList vecOwningFKs = getOwningFromAssociations();

		if ( CWLog.TRACE_LEVEL_5 ) {
				CWLog.trace(5, this, 
					CWLogCategory.USER_MESSAGES,
					new StringBuffer().append("getOwnerAssociations() found ").append(vecOwningFKs.size()).append(" owning associations").toString());	
		}
		
		return vecOwningFKs;
	}
	

    /**
     * @return	The owning incoming associations
     */
    private AssociationDescriptionList getOwningToAssociations ( ) throws ReposServiceException {

		loadReferencedElements();
		
		return m_vecOwningToFKs;
	}


    /**
     * @return	The owning outgoing associations
     */
    private AssociationDescriptionList getOwningFromAssociations ( ) throws ReposServiceException {

		loadReferencedElements();
		
		return m_vecOwningFromFKs;
	}


	/**
	 * Return true if assoc is one of the owning associations of this MetaData object.
	 * @param assoc description of the association to be checked.
	 * @exception ReposServiceException Thrown when there is an error in retrieving
	 *		associations from the metadata.
	 */
	public boolean ownsAssociation ( AssociationDescription assoc) throws ReposServiceException {

		AssociationDescriptionList vecOwningFKs = getOwningToAssociations();
		
		// Incoming owning associations are checked first, then outgoing owning ones.
		Enumeration e1 = vecOwningFKs.elements();

		while (e1.hasMoreElements()) {
			if ( assoc.equals((AssociationDescription)e1.nextElement()) ) {
				return true;
			}
		}

		vecOwningFKs = getOwningFromAssociations();
		
		e1 = vecOwningFKs.elements();
		
		while (e1.hasMoreElements()) {
			if ( assoc.equals((AssociationDescription)e1.nextElement()) ) {
				return true;
			}
		}

		return false;
				
	}

	/**
	 * Return true if this MetaDataElement represents a secondary access element
	 * @exception ReposServiceException Thrown when there is an error in retrieving
	 *		the property definitions.
	 */
	public boolean isSecondaryAccessElement() throws ReposServiceException
	{
		// Definitions are loaded first because the final check reads the map directly.
		loadPropertyDefinitions();

		// APPLICATION_LOGIC is always secondary, and the module element types are never secondary,
		// whatever their properties.
		if ( this.getName().equals( "APPLICATION_LOGIC" ) ) {		
			return true;
		}

		// Module elements are not secondary access elements
		if ( this.getName().equals(  "PLSQL_MODULE" ) == true ) {
			return false;
		}

		if ( this.getName().equals(  "MODULE_UNIT" ) == true ) {
			return false;
		}

		if ( this.getName().equals(  "MODULE_COMPONENT" ) == true ) {
			return false;
		}

		if ( this.getName().equals(  "GENERAL_MODULE" ) == true ) {
			return false;
		}

		if ( this.getName().equals(  "JAVA_MODULE" ) == true ) {
			return false;
		}

		// Other elements are secondary access elements when they have a PAC_REFERENCE
		return m_hashPropertyDefinitions.get( iStaticStrings.PAC_REFERENCE ) != null;
	}

	/**
	 * Return true if this MetaDataElement represents a primary access element
	 * @exception ReposServiceException Thrown when there is an error in retrieving
	 *		the supertypes.
	 */
	public boolean isPrimaryAccessElement() throws ReposServiceException
	{
		boolean bIsPrimaryAccessElement;

		String strName = this.getName();

		// These three types are excluded by name, whatever their supertypes.
		if ( strName.equals( "SPECIFIC_MCO" ) || strName.equals( "SPECIFIC_LOV" ) || strName.equals( "SUBCOMPONENT" ) ) {
			bIsPrimaryAccessElement = false;
		} else {
			bIsPrimaryAccessElement = this.isTypeOrSuperType( "PRIMARY_ACCESS_ELEMENT" );
		}
		
		return bIsPrimaryAccessElement;
	}

	/**
	 * @return Whether this MetaDataElement is CI::CONTAINER_ELEMENT or one of its subtypes
	 * @exception ReposServiceException Thrown when there is an error in retrieving
	 *		the metadata.
	 */
	public boolean isContainerElement()
			throws ReposServiceException {	
		boolean bUsesContainerElementToptype;
		
		MetaDataElement mdeContainer = getConnection().getMetaDataElement( "CI", "CONTAINER_ELEMENT" );
		// True when this element is CI::CONTAINER_ELEMENT or one of its subtypes.
		bUsesContainerElementToptype = mdeContainer.isTypeOrSubType( getMetaDataElementDescriptor() );
		return bUsesContainerElementToptype;
	}

	/**
	 * @return 1 if IS_PRIMARY is Y, 0 if it is N or NO_OFK, otherwise derived from the element type
	 */
	public int isPrimary() throws ReposServiceException {
		String str = (String) getProperty( iStaticStrings.IS_PRIMARY );
		return convertStringCondition( str );
	}

	/**
	 * @return 1 if VERSIONABLE is Y, 0 if it is N or NO_OFK, otherwise derived from the element type
	 */
	public int isVersionable() throws ReposServiceException {
		String str = (String) getProperty( iStaticStrings.VERSIONABLE );
		return convertStringCondition( str );
	}

	/**
	 * 2 means undetermined and remains only if the fallback throws. Y gives 1; N or NO_OFK gives
	 * 0; any other text, such as E, gives 2; no value gives 0 for secondary access elements and
	 * the listed names, and 1 for everything else.
	 */
	private int convertStringCondition( String strCondition ) {
		int nCondition = 2;
		
		if ( strCondition != null ) {
			if ( strCondition.equals( iPrivateStaticStrings.Y ) ) {
				nCondition = 1;
			} else if ( strCondition.equals( iPrivateStaticStrings.N ) || strCondition.equals( iPrivateStaticStrings.NO_OFK ) ) {
				nCondition = 0;
			}
		} else {
			// No value: secondary access elements and dependency/global name elements give 0, others 1
			try {
				if ( isSecondaryAccessElement() ) {
					nCondition = 0;
				} else {
					String strName = getName();
					if ( !strName.equals( "DPND_PURGING_BR_POLICY" ) && !strName.equals( "DPND_PURGING_CFG_POLICY" )
							&& !strName.equals( "DPND_PURGING_POLICY" ) && !strName.equals( "DEPENDENCY" )
							&& !strName.equals( "DEPENDENCY_TYPE" ) && !strName.equals( "NLS_GLOBAL_NAME_DOMAIN" )
							&& !strName.equals( "GLOBAL_NAME" ) && !strName.equals( "GLOBAL_NAME_DOMAIN" ) ) {
						nCondition = 1;
					} else {
						nCondition = 0;
					}
				}
			} catch ( ReposServiceException e ) {
				// Keep the undetermined value
			}
		}
		
		return nCondition;
	}

	/**
	 * Returns the arc descriptor property for an arc number.
	 * @param nArcNo	The arc number
	 */
	public PropertyDefinition getDescriminatorPropertyForArcNo( int nArcNo ) throws ReposServiceException {
		PropertyDefinition refProperty = null;
		Enumeration e = enumeratePropertyDefinitionNames();
		
		while ( e.hasMoreElements() ) {
			String strKey = (String) e.nextElement();
			refProperty = getPropertyDefinition( strKey );
			
			// Stops at the first arc descriptor with this number, in hash order.
			if ( refProperty.isArcDescriptorProperty() && refProperty.getArcNumber() == nArcNo ) {
				break;
			}
		}
		
		return refProperty;
	}

	/**
	 * Returns the associations in an arc.
	 * @param nArcNo	The arc number
	 * @exception ReposServiceException	Thrown when there is no such arc
	 */
	public AssociationDescriptionList getAssociationsInArc( int nArcNo ) throws ReposServiceException {
		PropertyDefinition propDef = getDescriminatorPropertyForArcNo( nArcNo );
		
		if ( propDef == null ) {
			String[] params = new String[1];
			params[0] = Integer.toString( nArcNo );
			throw new ReposServiceException( this, IReposException.RSJ_NO_SUCH_ARC, params );
		}
		
		return getAssociationsInArc( propDef );
	}

	/**
	 * Returns the associations of the reference properties in the arc of an arc descriptor property.
	 * @param propDefArcDescriptor	The arc descriptor property
	 * @exception ReposServiceException	Thrown when the property is not an arc descriptor
	 */
	public AssociationDescriptionList getAssociationsInArc( PropertyDefinition propDefArcDescriptor )
			throws ReposServiceException {
		AssociationDescriptionList lisAssocs = new AssociationDescriptionList();
		
		// A property that is not an arc descriptor throws, with its name as the parameter.
		if ( !propDefArcDescriptor.isArcDescriptorProperty() ) {
			String[] params = new String[1];
			params[0] = propDefArcDescriptor.getName();
			throw new ReposServiceException( this, IReposException.RSJ_NO_SUCH_ARC, params );
		}
		
		int arc = propDefArcDescriptor.getArcNumber();
		Enumeration e = enumeratePropertyDefinitionNames();
		
		while ( e.hasMoreElements() ) {
			String strKey = (String) e.nextElement();
			PropertyDefinition refProperty = getPropertyDefinition( strKey );
			
			// Reference properties in the same arc are collected in hash order.
			if ( refProperty.isReferenceProperty() && refProperty.isInArc() && refProperty.getArcNumber() == arc ) {
				AssociationDescription assoc = refProperty.getAssociationDescription();
				lisAssocs.addElement( assoc );
			}
		}
		
		return lisAssocs;
	}

	/**
	 * @return Whether propDef is declared against this MetaDataElement
	 */
	public boolean isDeclaredAgainst( PropertyDefinition propDef ) throws ReposServiceException {
		return propDef.isDeclaredAgainst( getId() );
	}
 
	/**
	 * Reloads the property definitions of this metadata element and
	 * clears the other cached property details.
	 * @exception	ReposServiceException Thrown if there is a problem loading the property definitions
	 */
	public void reload() throws ReposServiceException {
		
		// Only the definitions, the change property and the detail flags are reset. Property
		// values and the association, type, UID and descriptor lists keep their cached objects,
		// including definitions from before the reload.
		m_hashPropertyDefinitions = null;
		m_hashPropertyDefinitionsByNlsName = null;
		m_changePropertyName = null;
		m_bAreDomainDetailsLoaded	= false;
		m_bArePropertyDisplayDetailsLoaded	= false;
		m_bAreDataTypeValuesLoaded				= false;
		m_areRangesLoaded	= false;
		m_bAreFullPropertyDefinitionsLoaded	= false;
		m_bArePropertyDefinitionsDetailsLoaded		= false;
		m_bAreFullPropertyDefinitionsLoaded	= false;
		m_vecPropertiesByDisplay 			= null;
		
		// This rebinds getId() from the kept property map.
		loadPropertyDefinitions();

	}

	/**
	 * @return TRUE if the first USER_EXTENSION flag is Y
	 * @exception ReposServiceException Thrown if there is a problem retrieving flags
	 */
	public boolean isUserExtensionType () throws ReposServiceException  {
		
		String strExtensionFlags = this.getExtensionFlags ();
		int nIndex = 0;
		
		if ( strExtensionFlags == null ) {
			return false;
		}
		
		// The USER_EXTENSION characters at indexes 0, 1 and 2 are the type, extended and published
		// flags. For example, YNY gives true, false and true, and a one-character value gives
		// false for the last two.
		return (strExtensionFlags.charAt( nIndex ) == 'Y');
	}


	/**
     * @return	TRUE if the second USER_EXTENSION flag is Y
     * @exception ReposServiceException Thrown if there is a problem retrieving flags
	 */
	public boolean isUserExtensionTypeExtended()
			throws ReposServiceException {
		
		String strExtensionFlags = getExtensionFlags();
		int nIndex = 1;
		
		if ( strExtensionFlags == null || strExtensionFlags.length() <= nIndex ) {
			return false;
		}
		
		return (strExtensionFlags.charAt( nIndex ) == 'Y');
	}

	/**
	 * @return TRUE if the third USER_EXTENSION flag is Y
	 * @exception ReposServiceException Thrown if there is a problem retrieving flags
	 */
	public boolean isUserExtensionTypePublished()
			throws ReposServiceException {
		
		String strExtensionFlags = getExtensionFlags();
		// Index 2 is the character that the property queries test with substr(...,3,1), which is
		// 1-based.
		int nIndex = 2;
		
		if ( strExtensionFlags == null || strExtensionFlags.length() <= nIndex ) {
			return false;
		}
		
		return (strExtensionFlags.charAt( nIndex ) == 'Y');
	}
	
	 /**
	  * @return	The USER_EXTENSION flags of this metadata element.
	  */
	private String getExtensionFlags()
			throws ReposServiceException {
		
		String USER_EXTENSION = "USER_EXTENSION";
		String strExtensionFlags = (String) getProperty( USER_EXTENSION );
		
		return strExtensionFlags;
	}

	/**
  	 * Builds the statically defined CK::APPLICATION_LOGIC MetaDataElement
  	 * with its property definitions and associations.
  	 * @param conn The connection to attach the element to
	 * @exception ReposServiceException Thrown if there is an error building the element
  	 */
	public static MetaDataElement hackGenerateAppLogicInfo ( RepositoryConnection conn)
			throws ReposServiceException {
		// Built entirely in code: the private constructor and construct are used, no query runs,
		// and the ID comes from MetaDataService.
		MetaDataElement mde = new MetaDataElement();

		mde.construct( conn, "APPLICATION_LOGIC" );
		
	   	mde.setProperty( "PRODUCT", "CK" );
	   	mde.setProperty( "PLURAL_NAME", "APPLICATION_LOGIC" );
	   	mde.setProperty( "ABSTRACT", "N" );

	   	mde.setProperty( "SHORT_NAME", "APPLOG" );
	   	mde.setProperty( "NLS_NAME", "Application Logic" );
	   	mde.setProperty( "NLS_PLURAL_NAME", "Application Logic" );

	   	mde.setProperty( "ID", MetaDataService.m_gidAppLogicTypeId );
	   	
	   	mde.setProperty( "VERSIONABLE", "N" );
	   	mde.setProperty( "IS_PRIMARY", "N" );
	   	
		// Runs before the definitions below read PropertyDefinition.m_gidDataPropId and
		// m_gidRefPropId.
		PropertyDefinition.getTypeIds( conn );
		
		// Created up front so that the descriptor and display lists are filled here rather than
		// loaded.
		mde.m_vecDescriptorProperties = new PropertyDefinitionList();
		mde.m_vecPropertiesByDisplay = new Vector();

	    PropertyDefinition propDef = null;
					
	     	// Every definition below uses the same id, so getPropertyDefinitionById on this
	     	// element returns whichever one the hash order gives first.
	     	propDef = mde.addPropertyDefinition( iPrivateStaticStrings.IRID, GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "ID" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", "N" );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
	   		propDef.setProperty( "NLS_NAME", iPrivateStaticStrings.IRID );
			propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );
			
	     	propDef = mde.addPropertyDefinition (  "IVID", GID.referenceGIDOne(), false,  PropertyDefinition.m_gidDataPropId, "IVID" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", "N" );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
	   		propDef.setProperty( "NLS_NAME", "IVID" );
			propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );
		
	    	propDef = mde.addPropertyDefinition( iStaticStrings.PAC_REF, GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "RAC_REF" );
	  		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", "N" );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
	  		propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );
			propDef.setProperty( "NLS_NAME", iStaticStrings.PAC_REF );

	    	propDef = mde.addPropertyDefinition( iPrivateStaticStrings.PARENT_IVID, GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "Parent IVID" );
	  		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", "N" );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
			propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );
			propDef.setProperty( "NLS_NAME", iPrivateStaticStrings.PARENT_IVID );

	    	propDef = mde.addPropertyDefinition( "AL_ID", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_ID" );
	  		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", "N" );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID); 
			propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );
			propDef.setProperty( "NLS_NAME", iStaticStrings.ID );

	    	propDef = mde.addPropertyDefinition( "AL_SOURCE", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_SOURCE" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", "N" );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString );
			propDef.setProperty( "NLS_NAME", "AL_SOURCE" );
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );

			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );
		
			propDef = mde.addPropertyDefinition( "AL_TYPE", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_TYPE" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			propDef.setProperty( "NLS_NAME", "AL_TYPE" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

			propDef = mde.addPropertyDefinition( "AL_REPOS_ELEMENT", GID.referenceGIDOne(), false, PropertyDefinition.m_gidRefPropId, "AL_REPOS_ELEMENT" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
			propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );
			propDef.setProperty( "NLS_NAME", "AL_REPOS_ELEMENT" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

			propDef = mde.addPropertyDefinition( "AL_GEN_PRODUCT_ID", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_GEN_PRODUCT_ID" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
			propDef.setProperty( "NLS_NAME", "AL_GEN_PRODUCT_ID" );
			propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );
			
			propDef = mde.addPropertyDefinition( "AL_GEN_OWN_REF", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_GEN_OWN_REF" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "NLS_NAME", "AL_GEN_OWN_REF" );
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );

			propDef = mde.addPropertyDefinition( "AL_GEN_UNIQUE_CONTEXT", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_GEN_UNIQUE_CONTEXT" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			propDef.setProperty( "NLS_NAME", "AL_GEN_UNIQUE_CONTEXT" );

			propDef = mde.addPropertyDefinition( "AL_TARGET_LOCATION", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_TARGET_LOCATION" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			propDef.setProperty( "NLS_NAME", "AL_TARGET_LOCATION" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

	    	propDef = mde.addPropertyDefinition( "AL_EVT_NAME", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_EVT_NAME" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "NLS_NAME", "Event Name" );
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
				
			// The descriptor order, AL_EVT_NAME, AL_EVT_SHORT_DESCRIPTION and then
			// AL_NR_ROUTINE_NAME, becomes the ORDER BY order of buildOrderByDescriptorClause.
			mde.m_vecDescriptorProperties.addElement( propDef );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

	    	propDef = mde.addPropertyDefinition( "AL_EVT_SEQ_IN_EVENT", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_EVT_SEQ_IN_EVENT" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
			propDef.setProperty( "NLS_NAME", "Sequence" );
			propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

			propDef = mde.addPropertyDefinition( "AL_EVT_CONTEXT_REPOS_ELEMENT", GID.referenceGIDOne(), false, PropertyDefinition.m_gidRefPropId, "AL_EVT_CONTEXT_REPOS_ELEMENT" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classGID == null) ? (classGID = classForName("oracle.repos.services.GID")) : classGID);
			propDef.setProperty( "NLS_NAME", "AL_EVT_CONTEXT_REPOS_ELEMENT" );
			propDef.setProperty( "DOM_DATA_TYPE", "NUMBER" );

			propDef = mde.addPropertyDefinition( "AL_EVT_EXECUTION_STYLE", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_EVT_EXECUTION_STYLE" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "NLS_NAME", "AL_EVT_EXECUTION_STYLE" );
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

			propDef = mde.addPropertyDefinition( "AL_EVT_SHORT_DESCRIPTION", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_EVT_SHORT_DESCRIPTION" );
			mde.m_vecDescriptorProperties.addElement( propDef );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString );
			propDef.setProperty( "NLS_NAME", "Short Description" );
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

			propDef = mde.addPropertyDefinition( "AL_NR_PUBLIC_SCOPE", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_NR_PUBLIC_SCOPE" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "NLS_NAME", "Public Scope" );
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );
				
	    	propDef = mde.addPropertyDefinition( "AL_NR_TYPE", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_NR_TYPE" );
			propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
			propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "NLS_NAME", "NR_TYPE" );
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );
		
			propDef = mde.addPropertyDefinition( "AL_CODE_LANGUAGE", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_CODE_LANGUAGE" );
			propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR" );
			propDef.setProperty( "NLS_NAME", "AL_CODE_LANGUAGE" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );
		
			propDef = mde.addPropertyDefinition( "AL_CREATE_FLAG", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_CREATE_FLAG" );
			propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			propDef.setProperty( "NLS_NAME", "AL_CREATE_FLAG" );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

			propDef = mde.addPropertyDefinition( "ELEMENT_TYPE_FOR", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "ELEMENT_TYPE_FOR" );
			propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );
			propDef.setProperty( "NLS_NAME", "ELEMENT_TYPE_FOR" );
			
			propDef = mde.addPropertyDefinition( "AL_NR_ROUTINE_NAME", GID.referenceGIDOne(), false, PropertyDefinition.m_gidDataPropId, "AL_NR_ROUTINE_NAME" );
	   		propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.Y );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "NLS_NAME", "Routine Name" );
			propDef.setProperty( "DOM_DATA_TYPE", "VARCHAR2" );

			mde.m_vecDescriptorProperties.addElement( propDef );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );

			// AL_CODE is the only multi-line text definition here: it has the RM_MLT domain and
			// DISPLAYED N.
			propDef = mde.addPropertyDefinition( "AL_CODE", GID.referenceGIDOne(), true, PropertyDefinition.m_gidDataPropId, "AL_CODE" );
			propDef.setProperty( "DISPLAYED", iPrivateStaticStrings.N );
	   		propDef.setProperty( "MANDATORY", iPrivateStaticStrings.N );
	   		propDef.setProperty( "JAVA_TYPE", (classString == null) ? (classString = classForName("java.lang.String")) : classString);
			propDef.setProperty( "NLS_NAME", "Code" );
			propDef.setProperty( "DOM_DATA_TYPE", iPrivateStaticStrings.RM_MLT );
			mde.m_vecPropertiesByDisplay.addElement( propDef.getName() );
			
			// Empty lists (not null) make the supertype and subtype getters return null without
			// querying.
			mde.m_vecSuperTypesIds			= new MetaDataElementDescriptorList();
			mde.m_vecIndirectSuperTypes     = new MetaDataElementDescriptorList();
			mde.m_vecIndirectSubTypes		= new MetaDataElementDescriptorList(); 

			// Everything is defined statically, so nothing is loaded from the repository
			mde.m_bAreDomainDetailsLoaded	= true;
			mde.m_bArePropertyDisplayDetailsLoaded	= true;
			mde.m_bAreDataTypeValuesLoaded				= true;
			mde.m_areRangesLoaded	= true;
			mde.m_bAreFullPropertyDefinitionsLoaded	= true;
			mde.m_bArePropertyDefinitionsDetailsLoaded		= true;
			
			// Non-null association lists make loadFromAssociations and loadToAssociations return
			// without a query.
			mde.m_vecOwningToFKs		= new AssociationDescriptionList();
			mde.m_vecOwnerToFKs	= new AssociationDescriptionList();
			mde.m_vecFromAssociations			= new AssociationDescriptionList();
			mde.m_vecOwningFromFKs		= new AssociationDescriptionList();
			mde.m_vecOwnerFromFKs	= new AssociationDescriptionList();
			mde.m_vecToAssociations			= new AssociationDescriptionList();
			mde.m_vecAssociations	= new AssociationDescriptionList();
			mde.m_vecArcFKs			 = new AssociationDescriptionList();

			conn.getMetaDataService();
			// Add an association to each parent element type of application logic
			String[] arrElementTypes = MetaDataService.getApplicationLogicParentElementTypes();
			AssociationDescription assoc = null;
			for (int nCount=0; nCount < arrElementTypes.length; nCount++) {
				MetaDataElementDescriptor descOtherMde = new MetaDataElementDescriptor( "CI", arrElementTypes[nCount] );
				conn.getMetaDataService().findMetaDataElement( descOtherMde );
				assoc = MetaDataElement.hackGenerateAppLogicAssocInfo( mde, descOtherMde );				
		    	mde.m_vecOwningFromFKs.addElement( assoc );
				mde.m_vecOwnerFromFKs.addElement( assoc );
				mde.m_vecFromAssociations.addElement( assoc );
				mde.m_vecAssociations.addElement( assoc );
			}

		return mde;	
	}
	
	// Builds the AL_REPOS_ELEMENT association from application logic to a parent element type
	public static AssociationDescription hackGenerateAppLogicAssocInfo ( MetaDataElement mdeAppLogic, MetaDataElementDescriptor mdeDesc)
			throws ReposServiceException {

				AssociationDescription assocDescAP = new AssociationDescription( mdeAppLogic, "AL_REPOS_ELEMENT", mdeDesc );
				assocDescAP.setFriendlyNameAssociation();
				assocDescAP.setRealWalkDirection( true );
	
				AssociationDetails assocAP = new AssociationDetails( mdeAppLogic.getConnection(), mdeAppLogic.getMetaDataElementDescriptor(), "AL_REPOS_ELEMENT", "AL_REPOS_ELEMENT", mdeDesc, "IRID", "AL_REPOS_ELEMENT_OTHER_END", new GID( 99999999 ), new GID( 99999990 ) );
				assocAP.getLogical().getThatEnd().setAssociationRules("STRONG");
				assocAP.getLogical().getThisEnd().setAssociationRules("NONE");
				// This end has minimum cardinality 0 and maximum -1; the parent end has exactly 1.
				assocAP.getLogical().getThisEnd().setMinimumCardinality(0);
				assocAP.getLogical().getThisEnd().setMaximumCardinality(-1);
				assocAP.getLogical().getThatEnd().setMinimumCardinality(1);
				assocAP.getLogical().getThatEnd().setMaximumCardinality(1);
				assocAP.getLogical().getThisEnd().setIsTransferable(true);
				assocAP.getLogical().getThatEnd().setIsTransferable(true);
				assocAP.getLogical().getThisEnd().setIsNavigable(true);
				assocAP.getLogical().getThatEnd().setIsNavigable(true);
				// Application logic is the owner end. loadToAssociations on a parent adds the
				// reversed association to its incoming lists.
				assocAP.getLogical().getThisEnd().setAssociationOwner();
				assocAP.getLogical().getThatEnd().setAssociationOwned();
				assocDescAP.setDetails( assocAP );

			return assocDescAP;	
		}

	public boolean hasAppLogic() {
		
		this.getConnection().getMetaDataService();
		// The result comes from the static check in MetaDataService.
		return MetaDataService.hasAppLogic( this );
	}		

	/**
	 * Loads the MetaDataElements at the other end of the owning associations
	 */
	public void loadOwnedMetaDataElements() throws ReposServiceException {
		
		MetaDataElementDescriptorList lisMdeDesc = new MetaDataElementDescriptorList();
		// The other ends of the incoming owning associations are loaded in one batch.
		AssociationDescriptionList lisAssocs = getOwningAssociations();
		
		for (int nCount = 0; nCount < lisAssocs.size(); nCount++) {
			lisMdeDesc.addElement( lisAssocs.elementAt( nCount ).getElementOtherEnd() );	
		}
		
		this.getConnection().getMetaDataElements( lisMdeDesc, true, true );

	}


	/**
	 * @return TRUE if the product of this MetaDataElement is none of CI, SDD, JR, CK and RM.
	 */
	public boolean isCWMType () {

		String strProduct = this.getProduct();
		
		// PRODUCT must be set; a missing value throws NullPointerException.
		return !strProduct.equals( "CI" ) && !strProduct.equals( "SDD" ) && !strProduct.equals( "JR" )
				&& !strProduct.equals( "CK" ) && !strProduct.equals( "RM" );
	}		
	 
	static Class classForName ( String className ) {
	try {
			return Class.forName(className);
		} catch ( ClassNotFoundException notFound ) {
			// The checked exception becomes an error, so the inline ternary lookups need no try
			// block.
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}

	// Load modes for DataElements
	public interface DataElementLoadMode {
		/**
		 * UNSPECIFIED is resolved through the connection and then to FULL. FULL and NO_AUDIT_PROPS
		 * select the non-RAW columns other than type 2. The navigator modes add FK columns, and
		 * USER_DEFINED gets only the handle columns.
		 */
		int UNSPECIFIED = 0;
		int FULL = 1;
		int OWNERSHIP_NAVIGATOR = 2;
		int NAVIGATOR = 3;
		int NO_AUDIT_PROPS = 4;
		int USER_DEFINED = 5;
	}

	// SQL statements
	private interface iQueries {
		String SUBTYPES_STMT = "select name, product, id from rm_Element_Types where  supertypes = ? order by DISPLAY_SEQ_WITHIN_SUPERTYPE /*RSJ*/";
		/**
		 * id <> ? leaves this element out, and the statement needs two binds.
		 */
		String ALL_SUBTYPES_STMT = "select name, product, id from rm_Element_Types\n where  id <> ?\n start with id = ?\nconnect by prior id = supertypes /*RSJ*/";
		String ALL_SUBTYPES_USING_INTERFACES_STMT = "select e.name, e.product, e.id from\n  rm_interface_implementations i, rm_element_types e where i.interface = ?  and i.class_implementation = e.id /*RSJ*/";
		String ALL_INDIRECT_SUPERTYPES_STMT = "select name, product, id from rm_Element_Types where id <> ?\n start with id = ?\n connect by id = prior supertypes /*RSJ*/";
		/**
		 * Needs three binds: one for the interface subquery and two for the supertype chain.
		 */
		String ALL_INDIRECT_SUPERTYPES_USING_INTERFACES_STMT = "select distinct e.name, e.product, e.id  from rm_element_types e, rm_interface_implementations i \nwhere e.id = i.interface and i.class_implementation in  (select id from rm_element_types start with id = ? connect by id = prior supertypes)  union all select name, product, id from rm_element_types\n where id <> ?  start with id = ? connect by id = prior supertypes /*RSJ*/";
		String PROPERTY_RANGE_STMT = "SELECT /*+ INDEX(RM$PROPERTY_MAPS x2_RM$PROPERTY_MAPS) */ P.NAME, R.LO_VALUE, R.HI_VALUE\n from RM_PROPERTIES P, RM_PROPERTY_RANGES R, RM_PROPERTY_MAPS M\n WHERE P.ID = M.PROPERTY and P.ID = R.FOR_PROPERTY and P.IS_STORED = 'Y' and M.CONTEXT = ? and substr(p.user_extension,3,1) = 'Y' order by P.NAME /*RSJ*/";
		/**
		 * Ordered by P.NAME first, which loadDataTypeValues needs in order to tell when one
		 * property's domain is complete.
		 */
		String PROPERTY_DOMAIN_VALUES_STMT = "SELECT  /*+ RULE */ P.NAME, DATA.NAME DOMAIN_NAME, VAL.DEV_VALUE, VAL.NLS_VALUE from RM_PROPERTIES P,  RM_DATA_TYPES DATA, RM_DATA_TYPE_VALUES VAL, RM_PROPERTY_MAPS M where P.ID = M.PROPERTY and P.IS_STORED = 'Y' and M.CONTEXT = ? and substr(p.user_extension,3,1) = 'Y' and P.OF_DOMAIN = DATA.ID  and DATA.ID = VAL.DID order by P.NAME, VAL.SEQ, VAL.NLS_VALUE /* RSJ */";
		String PROPERTY_DOMAIN_STMT_END = " FROM RM_PROPERTIES P, RM_DATA_TYPES D, RM_PROPERTY_MAPS M WHERE P.OF_DOMAIN = D.ID and P.ID = M.PROPERTY and substr(p.user_extension,3,1) = 'Y' and M.CONTEXT = ? and P.IS_STORED = 'Y' /*RSJ*/";
		String PROPERTY_DISPLAY_STMT = "SELECT P.NAME, E.NLS_NAME, E.DEV_DEFAULT, E.NLS_HINT, E.NLS_DEFAULT, E.DISPLAY_SEQUENCE, E.HELP_TAG  FROM RM_PROPERTIES P, RM_PROPERTY_EXTENSIONS E, RM_PROPERTY_MAPS M WHERE P.ID = E.FOR_PROPERTY and P.ID = M.PROPERTY and substr(p.user_extension,3,1) = 'Y' and M.CONTEXT = ? and P.IS_STORED = 'Y' /*RSJ*/";
		/**
		 * Ordered by the numeric id of the defining type and then descriptor_sequence, not by
		 * depth in the hierarchy.
		 */
		String ELEMENT_DESCRIPTOR_SINGLE_INHERITANCE_STMT = "select name from rm_properties\nWHERE descriptor_sequence > 0\n AND defined_against in (select id from rm_Element_Types\n start with id = ?\n connect by id = prior supertypes)\n order by defined_against, descriptor_sequence /*RSJ*/";
		String ELEMENT_DESCRIPTOR_MULTIPLE_INHERITANCE_STMT = "select name from rm_properties\nWHERE descriptor_sequence > 0\n AND defined_against in (select distinct e.id\n from rm_element_types e,\n rm_interface_implementations i \n where e.id = i.interface\n and i.class_implementation in (select id from rm_element_types\n start with id = ? connect by id = prior supertypes) union all select id from rm_element_types\n start with id = ? connect by id = prior supertypes) order by defined_against, descriptor_sequence /*RSJ*/";
		/**
		 * The statement ends with "in", and the caller appends the element subquery. The column
		 * positions are read by index in loadToAssociations.
		 */
		String ASSOC_TO_STMT_START = "select this_link.arc_no arc_no,\nthis_link.is_owning_association,\n that_link.is_owning_association,\nthis_link.name,\nthis_elem.product,\n this_elem.name, that_link.friendly_name, this_link.friendly_name, that_link.name,\n that_link.defined_against, this_link.link_type, this_link.aggregation,\n that_link.aggregation, this_prop_ext.nls_name, that_prop_ext.nls_name, \n this_link.min_cardinality, this_link.max_cardinality,\n that_link.min_cardinality, that_link.max_cardinality, this_link.transferable,\n that_link.transferable, this_link.navigable, that_link.navigable, this_link.id,\n that_link.id, decode(that_link.sequence_in_type,-1,999,that_link.sequence_in_type) that_seq  from  rm_element_types this_elem, \n rm_link_properties this_link,\n rm_link_properties  that_link, \n rm_property_extensions this_prop_ext, rm_property_extensions that_prop_ext \n where this_link.defined_against = this_elem.id and this_link.id <> that_link.id\n and that_link.defined_against in\n";
		/**
		 * A sequence of -1 sorts as 999, so for example 2, -1 and 1 come out as 1, 2, -1. Same
		 * link types stay adjacent within a sequence.
		 */
		String ASSOC_TO_STMT_END = " and this_link.defined_against = this_elem.id\n  and this_link.link_type = that_link.link_type\n and this_link.is_stored = 'Y'\n and this_link.sequence_in_link = that_link.sequence_in_link\n and this_prop_ext.FOR_PROPERTY = this_link.id \n and that_prop_ext.FOR_PROPERTY = that_link.id \n and substr(that_link.user_extension, 3,1) = 'Y'\n order by  that_seq, that_link.link_type\n";
		/**
		 * Starts with a comma because it continues the select list built in loadFromAssociations.
		 */
		String ASSOC_FROM_STMT_END = " , decode(this_link.sequence_in_type,-1,999,this_link.sequence_in_type) this_seq, that_prop_ext.nls_name that_link_nls_name\n from rm_element_types this_elem,\n rm_element_types that_elem,\n rm_link_properties this_link, rm_link_properties that_link, rm_property_maps map,\n rm_property_extensions that_prop_ext\n where this_link.id = map.property and  map.context = ?\n and this_link.id <> that_link.id\n and that_prop_ext.FOR_PROPERTY = that_link.id \n and that_link.defined_against = that_elem.id and this_link.defined_against = this_elem.id\n and this_link.link_type = that_link.link_type and this_link.sequence_in_link = that_link.sequence_in_link and this_link.is_stored = 'Y' and substr(that_link.user_extension, 3,1) = 'Y'\n order by this_seq, this_link.link_type, that_elem.name, this_link.name\n";
		String FULL_PROPERTY_STMT_END = " FROM RM_PROPERTIES P, RM_PROPERTY_MAPS M\n WHERE P.ID = M.PROPERTY and substr(p.user_extension,3,1) = 'Y'\n and M.CONTEXT = ? and P.IS_STORED = 'Y' /*RSJ*/";
		/**
		 * Same text as the query written inline in loadPropertyDefinitions.
		 */
		String PROPERTY_STATEMENT = "SELECT P.NAME, P.ID, P.JAVA_DATATYPE, P.TYPES,\n D.DATA_TYPE DOM_DATA_TYPE, D.NAME DOM_NAME, E.NLS_DEFAULT,\n E.DEV_DEFAULT, E.NLS_NAME, P.ARC_NO,\n decode(P.REPORT_SEQ,null,-1,P.REPORT_SEQ) REPORT_SEQ,\n nvl(P.UPDATEABLE, 'Y') UPDATEABLE, nvl(P.DISPLAYED, 'N') DISPLAYED\n FROM RM_PROPERTIES P, RM_PROPERTY_MAPS M, RM_DATA_TYPES D, RM_PROPERTY_EXTENSIONS E\n WHERE P.ID = M.PROPERTY\n and M.CONTEXT = ?\n and P.OF_DOMAIN = D.ID\n and P.ID = E.FOR_PROPERTY\n and P.IS_STORED = 'Y'\n and substr(p.user_extension,3,1) = 'Y'\n order by E.DISPLAY_SEQUENCE /*RSJ*/";
	}
		
	// Constants
	public interface iStaticStrings {
		/**
		 * Also used as the property key that marks physical data as loaded.
		 */
		String TABLE_NAME = "TABLE_NAME";
		String ID = "ID";
		String NAME = "NAME";
		String PLURAL_NAME = "PLURAL_NAME";
		String NLS_PLURAL_NAME = "NLS_PLURAL_NAME";
		String NLS_NAME = "NLS_NAME";
		String SUPERTYPES = "SUPERTYPES";
		String SHORT_NAME = "SHORT_NAME";
		// Default change property name
		String NUMBER_OF_TIMES_MODIFIED = "NUMBER_OF_TIMES_MODIFIED";
		String ICON = "ICON";
		String ABSTRACT = "ABSTRACT";
		String PRODUCT = "PRODUCT";
		String VERSIONABLE = "VERSIONABLE";
		String IS_PRIMARY = "IS_PRIMARY";
		/**
		 * JR elements use PAC_REF and NOTM in place of these two names.
		 */
		String PAC_REFERENCE = "PAC_REFERENCE";
		String PAC_REF = "PAC_REF";
	}

	// MetaDataElement Constants
	private interface iPrivateStaticStrings {
		String NOTM = "NOTM";
		String PAC_REF = "PAC_REF";
		String TYPES = "TYPES";
		String DOM_DATA_TYPE = "DOM_DATA_TYPE";
		String DOM_NAME = "DOM_NAME";
		String DISPLAYED = "DISPLAYED";
		String RM_MLT = "RM_MLT";

		// Data types
		String NUMBER = "NUMBER";
		String LONG = "LONG";
		String FLOAT = "FLOAT";
		String RAW = "RAW";
		String INTEGER = "INTEGER";
		String VARCHAR2 = "VARCHAR2";
		String CHAR = "CHAR";
		String DATE = "DATE";
		String CLOB = "CLOB";
		String BLOB = "BLOB";
		String BFILE = "BFILE";

		String IRID = "IRID";
		String PARENT_IVID = "PARENT_IVID";
		/**
		 * Flags are compared with equals, so only uppercase Y and N match.
		 */
		String Y = "Y";
		String N = "N";
		String E = "E";
		String NO_OFK = "NO_OFK";
	}

}
