package oracle.repos.services;

class ClobOutputStream extends java.io.OutputStream
{
	RClob mClob;
	long mCurrentPos;
	char[] mBuffer;
	int  mBufIndex;
	int  mBufSize;	
	
/**	
 *  Constructs an OutputStream object from a
 *  Clob object with a specified buffer size.
 *  Every reposity write will be sent when this buffer is flushed. 
 *
 *	@param	aClob	CLOB to write to
 *	@param	aBufSize	buffer size in chars
 */

	ClobOutputStream (RClob aClob, int aBufSize) 
	{
		mClob = aClob;
		mCurrentPos = 0;
		mBufSize = aBufSize;		
		mBuffer = new char[mBufSize];
		mBufIndex = 0;
	}
	

/**	
 *  Constructs an OutputStream object from a 
 *  Clob object with a default buffer size. 
 *  Every reposity write will be sent when this buffer is flushed. 
 *
 *	@param	aClob	CLOB to write to
 */

	ClobOutputStream (RClob aClob) 
	{
		mClob = aClob;
		mCurrentPos = 0;
		mBufSize = RClob.getChunkSize();
		mBuffer = new char[mBufSize];
		mBufIndex = 0;
	}
 
/**
 * Alert: Flushes the output buffer to the output destination. (JDK API)  
 *
 * @exception IOException If an I/O error has occurred.
 */

	public void flush () throws java.io.IOException
	{
		int count = 0;
		char[] tmpBuf;

		if (mBufIndex == 0) {
			return;
		}
		else {

				// throw the stuff out on the clob
	
			if (mBufIndex != mBuffer.length) {
				tmpBuf = new char[mBufIndex];
				for (int i=0; i<mBufIndex; i++) {
					tmpBuf[i] = mBuffer[i];
				}			
			}
			else {
				tmpBuf = mBuffer;
			}

			try {
				count = mClob.putChars(mCurrentPos, tmpBuf);
			} catch (ReposServiceException re) {	
				throw new java.io.IOException (((oracle.repos.tools.cws.alert.CWException) re).getMessage());
			}

			if (count != tmpBuf.length) {	
				throw new java.io.IOException ("Failed to write Clob data");
			}					
			else {	
					// move up the position pointer
				mCurrentPos += tmpBuf.length;		
				mBufIndex = 0;
			}	
		}
	}	

/**		
 * Alert: Closes the output stream. (JDK API)  
 *
 * @exception IOException If an I/O error has occurred.
 * @see java.io.FileOutputStream
 * @see java.io.BufferedOutputStream
 * @see java.io.OutputStream
 */		

	public void close () throws java.io.IOException 
	{
		try {
			flush();
		} finally {
			mClob.close();
		}
	}


/**		
 * Alert: writes a char to a clob object. (JDK API)  
 *
 * @param c the char to be written. 
 * @exception IOException If an I/O error has occurred.
 * @see oracle.repos.services.RClob 
 */	
	
	public void write(int c) throws java.io.IOException
	{
		if (mBufIndex == mBuffer.length) {
			flush();
		}

		mBuffer[mBufIndex++] = (char)c;	
	}
}
