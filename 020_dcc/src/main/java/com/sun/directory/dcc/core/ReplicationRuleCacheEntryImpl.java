/*
 * Holds one replication rule of a replica. The caller's property map is kept as the rule's
 * properties.
 */
package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.Map;

class ReplicationRuleCacheEntryImpl implements ReplicationRuleCacheEntry {

  ReplicaCacheEntryImpl _replicaEntry;
  String _ruleName;
  Map _properties;

  /**
   * The rule does not add itself to the replica's rules map. The HashMap created first is replaced
   * by the caller's map.
   */
  public ReplicationRuleCacheEntryImpl(ReplicaCacheEntryImpl replica, String ruleName, Map slapyProperties) {
    _properties = new HashMap();
    _replicaEntry = replica;
    _ruleName = ruleName;
    _properties = slapyProperties;
  }
  
  public String getRuleName() {
    return _ruleName;
  }
  public ReplicaCacheEntry getReplica() {
    return _replicaEntry;
  }
  public Map getProperties() {
    return _properties;
  }
}
