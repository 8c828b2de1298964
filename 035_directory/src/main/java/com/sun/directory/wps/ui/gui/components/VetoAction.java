package com.sun.directory.wps.ui.gui.components;

/**
 * Interface for veto actions
 *
 */
public interface VetoAction {

    /**
     * Implementations carry out the veto; no arguments or result are passed.
     */
    public void veto();

}
