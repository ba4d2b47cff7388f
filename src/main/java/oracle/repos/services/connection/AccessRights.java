package oracle.repos.services.connection;

import java.util.Hashtable;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;

/**
 * AccessRights contains the access rights of a grantee on a resource (a DataElement or a MetaDataElement).
 */
public class AccessRights
{
    /**
     * The order matters: position i in this array maps to accrights(i+1) and to out bind i+3.
     * Lines 89-96 read binds 3 to 10 in this order, so reordering or inserting a name changes
     * which flag gets which right. Only the array length is used to build the statement.
     */
    private static String[]	strAccRightNames = { "DEL", "ADM", "INS", "SEL", "UPD", "VER", "CMP", "UPD_SPEC" };
    
    /**
     * These defaults are always replaced in the constructor.
     */
    private boolean         bCanDelete = false;
    private boolean         bCanAdministrate = false;
    private boolean         bCanInsert = false;
    private boolean         bCanSelect = false;
    private boolean         bCanUpdate = false;
    private boolean         bCanVersion = false;
    private boolean         bCanCompile = false;
    private boolean         bCanUpdateSpec = false;
    
    
    /**
     * Constructor
     * Reads the access rights of the grantee on the given object from the repository.
     *
     * @param repConn Connection to repository
     * @param gidObj The Mde or De object for which to get access rights
     * @param strGrantee The grantee for which to get access rights
     *
     * @exception ReposServiceException
     */
    public AccessRights( RepositoryConnection repConn, GID gidObj, String strGrantee ) throws ReposServiceException
    {
        RepositoryCursor	cur = new RepositoryCursor(repConn);
        
        // The block declares a list of the owner's sdd_acc_priv_list type. The owner name is
        // double-quoted, so it is matched exactly as returned. Bind 1 is the object id and bind 2
        // is the grantee.
        StringBuffer		strStmt = new StringBuffer(new String (new StringBuffer().append( "declare accrights ").append("\"").append(repConn.getOwningUserName()).append("\".sdd_acc_priv_list; ")
		       .append( "begin accrights := jr_acc_rights.sel(?, ?);").toString()));
        
        Hashtable			htIn = new Hashtable();
        Hashtable			htOut = new Hashtable();
        
        htIn.put( new Integer(1), gidObj );
        htIn.put( new Integer(2), strGrantee );
        
        // This adds one out bind per right. With 8 names the block ends "? := accrights(8); end;",
        // and the results land in binds 3 to 10.
        for ( int i = 0 ; i < strAccRightNames.length ; i++ )
        {
            strStmt.append( new StringBuffer().append( " ? := accrights(").append( i+1 ).append( ");").toString() );
            // The out slot is keyed by its bind position, and the reads below use the same keys.
            htOut.put( new Integer(i+3), new String() );
        }
        
        strStmt.append( " end;" );
        
        cur.doDispatch( strStmt.toString(), htIn, htOut );
        
        // A right is granted only when the value is exactly "Y". Any other value reads as false,
        // and a missing value throws NullPointerException.
        bCanDelete = ((String)htOut.get( new Integer(3) )).equals( "Y" );
        bCanAdministrate = ((String)htOut.get( new Integer(4) )).equals( "Y" );
        bCanInsert = ((String)htOut.get( new Integer(5) )).equals( "Y" );
        bCanSelect = ((String)htOut.get( new Integer(6) )).equals( "Y" );
        bCanUpdate = ((String)htOut.get( new Integer(7) )).equals( "Y" );
        bCanVersion = ((String)htOut.get( new Integer(8) )).equals( "Y" );
        bCanCompile = ((String)htOut.get( new Integer(9) )).equals( "Y" );
        bCanUpdateSpec = ((String)htOut.get( new Integer(10) )).equals( "Y" );
    }

    /**
     * Returns true if the grantee has DELETE rights o the resource;
     * false otherwise.
     * 
     * @return True if grantee has DELETE rights; false otherwise
     */
    public boolean canDelete()
    {
        return this.bCanDelete;
    }
    
    /**
     * Returns true if the grantee has ADMINISTRATE rights o the resource;
     * false otherwise.
     * 
     * @return True if grantee has ADMINISTRATE rights; false otherwise
     */
    public boolean canAdministrate()
    {
        return this.bCanAdministrate;
    }
    
    /**
     * Returns true if the grantee has INSERT rights o the resource;
     * false otherwise.
     * 
     * @return True if grantee has INSERT rights; false otherwise
     */
    public boolean canInsert()
    {
        return this.bCanInsert;
    }

    /**
     * Returns true if the grantee has SELECT rights o the resource;
     * false otherwise.
     * 
     * @return True if grantee has SELECT rights; false otherwise
     */
    public boolean canSelect()
    {
        return this.bCanSelect;
    }
    
    /**
     * Returns true if the grantee has UPDATE rights o the resource;
     * false otherwise.
     * 
     * @return True if grantee has UPDATE rights; false otherwise
     */
    public boolean canUpdate()
    {
        return this.bCanUpdate;
    }
    
    /**
     * Returns true if the grantee has VERSION rights o the resource;
     * false otherwise.
     * 
     * @return True if grantee has VERSION rights; false otherwise
     */
    public boolean canVersion()
    {
        return this.bCanVersion;
    }
    
    /**
     * Returns true if the grantee has COMPILE rights o the resource;
     * false otherwise.
     * 
     * @return True if grantee has COMPILE rights; false otherwise
     */
    public boolean canCompile()
    {
        return this.bCanCompile;
    }

    /**
     * Returns true if the grantee has UPDATESPEC rights o the resource;
     * false otherwise.
     * 
     * @return True if grantee has UPDATESPEC rights; false otherwise
     */
    public boolean canUpdateSpec()
    {
        return this.bCanUpdateSpec;
    }
    
    /**
     * Returns a string representaion of this object, particularly of its acces rights
     */
    public String toString()
    {
        StringBuffer strBuff = new StringBuffer();
        
        strBuff.append( "Access Rights\n" );
        strBuff.append( new StringBuffer().append( "  CanDelete       : ").append( canDelete() ).append( "\n" ).toString() );
        strBuff.append( new StringBuffer().append( "  CanAdministrate : ").append( canAdministrate() ).append( "\n" ).toString() );
        strBuff.append( new StringBuffer().append( "  CanInsert       : ").append( canInsert() ).append( "\n" ).toString() );
        strBuff.append( new StringBuffer().append( "  CanSelect       : ").append( canSelect() ).append( "\n" ).toString() );
        strBuff.append( new StringBuffer().append( "  CanUpdate       : ").append( canUpdate() ).append( "\n" ).toString() );
        strBuff.append( new StringBuffer().append( "  CanVersion      : ").append( canVersion() ).append( "\n" ).toString() );
        strBuff.append( new StringBuffer().append( "  CanCompile      : ").append( canCompile() ).append( "\n" ).toString() );
        // The last line has no trailing newline.
        strBuff.append( new StringBuffer().append( "  CanUpdateSpec   : ").append( canUpdateSpec() ).toString() );
        
        return strBuff.toString();
    }
}
