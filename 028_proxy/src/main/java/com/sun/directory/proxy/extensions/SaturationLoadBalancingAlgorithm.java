/*
 * Picks, for each LDAP operation type, the backend server that supplies a connection. It favours
 * the started server whose configured weight for that operation, times its free connections of the
 * needed type, is highest. initializeLoadBalancing stores the backend set and calls
 * updateLoadBalancingConfig, which builds per-operation server lists, weight tables and counter
 * arrays and publishes them into the fields as whole arrays. Each get*Connection method copies the
 * current list into locals, scores the servers and asks the best one for a connection. If that
 * yields null, it falls back to a weighted random pick among started servers, updating the
 * counters as it goes. dump writes those counters to the log.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.SaturationLBAlgorithmStatCollector;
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
 * The lists, tables and counters below are plain fields that the get*Connection methods read
 * without locking; the only synchronized methods are the three weight-table builders.
 */
public class SaturationLoadBalancingAlgorithm
    implements LoadBalancingAlgorithm, ResourceDump {

    /**
     * Attribute names are looked up per backend server through the backend set. Each default is 0,
     * and a server is listed for an operation only when its weight for that operation is above 0,
     * so a server lacking the attribute receives none of that operation's traffic.
     */
    public static final String ATTR_ADD_WEIGHT    = "addWeight";
    public static final int DEFAULT_ADD_WEIGHT    = 0;
    public static final String ATTR_BIND_WEIGHT    = "bindWeight";
    public static final int DEFAULT_BIND_WEIGHT    = 0;
    public static final String ATTR_COMPARE_WEIGHT    = "compareWeight";
    public static final int DEFAULT_COMPARE_WEIGHT    = 0;
    public static final String ATTR_DELETE_WEIGHT    = "deleteWeight";
    public static final int DEFAULT_DELETE_WEIGHT    = 0;
    public static final String ATTR_MODIFY_WEIGHT    = "modifyWeight";
    public static final int DEFAULT_MODIFY_WEIGHT    = 0;
    public static final String ATTR_MODIFY_DN_WEIGHT    = "modifyDNWeight";
    public static final int DEFAULT_MODIFY_DN_WEIGHT    = 0;
    public static final String ATTR_SEARCH_WEIGHT    = "searchWeight";
    public static final int DEFAULT_SEARCH_WEIGHT    = 0;
       
    /**
     * Assigned by initializeLoadBalancing and read by updateLoadBalancingConfig and the weight
     * builders, so it must be set before any reload runs.
     */
    public BackendSet backendSet;
    /**
     * Every server of the set as of the last reload, started or not; the per-operation lists are
     * filtered from it.
     */
    BackendServer [] backendServers;
    
    /**
     * Per-operation candidate lists. Index i in a list lines up with row i of the matching weight
     * table and slot i of the matching provided and failure arrays. A reload replaces all of them
     * with new arrays rather than editing them in place. They stay null until the first reload
     * that finds servers and is not a check-only run.
     */
    public BackendServer [] addServers;
    public BackendServer [] bindServers;
    public BackendServer [] compareServers;
    public BackendServer [] deleteServers;
    public BackendServer [] modifyServers;
    public BackendServer [] modifyDNServers;
    public BackendServer [] searchServers;

    /**
     * Row i holds weight * j for j from 0 up to a table size, so indexing by a server's free
     * connection count yields its score. Example: weight 3 and 4 connections give {0, 3, 6, 9,
     * 12}. A row of length 2, {0, weight}, is the collapsed form. It is used when the size would
     * exceed 1024, when exclusiveServers is set, or when the size is 0 (for every operation but
     * bind). For a collapsed row, the get* methods compute row[1] times the count instead.
     */
    int [][] addServerWeights;
    int [][] bindServerWeights;
    int [][] compareServerWeights;
    int [][] deleteServerWeights;
    int [][] modifyServerWeights;
    int [][] modifyDNServerWeights;
    int [][] searchServerWeights;

    /**
     * Source of the draws for the weighted random fallback in every get*Connection method.
     */
    Random random = new Random();

    /* total connections provided - combining all the servers */
    public long totalBindConnectionsProvided;
    /**
     * Unlike the provided totals, the refused totals are not reset by a reload; they keep counting
     * across reloads.
     */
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

    /* connection provided and refused per server per operation */

    public long [] bindConnectionsProvided;
    /**
     * A slot rises only when the server at that index actually returned a connection for this
     * operation.
     */
    public long [] compareConnectionsProvided;
    public long [] deleteConnectionsProvided;
    public long [] modifyDNConnectionsProvided;
    public long [] modifyConnectionsProvided;
    public long [] addConnectionsProvided;
    public long [] searchConnectionsProvided;
    /**
     * Failure counts per server slot, which dump prints as "refused". A slot rises when its server
     * returned null after being drawn by the weighted fallback. It also rises for the top-scored
     * server when the fallback picked a different server; in the single-server case, this happens
     * only if that server then served.
     */
    public long [] modifyConnectionsFailure;
    public long [] addConnectionsFailure;
    public long [] searchConnectionsFailure;
    public long [] bindConnectionsFailure;
    public long [] compareConnectionsFailure;
    public long [] deleteConnectionsFailure;
    public long [] modifyDNConnectionsFailure;

    /**
     * Created only on an initialization that is not check-only, after the first reload, using the
     * DN of the backend set's own collector.
     */
    SaturationLBAlgorithmStatCollector statCollector;

    /**
     * When true, every weight row collapses to {0, weight} and each server's score is its
     * configured weight alone, so the current free connection count plays no part. Among equal
     * weights, the earliest server in the list wins.
     */
    boolean exclusiveServers = false;

    /**
     * Time of the last applied reload. The get*Connection methods retry an out-of-bounds failure
     * only within 5000 ms of this time, and only when a reload has replaced their server list
     * since the call began; otherwise the request is counted as refused.
     */
    long lastChangeTime;

    /**
     * Does nothing; the instance cannot build lists until initializeLoadBalancing has stored a
     * backend set.
     */
    public SaturationLoadBalancingAlgorithm () {
        
    }

    /**
     * Nothing to release: the instance holds only arrays and counters, and it returns its pooled
     * vectors within each call.
     */
    public void finalizeLoadBalancing() {
    }

    /**
     * With checkOnly true, the server lists are computed from the backend set and then discarded,
     * and no stat collector is created, so the live state stays as it was. The config entry is not
     * read here; per-server settings come through the backend set.
     */
    public void initializeLoadBalancing(DistributionServer server, BackendSet backendSet, ConfigEntry config, boolean checkOnly)
	throws ConfigException {
        
        // Must come first, because updateLoadBalancingConfig and the weight builders read
        // backendSet.
        this.backendSet = backendSet;

        // Runs before the stat collector is built, so the collector is created only after the
        // first set of lists has been published.
        updateLoadBalancingConfig(checkOnly);
        if (! checkOnly) {
            statCollector = new SaturationLBAlgorithmStatCollector(server, this, backendSet.statCollector.getStatCollectorDN());
        }
    }

    /**
     * Reload entry point that does not throw: any ConfigException is dropped, so a failure before
     * the publish step leaves the previously published lists in use.
     */
    public void updateLoadBalancingConfig() {
	try {
	    updateLoadBalancingConfig(false);
	} catch (ConfigException ce) { }
    }
    
    /**
     * Rebuilds every per-operation list from the backend set in three steps. It filters started
     * servers into pooled vectors by weight and connection type, then copies the vectors into
     * fresh arrays. Unless checkOnly is set, it then computes the weight tables and assigns
     * everything to the fields in one block.
     */
    public void updateLoadBalancingConfig(boolean checkOnly) throws ConfigException {
        backendServers = backendSet.getBackendServers();
        // With no servers at all, the method returns before touching anything, so the lists,
        // tables and counters from the previous reload stay live.
        if ((backendServers == null) || (backendServers.length == 0)) {
            return;
        }

        // Build a set of active Backend Servers.
        // Connection types: 0 = bind, 1 = read, 2 = write.
        PooledVector addVector = VectorPool.getVectorPool().getVector();
        // Seven vectors are borrowed from the shared pool, one per operation, and are returned
        // once their contents have been copied into arrays.
        PooledVector bindVector = VectorPool.getVectorPool().getVector();
        PooledVector compareVector = VectorPool.getVectorPool().getVector();
        PooledVector deleteVector = VectorPool.getVectorPool().getVector();
        PooledVector modifyVector = VectorPool.getVectorPool().getVector();
        PooledVector modifyDNVector = VectorPool.getVectorPool().getVector();
        PooledVector searchVector = VectorPool.getVectorPool().getVector();

        for (int i = 0; i < backendServers.length; i++) {
            // A server not started at reload time stays out of every list until the next reload.
            // Servers that stop later remain listed and are skipped by the started() checks in the
            // get* methods.
            if (backendServers[i].started()) {

                int weight = backendSet.getBackendAttributeIntValue(backendServers[i], ATTR_BIND_WEIGHT, DEFAULT_BIND_WEIGHT);
                // Bind has no loose-typing alternative: a server needs bind connections of its own
                // and a bind weight above 0 to be listed.
                if ((backendServers[i].maxNumConnections(0) > 0) &&
                    (weight > 0)) {
                    bindVector.vector.addElement(backendServers[i]);
                }

                // Compare and search prefer read connections, but a loosely typed server with no
                // read connections and some write connections is still listed. Example:
                // maxNumConnections(1) = 0, maxNumConnections(2) = 5, loose typing on and
                // compareWeight 2 put the server in the compare list.
                weight = backendSet.getBackendAttributeIntValue(backendServers[i], ATTR_COMPARE_WEIGHT, DEFAULT_COMPARE_WEIGHT);
                if ((backendServers[i].maxNumConnections(1) > 0) &&
                    (weight > 0)) {
                    compareVector.vector.addElement(backendServers[i]);
                } else if (backendServers[i].useLooseConnectionTyping() &&
                           (weight > 0) &&
                           (backendServers[i].maxNumConnections(2) > 0)) {
                    compareVector.vector.addElement(backendServers[i]);
                }

                // Same rule as compare but with its own weight attribute, so a server can be
                // listed for compare and not for search, or the reverse.
                weight = backendSet.getBackendAttributeIntValue(backendServers[i], ATTR_SEARCH_WEIGHT, DEFAULT_SEARCH_WEIGHT);
                if ((backendServers[i].maxNumConnections(1) > 0) &&
                    (weight > 0)) {
                    searchVector.vector.addElement(backendServers[i]);
                } else if (backendServers[i].useLooseConnectionTyping() &&
                           (weight > 0) &&
                           (backendServers[i].maxNumConnections(2) > 0)) {
                    searchVector.vector.addElement(backendServers[i]);
                }

                // A read-only server is kept out of the add, delete, modify and modifyDN lists
                // whatever its weights are.
                if (! backendServers[i].readOnly()) {

                    // Write operations mirror the read rule with the types swapped: write
                    // connections first, and read connections only under loose typing.
                    weight = backendSet.getBackendAttributeIntValue(backendServers[i], ATTR_ADD_WEIGHT, DEFAULT_ADD_WEIGHT);
                    if ((backendServers[i].maxNumConnections(2) > 0) &&
                        (weight > 0)) {
                        addVector.vector.addElement(backendServers[i]);
                    } else if (backendServers[i].useLooseConnectionTyping() &&
                               (weight > 0) &&
                               (backendServers[i].maxNumConnections(1) > 0)) {
                        addVector.vector.addElement(backendServers[i]);
                    }

                    weight = backendSet.getBackendAttributeIntValue(backendServers[i], ATTR_DELETE_WEIGHT, DEFAULT_DELETE_WEIGHT);
                    if ((backendServers[i].maxNumConnections(2) > 0) &&
                        (weight > 0)) {
                        deleteVector.vector.addElement(backendServers[i]);
                    } else if (backendServers[i].useLooseConnectionTyping() &&
                               (weight > 0) &&
                               (backendServers[i].maxNumConnections(1) > 0)) {
                        deleteVector.vector.addElement(backendServers[i]);
                    }
                    
                    weight = backendSet.getBackendAttributeIntValue(backendServers[i], ATTR_MODIFY_WEIGHT, DEFAULT_MODIFY_WEIGHT);
                    if ((backendServers[i].maxNumConnections(2) > 0) &&
                        (weight > 0)) {
                        modifyVector.vector.addElement(backendServers[i]);
                    } else if (backendServers[i].useLooseConnectionTyping() &&
                               (weight > 0) &&
                               (backendServers[i].maxNumConnections(1) > 0)) {
                        modifyVector.vector.addElement(backendServers[i]);
                    }

                    weight = backendSet.getBackendAttributeIntValue(backendServers[i], ATTR_MODIFY_DN_WEIGHT, DEFAULT_MODIFY_DN_WEIGHT);
                    if ((backendServers[i].maxNumConnections(2) > 0) &&
                        (weight > 0)) {
                        modifyDNVector.vector.addElement(backendServers[i]);
                    } else if (backendServers[i].useLooseConnectionTyping() &&
                               (weight > 0) &&
                               (backendServers[i].maxNumConnections(1) > 0)) {
                        modifyDNVector.vector.addElement(backendServers[i]);
                    }
                }
	        }
        }

        // Set up data structures.
        long [] newAddConnectionsProvided             = new long[addVector.vector.size()];
        long [] newAddConnectionsFailure             = new long[addVector.vector.size()];
        BackendServer [] newAddServers               = new BackendServer[addVector.vector.size()];
        // The rows are left null here and filled by the compute helpers; with checkOnly they are
        // never filled, and the arrays are discarded with the rest of the local work.
        int [][] newAddServerWeights      = new int[addVector.vector.size()][];
        addVector.vector.toArray(newAddServers);
    
        long [] newBindConnectionsProvided             = new long[bindVector.vector.size()];
        long [] newBindConnectionsFailure             = new long[bindVector.vector.size()];
        BackendServer [] newBindServers               = new BackendServer[bindVector.vector.size()];
        int [][] newBindServerWeights      = new int[bindVector.vector.size()][];
        bindVector.vector.toArray(newBindServers);
    
        long [] newCompareConnectionsProvided             = new long[compareVector.vector.size()];
        long [] newCompareConnectionsFailure             = new long[compareVector.vector.size()];
        BackendServer [] newCompareServers               = new BackendServer[compareVector.vector.size()];
        int [][] newCompareServerWeights  = new int[compareVector.vector.size()][];
        compareVector.vector.toArray(newCompareServers);
    
        long [] newDeleteConnectionsProvided             = new long[deleteVector.vector.size()];
        long [] newDeleteConnectionsFailure             = new long[deleteVector.vector.size()];
        BackendServer [] newDeleteServers               = new BackendServer[deleteVector.vector.size()];
        int [][] newDeleteServerWeights   = new int[deleteVector.vector.size()][];
        deleteVector.vector.toArray(newDeleteServers);
    
        long [] newModifyConnectionsProvided             = new long[modifyVector.vector.size()];
        long [] newModifyConnectionsFailure             = new long[modifyVector.vector.size()];
        BackendServer [] newModifyServers               = new BackendServer[modifyVector.vector.size()];
        int [][] newModifyServerWeights   = new int[modifyVector.vector.size()][];
        modifyVector.vector.toArray(newModifyServers);
    
        long [] newModifyDNConnectionsProvided             = new long[modifyDNVector.vector.size()];
        long [] newModifyDNConnectionsFailure             = new long[modifyDNVector.vector.size()];
        BackendServer [] newModifyDNServers               = new BackendServer[modifyDNVector.vector.size()];
        int [][] newModifyDNServerWeights = new int[modifyDNVector.vector.size()][];
        modifyDNVector.vector.toArray(newModifyDNServers);
    
        long [] newSearchConnectionsProvided             = new long[searchVector.vector.size()];
        long [] newSearchConnectionsFailure             = new long[searchVector.vector.size()];
        BackendServer [] newSearchServers               = new BackendServer[searchVector.vector.size()];
        int [][] newSearchServerWeights   = new int[searchVector.vector.size()][];
        searchVector.vector.toArray(newSearchServers);
    
        // The vectors go back to the pool only after toArray has copied their contents, since the
        // rest of the method works from those arrays.
        addVector.vectorPool.releaseVector(addVector);
        bindVector.vectorPool.releaseVector(bindVector);
        compareVector.vectorPool.releaseVector(compareVector);
        deleteVector.vectorPool.releaseVector(deleteVector);
        modifyVector.vectorPool.releaseVector(modifyVector);
        modifyDNVector.vectorPool.releaseVector(modifyDNVector);
        searchVector.vectorPool.releaseVector(searchVector);

        addVector = null;
        bindVector = null;
        compareVector = null;
        deleteVector = null;
        modifyVector = null;
        modifyDNVector = null;
    
        // Now do actual bookkeeping.
        
        if (! checkOnly) { 
            // Tables are built into the new local arrays before any field changes, so readers keep
            // seeing the old generation while the building runs.
            computeBindWeights(newBindServers, newBindServerWeights);
            
            computeReadWeights(newCompareServers, newCompareServerWeights, newSearchServers, newSearchServerWeights);
            
            computeWriteWeights(newAddServers, newAddServerWeights, newModifyServers, newModifyServerWeights, newModifyDNServers, newModifyDNServerWeights,newDeleteServers, newDeleteServerWeights);

            // Do bookkeeping
            bindConnectionsProvided       = newBindConnectionsProvided;
            bindConnectionsFailure       = newBindConnectionsFailure;
            compareConnectionsProvided    = newCompareConnectionsProvided;
            compareConnectionsFailure    = newCompareConnectionsFailure;
            deleteConnectionsProvided     = newDeleteConnectionsProvided;
            deleteConnectionsFailure     = newDeleteConnectionsFailure;
            modifyDNConnectionsProvided   = newModifyDNConnectionsProvided;
            modifyDNConnectionsFailure   = newModifyDNConnectionsFailure;
            modifyConnectionsProvided     = newModifyConnectionsProvided;
            modifyConnectionsFailure     = newModifyConnectionsFailure;
            addConnectionsProvided     = newAddConnectionsProvided;
            addConnectionsFailure     = newAddConnectionsFailure;
            searchConnectionsProvided     = newSearchConnectionsProvided;
            searchConnectionsFailure     = newSearchConnectionsFailure;
            
            // Transfer local work to solid state.    
            addServers               = newAddServers;
            bindServers               = newBindServers;
            compareServers            = newCompareServers;
            deleteServers             = newDeleteServers;
            modifyServers             = newModifyServers;
            modifyDNServers           = newModifyDNServers;
            searchServers             = newSearchServers;
            
            addServerWeights          = newAddServerWeights;
            bindServerWeights          = newBindServerWeights;
            compareServerWeights       = newCompareServerWeights;
            deleteServerWeights        = newDeleteServerWeights;
            modifyServerWeights        = newModifyServerWeights;
            modifyDNServerWeights      = newModifyDNServerWeights;
            searchServerWeights        = newSearchServerWeights;
            
            // The per-server arrays were already replaced with zeroed ones above; these totals are
            // reset to match, for provided counts only.
            totalBindConnectionsProvided = 0;
            totalAddConnectionsProvided = 0;
            totalCompareConnectionsProvided = 0;
            totalModifyConnectionsProvided = 0;
            totalModifyDNConnectionsProvided = 0;
            totalSearchConnectionsProvided = 0;

            // Stamped after the new lists and tables are in place, so the 5000 ms retry window in
            // the get* methods starts from the moment the new generation is visible.
            lastChangeTime = TimeThread.getTime ();
        }
    }

    /**
     * Builds one row per bind server from its bind weight and bind connection maximum (type 0).
     * Example: weight 2 and 3 connections give {0, 2, 4, 6}; with 2000 connections the size is
     * capped to 1 and the row is {0, 2}. A count of 0 is not collapsed here, but at list-building
     * time only servers with a bind maximum above 0 were admitted.
     */
    private synchronized void computeBindWeights(BackendServer[] newBindServers, int [][] newBindServerWeights) {
    
        // The warning is issued only once the backend set has finished starting; during startup an
        // empty list just leaves an empty table array.
        if (backendSet.isStartCompleted() &&
            ((newBindServers == null) || (newBindServers.length == 0))) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No bind servers available for data source pool " + backendSet.toString());
        } else {
            for (int i = 0; i < newBindServers.length; i++) {
                int weight = backendSet.getBackendAttributeIntValue(newBindServers[i], ATTR_BIND_WEIGHT,
                                                              DEFAULT_BIND_WEIGHT);
                int tableSize = newBindServers[i].maxNumConnections(0);
                if (exclusiveServers || (tableSize > 1024)) {
                    tableSize = 1;
                }
                // One extra entry so that indexes 0 through tableSize, every free count a full
                // table allows, are valid.
                newBindServerWeights[i] = new int[tableSize+1];
                for (int j = 0; j <= tableSize; j++) {
                    newBindServerWeights[i][j] = weight * j;
                }
            }
        }
    }

    /**
     * Same table layout as for bind, built from read connections (type 1), separately for compare
     * and search. A loosely typed server listed with no read connections gets the collapsed row,
     * scored on the write connections it has available.
     */
    private synchronized void computeReadWeights(BackendServer[] newCompareServers, int [][] newCompareServerWeights, BackendServer[] newSearchServers, int[][] newSearchServerWeights) {

        if (backendSet.isStartCompleted() &&
            ((newCompareServers == null) || (newCompareServers.length == 0))) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No compare servers available for data source pool " + backendSet.toString());
        } else {
            for (int i = 0; i < newCompareServers.length; i++) {
                int weight = backendSet.getBackendAttributeIntValue(newCompareServers[i], ATTR_COMPARE_WEIGHT,
                                                              DEFAULT_COMPARE_WEIGHT);
                int tableSize = newCompareServers[i].maxNumConnections(1);
                // Unlike bind, a size of 0 also collapses the row. This covers a loosely typed
                // server listed for its write connections: its score becomes weight * free count,
                // as computed in the get* methods.
                if (exclusiveServers || (tableSize > 1024) || (tableSize == 0)) {
                    tableSize = 1;
                }
                newCompareServerWeights[i] = new int[tableSize+1];
                for (int j = 0; j <= tableSize; j++) {
                    newCompareServerWeights[i][j] = weight * j;
                }
            }
        }       

        // Search gets its own pass because its weight attribute differs from compare's, even
        // though both size their rows from read connections.
        if (backendSet.isStartCompleted() &&
            ((newSearchServers == null) || (newSearchServers.length == 0))) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No search servers available for data source pool " + backendSet.toString());
        } else {
            for (int i = 0; i < newSearchServers.length; i++) {
                int weight = backendSet.getBackendAttributeIntValue(newSearchServers[i], ATTR_SEARCH_WEIGHT,
                                                              DEFAULT_SEARCH_WEIGHT);
                int tableSize = newSearchServers[i].maxNumConnections(1);
                if (exclusiveServers || (tableSize > 1024) || (tableSize == 0)) {
                    tableSize = 1;
                }
                newSearchServerWeights[i] = new int[tableSize+1];
                for (int j = 0; j <= tableSize; j++) {
                    newSearchServerWeights[i][j] = weight * j;
                }
            }
        }      
    }
        
    /**
     * Same table layout, built from write connections (type 2), for add, delete, modify and
     * modifyDN. A loosely typed server listed with no write connections gets the collapsed row.
     */
    private synchronized void computeWriteWeights(BackendServer[] newAddServers, int [][] newAddServerWeights, 
                                                  BackendServer[] newModifyServers, int[][] newModifyServerWeights,
                                                  BackendServer[] newModifyDNServers, int [][] newModifyDNServerWeights,
                                                  BackendServer[] newDeleteServers, int [][] newDeleteServerWeights) {
        // Add connections
        if (backendSet.isStartCompleted() &&
            ((newAddServers == null) || (newAddServers.length == 0))) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No add servers available for data source pool " + backendSet.toString());
        } else {
            // Add, delete and modify each log a warning for an empty list after startup. The
            // modifyDN block further down builds rows only when its list is non-empty and logs
            // nothing otherwise.
            for (int i = 0; i < newAddServers.length; i++) {
                int weight = backendSet.getBackendAttributeIntValue(newAddServers[i], ATTR_ADD_WEIGHT,
                                                              DEFAULT_ADD_WEIGHT);
                int tableSize = newAddServers[i].maxNumConnections(2);
                if (exclusiveServers || (tableSize > 1024) || (tableSize == 0)) {
                    tableSize = 1;
                }
                newAddServerWeights[i] = new int[tableSize+1];
                for (int j = 0; j <= tableSize; j++) {
                    newAddServerWeights[i][j] = weight * j;
                }
            }
        }
                
        // Delete connections
        if (backendSet.isStartCompleted() &&
            ((newDeleteServers == null) || (newDeleteServers.length == 0))) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No delete servers available for data source pool " + backendSet.toString());
        } else {
            for (int i = 0; i < newDeleteServers.length; i++) {
                int weight = backendSet.getBackendAttributeIntValue(newDeleteServers[i], ATTR_DELETE_WEIGHT,
                                                              DEFAULT_DELETE_WEIGHT);
                int tableSize = newDeleteServers[i].maxNumConnections(2);
                if (exclusiveServers || (tableSize > 1024) || (tableSize == 0)) {
                    tableSize = 1;
                }
                newDeleteServerWeights[i] = new int[tableSize+1];
                for (int j = 0; j <= tableSize; j++) {
                    newDeleteServerWeights[i][j] = weight * j;
                }
            }
        }
                
        // Modify connections
        if (backendSet.isStartCompleted() &&
            ((newModifyServers == null) || (newModifyServers.length == 0))) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "No modify servers available for data source pool " + backendSet.toString());
        } else {
            for (int i = 0; i < newModifyServers.length; i++) {
                int weight = backendSet.getBackendAttributeIntValue(newModifyServers[i], ATTR_MODIFY_WEIGHT,
                                                              DEFAULT_MODIFY_WEIGHT);
                int tableSize = newModifyServers[i].maxNumConnections(2);
                if (exclusiveServers || (tableSize > 1024) || (tableSize == 0)) {
                    tableSize = 1;
                }
                newModifyServerWeights[i] = new int[tableSize+1];
                for (int j = 0; j <= tableSize; j++) {
                    newModifyServerWeights[i][j] = weight * j;
                }
            }
        }
                
        // ModifyDN connections
        if ((newModifyDNServers != null) && (newModifyDNServers.length != 0)) {
            for (int i = 0; i < newModifyDNServers.length; i++) {
                int weight = backendSet.getBackendAttributeIntValue(newModifyDNServers[i], ATTR_MODIFY_DN_WEIGHT,
                                                              DEFAULT_MODIFY_DN_WEIGHT);
                int tableSize = newModifyDNServers[i].maxNumConnections(2);
                if (exclusiveServers || (tableSize > 1024) || (tableSize == 0)) {
                    tableSize = 1;
                }
                newModifyDNServerWeights[i] = new int[tableSize+1];
                for (int j = 0; j <= tableSize; j++) {
                    newModifyDNServerWeights[i][j] = weight * j;
                }
            }
        }
    }

    /**
     * Returns a write connection for an add, or null when every path is refused. Scoring uses free
     * write connections (type 2) against the add table. A BackendConnectionException from the
     * chosen server is not caught here and reaches the caller, while
     * ArrayIndexOutOfBoundsException is handled by the catch at the end.
     */
    public OpConnection getAddConnection(ClientOperation clientOperation, int delay, ClientConnection clientConnection, BindRequest bindRequest) throws BackendConnectionException {
        // The snapshot is taken outside the try, so the catch can compare it with the field to
        // learn whether a reload replaced the list during this call.
        BackendServer[] listedServers = addServers;
        try {
    	    OpConnection result = null;

    	    // These locals pin one generation of the list and table for the loops below; a reload
    	    // that assigns new arrays to the fields does not change them mid-loop.
    	    BackendServer[] servers = addServers;
    	    int [][] weights = addServerWeights;

    	    // No listed server for this operation, either because none has been loaded yet or
    	    // because none qualified, counts as a refusal.
    	    if ((servers == null) || (servers.length == 0)) {
        		totalAddConnectionsRefused++;
                return null;
            }

	        // Starting at 0 with a strict > means a server scoring 0, such as one with no free
	        // connections, is not picked here, and among equal scores the earliest server wins.
	        int highestWeight = 0;
	        int highestSlot = -1;

	        for (int i=0; i<servers.length; i++) {
	            // If available then determine its weight.
	            int weight;
		        if (exclusiveServers) {
		            weight = weights[i][1];
		        } else {
	                int avc = servers[i].availableConnections(clientConnection, 2, false);
	                // With a full table, avc indexes it directly. A negative avc throws and is
	                // handled by the catch below. With a collapsed row, or an avc past the table (a
	                // loosely typed server counting free connections of the other type), the score is
	                // weight * avc. Example: weight 3 and 5 free connections give 15.
	                weight = (((weights[i].length > 2) && (avc < weights[i].length)) ? weights[i][avc] : weights[i][1] * avc);
		        }
                // started() is checked after scoring, so availableConnections is still queried for
                // stopped servers, but their scores are ignored.
                if (servers[i].started() && (weight > highestWeight)) {
                    highestWeight = weight;
                    highestSlot = i;
                }
            }

	        if (highestSlot >= 0) {
	    	    // A null from the top server is not counted yet; the request moves on to the
	    	    // fallback, which charges the top server if another server ends up chosen.
	    	    result = servers[highestSlot].getWriteConnection(delay, clientConnection, bindRequest);
	    	    if (result != null) {
                    totalAddConnectionsProvided++;
                    // The slot index is the list position and is valid for the provided array when
                    // both come from the same reload; otherwise the resulting index error lands in
                    // the catch below.
                    addConnectionsProvided[highestSlot]++;
                    return result;
                }
            }

            /* Fall back to a weighted random choice among started servers. */
            PooledVector vector = VectorPool.getVectorPool().getVector();

            // The fallback weight of each started server is its score at full capacity, weight *
            // maxNumConnections, so a collapsed row counts the same way. Example: weight 3 with 4
            // connections adds 12. The current load does not affect it.
            int totalWeight = 0;
            // Because each share is row[1] times the write maximum, a loosely typed server with no
            // write connections of its own adds 0 and cannot be drawn.
            for (int i=0; i<servers.length; i++) {
        		if (servers[i].started()) {
                    vector.vector.addElement(new Integer(i));
                    totalWeight += weights[i][1] * servers[i].maxNumConnections(2);
	            }
            }

            // Branches on how many listed servers are started: none means a refusal, one is used
            // whatever its score, and more are drawn by weight.
            switch(vector.vector.size()) {
        	    case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalAddConnectionsRefused++;
		            return null;

	            // The sole started server is tried even if it scored 0 above. Example: two listed
	            // servers with one stopped; the started one gets the request regardless of its
	            // free connections.
	            case 1:
                    int k = ((Integer)vector.vector.elementAt(0)).intValue();

                    vector.vectorPool.releaseVector(vector);
                    vector = null;

	    	        // Only k is read from the vector, so the vector is returned to the pool before
	    	        // the server call.
	    	        result = servers[k].getWriteConnection(delay, clientConnection, bindRequest);
		            if (result != null) {
                        totalAddConnectionsProvided++;
                        addConnectionsProvided[k]++;
                        // The failure goes to the top-scored server only when another server
                        // served. If the sole server itself returns null, only the refused total
                        // rises and no per-server slot changes.
                        if ((highestSlot != -1) && (k != highestSlot)) {
                            addConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalAddConnectionsRefused++;
                 	}

		            return result;
	            // Example: server A with row[1] 3 and 4 connections adds 12, and server B with
	            // row[1] 1 and 8 connections adds 8, for a total of 20. A draw of 0 to 11 stops at
	            // A and 12 to 19 stops at B, so A is chosen 60% of the time.
	            default:
	                /* Attempt to use weights to select server. */
                    int randomValue = random.nextInt(totalWeight);
                    int currentWeightTotal = 0;
                    for (int i=0; i<vector.vector.size(); i++) {
            		    k = ((Integer)vector.vector.elementAt(i)).intValue();
                        currentWeightTotal += weights[k][1] * servers[k].maxNumConnections(2);
                        // The first server whose running total passes the draw is chosen, walking
                        // the vector in list order.
                        if (randomValue < currentWeightTotal) {
                            vector.vectorPool.releaseVector(vector);
                            vector = null;

                            result = servers[k].getWriteConnection(delay, clientConnection, bindRequest);
                            if (result != null) {
                                totalAddConnectionsProvided++;
                                addConnectionsProvided[k]++;
                            } else {
                                // In this branch, a null result is charged to the drawn server
                                // itself as well as to the refused total, unlike the single-server
                                // branch.
                                addConnectionsFailure[k]++;
                                totalAddConnectionsRefused++;
                            }

                            if ((highestSlot != -1) && (k != highestSlot)) {
                                addConnectionsFailure[highestSlot]++;
                            }

                            return result;
                        }
		            }

                    // Reached only if the second pass sums to no more than the draw, which happens
                    // when maxNumConnections returns smaller values than it did when totalWeight
                    // was summed.
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalAddConnectionsRefused++;
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            // The retried call counts its own outcome, so an attempt that is retried adds nothing
            // to the counters itself.
            if (((TimeThread.getTime () - lastChangeTime) < 5000) && (addServers != listedServers)) {
                return getAddConnection (clientOperation, delay, clientConnection, bindRequest);
            }
            totalAddConnectionsRefused++;
        }
        return null;
    }

    /**
     * Same three stages as getAddConnection, using free bind connections (type 0) and the server's
     * getBindConnection with the caller's timeout. The weight rows are read from the
     * bindServerWeights field at each use rather than from a local copy.
     */
    public OpConnection getBindConnection (ClientOperation clientOperation, ClientConnection clientConnection, int timeout) throws BackendConnectionException {
        BackendServer[] listedServers = bindServers;
        try {
    	    OpConnection result = null;

    	    // Only the server list is pinned in a local here; the bind table is reread from its
    	    // field in each loop.
    	    BackendServer[] servers = bindServers;

    	    if ((servers == null) || (servers.length == 0)) {
        		totalBindConnectionsRefused++;
                return null;
        	}

	        int highestWeight = 0;
	        int highestSlot = -1;
	        for (int i=0; i<servers.length; i++) {
                // If available then determine its weight.
                int weight;
                // Initialized to 0 so the debug line below has a value in exclusive mode, where
                // availability is not queried.
                int avc = 0;
                if (exclusiveServers) {
                    weight = bindServerWeights[i][1];
                } else {
                    avc = servers[i].availableConnections(clientConnection, 0, false);
                    // In a full row, avc indexes it directly, and an avc past the row end raises
                    // ArrayIndexOutOfBoundsException, which the catch at the end handles. A
                    // collapsed row scores bindWeight * avc.
                    weight = ((bindServerWeights[i].length > 2) ? bindServerWeights[i][avc] : bindServerWeights[i][1] * avc);
                }
   
                // Guarded so the message string is built only when debug logging is enabled for
                // the backend category.
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Saturation.getBindConnection: evaluating server  " + 
                              servers[i].getServerPort() + " w[" + avc + "]= " + weight);
                }
                if (servers[i].started() && (weight > highestWeight)) {
                    highestWeight = weight;
                    highestSlot = i;
                }
            }

	        if (highestSlot >= 0) {
                if (Category.BACKEND.logsAtDebug()) {
                    Log.debug(Category.BACKEND, "Saturation.getBindConnection: chosen server is " + 
                              servers[highestSlot].getName());
                }
    	        // A null result is not counted here; the request moves on to the weighted
    	        // fallback.
    	        result = servers[highestSlot].getBindConnection(clientConnection, timeout);
            	if (result != null) {
                    totalBindConnectionsProvided++;
                    bindConnectionsProvided[highestSlot]++;
                    return result;
	            }
            }

            /* Fall back to a weighted random choice among started servers. */
            PooledVector vector = VectorPool.getVectorPool().getVector();

            int totalWeight = 0;
            for (int i=0; i<servers.length; i++) {
        	if (servers[i].started()) {
                    vector.vector.addElement(new Integer(i));
                    // The fallback share is the bind weight times the bind connection maximum, not
                    // the current free count.
                    totalWeight += bindServerWeights[i][1] * servers[i].maxNumConnections(0);
                }
            }

            switch(vector.vector.size()) {
        	case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalBindConnectionsRefused++;
                    return null;
            
	        case 1:
                    int k = ((Integer)vector.vector.elementAt(0)).intValue();

                    vector.vectorPool.releaseVector(vector);
                    vector = null;

    	            // Single started server: tried regardless of its score. A null result adds one
    	            // to the refused total and to no per-server slot.
    	            result = servers[k].getBindConnection(clientConnection, timeout);
	                if (result != null) {
                        totalBindConnectionsProvided++;
                        bindConnectionsProvided[k]++;
                        if ((highestSlot != -1) && (k != highestSlot)) {
                            bindConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalBindConnectionsRefused++;
                    }

	                return result;
    
	        default:
    	            /* Attempt to use weights to select server. */
                    int randomValue = random.nextInt(totalWeight);
                    int currentWeightTotal = 0;
                    for (int i=0; i<vector.vector.size(); i++) {
            		k = ((Integer)vector.vector.elementAt(i)).intValue();
                        currentWeightTotal += bindServerWeights[k][1] * servers[k].maxNumConnections(0);
                            if (randomValue < currentWeightTotal) {
                                vector.vectorPool.releaseVector(vector);
                                vector = null;

                                result = servers[k].getBindConnection(clientConnection, timeout);
                                if (result != null) {
                                    totalBindConnectionsProvided++;
                                    bindConnectionsProvided[k]++;
                                } else {
                                    // A null from the drawn server is charged to that server and
                                    // to the refused total; the top-scored slot is charged as well
                                    // when it differs.
                                    bindConnectionsFailure[k]++;
                                    totalBindConnectionsRefused++;
                                }

                                if ((highestSlot != -1) && (k != highestSlot)) {
                                    bindConnectionsFailure[highestSlot]++;
                                }

                                return result;
                            }
		        }

                    vector.vectorPool.releaseVector(vector);
                    totalBindConnectionsRefused++;
                    vector = null;
                    return null;
        	}
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            if (((TimeThread.getTime() - lastChangeTime) < 5000) && (bindServers != listedServers)) {
                return getBindConnection (clientOperation, clientConnection, timeout);
            }
            totalBindConnectionsRefused++;
        }
        return null;
    }

    /**
     * Like getAddConnection, but for compare: free read connections (type 1) are scored against
     * the compare table, and connections come from the server's getReadConnection.
     */
    public OpConnection getCompareConnection(ClientOperation clientOperation, int delay, ClientConnection clientConnection, BindRequest bindRequest) throws BackendConnectionException {
        BackendServer[] listedServers = compareServers;
        try {
    	    OpConnection result = null;

    	    BackendServer[] servers = compareServers;
            int[][] weights = compareServerWeights;

    	    if ((servers == null) || (servers.length == 0)) {
        		totalCompareConnectionsRefused++;
                return null;
        	}

	    
	        int highestWeight = 0;
	        int highestSlot = -1;
	        for (int i=0; i<servers.length; i++) {
                // If available then determine its weight.
		        int weight;
	       	    if (exclusiveServers) {
	                weight = weights[i][1];
	            } else {
                    int avc = servers[i].availableConnections(clientConnection, 1, false);
                    weight = (((weights[i].length > 2) && (avc < weights[i].length)) ? weights[i][avc] : weights[i][1] * avc);
	            }

                if (servers[i].started() && (weight > highestWeight)) {
                    highestWeight = weight;
                    highestSlot = i;
                }
            }

	        if (highestSlot >= 0) {
	    	    // The second argument is the persistent flag that getSearchConnection passes
	    	    // through; compare passes false in both of its calls.
	    	    result = servers[highestSlot].getReadConnection(delay, false, clientConnection, bindRequest);
	    	    if (result != null) {
                    totalCompareConnectionsProvided++;
                    compareConnectionsProvided[highestSlot]++;
                    return result;
                }
            }

            /* Fall back to a weighted random choice among started servers. */
            PooledVector vector = VectorPool.getVectorPool().getVector();

            int totalWeight = 0;
            for (int i=0; i<servers.length; i++) {
        	if (servers[i].started()) {
                    vector.vector.addElement(new Integer(i));
                    // The fallback share uses the read maximum, so a loosely typed server listed
                    // only for its write connections adds 0 and cannot be drawn here.
                    totalWeight += weights[i][1] * servers[i].maxNumConnections(1);
                }
            }

            switch(vector.vector.size()) {
        	case 0:
                    vector.vectorPool.releaseVector(vector);
                    vector = null;
                    totalCompareConnectionsRefused++;
                    return null;
            
	        case 1:
                    int k = ((Integer)vector.vector.elementAt(0)).intValue();

                    vector.vectorPool.releaseVector(vector);
                    vector = null;

	    	    result = servers[k].getReadConnection(delay, false, clientConnection, bindRequest);
	    	    if (result != null) {
                        totalCompareConnectionsProvided++;
                        compareConnectionsProvided[k]++;
                        if ((highestSlot != -1) && (k != highestSlot)) {
                            compareConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalCompareConnectionsRefused++;
                    }

		    return result;
    
	        default:
	            /* Attempt to use weights to select server. */
                    int randomValue = random.nextInt(totalWeight);
                    int currentWeightTotal = 0;
                    for (int i=0; i<vector.vector.size(); i++) {
            		    k = ((Integer)vector.vector.elementAt(i)).intValue();
                        currentWeightTotal += weights[k][1] * servers[k].maxNumConnections(1);
                        if (randomValue < currentWeightTotal) {
                            vector.vectorPool.releaseVector(vector);
                            vector = null;
                        
                            result = servers[k].getReadConnection(delay, false, clientConnection, bindRequest);
                            if (result != null) {
                                totalCompareConnectionsProvided++;
                                compareConnectionsProvided[k]++;
                            } else {
                                compareConnectionsFailure[k]++;
                                totalCompareConnectionsRefused++;
                            }

                            if ((highestSlot != -1) && (k != highestSlot)) {
                                compareConnectionsFailure[highestSlot]++;
                            }

                            return result;
                        }
		        }

                    vector.vectorPool.releaseVector(vector);
                    break;
		}
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            if (((TimeThread.getTime() - lastChangeTime) < 5000) && (compareServers != listedServers)) {
                return getCompareConnection (clientOperation, delay, clientConnection, bindRequest);
            }
            totalCompareConnectionsRefused++;
        }
        return null;
    }

    /**
     * Same flow as getAddConnection for delete requests, using the delete list, table and counters
     * and the server's getWriteConnection.
     */
    public OpConnection getDeleteConnection (ClientOperation clientOperation, int delay, ClientConnection clientConnection, BindRequest bindRequest) throws BackendConnectionException {
        BackendServer[] listedServers = deleteServers;
        try {
    	    OpConnection result = null;

    	    BackendServer[] servers = deleteServers;
	    int[][] weights = deleteServerWeights;

    	    if ((servers == null) || (servers.length == 0)) {
        		totalDeleteConnectionsRefused++;
                return null;
        	}

	        int highestWeight = 0;
	        int highestSlot = -1;
	        for (int i=0; i<servers.length; i++) {
                // If available then determine its weight.
	            int weight;
	            if (exclusiveServers) {
	                weight = weights[i][1];
	            } else {
                    int avc = servers[i].availableConnections(clientConnection, 2, false);
    	            weight = (((weights[i].length > 2) && (avc < weights[i].length)) ? weights[i][avc] : weights[i][1] * avc);
	            }
                if (servers[i].started() && (weight > highestWeight)) {
                    highestWeight = weight;
                    highestSlot = i;
                }
            }

	        if (highestSlot >= 0) {
            	    // A null from the top server falls through to the weighted fallback without
            	    // touching any counter yet.
            	    result = servers[highestSlot].getWriteConnection(delay, clientConnection, bindRequest);
	            if (result != null) {
                    totalDeleteConnectionsProvided++;
                    deleteConnectionsProvided[highestSlot]++;
                    return result;
                }
            }

            /* Fall back to a weighted random choice among started servers. */
            PooledVector vector = VectorPool.getVectorPool().getVector();

            int totalWeight = 0;
            for (int i=0; i<servers.length; i++) {
        	if (servers[i].started()) {
                    vector.vector.addElement(new Integer(i));
                    totalWeight += weights[i][1] * servers[i].maxNumConnections(2);
                }
            }

            switch(vector.vector.size()) {
            	case 0:
                    vector.vectorPool.releaseVector(vector);
		            totalDeleteConnectionsRefused++;
                    return null;
            
	            case 1:
                    int k = ((Integer)vector.vector.elementAt(0)).intValue();

                    // The vector is released before the server call because only k is used
                    // afterwards.
                    vector.vectorPool.releaseVector(vector);

    	            result = servers[k].getWriteConnection(delay, clientConnection, bindRequest);
	                if (result != null) {
                        totalDeleteConnectionsProvided++;
                        deleteConnectionsProvided[k]++;
                        if ((highestSlot != -1) && (k != highestSlot)) {
                            deleteConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalDeleteConnectionsRefused++;
                    }

    	            return result;
    
	            default:
    	            /* Attempt to use weights to select server. */
                    int randomValue = random.nextInt(totalWeight);
                    int currentWeightTotal = 0;
                    for (int i=0; i<vector.vector.size(); i++) {
            		    k = ((Integer)vector.vector.elementAt(i)).intValue();
                        currentWeightTotal += weights[k][1] * servers[k].maxNumConnections(2);
                        if (randomValue < currentWeightTotal) {
                            // Released as soon as a server is drawn, before the server call, so
                            // every exit from this loop has already returned the vector.
                            vector.vectorPool.releaseVector(vector);
                        
                            result = servers[k].getWriteConnection(delay, clientConnection, bindRequest);
                            if (result != null) {
                                totalDeleteConnectionsProvided++;
                                deleteConnectionsProvided[k]++;
                            } else {
                                deleteConnectionsFailure[k]++;
                                totalDeleteConnectionsRefused++;
                            }

                            if ((highestSlot != -1) && (k != highestSlot)) {
                                deleteConnectionsFailure[highestSlot]++;
                            }

                            return result;
                        }
                    }
                    vector.vectorPool.releaseVector(vector);
                    totalDeleteConnectionsRefused++;
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            if (((TimeThread.getTime() - lastChangeTime) < 5000) && (deleteServers != listedServers)) {
                return getDeleteConnection (clientOperation, delay, clientConnection, bindRequest);
            }
            totalDeleteConnectionsRefused++;
        }
        return null;
    }    

    /**
     * Same flow as getAddConnection for modify requests, using the modify list, table and counters
     * and write connections.
     */
    public OpConnection getModifyConnection(ClientOperation clientOperation, int delay, ClientConnection clientConnection, BindRequest bindRequest) throws BackendConnectionException {

        BackendServer[] listedServers = modifyServers;
        try {
    	    OpConnection result = null;

    	    BackendServer[] servers = modifyServers;
	    int[][] weights = modifyServerWeights;

    	    if ((servers == null) || (servers.length == 0)) {
        		totalModifyConnectionsRefused++;
                return null;
        	}

	        int highestWeight = 0;
	        int highestSlot = -1;
        	for (int i=0; i<servers.length; i++) {
                // If available then determine its weight.
    	        int weight;
	            if (exclusiveServers) {
	                weight = weights[i][1];
	            } else {
                    int avc = servers[i].availableConnections(clientConnection, 2, false);
                    weight = (((weights[i].length > 2) && (avc < weights[i].length)) ? weights[i][avc] : weights[i][1] * avc);
	            }
        		if (servers[i].started() && (weight > highestWeight)) {
                    highestWeight = weight;
                    highestSlot = i;
                }
            }

	        if (highestSlot >= 0) {
	    	    result = servers[highestSlot].getWriteConnection(delay, clientConnection, bindRequest);
	            if (result != null) {
                    totalModifyConnectionsProvided++;
                    modifyConnectionsProvided[highestSlot]++;
                    return result;
                }
            }

            /* Fall back to a weighted random choice among started servers. */
            PooledVector vector = VectorPool.getVectorPool().getVector();

            int totalWeight = 0;
            for (int i=0; i<servers.length; i++) {
        	if (servers[i].started()) {
                    vector.vector.addElement(new Integer(i));
                    totalWeight += weights[i][1] * servers[i].maxNumConnections(2);
                }
            }

            switch(vector.vector.size()) {
            	case 0:
                    vector.vectorPool.releaseVector(vector);
                    totalModifyConnectionsRefused++;
                    return null;
            
	            case 1:
                    int k = ((Integer)vector.vector.elementAt(0)).intValue();
                    vector.vectorPool.releaseVector(vector);
                    // The vector is released before the server call in this branch too, since only
                    // k is needed afterwards.
                    result = servers[k].getWriteConnection(delay, clientConnection, bindRequest);
	                if (result != null) {
                        totalModifyConnectionsProvided++;
                        modifyConnectionsProvided[k]++;
                        if ((highestSlot != -1) && (k != highestSlot)) {
                            modifyConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalModifyConnectionsRefused++;
                    }

	                return result;
    
	            default:
    	    	        /* Attempt to use weights to select server. */
                    int randomValue = random.nextInt(totalWeight);
                    int currentWeightTotal = 0;
                    for (int i=0; i<vector.vector.size(); i++) {
            		    k = ((Integer)vector.vector.elementAt(i)).intValue();
                        currentWeightTotal += weights[k][1] * servers[k].maxNumConnections(2);
		                if (randomValue < currentWeightTotal) {
                            vector.vectorPool.releaseVector(vector);
                        
                            result = servers[k].getWriteConnection(delay, clientConnection, bindRequest);
            	            if (result != null) {
                                totalModifyConnectionsProvided++;
    		                    modifyConnectionsProvided[k]++;
    	                    } else {
                                modifyConnectionsFailure[k]++;
                		        totalModifyConnectionsRefused++;
                    	    }

                            if ((highestSlot != -1) && (k != highestSlot)) {
                                modifyConnectionsFailure[highestSlot]++;
                            }

            	            return result;
		                }
                    }

                    vector.vectorPool.releaseVector(vector);
                    totalModifyConnectionsRefused++;
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            if (((TimeThread.getTime() - lastChangeTime) < 5000) && (modifyServers != listedServers)) {
                return getModifyConnection (clientOperation, delay, clientConnection, bindRequest);
            }
            totalModifyConnectionsRefused++;
        }
        return null;
    }

    /**
     * Same flow as getAddConnection for modifyDN requests. An empty modifyDN list, which
     * computeWriteWeights does not log, ends in a refusal at the first check.
     */
    public OpConnection getModifyDNConnection(ClientOperation clientOperation, int delay, ClientConnection clientConnection, BindRequest bindRequest) throws BackendConnectionException {
        BackendServer[] listedServers = modifyDNServers;
        try {
    	    OpConnection result = null;

    	    BackendServer[] servers = modifyDNServers;
	    int[][] weights = modifyDNServerWeights;

    	    if ((servers == null) || (servers.length == 0)) {
        		totalModifyDNConnectionsRefused++;
                return null;
	        }

	        int highestWeight = 0;
	        int highestSlot = -1;
            for (int i=0; i<servers.length; i++) {
                // If available then determine its weight.
	            int weight;
	            if (exclusiveServers) {
	                weight = weights[i][1];
	            } else {
                    int avc = servers[i].availableConnections(clientConnection, 2, false);
                    // With a collapsed row, which is used for a loosely typed server listed
                    // through read connections, the score is modifyDNWeight * avc.
                    weight = (((weights[i].length > 2) && (avc < weights[i].length)) ? weights[i][avc] : weights[i][1] * avc);
        	    }

                if (servers[i].started() && (weight > highestWeight)) {
                    highestWeight = weight;
                    highestSlot = i;
                }
            }

            if (highestSlot >= 0) {
          	   result = servers[highestSlot].getWriteConnection(delay, clientConnection, bindRequest);
          	   if (result != null) {
                    totalModifyDNConnectionsProvided++;
                    modifyDNConnectionsProvided[highestSlot]++;
                    return result;
                }
            }

            /* Fall back to a weighted random choice among started servers. */
            PooledVector vector = VectorPool.getVectorPool().getVector();

            int totalWeight = 0;
            for (int i=0; i<servers.length; i++) {
        		if (servers[i].started()) {
                    vector.vector.addElement(new Integer(i));
                    totalWeight += weights[i][1] * servers[i].maxNumConnections(2);
	            }
        	}

            switch(vector.vector.size()) {
            	case 0:
                    vector.vectorPool.releaseVector(vector);
                    totalModifyDNConnectionsRefused++;
                    return null;
            
	            case 1:
                    int k = ((Integer)vector.vector.elementAt(0)).intValue();

                    vector.vectorPool.releaseVector(vector);

	                result = servers[k].getWriteConnection(delay, clientConnection, bindRequest);
	                if (result != null) {
                        totalModifyDNConnectionsProvided++;
                        modifyDNConnectionsProvided[k]++;
                        if ((highestSlot != -1) && (k != highestSlot)) {
                            modifyDNConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalModifyDNConnectionsRefused++;
                    }

	                return result;
    
	            default:
    	    	        /* Attempt to use weights to select server. */
                    int randomValue = random.nextInt(totalWeight);
                    int currentWeightTotal = 0;
                    for (int i=0; i<vector.vector.size(); i++) {
                        k = ((Integer)vector.vector.elementAt(i)).intValue();
                        currentWeightTotal += weights[k][1] * servers[k].maxNumConnections(2);
                        if (randomValue < currentWeightTotal) {
                            vector.vectorPool.releaseVector(vector);
                            result = servers[k].getWriteConnection(delay, clientConnection, bindRequest);
                            if (result != null) {
                                totalModifyDNConnectionsProvided++;
                                modifyDNConnectionsProvided[k]++;
                            } else {
                                modifyDNConnectionsFailure[k]++;
                                totalModifyDNConnectionsRefused++;
                            }

                            if ((highestSlot != -1) && (k != highestSlot)) {
                                modifyDNConnectionsFailure[highestSlot]++;
                            }

                            return result;
                        }
        	        }
                    vector.vectorPool.releaseVector(vector);
                    totalModifyDNConnectionsRefused++;
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            if (((TimeThread.getTime() - lastChangeTime) < 5000) && (modifyDNServers != listedServers)) {
                return getModifyDNConnection (clientOperation, delay, clientConnection, bindRequest);
            }
            totalModifyDNConnectionsRefused++;
        }
        return null;
    }

    /**
     * Search variant: free read connections (type 1) are scored against the search table, and the
     * persistent flag is passed to getReadConnection on both the top-scored and the fallback
     * paths.
     */
    public OpConnection getSearchConnection(ClientOperation clientOperation, int delay, boolean persistent, ClientConnection clientConnection, BindRequest bindRequest) throws BackendConnectionException {
        BackendServer[] listedServers = searchServers;
        try {
    	    OpConnection result = null;

    	    BackendServer[] servers = searchServers;
	    int[][] weights = searchServerWeights;

    	    if ((servers == null) || (servers.length == 0)) {
                totalSearchConnectionsRefused++;
        	    return null;
        	}

	        int highestWeight = 0;
	        int highestSlot = -1;

            for (int i=0; i<servers.length; i++) {

                // Unbraced if: only the Log.debug call that follows depends on the debug check.
                if (Category.BACKEND.logsAtDebug())
                    Log.debug(Category.BACKEND, "Saturation.getSearchConnections: evaluating server (" + servers[i].getName() +")");
                
                int weight;
                int avc = 0;

                if (exclusiveServers) {
                    weight = weights[i][1];
                } else {
                    avc = servers[i].availableConnections(clientConnection, 1, false);
                    // This scoring reads the searchServerWeights field directly, while the
                    // exclusive branch and the fallback use the local weights copy. After a reload
                    // the two can differ in length, and an index past the end is caught below.
                    weight = (((searchServerWeights[i].length > 2) && (avc < searchServerWeights[i].length)) ? searchServerWeights[i][avc] : searchServerWeights[i][1] * avc);
                }

                if (Category.BACKEND.logsAtDebug())
                    Log.debug(Category.BACKEND, "Saturation.getSearchConnections: weight["+ avc + "] for server (" + i +")"+servers[i].getName ()+ " exclusive=" + exclusiveServers + " w= " + weight);
                
                if (servers[i].started() && (weight > highestWeight)) {
                    highestWeight = weight;
                    highestSlot = i;
                }
            }

            if (highestSlot >= 0) {
                if (Category.BACKEND.logsAtDebug())
                    Log.debug(Category.BACKEND, "Saturation.getSearchConnection: chosen server is " + servers[highestSlot].getName ());
	        
                result = servers[highestSlot].getReadConnection(delay, persistent, clientConnection, bindRequest);
                if (result != null) {
    	                totalSearchConnectionsProvided++;
	                    searchConnectionsProvided[highestSlot]++;
                    return result;
	            }
            }

            /* Fall back to a weighted random choice among started servers. */
            PooledVector vector = VectorPool.getVectorPool().getVector();
            int totalWeight = 0;

            for (int i=0; i<servers.length; i++) {
        		if (servers[i].started()) {
                    vector.vector.addElement(new Integer(i));
                    // The share is row[1] times the read maximum, so a loosely typed server with
                    // no read connections adds 0 and cannot be drawn.
                    totalWeight += weights[i][1] * servers[i].maxNumConnections(1);
                }
	        }

            switch(vector.vector.size()) {
                case 0:
                    vector.vectorPool.releaseVector(vector);
                    totalSearchConnectionsRefused++;
                    return null;

	    	case 1:
                    int k = ((Integer)vector.vector.elementAt(0)).intValue();
        	        vector.vectorPool.releaseVector(vector);
	                // Unlike compare, the caller's persistent flag is forwarded here as well.
	                result = servers[k].getReadConnection(delay, persistent, clientConnection, bindRequest);
                    if (result != null) {
                        totalSearchConnectionsProvided++;
                        searchConnectionsProvided[k]++;
                        if ((highestSlot != -1) && (k != highestSlot)) {
                            searchConnectionsFailure[highestSlot]++;
                        }
                    } else {
                        totalSearchConnectionsRefused++;
                    }

                    return result;
    
                default:
        	    /* Attempt to use weights to select server. */
                    int randomValue = random.nextInt(totalWeight);
                    int currentWeightTotal = 0;

                    for (int i=0; i<vector.vector.size(); i++) {
                        k = ((Integer)vector.vector.elementAt(i)).intValue();
                        currentWeightTotal += weights[k][1] * servers[k].maxNumConnections(1);
                        if (randomValue < currentWeightTotal) {
                            vector.vectorPool.releaseVector(vector);
                            result = servers[k].getReadConnection(delay, persistent, clientConnection, bindRequest);
                            if (result != null) {
                                totalSearchConnectionsProvided++;
                                searchConnectionsProvided[k]++;
                            } else {
                                searchConnectionsFailure[k]++;
                                totalSearchConnectionsRefused++;
                            }

                            if ((highestSlot != -1) && (k != highestSlot)) {
                                searchConnectionsFailure[highestSlot]++;
                            }

                            return result;
                        }
		        }

                    vector.vectorPool.releaseVector(vector);
                    totalSearchConnectionsRefused++;
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException aoobe) {
            if (((TimeThread.getTime() - lastChangeTime) < 5000) && (searchServers != listedServers)) {
                return getSearchConnection (clientOperation, delay, persistent, clientConnection, bindRequest);
            }
            totalSearchConnectionsRefused++;
        }
        return null;
    }

    /**
     * Logs the seven operation totals, then the per-server provided and failure counts for each
     * list, all under the given message prefix.
     */
    public void dump(String msg) {
        /*
         * Dump info for each running server.
         */
        String pfx = msg + " - SaturationLB - ";
        Log.info(Category.DUMP, pfx
                 +
                 "total connections - Bind     (" +
                 "provided=" + totalBindConnectionsProvided + " " +
                 "refused="  + totalBindConnectionsRefused  + ")");
        Log.info(Category.DUMP, pfx
                 +
                 "total connections - Add      (" +
                 "provided=" + totalAddConnectionsProvided + " " +
                 "refused="  + totalAddConnectionsRefused  + ")");
        Log.info(Category.DUMP, pfx
                 +
                 "total connections - Search   (" +
                 "provided=" + totalSearchConnectionsProvided + " " +
                 "refused="  + totalSearchConnectionsRefused  + ")");
        Log.info(Category.DUMP, pfx
                 +
                 "total connections - Compare  (" +
                 "provided=" + totalCompareConnectionsProvided + " " +
                 "refused="  + totalCompareConnectionsRefused  + ")");
        Log.info(Category.DUMP, pfx
                 +
                 "total connections - Delete   (" +
                 "provided=" + totalDeleteConnectionsProvided + " " +
                 "refused="  + totalDeleteConnectionsRefused  + ")");
        Log.info(Category.DUMP, pfx
                 +
                 "total connections - Modify   (" +
                 "provided=" + totalModifyConnectionsProvided + " " +
                 "refused="  + totalModifyConnectionsRefused  + ")");
        Log.info(Category.DUMP, pfx
                 +
                 "total connections - ModifyDN (" +
                 "provided=" + totalModifyDNConnectionsProvided + " " +
                 "refused="  + totalModifyDNConnectionsRefused  + ")");

	    // Before the first reload every list is null, and dumpServer prints its placeholder line
	    // for each one.
	    dumpServer(pfx, "Bind    ", bindServers,     bindConnectionsProvided,     bindConnectionsFailure);
	    dumpServer(pfx, "Add     ", addServers,      addConnectionsProvided,      addConnectionsFailure);
	    dumpServer(pfx, "Search  ", searchServers,   searchConnectionsProvided,   searchConnectionsFailure);
	    dumpServer(pfx, "Compare ", compareServers,  compareConnectionsProvided,  compareConnectionsFailure);
	    dumpServer(pfx, "Delete  ", deleteServers,   deleteConnectionsProvided,   deleteConnectionsFailure);
   	    dumpServer(pfx, "Modify  ", modifyServers,   modifyConnectionsProvided,   modifyConnectionsFailure);
	    dumpServer(pfx, "ModifyDN", modifyDNServers, modifyDNConnectionsProvided, modifyDNConnectionsFailure);
    }    

    /**
     * Prints one line per listed server, pairing slot i of the list with slot i of both arrays;
     * the refused parameter receives the failure arrays. Both arrays must be at least as long as
     * the list, as they are when the same reload built all three.
     */
    private void dumpServer(String pfx, String opname,
			    BackendServer [] servers, long [] provided, long [] refused) {

	Log.info(Category.DUMP, pfx + "Connections per server for "+opname);
	// A null list means no reload has published lists yet; an empty list prints only the heading
	// line.
	if (servers == null) {
	    Log.info(Category.DUMP, pfx + "*no server for this operation*");
	} else {
	    for (int i = 0; i < servers.length; i++) {
		Log.info(Category.DUMP,
			 pfx + servers[i].getName() + " (provided=" + provided[i] + " refused=" + refused[i] + ")");
	    }
        }
    }
}
