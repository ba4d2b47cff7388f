/*
 * Drives the repository connect chain through its Swing dialogs as a user would. Each test starts
 * the blocking call (a CASEConnection constructor, a change method or runDialog) on a worker
 * thread with start. It then waits for each modal dialog by title, fills fields, presses buttons
 * and picks list rows through DialogDriver, and finally waits up to 20 seconds on the FutureTask
 * for the result. setUp gives every test the same repository with two workareas and two containers
 * and no stored settings, and tearDown disposes all windows. The assertions check the chosen
 * workarea and container and what was written under the jol61 preferences node.
 */
package oracle.repos.services.ui;

import static oracle.repos.services.ui.DialogDriver.*;
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.repos.services.IReposException;
import oracle.repos.services.TestElements;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.international.CWSwingResourcePicker;
import oracle.repos.tools.cws.ui.CWDialog;
import oracle.repos.tools.cws.ui.CWPanel;

/**
 * The connect chain driven as a user would: the connect, workarea and container dialogs, their
 * fields and buttons found by name or label, and the settings they leave behind.
 */
public class CASEConnectionTest {

    /**
     * Address of the repository set up for this test; it is typed into HostField and expected back
     * as the stored Host setting.
     */
    private String m_strAddress;
    /**
     * Owner frame passed to every dialog; it is never shown.
     */
    private JFrame m_frame;

    @Before
    public void setUp() throws Exception {
        // Removing the stored settings makes the first Connect dialog open with empty fields and
        // lets the tests check exactly what one connect writes.
        Preferences.userRoot().node("oracle/repos/settings/jol61").removeNode();
        m_strAddress = TestRepository.newAddress();
        RepositoryConnection conn = new RepositoryConnection(TestRepository.USER, TestRepository.PASSWORD, m_strAddress);
        // Two workareas, so that picking WA_TWO proves the choice is taken from the list and not
        // from its first row.
        conn.getWorkareaService().createWorkarea("WA_ONE");
        conn.getWorkareaService().createWorkarea("WA_TWO");
        conn.openActivity();
        // One container of each kind: the container dialog lists both, while the folder-only
        // dialog in changeWorkareaAndContainerLater lists just this FOLDER.
        TestElements.create(conn, "FOLDER", "APP1", null);
        TestElements.create(conn, "APPLICATION_SYSTEM", "APP2", null);
        conn.closeActivity();
        m_frame = new JFrame("caller");
    }

    @After
    public void tearDown() {
        // Disposing every window, including dialogs a failed test left open and m_frame, stops
        // find from returning a stale dialog of the same title in the next test.
        for (Window window : Window.getWindows())
            window.dispose();
    }

    @Test
    public void theWholeChainFromAnEmptyConnectDialog() throws Exception {
        // The constructor blocks until the chain of dialogs ends, so it runs on its own thread
        // while this thread drives the dialogs; window polls up to ten seconds for each one.
        FutureTask<CASEConnection> run = start(() -> new CASEConnection(m_frame));
        Dialog connect = window("Connect");
        // Empty because setUp removed the stored settings.
        assertEquals("", field(connect, "UserField").getText());
        type(connect, "UserField", "scott");
        type(connect, "PassField", "tiger");
        type(connect, "HostField", m_strAddress);
        // press only queues the click, so the next step waits for the Workarea dialog with window
        // instead of looking for it at once.
        press(connect, "Ok");
        pick(window("Workarea"), "WA_TWO");
        Dialog containers = window("Select Container");
        // Both APP1 (a FOLDER) and APP2 (an APPLICATION_SYSTEM) are offered here.
        assertEquals(2, list(containers).getModel().getSize());
        pick(containers, "APP2");
        // get rethrows an exception from the constructor inside an ExecutionException, and throws
        // TimeoutException if some dialog is still waiting for input.
        CASEConnection conn = run.get(20, TimeUnit.SECONDS);

        assertNotNull(conn.getConnection());
        assertEquals("WA_TWO", conn.getActiveWorkArea().getName());
        assertEquals("APP2", conn.getActiveApplicationSystem().getName());
        assertEquals(m_strAddress, settings("Database Connection").get("Host", null));
        assertEquals("scott", settings("Database Connection").get("UserName", null));
        assertEquals("WA_TWO", settings("WorkArea Connection").get("Name", null));
        assertEquals("APP2", settings("Container").get("Name", null));
        // Gathers every value under the whole settings tree, not just jol61, and requires that the
        // typed password appears in none of them.
        assertFalse(String.join(",", allValues(Preferences.userRoot().node("oracle/repos/settings"))).contains("tiger"));

        // the next connect dialog opens filled from the settings
        FutureTask<CASEConnection> again = start(() -> new CASEConnection(m_frame));
        Dialog second = window("Connect");
        assertEquals("scott", field(second, "UserField").getText());
        assertEquals(m_strAddress, field(second, "HostField").getText());
        // Host and user are restored from the settings; the password is not.
        assertEquals("", field(second, "PassField").getText());
        press(second, "Cancel");
        // Cancel still yields a CASEConnection, but one without a connection.
        assertNull(again.get(20, TimeUnit.SECONDS).getConnection());
    }

    @Test
    public void givenDetailsGoStraightToTheWorkarea() throws Exception {
        // With user, password and host given and an empty workarea name, no Connect dialog is
        // shown and the chain starts at the Workarea dialog.
        FutureTask<CASEConnection> run = start(() -> new CASEConnection(m_frame, "scott", "tiger", m_strAddress, ""));
        Dialog workareas = window("Workarea");
        // find, not window, so the absence is checked at once instead of waiting ten seconds for a
        // failure.
        assertNull(find("Connect"));
        pick(workareas, "WA_ONE");
        pick(window("Select Container"), "APP1");
        assertEquals("WA_ONE", run.get(20, TimeUnit.SECONDS).getActiveWorkArea().getName());
        assertNull("a direct connect is not saved", settings("Database Connection").get("UserName", null));
    }

    @Test
    public void aMissingOrWrongPasswordKeepsTheDialogOpen() throws Exception {
        FutureTask<CASEConnection> run = start(() -> new CASEConnection(m_frame));
        Dialog connect = window("Connect");
        type(connect, "UserField", "scott");
        type(connect, "HostField", m_strAddress);
        press(connect, "Ok");
        // The first Ok has no password; alert reads the error text and closes the alert, leaving
        // the Connect dialog to be filled again.
        String strMissing = alert();
        assertTrue(strMissing, strMissing.contains(IReposException.RSJ_MISSING_PASSWORD));
        type(connect, "PassField", "wrong");
        press(connect, "Ok");
        // A wrong password gets the database's invalid username/password error.
        assertTrue(alert().contains("ORA-01017"));
        // After both errors the Connect dialog is still open, so the user can correct the fields
        // and press Ok again.
        assertTrue(connect.isShowing());
        press(connect, "Cancel");
        assertNull(run.get(20, TimeUnit.SECONDS).getConnection());
    }

    @Test
    public void changeWorkareaAndContainerLater() throws Exception {
        // Giving the workarea name as well skips both the Connect and the Workarea dialogs; only
        // the container choice is left.
        FutureTask<CASEConnection> run = start(() -> new CASEConnection(m_frame, "scott", "tiger", m_strAddress, "WA_ONE"));
        pick(window("Select Container"), "APP1");
        CASEConnection conn = run.get(20, TimeUnit.SECONDS);
        assertEquals("WA_ONE", conn.getActiveWorkArea().getName());

        // changeWorkArea returns 0 once both dialogs are completed; cancelling it gives 4, as
        // helpIsOffAwayFromWindows shows.
        FutureTask<Integer> change = start(() -> conn.changeWorkArea(m_frame));
        pick(window("Workarea"), "WA_TWO");
        pick(window("Select Container"), "APP2");
        assertEquals(0, change.get(20, TimeUnit.SECONDS).intValue());
        assertEquals("WA_TWO", conn.getActiveWorkArea().getName());

        // USE_FOLDER restricts the choice to folders, so the dialog is titled Select Folder and
        // lists only APP1.
        FutureTask<Integer> container = start(() -> conn.changeContainer(m_frame, CASEConnection.ContainerFamily.USE_FOLDER));
        Dialog folders = window("Select Folder");
        assertEquals(1, list(folders).getModel().getSize());
        pick(folders, "APP1");
        assertEquals(0, container.get(20, TimeUnit.SECONDS).intValue());
        assertEquals("APP1", conn.getActiveApplicationSystem().getName());
        // The later container choice overwrites the stored Container name.
        assertEquals("APP1", settings("Container").get("Name", null));
    }

    @Test
    public void helpIsOffAwayFromWindows() throws Exception {
        FutureTask<CASEConnection> run = start(() -> new CASEConnection(m_frame, "scott", "tiger", m_strAddress, "WA_ONE"));
        Dialog containers = window("Select Container");
        // Help is present but disabled on the container dialog; the workarea dialog has no Help
        // button at all.
        assertFalse(button(containers, "Help").isEnabled());
        press(containers, "Cancel");
        // Cancelling the container choice still returns the connection, with no application system
        // set.
        assertNull(run.get(20, TimeUnit.SECONDS).getActiveApplicationSystem());

        // The earlier task has already finished, so this get returns its result at once.
        FutureTask<Integer> change = start(() -> run.get(20, TimeUnit.SECONDS).changeWorkArea(m_frame));
        Dialog workareas = window("Workarea");
        assertNull("the workarea dialog has no Help", button(workareas, "Help"));
        press(workareas, "Cancel");
        // 4 is what a cancelled dialog returns, both here and from runDialog below.
        assertEquals(4, change.get(20, TimeUnit.SECONDS).intValue());

        // A ConnectDialog built directly on the existing connection; runDialog blocks until the
        // dialog closes, so it runs through start.
        ConnectDialog connect = new ConnectDialog(m_frame, run.get(20, TimeUnit.SECONDS));
        FutureTask<Integer> shown = start(connect::runDialog);
        // Only waits for the dialog to show; its Help button is then looked up on connect itself.
        window("Connect");
        assertFalse(button(connect, "Help").isEnabled());
        press(connect, "Cancel");
        assertEquals(4, shown.get(20, TimeUnit.SECONDS).intValue());
    }

    @Test
    public void aDialogOfItsOwnIsSizedToItsPanel() throws Exception {
        CWDialog dialog = new CWDialog("Plain", m_frame, new CWSwingResourcePicker("oracle.repos.services.ui", "Dialog"));
        JButton ok = new JButton("Ok");
        dialog.setPanel(new CWPanel("Panel") {
            protected void initPanel() { add(ok); }
            protected void validatePanel() { }
        });
        dialog.setTitle("Plain");
        FutureTask<Integer> shown = start(dialog::runDialog);
        window("Plain");
        // The dialog must be larger than its only button in both directions, so it has been sized
        // to hold the panel and not left at a size that hides it.
        assertTrue(dialog.getWidth() > ok.getWidth() && dialog.getHeight() > ok.getHeight());
        // Hiding the dialog ends runDialog, which then returns 4 as it does on cancel.
        dialog.setVisible(false);
        assertEquals(4, shown.get(20, TimeUnit.SECONDS).intValue());
    }

    private static Preferences settings(String strContext) {
        // Preferences node of one settings context under the jol61 product node, for example
        // jol61/Database Connection.
        return Preferences.userRoot().node("oracle/repos/settings/jol61/" + strContext);
    }

    /**
     * Collects the values of the node's own keys and then, recursively, those of all of its child
     * nodes.
     */
    private static java.util.List<String> allValues(Preferences node) throws Exception {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (String strKey : node.keys())
            values.add(node.get(strKey, ""));
        for (String strChild : node.childrenNames())
            values.addAll(allValues(node.node(strChild)));
        return values;
    }
}
