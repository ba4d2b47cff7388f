/*
 * Default string table for the connect and workarea dialogs, served through ListResourceBundle
 * when no locale-specific bundle of the same family matches. Keys join dialog, component and
 * property names: .text holds a label, .mnemonic a single key letter, .title a window title, and
 * the Help entries an identifier passed through as text. Most ConnectPanel keys recur under a
 * ConnectDialog.ConnectPanel prefix with equal values, so a changed label must be changed in both
 * places.
 */
package oracle.repos.services.ui.res;

import java.util.ListResourceBundle;

 public class Dialog extends ListResourceBundle { public Object[][] getContents() { return contents; }
 /**
  * Each row is a {key, value} pair. ResourceBundle looks values up by exact key, so row order has
  * no effect on lookups.
  */
 static final Object[][] contents = {
  {"WorkareaDialog.buttons.buttonHelp.mnemonic", "H"},
  {"ConnectPanel.HostPrompt1.text", "Connect"},
  {"ConnectDialog.ConnectPanel.ButtonBar.Help.helpsource", "132357"},
  {"ConnectPanel.PassPrompt.text", "Password"},
  {"ConnectDialog.ConnectPanel.PassPrompt.text", "Password"},
  {"WorkareaDialog.panel1.labelWorkAreaList.text", "Workarea Name"},
  {"ConnectPanel.HostPrompt2.text", "String"},
  {"WorkareaDialog.buttons.buttonCancel.text", "Cancel"},
  {"ConnectDialog.ConnectPanel.PassPrompt.mnemonic", "P"},
  {"ConnectDialog.title", "Connect"},
  {"ConnectPanel.UserPrompt.mnemonic", "U"},
  {"WorkareaDialog.buttons.buttonOK.text", "OK"},
  {"ConnectPanel.PassPrompt.mnemonic", "P"},
  {"ConnectPanel.HostPrompt1.mnemonic", "C"},
  {"ConnectDialog.ConnectPanel.ButtonBar.Help.mnemonic", "H"},
  {"WorkareaDialog.buttons.buttonHelp.text", "Help"},
  {"ConnectPanel.ButtonBar.Help.help", "132357"},
  {"ConnectDialog.ConnectPanel.HostPrompt1.text", "Connect"},
  {"WorkareaDialog.panel1.labelWorkAreaList.mnemonic", "W"},
  {"WorkareaDialog.title", "Workarea"},
  {"ConnectDialog.ConnectPanel.UserPrompt.mnemonic", "U"},
  {"ConnectDialog.ConnectPanel.HostPrompt2.text", "String"},
  {"ConnectDialog.ConnectPanel.HostPrompt1.mnemonic", "C"},
  {"ConnectPanel.UserPrompt.text", "Username"},
  {"ConnectDialog.ConnectPanel.UserPrompt.text", "Username"}
 };
}
