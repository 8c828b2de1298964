/*
 * SSL policy listener for a directory source, whose condition asks the model for fresh status and
 * answers true for any state except uninstalled.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.StatusModel;

/**
 * Action listener for handling SSL Policy menu items set in Directory Source.
 *
 */
public class DirectorySourceSslPolicyActionListener extends SslPolicyActionListener {

    protected DirectorySourceModel model = null;

    public DirectorySourceSslPolicyActionListener(DirectorySourceModel model) {
        this.model = model;
        // Field initializers run before this body, so condition already exists here; the anonymous
        // class reads model only when it evaluates, after this constructor has set it.
        setCondition(condition);
    }

    protected BooleanCondition condition = new BooleanCondition() {

        public boolean evaluate(Object context) {
            // This starts false, so a null status or a WPSyncConfigurationException from
            // updateStatus makes the condition false.
            boolean showMessage = false;
            try {
                StatusModel status = null;
                status = model.updateStatus();
                if (status != null) { 
                    //if uninstalled, we don't show the popup
                    if (StatusState.UNINSTALLED.equals(status.getState())) {
                        showMessage = false;
                        //if any other state, we show the popup
                    } else {
                        showMessage = true;
                    }
                } else {
                    Debug.println("no status for " + model);
                }
            } catch (WPSyncConfigurationException e) {
                // Inside the anonymous class, getClass() names that class, not the listener.
                PSWDebug.logUnexpectedException(e, getClass());
            }
            return showMessage;
        }

    };

}
