/*
 * Sends bytes to a native stream chosen by name. The constructor asks native code for a handle,
 * and each write overload passes that handle with the bytes to a native writer. flush and close
 * are inherited from OutputStream, whose versions do nothing.
 */
package oracle.repos.rs.rsj;

import java.io.IOException;

//===============================================================================================
public class CRSjOutputStream extends java.io.OutputStream {
   /**
    * Handle returned by getStreamBuffer; it is package-visible and stays 0 until the constructor
    * assigns it.
    */
   long m_nServerStream = 0;
   //----------------------------------------------------------------------------------------------
   public CRSjOutputStream(String strStreamName) {
      m_nServerStream = getStreamBuffer(strStreamName);
   }
   //----------------------------------------------------------------------------------------------
   public void write(int b) throws IOException {
      writeByte(m_nServerStream, b);
   }
   //----------------------------------------------------------------------------------------------
   public void write(byte[] b) throws IOException {
      // b.length is read first, so a null array fails here with NullPointerException before any
      // native code runs.
      writeByteArray(m_nServerStream, b, 0, b.length);
   }
   //----------------------------------------------------------------------------------------------
   public void write(byte[] b, int off, int len) throws IOException {
      writeByteArray(m_nServerStream, b, off, len);
   }
   //----------------------------------------------------------------------------------------------
   private native long getStreamBuffer(String strStreamName);
   private native void writeByte(long nServerStream, int nByte);
   private native void writeByteArray(long nServerStream, byte[] arrBytes, int nOffset, int nLength);
   //----------------------------------------------------------------------------------------------
}
//===============================================================================================
