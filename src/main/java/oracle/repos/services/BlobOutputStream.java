package oracle.repos.services;

class BlobOutputStream extends java.io.OutputStream
{
	RBlob mBlob;
	long mCurrentPos;
	byte[] mBuffer;
	int  mBufIndex;
	int  mBufSize;

/**
 *  Constructs an OutputStream object from a
 *  Blob object with a specified buffer size.
 *  Every reposity write will be sent when this buffer is flushed.
 *
 *	@param	aBlob	BLOB to write to
 *	@param	aBufSize	buffer size in bytes
 */

	BlobOutputStream (RBlob aBlob, int aBufSize)
	{
		mBlob = aBlob;
		mCurrentPos = 0;
		mBufSize = aBufSize;
		mBuffer = new byte[mBufSize];
		mBufIndex = 0;
	}


/**
 *  Constructs an OutputStream object from a RBlob object with a default buffer size.
 *  Every reposity write will be sent when this buffer is flushed.
 *
 *	@param	aBlob	BLOB to write to
 */

	BlobOutputStream (RBlob aBlob)
	{
		mBlob = aBlob;
		mCurrentPos = 0;
		mBufSize = RBlob.getChunkSize();
		mBuffer = new byte[mBufSize];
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
		byte[] tmpBuf;

		if (mBufIndex == 0) {
			return;
		}
		else {

			// throw the stuff out on the blob

			if (mBufIndex != mBuffer.length) {
				tmpBuf = new byte[mBufIndex];
				for (int i=0; i<mBufIndex; i++) {
					tmpBuf[i] = mBuffer[i];
				}
			}
			else {
				tmpBuf = mBuffer;
			}

			try {
				count = mBlob.putBytes(mCurrentPos, tmpBuf);
			} catch (ReposServiceException re) {
				throw new java.io.IOException (((oracle.repos.tools.cws.alert.CWException) re).getMessage());
			}
			if (count != tmpBuf.length) {
				throw new java.io.IOException ("Failed to write Blob data");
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
	 * @exception IOException
	 *                If an I/O error has occurred.
	 * @see java.io.FileOutputStream
	 * @see java.io.BufferedOutputStream
	 * @see java.io.OutputStream
	 */

	public void close () throws java.io.IOException {

		try {
			flush();
		} finally {
			mBlob.close();
		}
	}

	/**
	 * Alert: writes a byte to a blob object. (JDK API)
	 * 
	 * @param c
	 *            the byte to be written.
	 * @exception IOException
	 *                If an I/O error has occurred.
	 * @see oracle.repos.services.RBlob
	 */

	public void write (int c) throws java.io.IOException {

		if (mBufIndex == mBuffer.length) {
			flush();
		}
		mBuffer[mBufIndex++] = (byte)c;
	}
}
