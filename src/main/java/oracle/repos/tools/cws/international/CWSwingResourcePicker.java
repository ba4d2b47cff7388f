package oracle.repos.tools.cws.international;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * A resource picker that also puts the texts and mnemonics of named Swing components in place.
 */
public class CWSwingResourcePicker extends CWResourcePicker
{
    public CWSwingResourcePicker(String strPackage, String strBase)
    {
        super(strPackage, strBase);
    }

    /**
     * Gives each named label and button under the component the text and mnemonic of the keys
     * "prefix.name.text" and "prefix.name.mnemonic", where the prefix is the path of names from
     * the dialog down; a key missing there is looked for without the dialog's name.
     */
    public void applyTexts(Component component, String strPrefix, String strDialogPrefix)
    {
        String strName = component.getName();
        if (strName != null)
        {
            strPrefix = strPrefix + "." + strName;
            strDialogPrefix = strDialogPrefix == null ? strName : strDialogPrefix + "." + strName;
            String strText = getString(strPrefix + ".text", strDialogPrefix + ".text");
            String strMnemonic = getString(strPrefix + ".mnemonic", strDialogPrefix + ".mnemonic");
            if (component instanceof JLabel)
            {
                if (strText != null)
                    ((JLabel) component).setText(strText);
                if (strMnemonic != null)
                    ((JLabel) component).setDisplayedMnemonic(strMnemonic.charAt(0));
            }
            else if (component instanceof AbstractButton)
            {
                if (strText != null)
                    ((AbstractButton) component).setText(strText);
                if (strMnemonic != null)
                {
                    // A new mnemonic makes the button take its model's enabled state again, which
                    // would undo a disable() made before the texts are applied.
                    boolean bEnabled = component.isEnabled();
                    ((AbstractButton) component).setMnemonic(strMnemonic.charAt(0));
                    component.setEnabled(bEnabled);
                }
            }
        }
        if (component instanceof Container)
        {
            Component[] children = ((Container) component).getComponents();
            for (int n = 0; n < children.length; n++)
                applyTexts(children[n], strPrefix, strDialogPrefix);
        }
    }

    private String getString(String strKey, String strShortKey)
    {
        String strValue = getString(strKey);
        return strValue != null ? strValue : getString(strShortKey);
    }
}
