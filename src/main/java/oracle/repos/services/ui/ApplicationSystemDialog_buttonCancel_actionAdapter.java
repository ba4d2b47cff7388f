/*
 * Forwards Cancel button actions to the dialog's buttonCancel_actionPerformed, which disposes the
 * dialog without changing the active application system.
 */
package oracle.repos.services.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplicationSystemDialog_buttonCancel_actionAdapter
		implements ActionListener
{
	ApplicationSystemDialog adaptee;

	ApplicationSystemDialog_buttonCancel_actionAdapter(ApplicationSystemDialog adaptee) 
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.buttonCancel_actionPerformed(e);
	}
}
