/*
 * Runs version-control operations (check-in, check-out, branch, merge and lock or policy queries)
 * on repository objects by sending calls into the jr_version, jr_name, jr_policy and
 * jr_version_label database packages over one shared RepositoryConnection. Each method builds an
 * anonymous-block string whose leading `? :=` slot holds the function result, binds its inputs
 * positionally in the order of the remaining placeholders, and returns the single value the
 * dispatch query yields. Optional arguments are handled by appending either a `?` or a literal
 * NULL/TRUE/FALSE to an open-ended statement, so the number of addInBind calls must track exactly
 * what was appended. Most methods that take a version id first resolve a null IVID through
 * checkNullIvid. Overloads taking a GID pair wrap it in an RID and delegate to the RID form.
 */
package oracle.repos.services.version;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.query.BoolDispatchQuery;
import oracle.repos.services.query.GIDDispatchQuery;
import oracle.repos.services.query.GIDSelectQuery;
import oracle.repos.services.query.StringDispatchQuery;
import oracle.repos.services.query.VoidDispatchQuery;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;

public class VersionService
{
	/**
	 * Connection every query in this class is built on; it is only stored here, never opened or
	 * closed.
	 */
	private RepositoryConnection m_reposConnection;
	
	private static final String sISCHECKEDIN = "? := jr_version.is_version_checked_in(?,?);";
	
	/**
	 * The check-in, branch, checkout and merge statements are left unterminated; callers finish
	 * them with "NULL);" or "?);" for the version-label slot (or further literals), which decides
	 * whether a label bind follows.
	 */
	private static final String sCHECKIN = "? := jr_version.check_in(?,?,?,";
	private static final String sCHECKINONTIP = "? := jr_version.check_in_at_tip(?,?,?,";
	private static final String sCHECKINCHANGES = "?:= jr_version.check_in_changes(?,?,?,";
	private static final String sCHECKINCHANGESONBRANCH = "?:= jr_version.check_in_changes_on_branch(?,?,?,?,";
	private static final String sCHECKINONBRANCH = "? := jr_version.check_in_branch(?,?,?,?,";
	private static final String sGETBRANCHID = "? := jr_version.get_branch_id(?);";
	private static final String sBRANCH = "? := jr_version.branch(?,?,?,?,"; 
	private static final String sGETBRANCHNAME = "? := jr_version.get_branch_name(?);";
	/**
	 * Completed by checkOut with a lock literal, a notes slot, a label slot and a
	 * copy-dependencies literal, in that order.
	 */
	private static final String sCHECKOUT = "? := jr_version.check_out(?,?,";
	private static final String sISBRANCHLOCKED = "? := jr_version.branch_locked(?,?);";
	private static final String sISALREADYONBRANCH
		= "? := jr_version.already_on_branch(?,?);";
	private static final String sISAUTOBRANCH = "? := jr_version.autobranch_policy();";
	/**
	 * The trailing literal 0 here and 1 in the next constant is the only difference between the
	 * branch and tip merge checks; the third and fourth placeholders are out parameters read by
	 * isMergeNeeded.
	 */
	private static final String sISMERGENEEDEDTOBRANCH
		= "? := jr_version.merge_needed(?,?,?,?,0);";
	private static final String sISMERGENEEDEDTOTIP
		= "? := jr_version.merge_needed(?,?,?,?,1);";
	private static final String sISCONTAINERCHECKINREQD
		= "? := jr_version.container_checkin_reqd(?);";
	private static final String sGETCURRENTBRANCH
		= "? := jr_version.get_current_branch_id(?,?);";
	private static final String sISLOCKED = "? := jr_version.locked(?,?);";
	private static final String sTIPONCURRENTBRANCH
		= "? := jr_version.get_tip_on_current_branch(?,?);";
	/**
	 * Ends in "irid = " so findCheckout can append the IRID and a from_ivid condition as text;
	 * edge kinds C and L are the associations it treats as leading to a checkout version.
	 */
	private static final String sFINDCHECKOUT_IRID
		= "select to_ivid from sdd_version_associations where"
		+ " (edge_kind = 'C' or edge_kind = 'L') and irid = ";
	private static final String sGETNOTES = "? := jr_version.get_notes(?, ?);";
	/**
	 * A procedure call with no result slot, so it is run through VoidDispatchQuery and its two
	 * placeholders are both inputs.
	 */
	private static final String sREVOKE = "jr_version.undo_checkout(?, ?);";
	private static final String sMERGE = "? := jr_version.merge(?,?,?,?,?,";
	private static final String sGETVERSIONINFO
		= "? := jr_name.get_version_info(?,?);";
	/**
	 * The policy comes back as a string; getCopyDepsOnVersion maps it to a boolean.
	 */
	private static final String sGETCOPYDEPSONVERSION
		= "? := jr_policy.get_policy('COPY_DEPENDENCIES_ON_VERSIONING');";

	private static final String sLOCKPOLICY
		= "? := jr_version.strict_lock_policy();";
	private static final String sAUTOLABEL
		= "? := jr_version_label.automatic_vlabel_policy();";
	private static final String sGETCOMMONANCESTOR
		= "? := jr_version.get_common_ancestor(?,?,?);";
	
	/**
	 * checkNullIvid reads only the first row this returns, so for an IRID with several versions
	 * the one picked depends on row order.
	 */
	private static final String sGETIVID
	= "select ov.ivid from sdd_object_versions ov where ov.irid = ?";

	/**
	 * Format names: getVersionInfo accepts only VLABEL or BRANCH, while getVersionFormat returns
	 * only BRANCHSEQ or VLABEL.
	 */
	public static final String BRANCHSEQ = "BRANCHSEQ";
	public static final String BRANCH = "BRANCH";
	public static final String VLABEL = "VLABEL";

	public VersionService(RepositoryConnection reposConnection)
	{
		m_reposConnection = reposConnection;
	}
			
	/**
	 * A null branch name skips the lookup and takes the plain check-in path; a name that
	 * getBranchID resolves to null also ends up on that path.
	 */
	public GID checkIn(RID ridElemID, String branchName,
			String strNotes, String strVlabel) throws ReposServiceException
	{
		GID branchID = null;

		if(branchName != null)
		{
			branchID = getBranchID(branchName);
		}

		return checkIn(ridElemID, branchID, strNotes, strVlabel);
	}

	/**
	 * Mirrors checkIn but calls the check_in_changes functions; binds go irid, ivid, optional
	 * branch, notes, optional label, matching the placeholders appended below.
	 */
	public GID checkInChanges(RID ridElemID, GID branchID,
		String strNotes, String strVlabel) throws ReposServiceException
	{
		ridElemID = checkNullIvid( ridElemID );
		GID gidNewIVID = null;
		String sSQL = null;

		/*
		 * check null params
		 */
		if(strNotes == null)
			strNotes = "<EMPTY CHECK-IN NOTES>";

		// Null notes were replaced above, so notes are always bound, while a null label becomes
		// literal NULL and is not bound.
		GIDDispatchQuery gidQuery = new GIDDispatchQuery(m_reposConnection);

		if(branchID == null)
		{
			if(strVlabel == null)
			{
				sSQL = sCHECKINCHANGES + "NULL);";
			}
			else
			{
				sSQL = sCHECKINCHANGES + "?);";
			}
			gidQuery.setQuery(sSQL);
			gidQuery.addInBind(ridElemID.getIRID());
			gidQuery.addInBind(ridElemID.getIVID());
			gidQuery.addInBind(strNotes);
			if(strVlabel != null)
				gidQuery.addInBind(strVlabel);
		}
		else
		{
			if(strVlabel == null)
			{
				sSQL = sCHECKINCHANGESONBRANCH + "NULL);";
			}
			else
			{
				// Example: with a branch and a label the statement becomes "?:=
				// jr_version.check_in_changes_on_branch(?,?,?,?,?);" and five inputs are bound
				// after the result slot.
				sSQL = sCHECKINCHANGESONBRANCH + "?);";
			}
			gidQuery.setQuery(sSQL);
			gidQuery.addInBind(ridElemID.getIRID());
			gidQuery.addInBind(ridElemID.getIVID());
			gidQuery.addInBind(branchID);
			gidQuery.addInBind(strNotes);
			if(strVlabel != null)
				gidQuery.addInBind(strVlabel);
		}
		gidNewIVID = gidQuery.doQuery();
		
		return gidNewIVID;

	}
	
	/**
	 * Core check-in that the other checkIn overloads reach; the IVID is resolved first so a null
	 * version id is checked in against the version found for the IRID.
	 */
	public GID checkIn(RID ridElemID, GID branchID, 
							String strNotes, String strVlabel) throws ReposServiceException
	{
		ridElemID = checkNullIvid( ridElemID );
		GID gidNewIVID = null;
		String sSQL = null;
		
		/*
		 * check null params
		 */
		if(strNotes == null)
			strNotes = "<EMPTY CHECK-IN NOTES>";

		GIDDispatchQuery gidQuery = new GIDDispatchQuery(m_reposConnection);

		if(branchID == null)
		{
			if(strVlabel == null)
			{
				sSQL = sCHECKIN + "NULL);";
			}
			else
			{
				sSQL = sCHECKIN + "?);";
			}
			gidQuery.setQuery(sSQL);
			gidQuery.addInBind(ridElemID.getIRID());
			gidQuery.addInBind(ridElemID.getIVID());
			gidQuery.addInBind(strNotes);
			if(strVlabel != null)
				gidQuery.addInBind(strVlabel);
		}
		else
		{
			if(strVlabel == null)
			{
				sSQL = sCHECKINONBRANCH + "NULL);";
			}
			else
			{
				sSQL = sCHECKINONBRANCH + "?);";
			}
			gidQuery.setQuery(sSQL);
			gidQuery.addInBind(ridElemID.getIRID());
			gidQuery.addInBind(ridElemID.getIVID());
			gidQuery.addInBind(branchID);
			gidQuery.addInBind(strNotes);
			if(strVlabel != null)
				gidQuery.addInBind(strVlabel);
		}
		gidNewIVID = gidQuery.doQuery();
		
		return gidNewIVID;

	}

	/**
	 * Unlike checkIn, the ids are bound as given with no null-IVID resolution.
	 */
	public GID checkInAtTip(GID irid, GID ivid, String strNotes, String strVlabel)
		throws ReposServiceException
	{
		GID gidNewIVID = null;
		String sSQL = null;

		/*
		 * check null params
		 */
		if(strNotes == null)
			strNotes = "<EMPTY CHECK-IN NOTES>";

		GIDDispatchQuery gidQuery = new GIDDispatchQuery(m_reposConnection);

		if(strVlabel == null)
		{
			sSQL = sCHECKINONTIP + "NULL);";
		}
		else
		{
			sSQL = sCHECKINONTIP + "?);";
		}
		gidQuery.setQuery(sSQL);
		gidQuery.addInBind(irid);
		gidQuery.addInBind(ivid);
		gidQuery.addInBind(strNotes);
		if(strVlabel != null)
			gidQuery.addInBind(strVlabel);
		gidNewIVID = gidQuery.doQuery();

		return gidNewIVID;
		
	}

	public GID merge(GID irid, GID ivid1, GID ivid2,
		String strNotes, String strVlabel) throws ReposServiceException
	{
		return merge(irid, ivid1, ivid2, strNotes, strVlabel, false);
	}

	/**
	 * Unlike checkIn, a null label becomes an empty string and is always bound, so this statement
	 * always has five input binds; bCheckin is written into the SQL as a literal TRUE or FALSE
	 * rather than bound.
	 */
	public GID merge(GID irid, GID ivid1, GID ivid2,
		String strNotes, String strVlabel, boolean bCheckin ) throws ReposServiceException
	{
		GID gidIVID = null;
		String sqlStr = "";

		if(strNotes == null)
			strNotes = "<EMPTY CHECK-IN NOTES>";
		if(strVlabel == null)
			strVlabel = "";
	
		if( bCheckin )
		{
			sqlStr = sMERGE + "TRUE);";
		}
		else
		{
			sqlStr = sMERGE + "FALSE);";
		}
		
		GIDDispatchQuery gidQuery = new GIDDispatchQuery( m_reposConnection, sqlStr );
		gidQuery.addInBind( irid );
		gidQuery.addInBind( ivid1 );
		gidQuery.addInBind( ivid2 );

		gidQuery.addInBind( strNotes );
		gidQuery.addInBind( strVlabel );
		  
		gidIVID = gidQuery.doQuery();
		
		return gidIVID;
		
	}


	
	public GID checkIn(RID ridElemID, String strNotes, String strVlabel)
							throws ReposServiceException
	{
		// The cast chooses the GID-branch overload; a bare null would be ambiguous against the
		// String-branch overload.
		return checkIn(ridElemID, (GID)null, strNotes, strVlabel);
	}

	
	public GID checkIn(GID irid, GID ivid, 
							String strNotes, String strVlabel) throws ReposServiceException
	{
		RID ridElemID = new RID(irid, ivid);
		return checkIn(ridElemID, (GID)null, strNotes, strVlabel);
	}
	public GID checkIn(GID irid, GID ivid, GID branchId,
							String strNotes, String strVlabel) throws ReposServiceException
	{
		RID ridElemID = new RID(irid, ivid);
		return checkIn(ridElemID, branchId, strNotes, strVlabel);
	}

	
	/**
	 * Reads the copy-dependencies policy from the database on every call before checking out.
	 */
	public GID checkOut(RID ridElemID, boolean bLock, String strNotes, 
				String strLabel)
							throws ReposServiceException
	{
		boolean versionDeps = getCopyDepsOnVersion();
		return checkOut(ridElemID, bLock, strNotes, strLabel, versionDeps);
	}

	/**
	 * strNotes and strLabel must not be null because equals is called on them; an empty string
	 * sends NULL for that slot. Example: bLock true, notes "x", label "", versionDeps false builds
	 * "? := jr_version.check_out(?,?,TRUE,?,NULL,FALSE);" and binds irid, ivid, then notes.
	 */
	public GID checkOut(RID ridElemID, boolean bLock, String strNotes,
				String strLabel, boolean versionDeps)
							throws ReposServiceException
	{
		ridElemID = checkNullIvid( ridElemID );
		GID gidNewIVID = null;
		String sqlCHECKOUT = sCHECKOUT;
		boolean withNotes = false;
		boolean withVlabel = false;
		
		if(bLock)
			sqlCHECKOUT += "TRUE";
		else
			sqlCHECKOUT += "FALSE";
		if(!strNotes.equals(""))
		{
			sqlCHECKOUT += ",?";
			withNotes = true;
		}
		else
		{
			sqlCHECKOUT += ",NULL";
		}
		if(!strLabel.equals(""))
		{
			sqlCHECKOUT += ",?";
			withVlabel = true;
		}
		else
		{
			sqlCHECKOUT += ",NULL";
		}
		if(versionDeps)
		{
			sqlCHECKOUT += ",TRUE";
		}
		else
		{
			sqlCHECKOUT += ",FALSE";
		}
		sqlCHECKOUT += ");";
		
		GIDDispatchQuery gidQuery
			= new GIDDispatchQuery(m_reposConnection, sqlCHECKOUT);
		gidQuery.addInBind(ridElemID.getIRID());
		gidQuery.addInBind(ridElemID.getIVID());
		// Notes are bound before the label because their placeholder comes first in the statement.
		if( withNotes && withVlabel )
		{
			gidQuery.addInBind(strNotes);
			gidQuery.addInBind(strLabel);
		}
		else if( withNotes )
		{
			gidQuery.addInBind(strNotes);
		}
		else if( withVlabel )
		{
			gidQuery.addInBind(strLabel);
		}
		gidNewIVID = gidQuery.doQuery();
		
		return gidNewIVID;
	}


	public GID checkOut(GID irid, GID ivid, boolean bLock, boolean versionDeps) throws ReposServiceException
	{
		RID ridElemID = new RID(irid, ivid);
		return checkOut(ridElemID, bLock, versionDeps);
	}

	/**
	 * The text argument is passed as the check-out notes with no label.
	 */
	public GID checkOut(GID irid, GID ivid, boolean bLock, boolean versionDeps, String text) throws ReposServiceException
	{
		RID ridElemID = new RID(irid, ivid);
		return checkOut(ridElemID, bLock, text, "", versionDeps);
	}
	
	public GID checkOut(GID irid, GID ivid, boolean bLock) throws ReposServiceException
	{
		RID ridElemID = new RID(irid, ivid);

		boolean versionDeps = getCopyDepsOnVersion();
		return checkOut(ridElemID, bLock, versionDeps);
	}

	/**
	 * Passes empty notes and label, so both slots become NULL.
	 */
	public GID checkOut(RID ridElemID, boolean bLock, boolean versionDeps) throws ReposServiceException
	{
		return checkOut(ridElemID, bLock, "", "", versionDeps);
	}

	
	public GID checkOut(RID ridElemID, boolean bLock) throws ReposServiceException
	{
		boolean versionDeps = getCopyDepsOnVersion();
		return checkOut(ridElemID, bLock, "", "", versionDeps);
	}

	public void revokeCheckout(RID ridElemID) throws ReposServiceException
	{
		String strErr = IReposException.UNIMPLEMENTED;
		ReposServiceException.raise(strErr, null);		
	}

	/**
	 * No null-IVID resolution is done here; a null label becomes literal NULL and is not bound.
	 */
	public GID branch(RID ridElemID, GID branchId, String strNotes, String strLabel) throws ReposServiceException
	{
		GID gidNewIVID = null;
		String sSQL = null;
		
		/*
		 * check null params
		 */
		if(strNotes == null)
			strNotes = "<EMPTY BRANCH NOTES>";

		if(strLabel == null)
		{
			sSQL = sBRANCH + "NULL);";
		}
		else
		{
			sSQL = sBRANCH + "?);";
		}

		GIDDispatchQuery gidQuery
			= new GIDDispatchQuery( m_reposConnection, sSQL );
		gidQuery.addInBind(ridElemID.getIRID());
		gidQuery.addInBind(ridElemID.getIVID());
		gidQuery.addInBind(branchId);
		gidQuery.addInBind(strNotes);
		if(strLabel != null)
			gidQuery.addInBind(strLabel);
		
		gidNewIVID = gidQuery.doQuery();
		
		return gidNewIVID;
	}

	
	public boolean isCheckedIn(RID ridElemID)
							throws ReposServiceException
	{
		boolean bIsCheckedIn = false;

		//do the bool query
		BoolDispatchQuery boolQuery
			= new BoolDispatchQuery( m_reposConnection, sISCHECKEDIN );
		boolQuery.addInBind(ridElemID.getIRID());
		boolQuery.addInBind(ridElemID.getIVID());
		bIsCheckedIn = boolQuery.doQuery();
		
		return bIsCheckedIn;

	}

	
	
	public boolean isLocked(RID ridElemID)
							throws ReposServiceException
	{
		boolean bIsLocked = false;
		
		//do the bool query
		BoolDispatchQuery boolQuery
			= new BoolDispatchQuery( m_reposConnection, sISLOCKED );
		boolQuery.addInBind(ridElemID.getIRID());
		boolQuery.addInBind(ridElemID.getIVID());
		bIsLocked = boolQuery.doQuery();
		
		return bIsLocked;

	}

	public boolean isLocked(GID irid, GID ivid)
							throws ReposServiceException
	{
		RID ridElemID = new RID(irid, ivid);
		return isLocked(ridElemID);	
	}

	public boolean isCheckedIn(GID irid, GID ivid)
							throws ReposServiceException
	{
		RID ridElemID = new RID(irid, ivid);
		return isCheckedIn(ridElemID);
	}

	/**
	 * Takes two round trips: the current branch is resolved first (including null-IVID
	 * resolution), then that branch's lock state is queried for the IRID.
	 */
	public boolean isBranchLocked(RID ridElemID)
							throws ReposServiceException
	{
		boolean bIsBranchLocked = false;
		GID branchId = null;

		//do the bool query
		branchId = getCurrentBranch(ridElemID.getIRID(),ridElemID.getIVID());
		BoolDispatchQuery boolQuery
			= new BoolDispatchQuery( m_reposConnection, sISBRANCHLOCKED );
		boolQuery.addInBind(ridElemID.getIRID());
		boolQuery.addInBind(branchId);
		bIsBranchLocked = boolQuery.doQuery();
		
		return bIsBranchLocked;

	}

	public boolean isBranchLocked(GID irid, GID ivid)
							throws ReposServiceException
	{
		RID ridElemID = new RID(irid, ivid);
		return isBranchLocked(ridElemID);	
	}
	
	public boolean isAutobranch()
							throws ReposServiceException
	{
		boolean bIsAutoBranch = false;

		//do the bool query
		BoolDispatchQuery boolQuery
			= new BoolDispatchQuery( m_reposConnection, sISAUTOBRANCH );
		bIsAutoBranch = boolQuery.doQuery();
		
		return bIsAutoBranch;
	}
	public boolean isAlreadyOnBranch(GID irid, GID branchId) throws ReposServiceException
	{
		boolean bIsAlreadyOnBranch = false;

		//do the bool query
		BoolDispatchQuery boolQuery
			= new BoolDispatchQuery( m_reposConnection, sISALREADYONBRANCH );
		boolQuery.addInBind(irid);
		boolQuery.addInBind(branchId);
		bIsAlreadyOnBranch = boolQuery.doQuery();
		
		return bIsAlreadyOnBranch;
	}

	public boolean isContainerCheckinReqd(GID ivid)
							throws ReposServiceException
	{
		boolean bIsContainerCheckinReqd = false;

		//do the bool query
		BoolDispatchQuery boolQuery
			= new BoolDispatchQuery( m_reposConnection, sISCONTAINERCHECKINREQD );
		boolQuery.addInBind(ivid);
		bIsContainerCheckinReqd = boolQuery.doQuery();
		
		return bIsContainerCheckinReqd;
	}

	/**
	 * Returns null when no merge is needed; otherwise the returned RID does not hold an IRID/IVID
	 * pair but the tip IVID in the first slot and the common-ancestor IVID in the second.
	 */
	public RID isMergeNeeded(RID ridElemID,
							 boolean isTip)
							throws ReposServiceException
	{
		boolean bIsMergeNeeded = false;
		GID tip_ivid = null;
		GID common_ivid = null;
		RID ret = null;
		
		BoolDispatchQuery boolQuery;

		if( isTip )
			boolQuery = new BoolDispatchQuery( m_reposConnection, sISMERGENEEDEDTOTIP );
		else
			boolQuery = new BoolDispatchQuery( m_reposConnection, sISMERGENEEDEDTOBRANCH );
			
		boolQuery.addInBind( ridElemID.getIRID() );
		boolQuery.addInBind( ridElemID.getIVID() );
		
		// Out binds are added after the two inputs to match the order of the placeholders in
		// merge_needed; the GID arguments only give the out parameters their type.
		Integer tipHandle = boolQuery.addOutBind( new GID(1) );		
		Integer commonHandle = boolQuery.addOutBind( new GID(1) );
		
		// The cursor is left open so the out values can still be read, and the finally block
		// closes it even when reading fails.
		bIsMergeNeeded = boolQuery.doQueryLeaveCursorOpen();

		try {
			if( bIsMergeNeeded )
			{
				tip_ivid = (GID)boolQuery.getOutBind( tipHandle );
				common_ivid = (GID)boolQuery.getOutBind( commonHandle );
				
				ret = new RID( tip_ivid, common_ivid );
			}
		} finally {
			boolQuery.closeCursor();
		}
		
		return ret;
	}

	public RID isMergeNeeded( GID irid,
							  GID ivid,
							  boolean isTip )
		throws ReposServiceException
	{
		RID ridElemID = new RID( irid, ivid );
		return isMergeNeeded( ridElemID, isTip );
	}
	
	public GID getBranchID(String branchName)
							throws ReposServiceException
	{
		GID gidNewID = null;

		//do the GID query
		GIDDispatchQuery gidQuery = new GIDDispatchQuery( m_reposConnection, sGETBRANCHID );
		gidQuery.addInBind(branchName);
		gidNewID = gidQuery.doQuery();
		
		return gidNewID;
	}

	/**
	 * Resolves a null IVID before the undo call so a Java null version id still reaches the
	 * database as the version found for the IRID.
	 */
	public void undoCheckout(GID irid, GID ivid) throws ReposServiceException
	{
		ivid = checkNullIvid(irid, ivid);
		VoidDispatchQuery query = new VoidDispatchQuery(m_reposConnection,
				sREVOKE);
		query.addInBind(irid);
		query.addInBind(ivid);
		query.doQuery();
	}

	public String getNotes(GID irid, GID ivid)
								throws ReposServiceException
	{
		String notes = null;
		ivid = checkNullIvid(irid, ivid);
		
		StringDispatchQuery stringQuery
			= new StringDispatchQuery(m_reposConnection, sGETNOTES);
		stringQuery.addInBind(irid);
		stringQuery.addInBind(ivid);
		notes = stringQuery.doQuery();
		return notes;
	}
	
	public GID getCurrentBranch(GID irid, GID ivid)
								throws ReposServiceException
	{							
		GID branchId = null;
		ivid = checkNullIvid(irid, ivid);
		
		GIDDispatchQuery gidQuery
			= new GIDDispatchQuery( m_reposConnection, sGETCURRENTBRANCH );
		gidQuery.addInBind( irid );
		gidQuery.addInBind( ivid );
		branchId = gidQuery.doQuery();
		
		return branchId;
	}

	public String getBranchName(GID branchId)
								throws ReposServiceException
	{
		String branchName = null;
		
		StringDispatchQuery stringQuery
			= new StringDispatchQuery(m_reposConnection, sGETBRANCHNAME);
		stringQuery.addInBind(branchId);
		branchName = stringQuery.doQuery();
		
		return branchName;
	}


	
	/**
	 * Any format other than VLABEL or BRANCH is sent as VLABEL, so "BRANCHSEQ" becomes "VLABEL"; a
	 * null format throws on equals.
	 */
	public String getVersionInfo(GID ivid, String format)
						throws ReposServiceException
	{
		String version = null;
		String l_format = format;
		if( !format.equals( VLABEL ) && !format.equals( BRANCH ) )
			l_format = VLABEL;

		StringDispatchQuery stringQuery
			= new StringDispatchQuery(m_reposConnection, sGETVERSIONINFO);
		stringQuery.addInBind(ivid);
		stringQuery.addInBind(l_format);
		version = stringQuery.doQuery();
		
		return version;
	}


	
	/**
	 * A version that is not checked in is returned as its own checkout; otherwise the association
	 * from this IVID is looked up, and the result is whatever that query yields when no row
	 * matches.
	 */
	public GID findCheckout(GID irid, GID ivid) throws ReposServiceException
	{
		String q = null;
		GID coIvid = null;
		
		if (isCheckedIn(irid, ivid) == false) {
			// We are checked out
			coIvid = ivid;
		} else {
			GIDSelectQuery gidQuery = new GIDSelectQuery(m_reposConnection);
			// We are checked-in, so search for a checkout ivid
			q = new StringBuffer().append(sFINDCHECKOUT_IRID).append(irid)
			.append(" and from_ivid = ").append(ivid).toString();
			gidQuery.setQuery(q);
			coIvid = gidQuery.doQuery(1);
		}
		return coIvid;
	}

	
	/**
	 * Only the exact string "Y" gives true; "N", lowercase "y" or any other value gives false.
	 */
	public boolean getCopyDepsOnVersion() throws ReposServiceException
	{
		boolean versionDeps = false;

		RepositoryCursor cur = new RepositoryCursor(m_reposConnection);
		// Key 1 names the output bind for the leading result placeholder; the empty String tells
		// the cursor the out type.
		Integer pol_key = new Integer(1);
		try {
			cur.addOutputBind(pol_key, new String());
			cur.doDispatch(sGETCOPYDEPSONVERSION);
			String versDepsStr = (String) cur.getOutputBind(pol_key);
			if(versDepsStr.equals("Y"))
				versionDeps = true;
		} finally {
			cur.close();
		}

		return versionDeps;
	}

	public boolean isStrictLockPolicy() throws ReposServiceException
	{
		boolean lockPolicy = false;
		BoolDispatchQuery boolQuery	= new BoolDispatchQuery(m_reposConnection, sLOCKPOLICY);
		lockPolicy = boolQuery.doQuery();
		return lockPolicy;
	}


	public boolean isAutoLabelPolicy() throws ReposServiceException
	{
		boolean autoLabel = false;
		BoolDispatchQuery boolQuery	= new BoolDispatchQuery(m_reposConnection, sAUTOLABEL);
		autoLabel = boolQuery.doQuery();
		return autoLabel;
	}
	
	/**
	 * Bind keys 1 to 4 follow the placeholder order: 1 is the result slot, 2 to 4 are the IRID and
	 * the two IVIDs.
	 */
	public GID getCommonAncestor(GID objIrid,GID mergeFromIvid, GID mergeToIvid) throws ReposServiceException
	{
		GID commonIvid = null;
		RepositoryCursor cur = new RepositoryCursor(m_reposConnection);
		Integer ivid_key = new Integer(1);
		try {
			cur.addOutputBind(ivid_key, new GID(0));
			
			cur.addInputBind(new Integer(2), objIrid);
			cur.addInputBind(new Integer(3), mergeFromIvid);
			cur.addInputBind(new Integer(4), mergeToIvid);
			cur.doDispatch(sGETCOMMONANCESTOR);
			commonIvid = (GID)cur.getOutputBind(ivid_key);
		} finally {
			cur.close();
		}
		
		return commonIvid;
	}
	
	/**
	 * Returns BRANCHSEQ only when the IDENTIFY_BY setting is exactly that string; a missing
	 * setting, a non-string value or any exception while reading falls back to VLABEL, and BRANCH
	 * is never returned.
	 */
	public String getVersionFormat()
	{
		// returns the configured identify-by preference, or VLABEL
		String container = "REPOS61.VERSION";
		String leaf = "IDENTIFY_BY";
		try {
			CWSettings settings = new CWSettings();
			settings.setContext(container);
			CWILeaf leafObject = (CWILeaf)settings.readObjectFromContainer(leaf);
			if(!((String)leafObject.getValue()).equals(BRANCHSEQ))
				return VLABEL;
			return BRANCHSEQ;
		}
		catch(Exception e) {
			return VLABEL;
		}
	}

	/**
	 * Returns the argument unchanged when its IVID is set; otherwise the IVID is taken from the
	 * first row for the IRID, and with no row the original RID with its null IVID comes back. The
	 * IVID must be a GID object, not a Java null, because isNull is called on it.
	 */
	public RID checkNullIvid(RID ridSrc) throws ReposServiceException
	{
		if(!ridSrc.getIVID().isNull())
			return ridSrc;
		RepositoryCursor cur = new RepositoryCursor(m_reposConnection);
		try {
			cur.addBind(ridSrc.getIRID());
			cur.doQuery(sGETIVID);
			if(cur.fetch())
			{
				GID gidIvid = cur.getQueryGID(1);
				return new RID(ridSrc.getIRID(), gidIvid);
			}
			return ridSrc;
		} finally {
			cur.close();
		}
	}

	/**
	 * Turns a Java null IVID into a GID marked null so the RID form can apply the same lookup to
	 * both kinds of missing version id.
	 */
	public GID checkNullIvid(GID irid, GID ivid) throws ReposServiceException
	{
		if (ivid == null) {
			ivid = new GID(0);
			ivid.setNull();
		}
		RID ridNew = new RID(irid, ivid);
		ridNew = checkNullIvid(ridNew);
		return ridNew.getIVID();
	}

}
