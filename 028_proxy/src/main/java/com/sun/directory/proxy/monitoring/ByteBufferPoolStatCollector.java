/*
 * Publishes usage counters for one byte buffer pool, nested below the entry of the thread that
 * owns the pool. Unlike most collectors here, the constructor passes no config DN and does not
 * register itself with the server. initializeStats builds the DN and zeroes the counters, and
 * getStatEntry reports them together with the pool's current counts of free standard and oversized
 * buffers.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.ByteBufferPool;

/** Statistics for a ByteBufferPool.
 */
public class ByteBufferPoolStatCollector
    extends StatCollectorImpl
    implements StatCollector
{
    private ByteBufferPool byteBufferPool;

    /**
     * Public counters; initializeStats resets each to 0 and getStatEntry publishes their values as
     * they are when it runs.
     */
    public int numTries;
    public int numHits;
    public int numMissesEmpty;
    public int numMissesSize;
    public int numReleases;

    /**
     * The owning thread's name and type become the two DN levels above this entry: thread T of
     * type W under base B gives cn=Byte Buffer Pool,cn=T,cn=W,B.
     */
    private String threadName;
    private String threadType;

    /** Create a StatCollector.
     */
    public ByteBufferPoolStatCollector(DistributionServer distribServer,
				       ByteBufferPool byteBufferPool,
				       String threadName,
				       String threadType) {
	super(distribServer, null);
	this.byteBufferPool = byteBufferPool;
	this.threadName     = threadName;
	this.threadType     = threadType;
    }

    // from StatCollector
    public void initializeStats(String statBaseDN) {
	statCollectorCN  = "Byte Buffer Pool";
	statCollectorDN  = "cn="+statCollectorCN+","+"cn="+threadName+","+
	                   "cn="+threadType+","+statBaseDN;
	numTries         = 0;
	numHits          = 0;
	numMissesEmpty   = 0;
	numMissesSize    = 0;
	numReleases      = 0;
    }

    // from StatCollector
    public synchronized ConfigEntry getStatEntry() {
	ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
	ConfigAttribute[] attrs = {
	    new ConfigAttribute(statEntry, "objectClass",
				defaultObjectClasses),
	    new ConfigAttribute(statEntry, "cn", 
				statCollectorCN),
	    new ConfigAttribute(statEntry, "numTries",
				numTries),
	    new ConfigAttribute(statEntry, "numHits",
				numHits),
	    new ConfigAttribute(statEntry, "numMissesEmptyPool",
				numMissesEmpty),
	    new ConfigAttribute(statEntry, "numMissesBufferSize",
				numMissesSize),
	    new ConfigAttribute(statEntry, "numReleases",
				numReleases),
	    new ConfigAttribute(statEntry, "availableStandardBuffers",
				byteBufferPool.availableStandardBuffers),
	    new ConfigAttribute(statEntry, "availableOversizedBuffers",
				byteBufferPool.availableOversizedBuffers)
	};
	statEntry.setAttributes(attrs);
	return statEntry;
    }
}
