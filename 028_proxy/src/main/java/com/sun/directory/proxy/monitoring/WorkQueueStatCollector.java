/*
 * Tracks the server's work queue as a monitoring entry. It holds put counts, get counts and peak
 * backlog for high and normal priority, current queue sizes, abandon counts and an operational
 * status. The constructor registers the collector under systemResourceStatBaseDN. initializeStats
 * names it, zeroes every counter and sets the status to OK. updateQueueState switches the status
 * between STRESSED and OK as the queue is suspended or resumed, and getStatEntry copies everything
 * into a new entry.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;

public class WorkQueueStatCollector extends StatCollectorImpl implements StatCollector
{
	/**
	 * Public and written outside this class; the max fields are published as peaks (maxXxxPeak)
	 * and the cur fields as current sizes (curXxxInQueue).
	 */
	public int
		numHighPriorityPuts,
		numNormalPriorityPuts,
		numHighPriorityGets,
		numNormalPriorityGets,
		numAbandonRequests,
		numAbandonSuccesses,
		maxHighPriorityBacklog,
		maxNormalPriorityBacklog,
		curNormalPriorityWorkQueueSize,
		curHighPriorityWorkQueueSize;

	public WorkQueueStatCollector (DistributionServer	distribServer)
	{
	    super (distribServer, (String)null);
            distributionServer.registerStatCollector (this, distribServer.systemResourceStatBaseDN);
        }

	public void initializeStats (String statBaseDN)
	{
	    statCollectorCN = "Work Queue";
	    statCollectorDN = "cn=" + statCollectorCN + "," + statBaseDN;
	    // Only the status is set here; a description is first set by updateQueueState.
	    setOperationalStatus(OperationalStatus.OK);
	    numHighPriorityPuts = 0;
	    numNormalPriorityPuts = 0;
	    numHighPriorityGets = 0;
	    numNormalPriorityGets = 0;
	    numAbandonRequests = 0;
	    numAbandonSuccesses = 0;
	    maxHighPriorityBacklog = 0;
	    maxNormalPriorityBacklog = 0;
	    curNormalPriorityWorkQueueSize = 0;
	    curHighPriorityWorkQueueSize = 0;
        }

	public ConfigEntry getStatEntry()
	{
	    // Refreshes the operational status before it is copied into the entry.
	    registerOperationalStatus();
	    ConfigEntry statEntry = new ConfigEntry (statCollectorDN, null);
	    ConfigAttribute[] attrs =
	    {
		new ConfigAttribute (statEntry, "objectClass",defaultObjectClasses),
		new ConfigAttribute (statEntry, "cn", statCollectorCN),
		new ConfigAttribute (statEntry, "curNormalPriorityInQueue",
						curNormalPriorityWorkQueueSize),
		new ConfigAttribute (statEntry, "maxNormalPriorityPeak", maxNormalPriorityBacklog),
		new ConfigAttribute (statEntry, "numNormalPriorityPuts", numNormalPriorityPuts),
		new ConfigAttribute (statEntry, "numNormalPriorityGets", numNormalPriorityGets),
		new ConfigAttribute (statEntry, "curHighPriorityInQueue",
						curHighPriorityWorkQueueSize),
		new ConfigAttribute (statEntry, "maxHighPriorityPeak", maxHighPriorityBacklog),
		new ConfigAttribute (statEntry, "numHighPriorityPuts", numHighPriorityPuts),
		new ConfigAttribute (statEntry, "numHighPriorityGets", numHighPriorityGets),
		new ConfigAttribute (statEntry, "numAbandonRequests", numAbandonRequests),
		new ConfigAttribute (statEntry, "numAbandonSuccesses", numAbandonSuccesses),
                new ConfigAttribute (statEntry, "operationalStatus", getOperationalStatus().toString()),
                new ConfigAttribute (statEntry, "statusDescription", getOpStatusDescription())
              };

	    // The entry is new on each call, and the int counters are copied by value, so later queue
	    // activity does not change it.
	    statEntry.setAttributesUnlocked (attrs);
	    return (statEntry);
	}

        /**
         * The high-water mark is read when this is called. With true and a mark of 5000, the
         * status becomes STRESSED and the description names 5000 ops; with false, it returns to
         * OK.
         */
        public void updateQueueState(boolean queueIsSuspended) {
            if (queueIsSuspended) {
                setOperationalStatus(OperationalStatus.STRESSED);
                setOpStatusDescription("There is too much operations in the queue (" + distributionServer.getOperationBacklogHighWaterMark() + " ops). The queue is in suspended mode.");
            } else {
                setOperationalStatus(OperationalStatus.OK);
                setOpStatusDescription("The queue of operations is fully operational");
            }
        }
}
