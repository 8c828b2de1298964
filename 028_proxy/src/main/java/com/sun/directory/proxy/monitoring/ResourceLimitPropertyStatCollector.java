/*
 * Holds counters for a ResourceLimitProperty: dropped connections and operations, received
 * operations, last drop times and a peak of operations per interval. getStatEntry turns them into
 * a monitoring entry on request. The counters are public fields with no update logic in this
 * class, and getStatEntry only reads them at call time.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ResourceLimitProperty;
import com.sun.directory.proxy.util.TimeThread;

import java.util.concurrent.atomic.AtomicLong;

/**
 * ResourceLimitPropertyStatCollector.java
 * Implementation of StatCollector. This collects statistics for
 * ResourceLimit properties.
 */
public class ResourceLimitPropertyStatCollector extends StatCollectorImpl
    implements StatCollector {
  
  private ResourceLimitProperty policy;
  /**
   * The counters are AtomicLong, so concurrent increments are not lost; the time and peak fields
   * are plain values.
   */
  public AtomicLong numDroppedConnections = new AtomicLong();
  /**
   * A value of zero or less means no drop has been recorded, and getStatEntry then reports N/A
   * instead of a formatted time.
   */
  public long lastDroppedConnectionTime = 0;
  public AtomicLong numDroppedOperations = new AtomicLong();
  public long lastDroppedOperationTime = 0;
  public long maxOperationPerInterval = 0; 
  public AtomicLong receivedOperation = new AtomicLong();
  public double lastRateAverage = 0;
  
  public ResourceLimitPropertyStatCollector(DistributionServer distribServer,
      ResourceLimitProperty policy) {

    // No config DN is passed, so getConfigEntryDN returns null. Unlike the load-balancing
    // collectors, this constructor does not register the collector itself.
    super(distribServer, null);
    this.policy = policy;
  }

  /**
   * The base DN is used unchanged as this collector's DN, with no cn prefix added.
   */
  public void initializeStats(String statBaseDN) {
    statCollectorDN = statBaseDN;
  }

  public ConfigEntry getStatEntry() {
    ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
    
    // Counts are passed as long values and drop times as formatted text or N/A.
    // maxOperationPerInterval is published under the name operationPerIntervalPeak.
    ConfigAttribute[] attrs = { new ConfigAttribute(statEntry,
                                  "objectClass",
                                  defaultObjectClasses),
                                new ConfigAttribute(statEntry, "cn",
                                  statCollectorCN),
                                new ConfigAttribute(statEntry, 
                                   "numDroppedConnections", 
                                    numDroppedConnections.get()),
                                new ConfigAttribute(statEntry,  
                                    "lastDroppedConnectionTime",
			            lastDroppedConnectionTime <= 0? "N/A":
                              TimeThread.getFormattedTime(lastDroppedConnectionTime)),
                                new ConfigAttribute(statEntry,  
                                   "numDroppedOperations", 
                                    numDroppedOperations.get()),
                                new ConfigAttribute(statEntry, 
                                   "receivedOperations",
                                    receivedOperation.get()),
                                new ConfigAttribute(statEntry, 
                                    "lastDroppedOperationTime", 
                                     lastDroppedOperationTime <= 0? "N/A": 
                              TimeThread.getFormattedTime(lastDroppedOperationTime)),
                                new ConfigAttribute(statEntry,
                                    "operationPerIntervalPeak",
                                    maxOperationPerInterval)
                            };
    statEntry.setAttributesUnlocked(attrs);
    return statEntry;
  }

}
