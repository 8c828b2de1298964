/*
 * Publishes the usage counters of one thread's VectorPool as a monitoring entry. initializeStats
 * places the entry below the owning thread's name and type and zeroes the counters. getStatEntry
 * copies them, with the pool's availableVectors, into a new ConfigEntry. The counters are public
 * and are not incremented here.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.VectorPool;

public class VectorPoolStatCollector extends com.sun.directory.proxy.monitoring.StatCollectorImpl implements StatCollector
{
	private VectorPool vectorPool;
	public int
		numTries,
		numHits,
		numMisses,
		numReleases;
        /**
         * Read only when initializeStats builds the DN, so changing them afterwards does not move
         * an entry whose DN is already built.
         */
        public String threadName;
        public String threadType;

	public VectorPoolStatCollector (DistributionServer	distribServer,
					VectorPool		vectorPool,
                                        String                  threadName,
                                        String                  threadType)
	{
	    // Null goes to the superclass's String argument; the DN comes from initializeStats.
	    super (distribServer, (String)null);
	    this.vectorPool = vectorPool;
            this.threadName = threadName;
            this.threadType = threadType;
        }

	public void initializeStats (String statBaseDN)
	{
	    statCollectorCN = "Vector Pool";
	    // threadName "w2", threadType "worker" and base "cn=monitor" give "cn=Vector
	    // Pool,cn=w2,cn=worker,cn=monitor".
	    statCollectorDN = "cn=" + statCollectorCN + ",cn=" + threadName +",cn=" + threadType +"," + statBaseDN;
	    numTries = 0;
	    numHits = 0;
	    numMisses = 0;
	    numReleases = 0;
        }

	/**
	 * Synchronized on this collector, so concurrent callers get whole snapshots one after another;
	 * the pool itself is not locked.
	 */
	public synchronized ConfigEntry getStatEntry()
	{
	    ConfigEntry statEntry = new ConfigEntry (statCollectorDN, null);
	    ConfigAttribute[] attrs =
	    {
		new ConfigAttribute (statEntry, "objectClass",defaultObjectClasses),
		new ConfigAttribute (statEntry, "cn", statCollectorCN),
		new ConfigAttribute (statEntry, "numTries", numTries),
		new ConfigAttribute (statEntry, "numHits", numHits),
		new ConfigAttribute (statEntry, "numMisses", numMisses),
		new ConfigAttribute (statEntry, "numReleases", numReleases),
		new ConfigAttribute (statEntry, "availableVectors",
				     vectorPool.availableVectors) };
	    statEntry.setAttributesUnlocked(attrs);
	    return (statEntry);
	}
}
