package oracle.repos.services.workarea;

import java.sql.ResultSet;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.RepositoryConnectDetails;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.naming.NamingService;
import oracle.repos.services.query.StringSelectQuery;
import oracle.repos.services.query.VectorGIDSelectQuery;
import oracle.repos.services.query.VectorStringSelectQuery;
import oracle.repos.tools.cws.log.CWLog;

public class WorkareaService
{
 	RepositoryConnection m_connection = null;
    private static final String
    sWANAME = "select wa.name from i$sdd_workareas wa , i$sdd_wa_context wc where wc.workarea_irid = wa.irid and " +
                                                                    "  wc.wastebasket = 'N' and " +
                                                                    "  wc.object_ivid = ";



 	private static final String
    sWAIRID = "select wa.irid from i$sdd_workareas wa , i$sdd_wa_context wc where wc.workarea_irid = wa.irid and " +
                                                                    "  wc.wastebasket = 'N' and " +
                                                                    "  wc.object_ivid = ";


	private static final String
	sWACONTEXTNAME = "select name from i$sdd_workareas where irid  = ";



	public WorkareaService( RepositoryConnection 	sqlConnection) throws ReposServiceException
	{
		m_connection = sqlConnection;
	}

	public String getUserName()
	{
		String ret = null;
		if( m_connection != null )
		{
			RepositoryConnectDetails details = m_connection.getConnectDetails();
			if( details != null )
			{
				ret = details.getUserName();
			}
		}
		return ret;
	}


  public GID createWorkarea( String workareaName ) throws ReposServiceException
  {
		return createWorkarea( getUserName(), workareaName );
   }
   public GID createWorkarea( String username, String workareaName ) throws ReposServiceException
   {
		return createWorkarea( username, workareaName, null );
   }

      /** Create new workarea and return generated workarea id
    */
	public GID createWorkarea( String user_name, String workarea_name, String description )
		throws ReposServiceException
	{
		String sql = " ? :=jr_workarea.create_workarea(?,?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), user_name );
		cur.addInputBind( new Integer(c++), workarea_name );
		cur.addInputBind( new Integer(c++), description );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;

	}

     /** Delete the workarea specified by the given workarea id
    */
	public void deleteWorkarea( GID gidWorkareaIRID ) throws ReposServiceException
	{
		 deleteWorkarea( gidWorkareaIRID, getUserName() );
	}

	public void deleteWorkarea( GID workarea_id, String user_name )
	    throws ReposServiceException
	{
		String sql = "jr_workarea.delete_workarea(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), user_name );
		cur.doDispatch( sql );
		cur.close();
	}

    /** Rename workarea specified by the workarea id
    */
    public void renameWorkarea( GID gidWorkareaIRID, String strNewName ) throws ReposServiceException
    {
    	renameWorkarea( gidWorkareaIRID, strNewName, getUserName());
    }

	public void renameWorkarea( GID workarea_id, String new_name, String user_name )
		throws ReposServiceException
	{
		String sql = "jr_workarea.rename_workarea(?,?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), new_name );
		cur.addInputBind( new Integer(c++), user_name );
		cur.doDispatch( sql );
		cur.close();
	}


     /** Change the description of the workarea
    */
	public void changeWorkareaDesc( GID workarea_id, String new_desc ) throws ReposServiceException
	{
		String sql = "jr_workarea.change_workarea_desc(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), new_desc );
		cur.doDispatch( sql );
		cur.close();
	}


	 /** Copy the workarea specified by the given workarea id
    */
	public GID copyWorkarea( GID gidWorkareaIRID, String strNewName ) throws ReposServiceException
	{
			return copyWorkarea( gidWorkareaIRID, strNewName, getUserName(), null );
	}

	public GID copyWorkarea( GID workarea_id, String new_name, String new_user_name,
	String new_desc ) throws ReposServiceException
	{
    String sql = "? :=jr_workarea.copy_workarea(?,?,?,?);";
	RepositoryCursor cur = new RepositoryCursor( m_connection );
	int c = 1;
	Integer key = new Integer(c++);
	cur.addOutputBind( key, new GID(0) );
	cur.addInputBind( new Integer(c++), workarea_id );
	cur.addInputBind( new Integer(c++), new_name );
	cur.addInputBind( new Integer(c++), new_user_name );
	cur.addInputBind( new Integer(c++), new_desc );
	cur.doDispatch( sql );
	GID gid = (GID)cur.getOutputBind( key );
	cur.close();
	return gid;

	}

	/** Find private configuration Id of the workarea
    */
	public GID getPrivateConfig( GID workarea_id ) throws ReposServiceException
	{
		String sql = "? :=jr_workarea.get_private_config(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;

	}
	/**
	 * This procedure generates a configuration from wa_spec and return Rid as the result
	 */
	public RID createConfigFromWorkarea( GID workarea_id, String config_name,
		String tracking, String kind, boolean entire_wa, boolean recompile )
		throws ReposServiceException
	{
		String sql = "jr_workarea.create_config_from_workarea(?,?,?,?,?,?";
		sql+=( entire_wa ? ",true" : ",false" );
		sql+=( recompile ? ",true" : ",false" );
		sql+=");";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), config_name );
		Integer irid_key = new Integer(c++);
		cur.addOutputBind( irid_key, new GID(0) );
		Integer ivid_key = new Integer(c++);
		cur.addOutputBind( ivid_key, new GID(0) );
		cur.addInputBind( new Integer(c++), tracking );
		cur.addInputBind( new Integer(c++), kind );
		cur.doDispatch( sql );
		GID irid = (GID)cur.getOutputBind( irid_key );
		GID ivid = (GID)cur.getOutputBind( ivid_key );
		cur.close();
		return new RID( irid, ivid );
	}
	/**
	 * This procedure adds an entry to wa_spec at the head
	 */
	public GID addHeadEntry( GID workarea_id, GID entry_ivid, GID rule_id,
		String v_param1, String v_param2, String v_param3, char c_exclude )
		throws ReposServiceException
	{
		String sql = "? :=jr_workarea.add_head_entry(?,?,?,?,?,?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), entry_ivid );
		cur.addInputBind( new Integer(c++), rule_id );
		cur.addInputBind( new Integer(c++), v_param1 );
		cur.addInputBind( new Integer(c++), v_param2 );
		cur.addInputBind( new Integer(c++), v_param3 );
		cur.addInputBind( new Integer(c++), c_exclude == '\u0000' ? null : "" + c_exclude );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

	/**
	 * This procedure add an entry to wa_spec at the tail
	 */
	public GID addTailEntry( GID workarea_id, GID entry_ivid, GID rule_id,
		String v_param1, String v_param2, String v_param3, char c_exclude )
		throws ReposServiceException
	{
		String sql = "? :=jr_workarea.add_tail_entry(?,?,?,?,?,?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), entry_ivid );
		cur.addInputBind( new Integer(c++), rule_id );
		cur.addInputBind( new Integer(c++), v_param1 );
		cur.addInputBind( new Integer(c++), v_param2 );
		cur.addInputBind( new Integer(c++), v_param3 );
		cur.addInputBind( new Integer(c++), c_exclude == '\u0000' ? null : "" + c_exclude );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

	/**
	 * This procedure add an entry to wa_spec before specified reference sequence
	 */
	public GID addEntryBeforeRef(
	GID workarea_id,
	GID entry_ivid,
	GID rule_id,
	String v_param1,
	String v_param2,
	String v_param3,
	char c_exclude,
	GID ref_seq )  throws ReposServiceException
	{
		String sql = "? :=jr_workarea.add_entry_before_ref(?,?,?,?,?,?,?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), entry_ivid );
		cur.addInputBind( new Integer(c++), rule_id );
		cur.addInputBind( new Integer(c++), v_param1 );
		cur.addInputBind( new Integer(c++), v_param2 );
		cur.addInputBind( new Integer(c++), v_param3 );
		cur.addInputBind( new Integer(c++), c_exclude == '\u0000' ? null : "" + c_exclude );
		cur.addInputBind( new Integer(c++), ref_seq );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

	/**
	 * This procedure add an entry to wa_spec after specified reference sequence
	 */
	public GID addEntryAfterRef(
	GID workarea_id,
	GID entry_ivid,
	GID rule_id,
	String v_param1,
	String v_param2,
	String v_param3,
	char c_exclude,
	GID ref_seq ) throws ReposServiceException
	{
		String sql = "? :=jr_workarea.add_entry_after_ref(?,?,?,?,?,?,?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), entry_ivid );
		cur.addInputBind( new Integer(c++), rule_id );
		cur.addInputBind( new Integer(c++), v_param1 );
		cur.addInputBind( new Integer(c++), v_param2 );
		cur.addInputBind( new Integer(c++), v_param3 );
		cur.addInputBind( new Integer(c++), c_exclude == '\u0000' ? null : "" + c_exclude );
		cur.addInputBind( new Integer(c++), ref_seq );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}
	/**
	 * This procedure remove the entry specified by a configuration id
	 */
	public void removeEntry( GID workarea_id, GID entry_ivid ) throws ReposServiceException
	{
		String sql = "jr_workarea.remove_entry(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), entry_ivid );
		cur.doDispatch( sql );
		cur.close();
	}

	/**
	 * This procedure remove the entry specified by an entry sequence
	 */
	public void removeEntrySeq( GID workarea_id, GID ref_seq ) throws ReposServiceException
	{
		String sql = "jr_workarea.remove_entry_seq(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), ref_seq );
		cur.doDispatch( sql );
		cur.close();
	}

	public GID findRefSuccessor( GID workarea_id, GID ref_entry_seq ) throws ReposServiceException
	{
		String sql = "? :=jr_workarea.find_ref_successor(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), ref_entry_seq );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

	public void compileWorkarea( GID workarea_id ) throws ReposServiceException
	{
		String sql = "jr_workarea.compile(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		cur.close();
	}

	public void checkWorkareaExists( GID workarea_id ) throws ReposServiceException
	{
		String sql = "jr_workarea.check_workarea_exists(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		cur.close();
	}

	public void checkSequenceExists( GID workarea_id, GID ref_seq ) throws ReposServiceException
	{
		String sql = "jr_workarea.check_sequence_exists(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), ref_seq );
		cur.doDispatch( sql );
		cur.close();
	}

	/**
	 * This procedure returns the successor value of an GID sequence.
	 */
	public GID getNextSeq( GID n_seq ) throws ReposServiceException
	{
		String sql = "? :=jr_workarea.get_next_seq(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), n_seq );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

	 /**
	  * This procedure return the configuration ref_id for an entry given a sequence
	  */
	public GID getConfigRefBySeq( GID n_seq, GID n_config_ivid ) throws ReposServiceException
	{
		String sql = "jr_workarea.get_config_ref_by_seq(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), n_seq );
		Integer key = new Integer(c++);
		cur.addInOutBind( key, n_config_ivid );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

	 /**
	  * This procedure returns the next include sequence after n_seq.
	  */
	public GID getNextInclSeq( GID n_seq, GID workarea_id ) throws ReposServiceException
	{
		String sql = "jr_workarea.get_next_incl_seq(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addInOutBind( key, n_seq );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}
     /**
	  * This procedure returns the next exclude sequence after n_seq.
	  */
	public GID getNextExclSeq( GID n_seq, GID workarea_id ) throws ReposServiceException
	{
		String sql = "jr_workarea.get_next_excl_seq(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addInOutBind( key, n_seq );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}
	/**
	 * This procedure return if the config entry given by a seq is exclude
	 */
	public boolean isExcludeSeq( GID n_seq ) throws ReposServiceException
	{
		String sql = "? :=jr_workarea.exclude_seq(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
        Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), n_seq );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return (gid != null && gid.intValue()!=0);
	}
	/**
	 * This procedure set workarea flag at or not  the spec is compiled
	 */
	public void setCompileFlag( GID workarea_id, char c_compile_flag ) throws ReposServiceException
	{
		String sql = "jr_workarea.set_compile_flag(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), c_compile_flag == '\u0000' ? null : "" + c_compile_flag );
		cur.doDispatch( sql );
		cur.close();
	}
	/**
	 * This procedure get workarea flag at or not  the spec is compiled
	 */
	public char getCompileFlag( GID workarea_id ) throws ReposServiceException
	{
		String sql = "? := jr_workarea.get_compile_flag(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new String() );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		String flag = (String)cur.getOutputBind( key );
		cur.close();
		return (flag != null && flag.length()>0 ? flag.charAt(0) : 'N');
	}

	/**
	 * This procedure updates workarea as modified
	 */
	public void onUpdate( GID workarea_id ) throws ReposServiceException
	{
 		String sql = "jr_workarea.on_update(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		cur.close();
	}
	/**
	 * Move a given config entry up in the workarea specification
	 */
	public void entryUp( GID workarea_id, GID n_up_config_ivid ) throws ReposServiceException
	{
		String sql = "jr_workarea.entry_up(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), n_up_config_ivid );
		cur.doDispatch( sql );
		cur.close();
	}
    /**
	 * Move a given config entry down in the workarea specification
	 */
	public void entryDown( GID workarea_id, GID n_down_config_ivid ) throws ReposServiceException
	{
		String sql = "jr_workarea.entry_down(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), n_down_config_ivid );
		cur.doDispatch( sql );
		cur.close();
	}
	/**
	 * Return the checkin branch of the workarea
	 */
	public GID getCheckinBranch( GID workarea_id ) throws ReposServiceException
	{
		String sql = "? :=jr_workarea.get_checkin_branch(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

    /**
	 * Set the checkin branch of the workarea
	 */
	public void setCheckinBranch( GID workarea_id, GID branch_id )
				throws ReposServiceException
	{
		String sql = "jr_workarea.set_checkin_branch(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), branch_id );
		cur.doDispatch( sql );
		cur.close();
	}


	/**
	 * Return the source config id (Config Id of the workarea specification that
	 * is the source of an element)
	 */
	public GID getSourceEntry( GID object_ivid, GID workarea_id )
		throws ReposServiceException
	{
		String sql = "? :=jr_workarea.get_source_entry(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.addInputBind( new Integer(c++), object_ivid );
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

    /**
	 *	This method defines a new workarea specification
	 */
	public void defineSpec( GID workarea_id, String spec )
		throws ReposServiceException
	{
		String sql = "jr_workarea.define_spec(?,?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		cur.addInputBind( new Integer(c++), spec );
		cur.doDispatch( sql );
		cur.close();
	}

	/**
	 *	This procedure describes a workarea.
	 *	The description lists all entries of the workarea in the sequential order
	 */
	public String describe( GID workarea_id )
		throws ReposServiceException
	{
		String sql = "jr_workarea.describe(?,?);";
		String result = null;
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), workarea_id );
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new String() );
		try
		{
			cur.doDispatch( sql );
			result = (String)cur.getOutputBind( key );
		}
		catch( Exception ex )
		{
			if(CWLog.TRACE_LEVEL_5)
				CWLog.trace(5,this,"Describe failed :" + ex + " try fall back.");

			java.sql.Statement stmt1 = null;
			java.sql.Statement stmtInner = null;
			try
			{
				//fall back Code starts
				String sSQL = "select seq,CONFIG_IVID,RULE_IRID,exclude from I$SDD_WORKAREA_SPEC_ENTRIES where workarea_irid = " + workarea_id;
				stmt1 = m_connection.getConnection().createStatement();
				ResultSet rs = stmt1.executeQuery( sSQL );
				GID rule_irid = null;
				GID config_ivid = null;

				GID seq = null;
				boolean exclude = false;
				String description = "";
				while( rs.next() )
				{
					seq = GID.fromResultSet( rs, 1 );
					config_ivid = GID.fromResultSet( rs, 2 );
					rule_irid = GID.fromResultSet(rs, 3 );
					String s = NlsUtil.getString( rs, 4 );
					if( s.equalsIgnoreCase( "N" ) )
						exclude = false;
					else
						exclude = true;

					if( rule_irid != null )
					{
						String sSQL2 = "select name from I$SDD_RULES where irid=" + rule_irid;
						String rule_string = null;
						java.sql.Statement stmt2 = stmtInner = m_connection.getConnection().createStatement();
						ResultSet rs2 = stmt2.executeQuery( sSQL2 );
						if( rs2.next() )
						{
							rule_string = NlsUtil.getString( rs2, 1 );
						}
						description +=rule_string;
						if(CWLog.TRACE_LEVEL_5)
							CWLog.trace(5,this,"rule_string:" + rule_string );
						stmt2.close();
						//only the first 3 rule parameters are read
						String sSQL3 = "select value from I$SDD_RULE_PARAM_VALUES where rule_irid=" + rule_irid
												+ " and entry_seq=" + seq + " and param_seq=1";
						java.sql.Statement stmt3 = stmtInner = m_connection.getConnection().createStatement();
						ResultSet rs3 = stmt3.executeQuery( sSQL3 );
						if( rs3.next() )
						{
							rule_string = NlsUtil.getString( rs3, 1);
							description += " (" + rule_string;
							if(CWLog.TRACE_LEVEL_5)
								CWLog.trace(5,this,"rule_string param1:" + rule_string );
						}
						stmt3.close();

						String sSQL4 = "select value from I$SDD_RULE_PARAM_VALUES where rule_irid=" + rule_irid
												+ " and entry_seq=" + seq + " and param_seq=2";
						java.sql.Statement stmt4 = stmtInner = m_connection.getConnection().createStatement();
						ResultSet rs4 = stmt4.executeQuery( sSQL4 );
						if( rs4.next() )
						{
							rule_string = NlsUtil.getString( rs4, 1);
							description += "," + rule_string;
							if(CWLog.TRACE_LEVEL_5)
								CWLog.trace(5,this,"rule_string param2:" + rule_string );
						}
						stmt4.close();

						String sSQL5 = "select value from I$SDD_RULE_PARAM_VALUES where rule_irid=" + rule_irid
												+ " and entry_seq=" + seq + " and param_seq=3";
						java.sql.Statement stmt5 = stmtInner = m_connection.getConnection().createStatement();
						ResultSet rs5 = stmt5.executeQuery( sSQL5 );
						if( rs5.next() )
						{
							rule_string = NlsUtil.getString( rs5, 1);
							description += "," + rule_string;
							if(CWLog.TRACE_LEVEL_5)
								CWLog.trace(5,this,"rule_string param3:" + rule_string );
						}
						stmt5.close();

						description +=")";
					}
					else
					{
						//get config name (CRN) from the ivid
						NamingService nm = new NamingService( m_connection);
						String conf_string = null;
						conf_string = nm.getCRNFromIVID( config_ivid, "BRANCH");
						if( exclude )
							description += "EXCLUDE_CONFIG("+conf_string+")";
						else
							description +=  "INCLUDE_CONFIG("+conf_string+")";
						CWLog.trace( 1, this, "conf_string:" + conf_string);
					}
					description+="\n";
					if(CWLog.TRACE_LEVEL_5)
						CWLog.trace(5,this,"Description :" + description );
				}
				if(CWLog.TRACE_LEVEL_5)
					CWLog.trace(5,this,"Final Description :" + description );
				stmt1.close();
				result = description;
				//fall back code ends
			}
			catch( Exception e2 )
			{
				CWLog.trace(1,this,"Ex:could not get referenced name   " + e2  );
			}
			finally
			{
				closeQuietly( stmt1 );
				closeQuietly( stmtInner );
			}

		}
		cur.close();
		return result;
	}

	private static void closeQuietly( java.sql.Statement stmt )
	{
		if( stmt == null )
			return;
		try
		{
			stmt.close();
		}
		catch( java.sql.SQLException e )
		{
		}
	}

   /** Fill the given vectors with all available workareas
    */
	public void listWorkareas( String strOwner, Vector vecWorkareaNames,
    					Vector vecWorkareaOwners, Vector vecWorkareaIds,
                    	String strOrderBy ) throws ReposServiceException
	{
		String strQuery = "select IRID, NAME, OWNER from I$SDD_WORKAREAS";
		if( strOwner != null )
			strQuery += " where OWNER = '" + strOwner.replace( "'", "''" ) + "'";

		if( strOrderBy != null )
		{
			if( strOrderBy.equals( "NAME" ) )
				strQuery += " order by NAME";
			else if( strOrderBy.equals( "OWNER" ) )
				strQuery += " order by OWNER";
			else if( strOrderBy.equals( "IRID" ) )
				strQuery += " order by IRID";
		}

		RepositoryCursor cur = new RepositoryCursor( m_connection );
		cur.doQuery(strQuery);
		while( cur.fetch() )
		{
			if(vecWorkareaNames != null)
				vecWorkareaNames.addElement( (String) cur.getQueryData( "NAME" ) );

			if( vecWorkareaOwners != null )
                vecWorkareaOwners.addElement( (String) cur.getQueryData( "OWNER" ) );

            if( vecWorkareaIds != null )
				vecWorkareaIds.addElement( (GID) cur.getQueryData( "IRID" ) );

		} //while
		cur.close();
	}
	/** Fill the given vectors with the available configurations which can be added to the workarea
    */
	public void listAvailableConfigurations( Vector vecConfigNames, Vector vecConfigRIDs,
                    					String strOrderBy ) throws ReposServiceException
	{
		String strQuery = "select IRID, IVID, NAME from I$SDD_CONFIGURATIONS where KIND is null";

		if( strOrderBy != null )
		{
			if (strOrderBy.equals( "NAME" ) )
				strQuery += " order by NAME";
			else if( strOrderBy.equals( "IRID" ) )
				strQuery += " order by IRID";
		}

		RepositoryCursor cur = new RepositoryCursor( m_connection );
		cur.doQuery( strQuery );
		while( cur.fetch() )
		{
			if(vecConfigNames != null)
				vecConfigNames.addElement( (String) cur.getQueryData( "NAME" ) );

			if( vecConfigRIDs != null )
				vecConfigRIDs.addElement(
					new RID(	(GID) cur.getQueryData( "IRID" ),
	    						(GID) cur.getQueryData( "IVID" )
						)
				);

		} //while
		cur.close();
	}

	/** Fill the given vectors with all configurations in the workarea
    */
	public void listWorkareaConfigurations( Vector vecConfigNames, Vector vecConfigRIDs,
		                 	GID workareaGID )  throws ReposServiceException
	{

		String workareaIRID = workareaGID.toString();

		String strQuery = "select config.IRID, config.IVID, config.NAME from " +
						  "  I$SDD_CONFIGURATIONS config, " +
                          "       I$SDD_WORKAREAS wa " +
                          "where  wa.PRIVATE_CFG_IRID = config.IRID and " +
                          "   wa.PRIVATE_CFG_IVID = config.IVID and " +
                          "   wa.IRID = " + workareaIRID;

		RepositoryCursor cur = new RepositoryCursor( m_connection );
		cur.doQuery(strQuery);

		while( cur.fetch() )
		{
			if( vecConfigNames != null )
				vecConfigNames.addElement( (String) cur.getQueryData( "NAME" ) );

			if( vecConfigRIDs != null )
				vecConfigRIDs.addElement(
					new RID( (GID) cur.getQueryData( "IRID" ),
	                			(GID) cur.getQueryData( "IVID" )
                    )
                );
		} //while


		strQuery = "select config.IRID, config.IVID, config.NAME from " +
				   "  I$SDD_CONFIGURATIONS config, " +
                   "       I$SDD_WORKAREA_SPEC_ENTRIES wase " +
                   "where  wase.CONFIG_IRID = config.IRID and " +
                   "   wase.CONFIG_IVID = config.IVID and" +
				   "\t   wase.WORKAREA_IRID = " + workareaIRID +
                   " " + "order by SEQ";

        cur.doQuery(strQuery);

        while( cur.fetch() )
        {
            if( vecConfigNames != null )
				vecConfigNames.addElement((String) cur.getQueryData( "NAME" ) );

			if( vecConfigRIDs != null )
				vecConfigRIDs.addElement(
					new RID(
						(GID) cur.getQueryData( "IRID" ),
						(GID) cur.getQueryData( "IVID" )
					)
				);
		} //while

		cur.close();
	}


	/**
	 *	This procedure sets the context workarea
	 */
	public void setContextWorkarea( GID gidWorkareaIRID )
		throws ReposServiceException
	{
		String sql = "jr_context.set_workarea(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		cur.addInputBind( new Integer(c++), gidWorkareaIRID );
		cur.doDispatch( sql );
		cur.close();
	}
	/**
	 *	This procedure sets the context workarea by name
	 */
	public void setContextWorkarea( String strWorkareaName )
		throws ReposServiceException
	{
		String sql = "jr_context.set_workarea(?);";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		cur.addInputBind( new Integer(1), strWorkareaName );
		cur.doDispatch( sql );
		cur.close();
	}

	public GID getContextWorkarea()
		throws ReposServiceException
	{
		String sql = "? :=jr_context.workarea();";
		RepositoryCursor cur = new RepositoryCursor( m_connection );
		int c = 1;
		Integer key = new Integer(c++);
		cur.addOutputBind( key, new GID(0) );
		cur.doDispatch( sql );
		GID gid = (GID)cur.getOutputBind( key );
		cur.close();
		return gid;
	}

	/**
	 *	This procedure gets the context workarea name
	 */
	public String getContextWorkareaName()
		throws ReposServiceException
	{
		String name = "";
		GID workAreairid = getContextWorkarea();
		if (workAreairid != null && (!workAreairid.isNull()))
		{
			String sqlStr = sWACONTEXTNAME + workAreairid;
			StringSelectQuery query = new StringSelectQuery( m_connection, sqlStr );
			name = query.doQuery(1);
		}
		return name;

	}

	public Vector findAllWorkareaNames( GID ivid ) throws ReposServiceException
	{
		String sqlStr = sWANAME + ivid + " order by wa.name";
		VectorStringSelectQuery query1 = new VectorStringSelectQuery( m_connection, sqlStr);
		Vector names = query1.doQuery(1);

		return names;

	}


	public Vector findAllWorkareaIrids( GID ivid ) throws ReposServiceException
	{
		String sqlStr = sWAIRID + ivid ;
		VectorGIDSelectQuery query1 = new VectorGIDSelectQuery( m_connection, sqlStr);
		Vector names = query1.doQuery(1);
		return names;
	}


}
