/*
 * Runs the host session bean's Save Session command on a worker thread and inspects the modal
 * dialog it raises, because a modal JOptionPane would otherwise block the test thread until it is
 * dismissed. awaitDialog polls every window for a showing JDialog. Each test reads the dialog,
 * disposes it so the command thread can return, joins that thread and then asserts. Both tests are
 * skipped when the environment is headless.
 */
package com.sun.sunvts.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.deg.sunvts.ms.ServerAdapter;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Assume;
import org.junit.Test;

/**
 * A session command that fails shows the failure in an error dialog titled by the command
 * (needs a display; Xvfb does).
 */
public class HostSessionBeanTest {

    /** Waits up to 10 s for a dialog to show and returns it, or null. */
    static JDialog awaitDialog() throws InterruptedException {
        JDialog dialog = null;
        // Polls 100 times at 100 ms, so the wait is at most about 10 s. A pass keeps the last
        // showing JDialog it meets, so with several dialogs open the result depends on window
        // order.
        for (int k = 0; k < 100 && dialog == null; k++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog = (JDialog) w;
                }
            }
        }
        return dialog;
    }

    @Test
    public void savingOverAnExistingSessionShowsWhyUnderTheCommandsTitle() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Saves a session named nightly beforehand, so the bean's save below runs into an existing
        // name.
        ServerAdapter.getServerAdapter().saveSession(false, null, null, "nightly");
        final HostSessionBean bean = HostSessionBean.getHostSessionBean();
        bean.setHostSessionCommand("Save Session");
        bean.setHostSessionName("nightly");
        bean.setTestMode(bean.getTestMode());
        Thread command = new Thread() {
            public void run() {
                bean.executeHostSessionCommand();
            }
        };
        command.start();
        JDialog dialog = awaitDialog();
        // Takes the JOptionPane as the first component of the dialog's content pane. If no dialog
        // appeared within the wait, dialog is null and this line throws NullPointerException.
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        String title = dialog.getTitle();
        Object message = pane.getMessage();
        // Disposing ends the modal call on the command thread. The join waits at most 5 s, so a
        // hung command cannot stall the test.
        dialog.dispose();
        command.join(5000);
        assertEquals("Error on executing Save Session command", title);
        assertEquals("Session nightly exists", message);
    }

    @Test
    public void savingWithoutANameSavesNoSession() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final HostSessionBean bean = HostSessionBean.getHostSessionBean();
        bean.setHostSessionCommand("Save Session");
        // An empty name is given. The final assertion checks that no session under the empty name
        // is listed afterwards.
        bean.setHostSessionName("");
        bean.setTestMode(bean.getTestMode());
        Thread command = new Thread() {
            public void run() {
                bean.executeHostSessionCommand();
            }
        };
        command.start();
        JDialog dialog = awaitDialog();
        String title = dialog.getTitle();
        dialog.dispose();
        command.join(5000);
        assertEquals("Please Provide Session Name", title);
        assertFalse(ServerAdapter.getServerAdapter().listSessions().contains(""));
    }
}
