/*
 * Routes each operation to a backend server by hashing a DN. key gives the operation's normalized
 * target DN, and bindKey gives the bind DN of a bind request. pick maps that string onto the
 * currently started servers of the operation's list. Each get*Connection method then asks that
 * server for a connection and updates the provided and refused counters inherited from the
 * proportional class, which pick here does not read.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.monitoring.HashLBAlgorithmStatCollector;
import com.sun.directory.proxy.server.BackendConnectionException;
import com.sun.directory.proxy.server.BackendServer;
import com.sun.directory.proxy.server.BackendSet;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.OpConnection;

/**
 * Operational affinity load balancing: every operation on the same entry DN (the bind DN for a
 * bind) goes to the same server, chosen by a hash of the DN among the started servers that take
 * that operation (a weight above 0, as in the proportional algorithm). So account state kept by
 * one server, such as failed bind counts, is always read and written on that server.
 */
public class HashLoadBalancingAlgorithm extends ProportionalLoadBalancingAlgorithm {

    /**
     * Stays null when initialized in check-only mode.
     */
    HashLBAlgorithmStatCollector hashStatCollector;

    public void initializeLoadBalancing(DistributionServer distributionServer, BackendSet backendSet,
                                        ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException {
        this.backendSet = backendSet;
        updateLoadBalancingConfig(checkOnly);
        if (!checkOnly) {
            hashStatCollector = new HashLBAlgorithmStatCollector(distributionServer, this,
                backendSet.statCollector.getStatCollectorDN());
        }
    }

    /** Returns the index of the started server the key hashes to, or -1 if none is started. */
    static int pick(BackendServer[] servers, String key) {
        if (servers == null) {
            return -1;
        }
        // Only started servers are counted, so the same DN can map to another server whenever a
        // server starts or stops.
        int started = 0;
        for (BackendServer s : servers) {
            if (s.started()) started++;
        }
        if (started == 0) {
            return -1;
        }
        // The sign bit is masked off so the remainder is never negative. A null key hashes as the
        // empty string, which gives 0 and so the first started server. Lower-casing makes DNs that
        // differ only in case share a server.
        int n = ((key == null ? "" : key).toLowerCase().hashCode() & 0x7fffffff) % started;
        // n counts down over started servers only. With A started, B down, C started and n = 1, A
        // takes n to 0, B is skipped without a decrement, and C is returned.
        for (int i = 0; i < servers.length; i++) {
            if (servers[i].started() && n-- == 0) return i;
        }
        // Reached only if the set of started servers changes between the two loops.
        return -1;
    }

    static String key(ClientOperation clientOperation) {
        // The fully normalized target DN is the key for every operation except bind; a null
        // operation yields a null key.
        return clientOperation == null ? null : clientOperation.getFullyNormalizedTargetDN();
    }

    static String bindKey(ClientOperation clientOperation) {
        // Any operation that is not a bind request gives a null key, which pick treats as the
        // empty string.
        if (clientOperation == null || clientOperation.getRequestMessage() == null
            || !clientOperation.getRequestMessage().isBindRequest()) {
            return null;
        }
        return clientOperation.getRequestMessage().getBindRequest().getFullyNormalizedBindDN();
    }

    public OpConnection getAddConnection(ClientOperation clientOperation, int timeout,
                                         ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        BackendServer[] servers = addServers;
        int i = pick(servers, key(clientOperation));
        // Add needs a write connection. The counters change only when a connection is returned,
        // and having no started server or getting a null connection counts as refused.
        OpConnection c = (i < 0) ? null : servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
        if (c != null) {
            addConnectionsProvided[i]++;
            totalAddConnectionsProvided++;
        } else {
            totalAddConnectionsRefused++;
        }
        return c;
    }

    public OpConnection getBindConnection(ClientOperation clientOperation, ClientConnection clientConnection,
                                          int timeout)
        throws BackendConnectionException {
        BackendServer[] servers = bindServers;
        // A bind is placed by the bind DN from its request message, not by the target-DN key.
        int i = pick(servers, bindKey(clientOperation));
        OpConnection c = (i < 0) ? null : servers[i].getBindConnection(clientConnection, timeout);
        if (c != null) {
            bindConnectionsProvided[i]++;
            totalBindConnectionsProvided++;
        } else {
            totalBindConnectionsRefused++;
        }
        return c;
    }

    public OpConnection getCompareConnection(ClientOperation clientOperation, int timeout,
                                             ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        BackendServer[] servers = compareServers;
        int i = pick(servers, key(clientOperation));
        // Compare uses a non-persistent read connection on the server its target DN hashes to.
        OpConnection c = (i < 0) ? null : servers[i].getReadConnection(timeout, false, clientConnection, bindRequest);
        if (c != null) {
            compareConnectionsProvided[i]++;
            totalCompareConnectionsProvided++;
        } else {
            totalCompareConnectionsRefused++;
        }
        return c;
    }

    public OpConnection getDeleteConnection(ClientOperation clientOperation, int timeout,
                                            ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        BackendServer[] servers = deleteServers;
        int i = pick(servers, key(clientOperation));
        // Delete, modify and modify DN use the same target-DN key and write connections as add.
        OpConnection c = (i < 0) ? null : servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
        if (c != null) {
            deleteConnectionsProvided[i]++;
            totalDeleteConnectionsProvided++;
        } else {
            totalDeleteConnectionsRefused++;
        }
        return c;
    }

    public OpConnection getModifyConnection(ClientOperation clientOperation, int timeout,
                                            ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        BackendServer[] servers = modifyServers;
        int i = pick(servers, key(clientOperation));
        OpConnection c = (i < 0) ? null : servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
        if (c != null) {
            modifyConnectionsProvided[i]++;
            totalModifyConnectionsProvided++;
        } else {
            totalModifyConnectionsRefused++;
        }
        return c;
    }

    public OpConnection getModifyDNConnection(ClientOperation clientOperation, int timeout,
                                              ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        BackendServer[] servers = modifyDNServers;
        int i = pick(servers, key(clientOperation));
        // An exception from the server's connection call leaves both counters unchanged.
        OpConnection c = (i < 0) ? null : servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
        if (c != null) {
            modifyDNConnectionsProvided[i]++;
            totalModifyDNConnectionsProvided++;
        } else {
            totalModifyDNConnectionsRefused++;
        }
        return c;
    }

    public OpConnection getSearchConnection(ClientOperation clientOperation, int timeout, boolean persistent,
                                            ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        BackendServer[] servers = searchServers;
        int i = pick(servers, key(clientOperation));
        // Search passes persistent through and is placed by the same target-DN key.
        OpConnection c = (i < 0) ? null : servers[i].getReadConnection(timeout, persistent, clientConnection, bindRequest);
        if (c != null) {
            searchConnectionsProvided[i]++;
            totalSearchConnectionsProvided++;
        } else {
            totalSearchConnectionsRefused++;
        }
        return c;
    }
}
