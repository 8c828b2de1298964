/*
 * Exercises the console's panel singletons (test panel, group page, options page, log panel) by
 * finding components by name, clicking them and reading results back from the test table. find
 * walks the component tree, and row maps a test name to its table row. Every test works on the
 * same singleton panels, so a selection, a disabled test or a shown page left by one test is still
 * there in the next. The last test needs a display because OK on the options page raises a modal
 * dialog, so its click runs on a worker thread.
 */
package com.sun.sunvts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.deg.sunvts.data.LTOption;
import com.sun.deg.sunvts.ms.ServerAdapter;
import com.sun.sunvts.bean.LTOptionBean;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.junit.Assume;
import org.junit.Test;

/**
 * Works the console's Test Group page, a test's options page and a log panel on the stand-in host,
 * headless: the main frame's panel (masthead, breadcrumb, page slot in a GroupLayout, as
 * SunvtsGUIView lays it out) is built here, since the frame itself needs a display.
 */
public class SunvtsPanelsTest {

    /**
     * Depth-first search that checks each child's name before descending into it, and returns the
     * first match in child order, or null when nothing carries the name. name must not be null,
     * since it is the receiver of equals.
     */
    static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks the table up on every call, so callers always see whichever table the test panel
     * currently holds.
     */
    static JTable testTable() {
        return (JTable) find(TestPanel.getTestPanel(), "testTable");
    }

    /**
     * Column 1 holds the test name, and the first matching row wins. Throwing AssertionError,
     * rather than returning -1, fails the test with the missing name.
     */
    static int row(String test) {
        for (int i = 0; i < testTable().getRowCount(); i++) {
            if (test.equals(testTable().getValueAt(i, 1))) {
                return i;
            }
        }
        throw new AssertionError("no row for " + test);
    }

    @Test
    public void testGroupPageListsDisablesStartsAndSwitchesPages() {
        // LTGroupPanel is placed in main's GroupLayout so that it has a parent; the options page
        // later takes its slot, and the last assertion checks that the options page's parent is
        // main.
        JPanel main = new JPanel();
        JPanel breadcrumb = new JPanel();
        breadcrumb.setLayout(new GroupLayout(breadcrumb));
        GroupLayout layout = new GroupLayout(main);
        main.setLayout(layout);
        JPanel masthead = new JPanel();
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(masthead).add(breadcrumb).add(LTGroupPanel.getLTGroupPanel()));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(masthead).add(breadcrumb).add(LTGroupPanel.getLTGroupPanel()));
        // As the asserts read it, column 0 is the selection checkbox, column 2 the enabled state
        // and column 6 the run status.
        assertEquals("Enabled", testTable().getValueAt(row("memory"), 2));

        // Ticking the checkbox marks memory as the test the disable button acts on.
        testTable().setValueAt(Boolean.TRUE, row("memory"), 0);
        ((AbstractButton) find(TestPanel.getTestPanel(), "disableButton")).doClick();
        assertEquals("Disabled", testTable().getValueAt(row("memory"), 2));

        ((AbstractButton) find(TestPanel.getTestPanel(), "btnStartTests")).doClick();
        // Refreshes the table from the host data so the run statuses appear. After the start,
        // processor reads running while the disabled memory test stays idle.
        TestPanel.getTestPanel().showLTPagedata();
        assertEquals("running", testTable().getValueAt(row("processor"), 6));
        assertEquals("idle", testTable().getValueAt(row("memory"), 6));
        ((AbstractButton) find(TestPanel.getTestPanel(), "btnStopTests")).doClick();

        // Clicking View loads this log panel's text into taLogView, which should then hold the
        // processor's start line.
        TestLogPanel log = TestLogPanel.getTestLogPanel("Test Information");
        ((AbstractButton) find(log, "btnView")).doClick();
        assertTrue(((JTextArea) find(log, "taLogView")).getText().contains("processor started"));

        // the options page of one test takes the Test Group page's place in the main panel
        LTOptionBean.getLTOptionBean().setTestName("disk");
        ((AbstractButton) find(TestPanel.getTestPanel(), "btnLTopt")).doClick();
        // Both flags are checked: the options page must be visible and the group page hidden.
        assertTrue(LTOptionsPanel.getLTOptionsPanel().isVisible() && !LTGroupPanel.getLTGroupPanel().isVisible());
        assertNotNull(find(LTOptionsPanel.getLTOptionsPanel(), "lblStress"));
        assertEquals(main, LTOptionsPanel.getLTOptionsPanel().getParent());
    }

    @Test
    public void testsTickedBeforeARefreshAreTheOnesDisabled() {
        // A tick made before the refresh must survive it. The disable that follows acts on network
        // and then clears its checkbox, as the two assertions check.
        testTable().setValueAt(Boolean.TRUE, row("network"), 0);
        // the page's timer refresh
        TestPanel.getTestPanel().showLTPagedata();
        ((AbstractButton) find(TestPanel.getTestPanel(), "disableButton")).doClick();
        assertEquals("Disabled", testTable().getValueAt(row("network"), 2));
        assertEquals(Boolean.FALSE, testTable().getValueAt(row("network"), 0));
    }

    @Test
    public void okOnATestWithoutADeviceTableKeepsItsDevices() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Rebuilds the same main panel layout as the first test, because the options page needs
        // the group page's parent to take its place in.
        JPanel main = new JPanel();
        JPanel breadcrumb = new JPanel();
        breadcrumb.setLayout(new GroupLayout(breadcrumb));
        GroupLayout layout = new GroupLayout(main);
        main.setLayout(layout);
        JPanel masthead = new JPanel();
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(masthead).add(breadcrumb).add(LTGroupPanel.getLTGroupPanel()));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(masthead).add(breadcrumb).add(LTGroupPanel.getLTGroupPanel()));
        // the disk test's page has a device table, the memory test's has none
        LTOptionBean.getLTOptionBean().setTestName("disk");
        ((AbstractButton) find(TestPanel.getTestPanel(), "btnLTopt")).doClick();
        LTOptionBean.getLTOptionBean().setTestName("memory");
        ((AbstractButton) find(TestPanel.getTestPanel(), "btnLTopt")).doClick();
        // btnOK is private, so it is read by reflection; renaming the field breaks this lookup.
        Field ok = LTOptionsPanel.class.getDeclaredField("btnOK");
        ok.setAccessible(true);
        final AbstractButton btnOK = (AbstractButton) ok.get(LTOptionsPanel.getLTOptionsPanel());
        // The click runs on its own thread because the confirmation it raises is modal and would
        // block the test thread.
        Thread command = new Thread() {
            public void run() {
                btnOK.doClick();
            }
        };
        command.start();
        JDialog dialog = null;
        // Same polling as the host session test: up to 100 passes of 100 ms, keeping the last
        // showing JDialog found.
        for (int k = 0; k < 100 && dialog == null; k++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog = (JDialog) w;
                }
            }
        }
        String title = dialog.getTitle();
        dialog.dispose();
        command.join(5000);
        assertEquals("Test Options Set.", title);
        // Reads memory's saved options back through the ServerAdapter and keeps the value of the
        // option named Devices.
        String[] devices = null;
        for (Iterator it = ServerAdapter.getServerAdapter().getTestOptions("memory").iterator(); it.hasNext();) {
            LTOption option = (LTOption) it.next();
            if (option.getName().equals("Devices")) {
                devices = option.getValue();
            }
        }
        // Memory's devices must still be exactly mem0 after OK.
        assertEquals(Arrays.asList("mem0"), Arrays.asList(devices));
    }
}
