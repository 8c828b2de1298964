/*
 * Groups the replicas of a suffix that belong to one replication topology. Membership is kept by
 * ReplicaCacheEntryImpl.setReplicaTopo, which adds to or removes from the live set that
 * getReplicas returns. The constructor registers this topology in the suffix's topology set
 * through setSuffix.
 */
package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ReplicaTopoCacheEntryImpl implements ReplicaTopoCacheEntry {
  
  String _dn;
  SuffixCacheEntryImpl _suffixEntry;
  HashSet _replicaEntries;
  Map _replStateInfos;
  
  public ReplicaTopoCacheEntryImpl(SuffixCacheEntryImpl suffixEntry) {
    
    _replicaEntries = new HashSet();
    _replStateInfos = new HashMap();
    setSuffix(suffixEntry);
    
  }
  public String getDN() {
    
    return _dn;
  }
  public SuffixCacheEntry getSuffix() {
    return _suffixEntry;
  }
  public Set getReplicas() {
    
    return _replicaEntries;
    
  }
  
  /**
   * Compares each replica's getRole code, for example 1 for master, and returns a new set.
   * Changing the result leaves the topology unchanged.
   */
  public Set getReplicasWithRole(int role) {
    
    Set result = new HashSet();
    Iterator it = _replicaEntries.iterator();
    
    while (it.hasNext()) {
      ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry)it.next();
      
      if (replicaEntry.getRole() == role) {
        result.add(replicaEntry);
      }
      
    }
    
    return result;
  }
  
  public Map getReplStateInfos() {
    
    return _replStateInfos;
    
  }
  
  /**
   * Moves the registration from the previous suffix's topology set to the new one.
   */
  public void setSuffix(SuffixCacheEntryImpl suffixEntry) {
    if (_suffixEntry != null) {
      _suffixEntry.getReplicaTopos().remove(this);
    }
    
    _suffixEntry = suffixEntry;
    
    if (_suffixEntry != null) {
      _suffixEntry.getReplicaTopos().add(this); 
    }
    
  }
  
}
