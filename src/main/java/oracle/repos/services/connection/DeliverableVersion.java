package oracle.repos.services.connection;

import oracle.repos.services.IReposException;
import oracle.repos.services.ReposServiceException;

/**
 * This class is to abstract a version identifier used for the 
 * data elements implementation and version on services.
 */

public class DeliverableVersion
{
	//Name of the version.
	String m_strName;
	//String representation of the version identifier.
	String m_strVersion;
	//Numeric parts of the version identifier.
	int[] m_arrVersion;
	//Status display.
	String m_strStatus;
	//Additional version info.
	String m_strNotes;
	//Constants for computing a numeric representation for the version identifier.
	private static final int nVersionNumberMultiplier = 100000000;
	/**
	 * These are the weights used by compareVersionNumber. The ordering holds only while a part's
	 * difference stays below the ratio to the next weight up: release below 10, update below 100,
	 * port release below 100. For example, 1.10 against 2.0 gives 10*10000000 - 100000000 = 0.
	 */
	private static final int nReleaseNumberMultiplier = 10000000;
	private static final int nUpdateNumberMultiplier = 100000;
	private static final int nPortReleaseNumberMultiplier = 1000;
	private static final int nPortUpdateNumberMultiplier = 1;

	/**
	 * Constructor for the delivarable version object.
	 */
	DeliverableVersion(
		String strName,
		String strVersion,
		String strStatus)
	{
		m_strName = strName;
		m_strVersion = strVersion;
		// The numeric parts are parsed from strVersion on first use by a getter, so strVersion
		// must not be null.
		m_arrVersion = null;
		m_strStatus = strStatus;
		m_strNotes = "";
	}

	/**
	 * Constructor for the delivarable version object.
	 */
	DeliverableVersion(
		String strName,
		int nVersion,
		int nRelease,
		int nUpdate,
		int nPortRelease,
		int nPortUpdate,
		String strStatus)
	{
		m_strName = strName;
		// The string form is built by getVersion on its first call and then kept.
		m_strVersion = null;
		m_arrVersion = new int[5];
		m_arrVersion[0] = nVersion;
		m_arrVersion[1] = nRelease;
		m_arrVersion[2] = nUpdate;
		m_arrVersion[3] = nPortRelease;
		m_arrVersion[4] = nPortUpdate;
		m_strStatus = strStatus;
		m_strNotes = "";
	}

	/**
	 * Sets the notes of the version object.
	 *
	 * @param	strNotes Indicates the notes of the version object. Empty string is default.
	 */
	public void setNotes(String strNotes)
	{
		m_strNotes = strNotes;
	}

	/**
	* Returns the name of the version
	*
	* @return	Returns a String value indicating the name of the version.
	*/
	public String getName()
	{
		return m_strName;
	}

	/**
	* Returns the string representation of the version.
	*
	* @return	Returns a String value indicating the string representation of the version.
	*/
	public String getVersion()
	{
		if(m_strVersion == null)
		{
			StringBuffer strBuff = new StringBuffer();
			strBuff.append(m_arrVersion[0]);
			strBuff.append(".");
			strBuff.append(m_arrVersion[1]);
			strBuff.append(".");
			strBuff.append(m_arrVersion[2]);
			strBuff.append(".");
			strBuff.append(m_arrVersion[3]);
			strBuff.append(".");
			strBuff.append(m_arrVersion[4]);
			m_strVersion = strBuff.toString();
			// An all-zero version shows as an empty string, which is what toDeliverableVersion
			// yields for a line containing neither "Release" nor "Version".
			if(m_strVersion.equals("0.0.0.0.0"))
				m_strVersion = "";
		}
		return m_strVersion;
	}

	/**
	* Returns the major number of the version.
	*
	* @return	Returns an int value indicating the major number of theversion.
	*/
	public int getVersionNumber()
	{
		if(m_arrVersion == null)
		   m_arrVersion = toVersionNumbers(m_strVersion);
		return m_arrVersion[0];
	}

	/**
	* Returns the release number of the version.
	*
	* @return	Returns an int value indicating the release number of theversion.
	*/
	public int getReleaseNumber()
	{
		if(m_arrVersion == null)
		   m_arrVersion = toVersionNumbers(m_strVersion);
		return m_arrVersion[1];
	}

	/**
	* Returns the update number of the version.
	*
	* @return	Returns an int value indicating the update number of the version.
	*/
	public int getUpdateNumber()
	{
		if(m_arrVersion == null)
		   m_arrVersion = toVersionNumbers(m_strVersion);
		return m_arrVersion[2];
	}

	/**
	* Returns the port release number of the version.
	*
	* @return	Returns an int value indicating the port release number of the version.
	*/
	public int getPortReleaseNumber()
	{
		if(m_arrVersion == null)
		   m_arrVersion = toVersionNumbers(m_strVersion);
		return m_arrVersion[3];
	}

	/**
	* Returns the port update number of the version.
	*
	* @return	Returns an int value indicating the port update number of the version.
	*/
	public int getPortUpdateNumber()
	{
		if(m_arrVersion == null)
		   m_arrVersion = toVersionNumbers(m_strVersion);
		return m_arrVersion[4];
	}

	/**
	* Returns the status display.
	*
	* @return	Returns a String indicating the status of the version.
	*/
	public String getStatus()
	{
		return m_strStatus;
	}

	/**
	* Returns the additional version info.
	*
	* @return	Returns a String indicating the notes of the version.
	*/
	public String getNotes()
	{
		return m_strNotes;
	}

	/**
	 * Returns the string representation of the object.
	 *
	 * @return	Returns a String value indicating the string representation of the object.
	 */
	public String toString()
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(getName());
		strBuff.append(" ");
		strBuff.append(getVersion());
		strBuff.append(" ");
		strBuff.append(getStatus());
		strBuff.append(" ");
		strBuff.append(getNotes());

		return strBuff.toString();
	}

	/**
	 * Checks version compatibility.
	 *
	 * @param	aConnection The connection to be checked for compatibility.
	 * @param	anExpectedVersion Indicates a set of expected version of servers.
	 * @exception ConnectionValidationException If the connection is not compatible.
	 * @exception	ReposServiceException returns database related exception.
	 */
	public void checkCompatibility(
		RepositoryConnection aConnection,
		String[] anExpectedVersion)
		throws ConnectionValidationException, ReposServiceException
	{
		// Find if repository is in a state where methods can be called. If not throw
		// an exception.
		if (aConnection.getConnectionState()
			== RepositoryConnection.ConnectionState.NO_CONNECTION)
		{
			throw new ConnectionValidationException(this,
				IReposException.RSJ_NO_SERVER_INFO, null);
		}
		
		//Get the database version information.
		DeliverableVersion serverVersion =
			aConnection.getRepositoryVersion();

		//If the version is not found, throw an exception.
		if (serverVersion == null)
		{
			throw new ConnectionValidationException(this,
				IReposException.RSJ_SERVER_VERS_NOT_FOUND, null);
		}

		//Name used by old servers.
		String oldServerName = "Oracle Designer/2000 Repository (TM)";
		//Check whether the name is same as oldServerName
		if (serverVersion.getName().equals(oldServerName))
		{
			throw new ConnectionValidationException(this,
				IReposException.RSJ_OLD_SERVER_FOUND, null);
		}

		//The nearest is kept to dummy value in the beginning.
		long nNearestMatch = 1000000;
		//Difference between an expected version and the server version.
		long nDiff = 1000000;
		//Has a dummy value.
		long nHighestVersion = - 1000000;
		//Indicates the nearest version.
		DeliverableVersion nearestVersion = null;
		//Indicates the highest version.
		DeliverableVersion highestVersion = null;

		// nDiff is client minus server, so a positive value means the expected version is newer.
		// The nearest match keeps its sign, and on equal magnitudes the earlier entry wins. Only
		// magnitudes under 1000000 can become nearest, and only values above -1000000 can become
		// highest; ten updates apart is exactly 1000000 and never counts. An empty array leaves
		// nNearestMatch at 1000000.
		for (int ix = 0; ix < anExpectedVersion.length; ix++)
		{
			//Use the production status.
			String defaultStatus = "Production";
			//Arrive at the client version.
			DeliverableVersion clientVersion =
				new DeliverableVersion(
					serverVersion.getName(),
					anExpectedVersion[ix],
					defaultStatus);
			//Store the nearest and the highest matched version.
			nDiff = clientVersion.compareVersionNumber(serverVersion);
			if (Math.abs(nDiff) < Math.abs(nNearestMatch))
			{
				nNearestMatch = nDiff;
				nearestVersion = clientVersion;
			}
			if (nDiff > nHighestVersion)
			{
				nHighestVersion = nDiff;
				highestVersion = clientVersion;
			}
			// Do not check further if the equality is found.
			if (nNearestMatch == 0)
				break;
		}

		// Without an exact match, the error tells whether some expected version is newer than the
		// server (reporting the server, nearest and highest versions) or all are older (reporting
		// the server version alone).
		if (nNearestMatch != 0)
		{
			// An expected version is newer than the server. Throw an exception.
			if (nHighestVersion > 0)
			{
				String[] msgParams =
					{
						serverVersion.getVersion(),
						(nearestVersion != null ? nearestVersion : highestVersion).getVersion(),
						highestVersion.getVersion()};
				throw new ConnectionValidationException(this,
					IReposException.RSJ_INCOMPATIBLE_SERVER_CLIENT_VERS,
					msgParams);
			}
			//All expected versions are older than the server. Throw an expection.
			String[] msgParams = { serverVersion.getVersion()};
			throw new ConnectionValidationException(this,
				IReposException.RSJ_INCOMPATIBLE_CLIENT_SERVER_VERS,
				msgParams);
		}
		//Outdated server.
		else if (nHighestVersion > 0)
		{
				throw new ConnectionValidationException(this,
					IReposException.RSJ_OUTDATED_SERVER, 
					null,
					true,
					aConnection);
		}
		else
		{
			// compareVersionNumber ignores the port update, so even an exact match needs the
			// server's port update to be at least the expected one. For example, expected
			// 6.5.80.2.4 against server 6.5.80.2.3 fails here.
			int nMaxServerPatchNumber = serverVersion.getPortUpdateNumber();

			//Check the port update number of the server.
			if (nMaxServerPatchNumber < nearestVersion.getPortUpdateNumber())
			{
				throw new ConnectionValidationException(this,
					IReposException.RSJ_SERVER_NOT_PATCHED, 
					null,
					true,
					aConnection);
			}
		}
	}

	/**
	* This function computes the difference between two version objects
	* in a form that helps easy comparison.
	*
	* @param	aVersion The version object from which the difference is computed.
	* @return	Returns a long value indicating the difference between the version objects.
	*/
	public long compareVersionNumber(DeliverableVersion aVersion)
	{
		long nRetValue = 0;
		//Check major number differences.
		nRetValue
			+=
				((long) getVersionNumber() - aVersion.getVersionNumber())
				* nVersionNumberMultiplier;
		//Check release number differences.
		nRetValue
			+=
				((long) getReleaseNumber() - aVersion.getReleaseNumber())
				* nReleaseNumberMultiplier;
		//Check update number differences.
		nRetValue
			+=
				((long) getUpdateNumber() - aVersion.getUpdateNumber())
				* nUpdateNumberMultiplier;
		//Check Port Release Number differences.
		nRetValue
			+=
				((long) getPortReleaseNumber() - aVersion.getPortReleaseNumber())
				* nPortReleaseNumberMultiplier;

		return nRetValue;
	}

	/**
	 * This is will parse a String describing a version and return a 
	 * DeliverableVerion object.
	 * 
	 * @param	strLine A String describing the version.
	 * @return	Returns DeliverableVersion indicating the version object.
	 */
	public static DeliverableVersion toDeliverableVersion(String strLine)
	{
		String strName = new String();
		int[] arrVersion = new int[5];
		String strStatus = new String();
		//Indicates the first occurrence of "Release".
		int idxName1 = strLine.indexOf("Release");
		//Indicates the first occurrence of "Version".
		int idxName2 = strLine.indexOf("Version");

		//Find the name part.
		if (idxName1 != -1)
		{
			// The name is the text before "Release", or before "Version" when "Release" does not
			// occur.
			strName = strLine.substring(0, idxName1);
		}
		else if (idxName2 != -1)
		{
			strName = strLine.substring(0, idxName2);
		}
		else
		{
			strName = strLine;
		}
		
		//Strip the string at ':' marker if present.
		int idxColon = strName.lastIndexOf((int)':');
		if(idxColon != -1)
		{
			strName = strName.substring(0, idxColon);
		}
		strName = strName.trim();
		//If the version identifier is present.
		if (idxName1 != -1 || idxName2 != -1)
		{
			//The string describing the version identifier. 
			String strSetVersion =
				strLine.substring(Math.max(idxName1, idxName2) + 8);
			//Extract to the next space, which succeds the longest form of valid version identifier.
			strSetVersion =
				strSetVersion.substring(0, (strSetVersion + " ").indexOf(' '));
			//Extract the set of valid integers.
			arrVersion = toVersionNumbers(strSetVersion);
			//The string representing the status display.
			strStatus =
				strLine.substring(strName.length()
					+ strSetVersion.length()
					+ 9);
			int nStatusStart = strStatus.indexOf("- ");
			
			//If the status display is present.
			if (nStatusStart != -1)
			{
				strStatus = strStatus.substring(nStatusStart + 2);
				int nStatusEnd = strStatus.indexOf("(");
				if (nStatusEnd != -1)
				{
					strStatus = strStatus.substring(0, nStatusEnd);
				}
			}
			else
			{
				strStatus = "";
			}
			
			strStatus = strStatus.trim();
		}
		strName = strName.trim();
		strStatus = strStatus.trim();
		return new DeliverableVersion(strName,
									  arrVersion[0],
									  arrVersion[1],
									  arrVersion[2],
									  arrVersion[3],
									  arrVersion[4],
									  strStatus);
	}

	/**
	 * Compute the major, release, update and port update numbers of the version.
	 *
	 * @return Returns int[] containing major, release, update, port release and port update
	 *	numbers of the version.
	 */
	private static int[] toVersionNumbers(String strSetVersion)
	{
		int[] arrVersion = new int[5];
		int nVersion = 0;
		int nRelease = 0;
		int nUpdate = 0;
		int nPortRelease = 0;
		int nPortUpdate = 0;
		int nPeriods = 0;
		// Each digit goes into the part chosen by the number of periods seen so far. The scan
		// stops at a fifth period or any other character, and parts not reached stay 0. For
		// example, "6.5.80b" gives {6, 5, 80, 0, 0}, and an empty string gives all zeros.
		for (int i = 0; i < strSetVersion.length(); i++)
		{
			// Check whether the character signifies an integer.
			char ch = strSetVersion.charAt(i);
			if (Character.isDigit(ch))
			{
				int nValue = 0;
				try
				{
					nValue =
						java
							.lang
							.Integer
							.parseInt(String.valueOf(ch));
				}
				catch (NumberFormatException eNFE)
				{
				}
				switch (nPeriods)
				{
					case 0 :
						nVersion = (nVersion * 10) + nValue;
						break;
					case 1 :
						nRelease = (nRelease * 10) + nValue;
						break;
					case 2 :
						nUpdate = (nUpdate * 10) + nValue;
						break;
					case 3 :
						nPortRelease = (nPortRelease * 10) + nValue;
						break;
					case 4 :
						nPortUpdate = (nPortUpdate * 10) + nValue;
						break;
				}
			}
			else if (ch == '.')
			{
				nPeriods++;
				//But no more than four.
				if (nPeriods > 4)
				{
					break;
				}
			}
			else
			{
				break;
			}
		}
		arrVersion[0] = nVersion;
		arrVersion[1] = nRelease;
		arrVersion[2] = nUpdate;
		arrVersion[3] = nPortRelease;
		arrVersion[4] = nPortUpdate;
		return arrVersion;
	}
}
