/*
 * Japanese string table for the same dialog family, which ResourceBundle chooses over the default
 * bundle when the locale's language is Japanese. It holds the same keys as the default table. Its
 * label values are Unicode escapes, and most of them end with the mnemonic letter in parentheses:
 * ConnectPanel.HostPrompt1.text ends in (C), matching ConnectPanel.HostPrompt1.mnemonic "C". The
 * help identifiers, the mnemonic letters and the OK text stay identical to the default table.
 */
package oracle.repos.services.ui.res;

import java.util.ListResourceBundle;

 public class Dialog_ja extends ListResourceBundle { public Object[][] getContents() { return contents; }
 /**
  * A change to a key here must be made in the default table too, or lookups for that key fall back
  * to the default bundle's value.
  */
 static final Object[][] contents = {
  {"WorkareaDialog.buttons.buttonHelp.mnemonic", "H"},
  {"ConnectPanel.HostPrompt1.text", "\u63A5\u7D9A(C)"},
  {"ConnectDialog.ConnectPanel.ButtonBar.Help.helpsource", "132357"},
  {"ConnectPanel.PassPrompt.text", "\u30D1\u30B9\u30EF\u30FC\u30C9(P)"},
  {"ConnectDialog.ConnectPanel.PassPrompt.text", "\u30D1\u30B9\u30EF\u30FC\u30C9(P)"},
  {"WorkareaDialog.panel1.labelWorkAreaList.text", "\u30EF\u30FC\u30AF\u30A8\u30EA\u30A2\u540D(W)"},
  {"ConnectPanel.HostPrompt2.text", "\u6587\u5B57\u5217"},
  {"WorkareaDialog.buttons.buttonCancel.text", "\u53D6\u6D88"},
  {"ConnectDialog.ConnectPanel.PassPrompt.mnemonic", "P"},
  {"ConnectDialog.title", "\u63A5\u7D9A"},
  {"ConnectPanel.UserPrompt.mnemonic", "U"},
  {"WorkareaDialog.buttons.buttonOK.text", "OK"},
  {"ConnectPanel.PassPrompt.mnemonic", "P"},
  {"ConnectPanel.HostPrompt1.mnemonic", "C"},
  {"ConnectDialog.ConnectPanel.ButtonBar.Help.mnemonic", "H"},
  {"WorkareaDialog.buttons.buttonHelp.text", "\u30D8\u30EB\u30D7(H)"},
  {"ConnectPanel.ButtonBar.Help.help", "132357"},
  {"ConnectDialog.ConnectPanel.HostPrompt1.text", "\u63A5\u7D9A(C)"},
  {"WorkareaDialog.panel1.labelWorkAreaList.mnemonic", "W"},
  {"WorkareaDialog.title", "\u30EF\u30FC\u30AF\u30A8\u30EA\u30A2"},
  {"ConnectDialog.ConnectPanel.UserPrompt.mnemonic", "U"},
  {"ConnectDialog.ConnectPanel.HostPrompt2.text", "\u6587\u5B57\u5217"},
  {"ConnectDialog.ConnectPanel.HostPrompt1.mnemonic", "C"},
  {"ConnectPanel.UserPrompt.text", "\u30E6\u30FC\u30B6\u30FC\u540D(U)"},
  {"ConnectDialog.ConnectPanel.UserPrompt.text", "\u30E6\u30FC\u30B6\u30FC\u540D(U)"}
 };
}
