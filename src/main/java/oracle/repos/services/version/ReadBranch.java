/*
 * Caches the repository's branch list, read lazily from i$sdd_branches through a RepositoryCursor,
 * and answers id-to-name and name-to-id lookups from it. Until a read succeeds, the list holds
 * only a seeded MAIN entry with GID 0, and each lookup retries the read. A successful read
 * replaces the whole list, so MAIN stays only if the table returns it.
 */
package oracle.repos.services.version;

import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.tools.cws.log.CWLog;

public class ReadBranch {
	private static final String SQLBranch = "Select BRANCH_ID,NAME from i$sdd_branches";
	private static final int BRANCH_ID = 1;
	private static final int BRANCH_NAME = 2;
	RepositoryConnection repCon;
	Vector branches;
	boolean gotBranches;  // we'll read in branches only when requested

	public ReadBranch(RepositoryConnection rc)
	{
		repCon = rc;
		branches = new Vector();
		gotBranches = false;
		BranchStruct first = new BranchStruct();
		first.setId(new GID(0L));
		first.setName("MAIN");
		branches.addElement(first);
	}
	/**
	 * Rows are gathered in a separate vector that is swapped in only after the last fetch. A
	 * ReposServiceException partway through therefore leaves the previous list in place and
	 * gotBranches false, and the error is only traced at level 5. The cursor is closed in the
	 * finally block either way.
	 */
	private void getAllBranches()
	{
		try {
				RepositoryCursor cur;
				Runtime.getRuntime().gc();
				if(CWLog.TRACE_LEVEL_5)
					CWLog.trace(5,this,"Get all branches:");
				cur = new RepositoryCursor(repCon);
				try {
				cur.doQuery(SQLBranch);
				//
				// get info about at least the first branch - the main one.
				// eventually there may be other branches.
				//
				Vector found = new Vector();
				while(cur.fetch())
				{
					GID branch_id = cur.getQueryGID(BRANCH_ID);
					String name;
					try {
						name = cur.getQueryString(BRANCH_NAME);
					} catch(Exception ex) {
						if(CWLog.TRACE_LEVEL_5)
							CWLog.trace(5,this,"Handle error:"+ex);
						// A name that fails to convert is stored under a placeholder, so its
						// branch id can still be found.
						name = "[Unconverted String]";
					}
					BranchStruct branch;
					branch = new BranchStruct();
					branch.setId(branch_id);
					branch.setName(name);
					if(CWLog.TRACE_LEVEL_5)
						CWLog.trace(5,this,"Branch found "+name+" id="+branch_id);
					found.addElement(branch);
				}
				branches = found;
				gotBranches = true;
				} finally {
			cur.close();
				}
		} catch(ReposServiceException rse) {
            if(CWLog.TRACE_LEVEL_5)
                CWLog.trace(5,this,"Read Branch error"+rse.getMessage());
		}
	}
	public Enumeration elements()
	{
		if(!gotBranches)
			getAllBranches();
		Enumeration e = branches.elements();
		return e;
	}
	/**
	 * Returns the name of the first entry whose GID equals id, or null when none matches.
	 */
	public String findBranchName(GID id)
	{
		if(!gotBranches)
			getAllBranches();
		BranchStruct position;
			// find the desired branch
		if(CWLog.TRACE_LEVEL_5)
			CWLog.trace(5,this,"Find Branch Name with id="+id);
		Enumeration e = branches.elements();
		while (e.hasMoreElements()) {
			position = (BranchStruct)e.nextElement();
			if(CWLog.TRACE_LEVEL_5)
				CWLog.trace(5,this,"Found Branch Name "+position.getName()+" with gid = "+position.getId());
			if(position.getId().equals(id))
				return position.getName();
		}
		return null;
	}
	/**
	 * The name match is exact and case-sensitive, and the first match wins. A miss returns GID -1,
	 * the same id a fresh BranchStruct carries.
	 */
	public GID findBranchId(String name)
	{
		if(!gotBranches)
			getAllBranches();
		Enumeration e = branches.elements();
		BranchStruct position;
		while (e.hasMoreElements()) {
			position = (BranchStruct)e.nextElement();
			// find the desired branch
			if(position.getName().equals(name))
				return position.getId();
		}
		return new GID(-1L);
	}
}
