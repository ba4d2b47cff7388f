/*
 * Carries the settings for one query against a repository type: either a type with from, where and
 * order text, or a complete SQL statement with its bind values, plus lock, distinct, id-only, load
 * and ordering options. Two integer options start at 2 and the load mode at 0, and
 * calculateDefaults replaces these markers using the connection; until it runs, the getters return
 * the markers. clone gives a separate copy, so one query's settings can change without touching
 * another's.
 */
package oracle.repos.services.connection;

import java.util.Vector;

import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.connection.RepositoryConnection.ConnectionMode;

/**
 * Holds the details of a query operation: type, SQL clauses, bind variables
 * and flags.
 */
class OperationDetails
{

    private MetaDataElement m_mdeType              = null;
    private String          m_strSQLFrom           = null;
    private String          m_strSQLFromPrefix     = null;
    private String          m_strSQLCondition      = null;
    private String          m_strSQLOrder          = null;
    private Vector          m_vcBindVariables      = null;
    private String          m_strSQL               = null;
    private boolean         m_bLock                = false;
    private boolean         m_bLockWait            = false;
    private boolean         m_bDistinct            = false;
    private boolean         m_bSelectIdOnly        = false;
    /**
     * Stays 0 until a setter or calculateDefaults fills it.
     */
    private int             m_nLoadType            = 0;
    private boolean         m_bHandleQueryDanglingObjects = false;
    private boolean         m_bLoadOneAtATime      = false;
    /**
     * 2 means unresolved; calculateDefaults turns it into 1 or 0 by the connection mode.
     */
    private int             m_nWithObjectVersionProperties = 2;
    /**
     * 2 means unresolved; calculateDefaults turns it into 0.
     */
    private int             m_nOrderByDescriptor   = 2;
    /**
     * Extra selected variables and their classes are kept as a pair of arrays; clone copies each
     * one separately.
     */
    private String []       m_arrExtraFromVariables = null;
    private Class []        m_arrExtraFromVariablesClasses = null;



    /**
     * Clause form: the prefix, bind values and full statement stay null.
     */
    OperationDetails(
        MetaDataElement mdeType,
        String          strSQLFrom,
        String          strSQLCondition,
        String          strSQLOrder
    )
    {
        m_mdeType       = mdeType;
        m_strSQLFrom    = strSQLFrom;
        m_strSQLCondition = strSQLCondition;
        m_strSQLOrder   = strSQLOrder;
    }



    /**
     * Statement form: no type or clause text is set, and calculateDefaults later forces the load
     * mode to 5.
     */
    OperationDetails(
        String          strQuery,
        Vector          vcBinds
    )
    {
        m_strSQL         = strQuery;
        m_vcBindVariables = vcBinds;
    }



    /**
     * Only values still at their markers are replaced, so a setter called earlier wins, except
     * that a non-null statement always sets load mode 5. Example: load mode 0 and the connection
     * reporting 3 gives 3; the connection reporting 0 gives 1. A second call changes nothing else.
     */
    void calculateDefaults(
        RepositoryConnection conn
    )
    {
        if ( m_nWithObjectVersionProperties == 2 )
        {
            if ( conn.isInMode( ConnectionMode.OBJECT_VERSION_EXTENSIONS ) )
                m_nWithObjectVersionProperties = 1;
            else
                m_nWithObjectVersionProperties = 0;
        }

        // A full statement overrides any load mode set earlier.
        if ( m_strSQL != null )
            m_nLoadType = 5;
        else {
            if ( m_nLoadType == 0 ) {
                if ( conn.getDataElementLoadMode() != 0 )
                    m_nLoadType = conn.getDataElementLoadMode();
                else
                    m_nLoadType = 1;
            }
        }

        if ( m_nOrderByDescriptor == 2 )
            m_nOrderByDescriptor = 0;

    } // calculateDefaults


    public Vector getBindVariables()
    {
        return m_vcBindVariables;
    }



    /**
     * Stores the caller's Vector itself, so later changes by the caller show through here.
     */
    public void setBindVariables (
        Vector          vcBindVariables
    )
    {
        m_vcBindVariables = vcBindVariables;
    }



    public boolean getLockFlag()
    {
        return m_bLock;
    }



    public void setLockFlag (
        boolean         bLockFlag
    )
    {
        m_bLock = bLockFlag;
    }



    public boolean getLockWaitFlag()
    {
        return m_bLockWait;
    }



    public void setLockWaitFlag (
        boolean         bLockWaitFlag
    )
    {
        m_bLockWait = bLockWaitFlag;
    }



    public int getLoadObjectVersionDetailsFlag()
    {
        return m_nWithObjectVersionProperties;
    }



    public void setLoadObjectVersionDetailsFlag (
        int             nWithObjectVersionProperties
    )
    {
        m_nWithObjectVersionProperties = nWithObjectVersionProperties;
    }



    public int getOrderByDescriptorFlag()
    {
        return m_nOrderByDescriptor;
    }



    public void setOrderByDescriptorFlag (
        int             nOrderByDescriptor
    )
    {
        m_nOrderByDescriptor = nOrderByDescriptor;
    }



    public boolean getSelectIdOnlyFlag()
    {
        return m_bSelectIdOnly;
    }



    public void setSelectIdOnlyFlag (
        boolean         bSelectIdOnlyFlag
    )
    {
        m_bSelectIdOnly = bSelectIdOnlyFlag;
    }



    public boolean getDistinctFlag()
    {
        return m_bDistinct;
    }



    public void setDistinctFlag (
        boolean         bDistinct
    )
    {
        m_bDistinct = bDistinct;
    }



    public boolean getHandleDanglingObjectsFlag()
    {
        return m_bHandleQueryDanglingObjects;
    }



    public void setHandleDanglingObjectsFlag (
        boolean         bHandleQueryDanglingObjects
    )
    {
        m_bHandleQueryDanglingObjects = bHandleQueryDanglingObjects;
    }



    public boolean getLoadOneAtATimeFlag()
    {
        return m_bLoadOneAtATime;
    }



    public void setLoadOneAtATimeFlag(
        boolean         bLoadOneAtATime
    )
    {
        m_bLoadOneAtATime = bLoadOneAtATime;
    }



    public int getDataElementLoadMode()
    {
        return m_nLoadType;
    }



    public void setDataElementLoadMode(
        int             nLoadMode
    )
    {
        m_nLoadType = nLoadMode;
    }



    public MetaDataElement getType()
    {
        return m_mdeType;
    }



    public void setType(
        MetaDataElement mde
    )
    {
        m_mdeType = mde;
    }


    public String getFromClause()
    {
        return m_strSQLFrom;
    }



    public void setFromClause (
        String          strSQLFrom
    )
    {
        m_strSQLFrom = strSQLFrom;
    }



    public String getFromPrefix()
    {
        return m_strSQLFromPrefix;
    }



    public void setFromPrefix (
        String          strFromPrefix
    )
    {
        m_strSQLFromPrefix = strFromPrefix;
    }



    public String getWhereClause()
    {
        return m_strSQLCondition;
    }



    public String getOrderClause()
    {
        return m_strSQLOrder;
    }



    public String getOverriddenSQLStatement()
    {
        return m_strSQL;
    }



    public String [] getExtraFromVariables()
    {
        return m_arrExtraFromVariables;
    }



    public void setExtraFromVariables ( String [] arrExtraFromVariables )
    {
        m_arrExtraFromVariables = arrExtraFromVariables;
    }



    public Class [] getExtraFromVariablesClasses()
    {
        return m_arrExtraFromVariablesClasses;
    }



    public void setExtraFromVariablesClasses ( Class [] arrExtraFromVariablesClasses )
    {
        m_arrExtraFromVariablesClasses = arrExtraFromVariablesClasses;
    }



    /**
     * Builds a new instance through the clause constructor, then copies every other field. The
     * bind Vector and both arrays are cloned shallowly: the containers are separate, but their
     * elements, the type element and the strings are shared.
     */
    public Object clone()
    {
        OperationDetails opDetails = new OperationDetails(
            m_mdeType,
            m_strSQLFrom,
            m_strSQLCondition,
            m_strSQLOrder
        );

        opDetails.m_strSQLFromPrefix = m_strSQLFromPrefix;
        opDetails.m_strSQL = m_strSQL;

        if ( m_vcBindVariables != null )
            opDetails.m_vcBindVariables = (Vector)(m_vcBindVariables.clone());

        opDetails.m_bLock = m_bLock;
        opDetails.m_bLockWait = m_bLockWait;
        opDetails.m_bDistinct = m_bDistinct;
        opDetails.m_bSelectIdOnly = m_bSelectIdOnly;
        opDetails.m_nLoadType = m_nLoadType;
        opDetails.m_bHandleQueryDanglingObjects = m_bHandleQueryDanglingObjects;
        opDetails.m_bLoadOneAtATime = m_bLoadOneAtATime;
        opDetails.m_nWithObjectVersionProperties = m_nWithObjectVersionProperties;
        opDetails.m_nOrderByDescriptor = m_nOrderByDescriptor;

        if ( m_arrExtraFromVariables != null )
            opDetails.m_arrExtraFromVariables = (String []) m_arrExtraFromVariables.clone();

        if ( m_arrExtraFromVariablesClasses != null )
            opDetails.m_arrExtraFromVariablesClasses = (Class []) m_arrExtraFromVariablesClasses.clone();

        return opDetails;
    }


}
