package oracle.repos.services;

class ClobInputStream extends java.io.InputStream
{
	RClob mClob;
	long mCurrentPos;
	long mMarkedPos;
	long mResetLimit;
	char[] mBuffer;
	int  mBufIndex;
	int  mBufSize;
	int  mBufCount;

	/**
	 *  Constructs an InputStream object from a
	 *  Clob object with a specified buffer size.
	 *  Every reposity read will fetch up to this char count.
	 *
	 *	@param	aClob	CLOB to read
	 *	@param	aBufSize	buffer size in chars
	 */
	ClobInputStream (RClob aClob, int aBufSize)
	{
		mClob = aClob;
		mCurrentPos = 0;
		mMarkedPos = -1;
		mBufSize = aBufSize;
		mBuffer = new char[mBufSize];
		mBufIndex = 0;
		mBufCount = 0;
	}

	/**
	 *  Constructs an InputStream object from a
	 *  Clob object with a default buffer size.
	 *  Every reposity read will fetch upto this char count.
	 *
	 *	@param	aClob	CLOB to read
	 */
	ClobInputStream (RClob aClob)
	{
		mClob = aClob;
		mCurrentPos = 0;
		mMarkedPos = -1;
		mBufSize = RClob.getChunkSize();
		mBuffer = new char[mBufSize];
		mBufIndex = 0;
		mBufCount = 0;
	}

	public int read () throws java.io.IOException {

		// here's where we throw the buffer out and fill it with
		// fresh data from the Clob locator if we've read all the
		// stuff already in the passed around stack buffer

		try {

			if (mBufIndex >= mBufCount) {
				mBufCount = mClob.getChars(mCurrentPos + 1, mBufSize, mBuffer);
				if (mBufCount == 0) {
					// we need a clearly defined value to indicate the end
					return (-1);
				}
				else {
					mCurrentPos += mBufCount;
					mBufIndex = 0;
				}
			}

		} catch (ReposServiceException re) {
			throw new java.io.IOException (((oracle.repos.tools.cws.alert.CWException) re).getMessage());
		}

		return mBuffer [mBufIndex++];
	}

	public int available () throws java.io.IOException {

		if (mBufIndex >= mBufCount) {
			return 0;
		}
		else {
			return mBufCount - mBufIndex;
		}
	}

	public boolean markSupported () {
		return true;
	}

	public synchronized void mark (int aResetLimit) {

		mMarkedPos   = clobDataPosition();
		mResetLimit  = aResetLimit;
	}

	public synchronized void reset () throws java.io.IOException {

		if (mMarkedPos == -1) {
			throw new java.io.IOException ("No Mark specified before Reset");
		}
		else if ((clobDataPosition() - mCurrentPos) > mResetLimit) {
			throw new java.io.IOException ("Reset to Mark attempt exceeds char limit");
		}
		else {
			resetBuffer();
			mCurrentPos = mMarkedPos;
		}
	}

	public long skip (long aCharCount) throws java.io.IOException {

		try {
			// end the stream if the jump goes past the end of the Clob
			
			if ((clobDataPosition() + aCharCount) > mClob.length()) {
				throw new java.io.EOFException ();
			}
			else {

				mCurrentPos = (clobDataPosition() + aCharCount);
				resetBuffer();
			}

		} catch (ReposServiceException re) {
			throw new java.io.IOException (((oracle.repos.tools.cws.alert.CWException) re).getMessage());
		}

		return aCharCount;
	}

	private void resetBuffer () {

		mBufCount = 0;
		mBufIndex = 0;
	}

	private synchronized long clobDataPosition () {

		long Position = 0;

		try {
			Position = mCurrentPos - available();
		}
		catch (java.io.IOException ie) {
		}

		return Position;
	}
}
