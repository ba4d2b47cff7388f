/*
 * Forwards a Cancel button press to the dialog's cancel handler, which records CWButtonBar.CANCEL
 * as the pressed button and disposes the dialog.
 */
package oracle.repos.services.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkAreaDialog_buttonCancel_actionAdapter implements ActionListener {
  WorkAreaDialog adaptee;

  WorkAreaDialog_buttonCancel_actionAdapter(WorkAreaDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.buttonCancel_actionPerformed(e);
  }
}
