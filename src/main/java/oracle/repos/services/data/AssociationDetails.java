/*
 * Holds one association as a logical view (two ends with element descriptors, friendly names and
 * property ids) and a physical view (foreign-key name pairings), both built in the constructor.
 * Most accessors read through these two objects, and isSystemAssociation asks the repository for
 * the property named by the first foreign-key name. Equality is identity only.
 */
package oracle.repos.services.data;

import oracle.repos.services.GID;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.RepositoryConnection;

public class AssociationDetails implements RSIdentifier
{
	private AssociationLogicalDetails m_logical;

	private AssociationPhysicalDetails m_physical;

	public AssociationDetails (	RepositoryConnection conn,
								MetaDataElementDescriptor mdeDesc,
								String strForeignKeyName,
								String strFriendlyName,
								MetaDataElementDescriptor descElementOtherEnd,
								String strForeignKeyNameOtherEnd,
								String strFriendlyNameOtherEnd,
								GID propertyId,
								GID propertyIdOtherEnd)

	{
		m_logical = null;
		m_physical = null;

		m_logical = new AssociationLogicalDetails(	conn,
													mdeDesc,
													strFriendlyName,
													descElementOtherEnd,
													strFriendlyNameOtherEnd,
													propertyId,
													propertyIdOtherEnd);
		// Records the two foreign-key names as a single pairing in new physical details.
		m_physical = new AssociationPhysicalDetails();
		m_physical.addPairing(	strForeignKeyName,
								strForeignKeyNameOtherEnd );
	}

	public boolean isOneToOneAssociation()
	{
		return getLogical().isOneToOneAssociation();
	}

	/**
	 * Equal only to itself; two instances with the same content are not equal.
	 */
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public PropertyDefinition getArcDescriminatorProperty()
	{
		return getPhysical().getArcDescriminatorProperty();
	}

	/**
	 * Computed from content while equals uses identity; this stays consistent, because an object
	 * always gets the same hash as itself.
	 */
	public int hashCode()
	{
		int nHash = getLogical().getThatEnd().hashCode() + getPhysical().getEndAt(0).hashCode();
		return nHash;
	}

	/**
	 * That-end's element; getMetaDataElement gives this-end's, which AssociationDescription treats
	 * as the foreign-key end.
	 */
	MetaDataElementDescriptor getElementOtherEnd()
	{
		return getLogical().getThatEnd().getMetaDataElement();
	}

	MetaDataElementDescriptor getMetaDataElement()
	{
		return getLogical().getThisEnd().getMetaDataElement();
	}

	public AssociationLogicalDetails getLogical()
	{
		return m_logical;
	}

	public AssociationPhysicalDetails getPhysical()
	{
		return m_physical;
	}

	public void dump()
	{
		System.out.println("AssociationDetails.dump()");
		System.out.println("Logical Details : ");
		m_logical.dump();
		System.out.println("Physical Details : ");
		m_physical.dump();
	}

	/**
	 * Looks up this-end's element in the repository and tests the property named by the first
	 * foreign-key name; these lookups may throw ReposServiceException.
	 */
	public boolean isSystemAssociation() throws ReposServiceException
	{
		RepositoryConnection conn = getLogical().getThisEnd().getConnection();
		MetaDataElement mdeFKEnd = conn.getMetaDataElement( getLogical().getThisEnd().getMetaDataElement());
		PropertyDefinition propDef = mdeFKEnd.getPropertyDefinition(getPhysical().getEndAt(0).getForeignKeyName());
		return propDef.isSystemProperty();
	}

	interface CompositeAssociationType
	{
		int NORMAL = 0;
		int OWNER = 1;
		int OWNED = 2;
	}

//Possible aggregation type values :
	public interface AggregationType
	{
		String NONE = "NONE";
		String WEAK_AGGREGATION = "WEAK";
		String STRONG_AGGREGATION = "STRONG";
		String VERY_STRONG_AGGREGATION = "VERY STRONG";
		String BLOCK = "BLOCK";
	}
}
