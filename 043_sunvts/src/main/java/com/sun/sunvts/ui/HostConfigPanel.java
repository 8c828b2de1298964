package com.sun.sunvts.ui;

import com.sun.sunvts.bean.HostServerBean;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Host Configuration page: the host's configuration as the host reports it, read anew each
 * time the page is asked for.
 */
public class HostConfigPanel extends JPanel {

    private static HostConfigPanel hostconfigpanel = null;
    /**
     * Preferred size of 20 rows by 60 columns.
     */
    private final JTextArea taHostConfig = new JTextArea(20, 60);

    private HostConfigPanel() {
        super(new BorderLayout());
        taHostConfig.setEditable(false);
        add(new JScrollPane(taHostConfig), BorderLayout.CENTER);
    }

    public static HostConfigPanel getHostConfigPanel() {
        if (hostconfigpanel == null) {
            hostconfigpanel = new HostConfigPanel();
        }
        // Runs on every call, not only on creation, so each visit shows the host's current
        // configuration.
        hostconfigpanel.taHostConfig.setText(HostServerBean.getHostServerBean().getHostConfig());
        return hostconfigpanel;
    }
}
