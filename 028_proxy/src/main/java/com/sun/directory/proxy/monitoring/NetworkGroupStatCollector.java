package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.NetworkGroup;
import com.sun.directory.proxy.util.DN;

/**
 * Public class for handling the statistics for network groups
 */

public class NetworkGroupStatCollector
    extends StatCollectorImpl
    implements StatCollector {

    /* Remember which group this correspond to */
    private NetworkGroup networkGroup;

    /**
     * Constructor for a statistics handler for a network group
     * statistics are entirely handled by the ResourceLimitPolicy
     *
     * @param distribServer The server into which this collector is registered
     * @param networkGroup The network group this collector represents
     */
    public NetworkGroupStatCollector(DistributionServer distribServer,
                            NetworkGroup   networkGroup) {
        // The normalized DN of the group's config entry serves as this collector's config DN.
        super(distribServer, networkGroup.getConfigEntry().getNormalizedDN());
        this.networkGroup = networkGroup;
        // Registered under the policy branch, next to the resource limit policy statistics.
        distribServer.registerStatCollector(this, distribServer.policyStatBaseDN);
    }

    /**
     * Initialize statistics for this stat collector instance
     *
     * @param statBaseDN The DN of the parent of this StatColectorImpl object
     */
    public void initializeStats(String statBaseDN) {
        // The first RDN of the normalized group name gives both the attribute type and the value.
        // Example: "cn=g1,…" gives CN "g1" and DN "cn=g1,B". An empty name would fail on the [0]
        // index.
        String [][] subjectComponents =
            DN.explode(DN.normalize(networkGroup.getName()));
        statCollectorCN = subjectComponents[0][1];
        statCollectorDN = subjectComponents[0][0] + "=" + subjectComponents[0][1] + "," + statBaseDN;

        // The policy collector is reinitialized with the same base, so its counters reset along
        // with the group.
        if (networkGroup.getResourceLimitPolicy() != null) {
            /* Reinitialize policy stat */
            networkGroup.getResourceLimitPolicy().statCollector.initializeStats(statBaseDN);
        }
    }

    /**
     * Build a ConfigEntry instance containing the statistics of this
     * network group, taken from its resource limit policy when it has one
     *
     * @returns ConfigEntry representing the network group statistics
     */
    public ConfigEntry getStatEntry() {
        /* Get policy stat entry */
        ConfigEntry thePolicyEntry = null;
        // With no policy, the entry holds only objectClass and cn.
        if (networkGroup.getResourceLimitPolicy() != null) {
            thePolicyEntry = networkGroup.getResourceLimitPolicy().statCollector.getStatEntry();
        }
        // The policy's entry is reused and renamed in place: objectClass, cn and DN are
        // overwritten so that it appears as this group's entry.
        if (thePolicyEntry != null) {
            /* Replace RLP objectclass, cn and DN by ours */
            thePolicyEntry.replaceAttribute(new ConfigAttribute(thePolicyEntry, "objectClass", defaultObjectClasses));
            thePolicyEntry.replaceAttribute(new ConfigAttribute(thePolicyEntry, "cn", statCollectorCN));
            thePolicyEntry.setDN(statCollectorDN);
        } else {
            /* No resource limit policy: build a bare entry */
            thePolicyEntry = new ConfigEntry(statCollectorDN, null);
            // With no policy, a bare entry is built, holding only objectClass and cn.
            ConfigAttribute attrs[] = {
                new ConfigAttribute(thePolicyEntry, "objectClass", defaultObjectClasses),
                new ConfigAttribute(thePolicyEntry, "cn", statCollectorCN)
            };

            thePolicyEntry.setAttributesUnlocked(attrs);
        }

        return thePolicyEntry;
    }
}
