package oracle.repos.services.connection;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RDate;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;

/**
 * Runs one statement at a time on a repository connection: queries whose rows are fetched and
 * read by column index or name, DML, and PL/SQL dispatches with IN, OUT and IN OUT binds. A new
 * statement closes the previous one; close() releases the statement and its binds, and the
 * cursor can be used again. Values are converted by JDBCHelper.
 */
public class RepositoryCursor
{
    private RepositoryConnection m_connect;
    private PreparedStatement m_stmt;
    private boolean m_bStmtCached;
    private ResultSet m_rs;
    private int[] m_arrColumnTypes;
    /** The types given for the next query; a query without them takes the result's own. */
    private int[] m_arrNextColumnTypes;
    /** Binds by position (1-based): IN values, OUT type prototypes, and the OUT values read back. */
    private Map m_mapInBinds = new TreeMap();
    private Map m_mapOutBinds = new TreeMap();
    private Map m_mapOutValues = new TreeMap();
    /** Named binds (":name") of doDispatchBindByName. */
    private Hashtable m_hashNamedIn = new Hashtable();
    private Hashtable m_hashNamedOut = new Hashtable();
    private Hashtable m_hashNamedOutValues = new Hashtable();

    public RepositoryCursor(RepositoryConnection connect)
    {
        m_connect = connect;
    }

    public RepositoryConnection getConnection()
    {
        return m_connect;
    }

    // ------------------------------------------------------------------ binds

    public void addInputBind(Integer nPos, Object value)
    {
        m_mapInBinds.put(nPos, value);
    }

    public void addInputBind(int nPos, Object value)
    {
        addInputBind(new Integer(nPos), value);
    }

    public void addInputBind(String strName, Object value)
    {
        m_hashNamedIn.put(strName, value == null ? (Object) "" : value);
    }

    /**
     * @param prototype an object of the type the value comes back as (GID, String); null for a
     *                  string
     */
    public void addOutputBind(Integer nPos, Object prototype)
    {
        m_mapOutBinds.put(nPos, prototype);
    }

    public void addOutputBind(int nPos, Object prototype)
    {
        addOutputBind(new Integer(nPos), prototype);
    }

    public void addOutputBind(String strName, Object prototype)
    {
        m_hashNamedOut.put(strName, prototype == null ? (Object) "" : prototype);
    }

    public void addInOutBind(Integer nPos, Object value)
    {
        addInputBind(nPos, value);
        addOutputBind(nPos, value);
    }

    /** The value an OUT bind received; read it before close(), which drops it. */
    public Object getOutputBind(Integer nPos)
    {
        return m_mapOutValues.get(nPos);
    }

    public Object getOutputBind(int nPos)
    {
        return getOutputBind(new Integer(nPos));
    }

    public Object getOutputBind(String strName)
    {
        return m_hashNamedOutValues.get(strName);
    }

    /** Binds the next "?" of the statement. */
    public void addBind(Object value)
    {
        addInputBind(m_mapInBinds.size() + 1, value);
    }

    public void clearBinds()
    {
        m_mapInBinds.clear();
        m_mapOutBinds.clear();
        m_mapOutValues.clear();
        m_hashNamedIn.clear();
        m_hashNamedOut.clear();
        m_hashNamedOutValues.clear();
    }

    public void clearInputBinds()
    {
        m_mapInBinds.clear();
        m_hashNamedIn.clear();
    }

    /** The java.sql.Types of the select list, column 1 first, for the next query. */
    public void setColumnTypes(int[] arrTypes)
    {
        m_arrNextColumnTypes = arrTypes;
    }

    private void bind(PreparedStatement stmt, int nPos, Object value) throws SQLException, ReposServiceException
    {
        if (value == null)
            stmt.setNull(nPos, Types.VARCHAR);
        else
            JDBCHelper.setValueAsValidType(m_connect, stmt, value, nPos);
    }

    // ------------------------------------------------------------------ queries

    public int doQuery(String strSQL) throws ReposServiceException
    {
        return doQuery(strSQL, null, false);
    }

    public int doQuery(String strSQL, Vector vecBinds) throws ReposServiceException
    {
        return doQuery(strSQL, vecBinds, false);
    }

    /**
     * Runs a statement; a query's rows are then read with fetch. The binds are the vector's
     * elements in order, else the binds added before. With bCacheStatement the prepared statement
     * is kept on the connection for the next run of the same text. Returns 0.
     */
    public int doQuery(String strSQL, Vector vecBinds, boolean bCacheStatement) throws ReposServiceException
    {
        if (vecBinds != null)
        {
            m_mapInBinds.clear();
            for (int n = 0; n < vecBinds.size(); n++)
                m_mapInBinds.put(new Integer(n + 1), vecBinds.elementAt(n));
        }
        if (isBlock(strSQL))
        {
            dispatch(strSQL, m_mapInBinds, m_mapOutBinds, m_mapOutValues);
            return 0;
        }
        closeStatement();
        preQuery();
        try
        {
            PreparedStatement stmt = bCacheStatement ? m_connect.getCachedStatement(strSQL) : null;
            if (stmt == null)
            {
                stmt = m_connect.getConnection().prepareStatement(strSQL);
                if (bCacheStatement)
                    m_connect.cacheStatement(strSQL, stmt);
            }
            else
                stmt.clearParameters();
            m_stmt = stmt;
            m_bStmtCached = bCacheStatement;
            for (Object key : m_mapInBinds.keySet())
                bind(stmt, ((Integer) key).intValue(), m_mapInBinds.get(key));
            if (stmt.execute())
                m_rs = stmt.getResultSet();
            m_arrColumnTypes = m_arrNextColumnTypes;
            m_arrNextColumnTypes = null;
            if (m_arrColumnTypes == null && m_rs != null)
                m_arrColumnTypes = metaDataTypes(m_rs.getMetaData());
            return 0;
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e, strSQL);
        }
        finally
        {
            postQuery();
        }
    }

    private static int[] metaDataTypes(ResultSetMetaData md) throws SQLException
    {
        int[] arrTypes = new int[md.getColumnCount()];
        for (int n = 0; n < arrTypes.length; n++)
            arrTypes[n] = md.getColumnType(n + 1);
        return arrTypes;
    }

    /** Called before a query runs; the query object tells its action listeners. */
    void preQuery()
    {
    }

    void postQuery()
    {
    }

    public boolean fetch() throws ReposServiceException
    {
        try
        {
            return m_rs != null && m_rs.next();
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e);
        }
    }

    private int column(String strColumn) throws ReposServiceException
    {
        try
        {
            if (m_rs == null)
                throw new ReposServiceException(this, IReposException.QUERY_DATA_FAIL, new String[] {strColumn});
            return m_rs.findColumn(strColumn);
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e, strColumn);
        }
    }

    private int columnType(int nColumn) throws SQLException
    {
        if (m_arrColumnTypes != null && nColumn <= m_arrColumnTypes.length)
            return m_arrColumnTypes[nColumn - 1];
        return m_rs.getMetaData().getColumnType(nColumn);
    }

    public String getQueryString(int nColumn) throws ReposServiceException
    {
        try
        {
            return NlsUtil.getString(m_rs, nColumn);
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e);
        }
    }

    public String getQueryString(String strColumn) throws ReposServiceException
    {
        return getQueryString(column(strColumn));
    }

    public GID getQueryGID(int nColumn) throws ReposServiceException
    {
        try
        {
            return GID.fromResultSet(m_rs, nColumn);
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e);
        }
    }

    public GID getQueryGID(String strColumn) throws ReposServiceException
    {
        return getQueryGID(column(strColumn));
    }

    public Object getQueryData(int nColumn) throws ReposServiceException
    {
        try
        {
            return JDBCHelper.getValueAsValidType(m_rs, nColumn, columnType(nColumn), false);
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e);
        }
    }

    public Object getQueryData(String strColumn) throws ReposServiceException
    {
        return getQueryData(column(strColumn));
    }

    public RDate getQueryDate(int nColumn) throws ReposServiceException
    {
        try
        {
            java.sql.Timestamp ts = m_rs.getTimestamp(nColumn);
            return ts == null ? null : new RDate(ts.getTime());
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e);
        }
    }

    /**
     * Puts every column of the current row into the table under its upper-case label; a NULL
     * column is left out, so a missing default or name reads back as null.
     */
    public void getPropertiesFromResultSet(Hashtable hashProps) throws ReposServiceException
    {
        try
        {
            ResultSetMetaData md = m_rs.getMetaData();
            for (int n = 1; n <= md.getColumnCount(); n++)
            {
                Object value = JDBCHelper.getValueAsValidType(m_rs, n, columnType(n), false);
                if (value != null)
                    hashProps.put(md.getColumnLabel(n).toUpperCase(), value);
            }
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e);
        }
    }

    public Hashtable getPropertiesFromResultSet() throws ReposServiceException
    {
        Hashtable hashProps = new Hashtable();
        getPropertiesFromResultSet(hashProps);
        return hashProps;
    }

    // ------------------------------------------------------------------ dispatch

    private static boolean isBlock(String strText)
    {
        String strStart = strText.trim().toLowerCase();
        return strStart.startsWith("begin") || strStart.startsWith("declare");
    }

    /** A statement list that is not a block yet becomes one. */
    private static String asBlock(String strText)
    {
        return isBlock(strText) ? strText : "begin " + strText + " end;";
    }

    /**
     * Runs a PL/SQL block: binds the IN values, registers the OUT positions by the class of their
     * prototypes, and puts the OUT values into outValues (a NULL keeps a Hashtable's prototype).
     */
    private void dispatch(String strBlock, Map in, Map out, Map outValues) throws ReposServiceException
    {
        closeStatement();
        CallableStatement stmt = null;
        try
        {
            stmt = m_connect.getConnection().prepareCall(strBlock);
            if (in != null)
                for (Object key : in.keySet())
                    bind(stmt, ((Integer) key).intValue(), in.get(key));
            if (out != null)
            {
                for (Object key : out.keySet())
                {
                    Object prototype = out.get(key);
                    int nType = prototype == null ? Types.VARCHAR : JDBCHelper.getSQLTypeForClass(prototype.getClass());
                    stmt.registerOutParameter(((Integer) key).intValue(), nType);
                }
            }
            stmt.execute();
            if (out != null)
            {
                for (Object key : new Vector(out.keySet()))
                {
                    Object value = JDBCHelper.getValueAsValidType(stmt, ((Integer) key).intValue());
                    if (value != null || !(outValues instanceof Hashtable))
                        outValues.put(key, value);
                }
            }
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(this, e, strBlock);
        }
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException e)
            {
                // the block ran; only the release failed
            }
        }
    }

    /** Runs a statement list or block with the binds added before. */
    public void doDispatch(String strStatement) throws ReposServiceException
    {
        m_mapOutValues.clear();
        dispatch(asBlock(strStatement), m_mapInBinds, m_mapOutBinds, m_mapOutValues);
    }

    /** The OUT table is keyed by position and gets the OUT values in place. */
    public void doDispatch(String strStatement, Hashtable hashIn, Hashtable hashOut) throws ReposServiceException
    {
        dispatch(asBlock(strStatement), hashIn, hashOut, hashOut);
    }

    public void doDispatch(String strStatement, Hashtable hashIn, Hashtable hashOut, boolean bCacheStatement)
        throws ReposServiceException
    {
        doDispatch(strStatement, hashIn, hashOut);
    }

    /** "declare <declare> begin <statement> end;" */
    public void doDispatch(String strDeclare, String strStatement, Hashtable hashIn, Hashtable hashOut,
                           boolean bCacheStatement) throws ReposServiceException
    {
        doDispatch("declare " + strDeclare + " begin " + strStatement + " end;", hashIn, hashOut);
    }

    /**
     * Calls the operation of a repository object: <PRODUCT>O<ELEMENT>.<OPERATION> with one "?"
     * for each bind position, the IN and OUT tables giving their values.
     */
    public void doDispatch(String strProduct, String strElement, String strOperation, Hashtable hashIn,
                           Hashtable hashOut) throws ReposServiceException
    {
        int nBinds = 0;
        for (Hashtable hash : new Hashtable[] {hashIn, hashOut})
            if (hash != null)
                for (Enumeration e = hash.keys(); e.hasMoreElements();)
                    nBinds = Math.max(nBinds, ((Integer) e.nextElement()).intValue());
        StringBuffer strCall = new StringBuffer(strProduct).append('O').append(strElement).append('.')
            .append(strOperation).append('(');
        for (int n = 1; n <= nBinds; n++)
            strCall.append(n > 1 ? ", ?" : "?");
        doDispatch(strCall.append(");").toString(), hashIn, hashOut);
    }

    /** A whole block as it is, with the binds added before. */
    public void dispatchProcedure(String strBlock, boolean bCacheStatement) throws ReposServiceException
    {
        m_mapOutValues.clear();
        dispatch(strBlock, m_mapInBinds, m_mapOutBinds, m_mapOutValues);
    }

    /**
     * A block whose binds are named (":name", repeated as needed): each use is bound by position
     * from the named binds added before.
     */
    public void doDispatchBindByName(String strDeclare, String strStatement) throws ReposServiceException
    {
        String strBlock = "declare " + strDeclare + " " + strStatement;
        StringBuffer strPositional = new StringBuffer();
        Hashtable hashIn = new Hashtable();
        Hashtable hashOut = new Hashtable();
        Hashtable hashNamePos = new Hashtable();
        int nPos = 0;
        for (int n = 0; n < strBlock.length(); n++)
        {
            char c = strBlock.charAt(n);
            if (c == ':' && n + 1 < strBlock.length() && Character.isJavaIdentifierStart(strBlock.charAt(n + 1)))
            {
                int nEnd = n + 1;
                while (nEnd < strBlock.length() && Character.isJavaIdentifierPart(strBlock.charAt(nEnd)))
                    nEnd++;
                String strName = strBlock.substring(n, nEnd);
                if (!m_hashNamedIn.containsKey(strName) && !m_hashNamedOut.containsKey(strName))
                    throw new ReposServiceException(this, IReposException.RSJ_MISSING_BIND_VARIABLE, new String[] {strName});
                Integer pos = new Integer(++nPos);
                if (m_hashNamedIn.containsKey(strName))
                    hashIn.put(pos, m_hashNamedIn.get(strName));
                if (m_hashNamedOut.containsKey(strName))
                {
                    hashOut.put(pos, m_hashNamedOut.get(strName));
                    hashNamePos.put(strName, pos);
                }
                strPositional.append('?');
                n = nEnd - 1;
            }
            else
                strPositional.append(c);
        }
        doDispatch(strPositional.toString(), hashIn, hashOut);
        for (Enumeration e = hashNamePos.keys(); e.hasMoreElements();)
        {
            String strName = (String) e.nextElement();
            m_hashNamedOutValues.put(strName, hashOut.get(hashNamePos.get(strName)));
        }
    }

    /**
     * Writes an element through its object's package: a record "pl" of <PRODUCT>O<ELEMENT>.data
     * gets the IN properties (pl.i.X := true; pl.v.X := ?) and the element's ids, the procedure
     * runs on it (an insert with its container), and the OUT properties are read back from it
     * into hashOut by name. Returns 0.
     */
    public int dispatchElement(String strProduct, String strElement, String strProcedure, RID ridId, GID gidTypeId,
                               RID ridContainer, Hashtable hashIn, Hashtable hashOut, boolean bCacheStatement)
        throws ReposServiceException
    {
        String strPackage = strProduct + "O" + strElement;
        StringBuffer strBlock = new StringBuffer("declare pl ").append(strPackage).append(".data; begin ");
        Hashtable hashBindIn = new Hashtable();
        Hashtable hashBindOut = new Hashtable();
        int nPos = 0;
        if (hashIn != null)
        {
            for (Enumeration e = hashIn.keys(); e.hasMoreElements();)
            {
                String strProp = (String) e.nextElement();
                strBlock.append("pl.i.").append(strProp).append(" := true; pl.v.").append(strProp).append(" := ?; ");
                hashBindIn.put(new Integer(++nPos), hashIn.get(strProp));
            }
        }
        if (ridId != null && !strProcedure.equals("INS"))
        {
            strBlock.append("pl.v.IRID := ?; ");
            hashBindIn.put(new Integer(++nPos), ridId.getIRID());
            if (ridId.getIVID() != null)
            {
                strBlock.append("pl.v.IVID := ?; ");
                hashBindIn.put(new Integer(++nPos), ridId.getIVID());
            }
        }
        strBlock.append(strPackage).append('.').append(strProcedure).append("(pl");
        // The cache marks an element it found in no container with a RID of null ids.
        if (ridContainer != null && ridContainer.getIRID() != null && strProcedure.equals("INS"))
        {
            strBlock.append(", CONTAINER => ?");
            hashBindIn.put(new Integer(++nPos), ridContainer.getIRID());
        }
        strBlock.append("); ");
        Hashtable hashOutPos = new Hashtable();
        if (hashOut != null)
        {
            for (Enumeration e = hashOut.keys(); e.hasMoreElements();)
            {
                String strProp = (String) e.nextElement();
                strBlock.append("? := pl.v.").append(strProp).append("; ");
                Integer pos = new Integer(++nPos);
                hashBindOut.put(pos, hashOut.get(strProp));
                hashOutPos.put(strProp, pos);
            }
        }
        doDispatch(strBlock.append("end;").toString(), hashBindIn, hashBindOut);
        for (Enumeration e = hashOutPos.keys(); e.hasMoreElements();)
        {
            String strProp = (String) e.nextElement();
            hashOut.put(strProp, hashBindOut.get(hashOutPos.get(strProp)));
        }
        return 0;
    }

    // ------------------------------------------------------------------ closing

    private void closeStatement()
    {
        try
        {
            if (m_rs != null)
                m_rs.close();
            if (m_stmt != null && !m_bStmtCached)
                m_stmt.close();
        }
        catch (SQLException e)
        {
            // nothing more can be done with it
        }
        m_rs = null;
        m_stmt = null;
        m_bStmtCached = false;
        m_arrColumnTypes = null;
    }

    /** Releases the statement and the binds; the cursor can run another statement. */
    public void close() throws ReposServiceException
    {
        closeStatement();
        clearBinds();
    }

    // ------------------------------------------------------------------ helpers

    public static int getSQLTypeForClass(Class c) throws ReposServiceException
    {
        return JDBCHelper.getSQLTypeForClass(c);
    }

    /**
     * Fills the vector with the column names of the table and returns their java.sql.Types in the
     * same order.
     */
    public static int[] getAllColumnsInTable(RepositoryConnection connect, String strTable, Vector vecNames,
                                             boolean bUpperCase) throws ReposServiceException
    {
        try (java.sql.Statement stmt = connect.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery("select * from " + strTable + " where 1 = 0"))
        {
            ResultSetMetaData md = rs.getMetaData();
            for (int n = 1; n <= md.getColumnCount(); n++)
                vecNames.addElement(bUpperCase ? md.getColumnName(n).toUpperCase() : md.getColumnName(n));
            return metaDataTypes(md);
        }
        catch (SQLException e)
        {
            throw new ReposServiceException(RepositoryCursor.class, e, strTable);
        }
    }

    /** "P.C1, P.C2, ..." (bare names when the prefix is null). */
    public static String addColumnsToStatement(Vector vecNames, String strPrefix)
    {
        StringBuffer str = new StringBuffer();
        for (int n = 0; n < vecNames.size(); n++)
        {
            if (n > 0)
                str.append(", ");
            if (strPrefix != null)
                str.append(strPrefix).append('.');
            str.append(vecNames.elementAt(n));
        }
        return str.toString();
    }

    /** "T.C1 PC1, T.C2 PC2, ...": each column of the table alias under a prefixed name. */
    public static String addColumnsToStatement(Vector vecNames, String strTableAlias, String strColumnPrefix)
    {
        StringBuffer str = new StringBuffer();
        for (int n = 0; n < vecNames.size(); n++)
        {
            if (n > 0)
                str.append(", ");
            str.append(strTableAlias).append('.').append(vecNames.elementAt(n)).append(' ')
               .append(strColumnPrefix).append(vecNames.elementAt(n));
        }
        return str.toString();
    }

    /** "<keyword> <column> in (?, ...)" with one mark per bind. */
    public static String buildInClause(String strKeyword, String strColumn, int nBinds, boolean bNot)
    {
        StringBuffer str = new StringBuffer(strKeyword).append(' ').append(strColumn).append(bNot ? " not in (" : " in (");
        for (int n = 0; n < nBinds; n++)
            str.append(n > 0 ? ", ?" : "?");
        return str.append(')').toString();
    }
}
