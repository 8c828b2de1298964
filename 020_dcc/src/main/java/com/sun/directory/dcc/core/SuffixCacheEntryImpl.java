/*
 * Holds one suffix's cached data: its DN, sets of replica, server pool and replica topology
 * entries, and a map of computed replication state. The getters return these live collections, so
 * callers fill them in place.
 */
package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class SuffixCacheEntryImpl implements SuffixCacheEntry {
    String _dn;
    HashSet _replicaEntries = new HashSet();
    HashSet _serverPoolEntries = new HashSet();
    HashSet _replicaTopoEntries = new HashSet();
    Map _replStateInfos = new HashMap();

    public SuffixCacheEntryImpl(String dn) {
        super();
        _dn = dn;
    }

    public String getDN() {
        return _dn;
    }

    public Set getReplicas() {
        return _replicaEntries;
    }

    public Set getServerPools() {
        return _serverPoolEntries;
    }

    public Set getReplicaTopos() {
        return _replicaTopoEntries;
    }

    public Map getReplStateInfos() {
        return _replStateInfos;
    }

}
