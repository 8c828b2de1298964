package com.sun.directory.dcc.core;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * This class contains the cache of the LDAP directory topology (servers, replicas, agreements and suffixes).
 * Tasks and server groups are included as well.
 * At load time, ADS entries are found as well.
 */
public class TopologyCache {
    // the cached topology elements
    HashSet _serverEntries = new HashSet();
    HashSet _suffixEntries = new HashSet();
    HashSet _replicaEntries = new HashSet();
    HashSet _agreementEntries = new HashSet();
    HashSet _taskEntries = new HashSet();
    HashSet _serverGroupEntries = new HashSet();
    HashSet _administratorEntries = new HashSet();

    // The cache of DirContexts
    DirContextCache _dirContextCache;

    // Whether we are multithreaded during the load
    boolean _multiThreaded = true;
    // The timeout per thread while we are waiting for their completion
    long _multiThreadTimeOut = 10000; // 10 seconds
    // Sleep time, read from a system property
    long _sleepTime = 0;

    // System properties to put the load in single-threaded mode and
    // to set a sleep time
    final static String JAVA_PROPERTY_SINGLE_THREAD = "sun.directory.dccmon.single.thread";
    final static String JAVA_PROPERTY_SLEEP_TIME = "sun.directory.dccmon.sleep.time";
    final static String ENV_SINGLE_THREAD = "SINGLE_THREAD";

    // Hashmaps of old MCs saved before computeReplStateInfos()
    private HashMap _hmOldNmc = new HashMap();
    private HashMap _hmOldAmc = new HashMap();
    private HashMap _hmOldPnmc = new HashMap();
    private HashMap _hmOldPamc = new HashMap();

    /**
     * Constructor
     */
    public TopologyCache(DirContextCache dirCtxCache) {
        _dirContextCache = dirCtxCache;

        // If the single-thread system property is set, then put it in
        // single-threaded mode
        if (System.getProperty(JAVA_PROPERTY_SINGLE_THREAD) != null) {
            _multiThreaded = false;
            getLogger().info( "Multithreading has been disabled" );
        }

        // If the sleep-time system property is set, then use it as the sleep time
        if (System.getProperty(JAVA_PROPERTY_SLEEP_TIME) != null) {
            // The value is logged as seconds, but this class only stores it. A value that does not
            // parse leaves the default of 0.
            String propValue = System.getProperty(JAVA_PROPERTY_SLEEP_TIME);
            try {
                _sleepTime = Long.parseLong(propValue);
                getLogger().info( "Sleep time set to "+_sleepTime+" seconds" );
            } catch (NumberFormatException x) {
                getLogger().info( "Unexpected value "+propValue+" found in "+JAVA_PROPERTY_SLEEP_TIME );
                getLogger().info( "Sleep time remains "+_sleepTime+" seconds" );               
            }
        }
    }

    /**
     * Get the ADSCache
     */
    public ADSCache getADSCache() {
        return _dirContextCache.getADSCache();
    }

    /**
     * Whether the topology loads with multithreading
     */
    public boolean isMultiThreaded() {
        return _multiThreaded;
    }

	/**
	 * Setting this after construction overrides the single-thread property check. A TopologyLoader
	 * reads the flag only when it is created, so the change takes effect on the next load.
	 */
	public void setMultiThreaded(boolean multi) {
		_multiThreaded = multi;
	}

	/**
     * How long we wait for a thread to complete execution.
     * If it has not completed execution at this time, it is considered aborted.
     */
    public long getMultiThreadTimeOut() {
        return _multiThreadTimeOut;
    }
    
    /**
     * Set the amount of time to wait for each thread to complete execution.
     */
    public void setMultiThreadTimeOut(long timeout) {
    	// The timeout is applied to each thread in turn by joinThreadSet, so with N slow threads
    	// the total wait can approach N times this value.
    	_multiThreadTimeOut = timeout;
    }
    

    /**
     * The sleep time read from the system property.
     */
    public long getSleepTime() {
        return _sleepTime;
    }

    /*******************************************************
     * Access to topology elements
     *******************************************************/
    /**
     * Get the set of all cached LDAP server entries
     */
    public Set getAllServers() {
        // These getters return the live internal sets, not copies. The loader clears and fills
        // them in place, so callers iterating one during a load can see it change.
        return _serverEntries;
    }

    /**
     * Get the set of all cached Directory Server entries
     */
    public Set getAllDSServers() {
        // This builds a new set on each call, so adding to the result or removing from it does not
        // touch the cache.
        HashSet result = new HashSet();            
        Iterator it = _serverEntries.iterator();
        while (it.hasNext()) {
              ServerCacheEntry s = (ServerCacheEntry)it.next();
              if (s instanceof DSServerCacheEntry) {
                  result.add(s);
              }
        }
        return result;
    }
    
    /**
     * Get the set of all cached Directory Proxy Server entries
     */
    public Set getAllDPSServers() {
        HashSet result = new HashSet();            
        Iterator it = _serverEntries.iterator();
        while (it.hasNext()) {
              ServerCacheEntry s = (ServerCacheEntry)it.next();
              if (s instanceof DPSServerCacheEntry) {
                  result.add(s);
              }
        }
        return result;
    }

    /**
     * Get the set of all cached suffix entries
     */
    public Set getAllSuffixes() {
        return _suffixEntries;
    }

    /**
     * Get the set of all cached Replica entries
     */
    public Set getAllReplicas() {
        return _replicaEntries;
    }

    /**
     * Get the set of all cached Agreement entries
     */
    public Set getAllAgreements() {
        return _agreementEntries;
    }

    /**
     * Get the set of all cached Task entries
     */
    public Set getAllTasks() {
        return _taskEntries;
    }

    /**
     * Get the set of all cached ServerGroup entries
     */
    public Set getAllServerGroups() {
        return _serverGroupEntries;
    }

    /**
     * Returns the ServerCacheEntry matching the URL, or null if not found
     */
    public ServerCacheEntry findServer(String url) {
        ServerCacheEntryImpl result = null;

        Iterator it = _serverEntries.iterator();
        // The loop stops at the first match. If several entries match the URL, which one is
        // returned depends on the HashSet iteration order.
        while (it.hasNext() && result == null) {
            ServerCacheEntryImpl serverEntry = (ServerCacheEntryImpl) it.next();
            if (serverEntry.matchesURL(url)) {
                result = serverEntry;
            }
        }

        return result;
    }


    /**
     * Returns the ServerCacheEntry matching this id (host:port), or null if not found
     */
    public ServerCacheEntry findServerById(String id) {
        ServerCacheEntryImpl result = null;

        Iterator it = _serverEntries.iterator();
        // A null id yields null without any lookup.
        if (id != null) {
			while (it.hasNext() && result == null) {
				ServerCacheEntryImpl serverEntry = (ServerCacheEntryImpl) it.next();

				// Try to use the id if any
				ADSServerCacheEntry adsEntry = serverEntry.getADSEntry();
				// Only servers with an ADS entry can match. Servers found solely through
				// agreements have no ADS entry here and are never returned.
				if (adsEntry != null) {
					Map properties = adsEntry.getProperties();
					if (properties != null) {
						String serverCn = (String) adsEntry.getProperties().get("cn");
						if (serverCn != null) {
							// The ADS cn uses '@' between host and port. For example, "host@389"
							// becomes "host:389", which is then compared with the id.
							String serverId = serverCn.replaceFirst("@", ":");
							if (id.equals(serverId)) {
								result = serverEntry;
								break;
							}
						}
					}
				}
			}
		}
        return result;
    }    
    
    /**
     * Returns the ServerCacheEntry matching the hostname and port, or null if not found
     */
    public ServerCacheEntry findServerByHostnameAndPort(String nameAndPort) {
        ServerCacheEntryImpl result = null;

        Iterator it = _serverEntries.iterator();
        while (it.hasNext() && result == null) {
            ServerCacheEntryImpl serverEntry = (ServerCacheEntryImpl) it.next();
            // Calls equals on the argument, so a null nameAndPort throws NullPointerException when
            // the set is not empty.
            if (nameAndPort.equals(serverEntry.getHostnameAndPort())) {
                result = serverEntry;
            }
        }
        return result;
    }

    /**
     * Returns the SuffixCacheEntry matching the suffixDN, or null if not found
     */
    public SuffixCacheEntry findSuffix(String suffixDN) {
        SuffixCacheEntryImpl result = null;

        Iterator it = _suffixEntries.iterator();
        while (it.hasNext() && result == null) {
            SuffixCacheEntryImpl suffixEntry = (SuffixCacheEntryImpl) it.next();
            // Case-insensitive comparison of the DNs
            if (suffixEntry.getDN().compareToIgnoreCase(suffixDN) == 0) {
                result = suffixEntry;
            }
        }
        return result;
    }

    public DirContextCache getDirContextCache() {
    	return _dirContextCache;
    }
    
    /*******************************************************
     * Loading methods
     *******************************************************/

    /**
     * Public method to start the load
     */
    public void load() {
        TopologyLoader loader = new TopologyLoader(this);
        Date startDate = new Date();
        // The loader runs in the calling thread, so load blocks until scanning and consolidation
        // finish.
        loader.run();
        Date endDate = new Date();
        // The elapsed time is computed but not used or logged.
        long workingTime = endDate.getTime() - startDate.getTime();
    }

    /**
     * Public method to load statically the info for a single server.
     */
    public void loadServer(ServerCacheEntry sce) {
        TopologyLoader loader = new TopologyLoader(this);
        Date startDate = new Date();
        loader.loadServer(sce);
        Date endDate = new Date();
        long workingTime = endDate.getTime() - startDate.getTime();
    }
    /**
     * Compute Replication State Information for all replicas in the topology.
     */
    public void computeReplStateInfos(Set scopeSuffixSet) {
        ReplStateInfoComputer computer = new ReplStateInfoComputer(this, scopeSuffixSet);
        Date startDate = new Date();
        computer.run();
        Date endDate = new Date();
        long workingTime = endDate.getTime() - startDate.getTime();
    }


    /**
     * Get the Logger
     */
    public static Logger getLogger() {
        return Logger.getLogger("com.sun.directory.dcc.core");
    }
    /**
     * Wait until all threads terminate
     */
    public void joinThreadSet(Set threadSet, String setName) {
        Date startDate = new Date();

        // Wait for each thread to terminate
        Iterator it = threadSet.iterator();
        while (it.hasNext()) {
            Thread t = (Thread)it.next();
            try {
                // Wait for the task to complete
                t.join(_multiThreadTimeOut);
            }
            catch (InterruptedException x) {
                // The interrupt is logged and dropped, and the wait moves on to the liveness check
                // below.
                getLogger().info( x + " caught and ignored" );
            }

            // If it has not terminated, abort it
            if (t.isAlive()) {
                // TopologyCacheThread.abort also records the abort, so the thread can tell abort
                // apart from other interrupts.
                if (t instanceof TopologyCacheThread) {
                    // Call the abort method on the thread
                    ((TopologyCacheThread)t).abort();
                }
                else {
                    // Otherwise just interrupt the thread
                    t.interrupt();
                }
            }
        }
        Date endDate = new Date();
        // The threads are not waited on again after being aborted, so they may still be running
        // when this method returns.
        long workingTime = endDate.getTime() - startDate.getTime();

    }

    /*******************************************************
     * Access to old Mismatch Count values (set before computeReplStateInfos())
     *******************************************************/

    Integer getOldNmc(ReplicaCacheEntry repEntry) {
        // These return null when no count was recorded for the replica's key.
        return (Integer) _hmOldNmc.get(getKey(repEntry));
    }

    Integer getOldAmc(ReplicaCacheEntry repEntry) {
        return (Integer) _hmOldAmc.get(getKey(repEntry));
    }

    Integer getOldPnmc(ReplicaCacheEntry repEntry) {
        return (Integer) _hmOldPnmc.get(getKey(repEntry));
    }

    Integer getOldPamc(ReplicaCacheEntry repEntry) {
        return (Integer) _hmOldPamc.get(getKey(repEntry));
    }

    void setOldNmc(ReplicaCacheEntry repEntry, Integer nmc) {
        // Each setter locks only its own map. The getters take no lock.
        synchronized (_hmOldNmc) {
            _hmOldNmc.put(getKey(repEntry), nmc);
        }
    }

    void setOldAmc(ReplicaCacheEntry repEntry, Integer amc) {
        synchronized (_hmOldAmc) {
            _hmOldAmc.put(getKey(repEntry), amc);
        }
    }

    void setOldPnmc(ReplicaCacheEntry repEntry, Integer pnmc) {
        synchronized (_hmOldPnmc) {
            _hmOldPnmc.put(getKey(repEntry), pnmc);
        }
    }

    void setOldPamc(ReplicaCacheEntry repEntry, Integer pamc) {
        synchronized (_hmOldPamc) {
            _hmOldPamc.put(getKey(repEntry), pamc);
        }
    }

    void clearOldMcs() {
        // Only the Nmc and Amc locks are held. The Pnmc and Pamc maps are cleared without the
        // locks their setters use.
        synchronized (_hmOldNmc) {
            synchronized (_hmOldAmc) {
                _hmOldNmc.clear();
                _hmOldAmc.clear();
                _hmOldPnmc.clear();
                _hmOldPamc.clear();
            }
        }
    }

    /**
     * Compute a String key
     */
    private String getKey(ReplicaCacheEntry repEntry) {
        // Use the host, instance path and suffix as the key
        String suffixDN = repEntry.getSuffix().getDN();
        // The key is host without port, plus instance path, plus suffix DN. It matches the same
        // replica across reloads even when the entry objects are new.
        DSServerCacheEntry directoryServer = repEntry.getServer();
        String hostName = directoryServer.getHostnameAndPort();
        int index = hostName.indexOf(":");
        // Everything after the first ':' is dropped. A name with no colon, or with a colon at
        // position 0, is kept whole.
        if (index > 0) {
            hostName = hostName.substring(0, index);
        }
        // Take the instance path from the server properties, or else from the ADS entry
        String path = null;
        Object o = directoryServer.getProperties().get("instance-path");
        if (o != null) {
            if (o instanceof String[]) {
                String[] vs = (String[])o;
                if (vs.length > 0 && vs[0].length() > 0) {
                    path = vs[0];
                }
            }
            else {
                path = o.toString();
            }
        }
        // The ADS "ipath" property is consulted only when the server's own "instance-path" gave
        // nothing usable. An empty first array value counts as nothing usable.
        if (path == null && directoryServer.getADSEntry() != null) {
            o = directoryServer.getADSEntry().getProperties().get("ipath");
            if (o != null) {
                if (o instanceof String[]) {
                    String[] vs = (String[])o;
                    if (vs.length > 0 && vs[0].length() > 0) {
                        path = vs[0];
                    }
                }
                else {
                    path = o.toString();
                }
            }
        }
        // If neither source gives a path, the literal "null" goes into the key. For example,
        // "h:null:dc=x" is still a usable key.
        return hostName + ":" + path + ":" + suffixDN;
    }


}
