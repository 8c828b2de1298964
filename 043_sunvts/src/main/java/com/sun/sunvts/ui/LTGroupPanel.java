package com.sun.sunvts.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The Test Group page slot of the main frame: a tab with the test group (TestPanel) and a tab with
 * one panel per log. TestPanel finds this panel as its grandparent.
 */
public class LTGroupPanel extends JPanel {

    /**
     * These serve as the tab titles and as the log names handed to TestLogPanel. The first four
     * are also the names LogBean deletes.
     */
    static final String[] LOG_NAMES = {"Test Error", "VTSK Error", "Test Information", "Test Verbose", "Unix Messages"};
    private static LTGroupPanel ltgrouppanel = null;

    private LTGroupPanel() {
        super(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        // TestPanel must stay a direct tab of a pane added straight to this panel, because it
        // finds this panel as its grandparent.
        tabs.addTab("Test Group", TestPanel.getTestPanel());
        JTabbedPane logTabs = new JTabbedPane();
        for (String name : LOG_NAMES) {
            logTabs.addTab(name, TestLogPanel.getTestLogPanel(name));
        }
        tabs.addTab("Logs", logTabs);
        add(tabs, BorderLayout.CENTER);
    }

    public static LTGroupPanel getLTGroupPanel() {
        if (ltgrouppanel == null) {
            ltgrouppanel = new LTGroupPanel();
        }
        return ltgrouppanel;
    }
}
