package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.MonitorThread;

/**
 * Class handling statistics collection for an MonitorThread
 */
public class MonitorThreadStatCollector
    extends DistributionThreadStatCollector
    implements StatCollector {

    /*
     * The MonitorThread represented by this instance
     */
    private MonitorThread monitorThread;

    /* public versions of the monitoring thread's internal statistics, */
    /* that are not maintained bu the monitoring thread object itself */
    public int additionalChecksFailed;
    /**
     * These counters are kept here rather than on the thread and are updated from outside this
     * class; initializeStats resets them to zero.
     */
    public int availabilityChecksFailed;
    public int totalChecks;

    /**
     * Create a collector for an MonitorThread statistic provider
     *
     * @param distribServer The server that contains this object
     * @param monitorThread The MonitorThread instance
     */
    public MonitorThreadStatCollector(
        DistributionServer distribServer,
        MonitorThread monitorThread) {

        // The monitored backend's config DN is used, so this collector is tied to that server's
        // configuration entry.
        super(distribServer,
              monitorThread,
              monitorThread.ldapServer.configEntryDN);

        // Set before registration, because initializeStats reads the thread's name and type.
        this.monitorThread = monitorThread;

        distribServer.registerStatCollector(this,
                                            distribServer.systemResourceStatBaseDN);
    }

    /**
     * Initialize statistics for this stat collector instance
     *
     * @param statBaseDN The DN of the parent of this StatColectorImpl object
     */
    public void initializeStats(String statBaseDN) {
        /* Initialize the stat entry DN */
        super.initializeStats(monitorThread.threadName,
                              monitorThread.threadType,
                              statBaseDN);

        totalChecks = 0;
        availabilityChecksFailed = 0;
        additionalChecksFailed = 0;

        /* Go to the OK status by default */
        setOperationalStatus(StatCollector.OperationalStatus.OK);
        setOpStatusDescription("The monitor thread is fully operational");
    }

    /**
     * Build and return a ConfigEntry instance containing the current statistics
     * on the MonitorThread.
     *
     * @returns ConfigEntry with the current statistic values.
     */
    public ConfigEntry getStatEntry() {

        // The shared thread entry is built first; the monitor-specific attributes are then added
        // onto it.
        ConfigEntry statEntry = super.getStatEntry(monitorThread.started,
                                                   monitorThread.running,
                                                   monitorThread.startTime,
                                                   monitorThread.stopTime,
                                                   monitorThread.stopException);

        /* Put any monitoring specific stuff here */
        String _backendServer = monitorThread.ldapServer.toString();
        // Every value is turned into a string before being added.
        String _availableServers = String.valueOf(monitorThread.serverAvailable);
        String _checkInterval = String.valueOf(monitorThread.getUpCheckInterval());

        statEntry.addAttributeUnlocked("backendServer",_backendServer);
        statEntry.addAttributeUnlocked("serverAvailable",_availableServers);
        statEntry.addAttributeUnlocked("checkInterval",_checkInterval);

        String checkTypeStr;
        // Type codes: 0 none, 1 bind connection, 2 op connection. An unexpected code is shown with
        // its number, for example "unknown (5)", rather than being dropped.
        switch (monitorThread.additionalCheckType) {
        case 0:
            checkTypeStr ="none";
            break;
        case 1:
            checkTypeStr = "bind connection";
            break;
        case 2:
            checkTypeStr = "op connection";
            break;
        default:
            checkTypeStr = "unknown (" + monitorThread.additionalCheckType + ")";
        }

        statEntry.addAttributeUnlocked("additionalCheckType",checkTypeStr);

        statEntry.addAttributeUnlocked("totalChecks",String.valueOf(totalChecks));
        statEntry.addAttributeUnlocked("availabilityChecksFailed",String.valueOf(availabilityChecksFailed));
        statEntry.addAttributeUnlocked("additionalChecksFailed",String.valueOf(additionalChecksFailed));

        return statEntry;
    }
}
