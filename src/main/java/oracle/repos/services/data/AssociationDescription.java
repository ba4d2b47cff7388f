/*
 * Describes an association between metadata elements as a list of element descriptors (index 0 the
 * starting element, index 1 the other end) plus one or more names, which are recorded as
 * foreign-key names, friendly names or UNKNOWN. Association details are loaded lazily:
 * getDetails() and getAllDetails(true) ask the repository element at the first descriptor for full
 * details only when none are cached, then keep them in m_lisDetails, which equals and reverse may
 * also share between instances. isForeignKeyEnd works out which end the walk starts from and
 * caches it, using names, descriptors and, for reflexive associations, any direction requested
 * earlier. equals and hashCode may query the repository and turn a ReposServiceException into
 * false or 0.
 */
package oracle.repos.services.data;

import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDetailsList;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.RepositoryConnection;

public class AssociationDescription implements RSIdentifier
{
	/**
	 * Descriptors of the joined elements; constructors put the starting element at index 0 and the
	 * other end at index 1, and reverse flips the whole order.
	 */
	protected MetaDataElementDescriptorList m_lisdescElements;

	/**
	 * Association names; getName reads only the first entry, and multi-name arrays come from the
	 * list constructors or reverse.
	 */
	private String[] m_arrstrAssociationNames;

	/**
	 * One of the AssociationNameInformation codes, telling whether the names are foreign-key
	 * names, friendly names or UNKNOWN.
	 */
	private int m_AssociationInfoStored;

	/**
	 * Cached details, null until populateDetails, setDetails or setAllDetails fills it; getDetails
	 * returns its first entry.
	 */
	private AssociationDetailsList m_lisDetails;

	private RepositoryConnection m_conn;

	/**
	 * Direction requested through setWalkFromForeignKeyEnd; isForeignKeyEnd reads it only to
	 * settle reflexive associations, and reverse passes it on.
	 */
	private int m_WalkDirection;

	/**
	 * Direction resolved by isForeignKeyEnd or fixed by setRealWalkDirection; once it is not
	 * UNKNOWN, isForeignKeyEnd returns it without recomputing.
	 */
	private int m_RealWalkDirection;

	/**
	 * Leaves the name kind UNKNOWN, so both isForeignKeyAssociation and isFriendlyNameAssociation
	 * return false until a setter runs.
	 */
	public AssociationDescription (
							RepositoryConnection conn,
							MetaDataElementDescriptor metaDataType,
							String strAssociationName,
							MetaDataElementDescriptor descElement
							)
	{
		m_lisdescElements = null;
		m_arrstrAssociationNames = null;
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
		m_lisDetails = null;
		m_conn = null;
		m_WalkDirection = WalkDirectionInformation.UNKNOWN;
		m_RealWalkDirection = WalkDirectionInformation.UNKNOWN;

		m_lisdescElements = new MetaDataElementDescriptorList();
		m_lisdescElements.addElement(metaDataType);
		m_lisdescElements.addElement(descElement);
		m_conn = conn;
		m_arrstrAssociationNames = new String[1];
		m_arrstrAssociationNames[0] = strAssociationName;
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
	}

	/**
	 * Element's descriptor is read before delegating, so a null Element throws
	 * NullPointerException here.
	 */
	public AssociationDescription (
						MetaDataElement metaDataType,
						String strAssociationName,
						MetaDataElement Element,
						boolean isForeignKeyName
						)
	{
		this(	metaDataType,
					strAssociationName,
					Element.getMetaDataElementDescriptor(),
					isForeignKeyName);
	}

	public AssociationDescription (
						MetaDataElement metaDataType,
						String strAssociationName,
						MetaDataElementDescriptor descElement,
						boolean isForeignKeyName
						)
	{
		this(	metaDataType.getConnection(),
					metaDataType.getMetaDataElementDescriptor(),
					strAssociationName,
					descElement);

		// The flag fixes the name kind here, unlike the connection-based constructor, which leaves
		// it UNKNOWN.
		if(isForeignKeyName)
		{
			m_AssociationInfoStored = AssociationNameInformation.FOREIGN_KEY_NAME;
		}
		else
		{
			m_AssociationInfoStored = AssociationNameInformation.FRIENDLY_NAME;
		}
	}

	public AssociationDescription (
						MetaDataElement metaDataType,
						String strAssociationName,
						String strElementName,
						boolean isForeignKeyName
						)
	{
		// Wraps the bare element name in a new descriptor whose first constructor argument is
		// null, then continues as the descriptor overload.
		this(	metaDataType,
				strAssociationName,
				new MetaDataElementDescriptor(null, strElementName),
				isForeignKeyName);
	}

	/**
	 * Takes the connection from metaDataType and wraps metaDataType in a fresh descriptor at index
	 * 0; the name kind stays UNKNOWN.
	 */
	public AssociationDescription ( MetaDataElement metaDataType,
									String strAssociationName,
									MetaDataElementDescriptor descElement )
	{
		m_lisdescElements = null;
		m_arrstrAssociationNames = null;
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
		m_lisDetails = null;
		m_conn = null;
		m_WalkDirection = WalkDirectionInformation.UNKNOWN;
		m_RealWalkDirection = WalkDirectionInformation.UNKNOWN;

		m_conn = metaDataType.getConnection();
		m_arrstrAssociationNames = new String[1];
		m_arrstrAssociationNames[0] = strAssociationName;
		m_lisdescElements = new MetaDataElementDescriptorList();
		m_lisdescElements.addElement(new MetaDataElementDescriptor(metaDataType));
		m_lisdescElements.addElement(descElement);
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
	}

	/**
	 * Records a preferred direction; isForeignKeyEnd uses it only when both descriptors equal the
	 * element at the details' this end.
	 */
	void setWalkFromForeignKeyEnd(boolean bWalkFromFK)
	{
		if(bWalkFromFK)
		{
			m_WalkDirection = WalkDirectionInformation.FOREIGN_KEY_END;
		}
		else
		{
			m_WalkDirection = WalkDirectionInformation.NON_FOREIGN_KEY_END;
		}
	}

	/**
	 * Stores the caller's array and list references directly, so later changes the caller makes to
	 * them show through this instance.
	 */
	public AssociationDescription ( MetaDataElement metaDataType,
									String[] arrFKNames,
									MetaDataElementDescriptorList lisdescElement )
	{
		m_arrstrAssociationNames = null;
		m_lisdescElements = null;
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
		m_lisDetails = null;
		m_conn = null;
		m_WalkDirection = WalkDirectionInformation.UNKNOWN;
		m_RealWalkDirection = WalkDirectionInformation.UNKNOWN;

		m_conn = metaDataType.getConnection();
		m_lisdescElements = lisdescElement;
		m_arrstrAssociationNames = arrFKNames;
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
	}

	public AssociationDescription ( RepositoryConnection conn,
									String[] arrFKNames,
									MetaDataElementDescriptorList lisdescElement )
	{
		m_arrstrAssociationNames = null;
		m_lisdescElements = null;
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
		m_lisDetails = null;
		m_conn = null;
		m_WalkDirection = WalkDirectionInformation.UNKNOWN;
		m_RealWalkDirection = WalkDirectionInformation.UNKNOWN;

		m_conn = conn;
		m_lisdescElements = lisdescElement;
		m_arrstrAssociationNames = arrFKNames;
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
	}

	/**
	 * Unlike its neighbours, this does not assign the name kind again after the fields are set; it
	 * keeps the UNKNOWN value from the reset above.
	 */
	public AssociationDescription ( RepositoryConnection conn,
									String strFKName,
									MetaDataElementDescriptorList lisdescElement )
	{
		m_arrstrAssociationNames = null;
		m_lisdescElements = null;
		m_AssociationInfoStored = AssociationNameInformation.UNKNOWN;
		m_lisDetails = null;
		m_conn = null;
		m_WalkDirection = WalkDirectionInformation.UNKNOWN;
		m_RealWalkDirection = WalkDirectionInformation.UNKNOWN;

		m_conn = conn;
		m_lisdescElements = lisdescElement;
		m_arrstrAssociationNames = new String[1];
		m_arrstrAssociationNames[0] = strFKName;
	}

	public String[] getNames()
	{
		return m_arrstrAssociationNames;
	}

	/**
	 * Returns only the first name; the rest are reached through getNames.
	 */
	public String getName()
	{
		return getNames()[0];
	}

	/**
	 * Prefers the foreign-key name of the first physical end from cached details, falls back to
	 * getName when nothing is cached, and returns null if the repository call fails.
	 */
	public String getAssociationName()
	{
		try
		{
			if(getDetails(false) != null)
			{
				// The cache was just found non-null, so this getDetails() call does not fetch
				// again.
				return getDetails().getPhysical().getEndAt(0).getForeignKeyName();
			}
			else
			{
				return getName();
			}

		}
		catch(ReposServiceException e)
		{
			return null;
		}

	}

	public boolean isForeignKeyAssociation()
	{
		return (m_AssociationInfoStored == AssociationNameInformation.FOREIGN_KEY_NAME);
	}

	public boolean isFriendlyNameAssociation()
	{
		return (m_AssociationInfoStored == AssociationNameInformation.FRIENDLY_NAME);
	}

	/**
	 * Stores nType unchecked; a value outside AssociationNameInformation makes both name-kind
	 * tests false.
	 */
	public void setAssociationType(int nType)
	{
		m_AssociationInfoStored = nType;
	}

	public void setForeignKeyAssociation()
	{
		m_AssociationInfoStored = AssociationNameInformation.FOREIGN_KEY_NAME;
	}

	public void setFriendlyNameAssociation()
	{
		m_AssociationInfoStored = AssociationNameInformation.FRIENDLY_NAME;
	}

	/**
	 * Always index 1, even when the list holds more than two descriptors, which differs from
	 * getLastElement.
	 */
	public MetaDataElementDescriptor getElementOtherEnd()
	{
		return m_lisdescElements.elementAt(1);
	}

	public MetaDataElementDescriptorList getElements()
	{
		return m_lisdescElements;
	}

	public String toString()
	{
		return "AssociationDescription :: Name " + getName() + "  Element " + getElementOtherEnd();
	}

	/**
	 * Besides comparing, this can populate descriptors from the repository and copies cached
	 * details to whichever side lacks them. Any ReposServiceException makes the result false.
	 */
	public boolean equals(Object obj)
	{
		// getDetails(false) never fetches, so the case is picked by which sides already hold
		// details: when both do, the decision is made inside that branch; when only one does, its
		// names are checked first; the one-sided and neither-cached cases then compare
		// descriptors.
		if(obj instanceof AssociationDescription)
		{
			AssociationDescription Ref = (AssociationDescription)obj;
			if(Ref == this)
			{
				return true;
			}
			try
			{
				AssociationDetails thisDetails = getDetails(false);
				AssociationDetails thatDetails = Ref.getDetails(false);
				if(thisDetails != null && thatDetails != null)
				{
					// One shared details object: the two are equal unless they start from
					// different ends and the element types at the two ends are related by
					// isTypeOrSuperType.
					if(thisDetails == thatDetails)
					{
						if(Ref.isForeignKeyEnd() != this.isForeignKeyEnd())
						{
							MetaDataElement thisEnd = m_conn.getMetaDataElement(thisDetails.getMetaDataElement());
							if(thisEnd.isTypeOrSuperType(thisDetails.getElementOtherEnd()) ||
							   m_conn.getMetaDataElement(thisDetails.getElementOtherEnd()).isTypeOrSuperType(thisDetails.getMetaDataElement()))
							{
								return false;
							}
						}

						return true;
					}
					else
					{
						// Different details objects: before the declaring types are compared, this
						// side's descriptor is populated from the repository when the two report
						// different getDefinedByType values and neither value is 4.
						MetaDataElementDescriptor thisMDesc = thisDetails.getLogical().getThisEnd().getDeclaringType();
						MetaDataElementDescriptor thatMDesc = thatDetails.getLogical().getThisEnd().getDeclaringType();
						if(thisMDesc.getDefinedByType() != thatMDesc.getDefinedByType() &&
							thisMDesc.getDefinedByType() != 4  &&
							thatMDesc.getDefinedByType() != 4)
						{
							MetaDataElement mde;
							mde = m_conn.getMetaDataElement(thisMDesc);
							thisMDesc.populate(mde);
						}
						thisMDesc = thisDetails.getLogical().getThatEnd().getDeclaringType();
						thatMDesc = thatDetails.getLogical().getThatEnd().getDeclaringType();
						if(thisMDesc.getDefinedByType() != thatMDesc.getDefinedByType() &&
							thisMDesc.getDefinedByType() != 4 &&
							thatMDesc.getDefinedByType() != 4)
						{
							MetaDataElement mde;
							mde = m_conn.getMetaDataElement(thisMDesc);
							thisMDesc.populate(mde);
						}

						// Requires the same friendly name at this end and equal declaring types at
						// both ends; when both sides are friendly-name associations it also needs
						// equal names or the same walk end.
						if(thisDetails.getLogical().getThisEnd().getFriendlyName().
						equals(thatDetails.getLogical().getThisEnd().getFriendlyName()) &&
						thisDetails.getLogical().getThisEnd().getDeclaringType().
									equals(	thatDetails.getLogical().getThisEnd().getDeclaringType()) &&
						thisDetails.getLogical().getThatEnd().getDeclaringType().
									equals(	thatDetails.getLogical().getThatEnd().getDeclaringType())
						&& (Ref.isFriendlyNameAssociation() && isFriendlyNameAssociation() ?
								(Ref.getName().equals(this.getName()) || Ref.isForeignKeyEnd() == this.isForeignKeyEnd()) : true))
						{


							// The same walk-end and type-relation check as the shared-details case
							// applies before returning true.
							if(Ref.isForeignKeyEnd() != this.isForeignKeyEnd())
							{
								MetaDataElement thisEnd = m_conn.getMetaDataElement(thisDetails.getMetaDataElement());
								if(thisEnd.isTypeOrSuperType(thisDetails.getElementOtherEnd()) ||
								   m_conn.getMetaDataElement(thisDetails.getElementOtherEnd()).isTypeOrSuperType(thisDetails.getMetaDataElement()))
								{
									return false;
								}
							}

							return true;
						}
						else
						{
							return false;
						}

					}
				}
				else if(thisDetails == null && thatDetails != null)
				{
					// Only this side lacks details: a friendly name must match either end's
					// friendly name, otherwise it must match the first foreign-key name, ignoring
					// case in both cases.
					if(isFriendlyNameAssociation())
					{
						if(!thatDetails.getLogical().getThisEnd().getFriendlyName().equalsIgnoreCase(getName()) &&
						   !thatDetails.getLogical().getThatEnd().getFriendlyName().equalsIgnoreCase(getName()))
						{
							return false;
						}
					}
					else
					{
						if(!thatDetails.getPhysical().getEndAt(0).getForeignKeyName().equalsIgnoreCase(getName()))
						{
							return false;
						}
					}
				}
				else if(thisDetails != null && thatDetails == null)
				{
					// Only Ref lacks details: a non-friendly Ref name must match some physical
					// end's foreign-key name, and the loop leaves nCount equal to the end count
					// when none do, e.g. 2 ends and no match give nCount 2 and false; a friendly
					// Ref name is compared with this name instead.
					if(!Ref.isFriendlyNameAssociation())
					{
						int nCount = 0;
						for(nCount = 0; nCount < thisDetails.getPhysical().getNumberOfEnds(); nCount++)
						{
							if(thisDetails.getPhysical().getEndAt(nCount).getForeignKeyName().equalsIgnoreCase(Ref.getName()))
							{
								break;
							}
						}
						if(nCount == thisDetails.getPhysical().getNumberOfEnds())
						{
							return false;
						}
					}
					else
					{
						if(!getName().equalsIgnoreCase(Ref.getName()))
						{
							return false;
						}
					}
				}
				// Descriptors match when they are equal in the same order or swapped, e.g. Ref
				// (A,B) against this (B,A) matches.
				boolean bMatch = false;
				if(Ref.getElementOtherEnd().equals(this.getElementOtherEnd()))
				{
					if(Ref.getElements().elementAt(0).equals(this.getElements().elementAt(0)))
					{
						bMatch = true;
					}
				}
				else if(Ref.getElements().elementAt(0).equals(this.getElementOtherEnd()))
				{
					if(Ref.getElementOtherEnd().equals(this.getElements().elementAt(0)))
					{
						bMatch = true;
					}
				}
				// Without a direct match, the repository types are used: Ref's ends must relate by
				// isTypeOrSuperType to this side's ends, either both in the same order or both
				// crossed.
				if(!bMatch)
				{
					MetaDataElementDescriptor otherEndDesc = getElementOtherEnd();
					MetaDataElement otherEndRef = m_conn.getMetaDataElement(Ref.getElementOtherEnd());
					MetaDataElementDescriptor thisEndDesc = getElements().elementAt(0);
					MetaDataElement thisEndRef = m_conn.getMetaDataElement(Ref.getElements().elementAt(0));
					if(!otherEndRef.isTypeOrSuperType(otherEndDesc))
					{
						if(!thisEndRef.isTypeOrSuperType(otherEndDesc))
						{
							return false;
						}
						else if(!otherEndRef.isTypeOrSuperType(thisEndDesc))
						{
							return false;
						}
					}
					else
					{
						if(!thisEndRef.isTypeOrSuperType(thisEndDesc))
						{
							if(!thisEndRef.isTypeOrSuperType(otherEndDesc))
							{
								return false;
							}
							else if(!otherEndRef.isTypeOrSuperType(thisEndDesc))
							{
								return false;
							}
						}
					}
				}
				// On success the cached details are shared: this side's list goes to Ref, or Ref's
				// list is copied here, so later getDetails calls on either skip the repository.
				bMatch = true;
				if(getDetails(false) != null)
				{
					Ref.setAllDetails(getAllDetails(false));
				}
				else if(Ref.getDetails(false) != null)
				{
					this.setAllDetails(Ref.getAllDetails(false));
				}
				return bMatch;
			}
			catch(ReposServiceException e)
			{
				return false;
			}

		}
		return false;
	}

	/**
	 * Also overwrites the requested direction, so a later reverse passes on the resolved one.
	 */
	void setRealWalkDirection(boolean bForeignKey)
	{
		if(!bForeignKey)
		{
			m_RealWalkDirection = WalkDirectionInformation.NON_FOREIGN_KEY_END;
		}
		else
		{
			m_RealWalkDirection = WalkDirectionInformation.FOREIGN_KEY_END;
		}

		m_WalkDirection = m_RealWalkDirection;
	}

	/**
	 * Check order: a name equal to that-end's friendly name means the non-foreign-key end, and a
	 * name equal to this-end's friendly name means the foreign-key end; otherwise the first
	 * descriptor is compared with this-end's element.
	 */
	public boolean isForeignKeyEnd() throws ReposServiceException
	{
		if(m_RealWalkDirection != WalkDirectionInformation.UNKNOWN)
		{
			return (m_RealWalkDirection == WalkDirectionInformation.FOREIGN_KEY_END);
		}
		// Loads details before the comparisons below, which read them several times.
		getDetails();
		if(this.getName().equals(getDetails().getLogical().getThatEnd().getFriendlyName()))
		{
			m_RealWalkDirection = WalkDirectionInformation.NON_FOREIGN_KEY_END;
		}
		else if(this.getName().equals(getDetails().getLogical().getThisEnd().getFriendlyName()))
		{
			m_RealWalkDirection = WalkDirectionInformation.FOREIGN_KEY_END;
		}
		else if(this.getElements().elementAt(0).
					equals(getDetails().getLogical().getThisEnd().getMetaDataElement()))
		{
			// When index 1 is also this-end's element the association is reflexive and neither
			// names nor descriptors tell the ends apart, so the requested direction decides,
			// defaulting to the foreign-key end.
			if(!this.getElements().elementAt(1).
						equals(getDetails().getLogical().getThisEnd().getMetaDataElement()))
			{
				m_RealWalkDirection = WalkDirectionInformation.FOREIGN_KEY_END;
			}
			else //If reflexive association
			{
				if(m_WalkDirection != WalkDirectionInformation.UNKNOWN)
				{
					m_RealWalkDirection = m_WalkDirection;
				}
				else
				{
					m_RealWalkDirection = WalkDirectionInformation.FOREIGN_KEY_END;
				}
			}

		}
		else
		{
			m_RealWalkDirection = WalkDirectionInformation.NON_FOREIGN_KEY_END;
		}
		return (m_RealWalkDirection == WalkDirectionInformation.FOREIGN_KEY_END);

	}

	/**
	 * Builds the association walked the other way, with descriptors in reverse order, the same
	 * cached details and the opposite walk direction. With details, each entry gives the friendly
	 * name of the end opposite the current start, stored back to front, e.g. entries [d0,d1]
	 * walked from the foreign-key end give [d1 that-end name, d0 that-end name].
	 */
	public AssociationDescription reverse() throws ReposServiceException
	{
		String[] arrNames = null;
		// getDetails() may fetch from the repository, so this branch runs whenever details can be
		// obtained.
		if(getDetails() != null)
		{
			arrNames = new String[getAllDetails(false).size()];
			for(int i = 0; i < getAllDetails(false).size(); i++)
			{
				if(!this.isForeignKeyEnd())
				{
					arrNames[(getAllDetails(false).size() - 1) - i]
							= getAllDetails(false).elementAt(i).getLogical().getThisEnd().getFriendlyName();
				}
				else
				{
					arrNames[(getAllDetails(false).size() - 1) - i]
							= getAllDetails(false).elementAt(i).getLogical().getThatEnd().getFriendlyName();
				}
			}
		}
		else if(this.isForeignKeyAssociation())
		{
			String[] arrCurrentNames = getNames();
			arrNames = new String[arrCurrentNames.length];
			for(int i = 0; i < arrCurrentNames.length; i++)
			{
				arrNames[(arrCurrentNames.length - 1) - i] = arrCurrentNames[i];
			}
		}

		MetaDataElementDescriptorList lisDesc = new MetaDataElementDescriptorList();
		for(int i = getElements().size() - 1; i >= 0; i--)
		{
			lisDesc.addElement(getElements().elementAt(i));
		}
		AssociationDescription assocNew = new AssociationDescription(m_conn, arrNames, lisDesc);
		if(getAllDetails(false) != null)
		{
			assocNew.setAllDetails(getAllDetails(false));
		}
		// Passes true when this walk started at the non-foreign-key end, so the new instance
		// resolves to the foreign-key end, and the other way round.
		if(this.m_WalkDirection != WalkDirectionInformation.UNKNOWN)
		{
			assocNew.setRealWalkDirection(this.m_WalkDirection == WalkDirectionInformation.NON_FOREIGN_KEY_END);
		}
		// Names built from details are friendly names, so the kind is set to match; otherwise this
		// instance's kind is kept.
		if(getDetails() == null)
		{
			assocNew.setAssociationType(this.m_AssociationInfoStored);
		}
		else
		{
			assocNew.setAssociationType(AssociationNameInformation.FRIENDLY_NAME);
		}

		return assocNew;
	}



	/**
	 * Replaces any cached list with a new list holding only assocDtls.
	 */
	void setDetails(AssociationDetails assocDtls)
	{
		m_lisDetails = new AssociationDetailsList();
		m_lisDetails.addElement(assocDtls);
	}

	void setAllDetails(AssociationDetailsList lisAssocs)
	{
		m_lisDetails = lisAssocs;
	}

	/**
	 * With bPopulate true, fetches only if nothing is cached; with false it returns the cache as
	 * is, possibly null.
	 */
	public AssociationDetailsList getAllDetails(boolean bPopulate) throws ReposServiceException
	{
		if(bPopulate)
		{
			populateDetails(m_conn);
		}
		return m_lisDetails;
	}

	public AssociationDetails getDetails(boolean bPopulate) throws ReposServiceException
	{
		getAllDetails(bPopulate);
		if(m_lisDetails == null)
			return null;
		return m_lisDetails.elementAt(0);
	}

	public AssociationDetails getDetails() throws ReposServiceException
	{
		return getDetails(true);
	}

	/**
	 * Passes this instance itself to the lookup; the result is cached and not fetched again while
	 * it is non-null.
	 */
	private void populateDetails(RepositoryConnection conn) throws ReposServiceException
	{
		if(m_lisDetails == null)
		{
			MetaDataElement mde = conn.getMetaDataElement(getFirstElement());
			m_lisDetails = mde.getAssociationFullDetails(this);
		}
	}

	/**
	 * Returns the logical this-end when walking from the foreign-key end and that-end otherwise;
	 * getOtherEndDetails returns the opposite one.
	 */
	public AssociationEndDetails getEndDetails() throws ReposServiceException
	{
		if(isForeignKeyEnd())
		{
			return getDetails().getLogical().getThisEnd();
		}
		else
		{
			return getDetails().getLogical().getThatEnd();
		}
	}

	public AssociationEndDetails getOtherEndDetails() throws ReposServiceException
	{
		if(isForeignKeyEnd())
		{
			return getDetails().getLogical().getThatEnd();
		}
		else
		{
			return getDetails().getLogical().getThisEnd();
		}
	}

	public String getElementName()
	{
		return getElementOtherEnd().getName();
	}

	public MetaDataElementDescriptor getFirstElement()
	{
		return getElements().elementAt(0);
	}

	/**
	 * The final descriptor, which differs from getElementOtherEnd when the list holds more than
	 * two.
	 */
	public MetaDataElementDescriptor getLastElement()
	{
		return getElements().elementAt(getElements().size()- 1);
	}

	/**
	 * Adds the hash of the first foreign-key name to the hash of this-end's element name,
	 * populating that descriptor from the repository unless getDefinedByType is 4 or 0. Because it
	 * calls getDetails(), it may query the repository, and it returns 0 on ReposServiceException.
	 */
	public int hashCode()
	{
		int nHash = 0;
		try
		{
			AssociationDetails assocDtls = getDetails();
			nHash = assocDtls.getPhysical().getEndAt(0).getForeignKeyName().hashCode();
			MetaDataElementDescriptor descMde = assocDtls.getLogical().getThisEnd().getMetaDataElement();
			if((descMde.getDefinedByType() != 4 ) &&
			   (descMde.getDefinedByType() != 0)) {
				descMde.populate(m_conn.getMetaDataElement(descMde));
			}
			nHash += descMde.getName().hashCode();
			return nHash;
		}
		catch(ReposServiceException e)
		{
			int x = 1;
            return 0;
		}
	}

	/**
	 * Codes held in m_AssociationInfoStored.
	 */
	interface AssociationNameInformation
	{
		int UNKNOWN = 1;
		int FOREIGN_KEY_NAME = 2;
		int FRIENDLY_NAME = 3;
	}

	/**
	 * Codes held in m_WalkDirection and m_RealWalkDirection.
	 */
	interface WalkDirectionInformation
	{
		int UNKNOWN = 1;
		int FOREIGN_KEY_END = 2;
		int NON_FOREIGN_KEY_END = 3;

	}

}
