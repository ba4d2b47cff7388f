/*
 * Builds an in-memory tree of CReposElement nodes over a repository DataElement and the elements
 * it owns, and writes such a tree back into the repository as copied versions. populatePAC reads
 * all multi-line text rows and application-logic rows for the root version up front. readChildren
 * then walks the ownership associations one level at a time, querying each child type once and
 * attaching each child under the owner whose IRID matches its owning reference; populateProperties
 * finally fills properties depth-first. populateContainer builds a flatter tree from folder
 * members. setChildElement, setAssociatedElement and createChildren copy elements through a
 * RepositoryCacheUser, recording reference values and copied IDs in Hashtables the caller supplies
 * and shares across calls.
 */
package oracle.repos.services.data;

import java.sql.CallableStatement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.connection.RepositoryQueryObject;
import oracle.repos.services.connection.Sort;
import oracle.repos.services.diffmerge.ReposObjectName;
import oracle.repos.services.jol.RepositoryCacheUser;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

/**
 * Each instance wraps one DataElement and keeps its subtree in m_rgelementChild. Once
 * addComplexElement links a complex element, the name, icon, equality test, property writes and
 * child list partly delegate to, or merge in, that second element.
 */
public class CReposElement implements IReposElement {
    /**
     * Basic element for working a PAC hierarchy.
         *
         * The CReposElement has access to a single DataElement.
         *
         * Once populated, the basic properties and associations can be found.
         *
         * Once populated, you can create SAC elements and fulfill associations
         * to allow you to perform changes to the repository.
         *
         * Static methods are provided for populating the entire PAC structure.
     */


    private RepositoryConnection m_connection;
    /**
     * The wrapped repository element; getID, property writes and associations target it unless a
     * complex element takes over for a given property or child.
     */
    private DataElement m_dataElement;
    /**
     * Type shown to the user. It stays null until populateProperties runs, so getNLSTypeName
     * returns an empty string before that; it may then be replaced by a REUSABLE_MCO or
     * REUSABLE_LOV type, or by the complex element's type.
     */
    private MetaDataElement m_metaType;
    /**
     * Complex element linked in by populatePAC through addComplexElement; when set, its children
     * and properties are merged into this element's own lists by populateElement.
     */
    private CReposElement m_associatedElement;
    /**
     * Reference property that points at the complex element. populateElement hides it from this
     * element's property list, and setChildElement reads it back through getComplexAssociationName
     * when re-linking copies.
     */
    private String m_assocReferenceProperty;
    /**
     * Owner and association name are set by the four-argument constructor or by setOwner; the
     * application-logic constructor sets only the association name, to AL_REPOS_ELEMENT.
     */
    private DataElement m_elOwner;
    private String m_strOwnerAssociationDesc;
    /**
     * Cached display name. It stays null if the descriptor lookup in the constructor throws, and
     * getName(false) then fills it lazily.
     */
    private String m_strName;


    /**
     * Full child list: filled by addChild while the tree is read, then extended by populateElement
     * with the complex element's children and with application-logic children.
     */
    private Vector m_rgelementChild = new Vector();
    /**
     * Snapshot of the children this element had before populateElement merged in the complex
     * element's children; empty until that merge happens.
     */
    private Vector m_ownedChildren = new Vector();  //list of just the owned elements before associated are expanded
    /**
     * Property array built by populateElement. It is null until then and stays null when the
     * computed count is zero.
     */
    private IReposProp[] m_rgprops;
    /**
     * Index from property object to itself; getProperty looks it up with a PropertyDefinition, so
     * a hit depends on the equals and hashCode of the stored property and the key.
     */
    private Hashtable m_hashProps = new Hashtable();

    /**
     * Reads the text rows for the folder's version, populates the folder's own properties without
     * application logic, then attaches one CFolderMember per folder member. An exception thrown on
     * the way propagates and skips the progress reset.
     */
    public final static CReposElement populateContainer(DataElement folder, RepositoryConnection conn, ProgressDialog pd) throws Exception {
        CReposElement el = null;
        try {
            // The version id is the bind value both for the text query and for the folder-member
            // queries.
            GID ivid = folder.getId().getIVID();
            Hashtable mltValues = readText(conn, ivid);
            el = new CReposElement(folder, conn);
            // Passing null for alValues means no application-logic children are added.
            // populateProperties is never called here, so m_metaType stays null and the
            // container's type name is empty.
            el.populateElement(mltValues, null, ivid);
            readFolderMembers(el, conn, pd);
        } catch (Exception e) {
            throw e;
        }
        // The dialog is reset only after every step has succeeded.
        if (pd != null) {
            pd.reset();
        }

        return el;
    }

    /**
     * Reads an entire ownership hierarchy below de into CReposElement nodes, links each complex
     * element to the element that references it, then populates all properties. Query failures
     * inside readChildren surface as a RuntimeException.
     */
    public final static CReposElement populatePAC(DataElement de,
        RepositoryConnection conn,
        ProgressDialog pd) throws Exception {
        CReposElement el = null;
        try {
            // Empty parents table: the single seed entry below describes the root type itself, so
            // readChildren attaches its first level straight to the root and never consults this
            // table.
            Hashtable h = new Hashtable();

            MetaDataElement mde = de.getMetaDataElement();
            // Seed ownership entry for the root type; readChildren expands it into the types the
            // root owns.
            COwnershipData od = new COwnershipData(null, mde, null, true, false);

            Vector mdeTypes = new Vector(1);
            mdeTypes.addElement(od);
            // One query fetches every text row under this root version, keyed by element IRID, so
            // no per-element text queries are needed later.
            Hashtable mltValues = readText(conn, de.getId().getIVID());

            // Application-logic rows are fetched only for some root types; for the others this is
            // an empty list.
            DataElementList alValues = readAppLogicLocation(conn, de);
            Hashtable mlt = (Hashtable) mltValues.get(de.getId().getIRID());

            el = new CReposElement(de, conn);
            // Every child query at every level binds this same root version id, so each query
            // returns all elements of a type within this root version, whatever their direct
            // owner.
            Vector bind = new Vector(1);
            bind.addElement(de.getId().getIVID());
            // Filled by readChildren: complexType maps a complex type key to its element list, and
            // complexAssociation maps an associated type key to the elements that may reference
            // those.
            Hashtable complexType = new Hashtable();
            Hashtable complexAssociation = new Hashtable();
            // Map a DataElement to the wrapper created for it in readChildren, for complex
            // elements and referencing elements respectively; childElements caches each child
            // type's query result.
            Hashtable complexReposElements = new Hashtable();
            Hashtable assocReposElements = new Hashtable();
            Hashtable childElements = new Hashtable();
            readChildren(bind, el, mdeTypes, h, conn, complexType, complexAssociation,
                complexReposElements, assocReposElements, childElements, pd);

            // Linking can only happen after the whole tree is read, because the complex elements
            // and the elements referencing them may sit at different levels.
            if ((!complexType.isEmpty()) && (!complexAssociation.isEmpty())) {
                //now we need to associate complex types to the base type
                Enumeration e = complexType.keys();
                while (e.hasMoreElements()) {
                    Object o = e.nextElement();
                    Object key = o;
                    DataElementList complexList = (DataElementList) complexType.get(o);

                    // Both MCO_MCN and SUB_MCN complex lists are matched against the associations
                    // stored under the key MCN.
                    if ("MCO_MCN".equals(o) || "SUB_MCN".equals(o)) {
                        key = "MCN";
                    }

                    DataElementList assocList = (DataElementList) complexAssociation.get(key);

                    if (assocList != null) {
                        String complexReference = null;

                        // The complex key decides which reference property holds the complex
                        // element's IRID; any other key leaves complexReference null.
                        if (o.equals("MCO_MCN")) {
                            complexReference = "MODULE_COMPONENT_REFERENCE";
                        }
                        else if (o.equals("SUB_MCN")) {
                            complexReference = "SUBCOMPONENT_REFERENCE";
                        }
                        else if (o.equals("LVI")) {
                            complexReference = "LIST_OF_VALUES_REFERENCE";
                        }
                        else if (o.equals("MODPGD")) {
                            complexReference = "PROGRAM_DATUM_REFERENCE";
                        }

                        // For each referencing element, the first complex element whose IRID
                        // equals the reference value is attached. For example, a
                        // MODULE_COMPONENT_REFERENCE of 500 against complex IRIDs 400 and 500
                        // attaches the second one, and the inner loop stops there.
                        for (int i = 0; i < assocList.size(); i++) {
                            DataElement ade = assocList.elementAt(i);
                            Object val = ade.getProperty(complexReference);

                            if (val != null) {
                                for (int j = 0; j < complexList.size(); j++) {
                                    DataElement ae = (DataElement) complexList.elementAt(j);

                                    if (val.equals(ae.getId().getIRID())) {
                                        // Both wrappers were recorded in readChildren, keyed by
                                        // the same DataElement objects that sit in the lists
                                        // scanned here.
                                        CReposElement cre = (CReposElement) complexReposElements.get(ae);
                                        CReposElement are = (CReposElement) assocReposElements.get(ade);

                                        are.addComplexElement(cre, complexReference);

                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs last because populateProperties merges each complex element's properties and
            // children into the element that references it, which needs the links made above.
            el.populateProperties(mltValues, alValues, de.getId().getIVID(), pd);
        } catch (Exception e) {
            throw e;
        }

        if (pd != null) {
            pd.reset();
        }

        return el;
    }

    /**
     * Creates an element owned by elOwner through the owningReference association.
     */
    public CReposElement(DataElement el, DataElement elOwner, String owningReference,
        RepositoryConnection conn) throws Exception {
        // The delegated constructor stores the element and connection and computes the name; the
        // owner fields are set only after it returns.
        this(el, conn);
        m_elOwner = elOwner;
        m_strOwnerAssociationDesc = owningReference;
    }

        /**
         * Create CReposElement with provided connection.
         *
         * The constructor simply creates the instance. In order to have the
         * properties populated, the property definitions must be populated by
         * calling the populateProperties method.
         * If the DataElement already contains property information,
         * a specialized static method exists that can do the entire population:
         * populatePAC.
     */
        public CReposElement(DataElement el, RepositoryConnection conn) throws Exception {
        // Any Throwable from the descriptor lookup is swallowed and leaves m_strName null, so
        // getName(false) retries later with the other flag.
        m_dataElement = el;
        m_connection = conn;
        try {
            m_strName = ReposObjectName.getDescriptor(m_dataElement, true);
        } catch (Throwable t) {
        }
    }

    /**
     * Builds an application-logic child for populateElement. No connection is stored, and the only
     * property is filled from the text map passed in.
     */
    private CReposElement(DataElement el, Hashtable mltValues) throws Exception {
        m_dataElement = el;
        m_strOwnerAssociationDesc = "AL_REPOS_ELEMENT";
        populateAppLogic(mltValues);
    }

    /**
     * Returns the element name.
     *
     * @param bDelay true to return the current name without computing a missing one
     * @return String the element name.
     */
    public String getName(boolean bDelay) {
        // With bDelay true a missing name is not computed and null may be returned; otherwise the
        // complex element's name takes precedence over this element's own descriptor.
        if ((m_strName == null) && (!bDelay)) {
            if (m_associatedElement != null) {
                m_strName = m_associatedElement.getName(false);
            } else {
                m_strName = ReposObjectName.getDescriptor(m_dataElement, false);
            }
        }

        return m_strName;
    }

    public String getIcon() {
        // The complex element's icon wins when one is linked, matching getName.
        if (m_associatedElement == null) {
            return m_dataElement.getMetaDataElement().getIconName();
        }
        else {
            return m_associatedElement.getIcon();
        }
    }

        /**
         * Determines whether other PACs can own elements under this element.
         * Always false for this class.
        **/
        public boolean isShared() {
        return false;
    }

        /**
         * Returns the child elements of this element.
         * <p>
         * Once populated, this also contains the children of an associated
         * complex element.
         * <p>
         * All sub-elements are of type IReposElement.
         *
        *@return  The childElements value
        */
        public Vector getChildElements() {
        return m_rgelementChild;
    }

    public Vector getOwnedChildElements() {
        // Before any merge, or when the element owned no children of its own, the snapshot is
        // empty and the full list is returned. For example, 2 own children plus 3 from the complex
        // element give 2 here and 5 from getChildElements.
        return ((m_ownedChildren == null) || (m_ownedChildren.size() == 0)) ? m_rgelementChild : m_ownedChildren;
    }

    /**
     * Gets the IRID of the underlying DataElement.
    **/
    public Number getID() {
        return m_dataElement.getId().getIRID();
    }

        /**
         * Returns the populated properties of this element.
        **/
        public IReposProp[] getProperties() {
        return m_rgprops;
    }

    public IReposProp getProperty(PropertyDefinition prop) {
        return (IReposProp) m_hashProps.get(prop);
    }

        /**
         * Returns the element that owns this one, if one was set.
        **/
        public DataElement getOwner() {
        return m_elOwner;
    }

        /**
         * Returns the name of the association to the owner.
         * This method is used in conjunction with the call to getOwner() to determine
         * what type of relationship exists.
        **/
        public String getOwnerAssociationName() {
        return m_strOwnerAssociationDesc;
    }

    public String toString() {
        if (null == this) {
            return super.toString();
        }

        // Renders as name followed by the type name in parentheses, for example "ORDERS (Table)",
        // or "ORDERS ()" before populateProperties has set the type.
        return getName(false) + " (" + getNLSTypeName() + ")";
    }

    public boolean equals(Object ob) {
        if (CWLog.TRACE_LEVEL_4) {
            CWLog.trace(4, this, "equals " + (this != null));
        }

        // Any other type of argument falls back to Object.equals.
        if (!(ob instanceof CReposElement)) {
            return super.equals(ob);
        }

        if (this == ob) {
            return true;
        }

        if (null == ob) {
            return false;
        }

        if (ob instanceof CReposElement) {
            CReposElement el = (CReposElement) ob;

            // Two wrappers are equal when their IRIDs match, or when this element's complex
            // element has the other wrapper's IRID.
            if (this.getID().equals(el.getID())) {
                return true;
            } else if ((m_associatedElement != null) && (m_associatedElement.getID().equals(el.getID()))) {
                return true;
            }
        }

        return false;
    }

        /**
         * Returns the DataElement implementation for this element
         *
        *@return  The dataElement value
        */
        public DataElement getDataElement() {
        return m_dataElement;
    }

    public IReposElement getComplexElement() {
        return m_associatedElement;
    }

    public String getComplexAssociationName() {
        return m_assocReferenceProperty;
    }

    /**
     * Writes one property change into the wrapped element or its complex element. Actions 1 and 3
     * write the property's dev value, action 2 clears it to null, and any other action returns
     * without a write.
     */
    public void setProperty(int iAction, IReposProp prop, Hashtable references) throws Exception {
        try {
            Object val = null;
            String name = null;

            switch (iAction) {
                case 1:
                case 3:
                    val = prop.getDevValue();

                    // A non-null reference value is recorded in references against its referenced
                    // element type, so the caller can resolve it later; a lookup failure is only
                    // traced and the write still happens.
                    if ((val != null) && prop.getPropertyDefinition().isReferenceProperty()) {
                        try {
                            references.put(val, prop.getPropertyDefinition().getReferenceElement());
                        } catch (ReposServiceException rse) {
                            if (CWLog.TRACE_LEVEL_1) {
                                CWLog.trace(1, this,
                                    "Cannot get Reference Property Data for " + prop);
                            }
                        }
                    }

                    break;

                case 2:
                    val = null;

                    break;

                default:
                    return;
            }

            // A property whose type matches the complex element's meta type belongs to the complex
            // element, so the write goes there; all other properties go to the base element.
            DataElement target = m_dataElement;

            if ((m_associatedElement != null) && (prop instanceof CReposProp) && (m_associatedElement != null)) {
                CReposProp rp = (CReposProp) prop;

                if (rp.isSameType(m_associatedElement.getMetaType())) {
                    target = m_associatedElement.getDataElement();
                }
            }

            target.setProperty(prop.getName(), val);
        } catch (Exception e) {
            throw e;
        }
    }                           //setProperty call

        /**
         * returns the user-readable type name for the element
         * that is, get the NLS_NAME for the type of element,
         * or an empty string if the type is not known yet.
        */
        public String getNLSTypeName() {
        return (m_metaType == null) ? "" : m_metaType.getNlsName();
    }

    public MetaDataElement getMetaType() {
        return m_metaType;
    }

    /**
     * Replaces only the owner element; the owner association name is left as it was.
     */
    public void setOwner(DataElement elOwner) {
        if (CWLog.TRACE_LEVEL_4) {
            CWLog.trace(4, this, "setOwner(" + elOwner);
        }

        m_elOwner = elOwner;
    }

    /**
     * Records bookkeeping for a copied element. CFolderMember does its own recording; otherwise
     * the copied element's ID is put in newList, mapped to this element, so createChildren skips
     * it later, and each non-null reference value is put in refList against its referenced element
     * type.
     */
    protected void addNewReferenceProperties(IReposElement copiedElement, Hashtable refList,
        Hashtable newList) {
        if (copiedElement instanceof CFolderMember) {
            ((CFolderMember) copiedElement).addNewReferenceProperties(copiedElement, refList);
        } else {
            newList.put(copiedElement.getID(), this);

            IReposProp[] p = copiedElement.getProperties();

            // An element whose properties were never populated contributes only its newList entry.
            if (p == null) {
                return;
            }

            for (int i = 0; i < p.length; i++) {
                Object val = p[i].getDevValue();

                if ((val != null) && p[i].getPropertyDefinition().isReferenceProperty()) {
                    try {
                        refList.put(val, p[i].getPropertyDefinition().getReferenceElement());
                    } catch (ReposServiceException rse) {
                        if (CWLog.TRACE_LEVEL_1) {
                            CWLog.trace(1, this,
                                "Cannot get Reference Property Data for " + p[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs a PL/SQL block that calls jr_version.get_latest for the given IRID and reads the
     * resulting version id from out parameter 1. Any failure closes the statement and returns
     * null, which getInstance treats as not found.
     */
    private static GID getTip(RepositoryConnection conn, Number irid) {
        CallableStatement stmt = null;
        try {
            String sSQL = "BEGIN ";
            sSQL += "? :=jr_version.get_latest(" + irid + ");";
            sSQL += "END;";

            if (CWLog.TRACE_LEVEL_4) {
                CWLog.trace(4, null, "Executing " + sSQL);
            }

            stmt = conn.getConnection().prepareCall(sSQL);

            stmt.registerOutParameter(1, Types.NUMERIC);
            stmt.execute();

            // latest version returned by the function
            GID latestIVID = GID.fromCallableStatement(stmt, 1);

            stmt.close();

            return latestIVID;
        } catch (Exception e) {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ce) {
                }
            }
            return null;
        }
    }

    /**
     * Returns a CSimpleReposObject for irid when bInContext is true, or for the latest version of
     * that IRID otherwise. Returns null when irid is null, when the latest version cannot be read,
     * or when the built object reports itself invalid.
     */
    public static CSimpleReposObject getInstance(RepositoryConnection conn, Number irid,
                                                 boolean bInContext) {
        if (CWLog.TRACE_LEVEL_4) {
            CWLog.trace(4, conn, "getInstance()  bInContext=" + bInContext + " irid " + irid);
        }

        if (null == irid) {
            return null;
        }

        // if not bInContext use the tip
        Number gidObject = (bInContext) ? irid : getTip(conn, irid);

        if (CWLog.TRACE_LEVEL_4) {
            CWLog.trace(4, conn, "getInstance() tip? gidObject " + gidObject);
        }

        if (null == gidObject) {
            return null;
        }

        // The object is built even when it turns out not to exist; isValid decides whether it is
        // returned.
        CSimpleReposObject obj = new CSimpleReposObject(conn, gidObject, bInContext);

        if (obj.isValid()) {
            return obj;
        }

        if (CWLog.TRACE_LEVEL_4) {
            CWLog.trace(4, conn, "getInstance() not found");
        }

        return null;
    }

    /*! \fn populateElement
     *  \brief Populate a single element with appropriate RepositoryProperty information.
     *
     * This will go through all of the properties of the element and build the appropriate
     * RepositoryServices property information.
     */

    public void populateElement(Hashtable mltValues, DataElementList alValues, GID pacIvid) {
        // The start time is taken only when level-4 tracing is on, for the timing message at the
        // end.
        long lTimeBegin = 0;

        if (CWLog.TRACE_LEVEL_4) {
            lTimeBegin = System.currentTimeMillis();
            CWLog.trace(4, this, "populate element starting ");
        }

        // Text values for this element, keyed by text type; null when the element has no text
        // rows.
        Hashtable mlt = (Hashtable) mltValues.get(this.getID());

        try {
            // Merges the complex element's children: the own children are snapshotted first, then
            // the complex element's children are appended to the full list.
            if (m_associatedElement != null) {
                //deal with the associated element and the ownership of the non-PAC
                int count = m_rgelementChild.size();
                m_ownedChildren = new Vector(count);

                for (int i = 0; i < count; i++) {
                    m_ownedChildren.addElement(m_rgelementChild.elementAt(i));
                }

                Vector children = m_associatedElement.getChildElements();
                count = children.size();
                m_rgelementChild.ensureCapacity(m_rgelementChild.size() + count);

                for (int i = 0; i < count; i++) {
                    m_rgelementChild.addElement(children.elementAt(i));
                }
            }

            if (CWLog.TRACE_LEVEL_4) {
                CWLog.trace(4, this, "populating element " + m_dataElement.getId());
            }

            MetaDataElement mdElement = m_dataElement.getMetaDataElement();
            // Properties are taken in display order, text types are listed separately, and the
            // audit columns are removed before counting.
            Vector vecNames = mdElement.getPropertyNamesByDisplaySequence();
            Vector mltNames = mdElement.getTextTypesForElement(m_connection);
            vecNames = removeAuditProps(vecNames);

            Properties props = m_dataElement.getProperties();
            // The array size starts as own properties plus text types plus the complex element's
            // properties, and the loop below subtracts the ones that will be skipped. For example,
            // 10 names, 2 text types and 4 complex properties give 16; one owning reference and
            // two type-2 properties bring it to 13.
            int nCnt = vecNames.size() + mltNames.size();
            IReposProp[] prop = null;

            if (m_associatedElement != null) {
                // populateProperties populates the complex element before this one, so its
                // property array has already been built when it is read here.
                prop = m_associatedElement.getProperties();
                nCnt += prop.length;
            }

            for (int i = 0; i < vecNames.size(); i++) {
                String strName = (String) vecNames.elementAt(i);
                PropertyDefinition pd = mdElement.getPropertyDefinition(strName);

                if (pd.isReferenceProperty() && (pd.isOwningAssociation() ||
                            strName.equals(m_assocReferenceProperty))) {
                    nCnt--;
                }

                if (pd.getType() == 2) { // type 2 properties are skipped; multi-line text
                    nCnt--;              // is added from the mltValues Hashtable below
                }
            }

            // With a count of zero the array is not rebuilt and m_rgprops keeps whatever it held,
            // normally null.
            if (nCnt > 0) {     //array has to be at least one of size
                m_rgprops = new CReposProp[nCnt];

                int arrayIndex = 0;

                if (prop != null) {
                    // The array order is the complex element's properties, then this element's own
                    // properties in display order, then the multi-line text properties.
                    System.arraycopy(prop, 0, m_rgprops, 0, prop.length);
                    arrayIndex = prop.length;
                }

                for (int i = 0; i < vecNames.size(); i++) {
                    String strName = (String) vecNames.elementAt(i);
                    PropertyDefinition pd = mdElement.getPropertyDefinition(strName);

                    // Same skip rule as the counting loop, so arrayIndex ends exactly at nCnt when
                    // no property meets both skip conditions.
                    if ((pd.isReferenceProperty() && ((pd.isOwningAssociation() ||
                                strName.equals(m_assocReferenceProperty)))) || (pd.getType() == 2)) {
                        continue;
                    }

                    // Scalar values come from the DataElement's own property set.
                    m_rgprops[arrayIndex] = new CReposProp(pd, props.get(strName), m_connection);
                    arrayIndex++;
                }

                for (int i = 0; i < mltNames.size(); i++) {
                    String strName = (String) mltNames.elementAt(i);
                    PropertyDefinition pd = mdElement.getPropertyDefinition(strName);

                    Object val = null;

                    if (mlt != null) {
                        val = mlt.get(strName);
                    }

                    // Text values come from the map read by readText, or null when the element has
                    // no text of that type; these properties get no connection.
                    m_rgprops[arrayIndex] = new CReposProp(pd, val, null);
                    arrayIndex++;
                }
            }

            // Each application-logic row whose AL_REPOS_ELEMENT equals this element's IRID becomes
            // a child, but only when text rows exist for that row; mlt is reused here for the
            // row's own text map.
            if (alValues != null) {
                for (int alIndex = 0; alIndex < alValues.size(); alIndex++) {
                    DataElement ade = alValues.elementAt(alIndex);
                    GID appLogicGID = ade.getPropertyGID("AL_REPOS_ELEMENT");
                    GID thisGID = m_dataElement.getId().getIRID();

                    if (thisGID.equals(appLogicGID)) {
                        mlt = (Hashtable) mltValues.get(ade.getId().getIRID());

                        if (mlt != null) {
                            m_rgelementChild.addElement(new CReposElement(ade, mlt));
                        }
                    }

                }
            }

            // The index is added to, not cleared, so a second call keeps the entries from the
            // first.
            indexProps(m_rgprops);

            if (CWLog.TRACE_LEVEL_4) {
                CWLog.trace(4, this,
                    "populated element " + toString() + " in " +
                    (System.currentTimeMillis() - lTimeBegin) + " ms");
            }
        } catch (ReposServiceException e4) {
            CWLog.trace(1, this,
                "could not populate element " + m_strName + " " + e4);
        } catch (Exception e) {
            e.printStackTrace();
            CWLog.trace(1, this,
                "could not populate element " + m_strName + " " + e);
        }
    }                           //populateElement call

    /**
     * Populates an application-logic element: the name comes from the descriptor and the only
     * property is AL_CODE, valued from the ALCODE text type. With a null map the single slot stays
     * null and is skipped when indexing; errors are traced and rethrown.
     */
    private void populateAppLogic(Hashtable mltValues) throws Exception {
        if (CWLog.TRACE_LEVEL_4) {
            CWLog.trace(4, this, "populate app logic starting ");
        }

        try {
            m_strName = m_dataElement.getDescriptor();

            //only the AL_CODE property is populated
            m_rgprops = new CReposProp[1];

            if (mltValues != null) {
                PropertyDefinition pd = m_dataElement.getMetaDataElement().getPropertyDefinition("AL_CODE");
                m_rgprops[0] = new CReposProp(pd, mltValues.get("ALCODE"), null);
            }

            indexProps(m_rgprops);
        } catch (ReposServiceException e4) {
            CWLog.trace(1, this,
                "could not populate element " + m_strName + " " + e4);
            throw e4;
        } catch (Exception e) {
            CWLog.trace(1, this,
                "could not populate element " + m_strName + " " + e);
            throw e;
        }
    }

    /**
     * Returns a new list without the audit and identity columns, keeping the original order; a
     * null input gives an empty list.
     */
    private Vector removeAuditProps(Vector vecNames) {
        Vector newVector = new Vector();

        if (vecNames == null) {
            return newVector;
        }

        for (int j = 0; j < vecNames.size(); j++) {
            String desc = (String) vecNames.elementAt(j);

            if (!desc.equals("ID") &&
                    !desc.equals("NUMBER_OF_TIMES_MODIFIED") &&
                    !desc.equals("NOTM") &&
                    !desc.equals("DATE_CREATED") &&
                    !desc.equals("CREATED_BY") &&
                    !desc.equals("DATE_CHANGED") &&
                    !desc.equals("CHANGED_BY") &&
                    !desc.equals("ELEMENT_TYPE_NAME") &&
                    !desc.equals("TYPES")) {
                newVector.addElement(vecNames.elementAt(j));
            }
        }

        return newVector;
    }

    /**
     * Null slots are skipped, since Hashtable rejects null keys; each property is stored as both
     * key and value.
     */
    private void indexProps(IReposProp[] props) {
        if (props != null) {
            int nCnt = props.length;

            for (int i = 0; i < nCnt; i++) {
                if (props[i] != null) {
                    m_hashProps.put(props[i], props[i]);
                }
            }
        }
    }

    /**
     * Copies el as a new version, records its references, links the copy to this element through
     * el's owner association and to assoc through reference, then copies el's owned children below
     * it.
     */
    public void setAssociatedElement(RepositoryCacheUser rcu, IReposElement el,
        DataElement assoc, String reference, Hashtable refList,
        Hashtable newList) throws Exception {

        DataElement de = el.getDataElement();
        DataElement sacCopy = rcu.copySACVersion(de);
        addNewReferenceProperties(el, refList, newList);

        sacCopy.associate(el.getOwnerAssociationName(), m_dataElement);

        sacCopy.associate(reference, assoc);
        createChildren(rcu, el, el.getOwnedChildElements(), refList, newList);
    }

    /**
     * Applies one child change: action 2 deletes, action 1 inserts a copy under this element and
     * returns that copy, and any other action returns null. All three Hashtables are shared across
     * calls so that later calls can see earlier work.
     */
    public DataElement setChildElement(RepositoryCacheUser rcu, int iAction, IReposElement el, Hashtable references, Hashtable newList,
        Hashtable deleteList) throws Exception {
        DataElement de = el.getDataElement();

        if (null == de) {
            return null;
        }
        // The base element is recorded in deleteList by IRID. When a complex element exists, de is
        // switched to it, so the delete call below acts on the complex element's DataElement while
        // the base element is only recorded.
        if (iAction == 2) {
            deleteList.put(de.getId().getIRID(), de);

            IReposElement assoc = el.getComplexElement();

            if (assoc != null) {
                de = assoc.getDataElement();
                // For a SUB complex element whose owner is already in deleteList, the method
                // returns before recording or deleting the complex element.
                if (de.getMetaDataElement().getShortName().equals("SUB")) {
                    // if the owner is already in the delete list
                    // there is nothing more to delete
                    GID owningIRID = de.getPropertyGID(assoc.getOwnerAssociationName());
                    if (deleteList.get(owningIRID) != null) {
                        return null;
                    }
                }

                deleteList.put(de.getId().getIRID(), de);
            }
            if (el instanceof CFolderMember) {
                ((CFolderMember) el).delete();
            } else {
                de.delete();
            }

            return null;
        }
        if (iAction == 1) {
            IReposElement assoc = el.getComplexElement();
            DataElement complexCopy = null;

            // The complex element is copied first so the base copy can be linked to it below. Its
            // owner becomes this element, except for SUB, which keeps the owner it already
            // references.
            if (assoc != null) {             //we're a complex piece
                DataElement assocDE = assoc.getDataElement();
                complexCopy = rcu.copySACVersion(assocDE);
                addNewReferenceProperties(assoc, references, newList);

                String strAssociationName = assoc.getOwnerAssociationName();
                GID owningIRID = getDataElement().getId().getIRID();
                if (assocDE.getMetaDataElement().getShortName().equals("SUB")) {
                    owningIRID = assocDE.getPropertyGID(strAssociationName);
                }
                complexCopy.setProperty(strAssociationName, owningIRID);
                createChildren(rcu, assoc, assoc.getOwnedChildElements(), references, newList);
            }

            //just copy the element to the new cloned PAC!
            DataElement sacCopy = rcu.copySACVersion(de);
            addNewReferenceProperties(el, references, newList);

            DataElement parent = m_dataElement;
            String strAssociationName = el.getOwnerAssociationName();
            associate(sacCopy, strAssociationName);

            // The new base copy is linked to the new complex copy through the same reference
            // property the original pair used.
            if (complexCopy != null) {
                //now establish the new relationship
                strAssociationName = el.getComplexAssociationName();
                sacCopy.associate(strAssociationName, complexCopy);
            }

            createChildren(rcu, el, el.getOwnedChildElements(), references, newList);
            return sacCopy;
        }     // insert case

        return null;
    }

    /**
     * Copies the children depth-first, each one linked to its parent's DataElement through its own
     * owner association. A child whose ID is already in newList is skipped together with its
     * subtree; for elements other than CFolderMember, addNewReferenceProperties puts the ID there,
     * so a child reached twice is copied once.
     */
    private void createChildren(RepositoryCacheUser rcu, IReposElement parent, Vector children,
        Hashtable refList, Hashtable newList) throws Exception {
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            IReposElement child = (IReposElement) children.elementAt(i);

            if (newList.get(child.getID()) == null) {
                DataElement sacCopy = rcu.copySACVersion(child.getDataElement());
                addNewReferenceProperties(child, refList, newList);

                String strAssociationName = child.getOwnerAssociationName();
                sacCopy.associate(strAssociationName, parent.getDataElement());
                createChildren(rcu, child, child.getOwnedChildElements(), refList, newList);
            }
        }
    }

    /**
     * Associates a copied child with this element. Without a complex element, the child always
     * goes to the base data element. With one, the child's owner associations decide whether it
     * goes to the base or the complex data element. Any failure here is rethrown unchecked.
     */
    private void associate(DataElement child, String associationName) {
        //handle any complex piece
        try {
            if (m_associatedElement == null) {
                child.associate(associationName, m_dataElement);
            } else {
                String baseType = m_dataElement.getMetaDataElement().getName();
                String complexType = m_associatedElement.getMetaType().getName();
                MetaDataElement mde = child.getMetaDataElement();
                String baseAssocName = null;
                String complexAssocName = null;

                // Scans the child type's owner associations, matching the far end against the
                // complex type name and the base type name to see which owners are possible.
                AssociationDescriptionList l = mde.getOwnerAssociations();
                for (int i = 0; i < l.size(); i++) {
                    AssociationDescription assoc = (AssociationDescription) l.elementAt(i);
                    String strName = assoc.getAssociationName();
                    String otherEnd = assoc.getLastElement().getName();
                    if (otherEnd.equals(complexType)) {
                        complexAssocName = associationName;
                    } else if (otherEnd.equals(baseType)) {
                        baseAssocName = associationName;
                    }
                }

                // is it single or double
                if ((baseAssocName != null) && (complexAssocName != null)) {
                    GID irid = child.getPropertyGID(associationName);
                    mde = m_dataElement.getMetaDataElement();
                    Object o = mde.getInstance(new RID(irid, null));
                    if (o == null) {
                        baseAssocName = null;
                    }
                    else {
                        complexAssocName = null;
                    }
                }

                // With neither owner matched, complexAssocName is null, so this branch runs with a
                // null association name.
                if (complexAssocName == null) {
                    // Base Type
                    child.associate(baseAssocName, m_dataElement);
                    return;
                }
                if (baseAssocName == null) {
                    // Complex Type
                    child.associate(complexAssocName, m_associatedElement.getDataElement());
                }
            }
        } catch (Throwable rse) {
            // The original exception is wrapped with only its message text.
            throw new RuntimeException(rse.toString());
        }
    }

    /**
     * Attaches folder members to pacElement in two steps. The first query loads the FOLDER_MEMBER
     * DataElements under the folder version and indexes them by IVID. The second, a SQL join,
     * supplies the name, type, icon and ownership flag of each member's latest version, keeping
     * only objects with a version not marked as wastebasket. Errors are printed and traced but not
     * thrown, and the finally block closes whichever resource is still open.
     */
    private final static void readFolderMembers(CReposElement pacElement, RepositoryConnection conn,
        ProgressDialog pd) {
        RepositoryQueryObject qo = null;
        RepositoryCursor curs = null;
        try {
            MetaDataElement mde = conn.getMetaDataElement("FOLDER_MEMBER");

            String strQuery;
            String where = "where PARENT_IVID = ?";

            if (pd != null) {
                pd.step(0, mde.getNlsPluralName());
            }

            qo = new RepositoryQueryObject(conn);

            Vector pacBind = new Vector(1);
            pacBind.addElement(pacElement.getDataElement().getId().getIVID());

            DataElementList children = qo.createFromQuery(mde, true, where, pacBind);
            Hashtable lookup = new Hashtable();

            DataElement cde = null;

            for (int j = 0; j < children.size(); j++) {
                cde = (DataElement) (children.elementAt(j));

                lookup.put(cde.getId().getIVID(), cde);
            }

            // Setting qo to null after closing keeps the finally block from closing it a second
            // time.
            qo.close();
            qo = null;

            curs = new RepositoryCursor(conn);

            strQuery = "select fm.ivid IVID, " +
                       "ov.name NAME, " +
                       "et.name TYPE, " +
                       "ext.nls_name NLS, " +
                       "et.icon ICON, " +
                       "fm.ownership_flag OWN " +
                       "from I$SDD_OBJECT_VERSIONS ov, SDD_FOLDER_MEMBERS fm, RM_ELEMENT_TYPES et, " +
                       "RM_ELEMENT_TYPE_EXTENSIONS ext where fm.parent_ivid = ? and ov.irid = fm.member_object and  et.irid = ov.logical_type_id and " +
                       "ext.for_type = et.irid and ov.ivid = " +
                       "( select max ( ivid ) from I$SDD_OBJECT_VERSIONS where irid = ov.irid ) and " +
                       "exists ( select irid from I$SDD_OBJECT_VERSIONS where irid = ov.irid and wastebasket = 'N' ) " +
                       "order by ext.nls_name, ov.name";

            curs.doQuery(strQuery, pacBind, true);

            DataElement parent = pacElement.getDataElement();

            while (curs.fetch()) {
                CFolderMember elChild = null;
                GID ivid = curs.getQueryGID("IVID");

                DataElement de = (DataElement) lookup.get(ivid);

                // Join rows with no matching DataElement from the first query are skipped.
                if (de != null) {
                    String name = curs.getQueryString("NAME");
                    String type = curs.getQueryString("TYPE");
                    String nlsType = curs.getQueryString("NLS");
                    String icon = curs.getQueryString("ICON");
                    // Owned only when the ownership column is exactly "Y".
                    boolean owned = "Y".equals(curs.getQueryString("OWN"));

                    elChild = new CFolderMember(de, parent, name, type, nlsType, icon, owned);
                    pacElement.addChild(elChild);
                }
            }

            curs.close();
            curs = null;
        } catch (Exception res) {
            res.printStackTrace();

            if (CWLog.TRACE_LEVEL_1) {
                CWLog.trace(1, CReposElement.class,
                    "could not read child types for" + pacElement.getID() + " " + res);
            }
        } finally {
            try {
                if (qo != null) {
                    qo.close();
                }
                if (curs != null) {
                    curs.close();
                }
            } catch (Exception ce) {
            }
        }
    }                           //readFolderMembers call

    /*! \fn readChildren
     *  \brief Reads the child information for a top-level PAC.
     *
     *
     */

    private final static void readChildren(Vector pacBind, CReposElement pacElement,
                                           Vector mdeTypes, Hashtable parents,
                                           RepositoryConnection conn, Hashtable complexType,
                                           Hashtable complexAssociation,
                                           Hashtable complexReposElements,
                                           Hashtable assocReposElements,
                                           Hashtable childElements,
                                           ProgressDialog pd) {
        Hashtable newParents = new Hashtable();
        COwnershipData cd = null;

        try {
            // Expands the previous level's types into one entry per owning association of each
            // type and its subtypes.
            Vector childTypes = getOwnershipData(mdeTypes, conn);

            int nCnt = childTypes.size();
            Vector foundTypes = new Vector(nCnt);

            for (int i = 0; i < nCnt; i++) {
                String where = "where PARENT_IVID = ?";

                cd = (COwnershipData) childTypes.elementAt(i);

                // Application-logic associations are skipped here; those rows come from
                // readAppLogicLocation and are attached in populateElement.
                if (cd.isAppLogic) {
                    continue;
                }

                DataElementList children = null;

                // get the list - create the query if necessary
                Object o = childElements.get(cd.childType);

                if (o == null) {
                    if (pd != null) {
                        pd.step(0, cd.childType.getNlsPluralName());
                    }

                    RepositoryQueryObject cur = new RepositoryQueryObject(conn);

                    children = cur.createFromQuery(cd.childType, true, where, pacBind);
                    cur.close();
                    childElements.put(cd.childType, children);
                } else {
                    children = (DataElementList) o;
                }

                int size = children.size();

                // Types with no rows are not carried to the next level.
                if (size == 0) {
                    continue;
                }

                Vector childList = new Vector();

                foundTypes.addElement(cd);
                // The wrappers created at this level are collected in childList and become the
                // parents table for the next call.
                newParents.put(cd.childType, childList);

                // Complex and associated lists are recorded for populatePAC, which links them
                // after the whole tree is read.
                if (cd.complexType != null) {
                    complexType.put(cd.complexType, children);
                }

                if (cd.associatedType != null) {
                    complexAssociation.put(cd.associatedType, children);
                }

                // Lists with more than one element are sorted by the first sequencable property,
                // or failing that by the first non-reference descriptor property; with neither,
                // the query order is kept.
                if (size > 1) {
                    Vector v = cd.childType.getPropertyNames();
                    Enumeration e = v.elements();
                    PropertyDefinition orderBy = null;

                    while (e.hasMoreElements()) {
                        String name = (String) e.nextElement();
                        PropertyDefinition p = cd.childType.getPropertyDefinition(name);

                        if (p.isSequencable()) {
                            orderBy = p;

                            break;
                        }
                    }

                    if (orderBy == null) {
                        PropertyDefinitionList vecPropDefs = cd.childType.getDescriptorDefinitions();

                        if (vecPropDefs != null) {
                            for (int p = 0; p < vecPropDefs.size(); p++) {
                                PropertyDefinition dp = (PropertyDefinition) vecPropDefs.elementAt(p);

                                if (!dp.isReferenceProperty()) {
                                    orderBy = dp;

                                    break;
                                }
                            }
                        }
                    }

                    if (orderBy != null) {
                        Sort.sortList(children, orderBy, true);
                    }
                }

                CReposElement elChild = null;
                CReposElement parent = null;
                DataElement cde = null;

                for (int j = 0; j < children.size(); j++) {
                    cde = (DataElement) (children.elementAt(j));
                    // A non-root child is attached to the first previous-level wrapper of its
                    // parent type whose IRID equals the child's owning reference; a child with no
                    // such owner is left out of the tree.
                    if (!cd.isPAC) {
                        Vector owners = (Vector) parents.get(cd.parentType);
                        parent = null;

                        for (int k = 0; k < owners.size(); k++) {
                            Object val = cde.getProperty(cd.owningReference);
                            CReposElement p = (CReposElement) owners.elementAt(k);

                            if ((val != null) && val.equals(p.getDataElement().getId().getIRID())) {
                                elChild = new CReposElement(cde, p.getDataElement(),
                                    cd.owningReference, conn);
                                parent = p;

                                break;
                            }
                        }
                    } else {
                        // Children of the root type's own associations are attached directly to
                        // the root element.
                        elChild = new CReposElement(cde, pacElement.getDataElement(),
                            cd.owningReference, conn);
                        parent = pacElement;
                    }

                    if ((parent != null) && (elChild != null)) {
                        // Complex children are not added to any parent's list; populatePAC links
                        // them to the element that references them instead.
                        if (cd.complexType == null) {
                            parent.addChild(elChild);
                        } else {
                            //this has a connection to a complex element that I need
                            complexReposElements.put(elChild.getDataElement(), elChild);
                        }

                        if (cd.associatedType != null) {
                            assocReposElements.put(elChild.getDataElement(), elChild);
                        }

                        childList.addElement(elChild);
                    }
                }
            }

            // The recursion stops once a level produces no rows for any type.
            if (foundTypes.size() != 0) {
                readChildren(pacBind, pacElement, foundTypes, newParents, conn, complexType,
                    complexAssociation, complexReposElements, assocReposElements, childElements, pd);
            }
        } catch (Exception res) {
            res.printStackTrace();

            if (CWLog.TRACE_LEVEL_1) {
                CWLog.trace(1, CReposElement.class,
                    "could not read child types for" + pacElement.getID() + " " + res);
            }
            throw new RuntimeException(res.toString());
        }
    }

    private final void addChild(IReposElement child) {
        m_rgelementChild.addElement(child);
    }

    /**
     * Stores the link that populateProperties and populateElement later use to merge names, types,
     * properties and children.
     */
    private final void addComplexElement(CReposElement assocElement, String referenceName) {
        m_associatedElement = assocElement;
        m_assocReferenceProperty = referenceName;
    }

    /**
     * Turns each type in mdeTypes into one COwnershipData per owning association of that type and
     * of all its subtypes. A subtype association is skipped when it equals one already declared on
     * the type itself. On a ReposServiceException the entries collected so far are returned.
     */
    private static final Vector getOwnershipData(Vector mdeTypes, RepositoryConnection conn) {
        Vector v = new Vector();   //v will be used to collect up non-PAC element information

        try {
            for (int t = 0; t < mdeTypes.size(); t++) {
                COwnershipData od = (COwnershipData) mdeTypes.elementAt(t);
                MetaDataElement mde = od.childType;

                AssociationDescriptionList al = mde.getOwningAssociations();

                // Get the owning associations for the entire type hierarchy
                AssociationDescriptionList l = new AssociationDescriptionList();

                for (int i = 0; i < al.size(); i++) {
                    l.addElement((AssociationDescription) al.elementAt(i));
                }

                Vector subtypes = mde.getAllSubtypes();

                if (subtypes != null) {
                    for (int i = 0; i < subtypes.size(); i++) {
                        String stName = (String) subtypes.elementAt(i);
                        MetaDataElement st = mde.getConnection().getMetaDataElement(stName);
                        AssociationDescriptionList stal = st.getOwningAssociations();

                        if (stal != null) {
                            for (int j = 0; j < stal.size(); j++) {
                                AssociationDescription desc =
                                    (AssociationDescription) stal.elementAt(j);
                                boolean bAdd = true;

                                for (int k = 0; k < al.size(); k++) {
                                    AssociationDescription ad =
                                        (AssociationDescription) al.elementAt(k);

                                    if (ad.equals(desc)) {
                                        bAdd = false;

                                        break;
                                    }
                                }

                                if (bAdd) {
                                    l.addElement(desc);
                                }
                            }
                        }
                    }
                }

                //can't just break out here, since the given may own something as well
                for (int i = 0; i < l.size(); i++) {
                    AssociationDescription desc = (AssociationDescription) l.elementAt(i);
                    String strDesc = desc.getAssociationName();

                    String otherEnd = conn.getMetaDataElement(desc.getLastElement()).getName();

                    MetaDataElement othermde = null;
                    // The AL_REPOS_ELEMENT association is flagged as application logic and its far
                    // end is taken to be the APPLICATION_LOGIC type.
                    boolean isAppLogic = ((strDesc != null) && strDesc.equals(
                        "AL_REPOS_ELEMENT"));

                    if (isAppLogic) {
                        othermde = conn.getMetaDataElement("APPLICATION_LOGIC");
                    } else {
                        othermde = conn.getMetaDataElement(otherEnd);
                    }

                    // The fourth argument is true exactly when the entry being expanded has no
                    // owning reference, as with the seed built by populatePAC.
                    COwnershipData nod = new COwnershipData(mde, othermde, strDesc,
                        od.owningReference == null, isAppLogic);

                    v.addElement(nod);
                }
            }

            return v;
        } catch (ReposServiceException res) {
            if (CWLog.TRACE_LEVEL_1) {
                CWLog.trace(1, CReposElement.class,
                    "could not get child types for " + res);
            }
        }

        return v;
    }

    /**
     * Reads every text row under the root version in one query and groups it as IRID to (text type
     * to concatenated text). For example, rows (100,A,"x"), (100,A,"y"), (100,B,"z"), (200,A,"w")
     * give {100: {A: "xy", B: "z"}, 200: {A: "w"}}. On a ReposServiceException, the entries
     * completed so far are returned.
     */
    private static final Hashtable readText(RepositoryConnection conn, GID pacIVID) {
        Hashtable mltValues = new Hashtable();
        RepositoryCursor cur = null;
        try {
            cur = new RepositoryCursor(conn);
            Vector vec = new Vector();
            vec.addElement(pacIVID);
            if (CWLog.TRACE_LEVEL_3) {
                CWLog.trace(4, CReposElement.class,
                    "Reading text for irid = " + pacIVID);
            }
            String strQuery = "select txt_ref, txt_type, txt_text\n" +
                              " from rm_text_lines where PARENT_IVID = ? order by txt_ref, txt_type, txt_seq";

            Hashtable values = null;
            GID currentIRID = null;
            String currentType = null;
            StringBuffer strText = null;

            cur.doQuery(strQuery, vec, true);

            while (cur.fetch()) {
                String textType = cur.getQueryString("txt_type");
                GID irid = cur.getQueryGID("txt_ref");

                // On a new reference, the pending text and the previous reference's map are stored
                // before a new group starts.
                if ((currentIRID == null) || !currentIRID.equals(irid)) {
                    if (currentType != null) {
                        values.put(currentType, strText.toString());
                    }

                    if (currentIRID != null) {
                        mltValues.put(currentIRID, values);
                    }

                    values = new Hashtable();
                    currentIRID = irid;
                    currentType = textType;
                    strText = new StringBuffer();
                }

                else if ((currentType == null) || !currentType.equals(textType)) {   //it's the same reference type
                    if (currentType != null) {
                        values.put(currentType, strText.toString());
                    }

                    currentType = textType;
                    strText = new StringBuffer();
                }

                strText.append(cur.getQueryString("txt_text"));
            }

            // The last group is still pending when the loop ends, so it is stored here.
            if (currentType != null) {
                values.put(currentType, strText.toString());
            }

            if (currentIRID != null) {
                mltValues.put(currentIRID, values);
            }

            cur.close();
            cur = null;
        } catch (ReposServiceException rse) {
            CWLog.trace(1, null,
                "could not get multi line text  " + rse);
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ce) {
                }
            }
        }

        return mltValues;
    }

    /**
     * Fetches the application-logic rows under a root version, but only for root types with short
     * name RMC, GEM or TBL; other types get an empty list. A ReposServiceException yields null,
     * which populateElement treats as having no application logic.
     */
    private static final DataElementList readAppLogicLocation(RepositoryConnection conn,
        DataElement de) {
        DataElementList l = null;
        String shortName = de.getMetaDataElement().getShortName();

        if (!shortName.equals("RMC") && !shortName.equals("GEM") && !shortName.equals("TBL")) {
            return new DataElementList();
        }

        try {
            if (CWLog.TRACE_LEVEL_3) {
                CWLog.trace(4, CReposElement.class,
                    "Reading Application Logic");
            }
            String where = "where PARENT_IVID = ?";

            Vector binds = new Vector(1);

            binds.addElement(de.getId().getIVID());

            RepositoryQueryObject cur = new RepositoryQueryObject(conn);
            l = cur.createFromQuery(conn.getMetaDataElement("CK", "APPLICATION_LOGIC"),
                true, where, binds);

            cur.close();
        } catch (ReposServiceException rse) {
            CWLog.trace(1, null,
                "could not get application logic text  " + rse);
        }

        return l;
    }

    /**
     * Populates depth-first. The complex element comes first because populateElement copies its
     * properties and children, then this element's type and name are settled, then each child is
     * populated, and this element's own properties come last.
     */
    private final void populateProperties(Hashtable mltValues, DataElementList alValues,
        GID pacIvid, ProgressDialog pd) {
        if (m_associatedElement != null) {
            m_associatedElement.populateProperties(mltValues, alValues, pacIvid, pd);
        }

        //then me
        if (null == m_metaType) {
            m_metaType = (MetaDataElement) m_dataElement.getMetaDataElement();

            // Without a complex element, MCN and LVI types are shown as REUSABLE_MCO and
            // REUSABLE_LOV; if that type lookup fails, the element's own type is kept.
            if (m_associatedElement == null) {
                String s = null;

                if (m_metaType.getShortName().equals("MCN")) {
                    s = "REUSABLE_MCO";
                } else if (m_metaType.getShortName().equals("LVI")) {
                    s = "REUSABLE_LOV";
                }

                if (s != null) {
                    try {
                        m_metaType = m_connection.getMetaDataElement(s);
                    } catch (Exception e) {
                    }
                }
            } else {
                m_metaType = (MetaDataElement) (m_associatedElement.getDataElement().getMetaDataElement());
            }
        }

        if (m_associatedElement != null) {
            // The complex element's name is taken as already computed, without forcing a lookup,
            // so it may be null.
            m_strName = m_associatedElement.getName(true);
        }

        //then my children
        for (int i = 0; i < m_rgelementChild.size(); i++) {
            // The cast holds because, on this path, readChildren adds only CReposElement children;
            // application-logic children are appended afterwards by populateElement, so this loop
            // does not visit them.
            CReposElement child = (CReposElement) (m_rgelementChild.elementAt(i));
            child.populateProperties(mltValues, alValues, pacIvid, pd);
        }

        //finally my properties
        populateElement(mltValues, alValues, pacIvid);
    }
}
