/*
 * Reports the state of a SearchThread by passing its name, type, start and stop data to the
 * DistributionThreadStatCollector it extends. It registers itself under the server's system
 * resource base DN.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.SearchThread;

/**
 * SearchThreadStatCollector.java
 * Implementation of StatCollector for the search thread
 */
public class SearchThreadStatCollector extends DistributionThreadStatCollector
    implements StatCollector {

  private SearchThread searchThread;

  @SuppressWarnings("unchecked")
  public SearchThreadStatCollector(DistributionServer distribServer,
      SearchThread searchThread) {

    super(distribServer, searchThread, null);
    this.searchThread = searchThread;
    distribServer.registerStatCollector(this, 
      distribServer.systemResourceStatBaseDN);
  }

  public void initializeStats(String statBaseDN) {
    super.initializeStats(searchThread.threadName, 
                          searchThread.threadType,
                          statBaseDN);
    // The status starts as OK with a fixed description; nothing in this class changes it
    // afterwards.
    setOperationalStatus(OperationalStatus.OK);
    setOpStatusDescription("The search thread is fully operational");
  }

  public ConfigEntry getStatEntry() {
    // The thread's fields are read on each call, so the entry reflects whether the thread is
    // started or running, its times and its stop exception at that moment.
    ConfigEntry statEntry = super.getStatEntry(searchThread.started,
                                               searchThread.running,
                                               searchThread.startTime,
                                               searchThread.stopTime,
                                               searchThread.stopException);
    return statEntry;
  }
  
}
