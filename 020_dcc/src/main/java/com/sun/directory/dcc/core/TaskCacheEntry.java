/*
 * Read-only view of a task cached for a directory server: identity, raw and state properties,
 * target replica and database, LDIF file, item progress and exit status.
 */
package com.sun.directory.dcc.core;

import java.util.Map;

/**
 * Represents a task in the DS topology.
 */
public interface TaskCacheEntry {

    public String getName();
    public int getType();
    public DSServerCacheEntry getServer();
    public Map getProperties();
    public Map getStateProperties();
    public ReplicaCacheEntry getTargetReplica();
    public String getDbName();
    public String getLdifFile();
    public int getTotalItemCount();
    public int getCompletedItemCount();
    public boolean isOnGoing();
    public int getExitStatus();
}
