package oracle.repos.services;

class BlobInputStream extends java.io.InputStream
{
	RBlob mBlob;
	long mCurrentPos;
	long mMarkedPos;
	long mResetLimit;
	byte[] mBuffer;
	int  mBufIndex;
	int  mBufSize;
	int  mBufCount;
	
	/**
	 *  Constructs an InputStream object from a 
	 *  Blob object with a specified buffer size.
	 *  Every reposity read will fetch up to this byte count.
	 *
	 *	@param	aBlob	BLOB to read
	 *	@param	aBufSize	buffer size in bytes
	 */
	BlobInputStream (RBlob aBlob, int aBufSize)
	{
		mBlob = aBlob;
		mCurrentPos = 0;
		mMarkedPos = -1;
		mBufSize = aBufSize;
		mBuffer = new byte[mBufSize];
		mBufIndex = 0;
		mBufCount = 0;
	}

	/**
	 *  Constructs an InputStream object from a     
	 *  Blob object with a default buffer size.
	 *  Every reposity read will fetch upto this byte count.
	 *
	 *	@param	aBlob	BLOB to read
	 */
	BlobInputStream (RBlob aBlob)
	{
		mBlob = aBlob;
		mCurrentPos = 0;
		mMarkedPos = -1;
		mBufSize = RBlob.getChunkSize();
		mBuffer = new byte[mBufSize];
		mBufIndex = 0;
		mBufCount = 0;
	}

	public int read () throws java.io.IOException {

		// here's where we throw the buffer out and fill it with fresh data from the Blob locator 
		// if we've read all the stuff already in the passed around stack buffer

		try {

			if (mBufIndex >= mBufCount) {
				mBufCount = mBlob.getBytes(mCurrentPos + 1, mBufSize, mBuffer);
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

		return mBuffer [mBufIndex++] & 0xFF;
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

		mMarkedPos   = blobDataPosition();
		mResetLimit  = aResetLimit;
	}

	public synchronized void reset () throws java.io.IOException {

		if (mMarkedPos == -1) {
			throw new java.io.IOException ("No Mark specified before Reset");
		}
		else if ((blobDataPosition() - mCurrentPos) > mResetLimit) {
			throw new java.io.IOException ("Reset to Mark attempt exceeds byte limit");
		}
		else {
			resetBuffer();
			mCurrentPos = mMarkedPos;
		}
	}

	public long skip (long aByteCount) throws java.io.IOException {

		try {

			// end the stream if the jump goes past the end of the Blob
			
			if ((blobDataPosition() + aByteCount) > mBlob.length()) {
				throw new java.io.EOFException ();
			}
			else {
				mCurrentPos = (blobDataPosition() + aByteCount);
				resetBuffer();
			}

		} catch (ReposServiceException re) {
			throw new java.io.IOException (((oracle.repos.tools.cws.alert.CWException) re).getMessage());
		}

		return aByteCount;
	}

	private void resetBuffer () {

		mBufCount = 0;
		mBufIndex = 0;
	}

	private synchronized long blobDataPosition () {

		long Position = 0;

		try {
			Position = mCurrentPos - available();
		}
		catch (java.io.IOException ie) {
		}
		return Position;
	}
}
