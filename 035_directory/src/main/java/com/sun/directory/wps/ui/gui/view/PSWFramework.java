package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.Framework;
import com.netscape.management.client.StatusItemSecureMode;
import com.netscape.management.client.StatusItemSpacer;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.task.DefaultTaskEventManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A PSW specific class inheriting from Framework, keeping one
 * framework per server id.
 */
public class PSWFramework extends Framework {

    /** Status item management for the SSL indicator. */
    protected StatusItemSpacer _statusSpacer =
    new StatusItemSpacer("SECURE_MODE_SPACER");

    protected StatusItemSecureMode _statusSecureMode =
    new StatusItemSecureMode("StatusItemSecureMode");

    /**
     * This instance method always returns null; the working lookup is the static getInstance
     * taking an initializer.
     */
    public PSWFramework getInstance() {
        return null;
    }

    /**
     * Sets the SSL indicator.
     * @see com.netscape.management.client.StatusItemSecureMode
     */
    protected void setSecurityStatusItem(boolean secure) {

        Debug.println("PSWServer.populateStatusItems");
        _statusSecureMode.setSecureMode(secure);
        // Each call adds both status items again, so calling this more than once can add them more
        // than once.
        addStatusItem(_statusSpacer, "LF");
        addStatusItem(_statusSecureMode, "LF");
    }

    /** The frameworks, keyed by server id. */
    private static Hashtable frameworks = new Hashtable();

    /**
     * Factory method returning the framework for the initializer's server id,
     * creating and registering it if there is none yet.
     */
    public static PSWFramework getInstance(PSWFrameworkInitializer initializer) {

        Debug.println("initializer=" + initializer);
        String id = initializer.getServerId();
        // There is at most one framework per server id; a later call with the same id gets the
        // existing one and its initializer is ignored.
        PSWFramework f = (PSWFramework) frameworks.get(id);
        if (f == null) {
            Debug.println("PSWFramework:  new framework for " + id);
            f = new PSWFramework(initializer);
            frameworks.put(id, f);

            // Register this newly created framework
            PSWUtilities.registerFramework(initializer.getConsoleInfo().getCurrentDN(), f) ;
        } else {
            Debug.println("PSWFramework:  access existing framework " + id);
        }
        return f;
    }


    /**
     * Removes this instance from the list of frameworks.
     */
    public static void destroyInstance(String id) {

        // Removing an unknown id does nothing; a known one is deregistered and its frame disposed.
        PSWFramework f = (PSWFramework)frameworks.remove(id);
        if (f != null) {

            // Deregister the framework
            PSWUtilities.deregisterFramework(f);

            // Dispose of the frame.
            JFrame frame = f.getJFrame();
            if (frame != null) {
                frame.dispose();
            }
        }
    }

    /**
     * Constructs the framework from the initializer.
     * @see Framework
     * @see #getInstance
     */
    private PSWFramework(PSWFrameworkInitializer initializer) {
        super(initializer);

        try {
            // A malformed admin URL is logged and the help admin URL is left unset, so
            // construction still finishes.
            setHelpAdminURL(new URL(initializer.getConsoleInfo().getAdminURL()));
        } catch(java.net.MalformedURLException e) {
            PSWDebug.logUnexpectedException(e, this.getClass());
        }

        // Register the server id.
        serverId = initializer.getServerId();

        // Set the a11y description.
        this.getAccessibleContext().setAccessibleDescription(
                PSWResourceSet.getString("server", "WPS_CONSOLE"));

        // Set the default text into the status bar.
        PSWUtilities.setStatusMessage(
                DefaultTaskEventManager.getDefaultTask(),
                DefaultTaskEventManager.getDefaultMessage(),
                this);
    }

    // The server id of this framework.
    private String serverId;
    public String getServerId() {
        return serverId;
    }

    /**
     * Removes this framework from the list of frameworks and closes it.
     */
    protected void closeFramework() {

        // De registration of a Framework
        String id = getServerId();
        // The id is null only if closing runs before the constructor has stored it; then there is
        // nothing to remove.
        if (id != null) {
            frameworks.remove(id);
        }

        super.closeFramework();
    }


    /**
     * Ask if it is OK to close the application.
     */
    protected boolean okToClose() {

        boolean ok = super.okToClose();

        ManagingConfigurationView mcv =
                ((PSWFrameworkInitializer)_frameworkInitializer).getManagingConfigurationView();
        // The confirmation is asked only when the base class allows closing and the managing view
        // still has unsaved changes.
        if (ok && mcv != null && mcv.isSaveButtonEnabled()) {
            // Only the first option, yes, lets the close go ahead.
            ok = (0 == JOptionPane.showConfirmDialog(this,
                    PSWResourceSet.getString("close", "CONFIRM"),
                    PSWResourceSet.getString("close", "TITLE"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE));
        }
        return ok;
    }

    /**
     * Get the help directory.
     */
    public String getHelpDirectory() {
        return "isw";
    }

    public PSWFrameworkInitializer getFrameworkInitializer() {
        return (PSWFrameworkInitializer)_frameworkInitializer;
    }
}
