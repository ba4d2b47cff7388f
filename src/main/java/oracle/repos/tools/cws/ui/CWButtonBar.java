/*
 * Builds a panel of the standard dialog buttons. addStandardWidget gives a button with no text its
 * default label, and for OK or Cancel adds a listener that finds the enclosing CWDialog when
 * clicked and passes it the button's id; the dialog then validates on OK or closes with that id as
 * its result.
 */
package oracle.repos.tools.cws.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A row of the standard dialog buttons: OK (8) and Cancel (4) close the enclosing CWDialog,
 * Help (1024) is left to the listener its panel adds.
 */
public class CWButtonBar extends JPanel
{
    public static final int OK = 8;
    public static final int CANCEL = 4;
    public static final int HELP = 1024;

    public CWButtonBar(String strName)
    {
        setName(strName);
    }

    public void addStandardWidget(JButton button, final int nID)
    {
        // Only a button with empty or null text is labelled; any id other than OK or Cancel gets
        // the Help text, but only the Help id itself gets the H mnemonic.
        if (button.getText() == null || button.getText().length() == 0)
        {
            button.setText(nID == OK ? "OK" : nID == CANCEL ? "Cancel" : "Help");
            if (nID == HELP)
                button.setMnemonic('H');
        }
        if (nID == OK || nID == CANCEL)
        {
            button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The dialog is looked up on each click, so a bar that is not inside a
                    // CWDialog ignores the press.
                    CWDialog dialog = (CWDialog) SwingUtilities.getAncestorOfClass(CWDialog.class, CWButtonBar.this);
                    if (dialog != null)
                        dialog.buttonPressed(nID);
                }
            });
        }
        add(button);
    }
}
