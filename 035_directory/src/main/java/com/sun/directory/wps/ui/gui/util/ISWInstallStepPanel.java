/*
 * Shows the installation steps as an HTML ordered list inside one JLabel, under a note component,
 * with completed steps struck through. refresh asks the adapter for the steps again and replaces
 * the whole label text. The constructor calls it once, and callers call it again after the steps
 * change.
 */
package com.sun.directory.wps.ui.gui.util;

import com.sun.directory.wps.registry.util.InstallationStep;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The to-do list: under its note, the installation steps, numbered, those
 * done marked so; refresh reads them again.
 */
public class ISWInstallStepPanel extends JPanel {

    /**
     * The source of the steps, which is read on every refresh.
     */
    private final InstallStepsFacadeAdapter m_steps;
    private final JLabel m_list = new JLabel();

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private ISWInstallStepPanel(JComponent note, InstallStepsFacadeAdapter steps) {
        super(new BorderLayout(6, 6));
        m_steps = steps;
        add(note, BorderLayout.NORTH);
        add(m_list, BorderLayout.CENTER);
        refresh();
    }

    public static ISWInstallStepPanel getInstance(JComponent note, InstallStepsFacadeAdapter steps) {
        return new ISWInstallStepPanel(note, steps);
    }

    public void refresh() {
        InstallationStep[] steps = m_steps.getInstallationSteps();
        // For steps "A" (open) and "B" (completed), this builds
        // "<html><ol><li>A</li><li><s>B</s></li></ol></html>". With no steps, the list is empty.
        StringBuffer sb = new StringBuffer("<html><ol>");
        for (int k = 0; k < steps.length; k++) {
            sb.append("<li>").append(steps[k].isCompleted() ? "<s>" : "")
              .append(steps[k].getStepMessage()).append(steps[k].isCompleted() ? "</s>" : "").append("</li>");
        }
        m_list.setText(sb.append("</ol></html>").toString());
    }
}
