/*
 * Shows trace text in a top-level AWT window that holds one text area. println appends lines to
 * the area directly. getOutputStream and getPrintStream hand out a stream object that is created
 * on first use and then shared, so bytes and print calls from either one land in the same area.
 */
package oracle.repos.rs.rsj;

import java.awt.TextArea;

//===============================================================================================
public class CRSjConsoleWindow extends java.awt.Frame implements IRSjTrace {
   private TextArea m_txaTextArea = null;
   private CRSjTextAreaPrintStream m_outputPanel = null;
   //----------------------------------------------------------------------------------------------
   public CRSjConsoleWindow(String strName) {
      super(strName);
      // The 30 rows by 80 columns are only the area's preferred size; reshape below sets the
      // frame's actual bounds to 400 by 300 at (10, 300).
      m_txaTextArea = new TextArea(30, 80);
      add(m_txaTextArea, "Center");
      reshape(10, 300, 400, 300);
      show();
   }
   //----------------------------------------------------------------------------------------------
   public void println(String strMesg) {
      m_txaTextArea.appendText(new StringBuffer().append(strMesg).append('\n').toString());
   } 
   //----------------------------------------------------------------------------------------------
   public java.io.OutputStream getOutputStream() {
      // Both getters fill the same field lazily, so whichever runs first builds the one instance
      // that the other then reuses.
      if (m_outputPanel == null) {
         m_outputPanel = new CRSjTextAreaPrintStream(m_txaTextArea);
      }
      return m_outputPanel;
   }
   //----------------------------------------------------------------------------------------------
   public java.io.PrintStream getPrintStream() {
      if (m_outputPanel == null) {
         m_outputPanel = new CRSjTextAreaPrintStream(m_txaTextArea);
      }
      return m_outputPanel.getPrintStream();
   }
   //----------------------------------------------------------------------------------------------
}
//===============================================================================================
