package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.task.DefaultPSWWizardPageControl;

import java.net.UnknownHostException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public abstract class DirectorySourcesWizardPageControl
    extends DefaultPSWWizardPageControl {

    /**
     * Create a new instance to be associated with a specific wizard.
     *
     * @param appInfo The ConsoleInfo of the calling application.
     */
    public DirectorySourcesWizardPageControl(ConsoleInfo appInfo) {
        super(appInfo);
    }

    /**
     * Resolve the host name to see if the address can be found. If it cannot, put up a dialog
     * letting the user know.
     *
     * @param hostName The name of the host address we wish to resolve.
     * @return True if the host was found, or the user chose to ignore the failure. False if the
     * host was not found and the user wishes to cancel the operation.
     */
    protected boolean resolveHostName(String hostName) {
        // Returns true when the name resolves, or when it does not resolve and the user answers
        // Yes to go on anyway; a No or a closed dialog returns false.
        boolean ok = true;

        try {
            // The resolved name is assigned only to the local parameter, and the caller never sees
            // it; on failure the message shows the name as it was passed in.
            hostName = PSWUtilities.resolveHostName(hostName);
        } catch (UnknownHostException uhe) {
            String errorKey = "HOST_NOT_FOUND";
            int chosenOption = JOptionPane.showConfirmDialog(
                (JFrame) PSWUtilities.getFramework(),
                PSWResourceSet.getString("error", errorKey, hostName),
                PSWResourceSet.getString("error", "TITLE"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);

            if (JOptionPane.YES_OPTION != chosenOption) {
                ok = false;
            }
        }
        return ok;
    }
}
