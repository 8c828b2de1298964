package com.sun.directory.dcc.core;

import java.util.Map;
import java.util.Set;

/**
 * Cached view of one suffix and the replicas, pools and topologies attached to it.
 */
public interface SuffixCacheEntry {
 /**
  * Returns the suffix namingContext (distinguish name) that this
  * SuffixCacheEntry represents.
  *
  */
    public String getDN();

 /**
  * Returns the Set of ReplicaCacheEntries representing the local
  * replicas for this suffix.
  *
  */
    public Set getReplicas();

 /**
  * Returns the Set of ServerPoolCacheEntries representing the server
  * pools local replicas for this suffix.
  *
  */
    public Set getServerPools();

 /**
  * Returns the Set of ReplicaTopoCacheEntries representing the local
  * replica topologies for this suffix.
  *
  */
    public Set getReplicaTopos();

 /**
  * Returns the replication state information computed for this suffix.
  *
  */
    public Map getReplStateInfos();


 /**
  * Name of repl-state-ruv-load-time computed property
  * It is set by SuffixReplStateInfoComputer.
  *
  */
    public static final String REPL_STATE_RUV_LOAD_TIME =
        "repl-state-ruv-load-time";

}
