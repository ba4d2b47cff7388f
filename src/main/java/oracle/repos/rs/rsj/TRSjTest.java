/*
 * A small AWT test frame with Connect and Disconnect buttons that drives native calls through
 * CRSjInProcDispatch and writes traces to a CRSjConsoleWindow. The constructor registers the
 * console as CRSjTrace's client. action uses the old AWT event model: it runs the repository calls
 * for whichever button was pressed and swaps which button is enabled.
 */
package oracle.repos.rs.rsj;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Vector;

//===============================================================================================
class TRSjTest extends Frame {
   Button m_btnConnect = new Button("Connect");
   Button m_btnDisconnect = new Button("Disconnect");
   CRSjConsoleWindow m_console;
   //----------------------------------------------------------------------------------------------
   public static void main(String[] args) { new TRSjTest(args); }
   //----------------------------------------------------------------------------------------------
   public TRSjTest(String[] args) {
      super("Inproc JVM");
      setLayout(new GridLayout(1, 2));
      add(m_btnConnect);
      add(m_btnDisconnect);
      m_btnDisconnect.disable();
      reshape(10, 10, 200, 100);
      show();
      // The client is registered after the frame is shown, so the argument traces below reach the
      // console window; CRSjTrace drops any TRACE output sent before this point.
      CRSjTrace.setClient(new CRSjConsoleWindow("TRSjTest"));
      for (int nIdx = 0; nIdx < args.length; nIdx++) {
         TRACE("TRSjTest() - arg - " + args[nIdx]);
      }
   }
   //----------------------------------------------------------------------------------------------
   void doConnect() {
      CRSjPropValue propVal = null;
      Vector errStack = new Vector();
      CRSjPropList argsOut = new CRSjPropList();
      CRSjInProcDispatch.dispatch("ReposGetUserName", null, argsOut, errStack, null);
      TRACE("action() - argsOut.size() = " + argsOut.size());
      for (int nIdx = 0; nIdx < argsOut.size(); nIdx++) {
         try {
            propVal = (CRSjPropValue) argsOut.elementAt(nIdx);
            TRACE("  [" + nIdx + "] " + propVal.getName() + " = " + propVal.getStringValue());
         } catch (Exception exception) { }
      }
   }
   //----------------------------------------------------------------------------------------------
   public boolean action(Event evt, Object arg) {
      TRACE("action() - evt = " + evt + " arg = " + arg);
      Vector errStack = new Vector();
      CRSjPropList argsIn = null, argsOut = null;
      long nRC = 0;
      if (evt.target == m_btnConnect) {
         TRACE("action() - Connect");
         argsOut = new CRSjPropList();
         // Asks for the user name first, with only an output list, and then traces each returned
         // entry's name; the values are not read here.
         nRC = CRSjInProcDispatch.dispatch("ReposGetUserName", null, argsOut, errStack, null);
         TRACE("action() - argsOut.size() = " + argsOut.size());
         for (int nIdx = 0; nIdx < argsOut.size(); nIdx++) {
            CRSjPropValue propVal = (CRSjPropValue) argsOut.elementAt(nIdx);
            TRACE("  [" + nIdx + "] " + propVal.getName());
         }
         argsIn = new CRSjPropList();
         argsIn.addItem("reposName", "wibble7", 0);
         // The connect call takes an input list holding reposName and no output list; the buttons
         // are toggled whatever the call returns.
         nRC = CRSjInProcDispatch.dispatch("ReposConnect", argsIn, null, errStack, null);
         m_btnConnect.disable();
         m_btnDisconnect.enable();
         // Returning false marks the event as not handled under the AWT 1.0 model, so it can still
         // pass on to the parent container.
         return false;
      }
      if (evt.target == m_btnDisconnect) {
         // Disconnect passes no input or output list, only the error vector.
         nRC = CRSjInProcDispatch.dispatch("ReposDisconnect", null, null, errStack, null);
         m_btnConnect.enable();
         m_btnDisconnect.disable();
         return false;
      }
      return false;
   }
   //----------------------------------------------------------------------------------------------
   public void dialogDismissed(Dialog dlgDismissed) {
   }
   //----------------------------------------------------------------------------------------------
   private void TRACE(String strMesg) { CRSjTrace.println("TRSjTest." + strMesg); }
   //----------------------------------------------------------------------------------------------
}
//===============================================================================================
