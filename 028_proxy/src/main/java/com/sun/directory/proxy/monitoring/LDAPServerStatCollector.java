/*
 * Counts connection-pool activity for one backend LDAP server, split into bind, read and write
 * connections, and publishes it with live pool sizes as one monitoring entry. The constructor
 * registers the collector with the DistributionServer under remoteSapStatBaseDN. initializeStats
 * builds the entry's CN and DN and zeroes every counter. updateStatsRequestedConnection and
 * updateStatsReturnedConnection bump counters as connections are handed out and given back.
 * getStatEntry first re-derives the operational status from the server's started flags, then takes
 * a snapshot of counters and pool sizes.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.LDAPServer;
import com.sun.directory.proxy.server.OpConnection;

/**
 * Class handling statistics collection for an LDAPServer
 */
public class LDAPServerStatCollector
    extends StatCollectorImpl
    implements StatCollector {

    /*
     * The LDAPServer represented by this instance
     */
    private LDAPServer ldapServer;

    /*
     * All the counts for the different connection types are stored here
     */
    public int bindConnectionsRequested;
    /**
     * Per type, Provided plus Refused equals Requested after initializeStats, because each request
     * call bumps Requested and exactly one of these two.
     */
    public int bindConnectionsProvided;
    public int bindConnectionsRefused;
    public int bindConnectionsReturnedValid;
    /**
     * ReturnedValid and ReturnedInvalid are filled only by updateStatsReturnedConnection, chosen
     * by its isValid flag.
     */
    public int bindConnectionsReturnedInvalid;
    public int bindConnectionWaitsRequired;

    /**
     * Read counters follow the same layout as the bind ones and are selected by connection type 1.
     */
    public int readConnectionsRequested;
    public int readConnectionsProvided;
    public int readConnectionsRefused;
    public int readConnectionsReturnedValid;
    public int readConnectionsReturnedInvalid;
    public int readConnectionWaitsRequired;

    /**
     * Write counters follow the same layout and are selected by connection type 2.
     */
    public int writeConnectionsRequested;
    public int writeConnectionsProvided;
    public int writeConnectionsRefused;
    public int writeConnectionsReturnedValid;
    public int writeConnectionsReturnedInvalid;
    public int writeConnectionWaitsRequired;

    /**
     * Create a collector for an LDAPServer statistic provider
     *
     * @param distribServer The server that contains this object
     * @param ldapServer The LDAPServer instance
     */
    public LDAPServerStatCollector(
        DistributionServer distribServer,
        LDAPServer ldapServer) {

        // The server's config entry DN ties this collector to the server's configuration; the stat
        // DN itself is built later in initializeStats.
        super(distribServer,
              ldapServer.configEntryDN);

        this.ldapServer = ldapServer;

        // Registration comes after ldapServer is assigned, so any call the server makes back into
        // this collector already finds a non-null ldapServer.
        distribServer.registerStatCollector(this,
                                            distribServer.remoteSapStatBaseDN);
    }

    /**
     * Initialize statistics for this stat collector instance
     *
     * @param statBaseDN The DN of the parent of this StatColectorImpl object
     */
    public void initializeStats(String statBaseDN) {
        // The DN is derived from the server name, e.g. name "ds1" under base "cn=remote" gives
        // "cn=LDAP Server ds1,cn=remote".
        statCollectorCN = "LDAP Server " + ldapServer.name;
        statCollectorDN = "cn=" + statCollectorCN + "," + statBaseDN;

        // All eighteen counters are zeroed, so calling initializeStats again restarts counting
        // from nothing.
        bindConnectionsRequested = 0;
        bindConnectionsProvided = 0;
        bindConnectionsRefused = 0;
        bindConnectionsReturnedValid = 0;
        bindConnectionsReturnedInvalid = 0;
        bindConnectionWaitsRequired = 0;

        readConnectionsRequested = 0;
        readConnectionsProvided = 0;
        readConnectionsRefused = 0;
        readConnectionsReturnedValid = 0;
        readConnectionsReturnedInvalid = 0;
        readConnectionWaitsRequired = 0;

        writeConnectionsRequested = 0;
        writeConnectionsProvided = 0;
        writeConnectionsRefused = 0;
        writeConnectionsReturnedValid = 0;
        writeConnectionsReturnedInvalid = 0;
        writeConnectionWaitsRequired = 0;
    }

    /**
     * Build and return a ConfigEntry instance containing the current statistics
     * on the LDAPServer.
     *
     * @returns ConfigEntry with the current statistic values.
     */
    synchronized public ConfigEntry getStatEntry() {

        // The method is synchronized, so concurrent snapshots never interleave status derivation
        // and registration. The status must be derived before getOperationalStatus is read below.
        elaborateOperationalStatus();
        registerOperationalStatus();

        ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);

        // The total is the sum of the three pool sizes, e.g. 5 bind, 10 read and 3 write
        // connections give 18.
        int totalConnections = ldapServer.numTotalBindConnections() +
            ldapServer.numTotalReadConnections() +
            ldapServer.numTotalWriteConnections();

        /* Connection types: 0 = bind, 1 = read, 2 = write */
        int totalAvailableConnections =
            ldapServer.availableConnections(null, 0, false) +
            ldapServer.availableConnections(null, 1, false) +
            ldapServer.availableConnections(null, 2, false);

        // The per-type available counts are queried again here, so if the pools change between
        // calls they may not add up to totalAvailableConnections.
        ConfigAttribute attrs[] = {
            new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
            new ConfigAttribute(statEntry, "cn", statCollectorCN),
            new ConfigAttribute(statEntry, "host", ldapServer.toString()),
            new ConfigAttribute(statEntry, "started", ldapServer.started),
            new ConfigAttribute(statEntry, "readOnly", ldapServer.readOnly),

            new ConfigAttribute(statEntry, "operationalStatus", getOperationalStatus().toString()),
            new ConfigAttribute(statEntry, "statusDescription", getOpStatusDescription()),

            new ConfigAttribute(statEntry, "totalConnections", totalConnections),
            new ConfigAttribute(statEntry, "totalAvailableConnections", totalAvailableConnections),

            new ConfigAttribute(statEntry, "totalBindConnections", ldapServer.numTotalBindConnections()),
            new ConfigAttribute(statEntry, "availableBindConnections", ldapServer.availableConnections(null, 0, false)),
            new ConfigAttribute(statEntry, "bindConnectionsRequested", bindConnectionsRequested),
            new ConfigAttribute(statEntry, "bindConnectionsProvided", bindConnectionsProvided),
            new ConfigAttribute(statEntry, "bindConnectionsRefused", bindConnectionsRefused),
            new ConfigAttribute(statEntry, "bindConnectionWaitsRequired", bindConnectionWaitsRequired),
            new ConfigAttribute(statEntry, "bindConnectionsReturnedValid", bindConnectionsReturnedValid),
            new ConfigAttribute(statEntry, "bindConnectionsReturnedInvalid", bindConnectionsReturnedInvalid),

            new ConfigAttribute(statEntry, "totalReadConnections", ldapServer.numTotalReadConnections()),
            new ConfigAttribute(statEntry, "availableReadConnections", ldapServer.availableConnections(null, 1, false)),
            new ConfigAttribute(statEntry, "readConnectionsRequested", readConnectionsRequested),
            new ConfigAttribute(statEntry, "readConnectionsProvided", readConnectionsProvided),
            new ConfigAttribute(statEntry, "readConnectionsRefused", readConnectionsRefused),
            new ConfigAttribute(statEntry, "readConnectionWaitsRequired", readConnectionWaitsRequired),
            new ConfigAttribute(statEntry, "readConnectionsReturnedValid", readConnectionsReturnedValid),
            new ConfigAttribute(statEntry, "readConnectionsReturnedInvalid", readConnectionsReturnedInvalid),

            new ConfigAttribute(statEntry, "totalWriteConnections", ldapServer.numTotalWriteConnections()),
            new ConfigAttribute(statEntry, "availableWriteConnections", ldapServer.availableConnections(null, 2, false)),
            new ConfigAttribute(statEntry, "writeConnectionsRequested", writeConnectionsRequested),
            new ConfigAttribute(statEntry, "writeConnectionsProvided", writeConnectionsProvided),
            new ConfigAttribute(statEntry, "writeConnectionsRefused", writeConnectionsRefused),
            new ConfigAttribute(statEntry, "writeConnectionWaitsRequired", writeConnectionWaitsRequired),
            new ConfigAttribute(statEntry, "writeConnectionsReturnedValid", writeConnectionsReturnedValid),
            new ConfigAttribute(statEntry, "writeConnectionsReturnedInvalid", writeConnectionsReturnedInvalid)
        };

        statEntry.setAttributesUnlocked(attrs);

        return statEntry;
    }


    /*
     * Derive the operational status for an LDAPServer
     */
    public void elaborateOperationalStatus() {
        /* Get the status of the LDAPServer */
        if (ldapServer.started) {
            // A server that is currently started is reported as OK, whatever its history.
            setOperationalStatus(StatCollector.OperationalStatus.OK);
            setOpStatusDescription("The LDAP Server is fully operational");
        } else if (ldapServer.startedOnce) {
            // started is false here; startedOnce picks out a server that ran and then stopped,
            // reported as lost communication.
            setOperationalStatus(StatCollector.OperationalStatus.LOST_COMMUNICATION);
            setOpStatusDescription("The LDAP Server is no more running");
        } else {
            // A server that has never started is reported as having no contact.
            setOperationalStatus(StatCollector.OperationalStatus.NO_CONTACT);
            setOpStatusDescription("The LDAP Server is down");
        }
    }

    /*
     * Update the connection usage statistics when a connection has been requested
     */
    public void updateStatsRequestedConnection(
        int connectionType,
        OpConnection connection
        ) {
        // A null connection counts as a refusal. For example, three bind requests with one null
        // give Requested 3, Provided 2, Refused 1. Types other than 0, 1 and 2 change no counter.
        switch(connectionType){
        case 0:
            bindConnectionsRequested++;
            if (connection == null)
                bindConnectionsRefused++;
            else
                bindConnectionsProvided++;
            break;

        case 1:
            readConnectionsRequested++;
            if (connection == null)
                readConnectionsRefused++;
            else
                readConnectionsProvided++;
            break;

        case 2:
            writeConnectionsRequested++;
            if (connection == null)
                writeConnectionsRefused++;
            else
                writeConnectionsProvided++;
            break;
        }
    }

    /*
     * Update the connection usage statistics when a connection has been returned
     */
    public void updateStatsReturnedConnection(
        int connectionType,
        boolean isValid) {

        // Only the Returned counters move here; Requested, Provided and Refused stay the same. A
        // connection type outside 0 to 2 is ignored.
        switch(connectionType){
        case 0:
            if (isValid)
                bindConnectionsReturnedValid++;
            else
                bindConnectionsReturnedInvalid++;
            break;

        case 1:
            if (isValid)
                readConnectionsReturnedValid++;
            else
                readConnectionsReturnedInvalid++;
            break;

        case 2:
            if (isValid)
                writeConnectionsReturnedValid++;
            else
                writeConnectionsReturnedInvalid++;
            break;
        }
    }
}
