/*
 * A read-only view of one replication topology of a suffix: its replicas, a filter by role code,
 * and a state map whose keys include the two constants.
 */
package com.sun.directory.dcc.core;

import java.util.Map;
import java.util.Set;

public interface ReplicaTopoCacheEntry {
  
  final static String      REPL_STATE_GENERATION_ID_COUNT = "repl-state-generation-id-count";
  final static String      REPL_STATE_ELECTED_GENERATION_ID = "repl-state-elected-generation-id";
  
  public SuffixCacheEntry getSuffix();
  
  public Set getReplicas();
  public Set getReplicasWithRole(int role);
  
  public Map getReplStateInfos();
}
