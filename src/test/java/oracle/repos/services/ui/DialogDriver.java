/*
 * Lets a test act on Swing dialogs from a thread other than the event thread. start runs a
 * blocking call on a new thread, and window polls the showing windows for a dialog by title.
 * component and list search a component tree depth-first, and type, press and pick change fields,
 * buttons and lists through SwingUtilities. Lookups return the first match and null when there is
 * none, so a missing field shows up as a NullPointerException or an assertion where it is used.
 */
package oracle.repos.services.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Test helper: drives the dialogs as a user would, finding fields and buttons by name or label. */
public final class DialogDriver {
    private DialogDriver() {
    }

    public static <T> FutureTask<T> start(Callable<T> call) {
        // A new thread per task rather than an executor, so each blocking dialog call has its own
        // thread; get on the task returns its result or wraps the exception it threw.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task;
    }

    public static Dialog find(String strTitle) {
        // Only showing dialogs count, so a disposed or hidden dialog with the same title is
        // skipped; the first match in getWindows order wins.
        for (Window window : Window.getWindows())
            if (window.isShowing() && window instanceof Dialog && strTitle.equals(((Dialog) window).getTitle()))
                return (Dialog) window;
        return null;
    }

    public static Dialog window(String strTitle) throws InterruptedException {
        // 200 polls 50 ms apart give a dialog up to ten seconds to appear before the test fails.
        for (int n = 0; n < 200; n++) {
            Dialog dialog = find(strTitle);
            if (dialog != null)
                return dialog;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + strTitle);
    }

    public static Component component(Container container, String strKey) {
        for (Component child : container.getComponents()) {
            // A component matches by name or, for a button, by its text: "UserField" finds the
            // field named so, "Ok" the button labelled Ok. Depth-first order means a match inside
            // an earlier child wins over a later sibling.
            if (strKey.equals(child.getName())
                || (child instanceof AbstractButton && strKey.equals(((AbstractButton) child).getText())))
                return child;
            if (child instanceof Container) {
                Component found = component((Container) child, strKey);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static JTextField field(Container container, String strName) {
        // Throws ClassCastException if the key names something other than a text field.
        return (JTextField) component(container, strName);
    }

    public static AbstractButton button(Container container, String strKey) {
        return (AbstractButton) component(container, strKey);
    }

    /**
     * Returns the first JList found depth-first; pick and the tests assume one list per dialog.
     */
    public static JList<?> list(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JList)
                return (JList<?>) child;
            if (child instanceof Container) {
                JList<?> found = list((Container) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static void type(Container container, String strName, String strText) throws Exception {
        // invokeAndWait, so the text is set before the next step reads it or presses a button.
        SwingUtilities.invokeAndWait(() -> field(container, strName).setText(strText));
    }

    public static void press(Container container, String strKey) {
        AbstractButton pressed = button(container, strKey);
        // invokeLater so this returns at once even if the click's handler blocks, for example by
        // showing a modal dialog; callers wait for the effect separately.
        SwingUtilities.invokeLater(pressed::doClick);
    }

    /** Selects the row named strName and presses OK. */
    public static void pick(Dialog dialog, String strName) throws Exception {
        JList<?> rows = list(dialog);
        SwingUtilities.invokeAndWait(() -> {
            for (int n = 0; n < rows.getModel().getSize(); n++)
                if (strName.equals(((java.util.Properties) rows.getModel().getElementAt(n)).get("NAME")))
                    rows.setSelectedIndex(n);
        });
        // Read after invokeAndWait has returned; the assertion message names the row that was not
        // found.
        assertTrue(strName, rows.getSelectedIndex() >= 0);
        press(dialog, "OK");
        // Waits up to ten seconds for the dialog to close but does not fail if it stays open.
        for (int n = 0; n < 200 && dialog.isShowing(); n++)
            Thread.sleep(50);
    }

    /** The text of the error alert on the screen, which is then closed. */
    public static String alert() throws Exception {
        Dialog alert = window("Error");
        // Relies on the layout JOptionPane.createDialog builds: a JDialog whose content pane holds
        // the option pane as its first component.
        JOptionPane pane = (JOptionPane) ((javax.swing.JDialog) alert).getContentPane().getComponent(0);
        // String.valueOf, so a message that is not a String still yields its text.
        String strMessage = String.valueOf(pane.getMessage());
        press(alert, "OK");
        for (int n = 0; n < 200 && alert.isShowing(); n++)
            Thread.sleep(50);
        return strMessage;
    }
}
