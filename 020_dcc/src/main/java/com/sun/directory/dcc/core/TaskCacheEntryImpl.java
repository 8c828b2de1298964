/*
 * Wraps a task's name, type, owning server and two property maps, and derives the other values
 * from them through SlapyUtils. The state map drives progress and completion: a task counts as
 * ongoing until an exit-code value appears. getTargetReplica matches the task's db-name against
 * the owning server's replicas.
 */
package com.sun.directory.dcc.core;

import java.util.Iterator;
import java.util.Map;

class TaskCacheEntryImpl implements TaskCacheEntry {
    String _name;
    int _type;
    DSServerCacheEntryImpl _serverEntry;
    Map _properties;
    Map _stateProperties;

    public TaskCacheEntryImpl(String name, int type, DSServerCacheEntryImpl server, Map slapyProperties, Map stateProperties) {
        super();
        _name = name;
        _type = type;
        _serverEntry = server;
        _properties = slapyProperties;
        _stateProperties = stateProperties;
    }

    public String getName() {
        return _name;
    }

    public int getType() {
        return _type;
    }

    public DSServerCacheEntry getServer() {
        return _serverEntry;
    }

    public Map getProperties() {
        return _properties;
    }

    public Map getStateProperties() {
        return _stateProperties;
    }

    public String getDbName() {
        return SlapyUtils.getStringProp(_properties, "db-name", null);
    }

    public String getLdifFile() {
        return SlapyUtils.getStringProp(_properties, "ldif-file", null);
    }

    public int getTotalItemCount() {
        return SlapyUtils.getIntProp(_stateProperties, "total-task-item", 0);
    }

    public int getCompletedItemCount() {
        return SlapyUtils.getIntProp(_stateProperties, "completed-task-item", 0);
    }

    /**
     * A missing, empty or "N/A" exit code all read as still running.
     */
    public boolean isOnGoing() {
        String statusString =
            SlapyUtils.getStringProp(_stateProperties, "exit-code", null);
        return (statusString==null);
    }

    /**
     * While the task is ongoing, or when the code is not an integer, this returns 0.
     */
    public int getExitStatus() {
        return SlapyUtils.getIntProp(_stateProperties, "exit-code", 0);
    }

    /**
     * Returns the first replica whose database name equals db-name, or null when none matches.
     * With no db-name set, equals(null) is false for each replica, so the result is null.
     */
    public ReplicaCacheEntry getTargetReplica() {
        ReplicaCacheEntry result = null;
        String dbName = getDbName();
        Iterator it = _serverEntry.getReplicas().iterator();
        while (it.hasNext() && result == null) {
            ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry) it.next();
            if (replicaEntry.getDbName().equals(dbName)) {
                result = replicaEntry;
            }
        }
        return result;
    }

}
