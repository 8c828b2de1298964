/*
 * Chooses a backend server for each kind of operation by failover. pick scans the per-operation
 * arrays of servers, weights and provided counts kept by the proportional base class. Each
 * get*Connection method asks the chosen server for a read, write or bind connection and updates
 * the provided and refused counters. buildGroupStatEntries reads those counters, and the
 * per-server counts also steer the next tie-break in pick.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.monitoring.FailoverLBAlgorithmStatCollector;
import com.sun.directory.proxy.server.BackendConnectionException;
import com.sun.directory.proxy.server.BackendServer;
import com.sun.directory.proxy.server.BackendSet;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.OpConnection;

/**
 * Failover load balancing: each operation goes to the started server with the highest weight
 * for it; servers of equal weight form a group whose members share the load (the one that has
 * been given the fewest connections is chosen). A lower group is used only when every server of
 * the groups above it is down.
 */
public class FailoverLoadBalancingAlgorithm extends ProportionalLoadBalancingAlgorithm {

    /**
     * Set only outside check-only mode, so it stays null after a check.
     */
    FailoverLBAlgorithmStatCollector failoverStatCollector;

    public void initializeLoadBalancing(DistributionServer distributionServer, BackendSet backendSet,
                                        ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException {
        // The collector takes the backend set's statistics DN, so the backend set must already
        // have its own collector.
        this.backendSet = backendSet;
        updateLoadBalancingConfig(checkOnly);
        if (!checkOnly) {
            failoverStatCollector = new FailoverLBAlgorithmStatCollector(distributionServer, this,
                backendSet.statCollector.getStatCollectorDN());
        }
    }

    /** Returns the index of the server to use, or -1 if none is started. */
    static int pick(BackendServer[] servers, double[] weights, long[] provided) {
        int best = -1;
        // The three arrays are read by the same index, so they must be equally long. Null servers
        // or weights mean that no server is chosen.
        if (servers == null || weights == null) {
            return best;
        }
        for (int i = 0; i < servers.length; i++) {
            if (!servers[i].started()) {
                continue;
            }
            // Take weights [2, 2, 1] and provided counts [5, 3, 0] with all servers started: index
            // 1 wins, because it ties index 0 on weight and has fewer connections. If servers 0
            // and 1 are down, index 2 is chosen. A full tie keeps the lower index.
            if (best < 0 || weights[i] > weights[best]
                || (weights[i] == weights[best] && provided[i] < provided[best])) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Adds below the statistics entry one child per operation and weight group, holding the
     * connections provided by each server of the group.
     */
    public void buildGroupStatEntries(String statCollectorDN, ConfigEntry statEntry, String[] objectClasses) {
        // The four tables are matched by position, so an operation name and its servers, weights
        // and counts must stay in the same order.
        String[] ops = { "add", "bind", "compare", "delete", "modify", "modifyDN", "search" };
        BackendServer[][] servers = { addServers, bindServers, compareServers, deleteServers,
                                      modifyServers, modifyDNServers, searchServers };
        double[][] weights = { addServerWeights, bindServerWeights, compareServerWeights, deleteServerWeights,
                               modifyServerWeights, modifyDNServerWeights, searchServerWeights };
        long[][] provided = { addConnectionsProvided, bindConnectionsProvided, compareConnectionsProvided,
                              deleteConnectionsProvided, modifyConnectionsProvided, modifyDNConnectionsProvided,
                              searchConnectionsProvided };
        for (int op = 0; op < ops.length; op++) {
            // An operation with no configured servers gets no group entries.
            if (servers[op] == null || weights[op] == null || provided[op] == null) {
                continue;
            }
            // The sorted set removes duplicate weights, and its descending view lists groups from
            // the preferred one down. Search weights [2, 2, 1] give "search group 2" with the
            // counts of two servers, then "search group 1".
            java.util.TreeSet<Double> groups = new java.util.TreeSet<Double>();
            for (double w : weights[op]) groups.add(w);
            for (Double w : groups.descendingSet()) {
                // The group name shows the weight as an int, so 2.0 reads as 2; each group entry's
                // DN is its cn under the collector's DN.
                String cn = ops[op] + " group " + w.intValue();
                ConfigEntry groupEntry = new ConfigEntry("cn=" + cn + "," + statCollectorDN, null);
                groupEntry.addAttribute("objectClass", objectClasses);
                groupEntry.addAttribute("cn", cn);
                for (int i = 0; i < servers[op].length; i++) {
                    if (weights[op][i] == w) {
                        groupEntry.addAttribute(servers[op][i].getName() + "#providedConnections",
                                                Long.toString(provided[op][i]));
                    }
                }
                statEntry.addChildUnlocked(groupEntry, false);
            }
        }
    }

    public OpConnection getAddConnection(ClientOperation clientOperation, int timeout,
                                         ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        BackendServer[] servers = addServers;
        // A write connection is requested. The counters move only when a connection comes back, so
        // having no started server, or getting null from the server, counts as refused. An
        // exception from the server changes neither counter.
        int i = pick(servers, addServerWeights, addConnectionsProvided);
        // i is checked before indexing, so -1 never reaches the arrays.
        OpConnection c = (i < 0) ? null : servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
        if (c != null) {
            addConnectionsProvided[i]++;
            // The total counts all servers for this operation, while the per-index count drives
            // the tie-break in pick.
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
        // Bind uses the server's bind connection, which takes no bind request; the count updated
        // here feeds the next bind tie-break.
        int i = pick(servers, bindServerWeights, bindConnectionsProvided);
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
        int i = pick(servers, compareServerWeights, compareConnectionsProvided);
        // Compare reads through a non-persistent read connection.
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
        int i = pick(servers, deleteServerWeights, deleteConnectionsProvided);
        // Delete, modify and modify DN, like add, need a write connection on the chosen server.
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
        int i = pick(servers, modifyServerWeights, modifyConnectionsProvided);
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
        // The modify DN counters are kept apart from the modify counters, so each operation's
        // tie-break sees only its own history.
        int i = pick(servers, modifyDNServerWeights, modifyDNConnectionsProvided);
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
        int i = pick(servers, searchServerWeights, searchConnectionsProvided);
        // Search passes persistent through, so persistent searches take read connections by the
        // same failover choice.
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
