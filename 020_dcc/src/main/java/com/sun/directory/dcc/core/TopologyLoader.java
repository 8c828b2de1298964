package com.sun.directory.dcc.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class that contains the topology load logic.
 * Server scanning can be multi-threaded.
 */
class TopologyLoader {

    TopologyCache _topoCache;

    // Set of ServerEntries whose data needs to be scanned but which hasn't been scanned yet
    Set _toBeScannedServerEntries = new HashSet();
    
    // Whether to load the topology concurrently using multithreading.
    boolean _multithreaded = true;

    /**
     * Constructor
     */
    public TopologyLoader(TopologyCache topoCache) {
        _topoCache = topoCache;
        // The flag is copied once here, so later changes to the cache do not affect this loader.
        _multithreaded = topoCache.isMultiThreaded();
    }

    /**
     * Get the TopologyCache
     */
    public TopologyCache getTopologyCache() {
        return _topoCache;
    }

    /**
     * Collect the topology, all information included.
     * Note: statuses are not checked here. They must be done in a separate phase.
     */
    public void run() {
        // Clean slate
        _topoCache.getAllServers().clear();
        // Replicas, agreements and tasks are not cleared here. consolidateAll clears and rebuilds
        // them after scanning.
        _topoCache.getAllSuffixes().clear();
        _topoCache.getAllServerGroups().clear();

        // Find servers in ADS
        scanADSCache();

        // All servers found in ADS need to be scanned
        _toBeScannedServerEntries.addAll(_topoCache.getAllServers());

        // Find agreements within all servers.
        // Loop until this step doesn't create any new directory server.
        while (_toBeScannedServerEntries.size() >= 1) {
            // remember the current values
            Set beingScannedServerEntries = _toBeScannedServerEntries;
            
            // Start clean for any new server that gets added to load more.
            _toBeScannedServerEntries = new HashSet();
            
            // Do the work
            scanServerEntries(beingScannedServerEntries);
            // Agreement targets not yet cached are created by findOrCreateDSServer and queued in
            // the new _toBeScannedServerEntries set. This makes the loop repeat until no new
            // servers appear.
            connectAgreementsToServers(beingScannedServerEntries);
        }

        // We have now discovered all replicas and agreements and must
        // back pocket the incoming agreements in the target replica entries
        collectIncomingAgreements();

        // Consolidate all replicas, agreements and tasks
        consolidateAll();

        // Add the server groups since they have a link to the servers.
        addAllServerGroups();
    }
        
    /**
     * Find or create a Directory Server ServerEntry.
     * We must synchronize access to ensure that two concurrent threads do not attempt to create
     * the same entry.
     */
    public synchronized DSServerCacheEntryImpl findOrCreateDSServer(String ldapURL) {
        ServerCacheEntry result = _topoCache.findServer(ldapURL);
        
        // A DPS entry with the same URL does not satisfy this check, so a separate DS entry is
        // created alongside it.
        if (result == null || !(result instanceof DSServerCacheEntry)) {
           result = new DSServerCacheEntryImpl(ldapURL, _topoCache);
           _topoCache.getAllServers().add(result);
           _toBeScannedServerEntries.add(result);
        }
        
        return (DSServerCacheEntryImpl)result;
    }
        
    /**
     * Find or create a SuffixCacheEntry.
     * We must synchronize access to ensure that two concurrent threads do not attempt to create
     * the same entry.
     */
    public synchronized SuffixCacheEntryImpl findOrCreateSuffix(String DN) {
        // Matching is case-insensitive, so DNs that differ only in case share one entry.
        SuffixCacheEntry result = _topoCache.findSuffix(DN);
        
        if (result == null) {
           result = new SuffixCacheEntryImpl(DN);
           _topoCache.getAllSuffixes().add(result);
        }
        
        return (SuffixCacheEntryImpl)result;
    }

    /**
     * Public method to load statically the data for a single server
     */
    public void loadServer(ServerCacheEntry sce) {
        ServerLoader sl = getServerLoader(this, sce);
        if (sl != null) {
            sl.run();
        }
    }

    /**
     * Returns null for server types that are neither DS nor DPS.
     */
    private ServerLoader getServerLoader(TopologyLoader loader, ServerCacheEntry sce) {
        ServerLoader sl = null;
        if (sce instanceof DSServerCacheEntryImpl) {
            sl = new DSLoader(loader, (DSServerCacheEntryImpl)sce);
        }
        else if (sce instanceof DPSServerCacheEntryImpl) {
            sl = new DPSLoader(loader, (DPSServerCacheEntryImpl)sce);
        }
        else {
            TopologyCache.getLogger().info( "Ignoring unexpected server class "+sce );
            sl = null;
        }
        return sl;
    }

    /**
     * Scan the ADSCache and populating our topology with DSServerEntry/DPSServerCacheEntries
     */
    private void scanADSCache() {
        Iterator it = _topoCache.getADSCache().getAllServerEntries().iterator();
        while (it.hasNext()) {
            ADSServerCacheEntry adsServerEntry = (ADSServerCacheEntry)it.next();

            // Create a ServerEntry of the appropriate kind and add it to the cache
            ServerCacheEntry serverEntry;
            String instanceType = (String)adsServerEntry.getProperties().get("servertype");
            // Throws NullPointerException if an ADS entry has no "servertype". Any value other
            // than DPS, compared ignoring case, is treated as a DS server.
            if (instanceType.equalsIgnoreCase("DPS")) {
                serverEntry = new DPSServerCacheEntryImpl(adsServerEntry, _topoCache);
            }
            else {
                serverEntry = new DSServerCacheEntryImpl(adsServerEntry, _topoCache);
            }
            _topoCache.getAllServers().add(serverEntry);
        }
    }
    /**
     * Scan the data for all the ServerEntries.
     */
    private void scanServerEntries(Set serverEntries) {
        Set threadSet = new HashSet();

        Iterator it = serverEntries.iterator();
        while (it.hasNext()) {
            ServerCacheEntryImpl serverEntry = (ServerCacheEntryImpl)it.next();
            // getServerLoader can return null for an unknown server class, which would make the
            // start or run call below throw.
            Thread t = getServerLoader(this, serverEntry);
            if (_multithreaded) {
                t.start();
                threadSet.add(t);
            }
            else {
                t.run();
            }
        }
        
        // With single-threaded loading, threadSet stays empty, so this call returns at once.
        _topoCache.joinThreadSet(threadSet, "");
    }

    /**
     * Connects the agreements to the target servers, creating new DirectoryServerEntries as necessary.
     */
    private void connectAgreementsToServers(Set serverEntries) {
        Iterator serverIt = serverEntries.iterator();
        while (serverIt.hasNext()) {
            Object entry = serverIt.next();
            if (entry instanceof DSServerCacheEntry) {
            	DSServerCacheEntry serverEntry = (DSServerCacheEntry)entry;
            	Iterator replicaIt = serverEntry.getReplicas().iterator();
            	while (replicaIt.hasNext()) {
            		ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry)replicaIt.next();
            		Iterator agmtIt = replicaEntry.getAgreements().iterator();
            		while (agmtIt.hasNext()) {
            			AgreementCacheEntryImpl agmtEntry = (AgreementCacheEntryImpl)agmtIt.next();
            			// This method is synchronized on the loader, so concurrent loaders cannot
            			// create the same target twice.
            			DSServerCacheEntryImpl targetServerEntry = findOrCreateDSServer(agmtEntry.getTargetURL());
            			agmtEntry.setTargetServer(targetServerEntry);
            		}
            	}
            }
        }
    }
    
    /**
     * Consolidate the replicas, etc.. contained in the directory servers
     * in the relevant collections.
     */
    private void consolidateAll() {
        _topoCache.getAllReplicas().clear();
        _topoCache.getAllAgreements().clear();
        _topoCache.getAllTasks().clear();

        // Rebuilds from each server's current replicas. Shadow replicas created in
        // collectIncomingAgreements are not in any server's replica list, so they are not added
        // here.
        Iterator serverIt = _topoCache.getAllDSServers().iterator();
        while (serverIt.hasNext()) {
            DSServerCacheEntry serverEntry = (DSServerCacheEntry)serverIt.next();
            
            // Add all tasks
            _topoCache.getAllTasks().addAll(serverEntry.getTasks());
            
            Iterator replicaIt = serverEntry.getReplicas().iterator();
            while (replicaIt.hasNext()) {
                ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry)replicaIt.next();
                _topoCache.getAllReplicas().add(replicaEntry);
                Iterator agmtIt = replicaEntry.getAgreements().iterator();
                while (agmtIt.hasNext()) {
                    AgreementCacheEntry agmtEntry = (AgreementCacheEntry)agmtIt.next();
                    _topoCache.getAllAgreements().add(agmtEntry);
                }
            }
        }
    }
    
    /**
     * Collect the incoming agreements for all replicas in the topology.
     */
    private void collectIncomingAgreements() {
        Iterator serverIt = _topoCache.getAllDSServers().iterator();
        while (serverIt.hasNext()) {
            DSServerCacheEntry serverEntry = (DSServerCacheEntry)serverIt.next();
            Iterator replicaIt = serverEntry.getReplicas().iterator();
            while (replicaIt.hasNext()) {
                ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry)replicaIt.next();
                Iterator agmtIt = replicaEntry.getAgreements().iterator();
                while (agmtIt.hasNext()) {
                    AgreementCacheEntry agmtEntry = (AgreementCacheEntry)agmtIt.next();
                    DSServerCacheEntry targetServer = agmtEntry.getTargetServer();
                    // Replicas are matched by suffix object identity. This works only because
                    // findOrCreateSuffix shares one entry per DN.
                    ReplicaCacheEntry targetReplica = findReplica(targetServer, replicaEntry.getSuffix());
                    if (targetReplica == null) {
                        // No replica for this suffix on the target server:
                        // we create an in-memory shadow replica with repl-role = consumer
                        // so that the agreement can still be attached to it.
                        String[] targetReplicaRole = new String[] {"consumer"};
                        Map targetReplicaProperties = new HashMap();
                        targetReplicaProperties.put("repl-role", targetReplicaRole);
                        // The shadow replica is not added to the target server, so it is reachable
                        // only through this agreement.
                        targetReplica = new ReplicaCacheEntryImpl((DSServerCacheEntryImpl)targetServer,
                                                                  (SuffixCacheEntryImpl)replicaEntry.getSuffix(),
                                                                  targetReplicaProperties);
                        ((ReplicaCacheEntryImpl)targetReplica).setShadow(true);
                    }
                    
                    // Back pocket the agmt in the target replica's incoming agreements
                    targetReplica.getIncomingAgreements().add(agmtEntry);
                }
            }
        }
    }

    /**
     * Find the replica on this server for this suffix.
     */
    private ReplicaCacheEntry findReplica(DSServerCacheEntry serverEntry, SuffixCacheEntry suffixEntry) {
        ReplicaCacheEntry result = null;
        
        Iterator it = serverEntry.getReplicas().iterator();
        while (it.hasNext() && result == null) {
            ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry)it.next();
            if (replicaEntry.getSuffix() == suffixEntry) {
                result = replicaEntry;
            }
        }
        
        return result;
    }
    
    /**
     * Add all server groups found in the ADS cache
     */
    private void addAllServerGroups() {
    	// Get all server groups in ADS
        Set serverGroups = _topoCache.getADSCache().getAllServerGroupEntries();
        
        // For each server group, find its server members
        Iterator iterator = serverGroups.iterator();
        while (iterator.hasNext()) {
            ServerGroupCacheEntryImpl serverGroupCacheEntry = (ServerGroupCacheEntryImpl) iterator.next();
            Map properties = serverGroupCacheEntry.getProperties();
            HashSet memberIds = new HashSet();
            // The member list may hold a single String or a Collection. Any other type, including
            // null, leaves the group with no members.
            Object o = properties.get("servergroup-member");
            if (o instanceof String)
            {
                memberIds.add(o);
            } else if (o instanceof Collection)
            {
                memberIds.addAll((Collection) o);
            }

            Iterator memberIterator = memberIds.iterator();
            while (memberIterator.hasNext()) 
			{
                Object id = memberIterator.next();
                // Ids are matched against the ADS cn with '@' turned into ':'. See findServerById.
                ServerCacheEntry server = _topoCache.findServerById(id.toString());
                if (server != null) 
				{
                    serverGroupCacheEntry.addMember(server);
                } 
				else 
				{
                    // Member server not found
                    ServerCacheException x = new ServerCacheDataException(200, id.toString());
                    // Each missing member overwrites the previous exception, so only the last
                    // missing member is recorded.
                    serverGroupCacheEntry.setLastLoadException(x);
                }
            }
        }

        // Just add all of the server groups in ADS        
        _topoCache.getAllServerGroups().addAll(serverGroups);
    }
}
