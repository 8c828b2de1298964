package com.sun.directory.wps.ui.gui.task;

import com.netscape.management.client.util.IWizardControl;

/**
 * Other classes that want to control the state of the dialog like enabling/disabling
 * it's buttons must implement this interface to communicate with the dialog.
 */
public interface PSWWizardControl extends IWizardControl {
    /**
     * returns the PSWWizard dialog that is hooked up.
     * @return PSWWizard
     */
    PSWWizard getWizard();

    /**
     * Set to false during the process of a command
     * @param enable set to false to disable, true to enable
     */
    void setCanBeCancelled(boolean enable);
}
