/*
 * Passes list selection changes to the dialog, which copies the selected entry's NAME into the
 * name field and ignores events that leave nothing selected.
 */
package oracle.repos.services.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class WorkAreaDialog_listWorkareas_selectionAdapter
implements ListSelectionListener
{
  WorkAreaDialog adaptee;

  WorkAreaDialog_listWorkareas_selectionAdapter(WorkAreaDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e)
  {
    adaptee.listWorkareas_selectionChanged(e);
  }
}
