/*
 * Forwards OK button actions to the dialog's buttonOK_actionPerformed, which applies the selected
 * entry as active and closes the dialog only on success.
 */
package oracle.repos.services.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplicationSystemDialog_buttonOK_actionAdapter
		implements ActionListener
{
    ApplicationSystemDialog adaptee;

    ApplicationSystemDialog_buttonOK_actionAdapter(ApplicationSystemDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.buttonOK_actionPerformed(e);
    }
}
