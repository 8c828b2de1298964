/*
 * Supplies the global options from the option bean to the shared options table. On Apply it tells
 * the bean to store them, and fillPropertySheet rebuilds the table from a fresh read.
 */
package com.sun.sunvts.ui;

import java.util.List;

/**
 * The Global Options page.
 */
public class GlobalOptionsPanel extends OptionsTablePanel {

    private static GlobalOptionsPanel globaloptionspanel = null;

    public static GlobalOptionsPanel getGlobalOptionsPanel() {
        if (globaloptionspanel == null) {
            globaloptionspanel = new GlobalOptionsPanel();
        }
        return globaloptionspanel;
    }

    List load() {
        return ltoptionbean.getGlobalOptions();
    }

    void store() {
        ltoptionbean.setGlobalOptions();
    }

    public void fillPropertySheet() {
        fill();
    }
}
