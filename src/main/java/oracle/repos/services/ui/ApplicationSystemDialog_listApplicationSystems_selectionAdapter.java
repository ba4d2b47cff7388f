/*
 * Forwards every list selection event to the dialog's listApplicationSystems_selectionChanged,
 * which copies the selected entry's name into the text field or clears it.
 */
package oracle.repos.services.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ApplicationSystemDialog_listApplicationSystems_selectionAdapter
		implements ListSelectionListener
{
	ApplicationSystemDialog adaptee;

	ApplicationSystemDialog_listApplicationSystems_selectionAdapter(ApplicationSystemDialog adaptee) 
	{
		this.adaptee = adaptee;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		adaptee.listApplicationSystems_selectionChanged(e);
	}
}
