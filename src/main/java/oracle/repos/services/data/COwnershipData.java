/*
 * Describes one ownership link between a parent and a child metadata type, with the owning
 * reference name and two flags. The constructor derives at most one of associatedType or
 * complexType from the child type's short name. Names other than the seven it checks leave both
 * null.
 */
package oracle.repos.services.data;

class COwnershipData
{
	//---------------------------------------------------------------
	// Type name constants
	//---------------------------------------------------------------
    static final String MCO_MCN = "MCO_MCN";
    static final String SUB_MCN = "SUB_MCN";
    static final String MCN = "MCN";
    static final String LVI = "LVI";
    static final String SUB = "SUB";

	//---------------------------------------------------------------
	// References to the ownership settings --
	//---------------------------------------------------------------
    MetaDataElement parentType;
    MetaDataElement childType;
	String owningReference;
	String associatedType;
	String complexType;
	boolean isPAC;
	boolean isAppLogic;

	//---------------------------------------------------------------
	// This implements a constructor to initialize the state
	//---------------------------------------------------------------
	COwnershipData( MetaDataElement parentType,
			MetaDataElement childType,
			String owningReference, boolean isPAC,
			boolean isAppLogic )
	{
		this.parentType = parentType;
		this.childType = childType;
		this.owningReference = owningReference;
		this.isPAC = isPAC;
		this.isAppLogic = isAppLogic;

		String name = childType.getShortName();
		// The comparison is case-sensitive. For example, "MCN" gives associatedType "MCN" with
		// complexType null, and "SMC" gives complexType "MCO_MCN" with associatedType null.
		if( name.equals( MCN ) ||
			name.equals( LVI ) ||
			name.equals( "MODPGD" ) )
		{
			associatedType = name;
		}
		else if( name.equals("SMC") )
		{
			this.complexType = MCO_MCN;
		}
		else if( name.equals( SUB ) )
		{
			this.complexType =SUB_MCN ;
		}
		else if( name.equals("SLV"))
		{
			this.complexType = LVI;
		}
		else if( name.equals("PGD") )
		{
			this.complexType = "MODPGD";
		}
	}
}
