package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.LDAPConnectionHandler;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Class handling statistics collection for an LDAPConnectionHandler
 */
public class LDAPConnectionHandlerStatCollector
    extends DistributionThreadStatCollector
    implements StatCollector {

    /*
     * The LDAPConnectionHandler represented by this class
     */
    private LDAPConnectionHandler connectionHandlerThread;

    /**
     * Create a collector for an LDAPConnectionHandler statistic provider
     *
     * @param distribServer The server that contains this object
     * @param connectionHandlerThread The LDAPConnectionHandler instance
     */
    public LDAPConnectionHandlerStatCollector(
        DistributionServer distribServer,
        LDAPConnectionHandler connectionHandlerThread) {

        // The handler's configEntryDN is handed to the parent as this collector's config DN, and
        // the handler itself is passed as the thread whose state is reported.
        super(distribServer,
              connectionHandlerThread,
              connectionHandlerThread.configEntryDN);

        // Assigned before registration, because registering may lead to initializeStats, which
        // reads the handler's thread name and type.
        this.connectionHandlerThread = connectionHandlerThread;

        // Registered under the system resource branch, so the entry's DN is built below
        // systemResourceStatBaseDN.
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
        super.initializeStats(connectionHandlerThread.threadName,
                              connectionHandlerThread.threadType,
                              statBaseDN);

        /* Go to the OK status by default */
        setOperationalStatus(StatCollector.OperationalStatus.OK);
        // statCollectorCN is read after super.initializeStats, which sets it from the thread name.
        setOpStatusDescription("The LDAP " + statCollectorCN + " is fully operational");
    }

    /**
     * Build and return a ConfigEntry instance containing the current statistics
     * on the connection thread.
     *
     * @returns ConfigEntry with the current statistic values.
     */
    public ConfigEntry getStatEntry() {

        // The handler's own lifecycle fields feed the shared thread entry; this collector adds no
        // attributes of its own.
        ConfigEntry statEntry = super.getStatEntry(connectionHandlerThread.started,
                                                   connectionHandlerThread.running,
                                                   connectionHandlerThread.startTime,
                                                   connectionHandlerThread.stopTime,
                                                   connectionHandlerThread.stopException);
        return statEntry;
    }
}
