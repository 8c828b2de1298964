package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Public class to provide operating system statistics
 */

public class OSStatCollector
    extends StatCollectorImpl
    implements StatCollector {

    /**
     * Constructor for an operating system statistics handler
     *
     * @param distribServer The server into which this collector is registered
     */
    public OSStatCollector (DistributionServer distribServer) {
        // There is no config DN, because the operating system has no configuration entry.
        super(distribServer, null);
        // Registered under the product branch, beside ProductStatCollector.
        distribServer.registerStatCollector(this, distribServer.productStatBaseDN);
    }

    /**
     * Initialize statistics for this stat collector instance
     *
     * @param statBaseDN The DN of the parent of this StatColectorImpl object
     */
    public void initializeStats(String statBaseDN) {
        statCollectorCN = "Operating System";
        // Example: base B gives "cn=Operating System,B".
        statCollectorDN = "cn=" + statCollectorCN + "," + statBaseDN;
    }

    /**
     * Build a ConfigEntry instance containing the operating system
     * name and version
     *
     * @returns ConfigEntry representing the operating system statistics
     */
    public ConfigEntry getStatEntry() {
        // The OS properties are read on every call; if a property is absent, System.getProperty
        // returns null.
        ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);

        ConfigAttribute attrs[] = {
            new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
            new ConfigAttribute(statEntry, "cn", statCollectorCN),
            new ConfigAttribute(statEntry, "operatingSystemName", System.getProperty("os.name")),
            new ConfigAttribute(statEntry, "operatingSystemVersion", System.getProperty("os.version"))
        };

        statEntry.setAttributes(attrs);
        return statEntry;
    }
}
