/*
 * Routes an OK press to the dialog's handler, which activates the selected work area and closes
 * the dialog only when that succeeds.
 */
package oracle.repos.services.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkAreaDialog_buttonOK_actionAdapter implements ActionListener {
  WorkAreaDialog adaptee;

  WorkAreaDialog_buttonOK_actionAdapter(WorkAreaDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.buttonOK_actionPerformed(e);
  }
}
