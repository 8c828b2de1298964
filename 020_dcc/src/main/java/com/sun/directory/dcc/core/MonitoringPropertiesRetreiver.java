/*
 * A background task that reads a suffix's replication monitoring counters from one master server,
 * starting from the given CSNs. Unless the task is aborted, it stores them in a shared map keyed
 * by that server's config URL. Failures go to the server entry, and the context is always handed
 * back to the cache.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.slapy.context.SlapyContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.DirContext;

/**
 * Retrieves the Slapy "suffix monitoring" properties of a master server.
 * At the end, it updates outputMap (which is synchronized on)
 * with the server's configURL and those properties.
 */
class MonitoringPropertiesRetreiver extends TopologyCacheThread {
  private ServerCacheEntryImpl _masterEntry;
  private String               _suffixDN;
  private String               _startCSN;
  private String               _startPrioCSN;
  private Map                  _outputMap;

  public MonitoringPropertiesRetreiver(TopologyCache topoCache,
                                       ServerCacheEntryImpl masterEntry, String suffixDN,
                                       String startCSN, String startPrioCSN, Map outputMap) {
    super(topoCache);
    _masterEntry = masterEntry;
    _suffixDN = suffixDN;
    _startCSN = startCSN;
    _startPrioCSN = startPrioCSN;
    _outputMap = outputMap;
    setName("MonitoringPropertiesRetreiver[" + masterEntry.getHostnameAndPort() + "," +
            suffixDN + "]");
  }

  public void run() {
    DirContextCache dirCtxCache = getTopologyCache().getDirContextCache();
    DirContext      dc          = null;
    try {
      dc          = dirCtxCache.getDirContext(_masterEntry);
      SlapyContext sc = new SlapyContext(dc);
      Map monitorProps = sc.retrieveSuffixMonitoringProperties(_suffixDN,
                     _startCSN,
                     _startPrioCSN,
                     _suffixMonitoringPropNames);
      // An aborted task leaves no entry, so the caller sees this server as not having answered.
      if (!wasAborted()) {
        synchronized (_outputMap) {
          _outputMap.put(_masterEntry.getConfigURL(), monitorProps);
        }
      }
    } catch (Exception x) {
      getLogger().info(getName() + " caught " + x);
      // The exception and the context in use are passed to the master's entry along with the
      // cache.
      _masterEntry.reportException(x, dc, dirCtxCache);
    }
    // This runs after success or failure alike. A pooled context stays open, and only an unpooled
    // one is closed.
    if (dc != null)
        dirCtxCache.releaseDirContext(dc);
  }
  
  /**
   * The counters requested for every server: normal and priority CSN counts, next CSNs, and the
   * server's current-time CSN.
   */
  static Set _suffixMonitoringPropNames = new HashSet();
  static {
    _suffixMonitoringPropNames.add("repl-csn-count");
    _suffixMonitoringPropNames.add("repl-current-time-csn");
    _suffixMonitoringPropNames.add("repl-next-csn");
    _suffixMonitoringPropNames.add("repl-csn-prio-count");
    _suffixMonitoringPropNames.add("repl-next-prio-csn");
  }
}
