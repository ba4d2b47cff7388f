package oracle.repos.services.naming;

import java.sql.ResultSet;
import java.sql.Statement;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;

/**
 * Provides access to the naming package in a repository.
 * 
 */

public class NamingService {
	/**
	 * The RepositoryConnection to be used by this instance.
	 */
	private RepositoryConnection connection;
	/**
	 * A GID used to mark the current focus of enumeration.
	 */
	private GID enumCounter = null;

	/**
	 * Version label formats passed to jr_name. getVersionFormat only ever returns VLABEL or
	 * BRANCH, and it maps a stored BRANCHSEQ setting to BRANCH.
	 */
	public static final String BRANCHSEQ = "BRANCHSEQ";
	public static final String VLABEL = "VLABEL";
	public static final String BRANCH = "BRANCH";

	/**
	 * <code>int</code> indices to locate the special characters within arrays
	 * of special characters.
	 */
	public static final int idxEscapeChar = 0;
	public static final int idxFileSep1Char = 1;
	public static final int idxFileSep2Char = 2;
	public static final int idxPackageSepChar = 3;
	public static final int idxNameSepChar = 4;
	public static final int idxTypeSepChar = 5;
	public static final int idxWildcardChar = 6;
	public static final int idxSinglecardChar = 7;
	/**
	 * Length of the special-character arrays. The idx constants 0 to 7 follow the parameter order
	 * of jr_name.initialize and jr_name.Special_Chars, so the bind order in initialize and
	 * getSpecialChars must stay in step with them.
	 */
	public static final int numSpecialChars = 8;

	/** Creates a naming service that works on the given connection. */
	public NamingService(RepositoryConnection connection) {
		this.connection = connection;
	}

	/**
	 * Initializes the naming package to use a different set of non-alphanumeric
	 * characters for its operations. This should only be invoked once during a
	 * connection prior to any other NamingService invocations.
	 * 
	 */
	public void initialize(char escape, char filesep1, char filesep2,
			char packages, char namesep, char typesep, char wildcard,
			char singlecard) throws ReposServiceException {
		// Arguments are bound in idx order, and each char is sent as a one-character string.
		final String sql = "jr_name.initialize(?,?,?,?,?,?,?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);

		cur.addInputBind(new Integer(c++), "" + escape);
		cur.addInputBind(new Integer(c++), "" + filesep1);
		cur.addInputBind(new Integer(c++), "" + filesep2);
		cur.addInputBind(new Integer(c++), "" + packages);
		cur.addInputBind(new Integer(c++), "" + namesep);
		cur.addInputBind(new Integer(c++), "" + typesep);
		cur.addInputBind(new Integer(c++), "" + wildcard);
		cur.addInputBind(new Integer(c++), "" + singlecard);

		try {
			cur.doDispatch(sql);
		} finally {
			cur.close();
		}
	}

	/**
	 * Returns an array of the special characters currently in effect for the
	 * naming package.
	 */
	public char[] getSpecialChars() throws ReposServiceException {
		char[] specialChars = new char[numSpecialChars]; // Return value
		String sql = "jr_name.Special_Chars(?,?,?,?,?,?,?,?);";
		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer keys[] = new Integer[numSpecialChars];
		int c;
		String dumStr = new String();

		// Bind positions are 1-based, so slot c of the result holds the character bound at
		// position c + 1.
		for (c = 0; c < numSpecialChars; c++) {
			keys[c] = new Integer(c + 1);
			cur.addOutputBind(keys[c], dumStr);
		}

		try {
			cur.doDispatch(sql);

			for (c = 0; c < numSpecialChars; c++) {
				dumStr = (String) cur.getOutputBind(keys[c]);
				// A null or empty output becomes '\0'. The path methods treat that same value as "use
				// the default separator".
				specialChars[c] = (dumStr == null || dumStr.length() <= 0) ? '\0'
						: dumStr.charAt(0);
			}
		} finally {
			cur.close();
		}

		return specialChars;
	}

	/**
	 * Returns a GID referencing the CR identified by a CRPath.
	 * 
	 * @param crPath
	 *            The pathname of the checked-in version
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 */
	public GID getIVID(String crPath, char sep) throws ReposServiceException {
		final String sql = "? :=jr_name.get_IVID(?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);

		Integer key = new Integer(c++);
		cur.addOutputBind(key, new GID(0));
		// String concatenation turns a null crPath into the text "null", not into a SQL NULL.
		cur.addInputBind(new Integer(c++), "" + crPath);
		// '\0' is bound as a null string so jr_name applies its default separator. Any other char
		// is sent as a one-character string. The other path methods follow the same rule.
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		GID gid;
		try {
			cur.doDispatch(sql);
			gid = (GID) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return gid;
	}

	/**
	 * Returns a GID referencing the VR identified by a path.
	 * 
	 * @param crPath
	 *            The pathname of the view/element version
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 */
	public GID getVID(String crPath, char sep) throws ReposServiceException {
		final String sql = "? :=jr_name.get_VID(?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);

		Integer key = new Integer(c++);
		cur.addOutputBind(key, new GID(0));
		cur.addInputBind(new Integer(c++), "" + crPath);
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		GID gid;
		try {
			cur.doDispatch(sql);
			gid = (GID) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return gid;
	}

	/**
	 * Returns a RID referencing the item and version identified by a path name.
	 * Note that if the crPath refers to a CR, the IVID of the RID will be true
	 * to type (a CR IVID).
	 * 
	 * @param crPath
	 *            The pathname of the item and version whose RID is to be
	 *            returned.
	 * 
	 * @return The RID of the given item.
	 * @throws ReposServiceException
	 */
	public RID getRIDVID(String crPath, char sep) throws ReposServiceException {
		// Binds follow the procedure's parameter order: path at 1, IRID and IVID outputs at 2 and
		// 3, separator at 4.
		final String sql = "jr_name.get_RID_VID(?,?,?,?);";
		int c = 1;
		Integer irid_key;
		Integer ivid_key;

		RepositoryCursor cur = new RepositoryCursor(connection);

		cur.addInputBind(new Integer(c++), "" + crPath);
		irid_key = new Integer(c++);
		cur.addOutputBind(irid_key, new GID(0));
		ivid_key = new Integer(c++);
		cur.addOutputBind(ivid_key, new GID(0));
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		GID irid;
		GID ivid;
		try {
			cur.doDispatch(sql);
			irid = (GID) cur.getOutputBind(irid_key);
			ivid = (GID) cur.getOutputBind(ivid_key);
		} finally {
			cur.close();
		}
		return new RID(irid, ivid);
	}

	/**
	 * Returns a GID referencing the VR identified by a path in a configuration.
	 * 
	 * @param crPath
	 *            The pathname of the view/element version
	 * @param cfgvid
	 *            A GID referencing the configuration.
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 */
	public GID getVIDInConfig(String crPath, GID cfgvid, char sep)
			throws ReposServiceException {
		final String sql = "? :=jr_name.get_VID_in_config(?,?,?);";
		int c = 1;
		RepositoryCursor cur = new RepositoryCursor(connection);

		Integer key = new Integer(c++);
		cur.addOutputBind(key, new GID(0));
		// Unlike getIVID, crPath and cfgvid are bound without string conversion.
		cur.addInputBind(new Integer(c++), crPath);
		cur.addInputBind(new Integer(c++), cfgvid);
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		GID gid;
		try {
			cur.doDispatch(sql);
			gid = (GID) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return gid;
	}

	/**
	 * Returns a RID referencing the item and version identified by a path name
	 * in a configuration. Note that if the crPath refers to a CR, the IVID of
	 * the RID will be true to type (a CR IVID).
	 * 
	 * @param crPath
	 *            The pathname of the item and version whose RID is to be
	 *            returned.
	 * @param cfgvid
	 *            A GID representing the configuration
	 * 
	 * @return The RID of the given item.
	 * @throws ReposServiceException
	 */
	public RID getRIDVIDInConfig(String crPath, GID cfgvid, char sep)
			throws ReposServiceException {
		final String sql = "jr_name.get_RID_VID_in_config(?,?,?,?,?);";
		int c = 1;
		Integer irid_key;
		Integer ivid_key;
		RepositoryCursor cur = new RepositoryCursor(connection);

		cur.addInputBind(new Integer(c++), "" + crPath);
		// cfgvid is bound as its string form here, whereas getVIDInConfig binds the GID object
		// itself.
		cur.addInputBind(new Integer(c++), "" + cfgvid);
		irid_key = new Integer(c++);
		cur.addOutputBind(irid_key, new GID(0));
		ivid_key = new Integer(c++);
		cur.addOutputBind(ivid_key, new GID(0));
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		GID irid;
		GID ivid;
		try {
			cur.doDispatch(sql);
			irid = (GID) cur.getOutputBind(irid_key);
			ivid = (GID) cur.getOutputBind(ivid_key);
		} finally {
			cur.close();
		}
		return new RID(irid, ivid);
	}

	/**
	 * Returns a string referencing the CRN associated with the given IVID in
	 * the specified format.
	 * 
	 * @param ivid
	 *            A GID representing the IVID of an item version in a checked-in
	 *            catalog
	 * @param format
	 *            The preferred format of the CRN. Its value may be VLABEL,
	 *            BRANCHSEQ or BRANCH; or their corresponding idices. If null is
	 *            supplied, the format will default to the database default
	 *            format.
	 */
	public String getCRN(GID ivid, String format) throws ReposServiceException {
		final String sql = "? :=jr_name.get_CRN(?,?);";
		int c = 1;
		RepositoryCursor cur = new RepositoryCursor(connection);

		// A null format is replaced by the settings value from getVersionFormat, so jr_name then
		// receives VLABEL or BRANCH rather than null.
		if (format == null)
			format = getVersionFormat();
		Integer key;
		key = new Integer(c++);
		cur.addOutputBind(key, new String());
		cur.addInputBind(new Integer(c++), ivid);
		cur.addInputBind(new Integer(c++), format);

		String result;
		try {
			cur.doDispatch(sql);
			result = (String) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return result;
	}

	/**
	 * Returns a string referencing the CRN associated with the given RID in the
	 * specified format.
	 * 
	 * @param rid
	 *            A RID identifying an item version in a checked-in catalog
	 * @param format
	 *            The preferred format of the CRN. Its value may be VLABEL,
	 *            BRANCHSEQ or BRANCH; or their corresponding idices. If null is
	 *            supplied, the format will default to the database default
	 *            format.
	 */
	public String getCRN(RID rid, String format) throws ReposServiceException {
		final String sql = "? :=jr_name.get_CRN(?,?,?);";
		int c = 1;
		RepositoryCursor cur = new RepositoryCursor(connection);

		if (format == null)
			format = getVersionFormat();

		Integer key;
		key = new Integer(c++);
		cur.addOutputBind(key, new String());
		// The RID is split into IRID and IVID, which selects the four-argument form of
		// jr_name.get_CRN.
		cur.addInputBind(new Integer(c++), rid.getIRID());
		cur.addInputBind(new Integer(c++), rid.getIVID());
		cur.addInputBind(new Integer(c++), format);

		String result;
		try {
			cur.doDispatch(sql);
			result = (String) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return result;
	}

	/**
	 * Returns a string referencing the CRN associated with the given IVID in
	 * the specified format.
	 * 
	 * @param ivid
	 *            A GID representing the IVID of an item version in a checked-in
	 *            catalog
	 * @param format
	 *            The preferred format of the CRN. Its value may be VLABEL,
	 *            BRANCHSEQ or BRANCH; or their corresponding indices. If null
	 *            is supplied, the format will default to the database default
	 *            format.
	 * @throws ReposServiceException
	 */
	public String getCRNFromIVID(GID ivid, String format)
			throws ReposServiceException {
		if (CWLog.TRACE_LEVEL_4)
			CWLog.trace(4, this,
					"\nNamingService.getCRNFromIVID() KLM - INIT");
		String strRC = null;
		try {
			final String sql = "? :=jr_name.get_CRN_from_IVID(?,?);";
			int c = 1;
			RepositoryCursor cur = new RepositoryCursor(connection);

			if (format == null)
				format = getVersionFormat();
			Integer key;
			key = new Integer(c++);
			cur.addOutputBind(key, new String());
			cur.addInputBind(new Integer(c++), ivid);
			cur.addInputBind(new Integer(c++), format);

			try {
				cur.doDispatch(sql);

				strRC = (String) cur.getOutputBind(key);
			} finally {
				cur.close();
			}
		} // try
		catch (ReposServiceException rse) {
			// fall back to selecting the function result through a plain
			// statement
			Statement stmt = null;
			try {
				if (CWLog.TRACE_LEVEL_4)
					CWLog.trace(4, this,
							"\nNamingService.getCRNFromIVID() KLM - attempting fallback UTF8<->UCS2 after : "
									+ rse);
				// Fallback: the same function is selected from dual through a plain Statement, and
				// the result is read with NlsUtil.getString. The IVID is inlined by its string
				// form, and format goes through quoteLiteral so an apostrophe in it stays inside
				// the literal.
				String strSql = "select jr_name.get_CRN_from_IVID(" + ivid
						+ ",'" + quoteLiteral(format) + "') from dual";
				if (CWLog.TRACE_LEVEL_4)
					CWLog.trace(4, this,
							"\nNamingService.getCRNFromIVID() KLM - fallback UTF8<->UCS2 executing : "
									+ strSql);
				stmt = connection.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery(strSql);
				if (CWLog.TRACE_LEVEL_4)
					CWLog.trace(4, this,
							"\nNamingService.getCRNFromIVID() KLM - fallback UTF8<->UCS2 executed : "
									+ strSql);
				if (rs.next()) {
					if (CWLog.TRACE_LEVEL_4)
						CWLog.trace(4, this,
								"\nNamingService.getCRNFromIVID() KLM - fallback UTF8<->UCS2 fetched first row - pre getString()");
					strRC = NlsUtil.getString(rs, 1);
					if (CWLog.TRACE_LEVEL_4)
						CWLog.trace(4, this,
								"\nNamingService.getCRNFromIVID() KLM - fallback UTF8<->UCS2 fetched : "
										+ strRC);
				}// if rs.next()
				else {
					if (CWLog.TRACE_LEVEL_4)
						CWLog.trace(4, this,
								"\nNamingService.getCRNFromIVID() KLM - fallback UTF8<->UCS2 failed to fetch data");
				}// else
			}// inner try
			catch (Exception e) {
				// Fallback errors are only traced. The method then returns null, as it also does
				// when the query yields no row.
				if (CWLog.TRACE_LEVEL_4)
					CWLog.trace(4, this,
							"\nNamingService.getCRNFromIVID() KLM - fallback UTF8<->UCS2 failed with : "
									+ e);
			}// inner catch
			finally {
				if (stmt != null)
					try {
						stmt.close();
					} catch (Exception e) {
					}
			}
		} // outer catch
		if (CWLog.TRACE_LEVEL_4)
			CWLog.trace(4, this,
					"\nNamingService.getCRNFromIVID() KLM - EXIT");
		return strRC;
	}

	/**
	 * Returns a String representation of the path to the IVID
	 * 
	 * @param ivid
	 *            A GID representing an IVID in a checked-in catalog.
	 * @param format
	 *            The preferred format of the version labels in the pathname.
	 *            Its value may be VLABEL, BRANCHSEQ or BRANCH; or their
	 *            corresponding indices. If null is supplied, the format will
	 *            default to the database default format.
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 */
	public String getPath(GID ivid, String format, char sep)
			throws ReposServiceException {
		String result = null;
		String sql = "? :=jr_name.get_Path(?,?,?);";

		RepositoryCursor cur = new RepositoryCursor(connection);

		Integer key;
		if (format == null)
			format = getVersionFormat();

		int c = 1;
		// Any exception from binding or dispatch, not only ReposServiceException, leads to the
		// dual query below.
		try {

			key = new Integer(c++);
			cur.addOutputBind(key, new String());
			cur.addInputBind(new Integer(c++), ivid);
			cur.addInputBind(new Integer(c++), format);
			cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
					+ sep);

			cur.doDispatch(sql);
			result = (String) cur.getOutputBind(key);
		} catch (Exception ex) {
			// if failed, try again using dual
			Statement stmt = null;
			try {
				CWLog.trace(
						5,
						this,
						"Exception..try DUAL query " + ex);
				String sSQL = null;
				// The dual query only distinguishes VLABEL and NAME. Any other format, BRANCHSEQ
				// included, is queried as BRANCH. sep is not used in this query.
				if (format.equalsIgnoreCase("VLABEL")) {
					sSQL = "select jr_name.get_path(" + ivid.toBigDecimal()
							+ ",  'VLABEL' ) from sys.dual";
				} else {
					if (format.equalsIgnoreCase("NAME")) {
						sSQL = "select jr_name.get_path(" + ivid.toBigDecimal()
								+ ",  'NAME' ) from sys.dual";
					} else {
						sSQL = "select jr_name.get_path(" + ivid.toBigDecimal()
								+ ",  'BRANCH' ) from sys.dual";
					}
				}

				stmt = connection.getConnection()
						.createStatement();
				ResultSet rs = stmt.executeQuery(sSQL);

				// With no row, result stays null. The trace below is attributed to the
				// ReposObjectName class, which is loaded on first use and cached in
				// reposObjectNameClass.
				if (rs.next()) {
					result = NlsUtil.getString(rs, 1);
				} else {
					CWLog.trace(
							1, reposObjectNameClass == null ? (reposObjectNameClass = classForName("oracle.repos.services.diffmerge.ReposObjectName"))
									: reposObjectNameClass,
							"could not get referenced name");
				}

			} catch (Exception e2) {
				CWLog.trace(
						1, reposObjectNameClass == null ? (reposObjectNameClass = classForName("oracle.repos.services.diffmerge.ReposObjectName"))
								: reposObjectNameClass,
						"Ex:could not get referenced name   " + e2);
			} finally {
				if (stmt != null)
					try {
						stmt.close();
					} catch (Exception e3) {
					}
			}

		}

		// Reached both on the direct path and after the fallback, so the cursor is closed in both
		// cases.
		cur.close();
		return result;
	}

	/**
	 * Returns a String representation of the path to the VR identified by an
	 * IVID and CFGID.
	 * 
	 * @param ivid
	 *            A GID representing an IVID in a checked-in catalog.
	 * @param cfgid
	 *            A GID representing a CFGID from a checked-in catalog.
	 * @param format
	 *            The preferred format of the version labels in the pathname.
	 *            Its value may be VLABEL, BRANCHSEQ or BRANCH; or their
	 *            corresponding indices. If null is supplied, the format will
	 *            default to the database default format.
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 */
	public String getPath(GID ivid, GID cfgid, String format, char sep)
			throws ReposServiceException {
		final String sql = "? :=jr_name.get_Path(?,?,?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer key;
		if (format == null)
			format = getVersionFormat();

		key = new Integer(c++);
		cur.addOutputBind(key, new String());
		cur.addInputBind(new Integer(c++), ivid);
		cur.addInputBind(new Integer(c++), cfgid);
		cur.addInputBind(new Integer(c++), format);
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		String result;
		try {
			cur.doDispatch(sql);
			result = (String) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return result;
	}

	/**
	 * Returns a String representation of the path to an IVID. Both the
	 * configuration and branch context chain are ignored. The default branch is
	 * used in the path.
	 * 
	 * @param ivid
	 *            A GID representing an IVID in a checked-in catalog.
	 * @param branch
	 *            The name of the desired branch to include in the path.
	 * @param format
	 *            The preferred format of the version labels in the pathname.
	 *            Its value may be VLABEL, BRANCHSEQ or BRANCH; or their
	 *            corresponding indices. If null is supplied, the format will
	 *            default to the database default format.
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 */
	public String getPathNoContext(GID ivid, String branch, String format,
			char sep) throws ReposServiceException {
		final String sql = "? :=jr_name.get_path_no_context(?,?,?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer key;
		if (format == null)
			format = getVersionFormat();

		key = new Integer(c++);
		cur.addOutputBind(key, new String());
		cur.addInputBind(new Integer(c++), ivid);
		cur.addInputBind(new Integer(c++), branch);
		cur.addInputBind(new Integer(c++), format);
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		String result;
		try {
			cur.doDispatch(sql);
			result = (String) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return result;
	}

	/**
	 * Returns a String representation of the path to an IVID with a given type
	 * name.
	 * 
	 * @param type_name
	 *            The NCG name of the desired object type.
	 * @param ivid
	 *            A GID representing an IVID in a checked-in catalog.
	 * @param format
	 *            The preferred format of the version labels in the pathname.
	 *            Its value may be "VLABEL", BRANCHSEQ or BRANCH; or their
	 *            corresponding indices. If null is supplied, the format will
	 *            default to the database default format.
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 */
	public String getPath(String type_name, GID ivid, String format, char sep)
			throws ReposServiceException {
		final String sql = "? :=jr_name.get_path(?,?,?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer key;
		if (format == null)
			format = getVersionFormat();

		key = new Integer(c++);
		cur.addOutputBind(key, new String());
		cur.addInputBind(new Integer(c++), type_name);
		cur.addInputBind(new Integer(c++), ivid);
		cur.addInputBind(new Integer(c++), format);
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		String result;
		try {
			cur.doDispatch(sql);
			result = (String) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return result;
	}

	/**
	 * Returns objects found at a given path.
	 * 
	 * @param crpath
	 *            The path to search
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 * @return An immutable result set containing the GIDs of the matching
	 *         versions, or zero if no results were found
	 */
	public long getObjects(String crpath, char sep) throws ReposServiceException {
		final String sql = "jr_name.get_objects(?,?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer key;
		GID gid;

		cur.addInputBind(new Integer(c++), crpath);

		key = new Integer(c++);
		cur.addOutputBind(key, new GID(0));
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		try {
			cur.doDispatch(sql);
			gid = (GID) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		// The OUT value is a result-set handle. A null handle is reported as 0, which callers read
		// as "no results".
		return gid != null ? gid.longValue() : 0;
	}

	/**
	 * Returns a result set designating items referenced at a given path.
	 * 
	 * @param crpath
	 *            A string path to be evaluated
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 * @return An immutable result set containing GIDs of all the matching
	 *         elements, or zero if the path could not be located.
	 */
	public long getPathMembers(String crpath, char sep)
			throws ReposServiceException {
		final String sql = "jr_name.path_members(?,?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer key;
		GID gid;

		cur.addInputBind(new Integer(c++), crpath);

		key = new Integer(c++);
		cur.addOutputBind(key, new GID(0));
		cur.addInputBind(new Integer(c++), sep == '\0' ? (String) null : ""
				+ sep);

		try {
			cur.doDispatch(sql);
			gid = (GID) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return gid != null ? gid.longValue() : 0;
	}

	/**
	 * Returns a result set of items in this folder.
	 * 
	 * @param ivid
	 *            The IVID of a folder version to evaluate or <code>null</code>
	 *            to refer to the repository root folder.
	 * @param recurse
	 *            Include items in all descendent folders under this one
	 * @param filter
	 *            The type name and descendancies to be used as a filter
	 *            expression, or <code>null</code> to include items of all
	 *            types.
	 * @return An immutable result set containing GIDs of all the matching
	 *         items, or zero if the filter expression was invalid.
	 */
	public long getFolderContents(GID ivid, boolean recurse, String filter)
			throws ReposServiceException {
		int c = 1;
		String sql = "jr_name.folder_contents(";
		// Only the result handle is bound; the other arguments are inlined into the call text. A
		// null ivid becomes SQL null, meaning the root folder, and a GID is inlined by its string
		// form.
		sql += ivid == null ? "null" : "" + ivid;
		sql += recurse ? ",true" : ",false";
		// quoteLiteral doubles apostrophes, so a filter of it's is sent as 'it''s'.
		sql += (filter == null ? ",null" : ",'" + quoteLiteral(filter) + "'");
		sql += ",?";
		sql += ");";

		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer key;

		key = new Integer(c++);
		cur.addOutputBind(key, new GID(0));

		GID gid;
		try {
			cur.doDispatch(sql);
			gid = (GID) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return gid != null ? gid.longValue() : 0;
	}

	/**
	 * Returns a result set of the latest versions of the items in this folder.
	 * 
	 * @param ivid
	 *            The IVID of a folder version to evaluate or <code>null</code>
	 *            to refer to the repository root folder.
	 * @param branchID
	 *            The ID of the view branch from which to retrieve the latest
	 *            version, or null to use the default branch.
	 * @param recurse
	 *            Include items in all descendent folders under this one
	 * @param filter
	 *            The type name and descendancies to be used as a filter
	 *            expression, or <code>null</code> to include items of all
	 *            types.
	 * @return An immutable result set containing GIDs of all the matching
	 *         items, or zero if the filter expression was invalid.
	 */
	public long getFolderLatestContents(GID ivid, GID branchID,
			boolean recurse, String filter) throws ReposServiceException {
		int c = 1;
		String sql = "jr_name.folder_latest_contents(";
		sql += ivid == null ? "null" : "" + ivid;
		// A null branchID becomes SQL null, which selects the default branch.
		sql += branchID == null ? ",null" : "," + branchID;
		sql += recurse ? ",true" : ",false";
		sql += (filter == null ? ",null" : ",'" + quoteLiteral(filter) + "'");
		sql += ",?";
		sql += ");";

		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer key;

		key = new Integer(c++);
		cur.addOutputBind(key, new GID(0));

		GID gid;
		try {
			cur.doDispatch(sql);
			gid = (GID) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return gid != null ? gid.longValue() : 0;
	}

	/**
	 * Returns a result set of items in this folder. The folder is denoted by a
	 * string path.
	 * 
	 * @param path
	 *            A pathname to a folder version to evaluate or
	 *            <code>null</code> to refer to the repository root folder.
	 * @param latest
	 *            Get the latest versions for their respective elements only
	 * @param recurse
	 *            Include items in all descendent folders under this one
	 * @param filter
	 *            The type name and descendancies to be used as a filter
	 *            expression, or <code>null</code> to include items of all
	 *            types.
	 * @param sep
	 *            The separator character in the path. This may be one of the
	 *            special characters returned by <code>getSpecialChars()</code>.
	 *            If not, it may be the null character or '\0', in which case
	 *            the default separator will be used.
	 * @return An immutable result set containing GIDs of all the matching
	 *         items, or zero if the filter expression was invalid.
	 */
	public long getFolderContents(String path, boolean latest,
			boolean recurse, String filter, char sep)
			throws ReposServiceException {
		int c = 1;
		String sql = "jr_name.folder_contents(";
		sql += path == null ? "null" : "'" + quoteLiteral(path) + "'";
		sql += latest ? ",true" : ",false";
		sql += recurse ? ",true" : ",false";
		// In this form the placeholder is the fourth argument, between recurse and filter. It is
		// still bind position 1 because it is the only placeholder.
		sql += ",?";
		sql += filter == null ? ",null" : ",'" + quoteLiteral(filter) + "'";
		// '\0' becomes SQL null for the default separator. Any other char is inlined between
		// quotes as it stands.
		sql += sep == '\0' ? ",null" : ",'" + sep + "'";
		sql += ");";
		RepositoryCursor cur = new RepositoryCursor(connection);
		Integer key;

		key = new Integer(c++);
		cur.addOutputBind(key, new GID(0));

		GID gid;
		try {
			cur.doDispatch(sql);
			gid = (GID) cur.getOutputBind(key);
		} finally {
			cur.close();
		}
		return gid != null ? gid.longValue() : 0;
	}

	/**
	 * Returns an RID for an entry in the search result set described by the
	 * current enumeration focus. If the enumeration focus has advanced beyond
	 * the last item in the result set, it is reset to the beginning of the
	 * result set.
	 * 
	 * @return A RID describing the first item.
	 */
	public RID getFirst() throws ReposServiceException {
		// get_first starts a new walk. Its third output is the enumeration position, kept in
		// enumCounter for getNext.
		final String sql = "jr_name.get_first(?,?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);

		Integer irid_key = new Integer(c++);
		cur.addOutputBind(irid_key, new GID(0));
		Integer ivid_key = new Integer(c++);
		cur.addOutputBind(ivid_key, new GID(0));
		Integer idx_key = new Integer(c++);
		cur.addOutputBind(idx_key, new GID(0));

		GID irid;
		GID ivid;
		try {
			cur.doDispatch(sql);
			irid = (GID) cur.getOutputBind(irid_key);
			ivid = (GID) cur.getOutputBind(ivid_key);
			enumCounter = (GID) cur.getOutputBind(idx_key);
		} finally {
			cur.close();
		}
		return new RID(irid, ivid);
	}

	/**
	 * Returns an RID for the next entry in the search result set described by
	 * the current enumeration focus. If the enumeration focus has advanced
	 * beyond the last item in the result set, it is reset to the beginning of
	 * the result set.
	 * 
	 * @return A RID describing the next item.
	 */
	public RID getNext() throws ReposServiceException {
		final String sql = "jr_name.get_next(?,?,?);";
		int c = 1;

		RepositoryCursor cur = new RepositoryCursor(connection);

		Integer irid_key = new Integer(c++);
		cur.addOutputBind(irid_key, new GID(0));
		Integer ivid_key = new Integer(c++);
		cur.addOutputBind(ivid_key, new GID(0));
		Integer idx_key = new Integer(c++);
		// enumCounter goes in and comes back advanced. It is null until getFirst has run on this
		// instance. Because the position lives on the instance, a second walk on the same instance
		// overwrites the first one's position.
		cur.addInOutBind(idx_key, enumCounter);

		GID irid;
		GID ivid;
		try {
			cur.doDispatch(sql);
			irid = (GID) cur.getOutputBind(irid_key);
			ivid = (GID) cur.getOutputBind(ivid_key);
			enumCounter = (GID) cur.getOutputBind(idx_key);
		} finally {
			cur.close();
		}
		return new RID(irid, ivid);
	}

	/*---------------------------------------------------
	  UTILITY METHODS
	 ---------------------------------------------------*/

	/**
	 * Reads the configured version identification format from the settings;
	 * falls back to VLABEL when it cannot be read.
	 */
	public String getVersionFormat() {
		String container = "REPOS61.VERSION";
		String leaf = "IDENTIFY_BY";

		try {
			CWSettings settings = new CWSettings();
			settings.setContext(container);

			CWILeaf leafObject = (CWILeaf) settings
					.readObjectFromContainer(leaf);

			// Only a stored BRANCHSEQ yields BRANCH; any other value yields VLABEL. A missing
			// leaf, a non-String value or any settings error lands in the empty catch and also
			// yields VLABEL.
			if (((String) leafObject.getValue()).equals(BRANCHSEQ))
				return BRANCH;
			else
				return VLABEL;
		}

		catch (Exception e) {
		}

		return VLABEL;
	}

	/** Doubles single quotes so the value can be placed inside a SQL string literal. */
	static String quoteLiteral(String value) {
		// Example: it's becomes it''s. Null stays null, and string concatenation by a caller then
		// renders it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// ================ Class References
	static Class reposObjectNameClass;

	// ================ Utility methods
	static Class classForName(String className) {
		try {
			// The checked ClassNotFoundException is rethrown as NoClassDefFoundError so the lookup
			// can sit inside an expression. Being an Error, it passes through callers' catch
			// (Exception) blocks.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
