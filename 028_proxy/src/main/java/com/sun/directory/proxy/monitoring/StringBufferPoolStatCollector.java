/*
 * Publishes the usage counters of one thread's StringBufferPool as a monitoring entry.
 * initializeStats builds the entry DN below the owning thread and sets every counter to zero.
 * getStatEntry then copies the counters and the pool's availableBuffers into a fresh ConfigEntry.
 * Nothing in this class increments the counters, so they are written through their public fields.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.StringBufferPool;

public class StringBufferPoolStatCollector extends com.sun.directory.proxy.monitoring.StatCollectorImpl implements StatCollector
{
	private StringBufferPool stringBufferPool;
	public int
		numTries,
		numHits,
		numMisses,
		numReleases;
        private String threadName;
        private String threadType;

	public StringBufferPoolStatCollector (DistributionServer	distribServer,
                                              StringBufferPool		stringBufferPool,
                                              String                    threadName,
                                              String                    threadType)
	{
	    // Null goes to the superclass's String argument; this collector's DN is built later, in
	    // initializeStats.
	    super (distribServer, (String)null);
	    this.stringBufferPool = stringBufferPool;
            this.threadName = threadName;
            this.threadType = threadType;
        }

	public void initializeStats (String statBaseDN)
	{
	    statCollectorCN = "String Buffer Pool";
	    // Nests the entry two levels below the base: threadName "w1", threadType "worker" and base
	    // "cn=monitor" give "cn=String Buffer Pool,cn=w1,cn=worker,cn=monitor". statCollectorDN is
	    // set only here, so getStatEntry needs this to run first.
	    statCollectorDN = "cn=" + statCollectorCN + ",cn=" + threadName + ",cn=" + threadType + ","+ statBaseDN;
	    numTries = 0;
	    numHits = 0;
	    numMisses = 0;
	    numReleases = 0;
        }

	/**
	 * Synchronized on this collector, so only callers of this method are serialized; it takes no
	 * lock on the pool.
	 */
	public synchronized ConfigEntry getStatEntry()
	{
	    // A new entry is built on each call, and the int counters are copied by value, so the
	    // returned entry is a snapshot that does not follow later changes.
	    ConfigEntry statEntry = new ConfigEntry (statCollectorDN, null);
	    ConfigAttribute[] attrs =
	    {
		new ConfigAttribute (statEntry, "objectClass",defaultObjectClasses),
		new ConfigAttribute (statEntry, "cn", statCollectorCN),
		new ConfigAttribute (statEntry, "numTries", numTries),
		new ConfigAttribute (statEntry, "numHits", numHits),
		new ConfigAttribute (statEntry, "numMisses", numMisses),
		new ConfigAttribute (statEntry, "numReleases", numReleases),
		new ConfigAttribute (statEntry, "availableBuffers",
				     stringBufferPool.availableBuffers) };
	    statEntry.setAttributesUnlocked(attrs);
	    return (statEntry);
	}
}
