package oracle.repos.rs.rsj;

import java.awt.TextArea;
import java.io.PrintStream;

//===============================================================================================
public class CRSjTextAreaPrintStream extends java.io.OutputStream {
   private PrintStream m_printStream = null;
   TextArea m_textArea = null;
   /**
    * With a size of 1, every byte is decoded and appended as soon as it arrives.
    */
   private static int sBUFFER_SIZE = 1;
   private int m_nChars = 0;
   private byte[] m_arrBytes = new byte[sBUFFER_SIZE];
   //----------------------------------------------------------------------------------------------
   public CRSjTextAreaPrintStream(TextArea textArea) {
      m_textArea = textArea;
      // print(String) and println(String) write straight to the text area. The other print
      // overloads go through write(int) below.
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
      m_arrBytes[m_nChars] = (byte) nByte;
      m_nChars++;
      if (m_nChars == sBUFFER_SIZE) {
         m_textArea.append(new String(m_arrBytes));
         m_nChars = 0;
      }
   }
   //----------------------------------------------------------------------------------------------
}
//===============================================================================================
