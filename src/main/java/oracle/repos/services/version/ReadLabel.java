/*
 * Caches rows of i$sdd_object_versions (irid, ivid, name, version label, and branch sequence as
 * text) in labels, and answers lookups by irid and ivid from that cache. Each loader sets
 * queryString and then calls execute, which appends the query's rows to labels. getAllLabels(GID)
 * clears the cache first, but the Vector form does not. Lookups load an irid's rows when nothing
 * has been loaded yet or when no cached row has that irid.
 */
package oracle.repos.services.version;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.log.CWLog;

public class ReadLabel {
	private static final String SQLLabel = "Select IRID,IVID,NAME,VLABEL,to_char(SEQUENCE_IN_BRANCH) from i$sdd_object_versions where ";
	private static final String SQLIrid = "IRID = ";
	private static final String SQLIvid = " AND IVID = ";
	private static final int LABEL_IRID = 1;
	private static final int LABEL_IVID = 2;
	private static final int LABEL_NAME = 3;
	private static final int LABEL_VLABEL = 4;
	private static final int LABEL_BRANCH = 5;
	RepositoryConnection repCon;
	Vector labels;
	String queryString;
	boolean gotLabels;  // we'll read in labels only when requested

	public ReadLabel(RepositoryConnection rc)
	{
		repCon = rc;
		labels = new Vector();
		gotLabels = false;
		queryString = SQLLabel;
	}
	/**
	 * Replaces the cache with one irid's rows by splicing the GID's string form after "IRID = ".
	 * For example, irid 42 gives "... where IRID = 42".
	 */
	public void getAllLabels(GID irid)
	{
		labels.removeAllElements();
		queryString = SQLLabel + SQLIrid + irid;
		execute();
	}
	/**
	 * If the irid/ivid pair is already cached, only that row is dropped and fetched again, and it
	 * is appended at the end. Otherwise the whole irid is reloaded through getAllLabels, which
	 * clears the cache.
	 */
	public void refreshSpecificLabel(GID irid, GID ivid)
	{
		LabelStruct labelstrct = null;

		Enumeration e = labels.elements();
		while(e.hasMoreElements())
		{
			labelstrct = (LabelStruct)e.nextElement();
			if(labelstrct.getIrid().equals(irid) && labelstrct.getIvid().equals(ivid)) {
				// found the desired label
				break;
			}
			// Reset here so that, after the loop, labelstrct is non-null only when break stopped
			// on a match.
			labelstrct = null;
		}

		if(labelstrct == null)
		{
			getAllLabels(irid);
		} else {
			labels.removeElement(labelstrct);
			queryString = SQLLabel +SQLIrid+irid+SQLIvid+ivid;
			execute();
		}
	}
	/**
	 * Joins the irids with OR, so two ids a and b give "... where IRID = a OR IRID = b". The
	 * results are appended without clearing the cache. An empty vector leaves queryString as the
	 * previous call built it, and that query runs again.
	 */
	public void getAllLabels(Vector irids)
	{
		Enumeration e = irids.elements();
		if(e.hasMoreElements())
			queryString = SQLLabel;
		while(e.hasMoreElements())
		{
			GID irid = (GID)e.nextElement();
			queryString += SQLIrid + irid;
			if(e.hasMoreElements())
				queryString += " OR ";
		}
		execute();
	}
	/**
	 * Each text column that fails to convert becomes "[Unconverted String]". An SQLException at
	 * any step is swallowed, which leaves gotLabels unchanged and labels holding whatever rows
	 * were added before the failure.
	 */
	private void execute()
	{
		Statement stmt = null;
		ResultSet rs = null;

		try {
			Runtime.getRuntime().gc();
			stmt = repCon.getConnection().createStatement();
			stmt.execute(queryString);
			rs = stmt.getResultSet();
			while(rs.next())
			{
				GID irid = GID.fromResultSet(rs,LABEL_IRID);
				GID ivid = GID.fromResultSet(rs,LABEL_IVID);
				String name;
				String label;
				String branch;
				try {
					name = NlsUtil.getString(rs,LABEL_NAME);
				} catch(Exception ex) {
					if(CWLog.TRACE_LEVEL_5)
						CWLog.trace(5,this,"Handle error:"+ex);
					name = "[Unconverted String]";
				}
				try {
					label = NlsUtil.getString(rs,LABEL_VLABEL);
				} catch(Exception ex) {
					if(CWLog.TRACE_LEVEL_5)
						CWLog.trace(5,this,"Handle error:"+ex);
					label = "[Unconverted String]";
				}
				try {
					branch = NlsUtil.getString(rs,LABEL_BRANCH);
				} catch(Exception ex) {
					if(CWLog.TRACE_LEVEL_5)
						CWLog.trace(5,this,"Handle error:"+ex);
					branch = "[Unconverted String]";
				}
				LabelStruct labelstrct = new LabelStruct();
				labelstrct.setIrid(irid);
				labelstrct.setIvid(ivid);
				labelstrct.setName(name);
				labelstrct.setLabel(label);
				labelstrct.setBranch(branch);

				labels.addElement(labelstrct);
			}
			gotLabels = true;
			try {
				rs.close();
				stmt.close();
			} catch(SQLException ex)
			{
				throw ex;
			}
		} catch(SQLException e) {
		}
	}
	/**
	 * Linear scan over the cache. An irid with no rows in the table never shows up here, so every
	 * lookup for it queries again.
	 */
	private boolean hasLabels(GID irid)
	{
		Enumeration e = labels.elements();
		while (e.hasMoreElements())
			if (((LabelStruct)e.nextElement()).getIrid().equals(irid))
				return true;
		return false;
	}
	public String findLabel(GID irid, GID ivid)
	{
		// Rows are loaded on the first lookup, and again for an irid that no cached row holds.
		if(!gotLabels || !hasLabels(irid))
			getAllLabels(irid);
		Enumeration e = labels.elements();
		LabelStruct labelstrct;
		while (e.hasMoreElements()) {
			labelstrct = (LabelStruct)e.nextElement();
			if(labelstrct.getIrid().equals(irid) && labelstrct.getIvid().equals(ivid)) {
				// found the desired label
				return labelstrct.getLabel();
			}
		}
		// couldn't find it -- return null
		return null;
	}
	public String findBranch(GID irid, GID ivid)
	{
		if(!gotLabels || !hasLabels(irid))
			getAllLabels(irid);
		Enumeration e = labels.elements();
		LabelStruct labelstrct;
		while (e.hasMoreElements()) {
			labelstrct = (LabelStruct)e.nextElement();
			if(labelstrct.getIrid().equals(irid) && labelstrct.getIvid().equals(ivid)) {
				// found the desired label
				return labelstrct.getBranch();
			}
		}
		// couldn't find it -- return null
		return null;
	}
    public String findName(GID irid, GID ivid)
    {
        if(!gotLabels || !hasLabels(irid))
            getAllLabels(irid);
        Enumeration e = labels.elements();
        LabelStruct label;
        while (e.hasMoreElements())
        {
            label = (LabelStruct)e.nextElement();
            if(label.getIrid().equals(irid) && label.getIvid().equals(ivid))
            {
                // found the desired label
                return label.getName();
            }
        }
        return null;
    }
    /**
     * Returns the name on the first cached row for this irid, whatever that row's ivid is.
     */
    public String findName(GID irid)
    {
        if(!gotLabels || !hasLabels(irid))
            getAllLabels(irid);
        Enumeration e = labels.elements();
        LabelStruct label;
        while (e.hasMoreElements())
        {
            label = (LabelStruct)e.nextElement();
            if(label.getIrid().equals(irid))
            {
                // found the desired label
                return label.getName();
            }
        }
        return null;
    }
}
