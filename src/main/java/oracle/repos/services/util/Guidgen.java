package oracle.repos.services.util;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Random;

/**
 * Builds 16-byte identifiers in the version-1 layout from the millisecond clock and a 6-byte node
 * id, and converts them to and from the 36-character dashed hex form.
 */
public class Guidgen
{
	private static byte  [] m_arrIeee   = null;   // node identifier
	private static int      m_nClockSeq = 0;      // clock sequence
	private static long     m_nLastTime = 0;      // time of the last identifier
	private static char [] m_arrHex     = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	public final static int GUID_LENGTH = 16;

	/**
	 * Generate UUID conforming to Microsoft's GUID algorithm
	 */
	public synchronized static byte [] uuidCreate()
	{
		long nTime = System.currentTimeMillis();
		// A call within the same millisecond as the last one takes the next free time, so no two
		// identifiers share one.
		if (nTime <= m_nLastTime)
			nTime = m_nLastTime + 1;
		m_nLastTime = nTime;
		// The node id is built on the first call and reused by every later call.
		byte [] ieeeAddr = getIeeeNodeIdentifier();
		if (ieeeAddr == null)
		{
			return null;
		}
		// Now, we need to make a fiddle with the UUID according to Apollo/Microsoft

		ByteArrayOutputStream buffer = new ByteArrayOutputStream(GUID_LENGTH);
		int      nTimeLow;
		short    nTimeMid;
		short    nTimeHiVersion;
		byte     nClockSeqHiReserved;
		byte     nClockSeqLow;
		// The cast to int keeps the low 32 bits of the millisecond count.
		nTimeLow  = (int)(nTime & 0xFFFFFFFF);
		// Bits 32 to 47 of the millisecond count.
		nTimeMid  = (short)((nTime >> 32) & 0xFFFFL);
		// Bits 48 to 59 of the time, shifted down to 12 bits so the top nibble stays free for the
		// version.
		nTimeHiVersion = (short)(((nTime >> 32) & 0xFFF0000L) >> 16);
		// set to 1 according to algorithm
		nTimeHiVersion = (short)(nTimeHiVersion | 0x1000);
		nClockSeqLow   = (byte)(m_nClockSeq & 0xFF);
		// Only 14 bits of the clock sequence are used. Bits 8 to 13 go here, and 0x80 sets the
		// variant, so sequence 1 gives 0x80 here and 0x01 in the low byte.
		nClockSeqHiReserved = (byte)((m_nClockSeq & 0x3F00) >> 8);
		nClockSeqHiReserved = (byte)(nClockSeqHiReserved | 0x80);
		// This stuff is all about Big-Endianations!!!
		buffer.write((int)((nTimeLow >> 24) & 0xFF));
		buffer.write((int)((nTimeLow >> 16) & 0xFF));
		buffer.write((int)((nTimeLow >> 8) & 0xFF));
		buffer.write((int)(nTimeLow & 0xFF));
		buffer.write((int)((nTimeMid >> 8) & 0xFF));
		buffer.write((int)(nTimeMid & 0xFF));
		buffer.write((int)((nTimeHiVersion >> 8) & 0xFF));
		buffer.write((int)(nTimeHiVersion & 0xFF));
		buffer.write(nClockSeqHiReserved);
		buffer.write(nClockSeqLow);
		// Append the 6 byte node identifier
		buffer.write(ieeeAddr, 0, 6);
		return buffer.toByteArray();
	}

	/**
	 * binary to string - {4}-{2}-{2}-{2}-{6}
	 */
	public static String toString(byte [] uuidRaw)
	{
		// Check for the valid length of binary data
		if (uuidRaw.length != GUID_LENGTH)
		{
			// A null array throws NullPointerException on the length check above.
			return null;
		}
		// Loop and insert dashes according to proper place
		StringBuffer strBuffer = new StringBuffer();
		// Dashes after bytes 3, 5, 7 and 9 give 32 hex digits plus 4 dashes, which is 36
		// characters.
		for (int nIdx = 0; nIdx < GUID_LENGTH; nIdx++)
		{
			byteToHex(strBuffer, uuidRaw[nIdx]);
			// Insert dashes on the proper position
			if ((nIdx == 3) || (nIdx == 5) || (nIdx == 7) || (nIdx == 9))
			{
				strBuffer.append('-');
			}
		}
		return strBuffer.toString();
	}
	/**
	 * string to binary
	 */
	public static byte [] toRaw(String strUUID)
	{
		TRACE("toRaw() - " + strUUID);
		// Who call me with an INVALID parameter?!
		if ((strUUID == null) ||
			(strUUID.length() != 36)||
			(strUUID.charAt(8) != '-')   ||
			(strUUID.charAt(13) != '-')  ||
			(strUUID.charAt(18) != '-')  ||
			(strUUID.charAt(23) != '-'))
		{
			return null;
		}
		// Loop and parse the passed in string and conver to binary
		byte [] arrUuid = new byte[GUID_LENGTH];
		int     nArr    = 0;
		// At the dash positions the index steps over the dash before reading a pair. For example,
		// 6 becomes 8, then 9, so the 16 pairs fill the array exactly.
		for (int nIdx = 0; nIdx < strUUID.length(); nIdx+=2)
		{
			// Remove and skip dashes
			if ((nIdx == 8) || (nIdx == 13) || (nIdx == 18) || (nIdx == 23))
				nIdx++;
			// Non-hex pairs make Short.parseShort throw NumberFormatException. Values up to ff are
			// narrowed into a signed byte.
			String strByte = strUUID.substring(nIdx, nIdx + 2);
			// Transfer back the pair of chars into single byte (radix of 16 - hex)
			arrUuid[nArr++] = (byte)Short.parseShort(strByte, 16);
		}
		return arrUuid;
	}

	/**
	 * format byte [] bytes as a String
	 */
	public static void byteToHex(StringBuffer buff, byte byteVal)
	{
		// Get the high quad and then the low quad of the byte
		buff.append(m_arrHex[((int)byteVal >> 4) & 0X0F]);
		// Masking the sign-extended int keeps both indexes within 0 to 15, so a byte of -1 prints
		// as "ff".
		buff.append(m_arrHex[((int)byteVal & 0X0F)]);
	}

	/**
	 * Return the IEEE address of computer and seed the random number generator
	 *     (First try the IP address - for international uniqueness, then 2 random bytes merged together
	 *      to form the 6 bytes)
	 */
	private static byte [] getIeeeNodeIdentifier()
	{
		if (m_arrIeee != null)
		{
			return m_arrIeee;
		}
		// m_nClockSeq is bumped here once, so every identifier built after this carries clock
		// sequence 1.
		Random rndTmp = new Random(System.currentTimeMillis() + m_nClockSeq++);
		// The array is cached before the try, so a failure below still leaves a cached, randomly
		// filled node id.
		m_arrIeee = new byte[6];
		byte [] arrInet = null;
		try
		{
			arrInet = InetAddress.getLocalHost().getAddress();
			// Only a 4-byte IPv4 address is used. Any other length falls through to six random
			// bytes.
			if (arrInet.length != 4)
			{
				throw new Exception("IP address != 4 bytes!!");
			}
			byte [] arrRand = new byte[2];
			rndTmp.nextBytes(arrRand);
			m_arrIeee[0] = arrInet[0];
			m_arrIeee[1] = arrInet[1];
			m_arrIeee[2] = arrInet[2];
			m_arrIeee[3] = arrInet[3];
			m_arrIeee[4] = arrRand[0];
			m_arrIeee[5] = arrRand[1];
		}
		catch (Exception e)
		{
			TRACE("getIeeeNodeIdentifier() - " + e);
			rndTmp.nextBytes(m_arrIeee);
		}
		return m_arrIeee;
	}

	/**
	 * Wrap up the Trace in case we want to use logConsole or not...
	 */
	private static void TRACE(String strMessage)
	{
		System.out.println("Guidgen." + strMessage);
	}
    /**
     * Test program
     */
    static void main(String [] args) 
    {
		byte [] uuid = null;
		String strUuid = null;
    	try {
			// Loop and generate 100 GUIDs and output them on screen
			for (int n = 0; n < 100; n++)
			{
				uuid = Guidgen.uuidCreate();
				strUuid = Guidgen.toString(uuid);
				TRACE("UUID = " + strUuid);
			}
			// Test toRaw() and toString() functions
			
			// Generate one unique id and church it back and forward between string and binary
			uuid = Guidgen.uuidCreate();
			strUuid = Guidgen.toString(uuid);
			byte [] uuidRaw = Guidgen.toRaw(strUuid);
			String strUuidRaw = Guidgen.toString(uuidRaw);
			TRACE("----------------------------------------------------------");
			TRACE("SRC - " + strUuid);
			TRACE("DST - " + strUuidRaw);
		}
		catch (Exception e) 
		{
			TRACE(e.toString());
		}
    	// Suspends the current thread, so main never returns.
    	Thread.currentThread().suspend();
	}
}
