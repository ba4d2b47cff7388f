/*
 * Forwards an action event to the dialog's list action handler, whose body is empty, so delivering
 * the event changes no dialog state.
 */
package oracle.repos.services.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkAreaDialog_listWorkareas_actionAdapter
implements ActionListener
{
  WorkAreaDialog adaptee;

  WorkAreaDialog_listWorkareas_actionAdapter(WorkAreaDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.listWorkareas_actionPerformed(e);
  }
}
