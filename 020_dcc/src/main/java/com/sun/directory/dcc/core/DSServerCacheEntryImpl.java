/*
 * Cache entry for one directory server; it owns the sets of its replicas, plugins and tasks and
 * can refresh them over a DirContext borrowed from the topology cache. loadCompletely wraps that
 * context in a SlapyContext and runs four steps in order: full server and log properties, full
 * data for each known replica, monitoring counters, then plugins. The context is handed back
 * afterwards whether or not a step threw. Replicas are not discovered here: DSLoader.scanSuffix
 * adds them, and the load methods only refresh those already in the set. matchesURL also accepts
 * ldap and ldaps URLs built from the loaded host and port properties.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.DirContext;

/**
 * An instance of this class represents a DS server. Loading itself
 * is initiated from outside.
 */
class DSServerCacheEntryImpl extends ServerCacheEntryImpl implements DSServerCacheEntry {

    /**
     * Replica entries of this server. DSLoader.scanSuffix adds to this set, and the load methods
     * iterate it to refresh each replica.
     */
    HashSet _replicaEntries;
    /**
     * Plugin entries, rebuilt from scratch on each call to loadPlugins.
     */
    HashSet _pluginEntries;
    /**
     * Task entries, added by DSLoader.scanTasksOfType.
     */
    HashSet _taskEntries;
    
    /**
     * Create DS server from an ADS server cache entry.
     */
    public DSServerCacheEntryImpl(ADSServerCacheEntry adsEntry, TopologyCache topoCache) {
        // Each constructor starts with all three sets empty; they are filled only by a loader or a
        // load method.
        super(adsEntry, topoCache);
        _replicaEntries = new HashSet();
        _pluginEntries = new HashSet();
        _taskEntries = new HashSet();
    }
    
    /**
     * Create DS server from ldap-url
     */
    public DSServerCacheEntryImpl(String ldapURL, TopologyCache topoCache) {
        super(ldapURL, topoCache);
        _replicaEntries = new HashSet();
        _pluginEntries = new HashSet();
        _taskEntries = new HashSet();
    }

    public DSServerCacheEntryImpl(String host, int port, TopologyCache topoCache) {
        super(host, port, topoCache);
        _replicaEntries = new HashSet();
        _pluginEntries = new HashSet();
        _taskEntries = new HashSet();
    }

    public String getVersionNumber() {
        // server-version is stored as a String array, like the other properties. It is one of the
        // minimal names DSLoader loads, so it can be read before a complete load.
        String[] versionProp = (String[])_properties.get("server-version");
        return com.sun.directory.slapy.context.SlapyUtils.extractVersionNumber(versionProp);
    }
    
    @Override
    public boolean matchesURL(String url) {
        return super.matchesURL(url) ||
            url.equals(getReplicationURL()) ||
            url.equals(getSecureReplicationURL());
    }

    @Override
    public synchronized void loadCompletely() {                    
        DirContextCache dirCtxCache = _topoCache.getDirContextCache();
        DirContext dc = null;

        try {
            dc = dirCtxCache.getDirContext(this);
            SlapyContext sc = new SlapyContext(dc);
            setLastLoadException(null);
            loadServerCompletely(sc);
            // Any exception recorded by an earlier load is cleared first; each further step runs
            // only if no load exception is recorded.
            if (getLastLoadException() == null) {
                loadReplicaCompletely(sc);
            }
            if (getLastLoadException() == null) {
                loadMonitoringCounters(sc);
            }
            if (getLastLoadException() == null) {
                loadPlugins(sc);
            }

            // Reached only when no step threw. A thrown exception skips this line and is passed to
            // reportException together with the context and its cache.
            _completelyLoaded = true;
            setLastLoadException(null);
        } catch (Exception x) {
            reportException(x, dc, dirCtxCache);
        }

        // The context is released only if one was obtained; if getDirContext fails, dc stays null
        // and nothing is released.
        if (dc != null) {
            dirCtxCache.releaseDirContext(dc);
        }
    }
    
    /**
     * Follows the same borrow, run and release pattern as loadCompletely, but runs only the
     * counter step. It neither clears the last load exception nor marks the entry as completely
     * loaded.
     */
    public void loadMonitoringCounters() {
        DirContextCache dirCtxCache = _topoCache.getDirContextCache();
        DirContext dc = null;

        try {
            dc = dirCtxCache.getDirContext(this);
            SlapyContext sc = new SlapyContext(dc);
            loadMonitoringCounters(sc);
        } catch (Exception x) {
            reportException(x, dc, dirCtxCache);
        }

        if (dc != null) {
            dirCtxCache.releaseDirContext(dc);
        }
    }
    
    public Set getReplicas() {
        return _replicaEntries;
    }

    public Set getTasks() {
        return _taskEntries;
    }
    
    public Set getPlugins() {
        return _pluginEntries;
    }

    /**
     * Get the replica identified by its database backend name.
     * This is unique within one server. Returns null if not found
     */
    public ReplicaCacheEntry findReplica(String dbName) {
        ReplicaCacheEntry result = null;
        // Linear scan that stops at the first replica whose db name equals dbName exactly, with
        // case counting. A null dbName or no match returns null.
        for (Iterator it = _replicaEntries.iterator(); it.hasNext() && result == null;) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            if (replica.getDbName().equals(dbName)) {
                result = replica;
            }
        }
        return result;
    }
    
    @Override
    public String toString() {
        return "DS server " + getHostnameAndPort();
    }

    void loadServerCompletely(SlapyContext sc) throws SlapyException {
        Set propNameSet = SlapyContext.getAllPropertyNamesForEntity(10);
        // Assigns a new map rather than merging, so the minimal properties DSLoader stored earlier
        // are replaced by the full set; log properties are then merged into it.
        _properties = sc.getProperties(propNameSet);
        // get the log entries
        Set logPropNameSet = SlapyContext.getAllPropertyNamesForEntity(20);
        _properties.putAll(sc.getLogProperties(logPropNameSet));
    }            
            
    void loadReplicaCompletely(SlapyContext sc) throws SlapyException {                    
        // suffixes
        Set suffixPropNameSet = SlapyContext.getAllPropertyNamesForEntity(11);
        Set indexPropNameSet = SlapyContext.getAllPropertyNamesForEntity(13);
        Set encrAttrsPropNameSet = SlapyContext.getAllPropertyNamesForEntity(15);
        Set replRulesPropNameSet = SlapyContext.getAllPropertyNamesForEntity(16);
        // Only replicas already in the set are refreshed. For each one, suffix properties are
        // merged, and the index, encrypted-attribute and rule maps are cleared and refilled, so
        // entries removed from the server also disappear from the cache.
        for (Iterator replicaIt = _replicaEntries.iterator(); replicaIt.hasNext();) {
            ReplicaCacheEntryImpl replicaEntry = (ReplicaCacheEntryImpl)replicaIt.next();
                            
            Map replicaPropMap = sc.getSuffixProperties(replicaEntry.getSuffix().getDN(), suffixPropNameSet);
            replicaEntry.getProperties().putAll(replicaPropMap);
                            
            // indexes
            Map indexMap = sc.listIndexes(replicaEntry.getSuffix().getDN(), indexPropNameSet);
            Iterator indexIt = indexMap.keySet().iterator();
            replicaEntry.getIndexMap().clear();
            while (indexIt.hasNext()) {
                String indexName = (String)indexIt.next();
                Map indexValues = (Map)indexMap.get(indexName);
                IndexCacheEntryImpl indexEntry = new IndexCacheEntryImpl(replicaEntry, indexName, indexValues);
                replicaEntry.getIndexMap().put(indexName, indexEntry);
            }

            // encrypted attributes
            Map encrAttrMap = sc.listEncryptedAttrs(replicaEntry.getSuffix().getDN(), encrAttrsPropNameSet);
            Iterator encrAttrIt = encrAttrMap.keySet().iterator();
            replicaEntry.getEncryptedAttributesMap().clear();
            while (encrAttrIt.hasNext()) {
                String attrName = (String)encrAttrIt.next();
                Map encrAttributeValues = (Map)encrAttrMap.get(attrName);
                EncryptedAttributeCacheEntry encrAttrEntry = new EncryptedAttributeCacheEntryImpl(replicaEntry,
                    attrName, encrAttributeValues);
                replicaEntry.getEncryptedAttributesMap().put(attrName, encrAttrEntry);
            }

            replicaEntry.getReplicationRulesMap().clear();
            // Rules are read for any non-zero role; for role 0 the map stays empty after the clear
            // above.
            if (replicaEntry.getRole() != 0) {
                // replication rules
                Map replRulesMap = sc.listReplRules(replicaEntry.getSuffix().getDN(), replRulesPropNameSet);
                Iterator replRulesIt = replRulesMap.keySet().iterator();
                while (replRulesIt.hasNext()) {
                    String ruleName = (String)replRulesIt.next();
                    Map replRuleValues = (Map)replRulesMap.get(ruleName);
                    ReplicationRuleCacheEntryImpl replRuleEntry = new ReplicationRuleCacheEntryImpl(replicaEntry, 
                        ruleName, replRuleValues);
                    replicaEntry.getReplicationRulesMap().put(ruleName, replRuleEntry);
                }
            }
        }
    }

    /**
     * Load only the monitoring data variables of this server. This is more lightweight
     * than loading the entire server.
     */    
    void loadMonitoringCounters(SlapyContext sc) throws SlapyException {
        Set propNameSet = SlapyContext.getAllCounterNamesForEntity(10);
        // Counters are merged into the existing maps, so properties loaded earlier are kept and
        // counters overwrite keys with the same name.
        _properties.putAll(sc.getCounters(propNameSet));

        // obtain counters of the replicas
        Set suffixPropNameSet = SlapyContext.getAllCounterNamesForEntity(11);
        Set indexPropNameSet = SlapyContext.getAllCounterNamesForEntity(13);
        for (Iterator replicaIt = _replicaEntries.iterator(); replicaIt.hasNext();) {
            ReplicaCacheEntryImpl rep = (ReplicaCacheEntryImpl)replicaIt.next();
            String suffixDN = rep.getSuffix().getDN();

            Map replicaPropMap = sc.getSuffixCounters(suffixDN, suffixPropNameSet);
            rep.getProperties().putAll(replicaPropMap);

            Map indexPropMap = sc.listIndexCounters(suffixDN, indexPropNameSet);
            // obtain counters of the indexes
            Iterator itAttrs = indexPropMap.keySet().iterator();
            // Each counter group is keyed by attribute name and matched case-insensitively against
            // the replica's indexes by a linear search; for example, a key CN updates the index
            // whose attribute name is cn. An unmatched key is used only if it is id2entry, whose
            // counters replace the replica's id2entry map; all other unmatched keys are dropped.
            while (itAttrs.hasNext()) {
                String attrName = (String)itAttrs.next();                
                IndexCacheEntry index = null;
                Iterator itIndex = rep.getIndexes().iterator();
                while (itIndex.hasNext() && index == null) {
                    IndexCacheEntry i = (IndexCacheEntry)itIndex.next();
                    if (i.getAttrName().equalsIgnoreCase(attrName)) {
                        index = i;
                    }
                }

                if (index != null) {
                    Map indexProp = (Map)indexPropMap.get(attrName);
                    index.getProperties().putAll(indexProp);
                } else if (attrName.equalsIgnoreCase("id2entry")) {
                    rep.getId2EntryCounters().clear();
                    rep.getId2EntryCounters().putAll((Map)indexPropMap.get(attrName));
                }                    
            }
        }
    }

    private void loadPlugins(SlapyContext sc) throws SlapyException {
        // The set is emptied first, so plugins removed from the server vanish and every plugin
        // object is new. Dependencies therefore have to be linked again after the whole set is
        // built.
        _pluginEntries.clear();

        Set propNameSet = SlapyContext.getAllPropertyNamesForEntity(14);
        Map pluginMap = sc.listPlugins(propNameSet);
        Iterator itPlugins = pluginMap.keySet().iterator();
        while (itPlugins.hasNext()) {
            String pluginName = (String)itPlugins.next();
            Map pluginValues = (Map)pluginMap.get(pluginName);
            PluginCacheEntryImpl plugin = new PluginCacheEntryImpl(this, pluginName, pluginValues);
            _pluginEntries.add(plugin);
        }

        // Now scan dependencies. We cannot search for dependencies 
        // as soon as discovering a plugin, because the plugin this one depends
        // on might not have been discovered yet.
        itPlugins = _pluginEntries.iterator();
        while (itPlugins.hasNext()) {
            PluginCacheEntryImpl p = (PluginCacheEntryImpl)itPlugins.next();
            updatePluginDependencies(p, _pluginEntries);
        }                
    }

    /**
     * Scan depends-on of plugins.
     *
     * @param plugin the plugin whose dependencies are updated
     * @param plugins the set of all plugins
     */
    private void updatePluginDependencies(
        PluginCacheEntryImpl plugin, Set plugins) {
        // Dependencies are cleared and rebuilt from the depends-on-named values. Each name links
        // the first plugin whose getName equals it, with case counting, and names with no matching
        // plugin are skipped; for example, {A, B} with only A loaded links just A.
        plugin.getDependsOnPlugins().clear();
        String[] dep = (String[])plugin.getProperties().get("depends-on-named");
        if (dep != null) {
            for (int i = 0; i < dep.length; i++) {
                String pName = dep[i];
                PluginCacheEntry pl = null;
                for (Iterator it = plugins.iterator(); it.hasNext() && pl == null;) {
                    PluginCacheEntry p = (PluginCacheEntry)it.next();
                    if (pName.equals(p.getName())) {
                        plugin.getDependsOnPlugins().add(p);
                        pl = p;
                    }
                }
            }
        }
    }
        
    private String getReplicationURL() {
       String hostname = SlapyUtils.getStringProp(_properties, "host-name", null);
       String port = SlapyUtils.getStringProp(_properties, "ldap-port", null);
       String result;
       if (port != null && !port.equals("0") && hostname != null) {
           StringBuffer sb = new StringBuffer();
           sb.append("ldap://");
           sb.append(hostname);
           sb.append(":");
           sb.append(port);
           result = sb.toString();
       } else {
           result = null;
       }
       return result;
    }

    private String getSecureReplicationURL() {
       String hostname = SlapyUtils.getStringProp(_properties, "host-name", null);
       String port = SlapyUtils.getStringProp(_properties, "ldap-secure-port", null);
       String result;
       if (port != null && !port.equals("0") && hostname != null) {
           StringBuffer sb = new StringBuffer();
           sb.append("ldaps://");
           sb.append(hostname);
           sb.append(":");
           sb.append(port);
           result = sb.toString();
       } else {
           result = null;
       }
       return result;
    }
}
