package oracle.repos.services.connection;

import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.MetaDataElement.DataElementLoadMode;
import oracle.repos.services.data.Operator;
import oracle.repos.services.connection.RepositoryConnection.ConnectionMode;

/**
 * A cursor that turns the rows of a query on an element type's view into DataElements: all
 * instances matching a condition, one by id, handles from a caller's query, and the lock and
 * consolidate queries of one element. A listener (the object cache) may hand back an element it
 * already holds for a row, and is told of the elements made.
 */
public class RepositoryQueryObject extends RepositoryCursor
{
    /** The object cache's side of a query. */
    public interface IRepositoryQueryObjectListener
    {
        /** The cached element for a row, or null to have it built from the row. */
        DataElement IRepositoryQueryObjectListener_exists(DataElementDescriptor desc, GID gidNOTM);

        void IRepositoryQueryObjectListener_created(DataElement de) throws ReposServiceException;

        void IRepositoryQueryObjectListener_created(DataElementList lisDEs) throws ReposServiceException;
    }

    /** Told before and after each query runs. */
    public interface IRepositoryQueryObjectActionListener
    {
        void preQuery();

        void postQuery();
    }

    private static final String COMPONENT_IDENTIFIER = " /*RSJ*/";

    private IRepositoryQueryObjectListener m_listener;
    private Vector m_vecActionListeners = new Vector();
    /** The load mode of the select list; UNSPECIFIED takes the connection's. */
    private int m_nLoadMode = DataElementLoadMode.UNSPECIFIED;

    public RepositoryQueryObject(RepositoryConnection connect)
    {
        super(connect);
    }

    /**
     * @param bExistingOnly not used: the listener is asked for every row
     */
    public RepositoryQueryObject(RepositoryConnection connect, IRepositoryQueryObjectListener listener,
                                 boolean bExistingOnly)
    {
        super(connect);
        m_listener = listener;
    }

    public void addActionListener(IRepositoryQueryObjectActionListener listener)
    {
        m_vecActionListeners.addElement(listener);
    }

    void preQuery()
    {
        for (int n = 0; n < m_vecActionListeners.size(); n++)
            ((IRepositoryQueryObjectActionListener) m_vecActionListeners.elementAt(n)).preQuery();
    }

    void postQuery()
    {
        for (int n = 0; n < m_vecActionListeners.size(); n++)
            ((IRepositoryQueryObjectActionListener) m_vecActionListeners.elementAt(n)).postQuery();
    }

    /** The comment that marks the statements of these services. */
    public static String getSQLComponentIndentifier()
    {
        return COMPONENT_IDENTIFIER;
    }

    // ------------------------------------------------------------------ predicates

    /**
     * Appends "<prefix.>NAME <op> ?" for each property, joined with "and" (starting with "where"
     * when the clause is empty), and adds the values to the binds.
     */
    public void buildPredicate(StringBuffer strWhere, Vector vecBinds, String strPrefix, String[] arrPropertyNames,
                               Operator[] arrOperators, Object[] arrValues)
    {
        if (arrPropertyNames == null)
            return;
        for (int n = 0; n < arrPropertyNames.length; n++)
        {
            strWhere.append(strWhere.toString().trim().length() == 0 ? "where " : " and ");
            if (strPrefix != null)
                strWhere.append(strPrefix).append('.');
            strWhere.append(arrPropertyNames[n]).append(' ').append(arrOperators[n]).append(" ?");
            vecBinds.addElement(arrValues[n]);
        }
    }

    /**
     * The condition on an object version's id ("IVID = ?" when versions are told apart by the
     * connection and the id has one, else "IRID = ?"), its value added to the binds.
     */
    public String bindRID(String strPrefix, RID rid, Vector vecBinds)
    {
        boolean bVersion = getConnection().isInMode(ConnectionMode.VERSIONED_ELEMENTS) && rid.getIVID() != null;
        vecBinds.addElement(bVersion ? rid.getIVID() : rid.getIRID());
        return (strPrefix == null ? "" : strPrefix + ".") + (bVersion ? "IVID" : "IRID") + " = ?";
    }

    /** The condition on an element's id, for a type with IRID or with ID. */
    private String idPredicate(MetaDataElement mde, String strPrefix, RID rid, Vector vecBinds)
        throws ReposServiceException
    {
        if (mde.getPropertyDefinition(DataElement.IRID) != null)
            return bindRID(strPrefix, rid, vecBinds);
        vecBinds.addElement(rid.getIRID());
        return (strPrefix == null ? "" : strPrefix + ".") + DataElement.ID + " = ?";
    }

    // ------------------------------------------------------------------ element queries

    public DataElementList createFromQuery(MetaDataElement mde, boolean bMarkLoaded, String strCondition)
        throws ReposServiceException
    {
        return createFromQuery(mde, bMarkLoaded, strCondition, null);
    }

    /** The instances of the type whose rows of its view meet the condition ("where ..."). */
    public DataElementList createFromQuery(MetaDataElement mde, boolean bMarkLoaded, String strCondition,
                                           Vector vecBinds) throws ReposServiceException
    {
        return query(mde, null, null, strCondition, null, false, vecBinds, "");
    }

    public DataElementList createFromQueryWithLock(MetaDataElement mde, boolean bMarkLoaded, String strCondition,
                                                   Vector vecBinds) throws ReposServiceException
    {
        return query(mde, null, null, strCondition, null, false, vecBinds, " for update");
    }

    /** The instances of the type found through the caller's FROM clause, its columns under prefix. */
    public DataElementList createFromQuery(MetaDataElement mde, String strFrom, String strPrefix, String strWhere,
                                           Vector vecBinds, boolean bMarkLoaded) throws ReposServiceException
    {
        return query(mde, strFrom, strPrefix, strWhere, null, false, vecBinds, "");
    }

    public DataElementList createFromQueryChangeFromClause(MetaDataElement mde, String strFrom, String strPrefix,
                                                           String strCondition, String strOrderBy,
                                                           boolean bOrderByDescriptor) throws ReposServiceException
    {
        return query(mde, strFrom, strPrefix, strCondition, strOrderBy, bOrderByDescriptor, null, "");
    }

    /**
     * Builds the query (the type's select list, FROM its view or the caller's clause, the
     * condition, the order) and makes an element of each row.
     */
    private DataElementList query(MetaDataElement mde, String strFrom, String strPrefix, String strCondition,
                                  String strOrderBy, boolean bOrderByDescriptor, Vector vecBinds, String strSuffix)
        throws ReposServiceException
    {
        StringBuffer strSQL = new StringBuffer();
        String strDescriptorOrder = bOrderByDescriptor ? mde.buildOrderByDescriptorClause(strPrefix) : null;
        if (getConnection().isInMode(ConnectionMode.VERSIONED_ELEMENTS))
        {
            ObjectVersionsQueryHelper helper = new ObjectVersionsQueryHelper(mde, null, null,
                strFrom == null ? null : strFrom.trim().replaceFirst("(?i)^from\\s", ""), strPrefix, strCondition, strOrderBy);
            setColumnTypes(mde.buildSelectStatement(helper.getFromPrefix(), false, strSQL, m_nLoadMode));
            strSQL.append(", ").append(addColumnsToStatement(new Vector(java.util.Arrays.asList(helper.getFromVariables())), null));
            strSQL.append(' ').append(helper.getSQLFrom()).append(' ').append(helper.getSQLCondition());
            strOrderBy = helper.getSQLOrder();
            if (strDescriptorOrder != null)
                strDescriptorOrder = mde.buildOrderByDescriptorClause(helper.getFromPrefix());
        }
        else
        {
            setColumnTypes(mde.buildSelectStatement(strPrefix, false, strSQL, m_nLoadMode));
            if (strFrom == null)
                strSQL.append(" FROM ").append(mde.buildViewName()).append(strPrefix == null ? "" : " " + strPrefix);
            else
                strSQL.append(' ').append(strFrom);
            if (strCondition != null)
                strSQL.append(' ').append(strCondition);
        }
        if (strOrderBy != null)
            strSQL.append(' ').append(strOrderBy);
        if (strDescriptorOrder != null)
            strSQL.append(strOrderBy == null ? " ORDER BY " : ", ").append(strDescriptorOrder);
        strSQL.append(strSuffix);
        return elements(mde, strSQL.toString(), vecBinds, false);
    }

    /** Runs the query and makes an element of each row, or takes the listener's. */
    private DataElementList elements(MetaDataElement mde, String strSQL, Vector vecBinds, boolean bHandles)
        throws ReposServiceException
    {
        DataElementList lisDEs = new DataElementList();
        DataElementList lisCreated = new DataElementList();
        try
        {
            doQuery(strSQL, vecBinds == null ? new Vector() : vecBinds, false);
            while (fetch())
            {
                java.util.Hashtable hashRow = getPropertiesFromResultSet();
                MetaDataElement mdeRow = mde != null ? mde : rowType(hashRow);
                DataElement de = m_listener == null ? null
                    : m_listener.IRepositoryQueryObjectListener_exists(
                        new DataElementDescriptor(mdeRow, rowId(mdeRow, hashRow)), rowNOTM(hashRow));
                if (de == null)
                {
                    de = new DataElement(mdeRow, rowId(mdeRow, hashRow));
                    de.setPropertiesFromResultSet(hashRow, bHandles);
                    lisCreated.addElement(de);
                }
                lisDEs.addElement(de);
            }
        }
        catch (ReposServiceException e)
        {
            if (isLockTimeout(e))
                throw new DataElementLockedException(this, IReposException.RSJ_ELEMENT_LOCKED, new String[] {mde == null ? "" : mde.getName(), ""});
            throw e;
        }
        finally
        {
            close();
        }
        if (m_listener != null && lisCreated.size() > 0)
            m_listener.IRepositoryQueryObjectListener_created(lisCreated);
        return lisDEs;
    }

    /** A row another session holds: the database's error ORA-00054. */
    private static boolean isLockTimeout(ReposServiceException e)
    {
        return e.getMessage().contains(IReposException.LOCK_CODE);
    }

    private MetaDataElement rowType(java.util.Hashtable hashRow) throws ReposServiceException
    {
        Object typeId = hashRow.get(DataElement.TYPES);
        if (typeId == null)
            typeId = hashRow.get("LOGICAL_TYPE_ID");
        if (!(typeId instanceof GID))
            throw new ReposServiceException(this, IReposException.RSJ_UNKNOWN_ELEMENT_TYPE, null);
        return getConnection().getMetaDataElement((GID) typeId);
    }

    private static RID rowId(MetaDataElement mde, java.util.Hashtable hashRow)
    {
        Object irid = hashRow.get(DataElement.IRID);
        if (!(irid instanceof GID))
            irid = hashRow.get(DataElement.ID);
        Object ivid = hashRow.get(DataElement.IVID);
        if (!(irid instanceof GID))
            return null;
        return new RID((GID) irid, ivid instanceof GID && !((GID) ivid).isNull() ? (GID) ivid : null);
    }

    private static GID rowNOTM(java.util.Hashtable hashRow)
    {
        Object notm = hashRow.get(DataElement.NUMBER_OF_TIMES_MODIFIED);
        if (notm == null)
            notm = hashRow.get("NOTM");
        return notm instanceof GID ? (GID) notm : GID.referenceGIDNull();
    }

    /**
     * Elements from the caller's query: each row names its type (TYPES or LOGICAL_TYPE_ID) and
     * its id, and the element holds only the columns selected.
     */
    public DataElementList createHandlesFromQuery(String strSQL, Vector vecBinds) throws ReposServiceException
    {
        return elements(null, strSQL, vecBinds, true);
    }

    public DataElement getElement(MetaDataElement mde, RID rid) throws ReposServiceException
    {
        Vector vecBinds = new Vector();
        DataElementList lis = createFromQuery(mde, true, "where " + idPredicate(mde, null, rid, vecBinds), vecBinds);
        return lis.size() == 0 ? null : (DataElement) lis.elementAt(0);
    }

    public DataElementList getElements(MetaDataElement mde, RIDList lisRIDs) throws ReposServiceException
    {
        DataElementList lisDEs = new DataElementList();
        for (int n = 0; n < lisRIDs.size(); n++)
        {
            DataElement de = getElement(mde, (RID) lisRIDs.elementAt(n));
            if (de != null)
                lisDEs.addElement(de);
        }
        return lisDEs;
    }

    // ------------------------------------------------------------------ locks and consolidation

    public void doLockQuery(MetaDataElement mde, GID gidNOTM, RID rid) throws ReposServiceException
    {
        doLockQuery(mde, gidNOTM, rid, false);
    }

    /**
     * Locks the element's row. A row another session holds raises DataElementLockedException (at
     * once unless bLockWait); a row changed since gidNOTM raises DataElementConsolidateException
     * with the element as it now is; no row raises DataElementDeletedException.
     */
    public void doLockQuery(MetaDataElement mde, GID gidNOTM, RID rid, boolean bLockWait) throws ReposServiceException
    {
        doConsolidateQuery(mde, gidNOTM, rid, true, bLockWait, false);
    }

    public DataElement doConsolidateQuery(MetaDataElement mde, GID gidNOTM, RID rid, boolean bLock,
                                          boolean bHandleDangling) throws ReposServiceException
    {
        return doConsolidateQuery(mde, gidNOTM, rid, bLock, false, bHandleDangling);
    }

    /**
     * Reads the element again. With a modification count, a row that was changed since raises
     * DataElementConsolidateException carrying the element as it now is; no row raises
     * DataElementDeletedException (DanglingReferenceException with bHandleDangling).
     */
    public DataElement doConsolidateQuery(MetaDataElement mde, GID gidNOTM, RID rid, boolean bLock,
                                          boolean bLockWait, boolean bHandleDangling) throws ReposServiceException
    {
        Vector vecBinds = new Vector();
        String strCondition = "where " + idPredicate(mde, null, rid, vecBinds);
        DataElementList lis;
        try
        {
            lis = bLock ? (bLockWait ? createFromQueryWithLock(mde, true, strCondition, vecBinds)
                                     : query(mde, null, null, strCondition, null, false, vecBinds, " for update nowait"))
                        : createFromQuery(mde, true, strCondition, vecBinds);
        }
        catch (DataElementLockedException e)
        {
            throw new DataElementLockedException(this, mde, rid);
        }
        if (lis.size() == 0)
        {
            String[] params = {mde.getName(), rid.toString()};
            if (bHandleDangling)
                throw new DanglingReferenceException(this, null, IReposException.RSJ_DANGLING_REFERENCE, params, null, null);
            throw new DataElementDeletedException(this, null, IReposException.RSJ_ELEMENT_DELETED, params, null, null);
        }
        DataElement de = (DataElement) lis.elementAt(0);
        GID gidCurrent = de.getNOTM();
        if (gidNOTM != null && !gidNOTM.isNull() && gidCurrent != null && !gidNOTM.equals(gidCurrent))
            throw new DataElementConsolidateException(this, IReposException.RSJ_CONSOLIDATE_QUERY_FAILED,
                new String[] {mde.getName(), rid.toString()}, de);
        return de;
    }

    /**
     * The same with every column of the view, whatever the connection's load mode. Multi-line
     * text is not in the view: DataElement reads it when it is asked for.
     */
    public DataElement doConsolidateFull(MetaDataElement mde, GID gidNOTM, RID rid, boolean bLock, boolean bLockWait,
                                         boolean bHandleDangling) throws ReposServiceException
    {
        m_nLoadMode = DataElementLoadMode.FULL;
        try
        {
            return doConsolidateQuery(mde, gidNOTM, rid, bLock, bLockWait, bHandleDangling);
        }
        finally
        {
            m_nLoadMode = DataElementLoadMode.UNSPECIFIED;
        }
    }
}
