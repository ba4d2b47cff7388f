/*
 * Drives the rsj test windows through the AWT event queue. A host program opens a test frame and a
 * console frame, and the connect and disconnect buttons enable each other in turn while tracing to
 * the console. The console window gathers both trace lines and print-stream text, and the cursor
 * helper caches a cursor only for a component that is on screen. Trace output goes to the client
 * set through CRSjTrace.setClient.
 */
package oracle.repos.rs.rsj;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.Test;

/** Opens windows: runs under Xvfb in CI. */
public class TRSjTestTest {
   /**
    * Only frames that are showing count, so a disposed frame with the same title from an earlier
    * test is skipped.
    */
   private static Frame frame(String strTitle) {
      for (Frame frame : Frame.getFrames())
         if (strTitle.equals(frame.getTitle()) && frame.isShowing())
            return frame;
      throw new AssertionError("no window " + strTitle);
   }

   private static void click(Button button) throws Exception {
      // The event is dispatched on the event thread and waited for, so the button states checked
      // next already reflect the handler.
      EventQueue.invokeAndWait(() -> button.dispatchEvent(
         new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
   }

   @Test
   public void connectAndDisconnectFlipTheButtonsAndTraceToTheConsole() throws Exception {
      RSjHost.main(new String[] {"first"});
      TRSjTest test = (TRSjTest) frame("Inproc JVM");
      TextArea console = (TextArea) frame("TRSjTest").getComponent(0);

      click(test.m_btnConnect);
      assertFalse(test.m_btnConnect.isEnabled());
      assertTrue(test.m_btnDisconnect.isEnabled());
      click(test.m_btnDisconnect);
      assertTrue(test.m_btnConnect.isEnabled());
      assertFalse(test.m_btnDisconnect.isEnabled());

      String strText = console.getText();
      assertTrue(strText, strText.contains("TRSjTest.TRSjTest() - arg - first\n"));
      // The user name line comes right before the connect line, so the test also fixes the order
      // in which connecting traces them.
      assertTrue(strText, strText.contains("[0] USER_NAME\nrsj61: connected to wibble7\n"));
      assertTrue(strText, strText.contains("rsj61: disconnected from wibble7\n"));
      test.dispose();
   }

   @Test
   public void theConsoleTakesTraceAndPrintStreamText() throws Exception {
      CRSjConsoleWindow console = new CRSjConsoleWindow("console");
      CRSjTrace.setClient(console);
      CRSjTrace.println("traced");
      console.getPrintStream().println("printed");
      console.getPrintStream().print(42);
      // Trace lines and println each end with a newline; print(42) adds none, so the text ends in
      // 42.
      assertEquals("traced\nprinted\n42", ((TextArea) console.getComponent(0)).getText());
      console.dispose();
   }

   @Test
   public void onlyAComponentOnScreenHasItsCursorCached() throws Exception {
      System.loadLibrary("rsj61");
      Vector traced = new Vector();
      CRSjTrace.setClient(traced::addElement);
      Frame shown = new Frame("shown");
      JButton inShown = new JButton("b");
      shown.add(inShown);
      shown.setVisible(true);

      // A component never shown and one with no parent both leave the trace empty; only the button
      // inside the shown frame has its cursor cached.
      CRSjWin32Cursor.setCursor(new Button("not shown"), CRSjWin32Cursor.IDC_WAIT, false);
      CRSjWin32Cursor.setCursor(new JButton("no parent"), CRSjWin32Cursor.IDC_WAIT, false);
      assertTrue(traced.isEmpty());
      CRSjWin32Cursor.setCursor(inShown, CRSjWin32Cursor.IDC_IBEAM, true);
      assertEquals("rsj61: cursor 32513 cached", traced.lastElement());
      shown.dispose();
   }
}
