package oracle.repos.services.connection;

import oracle.repos.services.RID;
import oracle.repos.services.RSIdentifier;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;

/**
 * Contains a data element id and a type version name
 *
 * 	<p> A class to facilitate lists associated with RS methods that require both details.
 *
 * @securitylevel none
 */

public class DataElementDescriptor implements RSIdentifier {

    private RID				m_ridDataElementId = null;
    private MetaDataElement m_metaDataElement = null;

    /**
     * Constructs a descriptor from a MetaData element object
     * and an ID object
     *
     * @param mde        A MetaData object
     * @param ridDataElementId   A DataElement ID
     */

    public DataElementDescriptor( MetaDataElement mde, RID	ridDataElementId ) {
	
        this.m_ridDataElementId = ridDataElementId;
        this.m_metaDataElement = mde;
    }

    /**
     * Constructs a RepositoryElementDescriptor from a RepositoryElement
     *
     * @param de         A RepositoryElement
     */

    public DataElementDescriptor( DataElement de ) throws ReposServiceException
    {

        // This may throw ReposServiceException from reading the element's MetaDataElement.
        this(de.getMetaDataElement(),de.getId());
    }

    /**
     * Constructs a RepositoryElementDescriptor from a MetaDataElement
     *
     * @param mde        A MetaDataElement
     */

    public DataElementDescriptor( MetaDataElement mde )
    {
        // A descriptor built this way has no id. clone, equals and hashCode dereference the id, so
        // they need setId to be called first.
        this.m_ridDataElementId = null;
        this.m_metaDataElement = mde;
    }

	/**
	 * This is used only by clone, to fill the fields directly.
	 */
	private DataElementDescriptor(){
	}
    /**
     * Creates a clone of this object.
     * 
     * @returns Object
     */

	public Object clone() {
		DataElementDescriptor ded = new DataElementDescriptor();
		// The copy gets its own RID built from IRID and IVID, while the MetaDataElement is shared
		// with the original.
		ded.m_ridDataElementId = new RID( m_ridDataElementId.getIRID(), m_ridDataElementId.getIVID() );
		ded.m_metaDataElement = m_metaDataElement;
		return ded;
	}

    /**
     * Sets the data element ID
     *
     * @param ridId The data element ID
     */
    public void setId(RID ridId) throws ReposServiceException
    {
        this.m_ridDataElementId = ridId;
    }

    /**
     * Returns the string representation of this object.
     *
     * @returns String A string representation of this object.
     */
    public String toString()
    {
        // A null id prints as "null".
        return  (new StringBuffer()
        .append("RepositoryElementDescriptor. Type ")
        .append(this.m_metaDataElement.getName())
        .append(" ID ")
        .append(this.m_ridDataElementId).toString());
        
    }
    /**
     * Overrides Object
     *
     * @param obj the object to compare this to.
     *
     * @return boolean whether or not this DataElementDescriptor is equal to the
     * given object.
     */
    public boolean equals(Object obj)
    {
		// A null argument fails the instanceof test and returns false.
		if (!( obj instanceof DataElementDescriptor ))
		{
			return false;
		}
		else if ( this == obj ) {
			return true;
		}
		else {
			DataElementDescriptor discriptor = ((DataElementDescriptor)obj);
			// Equality uses the MetaDataElement name plus the id, not MetaDataElement identity, so
			// two descriptors of same-named types with equal ids are equal.
			return (this.getMetaDataElementName().equals(discriptor.getMetaDataElementName()) &&
					this.getDataElementId().equals(discriptor.getDataElementId()));
		}
    }

    /**
     * Returns the metaDataElement name that this DataElementDescriptor holds
     *
     * @returns String The metaDataElement name that this DataElementDescriptor holds
     */
    public String getMetaDataElementName()
    {
        return this.m_metaDataElement.getName();
    }

     /**
     * Returns the metaDataElement that this DataElementDescriptor holds
     *
     * @returns  MetaDataElement  The metaDataElement that this DataElementDescriptor holds
     */
    public MetaDataElement getMetaDataElement()
    {
        return this.m_metaDataElement;
    }


    /**
     * Returns the RepositoryElement id that this DataElementDescriptor holds
     *
     * @returns RID The RepositoryElement id that this DataElementDescriptor holds
     */
    public RID getDataElementId()
    {
        return this.m_ridDataElementId;
    }

    /**
     * Returns the hashcode for this DataElementDescriptor
     * @returns int The hashcode for this DataElementDescriptor
     */
	public int hashCode()
	{
		// The hash comes from the id only. Equal descriptors have equal ids, so their hashes match
		// as long as RID keeps hashCode in step with equals.
		long total = 0;
		total += getDataElementId().hashCode();
		return (int) total;
	}

}
