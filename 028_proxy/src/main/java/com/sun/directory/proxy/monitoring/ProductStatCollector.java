package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Public class to provide product statistics manager
 */

public class ProductStatCollector
    extends StatCollectorImpl
    implements StatCollector {

    /**
     * Constructor for a product statistics handler
     *
     * @param distribServer The server into which this collector is registered
     */
    public ProductStatCollector (DistributionServer distribServer) {
        super(distribServer, null);
        distribServer.registerStatCollector(this, distribServer.productStatBaseDN);
    }

    /**
     * Initialize statistics for this stat collector instance
     *
     * @param statBaseDN The DN of the parent of this StatColectorImpl object
     */
    public void initializeStats(String statBaseDN) {
        // This collector's entry is the base entry itself, not a child of it.
        statCollectorDN = statBaseDN;
        // The CN is the value of the first RDN. Example: "cn=X,o=Y" gives "X". A first RDN with no
        // "=" throws ArrayIndexOutOfBoundsException, and a comma escaped inside a value is split
        // wrongly.
        String[] splitDN = statBaseDN.split(",");
        String[] splitCN = splitDN[0].split("=");
        statCollectorCN = splitCN[1];
    }

    /**
     * Build a ConfigEntry instance containing the product name,
     * version and build number
     *
     * @returns ConfigEntry representing the product statistics
     */
    public ConfigEntry getStatEntry() {
        ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);

        // The name and version are fixed in the code and are not read from the runtime; version
        // and buildNumber carry the same string.
        ConfigAttribute attrs[] = {
            new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
            new ConfigAttribute(statEntry, "cn", statCollectorCN),
            new ConfigAttribute(statEntry, "name", "Sun Directory Proxy Server"),
            new ConfigAttribute(statEntry, "version", "11.1.1.3.0"),
            new ConfigAttribute(statEntry, "buildNumber", "11.1.1.3.0")
        };

        statEntry.setAttributes(attrs);
        return statEntry;
    }
}
