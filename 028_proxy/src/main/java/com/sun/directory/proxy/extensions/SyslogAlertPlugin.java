package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.AdminAlertPlugin;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.ErrorId;

/**
 * Admin alert plugin that records every alert as a warning in the admin alert log category; the
 * alert code is not used.
 */
public class SyslogAlertPlugin implements AdminAlertPlugin {
    String pluginDN;
    /**
     * Performs one-time initialization of the plugin.  It may throw a
     * {@link com.sun.directory.proxy.config.ConfigException} if desired.
     *
     * @param distributionServer  The pointer to the server object.
     * @param configEntry         The configuration entry that defines the plugin
     *                            to be initialized.
     */
    public void initializeAdminAlert (DistributionServer distributionServer,
                                      ConfigEntry configEntry)
         throws ConfigException {
        // Kept so that getAdminAlertDN can report which configuration entry created this plugin;
        // it stays null until initialization runs.
        pluginDN = configEntry.getDN();
    }

    /**
     * Returns the configuration entry DN of the admin alert plugin.
     * @return the admin alert plugin config entry DN
     */
    public String getAdminAlertDN() {
        return pluginDN;
    }

    /**
     * Performs any necessary cleanup work as the server is shutting down.
     */
    public void finalizeAdminAlert () {
    }

    /**
     * Performs the processing needed to handle admin alerts.
     * @param alertCode alert code
     * @param message alert message
     */
    public void doAdminAlert(int alertCode, String message) {
        // The guard avoids building the debug string when plugin debug logging is off.
        if (Category.PLUGIN.logsAtDebug()) {
            Log.debug(Category.PLUGIN, "SyslogAlert:"+message);
        }
        // The alert is written to the admin alert log category.
        Log.warn(Category.ADMIN_ALERT, ErrorId.UNDEFINED, message);
    }
}
