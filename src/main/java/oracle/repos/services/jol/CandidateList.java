/*
 * Finds the data elements a reference property of a data element may point at, using a
 * RepositoryCacheUser for metadata, instance lists and association walks. isSameType climbs
 * supertype chains to match types. getContext climbs the ownership chain that getOwningObject
 * builds, to find an owner of a wanted type. The PropertyDefinition overload returns every
 * instance of an unowned type, or otherwise walks an association from that owner. The
 * property-name overload fans an arc descriptor out to one list per reference in its arc, and the
 * usage-type overload picks another mandatory reference and delegates to it; failures come back as
 * null.
 */
package oracle.repos.services.jol;

import java.util.Enumeration;

import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.DataElementList;
import oracle.repos.services.data.AssociationDescription;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.services.data.PropertyNameException;

/**
 *	This class contains logic for determining the candidate lists for foreign references.
 *	<P><P><CODE>oracle.repos.services.jol.RepositoryCacheUser</CODE>
 *
 */

class CandidateList
	{

	private RepositoryCacheUser m_cacheUser;

	CandidateList(RepositoryCacheUser cacheUser)
		{
		m_cacheUser = cacheUser;
		}

	/**
	 * True when t1 equals t2 or t2 is a supertype of t1; if t1 has no metadata, true when t1 is a
	 * supertype of t2. A known t1 that is not below t2 is never checked the other way round, so it
	 * gives false.
	 */
	public boolean isSameType(String t1, String t2)
		{
		if (t1.equals(t2))
			return true;
		try
			{
			// reaching the top of a supertype chain ends in the catch below
			MetaDataElement m1 = m_cacheUser.getMetaDataElement(t1);
			do
				{
				if (m1 == null)
					{
					// Reached only on the first pass, when t1 has no metadata; a null from
					// getSuperType later fails in the loop test and lands in the catch instead.
					m1 = m_cacheUser.getMetaDataElement(t2);
					do
						{
						if (m1 == null)
							return false;
						m1 = m1.getSuperType();
						} while (!m1.getName().equals(t1));
					return true;
					}

				m1 = m1.getSuperType();
				} while (!m1.getName().equals(t2));
			return true;
			}
		catch (Exception e)
			{
			return false;
			}

		}

	DataElement getContext(DataElement object, String contextType)
		{
		DataElement parent;
		// Starts at the owner, so object itself is never returned even if it has the context type;
		// null when no owner matches or the chain ends.
		for (parent = getOwningObject(object); parent != null; parent = getOwningObject(parent))
			if (isSameType(parent.getMetaDataElement().getName(), contextType))
				return parent;

		return null;
		}

	DataElement getOwningObject(DataElement object)
		{
		MetaDataElement mde = object.getMetaDataElement();
		try
			{
			AssociationDescriptionList l = mde.getOwningAssociations();
			if (l != null)
				{
				// The first owning association whose foreign key property is set on object decides
				// the owner; later associations are not tried.
				for (int i = 0; i < l.size(); i++)
					{
					AssociationDescription ad = l.elementAt(i);
					Object referenceID = object.getProperty(ad.getDetails().getPhysical().getEndAt(0).getForeignKeyName());
					if (referenceID != null)
						return m_cacheUser.walkFromForeignKeyEnd(object, ad.getDetails().getPhysical().getEndAt(0).getForeignKeyName());
					}

				return null;
				}
			return null;
			}
		catch (ReposServiceException re)
			{
			return null;
			}
		catch (PropertyNameException pe)
			{
			return null;
			}
		}

	DataElementList getCandidateList(DataElement object, PropertyDefinition referenceProperty)
		{
		try
			{
			String elementName = referenceProperty.getReferenceElementName();
			MetaDataElement mde = m_cacheUser.getMetaDataElement(elementName);
			AssociationDescriptionList l = mde.getOwningAssociations();
			// A type with no owning associations is top-level, so every instance of it is a
			// candidate.
			if (l == null || l.size() == 0)
				return m_cacheUser.getInstances(mde);

			DataElement context = getContext(object, elementName);
			if (context != null)
				{
				AssociationDescription assoc = null;
				AssociationDescriptionList refList = context.getMetaDataElement().getReferenceToElements();
				// assoc is reset after each miss, so it is non-null after the loop only when a
				// matching association was found.
				for (int i = 0; i < refList.size(); i++)
					{
					assoc = refList.elementAt(i);
					if (isSameType(assoc.getElementOtherEnd().getName(), elementName))
						break;
					assoc = null;
					}

				if (assoc != null)
					return m_cacheUser.walkAssociation(context, assoc);
				return null;
				}
			return null;
			}
		catch (ReposServiceException e)
			{
			return null;
			}
		}

	DataElementList[] getCandidateList(DataElement object, String property)
		{
		DataElementList list[] = null;
		try
			{

			MetaDataElement mde = object.getMetaDataElement();
			PropertyDefinition pd = mde.getPropertyDefinition(property);

			int arcCount = 0;
			// Plain reference properties and properties that are not arc descriptors both yield a
			// one-slot array.
			if (pd.isReferenceProperty())
				{
				list = new DataElementList[1];
				list[0] = getCandidateList(object, pd);
				return list;
				}

			if (!pd.isArcDescriptorProperty())
				{
				list = new DataElementList[1];
				list[0] = getCandidateList(object, pd);
				return list;
				}

			int arcNo = pd.getArcNumber();
			Enumeration e = mde.enumeratePropertyDefinitionNames();
			// The first pass only sizes the array: three reference properties in arc 2 give length
			// 3, and the second pass fills slots 0 to 2 in enumeration order.
			do
				{
				if (!e.hasMoreElements())
					break;
				String name = (String)e.nextElement();
				PropertyDefinition p = mde.getPropertyDefinition(name);
				if (p.isReferenceProperty() && p.getArcNumber() == arcNo)
					arcCount++;
				} while (true);
			list = new DataElementList[arcCount];
			arcCount = 0;
			for (e = mde.enumeratePropertyDefinitionNames(); e.hasMoreElements();)
				{
				String name = (String)e.nextElement();
				PropertyDefinition p = mde.getPropertyDefinition(name);
				if (p.isReferenceProperty() && p.getArcNumber() == arcNo)
					list[arcCount++] = getCandidateList(object, p);
				}

			return list;
			}
		catch (ReposServiceException e)
			{
			// May return null or a partly filled array if a lookup throws midway.
			return list;
			}
		}

	DataElementList[] getCandidateList(DataElement context, MetaDataElement usageType)
		{
		DataElementList list[] = null;
		try
			{
			AssociationDescriptionList l = usageType.getReferenceToElements();
			if (l == null)
				return null;
			String fromName = context.getMetaDataElement().getName();
			String refName = null;
			// refName becomes the foreign key name from end 0 of the first association whose other
			// end is the context's type or a subtype of it.
			for (int i = 0; i < l.size(); i++)
				{
				AssociationDescription ad = l.elementAt(i);
				if (isSameType(ad.getElementOtherEnd().getName(), fromName))
					{
					refName = ad.getDetails().getPhysical().getEndAt(0).getForeignKeyName();
					break;
					}
				}

			if (refName == null)
				return null;
			PropertyDefinition fromDefinition = usageType.getPropertyDefinition(refName);
			PropertyDefinition toDefinition = null;
			// arcNo stays -1 when that property is in no arc, which lets any arc pass the filter
			// below; otherwise references in its own arc are skipped.
			int arcNo = -1;
			if (fromDefinition.isInArc())
				arcNo = fromDefinition.getArcNumber();
			Enumeration e = usageType.enumeratePropertyDefinitionNames();
			do
				{
				if (!e.hasMoreElements())
					break;
				String name = (String)e.nextElement();
				PropertyDefinition p = usageType.getPropertyDefinition(name);
				if (p.isReferenceProperty() && p.isMandatory() && p != fromDefinition && (arcNo == -1 || arcNo != p.getArcNumber()))
					{
					toDefinition = p;
					break;
					}
				} while (true);
			if (toDefinition == null)
				return null;
			// For an arc member, switch to that arc's descriptor property so the lookup below
			// returns one list per reference in the arc; if no descriptor is found the reference
			// itself is kept.
			if (toDefinition.isInArc())
				{
				int toArcNo = toDefinition.getArcNumber();
				e = usageType.enumeratePropertyDefinitionNames();
				do
					{
					if (!e.hasMoreElements())
						break;
					String name = (String)e.nextElement();
					PropertyDefinition p = usageType.getPropertyDefinition(name);
					if (!p.isReferenceProperty() && p.isArcDescriptorProperty() && p.getArcNumber() == toArcNo)
						{
						toDefinition = p;
						break;
						}
					} while (true);
				}
			// Resolves the chosen property name against the metadata of context, which is passed
			// as the element.
			list = getCandidateList(context, toDefinition.getName());
			}
		catch (ReposServiceException e) { return list; }
		return list;
		}
	}
