/*
 * Turns bytes into text appended to an AWT text area, and wraps itself in a PrintStream. That
 * PrintStream's print(String) and println(String) skip the byte path and append strings directly.
 * Other PrintStream output reaches write(int) one byte at a time, and incomplete multibyte
 * characters wait in a small buffer until the default charset can decode them.
 */
package oracle.repos.rs.rsj;

import java.awt.TextArea;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;

//===============================================================================================
public class CRSjTextAreaPrintStream extends java.io.OutputStream {
   private PrintStream m_printStream = null;
   TextArea m_textArea = null;
   /**
    * Initial size of the pending byte buffer; it grows when a character needs more bytes.
    */
   private static int sBUFFER_SIZE = 1;
   /**
    * With REPLACE, malformed or unmappable bytes come out as replacement text instead of staying
    * stuck in the buffer.
    */
   private final CharsetDecoder m_decoder = Charset.defaultCharset().newDecoder()
      .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
   private int m_nChars = 0;
   private byte[] m_arrBytes = new byte[sBUFFER_SIZE];
   //----------------------------------------------------------------------------------------------
   public CRSjTextAreaPrintStream(TextArea textArea) {
      m_textArea = textArea;
      m_printStream = new PrintStream(this) {
         public void print(String str) {
            m_textArea.append(str);
         }
         //-------------------------------------------------------------------------------------------
         public void println(String str) {
            m_textArea.append(new StringBuffer().append(str).append("\n").toString());
         }
         //-------------------------------------------------------------------------------------------
      };
   }
   //----------------------------------------------------------------------------------------------
   public CRSjTextAreaPrintStream() {
      this(new TextArea());
   }
   //----------------------------------------------------------------------------------------------
   public PrintStream getPrintStream() { return m_printStream; }
   //----------------------------------------------------------------------------------------------
   public void write(int nByte) {
      if (m_nChars == m_arrBytes.length) {
         // Doubles the capacity when the buffer is full: starting from 1 it grows to 2, then 4,
         // which is enough for any UTF-8 character.
         m_arrBytes = Arrays.copyOf(m_arrBytes, m_nChars * 2);
      }
      m_arrBytes[m_nChars] = (byte) nByte;
      m_nChars++;
      ByteBuffer in = ByteBuffer.wrap(m_arrBytes, 0, m_nChars);
      CharBuffer out = CharBuffer.allocate(m_nChars + 1);
      // endOfInput is false, so an incomplete sequence at the end stays in the buffer instead of
      // being replaced. With a UTF-8 default charset, byte 0xC3 alone decodes nothing and stays;
      // when 0xA9 follows, both decode to one character and the count drops back to 0.
      m_decoder.decode(in, out, false);
      out.flip();
      if (out.hasRemaining()) {
         m_textArea.append(out.toString());
      }
      m_nChars = in.remaining();
      // Moves the undecoded tail to the front of the buffer, so the next byte is placed right
      // after it.
      System.arraycopy(m_arrBytes, in.position(), m_arrBytes, 0, m_nChars);
   }
   //----------------------------------------------------------------------------------------------
}
//===============================================================================================
