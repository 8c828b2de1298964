/*
 * Supplies the mode-sequencer list from the option bean to the shared options table. On Apply it
 * tells the bean to store the sequencer, and fillpropertysheet rebuilds the table from a fresh
 * read.
 */
package com.sun.sunvts.ui;

import java.util.List;

/**
 * The Auto Mode Sequencer page: the test modes run in turn.
 */
public class AutoModePanel extends OptionsTablePanel {

    private static AutoModePanel automodepanel = null;

    public static AutoModePanel getAutoModePanel() {
        if (automodepanel == null) {
            automodepanel = new AutoModePanel();
        }
        return automodepanel;
    }

    List load() {
        return ltoptionbean.getModeSequencer();
    }

    void store() {
        ltoptionbean.setModeSequencer();
    }

    public void fillpropertysheet() {
        fill();
    }
}
