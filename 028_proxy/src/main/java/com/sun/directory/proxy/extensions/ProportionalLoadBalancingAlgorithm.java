package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.ProportionalLBAlgorithmStatCollector;
import com.sun.directory.proxy.server.BackendConnectionException;
import com.sun.directory.proxy.server.BackendServer;
import com.sun.directory.proxy.server.BackendSet;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.LoadBalancingAlgorithm;
import com.sun.directory.proxy.server.OpConnection;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.ResourceDump;
import com.sun.directory.proxy.util.TimeThread;
import com.sun.directory.proxy.util.VectorPool;

import java.util.Random;

/**
 * Implementation of the <code>LoadBalancingAlgorithm</code> interface which distributes
 * connection requests between backend servers in proportion to their configured weights.
 * For each operation type, the first started server whose share of the provided connections
 * does not exceed its share of the total weight is elected.  If no connection can be obtained
 * from that server, a started server is picked at random.
 **/
public class ProportionalLoadBalancingAlgorithm implements LoadBalancingAlgorithm, ResourceDump {
    public  static final String ATTR_ADD_WEIGHT = "addWeight";
    public  static final int DEFAULT_ADD_WEIGHT = 0;
    public  static final String ATTR_BIND_WEIGHT = "bindWeight";
    public  static final int DEFAULT_BIND_WEIGHT = 0;
    public  static final String ATTR_COMPARE_WEIGHT = "compareWeight";
    public  static final int DEFAULT_COMPARE_WEIGHT = 0;
    public  static final String ATTR_DELETE_WEIGHT = "deleteWeight";
    public  static final int DEFAULT_DELETE_WEIGHT = 0;
    public  static final String ATTR_MODIFY_WEIGHT = "modifyWeight";
    public  static final int DEFAULT_MODIFY_WEIGHT = 0;
    public static final String  ATTR_MODIFY_DN_WEIGHT = "modifyDNWeight";
    public static final int DEFAULT_MODIFY_DN_WEIGHT = 0;
    public  static final String ATTR_SEARCH_WEIGHT = "searchWeight";
    public  static final int DEFAULT_SEARCH_WEIGHT = 0;

    public BackendSet   backendSet;

    // List of backend servers as described in the configuration
    BackendServer[] backendServers;

    // List of backend servers that support each type of operation
    // All of these server collections should be filled at config event
    // time, and NOT during every operation time (which would be way too
    // expensive)
    public BackendServer[] addServers;
    public BackendServer[] bindServers;
    public BackendServer[] compareServers;
    public BackendServer[] deleteServers;
    public BackendServer[] modifyServers;
    public BackendServer[] modifyDNServers;
    public BackendServer[] searchServers;

    // Weights of servers listed above.
    public double[] addServerWeights;
    public double[] bindServerWeights;
    public double[] compareServerWeights;
    public double[] deleteServerWeights;
    public double[] modifyServerWeights;
    public double[] modifyDNServerWeights;
    public double[] searchServerWeights;

    // Random number generator
    Random random = new Random();

    // Statistics used when choosing a server for new connections.
    public long totalBindConnectionsProvided;
    public long totalBindConnectionsRefused;
    public long totalAddConnectionsProvided;
    public long totalAddConnectionsRefused;
    public long totalCompareConnectionsProvided;
    public long totalCompareConnectionsRefused;
    public long totalDeleteConnectionsProvided;
    public long totalDeleteConnectionsRefused;
    public long totalModifyConnectionsProvided;
    public long totalModifyConnectionsRefused;
    public long totalModifyDNConnectionsProvided;
    public long totalModifyDNConnectionsRefused;
    public long totalSearchConnectionsProvided;
    public long totalSearchConnectionsRefused;

    public long[] bindConnectionsProvided;
    public long[] compareConnectionsProvided;
    public long[] deleteConnectionsProvided;
    public long[] modifyDNConnectionsProvided;
    public long[] modifyConnectionsProvided;
    public long[] addConnectionsProvided;
    public long[] searchConnectionsProvided;

    public long[] modifyConnectionsFailure;
    public long[] addConnectionsFailure;
    public long[] searchConnectionsFailure;
    public long[] bindConnectionsFailure;
    public long[] compareConnectionsFailure;
    public long[] deleteConnectionsFailure;
    public long[] modifyDNConnectionsFailure;

    long lastChangeTime;

// Statistic information
    ProportionalLBAlgorithmStatCollector statCollector;

    /**
      * Deregister callback method to allow loadbalancing algorithms to clean up their state.
     */
    public void finalizeLoadBalancing () {}

    /**
     * Initialize private data members and validate configuration.
     * @param distributionServer server that owns the statistics collector.
     * @param backendSet backendset that this algorithm is loadbalancing for.
     * @param configEntry configuration entry for this algorithm.
     * @param checkOnly whether the configuration is only checked.
     * @throws ConfigException if any configuration errors encountered.
     */
    public void initializeLoadBalancing(DistributionServer distributionServer, BackendSet backendSet, ConfigEntry configEntry,
                                        boolean checkOnly) throws ConfigException {

        // The backend set must be stored first, because updateLoadBalancingConfig reads its
        // servers and attributes.
        this.backendSet = backendSet;
        updateLoadBalancingConfig(checkOnly);

        // The statistics collector is created only when the configuration is applied for real. A
        // configuration check leaves it unset.
        if (! checkOnly) {
            // Statistics collection
            statCollector = new ProportionalLBAlgorithmStatCollector(distributionServer, this,
                                                                    backendSet.statCollector.getStatCollectorDN());
        }
    }

    /**
     * soft config event indicating that the backends server set has changed
     */
    public void updateLoadBalancingConfig() {
        // The configuration exception is swallowed, so a failed soft update leaves the previous
        // state in place. With checkOnly false, the update path shown here never throws.
        try {
            updateLoadBalancingConfig(false);
        } catch (ConfigException ce) {}
    }

    /**
     * Rebuilds the per-operation server lists and weights. Nothing is stored
     * when only checking the configuration.
     */
    public void updateLoadBalancingConfig(boolean checkOnly) throws ConfigException {
        String cfgErrMsg1 = "No data source available for ";
        String cfgErrMsg2 = " in data source pool ";
        String cfgErrMsg3 = " .You may want to check whether the configuration of this pool contains at least one data source enabled and with non-zero weights.";

        // errMsg starts as the fixed prefix, and each operation with no server appends its name.
        // The warning further down fires only when the string has grown past that prefix.
        String errMsg = cfgErrMsg1;

        // A null or empty server list returns before anything is built. The previous per-operation
        // arrays and counters stay in place, and no warning is logged.
        BackendServer[] newBackendServers = backendSet.getBackendServers();
        // Deal with all null cases
        if (newBackendServers == null || newBackendServers.length == 0) {
            return;
        }

        PooledVector addVector = VectorPool.getVectorPool().getVector();
        PooledVector bindVector = VectorPool.getVectorPool().getVector();
        PooledVector compareVector = VectorPool.getVectorPool().getVector();
        PooledVector deleteVector = VectorPool.getVectorPool().getVector();
        PooledVector modifyVector = VectorPool.getVectorPool().getVector();
        PooledVector modifyDNVector = VectorPool.getVectorPool().getVector();
        PooledVector searchVector = VectorPool.getVectorPool().getVector();

        for (int i = 0; i < newBackendServers.length; i++) {
            // We add that server only if it has been started (and prepared) already
            if (newBackendServers[i].started()) {
                int weight = backendSet.getBackendAttributeIntValue(newBackendServers[i], ATTR_BIND_WEIGHT, DEFAULT_BIND_WEIGHT);
                // The number passed to maxNumConnections matches the type passed to
                // availableConnections in the getters. BIND uses 0, COMPARE and SEARCH use 1, and
                // writes use 2. A server is listed only if it offers that type and its weight is
                // above 0. This keeps every stored weight positive and each total greater than
                // zero.
                if (newBackendServers[i].maxNumConnections(0) > 0 && weight > 0) {
                    bindVector.vector.addElement(newBackendServers[i]);
                }

                weight = backendSet.getBackendAttributeIntValue(newBackendServers[i], ATTR_COMPARE_WEIGHT, DEFAULT_COMPARE_WEIGHT);
                if (newBackendServers[i].maxNumConnections(1) > 0 && weight > 0) {
                    compareVector.vector.addElement(newBackendServers[i]);
                } else if (newBackendServers[i].useLooseConnectionTyping() &&
                        weight > 0 && (newBackendServers[i].maxNumConnections(2) > 0)) {
                    // In loose typing mode, the other connection type may be used instead
                    compareVector.vector.addElement(newBackendServers[i]);
                }

                weight = backendSet.getBackendAttributeIntValue(newBackendServers[i], ATTR_SEARCH_WEIGHT, DEFAULT_SEARCH_WEIGHT);
                if (newBackendServers[i].maxNumConnections(1) > 0 && weight > 0) {
                    searchVector.vector.addElement(newBackendServers[i]);
                } else if (newBackendServers[i].useLooseConnectionTyping() &&
                        weight > 0 && (newBackendServers[i].maxNumConnections(2) > 0)) {
                    // In loose typing mode, the other connection type may be used instead
                    searchVector.vector.addElement(newBackendServers[i]);
                }


                // Read-only servers are never listed for ADD, DELETE, MODIFY or MODIFYDN.
                if (! newBackendServers[i].readOnly()) {
                    weight = backendSet.getBackendAttributeIntValue(newBackendServers[i], ATTR_ADD_WEIGHT, DEFAULT_ADD_WEIGHT);
                    if (newBackendServers[i].maxNumConnections(2) > 0 && weight > 0) {
                        addVector.vector.addElement(newBackendServers[i]);
                    } else if (newBackendServers[i].useLooseConnectionTyping() &&
                            weight > 0 && (newBackendServers[i].maxNumConnections(1) > 0)) {
                        // In loose typing mode, the other connection type may be used instead
                        addVector.vector.addElement(newBackendServers[i]);
                    }

                    weight = backendSet.getBackendAttributeIntValue(newBackendServers[i], ATTR_DELETE_WEIGHT, DEFAULT_DELETE_WEIGHT);
                    if (newBackendServers[i].maxNumConnections(2) > 0 && weight > 0) {
                        deleteVector.vector.addElement(newBackendServers[i]);
                    } else if (newBackendServers[i].useLooseConnectionTyping() &&
                            weight > 0 && (newBackendServers[i].maxNumConnections(1) > 0)) {
                        // In loose typing mode, the other connection type may be used instead
                        deleteVector.vector.addElement(newBackendServers[i]);
                    }

                    weight = backendSet.getBackendAttributeIntValue(newBackendServers[i], ATTR_MODIFY_WEIGHT, DEFAULT_MODIFY_WEIGHT);
                    if (newBackendServers[i].maxNumConnections(2) > 0 && weight > 0) {
                        modifyVector.vector.addElement(newBackendServers[i]);
                    } else if (newBackendServers[i].useLooseConnectionTyping() &&
                            weight > 0 && (newBackendServers[i].maxNumConnections(1) > 0)) {
                        // In loose typing mode, the other connection type may be used instead
                        modifyVector.vector.addElement(newBackendServers[i]);
                    }

                    weight = backendSet.getBackendAttributeIntValue(newBackendServers[i], ATTR_MODIFY_DN_WEIGHT, DEFAULT_MODIFY_DN_WEIGHT);
                    if (newBackendServers[i].maxNumConnections(2) > 0 && weight > 0) {
                        modifyDNVector.vector.addElement(newBackendServers[i]);
                    } else if (newBackendServers[i].useLooseConnectionTyping() &&
                            weight > 0 && (newBackendServers[i].maxNumConnections(1) > 0)) {
                        // In loose typing mode, the other connection type may be used instead
                        modifyDNVector.vector.addElement(newBackendServers[i]);
                    }
                }
            }
        }

        // Store the number of provided connections, and their failure versus the full
        // set of available backend server.
        // Allocate arrays

        long[] newAddConnectionsProvided = new long[addVector.vector.size()];
        long[] newAddConnectionsFailure = new long[addVector.vector.size()];
        BackendServer[] newAddServers = new BackendServer[addVector.vector.size()];
        double[] newAddServerWeights = new double[addVector.vector.size()];

        addVector.vector.toArray(newAddServers);


        if (newAddServers.length == 0) {
            errMsg += "ADD,";
        } else {
            // Set all default weights to the value indicated in the configuration file.

            double totalWeights = 0;     // Recompute the Total weight for this operation.
            for (int i = 0; i < newAddServers.length; i++) {
                int w = backendSet.getBackendAttributeIntValue(newAddServers[i], ATTR_ADD_WEIGHT, DEFAULT_ADD_WEIGHT);
                newAddServerWeights[i] = w;

                // The weight is read again from the backend set for each selected server. Every
                // entry here is positive because of the filter above, so totalWeights is never
                // zero.
                totalWeights += w;
            }
            // Normalize weights
            for (int i = 0; i < newAddServers.length; i++) {
                // Weights become percentages of the total for this operation. For example, raw
                // weights 3 and 1 become 75 and 25. The getters divide by the sum over started
                // servers only, so a stopped server's share moves to the others.
                newAddServerWeights[i] = (newAddServerWeights[i] / totalWeights) * 100;
            }
        }

        long[] newBindConnectionsProvided = new long[bindVector.vector.size()];
        long[] newBindConnectionsFailure = new long[bindVector.vector.size()];
        BackendServer[] newBindServers = new BackendServer[bindVector.vector.size()];
        double[] newBindServerWeights = new double[bindVector.vector.size()];

        bindVector.vector.toArray(newBindServers);


        if (newBindServers.length == 0) {
            errMsg += "BIND,";
        } else {
            // Set all default weights to the value indicated in the configuration file.
            double totalWeights = 0;     // Recompute the Total weight for this operation.
            for (int i = 0; i < newBindServers.length; i++) {
                int w = backendSet.getBackendAttributeIntValue(newBindServers[i], ATTR_BIND_WEIGHT, DEFAULT_BIND_WEIGHT);
                newBindServerWeights[i] = w;

                totalWeights += w;
            }
            // Normalize weights
            for (int i = 0; i < newBindServers.length; i++) {
                newBindServerWeights[i] = (newBindServerWeights[i] / totalWeights) * 100;
            }
        }

        long[] newCompareConnectionsProvided = new long[compareVector.vector.size()];
        long[] newCompareConnectionsFailure = new long[compareVector.vector.size()];
        BackendServer[] newCompareServers = new BackendServer[compareVector.vector.size()];
        double[] newCompareServerWeights = new double[compareVector.vector.size()];

        compareVector.vector.toArray(newCompareServers);


        if (newCompareServers.length == 0) {
            errMsg += "COMPARE,";
        } else {
            // Set all default weights to the value indicated in the configuration file.
            double totalWeights = 0;     // Recompute the Total weight for this operation.
            for (int i = 0; i < newCompareServers.length; i++) {
                int w = backendSet.getBackendAttributeIntValue(newCompareServers[i], ATTR_COMPARE_WEIGHT, DEFAULT_COMPARE_WEIGHT);
                newCompareServerWeights[i] = w;
                totalWeights += w;
            }
            for (int i = 0; i < newCompareServers.length; i++) {
                newCompareServerWeights[i] = (newCompareServerWeights[i] / totalWeights) * 100;
            }
        }

        long[] newDeleteConnectionsProvided = new long[deleteVector.vector.size()];
        long[] newDeleteConnectionsFailure = new long[deleteVector.vector.size()];
        BackendServer[] newDeleteServers = new BackendServer[deleteVector.vector.size()];
        double[] newDeleteServerWeights = new double[deleteVector.vector.size()];

        deleteVector.vector.toArray(newDeleteServers);

        if (newDeleteServers.length == 0) {
            errMsg += "DELETE,";
        } else {
            // Set all default weights to the value indicated in the configuration file.
            double totalWeights = 0;     // Recompute the Total weight for this operation.
            for (int i = 0; i < newDeleteServers.length; i++) {
                int w = backendSet.getBackendAttributeIntValue(newDeleteServers[i], ATTR_DELETE_WEIGHT, DEFAULT_DELETE_WEIGHT);
                newDeleteServerWeights[i] = w;

                totalWeights += w;
            }
            for (int i = 0; i < newDeleteServers.length; i++) {
                newDeleteServerWeights[i] = (newDeleteServerWeights[i] / totalWeights) * 100;
            }
        }

        long[] newModifyConnectionsProvided = new long[modifyVector.vector.size()];
        long[] newModifyConnectionsFailure = new long[modifyVector.vector.size()];
        BackendServer[] newModifyServers = new BackendServer[modifyVector.vector.size()];
        double[] newModifyServerWeights = new double[modifyVector.vector.size()];

        modifyVector.vector.toArray(newModifyServers);


        if (newModifyServers.length == 0) {
            errMsg += "MODIFY,";
        } else {
            // Set all default weights to the value indicated in the configuration file.
            double totalWeights = 0;     // Recompute the Total weight for this operation.
            for (int i = 0; i < newModifyServers.length; i++) {
                int w = backendSet.getBackendAttributeIntValue(newModifyServers[i], ATTR_MODIFY_WEIGHT, DEFAULT_MODIFY_WEIGHT);
                newModifyServerWeights[i] = w;

                totalWeights += w;
            }
            for (int i = 0; i < newModifyServers.length; i++) {
                newModifyServerWeights[i] = (newModifyServerWeights[i] / totalWeights) * 100;
            }
        }

        long[] newModifyDNConnectionsProvided = new long[modifyDNVector.vector.size()];
        long[] newModifyDNConnectionsFailure = new long[modifyDNVector.vector.size()];
        BackendServer[] newModifyDNServers = new BackendServer[modifyDNVector.vector.size()];
        double[] newModifyDNServerWeights = new double[modifyDNVector.vector.size()];

        modifyDNVector.vector.toArray(newModifyDNServers);

        // MODIFYDN is not added to the warning message when it has no server. Only its arrays are
        // left empty.
        if (newModifyDNServers.length != 0) {
            // Set all default weights to the value indicated in the configuration file.
            double totalWeights = 0;     // Recompute the Total weight for this operation.
            for (int i = 0; i < newModifyDNServers.length; i++) {
                int w = backendSet.getBackendAttributeIntValue(newModifyDNServers[i], ATTR_MODIFY_DN_WEIGHT, DEFAULT_MODIFY_DN_WEIGHT);
                newModifyDNServerWeights[i] = w;

                totalWeights += w;
            }
            for (int i = 0; i < newModifyDNServers.length; i++) {
                newModifyDNServerWeights[i] = (newModifyDNServerWeights[i] / totalWeights) * 100;
            }
        }

        long[] newSearchConnectionsProvided = new long[searchVector.vector.size()];
        long[] newSearchConnectionsFailure = new long[searchVector.vector.size()];
        BackendServer[] newSearchServers = new BackendServer[searchVector.vector.size()];
        double[] newSearchServerWeights = new double[searchVector.vector.size()];

        searchVector.vector.toArray(newSearchServers);

        if (newSearchServers.length == 0) {
            errMsg += "SEARCH,";
        } else {
            // Set all default weights to the value indicated in the configuration file.
            double totalWeights = 0;     // Recompute the Total weight for this operation.
            for (int i = 0; i < newSearchServers.length; i++) {
                int w = backendSet.getBackendAttributeIntValue(newSearchServers[i], ATTR_SEARCH_WEIGHT, DEFAULT_SEARCH_WEIGHT);
                newSearchServerWeights[i] = w;

                totalWeights += w;
            }
            for (int i = 0; i < newSearchServers.length; i++) {
                newSearchServerWeights[i] = (newSearchServerWeights[i] / totalWeights) * 100;
            }
        }

        // The warning is logged only for a real update after the backend set has finished
        // starting. A configuration check, or an update during startup, stays silent.
        if (!checkOnly && backendSet.isStartCompleted() && (errMsg.length() > cfgErrMsg1.length())) {
            errMsg += cfgErrMsg2 + backendSet.toString() + cfgErrMsg3;
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, errMsg);
        }

        // All seven vectors go back to the pool before the fields are assigned. Their contents
        // have already been copied into the new arrays by toArray.
        addVector.vectorPool.releaseVector(addVector);
        addVector = null;
        bindVector.vectorPool.releaseVector(bindVector);
        bindVector = null;
        compareVector.vectorPool.releaseVector(compareVector);
        compareVector = null;
        deleteVector.vectorPool.releaseVector(deleteVector);
        deleteVector = null;
        modifyVector.vectorPool.releaseVector(modifyVector);
        modifyVector = null;
        modifyDNVector.vectorPool.releaseVector(modifyDNVector);
        modifyDNVector = null;
        searchVector.vectorPool.releaseVector(searchVector);
        searchVector = null;

        // The fields are assigned only when this is not a configuration check. A check therefore
        // validates without changing the live selection state.
        if (!checkOnly) {
            backendServers = newBackendServers;

            // The provided and failure counters for each operation are assigned just before its
            // server array. Arrays of different lengths can be seen briefly in between, and the
            // getters catch the resulting index exception.
            bindConnectionsProvided = newBindConnectionsProvided;
            bindConnectionsFailure  = newBindConnectionsFailure;

            compareConnectionsProvided = newCompareConnectionsProvided;
            compareConnectionsFailure = newCompareConnectionsFailure;

            deleteConnectionsProvided = newDeleteConnectionsProvided;
            deleteConnectionsFailure = newDeleteConnectionsFailure;

            modifyDNConnectionsProvided = newModifyDNConnectionsProvided;
            modifyDNConnectionsFailure = newModifyDNConnectionsFailure;

            modifyConnectionsProvided = newModifyConnectionsProvided;
            modifyConnectionsFailure = newModifyConnectionsFailure;

            addConnectionsProvided = newAddConnectionsProvided;
            addConnectionsFailure = newAddConnectionsFailure;

            searchConnectionsProvided = newSearchConnectionsProvided;
            searchConnectionsFailure = newSearchConnectionsFailure;

            addServers           = newAddServers;
            addServerWeights = newAddServerWeights;

            bindServers          = newBindServers;
            bindServerWeights    = newBindServerWeights;

            compareServers       = newCompareServers;
            compareServerWeights = newCompareServerWeights;

            deleteServers        = newDeleteServers;
            deleteServerWeights  = newDeleteServerWeights;

            modifyServers        = newModifyServers;
            modifyServerWeights  = newModifyServerWeights;

            modifyDNServers        = newModifyDNServers;
            modifyDNServerWeights  = newModifyDNServerWeights;

            searchServers        = newSearchServers;
            searchServerWeights  = newSearchServerWeights;

            // Reset the statistics after a configuration change.
            totalBindConnectionsProvided = 0;
            totalAddConnectionsProvided = 0;
            totalCompareConnectionsProvided = 0;
            totalDeleteConnectionsProvided = 0;
            totalModifyConnectionsProvided = 0;
            totalModifyDNConnectionsProvided = 0;
            totalSearchConnectionsProvided = 0;
            // lastChangeTime opens the 5000 ms window in which the getters retry after an index
            // exception.
            lastChangeTime = TimeThread.getTime();
        }
    }


    /**
     * Finds an ADD connection on the first started server whose share of the
     * provided ADD connections does not exceed its share of the weights, or
     * on a randomly chosen started server otherwise.
     *
     * @param clientOperation ClientOperation to associate with new connection.
     * @param timeout the maximum amount of time in milliseconds to wait for an active connection.
     * @param clientConnection clientConnection to associate with new connection.
     * @param bindRequest bindrequest to associate with new connection.
     * @exception BackendConnectionException if obtaining a backend connection fails.
     * @return next OpConnection on which a write operation may be sent.
     */
    public OpConnection getAddConnection(ClientOperation clientOperation, int timeout,
                                         ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        double totalAvailWeight=0;
        int totalAvailServ=0;
        try {
            BackendServer[] servers = addServers;
            double[] weights = addServerWeights;
            if (servers == null || servers.length == 0) {
                // The warning is logged only while the refused count is 0, which means once per
                // instance. Every later refusal is only counted.
                if (totalAddConnectionsRefused ==0) {
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No servers available to process ADD in data source pool " + backendSet.toString());
                }
                // Returning null means no connection is available for this request.
                totalAddConnectionsRefused++;
                return null;
            }
            int highestSlot;
            double totalProvided=totalAddConnectionsProvided;
            // While no connection of this type has been provided yet, slot 0 is elected without
            // checking whether it has started. This also avoids the 0/0 division in the share
            // test. availableConnections still guards the first attempt.
            if (totalProvided==0) {
                highestSlot = 0;
            } else {
                // Must get the list of backendservers that are in a 'started' state and
                // their total weight while we are at it ... since we will do it
                // after the fact anyway.
                for (int i=0; i < servers.length; i++) {
                    if (servers[i].started()) {
                        totalAvailServ++;
                        totalAvailWeight += weights[i];
                    }
                }

                // The slot stays at -1 if no started server passes the share test. Control then
                // goes straight to the random fallback, and no failure is charged to any slot.
                highestSlot=-1;
                for (int i=0; i < servers.length; i++) {
                        double weight = weights[i];
                        double provided = addConnectionsProvided[i];
                        if (servers[i].started()) {
                            if (Category.BACKEND.logsAtDebug()) {
                                    Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getAddConnection:  tSO ="+provided + " tSe =" + totalProvided + " wei ="+ weight + " twe =" + totalAvailWeight);
                            }
                            // This is the core proportional test. The first started server whose
                            // share of provided connections is at or below its share of the
                            // started weight wins. For example, with weights 75 and 25 and 4
                            // connections provided as 3 and 1, server 0 gives 3/4 = 0.75 <=
                            // 75/100, so server 0 is elected. Servers earlier in the array win
                            // ties.
                            if (provided/totalProvided <= weight/totalAvailWeight) {
                                highestSlot = i;
                                break;
                            }
                        }
                }
            }

            // Check connection availability. If this connection is unavailable, then we must find
            // another one
            if (highestSlot != -1 && servers[highestSlot].availableConnections(clientConnection, 2, false) > 0) {
                OpConnection opconn=servers[highestSlot].getWriteConnection(timeout, clientConnection, bindRequest);
                if (opconn!=null) {
                    // Update statistics
                    totalAddConnectionsProvided++;
                    addConnectionsProvided[highestSlot]++;

                    // handle debugs
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getAddConnection : "+
                            "elected server="+servers[highestSlot].getName()+
                            " Operations Sent="+addConnectionsProvided[highestSlot]
                            );
                    }
                    return opconn;
                }
            }
            // Using the vector pools is a way to avoid allocating new objects.
            // After you get the vector pool, release it back to the pool manager so
            // others can re-use it.
            PooledVector vector = VectorPool.getVectorPool().getVector();

            for (int i=0; i < servers.length; i++) {
                // Only started servers enter the fallback list. Its positions are indexes into
                // servers, not into the vector.
                if (servers[i].started()) { // Add server to list of servers only if available
                    vector.vector.addElement(new Integer(i));
                }
            }

            int i; // index of the server in the original array
            OpConnection opconn;

            // With no started server, the request is refused. With exactly one, it is tried
            // without drawing a random number. Otherwise a started server is picked at random.
            switch (vector.vector.size()) {
            case 0:
                vector.vectorPool.releaseVector(vector);
                vector = null;
                totalAddConnectionsRefused++;
                return null;
            case 1:
                i = ((Integer)vector.vector.elementAt(0)).intValue();
                // Must do this before attempting connection
                vector.vectorPool.releaseVector(vector);
                vector = null;
                opconn = servers[i].getWriteConnection(timeout, clientConnection, bindRequest);

                // Update statistics
                if (opconn!=null) {
                    totalAddConnectionsProvided++;
                    addConnectionsProvided[i]++;
                    // A failure is charged to the elected server only when another server actually
                    // served the request. If the fallback lands on the elected server itself, no
                    // failure is counted against it.
                    if (highestSlot != -1 && i != highestSlot) {
                        addConnectionsFailure[highestSlot]++;
                    }
                    return opconn;
                } else {
                    totalAddConnectionsRefused++;
                    return opconn;
                }
            default:
                // Elect a server and try to obtain a connection on it!
                int randomValue = random.nextInt(vector.vector.size()); // Between 0 and the size-1 included
                i = ((Integer)vector.vector.elementAt(randomValue)).intValue();
                // Must do this before attempting connection
                vector.vectorPool.releaseVector(vector);
                vector = null;
                opconn = servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
                // Update statistics
                if (opconn != null) {
                    totalAddConnectionsProvided++;
                    addConnectionsProvided[i]++;
                    if (highestSlot != -1 && i != highestSlot) {
                        addConnectionsFailure[highestSlot]++;
                    }
                } else {
                    totalAddConnectionsRefused++;
                }
                return opconn;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            // Being in between update of this lb algorithm configuration field
            // will cause an indexoutofbound exception.
            // In order to avoid stopping the request thread, we retry
            // this.
            if (TimeThread.getTime() - lastChangeTime < 5000) {
                // retry
                return getAddConnection(clientOperation, timeout, clientConnection, bindRequest);
            }
        }
        return null;
    }


    /**
     * Finds a BIND connection on the first started server whose share of the
     * provided BIND connections does not exceed its share of the weights, or
     * on a randomly chosen started server otherwise.
     *
     * @param clientOperation ClientOperation to associate with new connection.
     * @param clientConnection clientConnection to associate with new connection.
     * @param timeout the maximum amount of time in milliseconds to wait for an active connection.
     * @exception BackendConnectionException if obtaining a backend connection fails.
     * @return next OpConnection to a backend server of the load balancing algorithm's backendset
     */
    public OpConnection getBindConnection(ClientOperation clientOperation,
                                          ClientConnection clientConnection,
                                          int timeout) throws BackendConnectionException {
        double totalAvailWeight=0;
        int totalAvailServ=0;
        try {
            BackendServer[] servers = bindServers;
            double[] weights = bindServerWeights;
            if (servers == null || servers.length == 0) {
                if (totalBindConnectionsRefused==0) {
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No servers available to process BIND in data source pool " + backendSet.toString());
                }
                totalBindConnectionsRefused++;

                return null;
            }
            int highestSlot;
            double totalProvided=totalBindConnectionsProvided;
            if (totalProvided==0) {
                highestSlot = 0;
            }
            else {
                // Must get the list of backendservers that are in a 'started' state and
                // their total weight while we are at it ... since we will do it
                // after the fact anyway.
                for (int i=0; i < servers.length; i++) {
                    if (servers[i].started()) {
                        totalAvailServ++;
                        totalAvailWeight += weights[i];
                    }
                }

                highestSlot=-1;
                for (int i=0; i < servers.length; i++) {
                        double weight = weights[i];
                        double provided = bindConnectionsProvided[i];
                        if (servers[i].started()) {
                            if (Category.BACKEND.logsAtDebug()) {
                                    Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getBindConnection:  tSO ="+provided + " tSe =" + totalProvided + " wei ="+ weight + " twe =" + totalAvailWeight);
                            }
                            if (provided/totalProvided <= weight/totalAvailWeight) {
                                highestSlot = i;
                                break;
                            }
                        }
                }
            }

            // Check connection availability. If this connection is unavailable, then we must find
            // another one
            if (highestSlot != -1 && servers[highestSlot].availableConnections(clientConnection, 0, false) > 0) {
                OpConnection opconn=servers[highestSlot].getBindConnection(clientConnection, timeout);
                if (opconn!=null) {
                    // Update statistics
                    totalBindConnectionsProvided++;
                    bindConnectionsProvided[highestSlot]++;

                    // handle debugs
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getBindConnection : "+
                            "elected server="+servers[highestSlot].getName()+
                            " Operations Sent="+bindConnectionsProvided[highestSlot]
                            );
                    }
                    return opconn;
                }
            }

            // Using the vector pools is a way to avoid allocating new objects.
            // After you get the vector pool, release it back to the pool manager so
            // others can re-use it.
            PooledVector vector = VectorPool.getVectorPool().getVector();

            for (int i=0; i < servers.length; i++) {
                    if (servers[i].started()) { // Add server to list of servers only if available
                        vector.vector.addElement(new Integer(i));
                }
            }

            int i; // index of the server in the original array
            OpConnection opconn;

            switch (vector.vector.size()) {
                case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalBindConnectionsRefused++;
                    return null;
                case 1:
                    i = ((Integer)vector.vector.elementAt(0)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getBindConnection(clientConnection, timeout);
                    // Update statistics
                    if (opconn!=null) {
                        totalBindConnectionsProvided++;
                        bindConnectionsProvided[i]++;
                        if (highestSlot != -1 && i != highestSlot) {
                            bindConnectionsFailure[highestSlot]++;
                        }
                        return opconn;
                    } else {
                        totalBindConnectionsRefused++;
                        return opconn;
                    }
                default:
                    // Elect a server and try to obtain a connection on it!
                    int randomValue = random.nextInt(vector.vector.size()); // Between 0 and the size-1 included
                    i = ((Integer)vector.vector.elementAt(randomValue)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getBindConnection(clientConnection, timeout);
                    // Update statistics
                    if (opconn != null) {
                        totalBindConnectionsProvided++;
                        bindConnectionsProvided[i]++;
                        if (highestSlot != -1 && i != highestSlot) {
                            bindConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalBindConnectionsRefused++;
                    }
                    return opconn;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            // Being in between update of this lb algorithm configuration field
            // will cause an indexoutofbound exception.
            // In order to avoid stopping the request thread, we retry
            // this.
            if (TimeThread.getTime() - lastChangeTime < 5000) {
                // retry
                return getBindConnection(clientOperation, clientConnection, timeout);
            }
        }
        return null;
    }


    /**
     * Finds a COMPARE connection on the first started server whose share of the
     * provided COMPARE connections does not exceed its share of the weights, or
     * on a randomly chosen started server otherwise.
     *
     * @param clientOperation ClientOperation to associate with new connection.
     * @param timeout the maximum amount of time in milliseconds to wait for an active connection.
     * @param clientConnection clientConnection to associate with new connection.
     * @param bindRequest bindrequest to associate with new connection.
     * @exception BackendConnectionException if obtaining a backend connection fails.
     * @return next OpConnection upon which the specified LDAP operation is issued
     */
    public OpConnection getCompareConnection(ClientOperation clientOperation,
                                             int timeout,
                                             ClientConnection clientConnection,
                                             BindRequest bindRequest)
        throws BackendConnectionException {

        double totalAvailWeight=0;
        int totalAvailServ=0;
        try {
            BackendServer[] servers = compareServers;
            double[] weights = compareServerWeights;
            if (servers == null || servers.length == 0) {
                if (totalCompareConnectionsRefused == 0) {
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No servers available to process COMPARE in data source pool " + backendSet.toString());
                }
                totalCompareConnectionsRefused++;

                return null;
            }
            int highestSlot;
            double totalProvided=totalCompareConnectionsProvided;
            if (totalProvided==0) {
                highestSlot = 0;
            } else {
                // Must get the list of backendservers that are in a 'started' state and
                // their total weight while we are at it ... since we will do it
                // after the fact anyway.
                for (int i=0; i < servers.length; i++) {
                    if (servers[i].started()) {
                        totalAvailServ++;
                        totalAvailWeight += compareServerWeights[i];
                    }
                }

                highestSlot=-1;
                for (int i=0; i < servers.length; i++) {
                        double weight = weights[i];
                        double provided = compareConnectionsProvided[i];
                        if (servers[i].started()) {
                            if (Category.BACKEND.logsAtDebug()) {
                                    Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getCompareConnection:  tSO ="+provided + " tSe =" + totalProvided + " wei ="+ weight + " twe =" + totalAvailWeight);
                            }
                            if (provided/totalProvided <= weight/totalAvailWeight) {
                                highestSlot = i;
                                break;
                            }
                        }
                }
            }

            // Check connection availability. If this connection is unavailable, then we must find
            // another one
            if (highestSlot != -1 && servers[highestSlot].availableConnections(clientConnection, 1, false) > 0) {
                OpConnection opconn=servers[highestSlot].getReadConnection(timeout, false, clientConnection, bindRequest);
                if (opconn!=null) {
                    // Update statistics
                    totalCompareConnectionsProvided++;
                    compareConnectionsProvided[highestSlot]++;

                    // handle debugs
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getCompareConnection : "+
                            "elected server="+servers[highestSlot].getName()+
                            " Operations Sent="+compareConnectionsProvided[highestSlot]
                            );
                    }
                    return opconn;
                }
            }
            // Using the vector pools is a way to avoid allocating new objects.
            // After you get the vector pool, release it back to the pool manager so
            // others can re-use it.
            PooledVector vector = VectorPool.getVectorPool().getVector();

            for (int i=0; i < servers.length; i++) {
                if (servers[i].started()) { // Add server to list of servers only if available
                    vector.vector.addElement(new Integer(i));
                }
            }

            int i; // index of the server in the original array
            OpConnection opconn;

            switch (vector.vector.size()) {
                case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalCompareConnectionsRefused++;
                    return null;
                case 1:
                    i = ((Integer)vector.vector.elementAt(0)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getReadConnection(timeout, false, clientConnection, bindRequest);
                    // Update statistics
                    if (opconn!=null) {
                        compareConnectionsProvided[i]++;
                        totalCompareConnectionsProvided++;
                        if (highestSlot != -1 && i != highestSlot) {
                            compareConnectionsFailure[highestSlot]++;
                        }
                        return opconn;
                    } else {
                        totalCompareConnectionsRefused++;
                        return opconn;
                    }
                default:
                    // Elect a server and try to obtain a connection on it!
                    int randomValue = random.nextInt(vector.vector.size()); // Between 0 and the size-1 included
                    i = ((Integer)vector.vector.elementAt(randomValue)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getReadConnection(timeout, false, clientConnection, bindRequest);
                    // Update statistics
                    if (opconn != null) {
                        compareConnectionsProvided[i]++;
                        totalCompareConnectionsProvided++;
                        if (highestSlot != -1 && i != highestSlot) {
                            compareConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalCompareConnectionsRefused++;
                    }
                    return opconn;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            // Being in between update of this lb algorithm configuration field
            // will cause an indexoutofbound exception.
            // In order to avoid stopping the request thread, we retry
            // this.
            if (TimeThread.getTime() - lastChangeTime < 5000) {
                // retry
                return getCompareConnection(clientOperation, timeout, clientConnection, bindRequest);
            }
        }
        return null;

    }

    /**
     * Finds a DELETE connection on the first started server whose share of the
     * provided DELETE connections does not exceed its share of the weights, or
     * on a randomly chosen started server otherwise.
     *
     * @param clientOperation ClientOperation to associate with new connection.
     * @param timeout the maximum amount of time in milliseconds to wait for an active connection.
     * @param clientConnection clientConnection to associate with new connection.
     * @param bindRequest bindrequest to associate with new connection.
     * @exception BackendConnectionException if obtaining a backend connection fails.
     * @return next OpConnection upon which the specified LDAP operation is issued
     */
    public OpConnection getDeleteConnection(ClientOperation clientOperation,
                                            int timeout,
                                            ClientConnection clientConnection,
                                            BindRequest bindRequest)
        throws BackendConnectionException {

        double totalAvailWeight=0;
        int totalAvailServ=0;
        try {
            BackendServer[] servers = deleteServers;
            double[] weights = deleteServerWeights;
            if (servers == null || servers.length == 0) {
                if (totalDeleteConnectionsRefused == 0) {
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No servers available to process DELETE in data source pool " + backendSet.toString());
                }
                totalDeleteConnectionsRefused++;

                return null;
            }
            int highestSlot;
            double totalProvided=totalDeleteConnectionsProvided;
            if (totalProvided==0) {
                highestSlot = 0;
            } else {
                // Must get the list of backendservers that are in a 'started' state and
                // their total weight while we are at it ... since we will do it
                // after the fact anyway.
                for (int i=0; i < servers.length; i++) {
                    if (servers[i].started()) {
                        totalAvailServ++;
                        totalAvailWeight += deleteServerWeights[i];
                    }
                }

                highestSlot=-1;
                for (int i=0; i < servers.length; i++) {
                        double weight = weights[i];
                        double provided = deleteConnectionsProvided[i];
                        if (servers[i].started()) {
                            if (Category.BACKEND.logsAtDebug()) {
                                    Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getDeleteConnection:  tSO ="+provided + " tSe =" + totalProvided + " wei ="+ weight + " twe =" + totalAvailWeight);
                            }
                            if (provided/totalProvided <= weight/totalAvailWeight) {
                                highestSlot = i;
                                break;
                            }
                        }
                }
            }

            // Check connection availability. If this connection is unavailable, then we must find
            // another one
            if (highestSlot != -1 && servers[highestSlot].availableConnections(clientConnection, 2, false) > 0) {
                OpConnection opconn=servers[highestSlot].getWriteConnection(timeout, clientConnection, bindRequest);
                if (opconn!=null) {
                    // Update statistics
                    totalDeleteConnectionsProvided++;
                    deleteConnectionsProvided[highestSlot]++;

                    // handle debugs
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getDeleteConnection : "+
                            "elected server="+servers[highestSlot].getName()+
                            " Operations Sent="+deleteConnectionsProvided[highestSlot]
                            );
                    }
                    return opconn;
                }
            }

            // Using the vector pools is a way to avoid allocating new objects.
            // After you get the vector pool, release it back to the pool manager so
            // others can re-use it.
            PooledVector vector = VectorPool.getVectorPool().getVector();

            for (int i=0; i < servers.length; i++) {
                if (servers[i].started()) { // Add server to list of servers only if available
                    vector.vector.addElement(new Integer(i));
                }
            }

            int i; // index of the server in the original array
            OpConnection opconn;

            switch (vector.vector.size()) {
                case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalDeleteConnectionsRefused++;
                    return null;
                case 1:
                    i = ((Integer)vector.vector.elementAt(0)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
                    // Update statistics
                    if (opconn!=null) {
                        deleteConnectionsProvided[i]++;
                        totalDeleteConnectionsProvided++;
                        if (highestSlot != -1 && i != highestSlot) {
                            deleteConnectionsFailure[highestSlot]++;
                        }
                        return opconn;
                    } else {
                        totalDeleteConnectionsRefused++;
                        return opconn;
                    }
                default:
                    // Elect a server and try to obtain a connection on it!
                    int randomValue = random.nextInt(vector.vector.size()); // Between 0 and the size-1 included
                    i = ((Integer)vector.vector.elementAt(randomValue)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
                    // Update statistics
                    if (opconn != null) {
                        deleteConnectionsProvided[i]++;

                        totalDeleteConnectionsProvided++;
                        if (highestSlot != -1 && i != highestSlot) {
                            deleteConnectionsFailure[highestSlot]++;
                        }
                    } else {

                        totalDeleteConnectionsRefused++;
                    }
                    return opconn;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            // Being in between update of this lb algorithm configuration field
            // will cause an indexoutofbound exception.
            // In order to avoid stopping the request thread, we retry
            // this.
            if (TimeThread.getTime() - lastChangeTime < 5000) {
                // retry
                return getDeleteConnection(clientOperation, timeout, clientConnection, bindRequest);
            }
        }
        return null;
    }

    /**
     * Finds a MODIFY connection on the first started server whose share of the
     * provided MODIFY connections does not exceed its share of the weights, or
     * on a randomly chosen started server otherwise.
     *
     * @param clientOperation ClientOperation to associate with new connection.
     * @param timeout the maximum amount of time in milliseconds to wait for an active connection.
     * @param clientConnection clientConnection to associate with new connection.
     * @param bindRequest bindrequest to associate with new connection.
     * @exception BackendConnectionException if obtaining a backend connection fails.
     * @return next OpConnection upon which the specified LDAP operation is issued
     */
    public OpConnection getModifyConnection(ClientOperation clientOperation, int timeout, ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {
        double totalAvailWeight=0;
        int totalAvailServ=0;
        try {
            BackendServer[] servers = modifyServers;
            double[] weights = modifyServerWeights;
            if (servers == null || servers.length == 0) {
                if (totalModifyConnectionsRefused == 0) {
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No servers available to process MODIFY in data source pool " + backendSet.toString());
                }
                totalModifyConnectionsRefused++;

                return null;
            }
            int highestSlot;
            double totalProvided=totalModifyConnectionsProvided;
            if (totalProvided==0) {
                highestSlot = 0;
            } else {
                // Must get the list of backendservers that are in a 'started' state and
                // their total weight while we are at it ... since we will do it
                // after the fact anyway.
                for (int i=0; i < servers.length; i++) {
                    if (servers[i].started()) {
                        totalAvailServ++;
                        totalAvailWeight += modifyServerWeights[i];
                    }
                }

                highestSlot=-1;
                for (int i=0; i < servers.length; i++) {
                        double weight = weights[i];
                        double provided = modifyConnectionsProvided[i];
                        if (servers[i].started()) {
                            if (Category.BACKEND.logsAtDebug()) {
                                    Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getModifyConnection:  tSO ="+provided + " tSe =" + totalProvided + " wei ="+ weight + " twe =" + totalAvailWeight);
                            }
                            if (provided/totalProvided <= weight/totalAvailWeight) {
                                highestSlot = i;
                                break;
                            }
                        }
                }
            }

            // Check connection availability. If this connection is unavailable, then we must find
            // another one
            if (highestSlot != -1 && servers[highestSlot].availableConnections(clientConnection, 2, false) > 0) {
                OpConnection opconn=servers[highestSlot].getWriteConnection(timeout, clientConnection, bindRequest);
                if (opconn!=null) {
                    // Update statistics
                    totalModifyConnectionsProvided++;
                    modifyConnectionsProvided[highestSlot]++;

                    // handle debugs
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getModifyConnection : "+
                            "elected server="+servers[highestSlot].getName()+
                            " Operations Sent="+modifyConnectionsProvided[highestSlot]
                            );
                    }
                    return opconn;
                }
            }

            // Using the vector pools is a way to avoid allocating new objects.
            // After you get the vector pool, release it back to the pool manager so
            // others can re-use it.
            PooledVector vector = VectorPool.getVectorPool().getVector();

            for (int i=0; i < servers.length; i++) {
                if (servers[i].started()) { // Add server to list of servers only if available
                    vector.vector.addElement(new Integer(i));
                }
            }

            int i; // index of the server in the original array
            OpConnection opconn;

            switch (vector.vector.size()) {
                case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalModifyConnectionsRefused++;
                    return null;
                case 1:
                    i = ((Integer)vector.vector.elementAt(0)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
                    // Update statistics
                    if (opconn!=null) {
                        totalModifyConnectionsProvided++;
                        modifyConnectionsProvided[i]++;
                        if (highestSlot != -1 && i != highestSlot) {
                            modifyConnectionsFailure[highestSlot]++;
                        }
                        return opconn;
                    } else {
                        totalModifyConnectionsRefused++;
                        return opconn;
                    }
                default:
                    // Elect a server and try to obtain a connection on it!
                    int randomValue = random.nextInt(vector.vector.size()); // Between 0 and the size-1 included
                    i = ((Integer)vector.vector.elementAt(randomValue)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
                    // Update statistics
                    if (opconn != null) {
                        totalModifyConnectionsProvided++;
                        modifyConnectionsProvided[i]++;

                        if (highestSlot != -1 && i != highestSlot) {
                            modifyConnectionsFailure[highestSlot]++;
                        }
                    } else {

                        totalModifyConnectionsRefused++;
                    }
                    return opconn;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            // Being in between update of this lb algorithm configuration field
            // will cause an indexoutofbound exception.
            // In order to avoid stopping the request thread, we retry
            // this.
            if (TimeThread.getTime() - lastChangeTime < 5000) {
                // retry
                return getModifyConnection(clientOperation, timeout, clientConnection, bindRequest);
            }
        }
        return null;
    }



    /**
     * Finds a MODIFYDN connection on the first started server whose share of the
     * provided MODIFYDN connections does not exceed its share of the weights, or
     * on a randomly chosen started server otherwise.
     *
     * @param clientOperation ClientOperation to associate with new connection.
     * @param timeout the maximum amount of time in milliseconds to wait for an active connection.
     * @param clientConnection clientConnection to associate with new connection.
     * @param bindRequest bindrequest to associate with new connection.
     * @exception BackendConnectionException if obtaining a backend connection fails.
     * @return next OpConnection upon which the specified LDAP operation is issued
     */
    public OpConnection getModifyDNConnection(ClientOperation clientOperation, int timeout, ClientConnection clientConnection, BindRequest bindRequest)
        throws BackendConnectionException {

        double totalAvailWeight=0;
        int totalAvailServ=0;
        try {
            BackendServer[] servers = modifyDNServers;
            double[] weights = modifyDNServerWeights;
            if (servers == null || servers.length == 0) {
                if (totalModifyDNConnectionsRefused == 0) {
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No servers available to process MODIFYDN in data source pool " + backendSet.toString());
                }
                totalModifyDNConnectionsRefused++;

                return null;
            }
            int highestSlot;
            double totalProvided=totalModifyDNConnectionsProvided;
            if (totalProvided==0) {
                highestSlot = 0;
            } else {

                // Must get the list of backendservers that are in a 'started' state and
                // their total weight while we are at it ... since we will do it
                // after the fact anyway.
                for (int i=0; i < servers.length; i++) {
                    if (servers[i].started()) {
                        totalAvailServ++;
                        totalAvailWeight += modifyDNServerWeights[i];
                    }
                }

                highestSlot=-1;
                for (int i=0; i < servers.length; i++) {
                        double weight = weights[i];
                        double provided = modifyDNConnectionsProvided[i];
                        if (servers[i].started()) {
                            if (Category.BACKEND.logsAtDebug()) {
                                    Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getModifyDNConnection:  tSO ="+provided + " tSe =" + totalProvided + " wei ="+ weight + " twe =" + totalAvailWeight);
                            }
                            if (provided/totalProvided <= weight/totalAvailWeight) {
                                highestSlot = i;
                                break;
                            }
                        }
                }
            }

            // Check connection availability. If this connection is unavailable, then we must find
            // another one
            if (highestSlot != -1 && servers[highestSlot].availableConnections(clientConnection, 2, false) > 0) {
                OpConnection opconn=servers[highestSlot].getWriteConnection(timeout, clientConnection, bindRequest);
                if (opconn!=null) {
                    // Update statistics
                    totalModifyDNConnectionsProvided++;
                    modifyDNConnectionsProvided[highestSlot]++;

                    // handle debugs
                    if (Category.BACKEND.logsAtDebug()) {
                        // This debug line logs the server port rather than the name used by the
                        // other operations.
                        Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getModifyDNConnection : "+
                            "elected server="+servers[highestSlot].getServerPort()+
                            " Operations Sent="+modifyDNConnectionsProvided[highestSlot]
                            );
                    }
                    return opconn;
                }
            }

            // Using the vector pools is a way to avoid allocating new objects.
            // After you get the vector pool, release it back to the pool manager so
            // others can re-use it.
            PooledVector vector = VectorPool.getVectorPool().getVector();

            for (int i=0; i < servers.length; i++) {
                if (servers[i].started()) { // Add server to list of servers only if available
                    vector.vector.addElement(new Integer(i));
                }
            }

            int i; // index of the server in the original array
            OpConnection opconn;

            switch (vector.vector.size()) {
                case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalModifyDNConnectionsRefused++;
                    return null;
                case 1:
                    i = ((Integer)vector.vector.elementAt(0)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
                    // Update statistics
                    if (opconn!=null) {
                        totalModifyDNConnectionsProvided++;
                        modifyDNConnectionsProvided[i]++;

                        if (highestSlot != -1 && i != highestSlot) {
                            modifyDNConnectionsFailure[highestSlot]++;
                        }
                        return opconn;
                    } else {
                        totalModifyDNConnectionsRefused++;
                        return opconn;
                    }
                default:
                    // Elect a server and try to obtain a connection on it!
                    int randomValue = random.nextInt(vector.vector.size()); // Between 0 and the size-1 included
                    i = ((Integer)vector.vector.elementAt(randomValue)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getWriteConnection(timeout, clientConnection, bindRequest);
                    // Update statistics
                    if (opconn != null) {
                        totalModifyDNConnectionsProvided++;
                        modifyDNConnectionsProvided[i]++;

                        if (highestSlot != -1 && i != highestSlot) {
                            modifyDNConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalModifyDNConnectionsRefused++;
                    }
                    return opconn;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            // Being in between update of this lb algorithm configuration field
            // will cause an indexoutofbound exception.
            // In order to avoid stopping the request thread, we retry
            // this.
            if (TimeThread.getTime() - lastChangeTime < 5000) {
                // retry
                return getModifyDNConnection(clientOperation, timeout, clientConnection, bindRequest);
            }
        }
        return null;
    }



    /**
     * Finds a SEARCH connection on the first started server whose share of the
     * provided SEARCH connections does not exceed its share of the weights, or
     * on a randomly chosen started server otherwise.
     *
     * @param clientOperation ClientOperation to associate with new connection.
     * @param timeout the maximum amount of time in milliseconds to wait for an active connection.
     * @param persistent whether or not the connection should be persistent or not
     * @param clientConnection clientConnection to associate with new connection.
     * @param bindRequest bindrequest to associate with new connection.
     * @exception BackendConnectionException if obtaining a backend connection fails.
     * @return next OpConnection upon which the specified LDAP operation is issued
     */
    public OpConnection getSearchConnection(ClientOperation clientOperation,
                                            int timeout,
                                            boolean persistent,
                                            ClientConnection clientConnection,
                                            BindRequest bindRequest)
        throws BackendConnectionException {
        double totalAvailWeight=0;
        int totalAvailServ=0;

        try {
            BackendServer[] servers = searchServers;
            double[] weights = searchServerWeights;
            if (servers == null || servers.length == 0) {
                if (totalSearchConnectionsRefused == 0) {
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No servers available to process SEARCH in data source pool " + backendSet.toString());
                }
                totalSearchConnectionsRefused++;

                return null;
            }
            int highestSlot;
            double totalProvided=totalSearchConnectionsProvided;
            if (totalProvided==0) {
                highestSlot = 0;
            } else {
                // Must get the list of backendservers that are in a 'started' state and
                // their total weight while we are at it ... since we will do it
                // after the fact anyway.
                for (int i=0; i < servers.length; i++) {
                    // This debug call asks each server for its available read connections even
                    // when the server is not started.
                    if (Category.BACKEND.logsAtDebug()) {
                            Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getSearchConnection: be=" + servers[i].getName()+" AvailReadConn:"+servers[i].availableConnections(clientConnection, 1, false));
                    }
                    if (servers[i].started()) {
                        totalAvailServ++;
                        totalAvailWeight += weights[i];

                    }
                }

                highestSlot=-1;
                for (int i=0; i < servers.length; i++) {
                        double weight = weights[i];
                        double provided = searchConnectionsProvided[i];
                        if (servers[i].started()) {
                            if (Category.BACKEND.logsAtDebug()) {
                                    Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getSearchConnection:  tSO ="+provided + " tSe =" + totalProvided + " wei ="+ weight + " twe =" + totalAvailWeight);
                            }
                            if (provided/totalProvided <= weight/totalAvailWeight) {
                                highestSlot = i;
                                break;
                            }
                        }
                }
            }

            // Check connection availability. If this connection is unavailable, then we must find
            // another one
            if (highestSlot != -1 && servers[highestSlot].availableConnections(clientConnection, 1, false) > 0) {
                OpConnection opconn=servers[highestSlot].getReadConnection(timeout, persistent, clientConnection, bindRequest);
                if (opconn!=null) {
                    // Update statistics
                    totalSearchConnectionsProvided++;
                    searchConnectionsProvided[highestSlot]++;

                    // handle debugs
                    if (Category.BACKEND.logsAtDebug()) {
                        Log.debug(Category.BACKEND, "LoadBalancingAlgorithm.getSearchConnection : "+
                            "elected server="+servers[highestSlot].getName()+
                            " Operations Sent="+searchConnectionsProvided[highestSlot]
                            );
                    }
                    return opconn;
                }
            }

            // Using the vector pools is a way to avoid allocating new objects.
            // After you get the vector pool, release it back to the pool manager so
            // others can re-use it.
            PooledVector vector = VectorPool.getVectorPool().getVector();

            for (int i=0; i < servers.length; i++) {
                    if (servers[i].started()) { // Add server to list of servers only if available
                        vector.vector.addElement(new Integer(i));
                }
            }

            int i; // index of the server in the original array
            OpConnection opconn;

            switch (vector.vector.size()) {
                case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalSearchConnectionsRefused++;
                    return null;
                case 1:
                    i = ((Integer)vector.vector.elementAt(0)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    opconn = servers[i].getReadConnection(timeout, persistent, clientConnection, bindRequest);

                    // Update statistics
                    if (opconn!=null) {
                        searchConnectionsProvided[i]++;
                        totalSearchConnectionsProvided++;
                        if (highestSlot != -1 && i != highestSlot) {
                            searchConnectionsFailure[highestSlot]++;
                        }
                        return opconn;
                    } else {
                        totalSearchConnectionsRefused++;

                        return opconn;
                    }
                default:
                    // Elect a server and try to obtain a connection on it!
                    int randomValue = random.nextInt(vector.vector.size()); // Between 0 and the size-1 included
                    i = ((Integer)vector.vector.elementAt(randomValue)).intValue();
                    // Must do this before attempting connection
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    opconn = servers[i].getReadConnection(timeout, persistent, clientConnection, bindRequest);

                    // Update statistics
                    if (opconn != null) {
                        searchConnectionsProvided[i]++;

                        totalSearchConnectionsProvided++;
                        if (highestSlot != -1 && i != highestSlot) {
                            searchConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalSearchConnectionsRefused++;

                    }
                    return opconn;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            // Being in between update of this lb algorithm configuration field
            // will cause an indexoutofbound exception.
            // In order to avoid stopping the request thread, we retry
            // this.
            if (TimeThread.getTime() - lastChangeTime < 5000) {
                // retry
                return getSearchConnection(clientOperation, timeout, persistent, clientConnection, bindRequest);
            }
        }
        return null;
    }

    /**
     * This logs the provided and refused totals for each operation, then the per-server counts. It
     * reads live fields without copying them, so figures logged during a reconfiguration may come
     * from a mix of old and new arrays.
     */
    public void dump(String msg)
    {
        String pfx= msg+" - ProportionalLB - ";

        Log.info(Category.DUMP, pfx+"total connections - Bind     (" +
            "provided="+totalBindConnectionsProvided+
            " refused="+totalBindConnectionsRefused+")");
        Log.info(Category.DUMP, pfx+"total connections - Add      (" +
            "provided="+totalAddConnectionsProvided+
            " refused="+totalAddConnectionsRefused+")");
        Log.info(Category.DUMP, pfx+"total connections - Search   (" +
            "provided="+totalSearchConnectionsProvided+
            " refused="+totalSearchConnectionsRefused+")");
        Log.info(Category.DUMP, pfx+"total connections - Compare  (" +
            "provided="+totalCompareConnectionsProvided+
            " refused="+totalCompareConnectionsRefused+")");
        Log.info(Category.DUMP, pfx+"total connections - Delete   (" +
            "provided="+totalDeleteConnectionsProvided+
            " refused="+totalDeleteConnectionsRefused+")");
        Log.info(Category.DUMP, pfx+"total connections - Modify   (" +
            "provided="+totalModifyConnectionsProvided+
            " refused="+totalModifyConnectionsRefused+")");
        Log.info(Category.DUMP, pfx+"total connections - ModifyDN (" +
            "provided="+totalModifyDNConnectionsProvided+
            " refused="+totalModifyDNConnectionsRefused+")");

        dumpServer(pfx, "Bind    ", totalBindConnectionsProvided, totalBindConnectionsRefused,
            bindServers, bindConnectionsProvided, bindConnectionsFailure);

        dumpServer(pfx, "Add     ", totalAddConnectionsProvided, totalAddConnectionsRefused,
            addServers, addConnectionsProvided, addConnectionsFailure);

        dumpServer(pfx, "Search  ", totalSearchConnectionsProvided, totalSearchConnectionsRefused,
            searchServers, searchConnectionsProvided, searchConnectionsFailure);

        dumpServer(pfx, "Compare ", totalCompareConnectionsProvided, totalCompareConnectionsRefused,
            compareServers, compareConnectionsProvided, compareConnectionsFailure);

        dumpServer(pfx, "Delete  ", totalDeleteConnectionsProvided, totalDeleteConnectionsRefused,
            deleteServers, deleteConnectionsProvided, deleteConnectionsFailure);

        dumpServer(pfx, "Modify  ", totalModifyConnectionsProvided, totalModifyConnectionsRefused,
            modifyServers, modifyConnectionsProvided, modifyConnectionsFailure);

        dumpServer(pfx, "ModifyDN", totalModifyDNConnectionsProvided, totalModifyDNConnectionsRefused,
            modifyDNServers, modifyDNConnectionsProvided, modifyDNConnectionsFailure);
    }

    /**
     * The per-server "refused" value printed here comes from the failure array, which counts how
     * often the elected server was bypassed for another server. It is not the number of refusals.
     * Empty arrays print only the header, and only a null array prints the no-server line.
     */
    private void dumpServer(String pfx, String opname,
        long totalProvided, long totalRefused,
        BackendServer[] servers,
        long[] provided, long[] refused)
    {
        Log.info(Category.DUMP, pfx+"Connections per server for "+opname);
        if (servers == null) {
            Log.info(Category.DUMP, pfx+"*no server for this operation*");
        }
        else {
            for (int i=0 ; i < servers.length ; i++ ) {
                Log.info(Category.DUMP, pfx+servers[i].getName()+" (provided="+provided[i]+
                    " refused="+refused[i]+")");
            }
        }
    }
}
