package com.sun.directory.wps.ui.gui.util;

import java.awt.event.KeyEvent;

/**
 * Takes the key events a component passes on instead of handling them
 * (e.g. Enter in a text area, to go to the wizard's next page).
 */
public interface KeyEventDirector {

    /**
     * Receives a KEY_PRESSED event with no key character, whose source is the component that
     * passed it on.
     */
    void directEvent(KeyEvent e);
}
