/*
 * Publishes the traffic counters of a SaturationLoadBalancingAlgorithm as a monitoring entry. The
 * top entry holds the per-operation totals, and each operation type gets a child entry with every
 * backend server's provided and refused connection counts. It follows the same registration and DN
 * scheme as the proportional collector, but computes no expected shares and registers no
 * operational status. initializeStats must set the DN before getStatCollectorDN first caches its
 * normalized form.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.SaturationLoadBalancingAlgorithm;
import com.sun.directory.proxy.server.BackendServer;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * SaturationLBAlgorithmStatCollector.java
 * Implementation of StatCollector. This collects statistics for
 * SaturationLoadBalancingAlgorithm.
 */
public class SaturationLBAlgorithmStatCollector extends StatCollectorImpl
    implements StatCollector {

  /**
   * Source of every counter and server list read by getStatEntry; assigned once, before
   * registration.
   */
  private SaturationLoadBalancingAlgorithm lbAlgo;
  
  public SaturationLBAlgorithmStatCollector(DistributionServer distribServer, 
      SaturationLoadBalancingAlgorithm lbAlgorithm,
      String statBaseDN) {

    super(distribServer, lbAlgorithm.backendSet.configEntryDN);
    this.distributionServer = distribServer;
    this.lbAlgo = lbAlgorithm;
    // Registration comes after the fields are set, so the server never receives a collector whose
    // lbAlgo is still null.
    distribServer.registerStatCollector(this, statBaseDN);
  }

  /**
   * Builds the DN as cn=Saturation Load Balancing,<statBaseDN>, the form later normalized and
   * cached by getStatCollectorDN.
   */
  public void initializeStats(String statBaseDN) {
    statCollectorCN = "Saturation Load Balancing";
    statCollectorDN = "cn=" + statCollectorCN + "," + statBaseDN;
  }

  public ConfigEntry getStatEntry() {
    // Each call builds a new entry from the counters as they read at that moment.
    ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);

    // The seven operation types each contribute a provided total and a refused total, converted to
    // strings here.
    String _totalBindConnProvided =
     Long.toString(lbAlgo.totalBindConnectionsProvided);
    String _totalBindConnRefused =
     Long.toString(lbAlgo.totalBindConnectionsRefused);
    String _totalAddConnProvided =
      Long.toString(lbAlgo.totalAddConnectionsProvided);
    String _totalAddConnRefused =
     Long.toString(lbAlgo.totalAddConnectionsRefused);
    String _totalCompareConnProvided =
      Long.toString(lbAlgo.totalCompareConnectionsProvided);
    String _totalCompareConnRefused =
      Long.toString(lbAlgo.totalCompareConnectionsRefused);
    String _totalDeleteConnProvided =
      Long.toString(lbAlgo.totalDeleteConnectionsProvided);
    String _totalDeleteConnRefused =
      Long.toString(lbAlgo.totalDeleteConnectionsRefused);
    String _totalModifyConnProvided =
      Long.toString(lbAlgo.totalModifyConnectionsProvided);
    String _totalModifyConnRefused =
      Long.toString(lbAlgo.totalModifyConnectionsRefused);
    String _totalModifyDNConnProvided =
      Long.toString(lbAlgo.totalModifyDNConnectionsProvided);
    String _totalModifyDNConnRefused =
      Long.toString(lbAlgo.totalModifyDNConnectionsRefused);
    String _totalSearchConnProvided =
      Long.toString(lbAlgo.totalSearchConnectionsProvided);
    String _totalSearchConnRefused =
      Long.toString(lbAlgo.totalSearchConnectionsRefused);

    // The top-level layout matches the proportional collector: object classes, CN, class name and
    // the fourteen totals.
    ConfigAttribute[] attrs = { new ConfigAttribute(statEntry, "objectClass",                                   defaultObjectClasses),
                                new ConfigAttribute(statEntry, "cn", statCollectorCN),
                                new ConfigAttribute(statEntry, "classname",
                                getClass().getName()),
                                new ConfigAttribute(statEntry, "totalBindConnectionsProvided", _totalBindConnProvided),
                                new ConfigAttribute(statEntry, "totalBindConnectionsRefused", _totalBindConnRefused),
                                new ConfigAttribute(statEntry, "totalAddConnectionsProvided", _totalAddConnProvided),
                                new ConfigAttribute(statEntry, "totalAddConnectionsRefused", _totalAddConnRefused),
                                new ConfigAttribute(statEntry, "totalCompareConnectionsProvided", _totalCompareConnProvided),
                                new ConfigAttribute(statEntry, "totalCompareConnectionsRefused", _totalCompareConnRefused),
                                new ConfigAttribute(statEntry, "totalDeleteConnectionsProvided", _totalDeleteConnProvided),
                                new ConfigAttribute(statEntry, "totalDeleteConnectionsRefused", _totalDeleteConnRefused),
                                new ConfigAttribute(statEntry, "totalModifyConnectionsProvided", _totalModifyConnProvided),
                                new ConfigAttribute(statEntry, "totalModifyConnectionsRefused", _totalModifyConnRefused),
                                new ConfigAttribute(statEntry, "totalModifyDNConnectionsProvided", _totalModifyDNConnProvided),
                                new ConfigAttribute(statEntry, "totalModifyDNConnectionsRefused", _totalModifyDNConnRefused),
                                new ConfigAttribute(statEntry, "totalSearchConnectionsProvided", _totalSearchConnProvided),
                                new ConfigAttribute(statEntry, "totalSearchConnectionsRefused", _totalSearchConnRefused)
    };
    statEntry.setAttributesUnlocked(attrs);

    // There is one child per operation type; the helper skips any type whose server list is null
    // or empty.
    updateStatEntryForEachOpAndServers("add", 
                   lbAlgo.addServers, statCollectorDN, 
                   lbAlgo.addConnectionsProvided,
                   lbAlgo.addConnectionsFailure, statEntry);
    updateStatEntryForEachOpAndServers("bind", 
                   lbAlgo.bindServers, statCollectorDN, 
                   lbAlgo.bindConnectionsProvided,
                   lbAlgo.bindConnectionsFailure, statEntry);
    updateStatEntryForEachOpAndServers("compare", 
                   lbAlgo.compareServers, statCollectorDN, 
                   lbAlgo.compareConnectionsProvided,
                   lbAlgo.compareConnectionsFailure, statEntry);
    updateStatEntryForEachOpAndServers("delete", 
                   lbAlgo.deleteServers, statCollectorDN, 
                   lbAlgo.deleteConnectionsProvided,
                   lbAlgo.deleteConnectionsFailure, statEntry);
    updateStatEntryForEachOpAndServers("modify", 
                   lbAlgo.modifyServers, statCollectorDN, 
                   lbAlgo.modifyConnectionsProvided,
                   lbAlgo.modifyConnectionsFailure, statEntry);
    updateStatEntryForEachOpAndServers("modifyDN", 
                   lbAlgo.modifyDNServers, statCollectorDN, 
                   lbAlgo.modifyDNConnectionsProvided,
                   lbAlgo.modifyDNConnectionsFailure, statEntry);
    updateStatEntryForEachOpAndServers("search", 
                   lbAlgo.searchServers, statCollectorDN, 
                   lbAlgo.searchConnectionsProvided,
                   lbAlgo.searchConnectionsFailure, statEntry);
    return statEntry;
  }

  /**
   * Adds cn=<opname>,<statCollDN> as a child entry with two attributes per server, where
   * providedConns and refusedConns are indexed in parallel with servers. Example: a server named
   * ds1 with 5 provided and 1 refused connection yields ds1#providedConnections=5 and
   * ds1#refusedConnections=1.
   */
  private void updateStatEntryForEachOpAndServers(
      String opname, 
      BackendServer[] servers, String statCollDN, 
      long[] providedConns, 
      long[] refusedConns,
      ConfigEntry statEntry) {
    
    // An empty list is skipped as well as a null one, so no child entry without server attributes
    // is ever created.
    if (servers == null || servers.length == 0) {
      return;
    }

    String opStatCollDN = "cn=" + opname + "," + statCollDN;
    ConfigEntry opStatEntry = new ConfigEntry(opStatCollDN, null);
    ConfigAttribute[] opattrs = {
        new ConfigAttribute(opStatEntry, 
                            "objectClass", defaultObjectClasses),
        new ConfigAttribute(opStatEntry,
                            "cn", opname)
    };
    // The base attributes are set first; the loop appends the per-server attributes after them.
    opStatEntry.setAttributes(opattrs);
    for (int i = 0; i < servers.length; i++) {
      String providedConnStr = Long.toString(providedConns[i]);
      String refusedConnStr = Long.toString(refusedConns[i]);
      String serverName = servers[i].getName();
      opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
        serverName + "#providedConnections", providedConnStr));
      opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
        serverName + "#refusedConnections", refusedConnStr));
    }
    // The child is attached once every server's counts have been written.
    statEntry.addChildUnlocked(opStatEntry, false);
  }
}
