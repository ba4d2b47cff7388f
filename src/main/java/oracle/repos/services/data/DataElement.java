/*
 * Holds one repository element in memory as a map from property name to value, checked against its
 * MetaDataElement, and moves it to and from the repository database. Reads and writes pass through
 * getProperty and the setProperty chain. These map names for the JR product, fetch multi-line text
 * and not-yet-loaded properties on demand, and record which names changed. writeToRepository sends
 * only those changed names on an update and empties the list afterwards. Associations are walked
 * by building WHERE clauses from foreign-key metadata and querying through RepositoryQueryObject,
 * and are set or broken by copying key values between the two elements. Check-in and check-out go
 * through the connection's VersionService, while copy, move, container sharing and version-state
 * checks run database statements through RepositoryCursor; the element then takes a new id or
 * reloads itself through consolidate or replace.
 */
package oracle.repos.services.data;

import java.awt.Image;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RBfile;
import oracle.repos.services.RBlob;
import oracle.repos.services.RClob;
import oracle.repos.services.RDate;
import oracle.repos.services.RID;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AccessRights;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.DanglingReferenceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.DataElementDeletedException;
import oracle.repos.services.connection.DataElementDescriptor;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.JDBCHelper;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.MetaDataService;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RIDList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.connection.RepositoryConnection.ConnectionMode;
import oracle.repos.services.japi.general.IImagableElement;
import oracle.repos.services.japi.general.NavigatableElementList;
import oracle.repos.services.japi.sort.ISortItem;
import oracle.repos.services.version.VersionEdge;
import oracle.repos.services.version.VersionEdgesHelper;
import oracle.repos.services.version.VersionService;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.icon.CWIconSpec;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogCategory;

/**
 * The element's type and identity live in m_dataElementDescriptor. Most methods reach the
 * connection, product and property definitions through getMetaDataElement, so the descriptor must
 * be set before any property access.
 */
public class DataElement extends DataEventSource implements Serializable, RSIdentifier, ISortItem, IImagableElement
{
    /**
     * Internal property and extension-property names. For the JR product, getProperty and
     * setProperty use NOTM in place of NUMBER_OF_TIMES_MODIFIED and PAC_REF in place of
     * PAC_REFERENCE. STATE, OBJ_NOTM and OBJ_NOTM_WHEN_ANALYZED are read from the extension
     * properties.
     */
    private interface iPrivateStaticStrings
    {
        String NOTM = "NOTM";
        String STATE = "STATE";
        String PAC_REFERENCE = "PAC_REFERENCE";
        String PAC_REF = "PAC_REF";
        String PARENT_IVID = "PARENT_IVID";
        String OBJ_NOTM = "OBJ_NOTM";
        String OBJ_NOTM_WHEN_ANALYZED = "OBJ_NOTM_WHEN_ANALYZED";
        String COLUMN_NAME = "COLUMN_NAME";
    }

    /**
     * Version-state codes. getVersionState returns them, either mapped from the STATE extension
     * property or computed by a database block that embeds these same numbers.
     * validateVersionState uses them to decide which check-in or check-out is allowed.
     */
    public interface iVersionState
    {
        int ELEMENT_NEVER_CHECKED_IN = 0;
        int ELEMENT_CHECKED_IN = 1;
        int ELEMENT_CHECKED_OUT = 2;
        int ELEMENT_NON_VERSIONABLE = 3;
        int ELEMENT_HAS_INVALID_STATE = 4;
    }
    
    /**
     * Element this one is held in, as returned by getDynamicContainer; copyProperties gives the
     * target a clone of it rather than the same object.
     */
    private DataElement	m_containingDataElement = null;
    /**
     * Current values keyed by stored name. A key is absent rather than mapped to null, because
     * setProperty removes the key for a null value and a Properties table cannot hold null.
     */
    private Properties  m_properties = null;
    /**
     * Name of the work area that was active when the element was constructed;
     * wasQueriedFromCurrentWorkArea compares it with the connection's active work area.
     */
    private String	    m_strWorkAreaQueriedFrom = null;
    /**
     * Upper-cased names of multi-line text types already read by readText, so each type is fetched
     * once until replace resets the list to null.
     */
    private Vector      m_vecTextRead = null;
    /**
     * Names changed since the last write, in order of first change and without duplicates.
     * Untrusted setProperty calls and copyInMemory add to it, writeToRepository and delete empty
     * it, and an UPDATE sends only these names.
     */
    Vector				m_vecChangedPropertyNames = null;
    /**
     * Null means the element is fully loaded. When set, the element was built from a partial row
     * and the list holds the names that row brought in; reading any other name makes
     * doIncompleteCheck load the whole element.
     */
    Vector				m_vecIncompletelyLoadedPropertyNames = null;
    /**
     * Type and id of the element; getMetaDataElement and getId read through it.
     */
    private DataElementDescriptor m_dataElementDescriptor = null;
    /**
     * Values of result-set columns that have no property definition, such as STATE or OBJ_NOTM.
     * They are kept apart from m_properties and are not written by writeToRepository.
     */
    private Properties  m_propertiesExtended = null;
    /**
     * Arbitrary named objects attached by callers; the table is created lazily and is replaced
     * wholesale by setExtensionObjects.
     */
    private Hashtable	m_hashExtensionObjects = null;

	/**
	 * Containers this element is linked to without being owned by them. getContainer fills it for
	 * a non-owning folder row, linkWithContainer adds to it and unlinkFromContainer prunes it.
	 */
	RIDList             m_lisContainerLinks = null;
	/**
	 * Owning container. Null means not yet known, while a RID of two null GIDs means the element
	 * is known to have none, which getContainer returns without querying.
	 */
	RID                 m_ridContainer = null;

    public static final String IRID = "IRID";
    public static final String IVID = "IVID";

    /**
     * Id property of types that have no IRID; getId and setId use its value for both halves of the
     * RID.
     */
    public static final String ID = "ID";

    public static final String NUMBER_OF_TIMES_MODIFIED = "NUMBER_OF_TIMES_MODIFIED";
    /**
     * Requested as an output value on CREATE when the type defines it, so the database fills it.
     */
    public static final String TYPES = "TYPES";
    private static final String DATAELEMENT_RESOURCES = "oracle.repos.services.data";

    /**
     * Used by clone, which then fills every field through copyProperties; on its own it leaves the
     * descriptor null.
     */
    private DataElement()
    {
	    m_properties = new Properties();
        
        if (CWLog.TRACE_LEVEL_4)
	        CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Created ");
    }

    /**
     * Resolves the type by name on the connection and builds an element that has no id yet.
     */
    public DataElement(RepositoryConnection connect, String strRepositoryTypeName) throws ReposServiceException
    {
	    this(connect.getMetaDataElement(strRepositoryTypeName));
    }

    /**
     * Builds a fresh element of the given type, with the given id when rid is not null.
     */
    public DataElement(MetaDataElement metaDataElement, RID rid) throws ReposServiceException
    {
	    this();

        if (rid != null)
            m_dataElementDescriptor = new DataElementDescriptor(metaDataElement, rid);
        else
            m_dataElementDescriptor = new DataElementDescriptor(metaDataElement);

        // Runs after the descriptor exists, because setId validates the IRID, IVID or ID property
        // names through getMetaDataElement.
        if (rid != null)
            setId(rid);

	    // The work area active now is recorded, so later association walks can tell whether the
	    // element came from a different one.
	    RepositoryConnection conn = getMetaDataElement().getConnection();
	    if (conn.getActiveWorkArea() != null)
	        m_strWorkAreaQueriedFrom = conn.getActiveWorkArea().getName();
    }

    /**
     * Builds an element from a fetched row. The meta-only constructor runs first because
     * setPropertiesFromResultSet needs a descriptor to look up definitions. The caller's
     * descriptor then replaces the temporary one, keeping its id.
     */
    public DataElement(DataElementDescriptor desc, Hashtable hashProperties, boolean bMarkLoadedProperties) throws ReposServiceException
    {
        this(desc.getMetaDataElement());
        setPropertiesFromResultSet(hashProperties, bMarkLoadedProperties);
        m_dataElementDescriptor = desc;
    }

    public DataElement(MetaDataElement metaDataElement) throws ReposServiceException
    {
        this(metaDataElement, null);
    }
    
    public Image gimmage()
    {
        return IconService.gimmage(this);
    }
    
	public Image gimmage(CWIconSpec spec)
	{
	    return IconService.gimmage(this, spec);
	}

    public MetaDataElement getMetaDataElement()
    {
        return m_dataElementDescriptor.getMetaDataElement();
    }

    /**
     * Returns the descriptor's RID, building it from the id properties when it is missing. Types
     * with an IRID definition use IRID and IVID, with IRID standing in for IVID when the type has
     * no IVID definition; other types use the ID value for both halves. For example, a type with
     * IRID but no IVID and an IRID value of 42 gets RID(42, 42). Lookup exceptions are caught, and
     * the descriptor's id, which may still be null, is returned.
     */
    public RID getId()
    {
        try
        {
            if (getDataElementDescriptor().getDataElementId() == null)
            {
                if (getMetaDataElement().getPropertyDefinition(IRID) != null)
                {
                    GID gidIRID = getPropertyGID(IRID);
                    GID gidIVID = null;
                    if (getMetaDataElement().getPropertyDefinition(IVID) != null)
                        gidIVID = getPropertyGID(IVID);
                    else
                        gidIVID = gidIRID;

                    getDataElementDescriptor().setId(new RID(gidIRID, gidIVID));
                }
                else
                {
                    GID gid = getPropertyGID(ID);
                    getDataElementDescriptor().setId(new RID(gid, gid));
                } 
            }
        }
        catch (ReposServiceException e)
        {
        }
        catch (PropertyNameException e)
        {
            if (CWLog.TRACE_LEVEL_1)
                CWLog.trace(1, this, CWLogCategory.USER_MESSAGES, "ID should always be set on data element. But it threw an exception. Not expected");
        }
        
        try
        {
            return getDataElementDescriptor().getDataElementId();
        }
        catch (ReposServiceException e)
        {
            return null;
        }
    }

    /**
     * Sets the descriptor id and mirrors it into the id properties. IRID and IVID go through the
     * untrusted setProperty path, so they are validated and added to the changed list, while no
     * change event is sent for id names.
     */
    public void setId(RID ridId) throws ReposServiceException
    {
        try
        {
            getDataElementDescriptor().setId(ridId);

            if (getMetaDataElement().getPropertyDefinition(IRID) != null)
            {
                setProperty(IRID, ridId.getIRID(), null);

                // IVID is written only when the type defines it and the given RID carries one.
                if (getMetaDataElement().getPropertyDefinition(IVID) != null && ridId.getIVID() != null)
                    setProperty(IVID, ridId.getIVID(), null);
            }
            else
            {
                    // Types keyed by ID keep both halves of the RID equal to the IRID, matching
                    // what getId builds. ID is then set trusted, so it is not recorded as a
                    // change.
                    getDataElementDescriptor().getDataElementId().resetIVID(ridId.getIRID());

                setProperty(ID, ridId.getIRID(), null, true);
            }
        }
        catch (ReposServiceException e)
        {
	        // Both exception paths report the failure against the IRID name, whichever id layout
	        // the type uses.
	        String[] params = { IRID };
		    e.addAlert(this, IReposException.RSJ_SET_PROPERTY_FAILED, params);
            throw e;
	    }
	    catch (PropertyNameException e)
	    {
	        String[] params = { IRID };
		    throw new ReposServiceException(this, IReposException.RSJ_SET_PROPERTY_FAILED, params, e);
	    }
    }

    /**
     * Returns the modification count that the lock and consolidate queries receive. An element
     * whose type id equals MetaDataService.m_gidAppLogicTypeId and whose type rejects the property
     * yields null instead of an error.
     */
    public GID getNOTM() throws ReposServiceException
    {
        try
        {
		    // The product check here ignores case, while getProperty's own JR mapping compares
		    // exactly.
		    if(getMetaDataElement().getProduct().equalsIgnoreCase("JR"))
            {
                return getPropertyGID(iPrivateStaticStrings.NOTM);
	        }
            else
	        {
	            return getPropertyGID(NUMBER_OF_TIMES_MODIFIED);
	        }
        }
        catch (ReposServiceException e)
        {
	        String[] params = { NUMBER_OF_TIMES_MODIFIED };
		    e.addAlert(this, IReposException.RSJ_GET_PROPERTY_FAILED, params);
            throw e;
	    }
	    catch (PropertyNameException e)
	    {
	        if (getMetaDataElement().getId().equals(MetaDataService.m_gidAppLogicTypeId))
	            return null;

	        String[] params = { NUMBER_OF_TIMES_MODIFIED };
		    throw new ReposServiceException(this, IReposException.RSJ_GET_PROPERTY_FAILED, params, e);
	    }
    }

	/**
	 * Makes an unsaved copy that holds this element's values under the new id that createInstance
	 * gave it. Each copied value counts as changed unless it equals the definition's development
	 * default, so a later write sends it.
	 */
	public DataElement copyInMemory() throws ReposServiceException
	{
		DataElement de = getMetaDataElement().createInstance();

		// The new instance's id is kept now, because the loop below copies this element's IRID,
		// IVID or ID values over it.
		RID objectID = de.getId();

		// Reads the properties that getTextProperties fetches through readText before copying, so
		// their text is already in m_properties.
		getTextProperties();
		if (getProperties() != null)
		{
			Enumeration e = getProperties().keys();
			while (e.hasMoreElements())
			{
				String strPropertyName = (String)e.nextElement();

				PropertyDefinition propDef = getMetaDataElement().getPropertyDefinition(strPropertyName);
				if (strPropertyName.equals(iPrivateStaticStrings.PAC_REFERENCE)
				   || strPropertyName.equals(iPrivateStaticStrings.PARENT_IVID)
				   || strPropertyName.equals(iPrivateStaticStrings.PAC_REF))
				{
					continue;
				}

				try
				{
					Object value = getProperty(strPropertyName);
					// Null-marked GIDs are skipped, leaving that key absent in the copy.
					if ((value instanceof GID) && ((GID)value).isNull() == true)
						continue;

					de.setProperty(strPropertyName, value, null, true);

					// A value equal to the definition's development default is stored but not
					// added to the changed list; any other value is added.
					if (propDef.hasDefault() && propDef.getDevDefault().equals(getProperty(strPropertyName)) == true)
						;
					else
						de.addChangedProperty(strPropertyName);
				}
				catch (PropertyNameException eProp)
				{
					int eric = 10;
				}
			}
		}


		// Restores the new instance's own id over the copied id values.
		de.setId(objectID);
        try
        {
            // The copy starts with a modification count of zero; a type without this property
            // simply has none.
            de.setPropertyGID(NUMBER_OF_TIMES_MODIFIED, GID.referenceGIDZero());
        }
        catch (PropertyNameException pne)
        {
            int fred = 10;
        }

		return de;
	}

	/**
	 * Makes a new version of this element with the same IRID and a fresh IVID drawn from the
	 * connection. PARENT_IVID is dropped from both the values and the changed list, so a later
	 * write does not send the original's value.
	 */
	public DataElement copySACVersion() throws ReposServiceException
	{
		DataElement deVersion = copyInMemory();

		RID ridCopy = null;

		ridCopy = new RID(getId().getIRID(), getMetaDataElement().getConnection().getNewIdValue());
        deVersion.setId(ridCopy);

		if (deVersion.getMetaDataElement().getPropertyDefinition(iPrivateStaticStrings.PARENT_IVID) != null)
		{
		    deVersion.m_properties.remove(iPrivateStaticStrings.PARENT_IVID);
			int nIndex = deVersion.m_vecChangedPropertyNames.indexOf(iPrivateStaticStrings.PARENT_IVID);
			if (nIndex != -1)
			    deVersion.m_vecChangedPropertyNames.removeElementAt(nIndex);
		}

		return deVersion;
	}

    /**
     * Copies every field into a new element through copyProperties, so later changes to either
     * element's maps do not show in the other. The value objects inside the maps are shared, since
     * Hashtable and Vector clone shallowly.
     */
    public Object clone()
    {
	    DataElement de = new DataElement();
	    copyProperties(this, de);
	    return de;
    }

	/**
	 * Overwrites this element's fields with copies of the source's fields, the reverse of clone.
	 */
	public void reverseClone(Object source)
	{
		if (source instanceof DataElement)
	        copyProperties((DataElement)source, this);
		else
			throw new IllegalArgumentException("reverseClone() - not a DataElement");
	}

	/**
	 * Resets every target field to null first, then copies each non-null source field. The
	 * containing element is cloned recursively, maps and lists are cloned, the descriptor is
	 * cloned and the container RID is rebuilt from its parts. An exception stops the copy and is
	 * not passed on, so the fields after it stay null.
	 */
	private void copyProperties(DataElement source, DataElement target)
	{
		try
		{
			target.m_containingDataElement = null;
			target.m_properties = null;
			target.m_strWorkAreaQueriedFrom = null;
			target.m_vecTextRead = null;
			target.m_vecChangedPropertyNames = null;
			target.m_vecIncompletelyLoadedPropertyNames = null;
			target.m_dataElementDescriptor = null;
			target.m_propertiesExtended = null;
			target.m_hashExtensionObjects = null;
			target.m_lisContainerLinks = null;
			target.m_ridContainer = null;

			if (null != source.m_containingDataElement)
				target.m_containingDataElement = (DataElement)source.m_containingDataElement.clone();
			if (null != source.m_properties)
				target.m_properties = (Properties)source.m_properties.clone();
			if (null != source.m_strWorkAreaQueriedFrom)
				target.m_strWorkAreaQueriedFrom = source.m_strWorkAreaQueriedFrom;
			if (null != source.m_vecTextRead)
				target.m_vecTextRead = (Vector)source.m_vecTextRead.clone();
			if (null != source.m_vecChangedPropertyNames)
				target.m_vecChangedPropertyNames = (Vector)source.m_vecChangedPropertyNames.clone();
			if (null != source.m_vecIncompletelyLoadedPropertyNames)
				target.m_vecIncompletelyLoadedPropertyNames = (Vector)source.m_vecIncompletelyLoadedPropertyNames.clone();
			if (null != source.m_dataElementDescriptor)
				target.m_dataElementDescriptor = (DataElementDescriptor)source.m_dataElementDescriptor.clone();
			if (null != source.m_propertiesExtended)
				target.m_propertiesExtended = (Properties)source.m_propertiesExtended.clone();
			if (null != source.m_hashExtensionObjects)
				target.m_hashExtensionObjects = (Hashtable)source.m_hashExtensionObjects.clone();
			if (null != source.m_lisContainerLinks)
				target.m_lisContainerLinks = (RIDList)source.m_lisContainerLinks.clone();
			if (null != source.m_ridContainer)
				target.m_ridContainer = new RID(source.m_ridContainer.getIRID(), source.m_ridContainer.getIVID());
		}
		catch (Exception e)
		{
		}
	}

    public Object getProperty(String strPropertyName) throws PropertyNameException, ReposServiceException
    {
	    PropertyDefinition propDef = getMetaDataElement().validatePropertyName(this, strPropertyName);
	    return getProperty(propDef);
    }

    public Object getProperty(PropertyDefinition propDef) throws PropertyNameException, ReposServiceException
    {
	    // Multi-line text is read from the text table on first access; readText skips the query
	    // once the type is marked as read.
	    if (propDef.isMultiLineText())
            readText(propDef.getName());

	    String strPropName = propDef.getName();

        // The JR product stores these properties under shorter names
        if (getMetaDataElement().getProduct().equals("JR") == false)
        {
            ;
        }
        else if (strPropName.equals(NUMBER_OF_TIMES_MODIFIED) == true)
            strPropName = iPrivateStaticStrings.NOTM;
        else if (strPropName.equals(iPrivateStaticStrings.PAC_REFERENCE) == true)
            strPropName = iPrivateStaticStrings.PAC_REF;

        // For a partly loaded element this loads the whole element when the name is missing from
        // the loaded list. The three consolidate exceptions are caught, and the value currently in
        // the map is returned.
        try
        {
	        doIncompleteCheck(strPropName);
        }
        catch (DanglingReferenceException e)
        {
        }
        catch (DataElementConsolidateException e)
        {
        }
        catch (DataElementDeletedException e)
        {
            ;
        }

        Object propertyValue = m_properties.get(strPropName);
        if (propertyValue != null)
        {

            // LOB values are handed out as clone() results, not as the stored object.
            if (propertyValue instanceof RClob)
                propertyValue = ((RClob)propertyValue).clone();
            else if (propertyValue instanceof RBlob)
                propertyValue = ((RBlob)propertyValue).clone();
        }

        return propertyValue;
    }

    public RDate getPropertyDate(String strPropertyName) throws PropertyNameException, ReposServiceException
    {
	    return (RDate)getProperty(strPropertyName);
    }

    /**
     * The cast fails for a value of another type. The blob is bound to the repository connection's
     * JDBC connection before it is returned.
     */
    public RBlob getPropertyBlob(String strPropertyName) throws PropertyNameException, ReposServiceException
    {
	    RepositoryConnection rc = getMetaDataElement().getConnection();
	    RBlob b = (RBlob)getProperty(strPropertyName);
        JDBCHelper.initializeRBlob(b, rc.getConnection());
	    return b;
    }

    /**
     * As with blobs, the clob is bound to the JDBC connection before it is returned.
     */
    public RClob getPropertyClob(String strPropertyName) throws PropertyNameException, ReposServiceException
    {
        RClob c = (RClob)getProperty(strPropertyName);
	    JDBCHelper.initializeRClob(c, getMetaDataElement().getConnection().getConnection());
        return c;
    }

    public RBfile getPropertyBfile(String strPropertyName) throws PropertyNameException, ReposServiceException
    {
	    return (RBfile)getProperty(strPropertyName);
    }

    public String getPropertyString(String strPropertyName) throws PropertyNameException, ReposServiceException
    {
	    return (String)getProperty(strPropertyName);
    }

    public GID getPropertyGID(String strPropertyName) throws PropertyNameException, ReposServiceException
    {
	    return (GID)getProperty(strPropertyName);
    }

    public DataElementDescriptor getDataElementDescriptor() throws ReposServiceException
    {
        return m_dataElementDescriptor;
    }

    /**
     * Finds the elements whose foreign key points at this element. The WHERE clause pairs each
     * physical end's foreign-key column with this element's value of that end's join-condition
     * property; for two ends it reads "where FK1 = ? AND FK2 = ?" with two binds. Owner clauses
     * and caller filters are appended afterwards.
     */
    public DataElementList walkForeignKeyToManyEnd(AssociationDescription assoc, String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues) throws ReposServiceException
    {
	    RepositoryConnection conn = getMetaDataElement().getConnection();

	    IdentifiedItem workArea = null;
	    // An element read in another work area is walked with no active work area, so the query is
	    // not limited to the current one. The work area is put back after the query.
	    if (conn.isInMode(ConnectionMode.VERSIONED_ELEMENTS) && wasQueriedFromCurrentWorkArea() == false && conn.getActiveWorkArea() != null)
	    {
	        workArea = conn.getActiveWorkArea();
	        conn.setActiveWorkArea((String)null);
        }

	    MetaDataElement mdeOtherEnd = getMetaDataElement().getConnection().getMetaDataElement(assoc.getElementOtherEnd());

       	StringBuffer strWhereClause = new StringBuffer();
       	Vector vecBinds = new Vector();

        RepositoryQueryObject cur = new RepositoryQueryObject(conn);

       	strWhereClause.append("where ");

		// This direction works only from the referenced end; walkForeignKeyToOneEnd handles the
		// other.
		if (getMetaDataElement().isForeignKeyEnd(assoc))
		{
	        String[] params = { assoc.getName() };
	        throw new ReposServiceException(this, IReposException.RSJ_WALK_ASSOC_FAILED, params);
		}

	    for (int nCount = 0; nCount < assoc.getDetails().getPhysical().getNumberOfEnds(); nCount++)
	    {
		    String strFKName = assoc.getDetails().getPhysical().getEndAt(nCount).getForeignKeyName();
    		String strFKOtherEndName = assoc.getDetails().getPhysical().getEndAt(nCount).getJoinCondition();

		    if (nCount != 0)
		        strWhereClause.append(" AND ");

		    strWhereClause.append(strFKName + " = ?");
		    try
		    {
        	    // The join condition names a property of this element, and its value fills the
        	    // placeholder just appended.
        	    vecBinds.addElement(getProperty(strFKOtherEndName));
		    }
		    catch (PropertyNameException e)
		    {
		        if (CWLog.TRACE_LEVEL_1)
				    CWLog.trace(1, this, CWLogCategory.USER_MESSAGES, "walkForeignKeyToManyEnd, Assoc=" + assoc + " " + e + " - unexpected exception");
		    }
	    }

	    AssociationEndDetails assocEnd = assoc.getEndDetails();
	    // Adds the owner conditions after the key conditions, so their binds follow the key binds
	    // in the same order as the placeholders.
	    addOwnerOwningClause(assocEnd, mdeOtherEnd, strWhereClause, vecBinds);

	    // Adds conditions for the optional parallel arrays of property names, operators and
	    // values.
	    cur.buildPredicate(strWhereClause, vecBinds, null, arrPropertyNames, arrOperators, arrPropValues);

	    // When the other end is one of the four generic CI types, the query runs against the
	    // concrete type that the connection finds for this element, if it finds one.
	    if (mdeOtherEnd.getProduct().equals("CI")
	       && (mdeOtherEnd.getName().equals("PRIMARY_ACCESS_ELEMENT")
	            || mdeOtherEnd.getName().equals("NON_SHAREABLE_ELEMENT")
	            || mdeOtherEnd.getName().equals("SHAREABLE_ELEMENT")
	            || mdeOtherEnd.getName().equals("FOLDERED_ELEMENT")
	          )
	       )
	    {
	        MetaDataElement mdePAC = getMetaDataElement().getConnection().queryPACType(getId());
	        if (mdePAC != null)
			    mdeOtherEnd = mdePAC;
	    }

	    DataElementList deList = cur.createFromQuery(mdeOtherEnd, true, strWhereClause.toString(), vecBinds);

        if (conn.isInMode(ConnectionMode.VERSIONED_ELEMENTS)
            && wasQueriedFromCurrentWorkArea() == false
            && workArea != null)
        {
            conn.setActiveWorkArea(workArea);
        }

    	if (CWLog.TRACE_LEVEL_5 == true)
		{
		    if (deList != null)
		        CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "walkForeignKeyToManyEnd, Assoc=" + assoc + " found " + deList.size() + " DataElements");
		}

		cur.close();

        return deList;
    }

    /**
     * Marks the caller's description as a friendly-name association, so assoc keeps that mode
     * afterwards. It then walks in the direction given by whether this type holds the foreign key.
     */
    public DataElementList walkNamedAssociation(AssociationDescription assoc) throws ReposServiceException
    {
	    assoc.setFriendlyNameAssociation();
        return walkAssociation(assoc, getMetaDataElement().isForeignKeyEnd(assoc), null, null, null);
    }

    public NavigatableElementList navigateAssociation(AssociationDescription assoc) throws ReposServiceException
    {
        return walkAssociation(assoc).getNavigatableElementList();
    }
    

    /**
     * Same as the named walk, but marks the description as a foreign-key association.
     */
    public DataElementList walkAssociation(AssociationDescription assoc) throws ReposServiceException
    {
        assoc.setForeignKeyAssociation();

        return walkAssociation(assoc, getMetaDataElement().isForeignKeyEnd(assoc), null, null, null);
    }
    
    public DataElementList walkAssociation(AssociationDescription assoc, String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues) throws ReposServiceException
    {
        assoc.setForeignKeyAssociation();

        return walkAssociation(assoc, getMetaDataElement().isForeignKeyEnd(assoc), arrPropertyNames, arrOperators, arrPropValues);
    }
    
    /**
     * Chooses the walk by direction. From the foreign-key end at most one element can be reached,
     * and it is wrapped in a one-entry list; no match yields null rather than an empty list.
     */
    public DataElementList walkAssociation(AssociationDescription assoc, boolean bIsForeignKeyEnd, String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues) throws ReposServiceException
    {
        if (bIsForeignKeyEnd == true)
        {
            DataElement de = walkForeignKeyToOneEnd(assoc, arrPropertyNames, arrOperators, arrPropValues);
            if (de == null)
                return null;
            DataElementList lisDEs = new DataElementList();
            lisDEs.addElement(de);
            return lisDEs;
        }
        else
        {
            return walkForeignKeyToManyEnd(assoc, arrPropertyNames, arrOperators, arrPropValues);
        }
    }

    /**
     * Appends one " AND column = ?" condition that ties the far end to this element through
     * strPropertyName, or appends nothing. Composite type 1 takes the other type as the far end
     * and type 2 takes this type. The far type's isVersionable code picks the column, and the bind
     * is this element's own value when this element is not versionable, otherwise id.
     */
    private void addOwnerOwningClauseForProperty(String strPropertyName, AssociationEndDetails assocDetails,
	                                             MetaDataElement mdeOtherEnd, StringBuffer strWhereClause,
												 Vector vecBinds, GID id) throws ReposServiceException, PropertyNameException
    {
	    MetaDataElement mdeThisEnd = null;
	    MetaDataElement mdeThatEnd = null;
	    if (assocDetails.getCompositeAssociationType() == 1)
	    {
	        mdeThisEnd = getMetaDataElement();
	        mdeThatEnd = mdeOtherEnd;
	    }
	    else if (assocDetails.getCompositeAssociationType() == 2)
	    {
	        mdeThisEnd = mdeOtherEnd;
	        mdeThatEnd = getMetaDataElement();
	    }

	    GID gidBind = null;



	    // Whether this instance is versionable, which may depend on its own PAC reference value.
	    boolean bVersionableThisEnd = isVersionable();


	    String strJoinPropertyName = null;
	    int nVersionable = mdeThatEnd.isVersionable();
	    // A non-versionable element supplies its own stored value as the bind. It reads PAC_REF
	    // instead of PAC_REFERENCE when the type has no PAC_REFERENCE definition but does have
	    // PAC_REF.
	    if (bVersionableThisEnd == false)
	    {
	        String strPropertyName2 = strPropertyName;
	        boolean bMatched = true;
	        if (bVersionableThisEnd == false)
	        {
		        if (getMetaDataElement().getPropertyDefinition(strPropertyName) == null)
		            bMatched = false;
		        if (bMatched == false && strPropertyName.equals(iPrivateStaticStrings.PAC_REFERENCE)
		                              && getMetaDataElement().getPropertyDefinition(iPrivateStaticStrings.PAC_REF) != null)
		        {
		            bMatched = true;
		            strPropertyName2 = iPrivateStaticStrings.PAC_REF;
		        }

		        if (bMatched == true)
			        gidBind = getPropertyGID(strPropertyName2);
	        }
	    }


	    // Name of the property on the other end, if that end is not wholly versionable
	    String strPropertyName3 = null;
	    // Code 1 from isVersionable means the far type is wholly versionable. For any other code
	    // the column keeps the property's name, or becomes PAC_REF when the other end defines only
	    // that.
	    if (nVersionable != 1)
	    {
		    strPropertyName3 = strPropertyName;
		    if (mdeOtherEnd.getPropertyDefinition(strPropertyName3) == null)
		    {
		        if (strPropertyName.equals(iPrivateStaticStrings.PAC_REFERENCE)
	                && mdeOtherEnd.getPropertyDefinition(iPrivateStaticStrings.PAC_REF) != null)
    	        {
		            strPropertyName3 = iPrivateStaticStrings.PAC_REF;
    	        }
		    }
	    }

		// With type 1 and a wholly versionable far end, the join uses that end's id columns: IVID
		// for PARENT_IVID and IRID otherwise. With a partly versionable far end the property's own
		// column is used, unless the code is 2, in which case no condition is added.
		if (assocDetails.getCompositeAssociationType() == 1)
		{
	        if (strPropertyName3 == null)
			{
	    	    if (strPropertyName.equals(iPrivateStaticStrings.PARENT_IVID))
	    	        strJoinPropertyName = IVID;
			    else
			    {
    	    	    strJoinPropertyName = IRID;
			    }
			}
			else
			{
			    if (nVersionable != 2)
    	    	{
    	    	    strJoinPropertyName = strPropertyName3;
    	    	}
			}
		}
		else if (assocDetails.getCompositeAssociationType() == 2)
		{
		    boolean bMatched = true;
	        // With type 2 the column is the name chosen above. It is null, so nothing is added,
	        // when the far end is wholly versionable.
	        strJoinPropertyName = strPropertyName3;
		}

	    if (strJoinPropertyName != null)
	    {
	        strWhereClause.append(" AND ");

	        // For a type with subtypes the column is left unqualified; other types prefix it with
	        // their view name.
	        Vector vecSubTypeNames = mdeOtherEnd.getSubTypes();
	        if (vecSubTypeNames == null || vecSubTypeNames.size() == 0)
	        {
		        strWhereClause.append(mdeOtherEnd.buildViewName());
		        strWhereClause.append(".");
	        }
		    strWhereClause.append(strJoinPropertyName);
	        strWhereClause.append(" = ?");

			// For example, a versionable element walking to a wholly versionable type under
			// composite type 1 gets " AND V.IRID = ?" bound to its IRID and " AND V.IVID = ?"
			// bound to its IVID. V is the other end's view name when that type has no subtypes.
			if (gidBind != null && gidBind.isNull() == false)
	            vecBinds.addElement(gidBind);
	        else
			    vecBinds.addElement(id);
	    }
    }

    /**
     * Adds the owner conditions in a fixed order: PAC_REFERENCE bound by this element's IRID, then
     * PARENT_IVID bound by its IVID, so the placeholders and binds stay matched.
     */
    private void addOwnerOwningClause(AssociationEndDetails assocDetails, MetaDataElement mdeOther, StringBuffer strClause, Vector vecBinds) throws ReposServiceException
    {
        // Composite type 0, and any association that touches GENERAL_MODULE, add no owner
        // condition.
        if (assocDetails.getCompositeAssociationType() == 0)
            return;

        try
        {

			if (getMetaDataElement().getName().equals("GENERAL_MODULE")
			   || mdeOther.getName().equals("GENERAL_MODULE"))
			{
				return;
			}

	        addOwnerOwningClauseForProperty(iPrivateStaticStrings.PAC_REFERENCE, assocDetails, mdeOther, strClause, vecBinds, getId().getIRID());
	        addOwnerOwningClauseForProperty(iPrivateStaticStrings.PARENT_IVID, assocDetails, mdeOther, strClause, vecBinds, getId().getIVID());
        }
        catch (PropertyNameException e)
        {
            if (CWLog.ASSERT)
	            CWLog.cwAssert(this, true);
        }


    }

    /**
     * Follows this element's foreign key to the single element it references. The association must
     * exist and this type must hold the key. The key values are read straight from m_properties,
     * without JR renaming or lazy loading.
     */
    public DataElement walkForeignKeyToOneEnd(AssociationDescription assoc, String[] arrPropertyNames, Operator[] arrOperators, Object[] arrPropValues) throws ReposServiceException
    {
        RepositoryConnection conn = getMetaDataElement().getConnection();

	    if (!getMetaDataElement().doesAssociationExist(assoc))
	    {
            String[] params = { assoc.getName() };
            throw new ReposServiceException(this, IReposException.RSJ_INVALID_ASSOCIATION, params);
        }

        MetaDataElement mdeOtherEnd = conn.getMetaDataElement(assoc.getElementOtherEnd());

       	StringBuffer strWhereClause = new StringBuffer();
       	Vector vecBinds = new Vector(1);

       	strWhereClause.append(" WHERE ");

        RepositoryQueryObject cur = new RepositoryQueryObject(conn);

	    AssociationDescription assocDetails = assoc;
	    if (getMetaDataElement().isForeignKeyEnd(assoc) == false)
	    {
	        String[] params = { assoc.getName() };
            throw new ReposServiceException(this, IReposException.RSJ_WALK_ASSOC_FAILED, params);
	    }

	    boolean bJoinCondition = false;
	    AssociationPhysicalDetails physical = assoc.getDetails().getPhysical();
	    for (int nCount = 0; nCount < physical.getNumberOfEnds(); nCount++)
	    {
            Object bindColumn = m_properties.get(physical.getEndAt(nCount).getForeignKeyName());
            // The other end's column is the end's join condition when one is given, else its IRID,
            // else its ID.
            if (physical.getEndAt(nCount).getJoinCondition() != null)
            {
                bJoinCondition = true;
	            strWhereClause.append(physical.getEndAt(nCount).getJoinCondition());
            }
            else if (mdeOtherEnd.getPropertyDefinition(IRID) != null)
			    strWhereClause.append(IRID);
			else
                strWhereClause.append(ID);

        	strWhereClause.append(" = ?");

	        // Returns null without querying as soon as any key value is missing or is a null GID,
	        // since no row can match it.
	        if (bindColumn == null || (bindColumn instanceof GID && ((GID)bindColumn).isNull() == true))
    		    return null;

		    vecBinds.addElement(bindColumn);
	    }

	    // Owner conditions here use the logical this-end details, whereas the many-end walk uses
	    // getEndDetails.
	    AssociationEndDetails assocEnd = assoc.getDetails().getLogical().getThisEnd();
	    addOwnerOwningClause(assocEnd, mdeOtherEnd, strWhereClause, vecBinds);

	    cur.buildPredicate(strWhereClause, vecBinds, null, arrPropertyNames, arrOperators, arrPropValues);

	    if (mdeOtherEnd.getProduct().equals("CI")
	       && (mdeOtherEnd.getName().equals("PRIMARY_ACCESS_ELEMENT")
	            || mdeOtherEnd.getName().equals("NON_SHAREABLE_ELEMENT")
	            || mdeOtherEnd.getName().equals("SHAREABLE_ELEMENT")
	            || mdeOtherEnd.getName().equals("FOLDERED_ELEMENT")
	          )
	       )
	    {
	        // The generic CI lookup uses the first foreign-key value as the referenced element's
	        // IRID, with no IVID.
	        MetaDataElement mdePAC = getMetaDataElement().getConnection().queryPACType(new RID((GID)vecBinds.elementAt(0), null));
	        if (mdePAC != null)
			    mdeOtherEnd = mdePAC;
	    }

	    // The work area is cleared after the clause is built but before the query, and is put back
	    // once the query returns.
	    IdentifiedItem workArea = null;
	    if (conn.isInMode(ConnectionMode.VERSIONED_ELEMENTS) && wasQueriedFromCurrentWorkArea() == false && conn.getActiveWorkArea() != null)
	    {
	        workArea = conn.getActiveWorkArea();
	        conn.setActiveWorkArea((String)null);
	    }

    	DataElementList lisDEs = cur.createFromQuery(mdeOtherEnd, true, strWhereClause.toString(), vecBinds);
	    if (conn.isInMode(ConnectionMode.VERSIONED_ELEMENTS) && 
            wasQueriedFromCurrentWorkArea() == false && workArea != null)
        {
            conn.setActiveWorkArea(workArea);
        }
        
	    // No row gives null. More than one row means the key is not unique, and this is reported
	    // as an invalid association.
	    if (lisDEs == null || lisDEs.size() == 0)
            return null;
	    else if (lisDEs.size() != 1)
        {
            String[] params = { assoc.getName() };
            throw new ReposServiceException(this, IReposException.RSJ_INVALID_ASSOCIATION, params);
	    }

    	DataElement de = (DataElement)(lisDEs.elementAt(0));
        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "Walked foreign key to one end, Assoc=" + assoc + " found " + de);

        return de;
    }


    /**
     * Walks a chain of types from this element, with no product name on the type descriptors.
     */
    public DataElementList walkAssociations(String[] arrstrForeignKeyName, String[] arrstrElementType) throws ReposServiceException
    {
	    return walkAssociations(null, arrstrForeignKeyName, arrstrElementType);
    }

    /**
     * Builds one join across a chain of types. The first hop uses alias b, and hop n uses the
     * letter 'a' + n + 1, so three types give b, c and d. Alias a is this element's view and is
     * added only when this element is the first hop's foreign-key end. The two arrays must be
     * parallel and hold at least one entry. The only bind is this element's IRID. Each later hop
     * joins the foreign key, on whichever end holds it, to the other end's IRID (or ID).
     */
    public DataElementList walkAssociations(String strProductName, String[] strForeignKeyName, String[] strElementType) throws ReposServiceException
    {
        // Loads the metadata of every type in the chain in one call before the hops are resolved.
        MetaDataElementDescriptorList lisDesc = new MetaDataElementDescriptorList(strProductName, strElementType);
    	getMetaDataElement().getConnection().loadMetaDataElements(lisDesc, true, true);

        DataElementList lisDEs = null;
        MetaDataElement mde = getMetaDataElement();
        MetaDataElement mdeOtherEnd = null;

	    StringBuffer strWhere = new StringBuffer("where");
	    StringBuffer strFrom = new StringBuffer("from ");
	    Vector vecBinds = new Vector();


	    mdeOtherEnd = mde.getConnection().getMetaDataElement(strElementType[0]);

        AssociationDescription assoc = new AssociationDescription(mde.getConnection(), mde.getMetaDataElementDescriptor(), strForeignKeyName[0],
	                                                              new MetaDataElementDescriptor(strProductName, strElementType[0]));

	    assoc.setForeignKeyAssociation();
		if (mde.doesAssociationExist(assoc) == false)
	    {
            String[] params = { assoc.getName() };
            throw new ReposServiceException(this, IReposException.RSJ_NO_FOREIGN_KEY, params);
        }

        // If the first hop's key sits on the other type, alias b's key column is compared directly
        // with the bind. Otherwise this element's view joins in as alias a: its key column is
        // matched to b's IRID or ID, and a's own id column is compared with the bind.
        if (mde.isForeignKeyEnd(assoc) == false)
    	    strWhere.append(" b.").append(assoc.getDetails().getPhysical().getEndAt(0).getForeignKeyName()).append(" = ?");
        else
        {
    	    strFrom.append(" ").append(mde.buildViewName()).append(" a,\n");
    	    strWhere.append(" a.").append(assoc.getDetails().getPhysical().getEndAt(0).getForeignKeyName()).append(" = b.");

			if (mdeOtherEnd.getPropertyDefinition(IRID) != null)
                strWhere.append(IRID);
			else
                strWhere.append(ID);
            strWhere.append(" and a.").append(mde.getPropertyDefinition(IRID) != null ? IRID : ID).append(" = ?");

            // When this element holds the key, a missing local key value returns null before any
            // query is built.
            Object bindColumn = m_properties.get(assoc.getDetails().getPhysical().getEndAt(0).getForeignKeyName());
	        if (bindColumn == null)
    		    return null;
        }
    	// The single bind, this element's IRID, is added in both cases.
    	vecBinds.addElement(getId().getIRID());

	    mde = mdeOtherEnd;

        strFrom.append(" ").append(mde.buildViewName()).append(" b ");
        Character prefix = null;
        Character prefixLast = new Character('b');
	    // Each later hop joins the new alias to the previous one; prefixLast names the previous
	    // alias and mde its type.
	    for (int nCount = 1; nCount < strElementType.length; nCount++)
	    {
	        assoc = new AssociationDescription(getMetaDataElement().getConnection(), mde.getMetaDataElementDescriptor(), strForeignKeyName[nCount],
        	                                   new MetaDataElementDescriptor(strProductName, strElementType[nCount]));

		    assoc.setForeignKeyAssociation();

	        mdeOtherEnd = mde.getConnection().getMetaDataElement(assoc.getElementOtherEnd());
	        if (mde.doesAssociationExist(assoc) == false)
	        {
                String[] params = { assoc.getName() };
                throw new ReposServiceException(this, IReposException.RSJ_NO_FOREIGN_KEY, params);
            }

    	    prefix = new Character((char)('a' + nCount + 1));
    	    strFrom.append(",\n ").append(mdeOtherEnd.buildViewName()).append(" ").append(prefix);

	        // When the previous type does not hold the key, the new alias's key column equals the
	        // previous alias's IRID, or its ID when the previous type has no IRID definition.
	        if (mde.isForeignKeyEnd(assoc) == false)
	        {
        	    strWhere.append("\nand ").append(prefix).append(".").append(assoc.getDetails().getPhysical().getEndAt(0).getForeignKeyName()).append(" = ");

			    if (mde.getPropertyDefinition(IRID) != null)
			        strWhere.append(" ").append(prefixLast).append(".").append(IRID);
			    else
			        strWhere.append(" ").append(prefixLast).append(".").append(ID);
	        }
	        else
	        {
		        // When the previous type holds the key, the new alias's IRID, or its ID when the
		        // new type has no IRID definition, equals the previous alias's key column.
		        if (mdeOtherEnd.getPropertyDefinition(IRID) != null)
                    strWhere.append("\nand ").append(prefix).append(".").append(IRID).append(" = ");
			    else
                    strWhere.append("\nand ").append(prefix).append(".").append(ID).append(" = ");

                strWhere.append(prefixLast).append(".").append(assoc.getDetails().getPhysical().getEndAt(0).getForeignKeyName());
	        }

    	    mde = mdeOtherEnd;
    	    prefixLast = prefix;
        }

        RepositoryQueryObject cur = new RepositoryQueryObject(getMetaDataElement().getConnection());
        // prefixLast is the last alias, so the rows returned are elements of the final type in the
        // chain; with a single type it stays b.
        lisDEs = cur.createFromQuery(mdeOtherEnd, strFrom.toString(), prefixLast.toString(), strWhere.toString(), vecBinds, false);
        return lisDEs;
    }

    /**
     * Walks only associations that the type reports as existing, and raises RSJ_NO_FOREIGN_KEY
     * otherwise.
     */
    public DataElementList walkOwnedAssociation(AssociationDescription assoc) throws ReposServiceException
    {
	    if (getMetaDataElement().doesAssociationExist(assoc) == false)
	    {
            String[] params = { assoc.getName() };
            throw new ReposServiceException(this, IReposException.RSJ_NO_FOREIGN_KEY, params);
        }
        
        return walkAssociation(assoc);
    }

    public void setPropertyGID(String strPropertyName, GID gidPropertyValue) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(strPropertyName, gidPropertyValue);
    }


    public void setPropertyString(String strPropertyName, String strPropertyValue) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(strPropertyName, strPropertyValue);
    }

    public void setPropertyDate(String strPropertyName, RDate datePropertyValue) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(strPropertyName, datePropertyValue);
    }

    public void setPropertyBlob(String strPropertyName, RBlob blobPropertyValue) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(strPropertyName, blobPropertyValue);
    }

    public void setPropertyClob(String strPropertyName, RClob clobPropertyValue) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(strPropertyName, clobPropertyValue);
    }

    public void setPropertyBfile(String strPropertyName, RBfile bfilePropertyValue) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(strPropertyName, bfilePropertyValue);
    }

    public void setProperty(String strPropertyName, Object propertyValue) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(strPropertyName, propertyValue, null);
    }


    public void setProperty(PropertyDefinition defProperty, Object propertyValue) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(defProperty, propertyValue, null, false);
    }


    /**
     * Sets each non-null entry through the untrusted path, so each one is validated, announced and
     * marked changed. The first failure stops the loop, and the entries already set stay set.
     */
    public void setProperties(Properties props) throws ReposServiceException
    {
        try
        {
            Enumeration e = props.keys();
            while (e.hasMoreElements())
            {
                String strKey = (String) e.nextElement();
                Object objVal = props.get(strKey);
                if (objVal != null)
                    setProperty(strKey, objVal);
            }
        }
        catch (PropertyNameException e)
        {
            throw new ReposServiceException(this, IReposException.RSJ_SET_PROPERTY_FAILED,
   				                            null, e);
        }
        catch (ReposServiceException reposEx)
        {
			reposEx.addAlert(this, IReposException.RSJ_SET_PROPERTY_FAILED, null);									
			throw reposEx;
        }
    }

    /**
     * Public entry points reach the core with bTrusted false; the trusted form is package-visible.
     */
    public void setProperty(String strPropertyName, Object propertyValue, DataListener dataListener) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    setProperty(strPropertyName, propertyValue, dataListener, false);
    }

    void setProperty(String strPropertyName, Object propertyValue, DataListener dataListener, boolean bTrusted) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
	    PropertyDefinition propDef = getMetaDataElement().validatePropertyName(this, strPropertyName);
	    setProperty(propDef, propertyValue, dataListener, bTrusted);
    }

    /**
     * Stores one value. An untrusted call validates the value, sends a DataChangeEvent for names
     * other than IRID, IVID and ID, and records the stored name as changed. A trusted call, used
     * for loading, id handling and replace, does none of these.
     */
    void setProperty(PropertyDefinition propDef, Object propertyValue, DataListener dataListener, boolean bTrusted) throws PropertyNameException, PropertyValueException, PropertyTypeException, ReposServiceException
    {
        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "setProperty " + propDef.getName() + " to " + propertyValue);

	    if (getMetaDataElement() != propDef.getMetaDataElement())
	        ;


	    if (bTrusted == false)
	    {
    	    getMetaDataElement().validateProperty(this, propDef, propertyValue);

	        if ((propDef.getName()).equals(IRID) == false && (propDef.getName()).equals(IVID) == false && (propDef.getName()).equals(ID) == false)
			{
			    dispatchEvent(dataListener, new DataChangeEvent(0, getMetaDataElement(), this, propDef.getName()));
			}
		}

        String strPropName = propDef.getName();

        // The JR product stores these properties under shorter names
        if (getMetaDataElement().getProduct().equals("JR") == false)
            ;
        else
        {
	        if (strPropName.equals(NUMBER_OF_TIMES_MODIFIED))
                strPropName = iPrivateStaticStrings.NOTM;
	        else if (strPropName.equals(iPrivateStaticStrings.PAC_REFERENCE))
                strPropName = iPrivateStaticStrings.PAC_REF;
        }

		// A null value removes the key, since Properties cannot store null; a LOB whose clone()
		// returns null is removed the same way.
		if (propertyValue == null)
		    m_properties.remove(strPropName);
		else
		{
            // The stored LOB is a clone() result, so later changes to the caller's object are not
            // picked up.
            if (propertyValue instanceof RClob)
                propertyValue = ((RClob)propertyValue).clone();
            else if (propertyValue instanceof RBlob)
                propertyValue = ((RBlob)propertyValue).clone();
                
		    if (propertyValue == null)
			    m_properties.remove(strPropName);
		    else
    		    m_properties.put(strPropName, propertyValue);
	    }

	    // The stored name is recorded, so for JR an update sends NOTM or PAC_REF rather than the
	    // long name.
	    if (bTrusted == false)
	        addChangedProperty(strPropName);
    }

	/**
	 * Appends the name only once, which keeps the order of first change.
	 */
	private void addChangedProperty(String strPropertyName)
	{
	    if (m_vecChangedPropertyNames != null && m_vecChangedPropertyNames.contains(strPropertyName) == true)
		    return;

	    if (m_vecChangedPropertyNames == null)
		    m_vecChangedPropertyNames = new Vector();

		m_vecChangedPropertyNames.addElement(strPropertyName);
	}

    /**
     * Removes the key exactly as given, without JR renaming, and does not add it to the changed
     * list, so a later update does not send the removal.
     */
    public void removeProperty(String strPropertyName) throws PropertyNameException, ReposServiceException
    {

    	getMetaDataElement().validatePropertyName(this, strPropertyName);


        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "removeProperty " + strPropertyName);

	    m_properties.remove(strPropertyName);
    }

    /**
     * Clears the values only; the changed list and the loaded-name list stay as they are.
     */
    public void removeAllProperties()
    {
        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "removeAllProperties");

	    m_properties.clear();
    }

    public Enumeration enumeratePropertyNames()
    {
        return m_properties.keys();
    }

    /**
     * Empties the element in memory only; delete() with no arguments removes the repository row.
     */
    public void delete(DataListener dataListener)
    {
	    removeAllProperties();

	    if (m_vecChangedPropertyNames != null)
			m_vecChangedPropertyNames.removeAllElements();

    }


    void deleteContainedElements(DataListener dataListener)
    {
    }

    /**
     * Returns true only when every entry equals this element's value, compared with equals after
     * getProperty, which may load text or the whole element. A name that the type rejects returns
     * false, and an empty table returns true.
     */
    public boolean matchesProperties(Properties matchingProperties) throws ReposServiceException
    {
	    String strQueryPropName = null;
	    Object objQueryPropValue = null;
	    Object objActualPropValue = null;

	    Enumeration e = matchingProperties.keys();
	    while (e.hasMoreElements())
	    {
	        strQueryPropName = (String)(e.nextElement());
		    objQueryPropValue = matchingProperties.get(strQueryPropName);

		    try
		    {
    		    objActualPropValue = getProperty(strQueryPropName);

		        if (objActualPropValue == null && objQueryPropValue == null)
		            ;
		        else if (objActualPropValue == null || objQueryPropValue == null)
			        return false;
		        else if (objActualPropValue.equals(objQueryPropValue) == true)
			        ;
		        else
		            return false;
	        }
	        catch (PropertyNameException ename)
	        {
		        return false;
	        }
	    }

	    return true;
    }

    /**
     * Returns the containing element, which may be null.
     */
    public DataEventSource getDynamicContainer()
    {
        return m_containingDataElement;
    }

    /**
     * The connection acts as the static container of every element.
     */
    public DataEventSource getStaticContainer()
    {
        return getMetaDataElement().getConnection();
    }

	/**
	 * Appends one "[name = value]" line per stored property to the inherited text.
	 */
	public String toString()
	{
	    StringBuffer strBuf = new StringBuffer(super.toString());
	    String strKey = null;

	    Enumeration e = m_properties.keys();
	    while (e.hasMoreElements())
	    {
		    strKey = (String)e.nextElement();
		    strBuf.append("\n[").append(strKey).append(" = ").append(m_properties.get(strKey)).append("]");
	    }

	    return strBuf.toString();
	}

    /**
     * Maps an operation to the procedure name used by dispatchElement or built into a statement.
     * CREATE, UPDATE and DELETE give INS, UPD and DEL, and an unknown code throws
     * RSJ_UNKNOWN_DATAELEMENT_OPERATION.
     */
    private String getProcedureNameFromOperationType(int Operation) throws ReposServiceException
    {
        String strProcedureName = null;

	    switch (Operation)
	    {
	        case ReposOperation.CREATE:
		        strProcedureName = "INS";
		        break;
	        case ReposOperation.UPDATE:
		        strProcedureName = "UPD";
		        break;
	        case ReposOperation.DELETE:
		        strProcedureName = "DEL";
		        break;
	        case ReposOperation.CHECK_IN:
		        strProcedureName = "CHECK_IN";
		        break;
	        case ReposOperation.CHECK_OUT:
		        strProcedureName = "CHECK_OUT";
		        break;
	        // COPY gives COPY_PAC for primary access and container elements, COPY_SAC for
	        // secondary access elements, and an error for any other type.
	        case ReposOperation.COPY:
			    if (isPrimaryAccessElement() == true
				    || isContainerElement() == true)
			    {
			        strProcedureName = "COPY_PAC";
			    }
			    else if (isSecondaryAccessElement() == true)
			    {
			        strProcedureName = "COPY_SAC";
			    }
			    else
			    {
        	        String[] params = { getMetaDataElement().getName() };
		            throw new ReposServiceException(this, IReposException.RSJOL_INVALID_ELEMENT_TYPE_FOR_COPY, params);
		        }
		        break;
	        // MOVE applies only to primary access and container elements.
	        case ReposOperation.MOVE:
			    if (isPrimaryAccessElement() == true
			        || isContainerElement() == true)
			    {
			        strProcedureName = "MOVE_PAC";
			    }
			    else
			    {
        	        String[] params = { getMetaDataElement().getName() };
		            throw new ReposServiceException(this, IReposException.RSJOL_INVALID_ELEMENT_TYPE_FOR_MOVE, params);
    		    }
		        break;
	        default:
        	    String[] params = { Integer.toString(Operation) };
		        throw new ReposServiceException(this, IReposException.RSJ_UNKNOWN_DATAELEMENT_OPERATION, params);
	    }

	    return strProcedureName;
    }

    private int writeToRepository(int Operation) throws ReposServiceException
    {
        return writeToRepository(Operation, null, null);
    }


    /**
     * Writes this element with one dispatchElement call, then writes any multi-line text with
     * writeText. Output binds filled by the database are copied back as trusted values, and the
     * changed list is emptied on success. The status returned is the one dispatchElement gave.
     */
    private int writeToRepository(int Operation, RID ridCopyElement, Boolean bCopyDeep) throws ReposServiceException
    {
        int status = 0;
        int i = 1;
        RepositoryConnection connect = getMetaDataElement().getConnection();

        try
        {
			// Nothing to update when no property has changed
			if (Operation == ReposOperation.UPDATE && (m_vecChangedPropertyNames == null || m_vecChangedPropertyNames.size() == 0))
				return 0;

    	    if (getMetaDataElement() == null)
			{
                throw new ReposServiceException(this, IReposException.RSJ_MISSING_OR_INVALID_METADATA_ELEMENT, null);
			}

            // The id is taken before the dispatch; on CREATE the database's new ids arrive
            // afterwards through hashOutList.
            RID ridId = getId();

			Hashtable hashInList = null;
			Hashtable hashInMltList = null;
            Hashtable hashOutList = new Hashtable();
            // CREATE asks for IRID, ID and TYPES back when the type defines them, each starting as
            // a null GID placeholder.
            if (Operation == ReposOperation.CREATE)
            {
                if (getMetaDataElement().getPropertyDefinition(IRID) != null)
                    hashOutList.put(IRID, GID.referenceGIDNull());
                if (getMetaDataElement().getPropertyDefinition(ID) != null)
                    hashOutList.put(ID, GID.referenceGIDNull());
                if (getMetaDataElement().getPropertyDefinition(TYPES) != null)
                    hashOutList.put(TYPES, GID.referenceGIDNull());
            }

            // IVID comes back on CREATE, CHECK_IN and CHECK_OUT when the type defines it.
            if (Operation == ReposOperation.CHECK_IN
                    || Operation == ReposOperation.CHECK_OUT
                    || Operation == ReposOperation.CREATE)
            {
                if (getMetaDataElement().getPropertyDefinition(IVID) != null)
                    hashOutList.put(IVID, GID.referenceGIDNull());
            }

            // UPDATE, and CREATE of a type that defines IRID, send only the changed names, split
            // between the element dispatch and the text table.
            if (Operation == ReposOperation.UPDATE
                || (Operation == ReposOperation.CREATE
                    && getMetaDataElement().getPropertyDefinition(IRID) != null))
            {
                hashInList = new Hashtable();
				hashInMltList = new Hashtable();
				Hashtable hashInCurList = null;

                // Multi-line text properties are written separately to the text lines table
                for (int nCount = 0; m_vecChangedPropertyNames != null && nCount < m_vecChangedPropertyNames.size(); nCount++)
                {
                    String strPropName = (String) m_vecChangedPropertyNames.elementAt(nCount);
				    PropertyDefinition propDef = getMetaDataElement().getPropertyDefinition(strPropName);
                    Object objValue = m_properties.get(strPropName);

				    if (propDef.isMultiLineText())
				        hashInCurList = hashInMltList;
				    else
				        hashInCurList = hashInList;

			        // A changed name with no stored value sends the definition's null value, since
			        // the Hashtable cannot hold null.
			        if (objValue != null)
				        hashInCurList.put(strPropName, m_properties.get(strPropName));
				    else
				        hashInCurList.put(strPropName, getMetaDataElement().getPropertyDefinition(strPropName).getNullValue());
                }
            }
            else if (Operation == ReposOperation.CREATE)
            {
                // CREATE of a type without IRID sends the whole value map, changed or not, and no
                // text is written separately.
                hashInList = m_properties;
            }

            String strProcedureName = getProcedureNameFromOperationType(Operation);


            RepositoryCursor cur = new RepositoryCursor(connect);

            String strProduct = getMetaDataElement().getProduct();
            String strElement = getMetaDataElement().getName();

            RID ridCntr = null;
            // CREATE places the element in its known container. When none is known, it uses the
            // active application system and records it. getContainer is called without loading, so
            // no query runs here.
            if (Operation == ReposOperation.CREATE)
            {
                ridCntr = getContainer(null, false);
                if (ridCntr == null && connect.getActiveApplicationSystem() != null)
                {
                    ridCntr = connect.getActiveApplicationSystem().getId();
                    setContainer(ridCntr);

                }
            }

        
            // An UPDATE whose only changes are multi-line text skips the element dispatch and
            // writes just the text.
            if (Operation != ReposOperation.UPDATE
                || (hashInList != null && hashInList.size() > 0))
		    {
    	        status = cur.dispatchElement(strProduct, strElement, strProcedureName, ridId, getMetaDataElement().getId(), ridCntr, hashInList, hashOutList, false);

				// Output values are set trusted, so ids returned by the database do not count as
				// changes.
				Enumeration e = hashOutList.keys();
				while (e.hasMoreElements())
				{
				    String strKey = (String)e.nextElement();
				    setProperty(strKey, hashOutList.get(strKey), null, true);

				    if (CWLog.TRACE_LEVEL_2)
        			    CWLog.trace(2, this, CWLogCategory.SQL_BIND, "DataElement::writeToRepository::Output parameter " + strKey + " = " + hashOutList.get(strKey));
				}
			}

	        // Text is written after the dispatch, by which time the output binds have been copied
	        // into the id properties.
	        if (hashInMltList != null)
			{
				Enumeration e = hashInMltList.keys();
				while (e.hasMoreElements())
				{
				    String strKey = (String)e.nextElement();
			        String strValue = (String)hashInMltList.get(strKey);
                    writeText(strKey, strValue);
                }
            }

            cur.close();

		    // The list is emptied only here, at the end, so an exception before this point leaves
		    // the changed names in place.
		    if (m_vecChangedPropertyNames != null)
			    m_vecChangedPropertyNames.removeAllElements();

		    return status;
        }
        catch (PropertyNameException e)
        {
            throw new ReposServiceException(this, IReposException.RSJ_METADATA_QUERY_FAILED, null, e);
        }
    }

    public int doRepositoryDataTransfer(RepositoryQueryObject query)
    {
	return 0;
    }

    public int create() throws ReposServiceException
    {
	    return writeToRepository(ReposOperation.CREATE);
    }

    public int delete() throws ReposServiceException
    {
	return writeToRepository(ReposOperation.DELETE);
    }

    public int update() throws ReposServiceException
    {
	return writeToRepository(ReposOperation.UPDATE);
    }

    /**
     * Locks the element through a lock query that takes the modification count and the id. It
     * returns 0 whenever no exception is thrown.
     */
    public int lock() throws ReposServiceException, DanglingReferenceException, 
                             DataElementConsolidateException, DataElementDeletedException
    {
        RepositoryQueryObject query = new RepositoryQueryObject(getMetaDataElement().getConnection());
		query.doLockQuery(getMetaDataElement(), getNOTM(), getId());
		query.close();

	    if (CWLog.TRACE_LEVEL_5)
    	    CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "Locked");
	    return 0;
    }

    /**
     * Same as lock(), but passes bLockWait to the lock query.
     */
    public int lock(boolean bLockWait) throws ReposServiceException, 
                                              DanglingReferenceException, 
                                              DataElementConsolidateException, 
                                              DataElementDeletedException
    {
        RepositoryQueryObject query = new RepositoryQueryObject(getMetaDataElement().getConnection());
        query.doLockQuery(getMetaDataElement(), getNOTM(), getId(), bLockWait);
		query.close();

        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "Locked");
	    return 0;
    }


    /**
     * Refreshes from the repository with no lock, no forced overwrite and a partial rather than
     * full query; the private consolidate explains when local values are replaced.
     */
    public void consolidate() throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
	    consolidate(false, false, false, false);
    }


    public void consolidate(boolean bLock) throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
		consolidate(bLock, false, false, false);
    }


    public void consolidate(boolean bLock, boolean bLockWait) throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
    {
		consolidate(bLock, bLockWait, false, false);
    }

	/**
	 * Makes the fetched values replace the local ones even when a modification count is known.
	 */
	public void consolidateForce(boolean bLock) throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		consolidate(bLock, false, true, false);
	}

	public void consolidateForce(boolean bLock, boolean bLockWait) throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		consolidate(bLock, bLockWait, true, false);
	}

	/**
	 * Refreshes from the repository. The modification count is read only when the element is
	 * complete or that count is loaded. Reading an unloaded property calls doIncompleteCheck,
	 * which calls this method again and would otherwise recurse without end.
	 */
	private void consolidate(boolean bLock, boolean bLockWait, boolean bForceOverwrite, boolean bFull) throws ReposServiceException, DanglingReferenceException, DataElementConsolidateException, DataElementDeletedException
	{
		RepositoryQueryObject query = new RepositoryQueryObject(getMetaDataElement().getConnection());
		DataElement de = null;

		boolean bInternalForceOverwrite = bForceOverwrite;
		GID gidNOTM = null;

		if (isIncomplete() == false
		    || (isPropertyLoaded(iPrivateStaticStrings.NOTM) == true || isPropertyLoaded(NUMBER_OF_TIMES_MODIFIED) == true))
		    gidNOTM = getNOTM();

		try
		{
		    // A full refresh fetches the whole element; doIncompleteCheck uses it to complete a
		    // partial one.
		    if (bFull == true)
		    {
			    de = query.doConsolidateFull(getMetaDataElement(), gidNOTM, getId(), bLock, bLockWait, false);

				// Keep the locally changed values when completing a partially loaded element
				if (isIncomplete() == true && bInternalForceOverwrite == false)
				{
				    // Local edits are laid over the fetched element as trusted values, so the
				    // replace below keeps them. For example, a changed NAME survives while the
				    // rest of the element is filled from the row.
				    if (m_vecChangedPropertyNames != null)
				    {
				        for (int nCount = 0; nCount < m_vecChangedPropertyNames.size(); nCount++)
				        {
						    try
						    {
						        String strProp = (String)m_vecChangedPropertyNames.elementAt(nCount);
		        			    de.setProperty(strProp, m_properties.get(strProp), null, true);
		        			}
		     			    catch (PropertyNameException ePN)
				            {
				            }
				        }
				    }

					// A partial element is completed by replacement, so the flag is set here.
					bInternalForceOverwrite = true;
				}

				if (bInternalForceOverwrite == true)
        		    replace(de);
    		}
    		else
    		{
	    		// A normal refresh replaces local values only when forced, or when there was no
	    		// modification count to compare.
	    		de = query.doConsolidateQuery(getMetaDataElement(), gidNOTM, getId(), bLock, bLockWait, false);
			    if (bInternalForceOverwrite == true || gidNOTM == null)
    	        	replace(de);
	        }
		}
		catch (DataElementConsolidateException consEx)
		{
		    // A consolidate exception carries an element, and this element takes that element's
		    // values.
		    replace(consEx.getDataElement());
		}


	    if (CWLog.TRACE_LEVEL_4 == true)
	        CWLog.trace(4, this, CWLogCategory.USER_MESSAGES, "Consolidate, Lock=" + bLock);
	}

    /**
     * Makes this element take de's values and lists. Values are copied as trusted, the changed and
     * loaded-name lists are cloned from de, and the read-text list is reset so multi-line text is
     * fetched again on next access.
     */
    public void replace(DataElement de) throws ReposServiceException
    {
        try
        {
	        removeAllProperties();

            Enumeration e = de.m_properties.keys();
			while (e.hasMoreElements())
			{
				String strKey = (String)e.nextElement();
				Object objVal = de.m_properties.get(strKey);
				if (objVal != null)
				    setProperty(strKey, objVal, null, true);
        	} 

			if (de.m_vecChangedPropertyNames != null)
			{
			    m_vecChangedPropertyNames = (Vector)de.m_vecChangedPropertyNames.clone();
			}
			else
		        m_vecChangedPropertyNames = null;

            if (de.m_vecIncompletelyLoadedPropertyNames != null)
            {
                m_vecIncompletelyLoadedPropertyNames = (Vector)de.m_vecIncompletelyLoadedPropertyNames.clone();
            }
            else
            {
		        m_vecIncompletelyLoadedPropertyNames = null;
            }
            
            m_vecTextRead = null;
		}
        catch (PropertyNameException e)
        {
            throw new ReposServiceException(this, IReposException.RSJ_UNABLE_TO_REPLACE_DATAELEMENT, null, e);
        }
        catch (ReposServiceException reposEx)
        {
            reposEx.addAlert(this, IReposException.RSJ_UNABLE_TO_REPLACE_DATAELEMENT, null);
        }
    }

    /**
     * Reverses a check-out and gives this element back the IVID it had before.
     */
    public void undoCheckout() throws ReposServiceException
    {
	    MetaDataElement mde = getMetaDataElement();
        RepositoryConnection con = mde.getConnection();

        VersionService vs = con.getVersionService();
        // An element holding its checkout takes back the IVID of the version it was checked out
        // from, as checkout gave it the new version's.
        GID gidFrom = null;
        // The edge list is needed only while the current version is not checked in.
        Vector vecEdges = vs.isCheckedIn(getId().getIRID(), getId().getIVID()) ? null
            : new VersionEdgesHelper(con.getConnection()).getEdges(getId().getIRID());
        // The edge that leads to the current IVID gives the previous IVID; if several match, the
        // last one wins.
        for (int n = 0; vecEdges != null && n < vecEdges.size(); n++)
            if (((VersionEdge)vecEdges.elementAt(n)).getTo().equals(getId().getIVID()))
                gidFrom = ((VersionEdge)vecEdges.elementAt(n)).getFrom();

	    // The service undoes the check-out for the IRID, and the previous IVID is then taken
	    // locally without a database call.
	    vs.undoCheckout(getId().getIRID(), null);
        if (gidFrom != null)
            takeVersion(gidFrom);
    }


    public int checkout(boolean withLock) throws ReposServiceException
    {
	    return checkout(withLock, "", "");
    }
    
    /**
     * Checks out this element, or the owner of a secondary access element, and gives this element
     * the new version id. Returns 0 on success, and 1 for a null notes or label or a null result
     * from the service.
     */
    public int checkout(boolean withLock, String notes, String label) throws ReposServiceException
    {
        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "checkout");

        if (null == notes || null == label)
        {
	        if (CWLog.TRACE_LEVEL_3)
		        CWLog.trace(3, this, "checkout failed - null argument(s)");
		    return 1;
        }

	    // A secondary access element is checked out through its owner
	    DataElement de = this;
	    if (isSecondaryAccessElement() == true)
        {
            AssociationDescriptionList lisADs = getMetaDataElement().getOwnerAssociations();
            // Only the first owner association and the first element it reaches are used; without
            // one, de stays this element.
            if (lisADs.size() > 0)
            {
                AssociationDescription ad = lisADs.elementAt(0);
                DataElementList lisDEs = walkAssociation(ad);
                if (lisDEs.size() > 0)
                    de = (DataElement)lisDEs.elementAt(0);
		    }
	    }

	    // Raises RepositoryVersionException when de is never checked in, already checked out, or
	    // in an invalid state.
	    de.validateVersionState(ReposOperation.CHECK_OUT);

    	RepositoryConnection conn = getMetaDataElement().getConnection();

		VersionService vs = conn.getVersionService();
		GID gid = vs.checkOut(de.getId(), withLock, notes, label);

        if (gid == null)
            return 1;

        // The new IVID is applied to this element, even when the owner was checked out on its
        // behalf.
        takeVersion(gid);
        return 0;
    }

    /**
     * Makes gid this element's version id in both the descriptor's RID and the IVID property; a
     * type without IVID reports RSJ_GET_PROPERTY_FAILED.
     */
    private void takeVersion(GID gid) throws ReposServiceException
    {
        try
        {
    	    // This element takes the version id. The IVID is set trusted, so it is not treated
    	    // as a change.
    	    getDataElementDescriptor().getDataElementId().resetIVID(gid);

            setProperty(IVID, gid, null, true);
        }
        catch (PropertyNameException e)
        {
			String[] params = { e.getInvalidPropertyName() };
            throw new ReposServiceException(this, IReposException.RSJ_GET_PROPERTY_FAILED, params, e);
        }
    }

    public int checkin() throws ReposServiceException
    {
	    return checkin(null, null, null);
    }

    public int checkin(String branchName) throws ReposServiceException
    {
	    return checkin(branchName, null, null);
    }

    public int checkin(String strNotes, String strLabel) throws ReposServiceException
    {
        return checkin(null, strNotes, strLabel);
    }

    /**
     * Checks in this element, or the owner of a secondary access element, and any of the three
     * strings may be null. Returns 0 on success and 1 when the service returns null; this
     * element's id is left unchanged.
     */
    public int checkin(String branchName, String notes, String label) throws ReposServiceException
    {
        DataElement de = this;

        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "checkin");

	    // A secondary access element is checked in through its owner
	    if (isSecondaryAccessElement() == true)
        {
            AssociationDescriptionList lisADs = getMetaDataElement().getOwnerAssociations();
            if (lisADs.size() > 0)
            {
                AssociationDescription ad = lisADs.elementAt(0);
                DataElementList lisDEs = walkAssociation(ad);
                if (lisDEs != null && lisDEs.size() > 0)
                    de = (DataElement)lisDEs.elementAt(0);
		    }
	    }

	    de.validateVersionState(ReposOperation.CHECK_IN);

	    RepositoryConnection conn = getMetaDataElement().getConnection();

		VersionService vs = conn.getVersionService();
		GID gid = vs.checkIn(de.getId(), branchName, notes, label);
		if (gid == null)
			return 1;

    	return 0;
    }

    /**
     * Loads the current row of the query object.
     */
    public int setPropertiesFromResultSet(RepositoryQueryObject cur, boolean bMarkLoadedProperties) throws ReposServiceException
    {
	    Hashtable hashProperties = cur.getPropertiesFromResultSet();
	    return setPropertiesFromResultSet(hashProperties, bMarkLoadedProperties);
    }

    /**
     * Copies a fetched row into this element as trusted values, so nothing counts as changed. Each
     * failure is rethrown as RSJ_SET_PROPERTY_FAILED with the name that failed. Returns 0.
     */
    public int setPropertiesFromResultSet(Hashtable hashProperties, boolean bMarkLoadedProperties) throws ReposServiceException
    {
        Enumeration e = hashProperties.keys();
        while (e.hasMoreElements() == true)
        {
            String strColumnName = (String)(e.nextElement());
            Object objValue = hashProperties.get(strColumnName);

            try
            {
                // Columns without a property definition are kept as extension properties
                if (getMetaDataElement().getPropertyDefinition(strColumnName) != null)
                {
                    setProperty(strColumnName, objValue, null, true);

                    // With bMarkLoadedProperties true, each defined column is recorded as loaded.
                    // This also marks the element as partial, so names not in the row are fetched
                    // on demand.
                    if (bMarkLoadedProperties == true)
	                    addToIncompletelyLoadedProperties(strColumnName);
                }
                else
                    setExtensionProperty(strColumnName, objValue);
            }
            catch (PropertyTypeException exc)
            {
                String[] params = {exc.getInvalidPropertyName() };
                throw new ReposServiceException(this, IReposException.RSJ_SET_PROPERTY_FAILED, params, exc);
            }
            catch (PropertyValueException exc)
            {
                String[] params = {exc.getInvalidPropertyName() };
                throw new ReposServiceException(this, IReposException.RSJ_SET_PROPERTY_FAILED, params, exc);
            }
            catch (PropertyNameException exc)
            {
                String[] params = {exc.getInvalidPropertyName() };
                throw new ReposServiceException(this, IReposException.RSJ_SET_PROPERTY_FAILED, params, exc);
            }
        }

	    return 0;
    }

    /**
     * Uses the association that the type's arc descriptor gives for this name and the other type
     * when there is one, else a foreign-key association with this name.
     */
    public void associate(String strAssociationName, DataElement deOtherEnd) throws ReposServiceException
    {
        AssociationDescription assoc = null;

        assoc = getMetaDataElement().getForeignKeyFromArcDescriptor(strAssociationName, deOtherEnd.getMetaDataElement());
        if (assoc == null)
        {
            assoc = new AssociationDescription(getMetaDataElement().getConnection(), getMetaDataElement().getMetaDataElementDescriptor(),
                                               strAssociationName,
                                               deOtherEnd.getMetaDataElement().getMetaDataElementDescriptor());
		    assoc.setForeignKeyAssociation();
        }

        associate(assoc, deOtherEnd);
    }

    /**
     * Sets the foreign key on whichever element holds it to the other element's join-condition
     * values. The key is set untrusted, so it is validated and marked changed on that element;
     * nothing is written to the repository.
     */
    public void associate(AssociationDescription assoc, DataElement deOtherEnd) throws ReposServiceException
    {

    	if (getMetaDataElement().doesAssociationExist(assoc) == false)
        {
            String[] params = { assoc.getName() };
            throw new ReposServiceException(this, IReposException.RSJ_INVALID_ASSOCIATION, params);
        }

        

        try
        {
			// When the other element holds the key, its properties change and this element stays
			// as it is.
			if (getMetaDataElement().isForeignKeyEnd(assoc) == false)
			{
			    if (CWLog.TRACE_LEVEL_5)
				    CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, this  + " associated with " + deOtherEnd + ", Assoc=" + assoc);

    			for (int nCount = 0; nCount < assoc.getDetails().getPhysical().getNumberOfEnds(); nCount++)
			    {
				    String strFKName = assoc.getDetails().getPhysical().getEndAt(nCount).getForeignKeyName();
    		        String strFKOtherEndName = assoc.getDetails().getPhysical().getEndAt(nCount).getJoinCondition();

        	        deOtherEnd.setProperty(strFKName, getProperty(strFKOtherEndName), null);
			    }
			}
			else
			{
			    if (CWLog.TRACE_LEVEL_5)
				    CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, deOtherEnd + " associated with " + this + ", Assoc=" + assoc);

				PropertyDefinition propDef = null;
    			for (int nCount = 0; nCount < assoc.getDetails().getPhysical().getNumberOfEnds(); nCount++)
			    {
				    String strFKName = assoc.getDetails().getPhysical().getEndAt(nCount).getForeignKeyName();
    		        String strFKOtherEndName = assoc.getDetails().getPhysical().getEndAt(nCount).getJoinCondition();

		    	    propDef = getMetaDataElement().getPropertyDefinition(strFKName);
    	            setProperty(strFKName, deOtherEnd.getProperty(strFKOtherEndName), null);
			    }

				// Only one association in an arc may be set: clear the others and set the discriminator
				if (propDef.isInArc() == true)
				{
                    // Uses the arc number of the last end's key definition. For an arc of A and B,
                    // associating through A clears B's key if it is set.
                    AssociationDescriptionList lisAssocsInArc = getMetaDataElement().getAssociationsInArc(propDef.getArcNumber());
				    for (int nCount = 0; nCount < lisAssocsInArc.size(); nCount++)
				    {
				        // Arc members are told apart by their this-end friendly names.
				        if (assoc.getDetails().getLogical().getThisEnd().getFriendlyName().equals(lisAssocsInArc.elementAt(nCount).getDetails().getLogical().getThisEnd().getFriendlyName()) == false)
				        {
                            GID gidAssoc = (GID)getProperty(lisAssocsInArc.elementAt(nCount).getDetails().getPhysical().getEndAt(0).getForeignKeyName());
                            if (gidAssoc != null)
					            setProperty(lisAssocsInArc.elementAt(nCount).getDetails().getPhysical().getEndAt(0).getForeignKeyName(), (GID)null);
				        }
				    }

					// The discriminator records which member is set, using the other element's
					// type short name.
					propDef = getMetaDataElement().getDescriminatorPropertyForArcNo(propDef.getArcNumber());
                    setProperty(propDef, deOtherEnd.getMetaDataElement().getShortName());
				}
			}
        }
        catch (PropertyNameException e)
        {
            String[] params = { assoc.getName() };
            throw new ReposServiceException(this, IReposException.RSJ_INVALID_ASSOCIATION, params);
        }
    }

    public void associateNamed(String strAssociationName, DataElement deOtherEnd) throws ReposServiceException
    {

        AssociationDescription assoc = new AssociationDescription(getMetaDataElement().getConnection(), getMetaDataElement().getMetaDataElementDescriptor(), strAssociationName,
		                                                          deOtherEnd.getMetaDataElement().getMetaDataElementDescriptor());

		assoc.setFriendlyNameAssociation();

        associateNamed(assoc, deOtherEnd);

    }

    /**
     * Marks the description as friendly-name, then associates exactly as associate does.
     */
    public void associateNamed(AssociationDescription assoc, DataElement deOtherEnd) throws ReposServiceException
    {

		assoc.setFriendlyNameAssociation();

        associate(assoc, deOtherEnd);

    }

    public void breakAssociation(String strAssociationName, DataElement deOtherEnd) throws ReposServiceException
    {
        AssociationDescription assoc = new AssociationDescription(getMetaDataElement().getConnection(), getMetaDataElement().getMetaDataElementDescriptor(), strAssociationName,
		                                                          deOtherEnd.getMetaDataElement().getMetaDataElementDescriptor());

		assoc.setForeignKeyAssociation();

        breakAssociation(assoc, deOtherEnd);
    }

    /**
     * Clears the foreign key after checking that each key value still equals the other element's
     * join value. A mismatch throws RSJ_INVALID_ASSOCIATION, and the keys of ends before it are
     * already cleared by then. The cleared key is marked changed, so the next update writes the
     * definition's null value.
     */
    public void breakAssociation(AssociationDescription assoc, DataElement deOtherEnd) throws ReposServiceException
    {

		try
		{
		    DataElement deFKEnd = null;
		    DataElement deFKOtherEnd = null;
		    if (getMetaDataElement().isForeignKeyEnd(assoc) == false)
		    {
			    deFKEnd = deOtherEnd;
			    deFKOtherEnd = this;
		    }
		    else
		    {
			    deFKEnd = this;
			    deFKOtherEnd = deOtherEnd;
		    }

		    for (int nCount = 0; nCount < assoc.getDetails().getPhysical().getNumberOfEnds(); nCount++)
    	    {
        	    String strFKName = assoc.getDetails().getPhysical().getEndAt(nCount).getForeignKeyName();
    	    	String strFKOtherEndName = assoc.getDetails().getPhysical().getEndAt(nCount).getJoinCondition();

	            if (deFKEnd.getProperty(strFKName).equals(deFKOtherEnd.getProperty(strFKOtherEndName)) == false)
	            {
                    String[] params = {assoc.getName()};
                    throw new ReposServiceException(this, IReposException.RSJ_INVALID_ASSOCIATION, params);
				}

                deFKEnd.setProperty(strFKName, null, null);
	        }

		    if (CWLog.TRACE_LEVEL_5)
                CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "Association broken between " + this + " and " + deOtherEnd + ", Assoc=" + assoc);
	    }
        catch (PropertyNameException e)
        {
            String[] params = { assoc.getName() };
            throw new ReposServiceException(this, IReposException.RSJ_INVALID_ASSOCIATION, params, e);
	    }
    }

    public void disassociateNamed(String strAssociationName, DataElement deOtherEnd) throws ReposServiceException
    {
		AssociationDescription assoc = new AssociationDescription(getMetaDataElement().getConnection(), getMetaDataElement().getMetaDataElementDescriptor(), strAssociationName,
		                                                          deOtherEnd.getMetaDataElement().getMetaDataElementDescriptor());

		assoc.setFriendlyNameAssociation();
		
        disassociateNamed(assoc, deOtherEnd);
    }

    /**
     * Unlike associateNamed, this form does not set the friendly-name mode on assoc.
     */
    public void disassociateNamed(AssociationDescription assoc, DataElement deOtherEnd) throws ReposServiceException
    {
        breakAssociation(assoc, deOtherEnd);
    }

    /**
     * Returns the live value map, not a copy, so changes made through it bypass validation and the
     * changed list.
     */
    public Properties getProperties()
    {
        return m_properties;
    }

    public String getDescriptor() throws ReposServiceException
    {
        return getDescriptor(true);
    }

    public String getDescriptor(boolean bUseContext) throws ReposServiceException
    {
        return getDescriptor(null, bUseContext);
    }

    public String getDescriptor(MetaDataElement mdeExclude) throws ReposServiceException
    {
        return getDescriptor(mdeExclude, true);
    }

    public String getDescriptor(MetaDataElement mdeExclude, boolean bUseContext) throws ReposServiceException
    {
        return getDescriptor(mdeExclude, bUseContext, false);
    }
    public String getDescriptorFullPath() throws ReposServiceException
    {
        return getDescriptorFullPath(true);
    }

    public String getDescriptorFullPath(boolean bUseContext) throws ReposServiceException
    {
        return getDescriptor(null, bUseContext, true);
    }


    /**
     * Builds a display name from the type's descriptor properties, joined with ".". Reference
     * properties contribute the descriptor of each element they reach, recursively, skipping
     * elements of type mdeExclude. Other properties contribute their value's toString(), and with
     * bUseFullPath the first of them is prefixed by the container path and the file separator. For
     * example, container path A\B, separator "/", NAME EMP and then VERSION 2 give A\B/EMP.2.
     * Returns null when nothing contributed.
     */
    public String getDescriptor(MetaDataElement mdeExclude, boolean bUseContext, boolean bUseFullPath) throws ReposServiceException
    {
        StringBuffer strDesc = null;
        // The separator falls back to "/" when the system property is unset.
        String strSep = System.getProperty("file.separator");
        if (strSep == null)
            strSep = "/";

        // A type with no descriptor definitions has no descriptor.
        PropertyDefinitionList vecPropDesc = getMetaDataElement().getDescriptorDefinitions();
        if (vecPropDesc == null)
    	    return null;

		if (CWLog.TRACE_LEVEL_5)
		    CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "Descriptor properties: " + vecPropDesc.toString());


		
		boolean bFirstProperty = true;
    	for (int nVecIndx = 0; nVecIndx < vecPropDesc.size(); nVecIndx++)
	    {
		    PropertyDefinition propDef = vecPropDesc.elementAt(nVecIndx);
		    // Reference properties contribute the descriptor of the referenced element
		    if (propDef.isReferenceProperty() && bUseContext == true)
		    {
			    MetaDataElementDescriptor descElm = propDef.getReferenceElementDescriptor();

                AssociationDescription assoc = new AssociationDescription(getMetaDataElement().getConnection(), getMetaDataElement().getMetaDataElementDescriptor(), propDef.getName(), descElm);
			    DataElementList lisDE = walkAssociation(assoc);
			    if (lisDE != null)
				{
				    for (int nCount = 0; nCount < lisDE.size(); nCount++)
				    {
				        MetaDataElement mdeOtherEnd = ((DataElement)(lisDE.elementAt(nCount))).getMetaDataElement();
    				    String strOtherEndDesc = ((DataElement)(lisDE.elementAt(nCount))).getDescriptor(mdeExclude, bUseContext, bUseFullPath);
	    			    // Referenced elements that have no descriptor are skipped.
	    			    if (strOtherEndDesc != null && mdeOtherEnd.equals(mdeExclude) == false)
		    			{
	    				    if (strDesc != null)
		    				    strDesc.append(".");
			    			else
				    		    strDesc = new StringBuffer();

						    strDesc.append(strOtherEndDesc);
					    }
					}
				}
		    }
		    else
		    {
	            // With bUseContext false, reference properties also land here, and the text of
	            // their stored value is used.
	            try
	            {
					Object objValue = getProperty(propDef);

					if (objValue != null)
					{
			            String strPropValue = objValue.toString();

    					if (strPropValue != null)
	    				{
		    			    if (strDesc != null)
			    			    strDesc.append(".");
				    	    else
					            strDesc = new StringBuffer();

                            if (bFirstProperty && bUseFullPath)
                            {
                                strDesc.append(getContainerPath());
                                strDesc.append(strSep);
                                bFirstProperty = false;
                            }
						    strDesc.append(strPropValue);
					    }
				    }
				}
			    catch (PropertyNameException eP)
			    {
				    throw new ReposServiceException(this, "Key.PropertyNameException", null);
    			}
		    }
	    }

	    if (strDesc != null)
		{
    	    return strDesc.toString();
       	}

        return null;
    }
    
    private void readText(String type) throws ReposServiceException
    {
	    readText(type, false);
    }

    /**
     * Reads one multi-line text type from the text table unless it is already marked read and
     * bForceRead is false. Rows are concatenated in txt_seq order. The type is marked read even
     * when no row exists, and the property is set, trusted, only when some text was found.
     */
    private void readText(String type, boolean bForceRead) throws ReposServiceException
    {
        int status = 0;
		StringBuffer strText = null;
        try
        {
			if (bForceRead == true || isMLTTextTypeLoaded(type) == false)
			{
    			RepositoryCursor cur = new RepositoryCursor(getMetaDataElement().getConnection());

			    Vector vec = new Vector();
			    vec.addElement(getId().getIRID());

			    // AL_CODE is stored in the text table under type ALCODE; writeText uses the same
			    // substitution.
			    if (type.equals("AL_CODE") == true)
    				vec.addElement("ALCODE");
			    else
				    vec.addElement(type);

			    StringBuffer strQuery = new StringBuffer("select txt_text\n from i$rm_text_lines\n");
                strQuery.append("where txt_ref = ?\n and txt_type = ?\n ");

		        // When the lowest bit of the connection mode is set, rows are also filtered by
		        // version. A secondary access element uses its PARENT_IVID value, and the filter
		        // is skipped when that value is absent; any other element uses its own IVID.
		        if ((getMetaDataElement().getConnection().getMode() & 1) != 0)
			    {
			        if (isSecondaryAccessElement() == true)
					{
						if (getMetaDataElement().getPropertyDefinition(iPrivateStaticStrings.PARENT_IVID) != null)
						{
						    GID parentIvid = (GID)getProperty(iPrivateStaticStrings.PARENT_IVID);
							if (parentIvid != null)
							{
	    				        strQuery.append("and PARENT_IVID = ?\n ");
				    		    vec.addElement(parentIvid);
							}
    					}
    				}
    				else
    				{
			            strQuery.append("and PARENT_IVID = ?\n ");
		    		    vec.addElement(getId().getIVID());
    				}
			    }
			    strQuery.append("order by txt_seq");

			    cur.doQuery(strQuery.toString(), vec, true);
			    while (cur.fetch() == true)
			    {
				    if (strText == null)
					    strText = new StringBuffer();
				    strText.append(cur.getQueryString("txt_text"));
			    }


			    cur.close();

			    markTextTypeAsRead(type);
			    if (strText != null)
    				setProperty(type, strText.toString(), null, true);

		    }
        }
        catch (PropertyNameException e)
        {
            String[] params = { type };
            throw new ReposServiceException(this, IReposException.RSJ_SET_PROPERTY_FAILED, params, e);
        }
    }

	/**
	 * Names are kept upper-cased, so "al_code" and "AL_CODE" count as the same type.
	 */
	private void markTextTypeAsRead(String strTextTypeName)
	{
	    if (m_vecTextRead == null)
		    m_vecTextRead = new Vector();

	    if (m_vecTextRead.contains(strTextTypeName.toUpperCase()) == false)
		    m_vecTextRead.addElement(strTextTypeName.toUpperCase());
	}

	/**
	 * Compares the upper-cased name, matching what markTextTypeAsRead stores.
	 */
	private boolean isMLTTextTypeLoaded(String strTextTypeName)
	{
		if (m_vecTextRead == null)
		    return false;

		if (m_vecTextRead.contains(strTextTypeName.toUpperCase()) == false)
		    return false;

		return true;
	}


    /**
     * Replaces the stored text of one type by deleting its rows and then inserting the text in
     * chunks of at most 2000 characters, numbered from 0. For example, 4500 characters give rows
     * 0, 1 and 2 of 2000, 2000 and 500 characters; exactly 2000 characters give one row, and an
     * empty text gives one empty row.
     */
    private void writeText(String type, String txt_text) throws ReposServiceException
    {
      int startIndex = 0;
      int buflen = 2000;
      int endIndex = -1;
      RepositoryCursor repCur = null;
        
      repCur = new RepositoryCursor(getMetaDataElement().getConnection());

	  String sDelQuery = new String("delete from rm_text_lines where txt_ref = ? and   txt_type = ?");
	  Vector vecBinds = new Vector();
	  vecBinds.addElement(getId().getIRID());

      if (type.equals("AL_CODE"))
	      vecBinds.addElement("ALCODE");
      else
	      vecBinds.addElement(type);

      repCur.doQuery(sDelQuery, vecBinds, false);

      String sInsQuery = new String("insert into rm_text_lines (txt_ref, txt_seq, txt_type, txt_text, ELEMENT_TYPE_FOR) values (?, ?, ?, ?, ?)");
      int txtLength = txt_text.length();
      int nSeq = 0;

      // The text is stored as a sequence of lines of at most buflen characters
      while (endIndex < txtLength)
      {
    	vecBinds = new Vector();
    	if (txt_text.substring(startIndex, txtLength).length() > buflen)
		{
		  endIndex = startIndex + buflen;
		}
		else
    	  endIndex = txtLength;

        String sInsText = new String(txt_text.substring(startIndex, endIndex));
        vecBinds.addElement(getId().getIRID());
        // The sequence number is bound as a GID.
        vecBinds.addElement(new GID(nSeq));

		if (type.equals("AL_CODE"))
		{
            vecBinds.addElement("ALCODE");
		}
        else
		{
                    vecBinds.addElement(type);
		}

        vecBinds.addElement(sInsText);
        // Each row also records the element's type short name.
        vecBinds.addElement(getMetaDataElement().getShortName());
        repCur.doQuery(sInsQuery, vecBinds);

        startIndex = endIndex;
        nSeq++;
	  }

      if (repCur != null)
	    repCur.close();
    }

    /**
     * Validates the type, then runs readText for each property definition whose type code is 2, so
     * those values are cached.
     */
    public void getTextProperties() throws ReposServiceException
    {
		
        getMetaDataElement().validate();

        Enumeration e = getMetaDataElement().enumeratePropertyDefinitionNames();
		while (e.hasMoreElements())
		{
		    String strKey = (String)e.nextElement();
            
            PropertyDefinition propDef = getMetaDataElement().getPropertyDefinition(strKey);
            if(propDef.getType() == 2)
		        readText(strKey);
		} 
    }

    /**
     * Appends without checking for duplicates; a non-null list marks the element as partial.
     */
    void addToIncompletelyLoadedProperties(String strPropertyName)
    {
        if (m_vecIncompletelyLoadedPropertyNames == null)
	        m_vecIncompletelyLoadedPropertyNames =  new Vector();

        m_vecIncompletelyLoadedPropertyNames.addElement(strPropertyName);
    }

    /**
     * Every name counts as loaded for a complete element; for a partial element only names in the
     * list count.
     */
    boolean isPropertyLoaded(String strPropertyName)
    {
		if (isIncomplete() == false)
		    return true;
        return m_vecIncompletelyLoadedPropertyNames.contains(strPropertyName);
    }

    public String getFullPath() throws ReposServiceException
    {
        return getFullPath(null);
    }

    /**
     * Asks the connection for the NAME path of this element's IRID, passing '\0' as the separator
     * character together with containerSep, which may be null.
     */
    public String getFullPath(String containerSep) throws ReposServiceException
    {
    	RepositoryConnection repConn = getMetaDataElement().getConnection();
        try
        {
		    String strPath = repConn.getFullPath(getPropertyGID(IRID), "NAME", '\0', containerSep);
    	    return strPath;
        }
        catch (PropertyNameException pne)
		{
	        String[] params = { "NAME" };
            throw new ReposServiceException(this, IReposException.RSJ_GET_PROPERTY_FAILED, params, pne);
		}
    }

    /**
     * Same lookup by IVID, separated by the first character of the file separator, or "/" when
     * that property is unset.
     */
    public String getFullPathByIVID() throws ReposServiceException
    {
    	RepositoryConnection conn = getMetaDataElement().getConnection();
        try
        {
	        String str = System.getProperty("file.separator");
	        if (str == null)
	            str = "/";

    	    return conn.getFullPath(getPropertyGID(IVID), "NAME", str.charAt(0));
        }
	    catch (PropertyNameException e)
	    {
	        String[] params = { "NAME" };
            throw new ReposServiceException(this, IReposException.RSJ_GET_PROPERTY_FAILED, params, e);
	    }
    }

    /**
     * Loads the owning container from the database when it is not cached, and returns its NAME
     * path with backslash separators; getDescriptor prefixes full paths with it.
     */
    public String getContainerPath() throws ReposServiceException
    {
		RepositoryConnection repConn = getMetaDataElement().getConnection();
		RID ridContainer = getContainer(repConn, true);

        return repConn.getFullPath(ridContainer.getIRID(), "NAME", '\\');
    }

	/**
	 * Runs a database function on the IRID and returns true when the result equals
	 * GID.referenceGIDOne(). Placeholder 1 is the function result and placeholder 2 its argument.
	 */
	public boolean hasNeverBeenCheckedIn() throws ReposServiceException
	{
       	RepositoryConnection conn = getMetaDataElement().getConnection();

        GID gidIRID = null;

        RepositoryCursor repCur = new RepositoryCursor(conn);

		GID gidResult = null;

        try
        {
	        gidIRID = getPropertyGID(IRID);
        }
	    catch (PropertyNameException ePNE)
	    {
		    String[] params = { IRID };
		    throw new ReposServiceException(this, IReposException.RSJ_GET_PROPERTY_FAILED, params, ePNE);
        }

	    String sql = "begin\n" +
    	             "  ? := jr_version.never_been_checked_in(?);\n" +
	    	         "end;";
	
    	repCur.addInputBind(new Integer(2), gidIRID);
        repCur.addOutputBind(new Integer(1), GID.referenceGIDNull());
	    repCur.doDispatch(sql);

		gidResult = (GID)repCur.getOutputBind(new Integer(1));

		return gidResult.equals(GID.referenceGIDOne());

	}

	public boolean isCheckedIn() throws ReposServiceException
	{
	    return isCheckedIn(false);
	}

	/**
	 * Asks the database whether the element's version is checked in, passing the IRID and a null
	 * GID as the version, and compares the result with GID.referenceGIDOne().
	 */
	public boolean isCheckedIn(boolean bForceRequery) throws ReposServiceException
	{
	    RepositoryConnection conn = getMetaDataElement().getConnection();

        GID gidIRID = null;

        RepositoryCursor repCur = new RepositoryCursor(conn);

		GID gidResult = null;

        try
        {
	        gidIRID = getPropertyGID(IRID);

        }
	    catch (PropertyNameException ePNE)
	    {
		    String[] params = { IRID };
		    throw new ReposServiceException(this, IReposException.RSJ_GET_PROPERTY_FAILED, params, ePNE);
        }

	    String sql = "begin\n" +
    	             "  ? := jr_version.is_version_checked_in(?, ?);\n" +
	    	         "end;";
	
    	repCur.addInputBind(new Integer(2), gidIRID);
        repCur.addInputBind(new Integer(3), GID.referenceGIDNull());
        repCur.addOutputBind(new Integer(1), GID.referenceGIDNull());
	    repCur.doDispatch(sql);

		gidResult = (GID)repCur.getOutputBind(new Integer(1));

		return gidResult.equals(GID.referenceGIDOne());
	}

	/**
	 * Read from the extension properties filled by setPropertiesFromResultSet; null when the row
	 * had no such column.
	 */
	public GID getObjNOTM() throws ReposServiceException
	{
		return (GID)getExtensionProperty(iPrivateStaticStrings.OBJ_NOTM);
	}

	public GID getObjNOTMWhenAnalyzed() throws ReposServiceException
	{
		return (GID)getExtensionProperty(iPrivateStaticStrings.OBJ_NOTM_WHEN_ANALYZED);
	}

    /**
     * Returns one of the iVersionState codes. A non-versionable primary element is
     * NON_VERSIONABLE. Otherwise a fetched STATE column is used when present, and only without it
     * does the database block run.
     */
    public int getVersionState() throws ReposServiceException
    {
		if (isVersionable() == false && isPrimary() == true)
			return iVersionState.ELEMENT_NON_VERSIONABLE;

		Integer state = getVersionStateFromExtensionProperty();
		if (state != null)
    	    return state.intValue();
        
        
	    RepositoryConnection conn = getMetaDataElement().getConnection();

        GID gidIRID = null;

        RepositoryCursor repCur = new RepositoryCursor(conn);

		GID gidResult = null;

        gidIRID = getId().getIRID();

	    // The block tests in order: never checked in, checked in, checked out, else invalid. The
	    // first true test sets the result, so an element that matches several tests gets the
	    // earliest.
	    StringBuffer curSql = new StringBuffer("begin\n");

   		curSql.append("if (jr_version.never_been_checked_in(:sqlIRID) = 1) then\n");
   		curSql.append("      result := ").append(iVersionState.ELEMENT_NEVER_CHECKED_IN).append("; \n");
   		curSql.append("elsif (jr_version.is_version_checked_in(:sqlIRID,:sqlGID) = 1) then\n");
   		curSql.append("        result := ").append(iVersionState.ELEMENT_CHECKED_IN).append("; \n");
   		curSql.append("elsif (jr_version.is_version_checked_out(:sqlIRID,:sqlGID) = 1) then\n");
   		curSql.append("        result := ").append(iVersionState.ELEMENT_CHECKED_OUT).append("; \n");
   		curSql.append("     else \n");
   		curSql.append("        result := ").append(iVersionState.ELEMENT_HAS_INVALID_STATE).append("; \n");
   		curSql.append("end if;\n");

   		curSql.append(":outResult := result;\n");
		curSql.append("end;\n");


        // Binds are by name: :sqlIRID appears twice in the block but is bound once, and :sqlGID
        // passes a null version.
        repCur.addInputBind(":sqlIRID", gidIRID);
        repCur.addInputBind(":sqlGID", GID.referenceGIDNull());
        repCur.addOutputBind(":outResult", GID.referenceGIDNull());
	    repCur.doDispatchBindByName("\nresult number;\n", curSql.toString());

		gidResult = (GID)repCur.getOutputBind(":outResult");

		// The int value of the result GID is one of the codes embedded in the block.
		int versionState = gidResult.intValue();

        repCur.close();

		return versionState;
    }

	private Integer getVersionStateFromExtensionProperty()
	{
        String objVerState = (String)getExtensionProperty(iPrivateStaticStrings.STATE);

		Integer state = null;

		if (objVerState != null)
		{
			switch (objVerState.charAt(0))
			{
				case 'I':
				    state = new Integer(iVersionState.ELEMENT_CHECKED_IN);
					break;
				case 'N':
					state = new Integer(iVersionState.ELEMENT_NEVER_CHECKED_IN);
					break;
				case 'O':
				    state = new Integer(iVersionState.ELEMENT_CHECKED_OUT);
					break;
				default:
				    state = new Integer(iVersionState.ELEMENT_HAS_INVALID_STATE);
					break;
			}
		}

		return state;
	}

    /**
     * Throws RepositoryVersionException when the operation does not fit the state: check-out of a
     * never-checked-in or checked-out element, check-in of a checked-in element, or any operation
     * on an invalid state. Non-versionable elements pass.
     */
    public void validateVersionState(int checkInOut) throws ReposServiceException, RepositoryVersionException
	{
	    int versionState = -1;

		versionState = getVersionState();

		// checkInOut is 4 for a check-in and 5 for a check-out
		switch (versionState)
		{
			case iVersionState.ELEMENT_NEVER_CHECKED_IN:
			    if (checkInOut == ReposOperation.CHECK_OUT)
				    throw new RepositoryVersionException(this, checkInOut, versionState);
				break;
			case iVersionState.ELEMENT_CHECKED_IN:
			    if (checkInOut == ReposOperation.CHECK_IN)
				    throw new RepositoryVersionException(this, checkInOut, versionState);
				break;
			case iVersionState.ELEMENT_CHECKED_OUT:
			    if (checkInOut == ReposOperation.CHECK_OUT)
				    throw new RepositoryVersionException(this, checkInOut, versionState);
				break;
			case iVersionState.ELEMENT_HAS_INVALID_STATE:
			    throw new RepositoryVersionException(this, checkInOut, versionState);
			case iVersionState.ELEMENT_NON_VERSIONABLE:
		}
	}

    public boolean equals(Object obj)
    {
	    if (obj instanceof DataElement == false)
			return false;
	    else if (((DataElement)obj).getId().equals(getId()))
		    return true;

		// Without a version id, elements with the same IRID are equal
		if (getId().getIVID() == null || getId().getIVID().isNull() == true)
		{
			// Without a usable IVID on this element, a matching IRID is enough; for example, this
			// element with RID (7, null) equals one with RID (7, 9).
			if (((DataElement)obj).getId().getIRID().equals(getId().getIRID()) == true)
			    return true;
		}

	    return false;
    }
    
    
    /**
     * Hashes the full RID.
     */
    public int hashCode()
    {
        return getId().hashCode();
    }

    /**
     * Sets every defined default as a trusted value, so none of them counts as changed;
     * NUMBER_OF_TIMES_MODIFIED gets GID(-1) instead of its default.
     */
    public void setDefaultProperties() throws ReposServiceException
    {
        PropertyDefinition propDef = null;
        try
        {
            for (Enumeration e = getMetaDataElement().enumeratePropertyDefinitions(); e.hasMoreElements(); )
            {
                propDef = (PropertyDefinition)e.nextElement();
                if (propDef.hasDefault() == true)
                {
					Object defaultValue = propDef.getDevDefault();
					if (propDef.getName().equals(NUMBER_OF_TIMES_MODIFIED) == true)
						defaultValue = new GID(-1);
                    setProperty(propDef, defaultValue, null, true);
				}
		    }
        }
	    catch (PropertyNameException eP)
	    {
		    String[] params = {eP.getInvalidPropertyName()};
		    throw new ReposServiceException(this, IReposException.RSJ_SET_PROPERTY_FAILED, params, eP);
    	}
    }

    /**
     * A null argument records a RID of two null GIDs, meaning no container, which getContainer
     * then returns without a query.
     */
    public void setContainer(RID ridContainer)
    {
	    if (ridContainer == null)
			m_ridContainer = new RID(GID.referenceGIDNull(), GID.referenceGIDNull());
        else
    	    m_ridContainer = ridContainer;
    }

    public void setContainer(DataElement deContainer) throws ReposServiceException
    {
        if (deContainer == null)
            setContainer(new RID(GID.referenceGIDNull(), GID.referenceGIDNull()));
		else
	        setContainer(deContainer.getId());
    }

    /**
     * Returns the owning container, querying folder membership only when none is cached and
     * bLoadFromDatabase is true; connect is used only for that query. Without loading, an unknown
     * container gives null.
     */
    public RID getContainer(RepositoryConnection connect, boolean bLoadFromDatabase) throws ReposServiceException
    {
		if (m_ridContainer != null)
			return m_ridContainer;

		if (bLoadFromDatabase == false)
			return null;

        
        
	    StringBuffer strQuery = new StringBuffer();

	    // A secondary access element is found in a folder through its primary access element
	    if (!getMetaDataElement().isSecondaryAccessElement())
    	{
            // Other elements are looked up as folder members by their IRID.
            strQuery.append("select F.IRID, F.IVID, FM.OWNERSHIP_FLAG ");
    	    strQuery.append("from SDD_FOLDERS F, SDD_FOLDER_MEMBERS FM ");
            strQuery.append("where F.IRID = FM.FOLDER_REFERENCE ");
	        strQuery.append("and FM.MEMBER_OBJECT = ?");
    	}
    	else
    	{
            // A secondary access element is matched through the PAC_REFERENCE column of its own
            // view row, keyed by E.ID.
            strQuery.append("select F.IRID, F.IVID, FM.OWNERSHIP_FLAG ");
            strQuery.append("from SDD_FOLDERS F, SDD_FOLDER_MEMBERS FM, ");
	        strQuery.append(getMetaDataElement().buildViewName()).append(" E ");
	        strQuery.append("where FM.MEMBER_OBJECT = E.PAC_REFERENCE ");
	        strQuery.append("and F.IRID = FM.FOLDER_REFERENCE ");
	        strQuery.append("and E.ID = ?");
	    }

	    Vector vcBindVariables = new Vector();

	    vcBindVariables.addElement(getId().getIRID());

	    
	    RepositoryCursor cur = new RepositoryCursor(connect);

	    cur.doQuery(strQuery.toString(), vcBindVariables, true);
	    // Only the first row is read.
	    boolean bFetched = cur.fetch();
   		if (bFetched)
	    {
		    GID gidContainerIRID = cur.getQueryGID("IRID");
    		GID gidContainerIVID = cur.getQueryGID("IVID");

		    // Flag Y marks the owning folder. Any other flag adds a link instead and leaves the
		    // owner unknown, so the check below throws RSJ_NO_CONTAINER.
		    if (cur.getQueryString("OWNERSHIP_FLAG").equals("Y") == true)
			    setContainer(new RID(gidContainerIRID, gidContainerIVID));
		    else
			    addContainerLink(new RID(gidContainerIRID, gidContainerIVID));
	    }
        else
        {
	        // No membership row is recorded as having no container.
	        setContainer(new RID(GID.referenceGIDNull(), GID.referenceGIDNull()));
        }

		if (m_ridContainer == null)
            throw new ReposServiceException(this, IReposException.RSJ_NO_CONTAINER, null);



    	return m_ridContainer;
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addContainerLink(RID ridContainer)
    {
        if (m_lisContainerLinks == null)
		    m_lisContainerLinks = new RIDList();

        m_lisContainerLinks.addElement(ridContainer);
    }

    void removeContainerLink(RID ridContainer)
    {
        if (m_lisContainerLinks != null)
		{
		    if (m_lisContainerLinks.contains(ridContainer) == true)
			    m_lisContainerLinks.removeElement(ridContainer);
        }
    }

    /**
     * Returns the cached link list, or runs getContainer to fill it. If the owner is already
     * cached, getContainer returns at once and this method returns null; a load adds at most one
     * link.
     */
    public RIDList getContainerLinks(RepositoryConnection connect, boolean loadFromDatabase) throws ReposServiceException
	{
        if (m_lisContainerLinks != null)
		    return m_lisContainerLinks;
			
        getContainer(connect, loadFromDatabase);

        return m_lisContainerLinks;
    }

    /**
     * Walks whichever arc member findAssociationSetInArc picks.
     */
    public DataElementList walkArc(PropertyDefinition propDefArcDescriptor) throws ReposServiceException
    {
	    AssociationDescription assoc = findAssociationSetInArc(propDefArcDescriptor);
	    return walkAssociation(assoc);
    }

    public AssociationDescription findAssociationSetInArc(PropertyDefinition propDefArcDescriptor) throws ReposServiceException
    {
        AssociationDescriptionList assocsInArc = getMetaDataElement().getAssociationsInArc(propDefArcDescriptor);

        return findAssociationSetInArc(assocsInArc);
    }

    /**
     * Returns the first member whose first foreign-key value is not null. If none is set, the loop
     * ends on the last member and returns it, so only an empty list gives null. For example, with
     * members A, B and C and only B set the result is B; with none set it is C.
     */
    public AssociationDescription findAssociationSetInArc(AssociationDescriptionList assocsInArc) throws ReposServiceException
    {
	    AssociationDescription assoc = null;
	    for (int nCount = 0; nCount < assocsInArc.size(); nCount++)
	    {
		    assoc = assocsInArc.elementAt(nCount);
			try
			{
        		GID gidRefId = getPropertyGID(assoc.getDetails().getPhysical().getEndAt(0).getForeignKeyName());
		        if (gidRefId != null)
			        break;
			}
			catch (PropertyNameException e)
			{
			}
	    }

	    if (assoc != null)
		    return assoc;

	    return null;
    }

    public AccessRights queryAccessRights() throws ReposServiceException
    {
        RepositoryConnection repConn = getMetaDataElement().getConnection();
        return repConn.queryAccessRights(this);
    }

    public AccessRights queryAccessRights(String strGrantee) throws ReposServiceException
    {
        RepositoryConnection repConn = getMetaDataElement().getConnection();
        return repConn.queryAccessRights(this, strGrantee);
    }

    public void transferOwnership(DataElement deDestination) throws ReposServiceException
    {
        transferOwnership((deDestination == null) ? null : deDestination.getId());
    }

    /**
     * Moves the element with the MOVE procedure, which throws for types other than primary access
     * or container elements. A null destination passes NULL. The element is then refreshed with
     * consolidate.
     */
    public void transferOwnership(RID ridDestination) throws ReposServiceException
    {
		String strProcedureName = getProcedureNameFromOperationType(ReposOperation.MOVE);

    	RepositoryCursor cur = new RepositoryCursor(getMetaDataElement().getConnection());
	    if (CWLog.TRACE_LEVEL_5)
        	CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "transferOwnership (Move)");

    	int nBindSeq = 0;
	    String strStatement = "";
        if (ridDestination == null)
        {
	        strStatement = "CDAPI." + strProcedureName + "(?, NULL); " + "\n";
        }
  	    else
  	    {
	        strStatement = "CDAPI." + strProcedureName + "(?, ?); " + "\n";
        }

    	// Binds are numbered 1 for this IRID and 2 for the destination IRID, matching the
    	// placeholders in order.
    	cur.addInputBind(new Integer(++nBindSeq), getId().getIRID());
        if (ridDestination != null)
		{
    	    cur.addInputBind(new Integer(++nBindSeq), ridDestination.getIRID());
		}

    	cur.doDispatch(strStatement.toString());

        consolidate();
    }

    public void linkWithContainer(DataElement deContainer) throws ReposServiceException
    {
        linkWithContainer(deContainer.getId());
    }

    /**
     * Shares this element into another container on the database, then records the link locally.
     */
    public void linkWithContainer(RID ridContainer) throws ReposServiceException
    {
        RepositoryCursor repCur = new RepositoryCursor(getMetaDataElement().getConnection());
	    String stmt = "cdapi.share_pac(?, ?);";

	    repCur.addInputBind(new Integer(1), getId().getIRID());


	    repCur.addInputBind(new Integer(2), ridContainer.getIRID());

        repCur.doDispatch(stmt);

        addContainerLink(ridContainer);
    }

    public void unlinkFromContainer(DataElement deContainer) throws ReposServiceException
    {
        unlinkFromContainer(deContainer.getId());
    }

    /**
     * Undoes the share on the database, then drops the local link if it is present.
     */
    public void unlinkFromContainer(RID ridContainer) throws ReposServiceException
    {
        RepositoryCursor repCur = new RepositoryCursor(getMetaDataElement().getConnection());
	    String stmt = "cdapi.unshare_pac(?, ?);";

	    repCur.addInputBind(new Integer(1), getId().getIRID());


	    repCur.addInputBind(new Integer(2), ridContainer.getIRID());

        repCur.doDispatch(stmt);

        removeContainerLink(ridContainer);
    }

    public DataElement copy(Properties prop, RID ridDestination) throws ReposServiceException
    {
        return copy(prop, ridDestination, null, null, null);
    }

    /**
     * Copies the element on the database through the type's procedure and returns a new element
     * loaded for the copy's ids. Optional properties are first assigned into a record named pl,
     * and null Boolean arguments are left out of the call.
     */
    public DataElement copy(Properties prop, RID ridDestination, Boolean bEnsureUnique, Boolean bDeepCopy, Boolean bCopyDependencyPolicy) throws ReposServiceException
    {
        String strProcedureName = getProcedureNameFromOperationType(ReposOperation.COPY);

		RepositoryConnection conn = getMetaDataElement().getConnection();
        RepositoryCursor cur = new RepositoryCursor(getMetaDataElement().getConnection());

        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, this, CWLogCategory.USER_MESSAGES, "copy");

        StringBuffer strDeclare = new StringBuffer();
        StringBuffer strStatement = new StringBuffer();

        Hashtable hashIn = new Hashtable();
        Hashtable hashOut = new Hashtable();

        int nBindSeq = 0;

        String strProduct = getMetaDataElement().getProduct();
        String strElement = getMetaDataElement().getName();
        // For product P and type E the declaration is "  pl POE.data;", and the call is
        // POE.COPY_PAC(...) or POE.COPY_SAC(...).
        strDeclare.append("  pl ").append(strProduct).append("O").append(strElement).append(".data;");

        // Property binds take the first numbers. For one property NAME, a destination and
        // bDeepCopy true, the binds are 1 for NAME's value, 2 for this IRID, 3 for the destination
        // IRID and 4 for "Y", with outputs 5 and 6.
        if (prop != null && prop.size() != 0)
			nBindSeq = buildPropertyListInputAssignment(strStatement, prop, hashIn, nBindSeq);

        strStatement.append("  ").append(strProduct).append("O").append(strElement).append(".").append(strProcedureName).append("(");

        strStatement.append("? ");
        hashIn.put(new Integer(++nBindSeq), getId().getIRID());

		// A secondary access copy gets no destination argument at all.
		if (isSecondaryAccessElement() == false)
        {
            if (ridDestination == null)
            {
                strStatement.append(", NULL ");
            }
            else
            {
                strStatement.append(", ? ");
    		    hashIn.put(new Integer(++nBindSeq), ridDestination.getIRID());
            }
		}

		strStatement.append(", pl");

        // Boolean options are passed as "Y" or "N".
        if (bEnsureUnique != null)
        {
            strStatement.append(", ? ");
            hashIn.put(new Integer(++nBindSeq), (bEnsureUnique.booleanValue() == true) ? "Y" : "N");
        }

        if (bDeepCopy != null)
        {
	        strStatement.append(", DEEP => ? ");
		    hashIn.put(new Integer(++nBindSeq), (bDeepCopy.booleanValue() == true) ? "Y" : "N");
        }

        if (bCopyDependencyPolicy != null)
        {
	        strStatement.append(", COPY_DEPS_POLICY => ? ");
		    hashIn.put(new Integer(++nBindSeq), (bCopyDependencyPolicy.booleanValue() == true) ? "Y" : "N");
        }

        strStatement.append("); " + "\n");

        // The ids of the new element are returned as output binds
	    strStatement.append("? := pl.v.");


		strStatement.append("IRID");
        strStatement.append(";\n");

		// The new IRID and IVID are read back from pl.v after the call.
		Integer iridSeq = new Integer(++nBindSeq);
        hashOut.put(iridSeq, GID.referenceGIDNull());

        strStatement.append("? := pl.v.");
		strStatement.append("IVID");
		strStatement.append(";\n");
        int ividSeq = ++nBindSeq;
		hashOut.put(new Integer(ividSeq), GID.referenceGIDNull());

        cur.doDispatch(strDeclare.toString(), strStatement.toString(), hashIn, hashOut, false);

        GID irid = (GID)hashOut.get(iridSeq);
        GID ivid = (GID)hashOut.get(new Integer(ividSeq));

        // The returned element is fetched in full through consolidate.
        DataElement deCopy = new DataElement(getMetaDataElement(), new RID(irid, ivid));
        deCopy.consolidate();

        return deCopy;
    }

    public String getWorkAreaQueriedFrom()
    {
        return m_strWorkAreaQueriedFrom;
    }

    /**
     * True only when a work area was recorded at construction, one is active now, and their names
     * match; an element with no recorded work area gives false.
     */
    public boolean wasQueriedFromCurrentWorkArea()
    {
	    RepositoryConnection conn = getMetaDataElement().getConnection();

	    return ((m_strWorkAreaQueriedFrom != null) && (conn.getActiveWorkArea() != null)
	            && conn.getActiveWorkArea().getName().equals(m_strWorkAreaQueriedFrom));
    }

     public Object getExtensionProperty(String strPropertyName)
     {
         if (m_propertiesExtended == null)
             return null;

         return m_propertiesExtended.get(strPropertyName);
     }

    public Object getExtensionObject(String strObjectName)
    {
        if (m_hashExtensionObjects == null)
            return null;

        return m_hashExtensionObjects.get(strObjectName);
    }

    /**
     * Created lazily. The value must not be null, as Properties rejects null values.
     */
    public void setExtensionProperty(String strPropertyName, Object objPropValue)
    {
        if (m_propertiesExtended == null)
            m_propertiesExtended = new Properties();

        m_propertiesExtended.put(strPropertyName, objPropValue);
    }

    public void setExtensionObject(String strObjectName, Object objClass)
    {
        if (m_hashExtensionObjects == null)
            m_hashExtensionObjects = new Hashtable(4);

        m_hashExtensionObjects.put(strObjectName, objClass);
    }

    public void clearExtensionProperties()
    {
        m_propertiesExtended = null;
    }

    public void clearExtensionObjects()
    {
        m_hashExtensionObjects = null;
    }

    public Hashtable getExtensionObjects()
    {
        return m_hashExtensionObjects;
    }

    /**
     * Stores the given table itself, so later changes made by the caller show here.
     */
    public void setExtensionObjects(Hashtable extObjTbl)
    {
        m_hashExtensionObjects = extObjTbl;
    }

    /**
     * A non-null loaded-name list means only part of the element was loaded.
     */
    private boolean isIncomplete()
    {
		return (m_vecIncompletelyLoadedPropertyNames != null);
    }

    void doIncompleteCheck(String strProperty)
        throws ReposServiceException, DanglingReferenceException, 
               DataElementConsolidateException, DataElementDeletedException
    {
	    // Load the whole element when a property not yet loaded is requested
	    if(isPropertyLoaded(strProperty) == false)
	    {
            consolidate(false, false, false, true);
	        // Marks the element complete afterwards, even when replace copied a list from the
	        // fetched element, so later reads skip the check.
	        m_vecIncompletelyLoadedPropertyNames = null;


	    }
    }

	/**
	 * Types for which isCWMType is true are not versionable. Otherwise the type's code decides: 1
	 * means yes, 0 means no, and any other code is decided per instance, versionable when the
	 * element has no PAC reference value.
	 */
	public boolean isVersionable() throws ReposServiceException
	{
        if (getMetaDataElement().isCWMType())
            return false;
        
        int nVersionable = getMetaDataElement().isVersionable(); 
	    if (nVersionable == 1)
	        return true;
		
        if (nVersionable == 0)
		    return false;

		if (getPACReferencePropertyValue() == null)
		    return true;
		else
		    return false;
	}

    /**
     * Types for which isCWMType is true are primary. Otherwise code 1 means yes, 0 means no, and
     * any other code makes an element primary when it has no PAC reference value.
     */
    public boolean isPrimary() throws ReposServiceException
    {
        if (getMetaDataElement().isCWMType())
            return true;
        
        int nPrimary = getMetaDataElement().isPrimary(); 

        if (nPrimary == 1)
            return true;
        else if(nPrimary == 0)
            return false;

		if (getPACReferencePropertyValue() == null)
	        return true;
		else
		    return false;
	}

	/**
	 * Returns the element's PAC_REFERENCE value, or its PAC_REF value when only that is defined.
	 * Returns null when the type's versionable code is 1, when neither name is defined, or when
	 * the name is rejected.
	 */
	GID getPACReferencePropertyValue() throws ReposServiceException
	{
	    if (getMetaDataElement().isVersionable() == 1)
		    return null;


		try
        {
            if (getMetaDataElement().getPropertyDefinition(iPrivateStaticStrings.PAC_REFERENCE) != null)
                return (GID)getProperty(iPrivateStaticStrings.PAC_REFERENCE);
	        else if (getMetaDataElement().getPropertyDefinition(iPrivateStaticStrings.PAC_REF) != null)
                return (GID)getProperty(iPrivateStaticStrings.PAC_REF);
	        else
                return null;
    	}
        catch (PropertyNameException eP)
        {
            return null;
        }
    }

    /**
     * PLSQL_MODULE is decided per instance: it is a primary access element when the type has no
     * PAC_REFERENCE definition or this element has no value for it. Other types use the type-level
     * answer.
     */
    public boolean isPrimaryAccessElement() throws ReposServiceException
    {
        String strTypeName = getMetaDataElement().getName();
		if (strTypeName.equals("PLSQL_MODULE") != true)
		{
		    return getMetaDataElement().isPrimaryAccessElement();
		}
		else
		{
			try
			{
			    return ((getMetaDataElement().getPropertyDefinition(iPrivateStaticStrings.PAC_REFERENCE) == null)
				         || (getProperty(iPrivateStaticStrings.PAC_REFERENCE) == null));
			}
			catch (PropertyNameException e)
			{
			    return true;
			}
		}
    }

    /**
     * PLSQL_MODULE, REUSABLE_MCO and REUSABLE_LOV are secondary access elements per instance, when
     * PAC_REFERENCE is defined and set. Other types use the type-level answer.
     */
    public boolean isSecondaryAccessElement() throws ReposServiceException
    {
        String strTypeName = getMetaDataElement().getName();
		if (strTypeName.equals("PLSQL_MODULE") == true ||
			strTypeName.equals("REUSABLE_MCO") == true ||
			strTypeName.equals("REUSABLE_LOV") == true)
		{
			try
			{
			    return ((getMetaDataElement().getPropertyDefinition(iPrivateStaticStrings.PAC_REFERENCE) != null)
				         && (getProperty(iPrivateStaticStrings.PAC_REFERENCE) != null));
			}
			catch (PropertyNameException e)
			{
			    return false;
			}
		}
		else
		{
		    return getMetaDataElement().isSecondaryAccessElement();
    	}
    }

    public boolean isContainerElement()
        throws ReposServiceException
    {
        return getMetaDataElement().isContainerElement();
	}

	/**
	 * True while changed names are waiting to be written.
	 */
	public boolean isUpdated()
	{
		return (m_vecChangedPropertyNames != null && m_vecChangedPropertyNames.size() > 0);
	}



	/**
	 * For primary access elements only, calls the database procedure with the IVID, then copies
	 * the cached OBJ_NOTM into OBJ_NOTM_WHEN_ANALYZED so both getters agree without a new fetch.
	 */
	public void updateObjNotmWhenAnalyzed() throws ReposServiceException
	{
		RepositoryCursor cur = null;

		try
		{
			if (isPrimaryAccessElement() == true)
			{
				RepositoryConnection conn = getMetaDataElement().getConnection();
				cur = new RepositoryCursor(conn);

				String sql = "jr_object_version.upd_notm_when_analyzed(?);";

				cur.addInputBind(1, getId().getIVID());
	            cur.doDispatch(sql);
				cur.close();
				// cur is nulled after closing, so the finally block closes it only when an
				// exception left it open.
				cur = null;

				Object objNOTM = getExtensionProperty(iPrivateStaticStrings.OBJ_NOTM);
				if (objNOTM != null)
				{
					setExtensionProperty(iPrivateStaticStrings.OBJ_NOTM_WHEN_ANALYZED,
										 objNOTM);
				}
			}
		}
		finally
		{
			if (cur != null)
    			cur.close();
		}
	}
    
    
    /**
     * Appends a flag line and a value line for each property and binds the value under the next
     * number. For example, starting at 0 with one property NAME, it appends "  pl.i.NAME:= true;"
     * and "  pl.v.NAME:= ?;", binds 1 and returns 1, the last number used.
     */
    public int buildPropertyListInputAssignment(StringBuffer strStatement, Properties propList, Hashtable hashIn, int iBindSequence)
    {
        if (propList != null)
        {
	        Enumeration e = propList.keys();
            while (e.hasMoreElements())
            {
                String strProp = (String)e.nextElement();
				strStatement.append("  pl.i.").append(strProp).append(":= true;\n");
				strStatement.append("  pl.v.").append(strProp).append(":= ").append("?;\n");
				hashIn.put(new Integer(++iBindSequence), propList.get(strProp));
			}
		}

		return iBindSequence;
    }
}
