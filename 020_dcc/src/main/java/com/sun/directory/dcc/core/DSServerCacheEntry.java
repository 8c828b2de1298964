package com.sun.directory.dcc.core;

import java.util.Set;

/**
 * An instance of this class represents a DS server. Loading itself
 * is initiated from outside.
 */
public interface DSServerCacheEntry extends ServerCacheEntry {
    
    /**
     * Load only the monitoring data variables of this server. This is more lightweight
     * than loading the entire server.
     */
    void loadMonitoringCounters();

    /**
     * Get the replicas hosted by this server.
     */
    Set getReplicas();
    
    /**
     * Returns the tasks of this server.
     */
    Set getTasks();

    /**
     * Get the replica identified by its database backend name.
     * This is unique within one server. Returns null if not found
     */
    ReplicaCacheEntry findReplica(String dbName);
    
    /**
     * Returns the plugins of this server; filled only by a complete load.
     */
    Set getPlugins();
}
