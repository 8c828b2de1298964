/*
 * A read-only view of a named replication rule that belongs to a replica, with its property map.
 */
package com.sun.directory.dcc.core;

import java.util.Map;

public interface ReplicationRuleCacheEntry {
  
  public String getRuleName();
  public Map getProperties();
  public ReplicaCacheEntry getReplica();
  
}
