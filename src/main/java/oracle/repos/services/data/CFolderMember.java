/*
 * Adapts a folder-member data element to IReposElement so it can be handled like other repository
 * elements. The constructor stores the name, type, NLS type, icon and owned flag it is given. It
 * also caches the member object's GID from the MEMBER_OBJECT property, which getID returns and
 * equals compares. Child, property and complex-element accessors return null or do nothing. delete
 * removes the member with a PL/SQL block bound to its IRID. addNewReferenceProperties maps a
 * copied element's ID to the member's metadata type in a caller-supplied table.
 */
package oracle.repos.services.data;

import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.jol.RepositoryCacheUser;
import oracle.repos.tools.cws.log.CWLog;

/**
 *  This class implements the IReposElement interface for folder
 *  members.
 */

public class CFolderMember implements IReposElement
{
	//----------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------
	CFolderMember( DataElement fm, DataElement parent, String name,
                   String type, String nlsType, String icon, boolean owned )
	{
		m_folderMember = fm;
		m_folder = parent;
		m_name = name;
		m_nlsType = nlsType;
		m_type = type;
		m_icon = icon;
		m_owned = owned;
		// If reading MEMBER_OBJECT fails, the error is traced and m_memberID stays null. getID
		// then returns null, and equals is false against any other instance.
		try
		{
			// Cache the ID of the member object.
			m_memberID = (GID)m_folderMember.getProperty( "MEMBER_OBJECT" );
		}
		catch( Exception e )
		{
			CWLog.trace( 1, this, "Could not get folder member id   " + e );
		}
	}

	//----------------------------------------------------------------------
	// Public Methods
	//----------------------------------------------------------------------
	public Number getID()
	{
		return m_memberID;
	}
	/**
	 * Ignores bDelay and returns the name passed to the constructor.
	 */
	public String getName( boolean bDelay )
	{
		return m_name;
	}
	public String getIcon()
	{
		return m_icon;
	}
	/**
	 * Shared is simply the inverse of the owned flag given at construction.
	 */
	public boolean isShared()
	{
		return !m_owned;
	}
	public String getNLSTypeName()
	{
		return m_nlsType;
	}
	public Vector getChildElements()
	{
		return null;
	}
	public Vector getOwnedChildElements()
	{
		return null;
	}
	public DataElement getOwner()
	{
		return m_folder;
	}
	/**
	 * Fixed name of the association linking a member to its folder.
	 */
	public String getOwnerAssociationName()
	{
		return "FOLDER_REFERENCE";
	}
	public IReposProp[] getProperties()
	{
		return null;
	}
	public IReposProp getProperty( PropertyDefinition prop ) throws Exception
	{
		return null;
	}
	public void setProperty( int iAction, IReposProp prop, Hashtable refList ) throws Exception
	{
	}
   	public DataElement setChildElement( RepositoryCacheUser rcu, int iAction, IReposElement el,
            Hashtable refList, Hashtable newList, Hashtable deleteList ) throws Exception
	{
		return null;
	}
	public void setAssociatedElement( RepositoryCacheUser rcu, IReposElement el,
			DataElement assoc, String reference, Hashtable refList,
            Hashtable newList ) throws Exception
	{
	}
	public DataElement getDataElement()
	{
		return m_folderMember;
	}
	public IReposElement getComplexElement()
	{
		return null;
	}
	public String getComplexAssociationName()
	{
		return null;
	}
	public String toString()
	{
		return m_name + " (" + m_nlsType + ")";
	}
	/**
	 * Checks identity first, then compares member GIDs. Two distinct instances that both lack an
	 * ID are never equal.
	 */
	public boolean equals( Object ob )
	{
		//If both object references
  		//refer to the same object.
		if (this == ob)  return true;

		//It checks if the argument
		//is of the right type.
		if(null == ob)  return false;

		//If both refer to the same
		//fields & that values are
		//also same then equal.
		if (ob instanceof CFolderMember)
		{
			CFolderMember el = (CFolderMember)ob;
			// The null check on this side avoids a NullPointerException, and a null ID on the
			// other side makes equals return false.
			if( getID() != null && getID().equals( el.getID() ))
			 return true;
		}
		return false;
	}
	public void delete() throws Exception
	{
		RepositoryConnection conn = m_folderMember.getMetaDataElement().getConnection();
		RepositoryCursor cur = new RepositoryCursor( conn );
		// The single placeholder is bound to the member's IRID. The block sets rm.do_csynch to
		// true around ciofolder_member.del and then sets it back to false.
		String sql = "rm.do_csynch := true; ciofolder_member.del(?); rm.do_csynch := false;";
		// Uses the folder-member record's own IRID, not the member object's GID.
		GID id = m_folderMember.getPropertyGID( "IRID" );
		cur.addInputBind( 1, id );
		cur.doDispatch( sql );
	}
	//++
	// Records the copied element's ID with the member's type in refList
	//--
	protected void addNewReferenceProperties( IReposElement copiedElement, Hashtable refList )
	{
		// Any Throwable, including a failed type lookup or a null key rejected by Hashtable, is
		// traced and leaves refList unchanged.
		try
		{
			MetaDataElement memberType=m_folderMember.getMetaDataElement().getConnection().getMetaDataElement( m_type );
			// Keyed by the copied element's ID, with the metadata element for m_type as the value.
			// An existing entry under the same ID is overwritten.
			refList.put( copiedElement.getID(), memberType );
		} catch( Throwable t )
		{
			CWLog.trace( 1, this,"Could not add referenced folder member id   " + t );
		}
	}
	//----------------------------------------------------------------------
	// Private members
	//----------------------------------------------------------------------
	private DataElement		m_folderMember;
	private DataElement		m_folder;
	private String			m_name;
	private String			m_nlsType;
	private String			m_type;
	private String			m_icon;
	private boolean			m_owned;
	/**
	 * Null when the constructor could not read MEMBER_OBJECT.
	 */
	private GID				m_memberID;
}
