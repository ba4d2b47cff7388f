/*
 * Holds the metadata for one end of a repository association: the declaring type, a friendly name,
 * the association property's GID, cardinality bounds, a composite role and child-handling flags
 * derived from an aggregation type. The constructor sets the identity fields, and package-private
 * setters fill in the rest afterwards. setAssociationRules turns an aggregation string into
 * delete, nullify and clone flags. getOrderingProperties loads the ordering property definitions
 * on first use, through a SQL query on the shared connection, and caches them. If no rows match,
 * it falls back to the declaring type's ID property. dump prints the whole state to standard
 * output.
 */
package oracle.repos.services.data;

import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryQueryObject;

public class AssociationEndDetails
{

    /**
     * Descriptor of the type that declares this end. getDeclaringType returns it, and
     * loadOrderingProperties uses it to resolve property ids into definitions.
     */
    private MetaDataElementDescriptor m_metaDataType = null;

    private String m_strFriendlyName = null;

    /**
     * Partner end of the same association, linked through setOtherEnd.
     */
    private AssociationEndDetails m_assocOtherEnd = null;

    /**
     * Shared connection used for metadata lookups and for the ordering query.
     */
    private RepositoryConnection m_conn = null;

    // 0 = not composite, 1 = owner end, 2 = owned end
    private int m_compositeAssociationEnd = 0;

    private boolean m_isTransferable = true;

    private boolean m_isNavigable = true;

    private boolean m_requiresDeleteOfChildrenOnParentDelete = false;
    private boolean m_requiresNullifyOfChildrenOnParentDelete = false;
    private boolean m_requiresDeleteOfChildrenOnBreakAssociation = false;
    private boolean m_requiresCloneChildrenOnParentClone = false;

    private String m_strRefSetNlsName = null;
    private String m_aggregationType = null;
    /**
     * Both cardinality fields keep -2 until setMaximumCardinality or setMinimumCardinality is
     * called, so callers see -2 for an end whose bounds were never set.
     */
    private int m_maximumCardinality = -2;
    private int m_minimumCardinality = -2;
    /**
     * Lazily filled cache. Null means not loaded yet, or that the last load attempt failed.
     */
    private PropertyDefinitionList m_orderedAssociationPropertyDefinitions =  null;
    /**
     * GID of the association property. getId returns it, and it is bound as the single parameter
     * of the ordering query.
     */
    private GID m_associationPropertyID = null;

    public AssociationEndDetails(RepositoryConnection aConnection,
                                 MetaDataElementDescriptor aMetaDataTypeID,
                                 String strFriendlyName,GID associationPropertyID)
    {
        m_conn = aConnection;
        m_metaDataType = aMetaDataTypeID;
        m_strFriendlyName = strFriendlyName;
        m_associationPropertyID=associationPropertyID;
    }

    /**
     * Marks this end as the owner (1) of a composite association, while setAssociationOwned sets
     * 2. Whichever of the two is called last decides the role.
     */
    void setAssociationOwner()
    {
        m_compositeAssociationEnd = 1;
    }

    void setAssociationOwned()
    {
        m_compositeAssociationEnd = 2;
    }

    public int getCompositeAssociationType()
    {
        return m_compositeAssociationEnd;
    }

    public boolean isOwner()
    {
        return (getCompositeAssociationType() == 1);
    }

    public boolean isOwned()
    {
        return (getCompositeAssociationType() == 2);
    }

    public boolean requiresDeleteOfChildrenOnParentDelete()
    {
    	return m_requiresDeleteOfChildrenOnParentDelete;
    }
    
    public boolean requiresDeleteOfChildrenOnBreakAssociation()
    {
        return m_requiresDeleteOfChildrenOnBreakAssociation;
    }
    
    public boolean requiresNullifyOfChildrenOnParentDelete()
    {
    	return m_requiresNullifyOfChildrenOnParentDelete;
    }
    
    public boolean requiresCloneChildrenOnParentClone()
    {
    	return m_requiresCloneChildrenOnParentClone;
    }

    public boolean isTransferable()
    {
        return m_isTransferable;
    }

    public boolean isNavigable()
    {
        return m_isNavigable;
    }

    public int getMaximumCardinality()
    {
        return m_maximumCardinality;
    }

    public GID getId()
    {
        return this.m_associationPropertyID;
    }
    
    public int getMinimumCardinality()
    {
        return m_minimumCardinality;
    }

    void setMaximumCardinality(int maximumCardinality)
    {
        m_maximumCardinality = maximumCardinality;
    }

    void setMinimumCardinality(int minimumCardinality)
    {
        m_minimumCardinality = minimumCardinality;
    }
    

    public String getAggregationType()
    {
        return this.m_aggregationType;
    }

    /**
     * Flags are only ever set to true here and never cleared, so calling this twice adds up the
     * flags. For example, "STRONG" then "WEAK" leaves both delete and nullify true. A null
     * argument changes nothing, and the aggregation type stays null. The match is case-sensitive:
     * "strong" falls to NONE with nullify set.
     */
    void setAssociationRules(String aggregationType)
    {
        if(aggregationType==null) return;
        
        // STRONG deletes and clones children along with the parent, but breaking the association
        // alone does not delete them.
        if(aggregationType.equals("STRONG"))
        {
        	m_requiresDeleteOfChildrenOnParentDelete = true;
            m_requiresCloneChildrenOnParentClone = true;
    	    m_aggregationType = "STRONG";
        }
        else
        if(aggregationType.equals("VERY STRONG"))
        {
        	// VERY STRONG adds deletion of the children when only the association itself is
        	// broken.
        	m_requiresDeleteOfChildrenOnParentDelete = true;
        	m_requiresDeleteOfChildrenOnBreakAssociation = true;
        	m_requiresCloneChildrenOnParentClone = true;
        	m_aggregationType = "VERY STRONG";
        }
        else
        if(aggregationType.equals("WEAK"))
        {
        	// WEAK and BLOCK set the same flag here and differ only in the stored aggregation type
        	// string.
        	m_requiresNullifyOfChildrenOnParentDelete = true;
        	m_aggregationType = "WEAK";
        }
        else
        if(aggregationType.equals("BLOCK"))
        {
        	m_requiresNullifyOfChildrenOnParentDelete = true;
        	m_aggregationType = "BLOCK";
        }
        else
        {
        	// Any other non-null string is recorded as NONE.
        	m_requiresNullifyOfChildrenOnParentDelete = true;
        	m_aggregationType = "NONE";
        }
    }

    void setIsTransferable(boolean flag)
    {
        m_isTransferable = flag;
    }

    void setIsNavigable(boolean flag)
    {
        m_isNavigable = flag;
    }

    public String getNlsName()
    {
        return m_strRefSetNlsName;
    }

    void setNlsName(String strNlsName)
    {
        m_strRefSetNlsName = strNlsName;
    }

    /**
     * Returns the cached list when one exists. Otherwise it loads the list, and if loading throws,
     * the finally block resets the field to null. A partly filled list is therefore not cached,
     * the next call retries, and the exception still reaches the caller.
     */
    public PropertyDefinitionList getOrderingProperties() throws ReposServiceException
    {
        if (m_orderedAssociationPropertyDefinitions != null)
            return m_orderedAssociationPropertyDefinitions;
        else
        {
            // Becomes true only after loadOrderingProperties returns normally.
            boolean loaded = false;
            try
            {
                loadOrderingProperties();
                loaded = true;
            }
            finally
            {
                if (!loaded)
                    m_orderedAssociationPropertyDefinitions = null;
            }
        }

        return m_orderedAssociationPropertyDefinitions;
    }

    public Enumeration enumerateOrderedAssociationsPropDefs()
            throws ReposServiceException
    {
        // Loads the ordering properties on first use, so this can throw ReposServiceException.
        return getOrderingProperties().elements();
    }

    public MetaDataElementDescriptor getDeclaringType() throws ReposServiceException
    {
        return this.getMetaDataElement();
    }

    /**
     * Only instances of this class get past the type check, and super.equals then compares object
     * identity. Two ends with identical field values are equal only if they are the same object.
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof AssociationEndDetails)
        {
            return super.equals(obj);
        }

        return false;
    }

    //----------------------------------------------------------------------
    // Loads the property definitions, in sequence order, that order the
    // association identified by m_associationPropertyID.
    //----------------------------------------------------------------------

    private void loadOrderingProperties() throws ReposServiceException
    {
        // Assigned before querying, so rows are appended straight into the cached field.
        // getOrderingProperties clears it again if a later step throws.
        m_orderedAssociationPropertyDefinitions = new PropertyDefinitionList();

        // Resolved up front so the ID fallback below can use it.
        MetaDataElement metaDataType = m_conn.getMetaDataElement(m_metaDataType);

        RepositoryQueryObject cur = new RepositoryQueryObject(m_conn);
        try
        {

		// Holds the bind values, in order, for the query's single placeholder.
		Vector vec = new Vector();
    	vec.addElement(m_associationPropertyID);
        cur.doQuery(iStaticQueryString.LOAD_ORDERING_PROPERTIES,vec);

        while (cur.fetch())
        {
            // Column 1 is d.property. Rows arrive ordered by d.sequence, so the list keeps that
            // order.
            GID propID = cur.getQueryGID(1);

            // Each id is looked up on this end's declaring type, and ids with no matching
            // definition are skipped.
            PropertyDefinition propDef = m_conn.getMetaDataElement(
                    getMetaDataElement()).getPropertyDefinitionById(propID);

            if (propDef != null)
            {
                m_orderedAssociationPropertyDefinitions.addElement(propDef);
            }
        }

        }
        finally
        {
            // Closes the cursor even when fetching or lookup throws.
            cur.close();
        }

        //----------------------------------------------------------------------
        // If none found try ID
        //----------------------------------------------------------------------

        if (m_orderedAssociationPropertyDefinitions.size() == 0)
        {

            // With no ordering rows, the declaring type's "ID" definition is added, so a
            // successful load always leaves at least one entry.
            PropertyDefinition propDef = metaDataType.getPropertyDefinition("ID");
            m_orderedAssociationPropertyDefinitions.addElement(propDef);
        }
    }

    //----------------------------------------------------------------------
    interface iStaticQueryString
    {
        /**
         * Joins the link descriptor properties to the link type of the association property whose
         * id is bound, sorted by sequence.
         */
        String LOAD_ORDERING_PROPERTIES =
                "select d.property from rm_link_descriptor_properties d, "
                        + " rm_link_properties p"
                        + " where d.link_type = p.link_type and p.id = ? "
                        + " order by d.sequence";
    }

    public String getFriendlyName()
    {
        return m_strFriendlyName;
    }

    public MetaDataElementDescriptor getMetaDataElement()
    {
        return m_metaDataType;
    }

    void setOtherEnd(AssociationEndDetails assocOtherEnd)
    {
        m_assocOtherEnd = assocOtherEnd;
    }

    public String toString()
    {
        // Produces "AssociationEndDetails", a newline, the descriptor's text, a colon and the
        // friendly name.
        StringBuffer buffer = new StringBuffer("AssociationEndDetails\n");

        buffer.append(m_metaDataType.toString());
        buffer.append(":");
        buffer.append(m_strFriendlyName);

        return buffer.toString();
    }
    
    /**
     * getOrderingProperties may query the repository here. A ReposServiceException from it or from
     * the declaring-type lookup is caught and ignored, so output simply stops at that point.
     */
    public void dump()
    {
    	try
  	    {
	        System.out.println("AssociationEndDetails.dump()");
	        System.out.println("Element : " +  m_metaDataType.toString());
			System.out.println("Name : " +  m_strFriendlyName);
			System.out.println("Nls Name : " + m_strRefSetNlsName);
			System.out.println("DeleteOfChildrenOnBreakAssociation : " + m_requiresDeleteOfChildrenOnBreakAssociation);
			System.out.println("Composite : " + m_compositeAssociationEnd);
			System.out.println("Transferable : " + m_isTransferable);
			System.out.println("Navigable : " + m_isNavigable);
			System.out.println("DeleteOfChildrenOnParentDelete : " + m_requiresDeleteOfChildrenOnParentDelete);
			System.out.println("NullifyOfChildrenOnParentDelete : " + m_requiresNullifyOfChildrenOnParentDelete);
			System.out.println("DeleteOfChildrenOnBreakAssociation : " + m_requiresDeleteOfChildrenOnBreakAssociation);
			System.out.println("AggregationType : " +  m_aggregationType);
			System.out.println("MinimumCardinality : " +  m_minimumCardinality);
			System.out.println("MaximumCardinality : " +  m_maximumCardinality);
			System.out.print("Order : ");
            PropertyDefinitionList lisProps = getOrderingProperties(); 
            // Property names are printed back to back with no separator.
            for(int nCount=0; lisProps != null && nCount<lisProps.size();nCount++)
			   System.out.print(lisProps.elementAt(nCount).getName());
			System.out.println("");
			System.out.println("ID : " + m_associationPropertyID);
			// Resolves the declaring type through the connection so its own descriptor can be
			// printed.
			System.out.println("Declaring type : "+m_conn.getMetaDataElement(this.getDeclaringType()).getMetaDataElementDescriptor());
			
			
	    }
	    catch (ReposServiceException se)
	    {
	    }
	    
    }

    RepositoryConnection getConnection()
    {
        return m_conn;
    }


}
