/*
 * Publishes the traffic counters of a ProportionalLoadBalancingAlgorithm as a monitoring entry,
 * and judges for each operation type and backend server whether the observed share of connections
 * matches the configured weights. The constructor hands the backend set's config DN to
 * StatCollectorImpl and then registers the collector with the DistributionServer under a base DN.
 * initializeStats derives this collector's DN from that base, and getStatCollectorDN normalizes it
 * on first use, so the DN must be set before then. Each getStatEntry call reads the algorithm's
 * public counters, builds a fresh entry with the per-operation totals, and attaches one child
 * entry per operation type holding per-server figures and statuses.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.ProportionalLoadBalancingAlgorithm;
import com.sun.directory.proxy.server.BackendServer;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * ProportionalLBAlgorithmStatCollector.java
 * Implementation of StatCollector. This collects statistics for
 * ProportionalLoadBalancingAlgorithm.
 */
public class ProportionalLBAlgorithmStatCollector extends StatCollectorImpl
    implements StatCollector {

  /**
   * Source of every counter, server list and weight array read by getStatEntry; assigned once in
   * the constructor.
   */
  private ProportionalLoadBalancingAlgorithm lbAlgo;

  public ProportionalLBAlgorithmStatCollector(
      DistributionServer distribServer, 
      ProportionalLoadBalancingAlgorithm lbAlgorithm, 
      String statBaseDN) {

    // The config DN kept by StatCollectorImpl is the backend set's config entry DN, so
    // getConfigEntryDN returns that DN.
    super(distribServer, lbAlgorithm.backendSet.configEntryDN);
    this.distributionServer = distribServer;
    this.lbAlgo = lbAlgorithm;
    // Registration comes after lbAlgo is assigned, so the server only ever receives a reference to
    // a fully set up collector.
    distribServer.registerStatCollector(this, statBaseDN);
  }

  /**
   * Builds the DN as cn=Proportional Load Balancing,<statBaseDN>. getStatCollectorDN caches the
   * normalized form on its first call, so a later change to statCollectorDN would not be picked up
   * by it.
   */
  public void initializeStats(String statBaseDN) {
    statCollectorCN = "Proportional Load Balancing";
    statCollectorDN = "cn=" + statCollectorCN + "," + statBaseDN;
  }

  public ConfigEntry getStatEntry() {
    // A new entry is built on every call, so the result reflects the counters as they read at this
    // moment.
    ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);

    // Each of the seven operation types contributes a provided total and a refused total, and each
    // is read once here as a string.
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

    // The top-level attributes are the shared default object classes, the CN, the implementing
    // class name, and the fourteen totals, in the order bind, add, compare, delete, modify,
    // modifyDN, search.
    ConfigAttribute[] attrs = { new ConfigAttribute(statEntry, 
                                  "objectClass", 
                                  defaultObjectClasses),
                                new ConfigAttribute(statEntry, 
                                  "cn", statCollectorCN),
                                new ConfigAttribute(statEntry, 
                                  "classname", getClass().getName()),
                                new ConfigAttribute(statEntry, 
                                  "totalBindConnectionsProvided", 
                                  _totalBindConnProvided),
                                new ConfigAttribute(statEntry, 
                                  "totalBindConnectionsRefused", 
                                  _totalBindConnRefused),
                                new ConfigAttribute(statEntry, 
                                  "totalAddConnectionsProvided",
                                  _totalAddConnProvided),
                                new ConfigAttribute(statEntry, 
                                  "totalAddConnectionsRefused",
                                  _totalAddConnRefused),
                                new ConfigAttribute(statEntry, 
                                  "totalCompareConnectionsProvided",
                                  _totalCompareConnProvided),
                                new ConfigAttribute(statEntry, 
                                  "totalCompareConnectionsRefused",
                                  _totalCompareConnRefused),
                                new ConfigAttribute(statEntry, 
                                  "totalDeleteConnectionsProvided", 
                                  _totalDeleteConnProvided),
                                new ConfigAttribute(statEntry, 
                                  "totalDeleteConnectionsRefused", 
                                  _totalDeleteConnRefused),
                                new ConfigAttribute(statEntry, 
                                  "totalModifyConnectionsProvided", 
                                  _totalModifyConnProvided),
                                new ConfigAttribute(statEntry, 
                                  "totalModifyConnectionsRefused", 
                                  _totalModifyConnRefused),
                                new ConfigAttribute(statEntry, 
                                  "totalModifyDNConnectionsProvided", 
                                  _totalModifyDNConnProvided),
                                new ConfigAttribute(statEntry, 
                                  "totalModifyDNConnectionsRefused", 
                                  _totalModifyDNConnRefused),      
                                new ConfigAttribute(statEntry, 
                                  "totalSearchConnectionsProvided", 
                                  _totalSearchConnProvided),
                                new ConfigAttribute(statEntry, 
                                  "totalSearchConnectionsRefused", 
                                  _totalSearchConnRefused) 
    };    
    // The top-level attributes are set before any child is attached; the helper calls below add
    // the children.
    statEntry.setAttributesUnlocked(attrs);

    // There is one call per operation type. Each passes the algorithm's matching server list,
    // provided total, per-server provided and refused arrays, and weights. An operation whose
    // server list is null gets no child entry.
    computePercentageAndUpdateStatEntry(
                            "add", 
                            lbAlgo.addServers,
                            statCollectorDN,
                            lbAlgo.totalAddConnectionsProvided,
                            lbAlgo.addConnectionsProvided,
                            lbAlgo.addConnectionsFailure,
                            lbAlgo.addServerWeights,
                            statEntry );
    computePercentageAndUpdateStatEntry(
                            "bind", 
                            lbAlgo.bindServers,
                            statCollectorDN,
                            lbAlgo.totalBindConnectionsProvided,
                            lbAlgo.bindConnectionsProvided,
                            lbAlgo.bindConnectionsFailure,
                            lbAlgo.bindServerWeights,
                            statEntry );
    computePercentageAndUpdateStatEntry(
                            "compare", 
                            lbAlgo.compareServers,
                            statCollectorDN,
                            lbAlgo.totalCompareConnectionsProvided,
                            lbAlgo.compareConnectionsProvided,
                            lbAlgo.compareConnectionsFailure,
                            lbAlgo.compareServerWeights,
                            statEntry );
    computePercentageAndUpdateStatEntry(
                            "delete", 
                            lbAlgo.deleteServers,
                            statCollectorDN,
                            lbAlgo.totalDeleteConnectionsProvided,
                            lbAlgo.deleteConnectionsProvided,
                            lbAlgo.deleteConnectionsFailure,
                            lbAlgo.deleteServerWeights,
                            statEntry );
    computePercentageAndUpdateStatEntry(
                            "modify", 
                            lbAlgo.modifyServers,
                            statCollectorDN,
                            lbAlgo.totalModifyConnectionsProvided,
                            lbAlgo.modifyConnectionsProvided,
                            lbAlgo.modifyConnectionsFailure,
                            lbAlgo.modifyServerWeights,
                            statEntry );
    computePercentageAndUpdateStatEntry(
                            "modifyDN", 
                            lbAlgo.modifyDNServers,
                            statCollectorDN,
                            lbAlgo.totalModifyDNConnectionsProvided,
                            lbAlgo.modifyDNConnectionsProvided,
                            lbAlgo.modifyDNConnectionsFailure,
                            lbAlgo.modifyDNServerWeights,
                            statEntry );
    computePercentageAndUpdateStatEntry(
                            "search", 
                            lbAlgo.searchServers,
                            statCollectorDN,
                            lbAlgo.totalSearchConnectionsProvided,
                            lbAlgo.searchConnectionsProvided,
                            lbAlgo.searchConnectionsFailure,
                            lbAlgo.searchServerWeights,
                            statEntry );
    // The returned entry carries the totals plus up to seven children, each named cn=<op> under
    // this collector's DN.
    return statEntry;
  }

  /**
   * Builds the child entry cn=<opname>,<statCollDN> for one operation type and writes six
   * attributes per server into it. providedConns, refusedConns and weights are indexed in parallel
   * with servers and must be at least as long. totalProvided is the count each server's observed
   * share is measured against.
   */
  private void computePercentageAndUpdateStatEntry(String opname,
      BackendServer[] servers, 
      String statCollDN, 
      long totalProvided,
      long[] providedConns, 
      long[] refusedConns,
      double[] weights,
      ConfigEntry statEntry) {
    
    // With no server list there is nothing to report, so no child entry is added and no status is
    // registered.
    if (servers == null)
      return;

    // Only started servers count toward the weight total, so the expected shares of the running
    // servers add up to 100%. Example: weights 1, 3 and 4 with the third server stopped give
    // totalWeight 4, so the first two servers expect 25% and 75%.
    double totalWeight = 0;
    for (int i = 0; i < servers.length; i++) {
      if (servers[i].started()) {
        totalWeight += weights[i];
      }
    }

    // The child DN is built from the raw statCollDN passed in, not from the normalized form
    // returned by getStatCollectorDN.
    String opStatCollDN = "cn=" + opname + "," + statCollDN;
    ConfigEntry opStatEntry = new ConfigEntry(opStatCollDN, null);
    ConfigAttribute[] opattrs = { 
        new ConfigAttribute(opStatEntry, 
                            "objectClass", 
                             defaultObjectClasses), 
        new ConfigAttribute(opStatEntry, 
                            "cn", opname)};
    // The object classes and CN are set first; the loop appends the per-server attributes after
    // them.
    opStatEntry.setAttributes(opattrs);
    for (int i = 0; i < servers.length; i++) {
      
      // These defaults stand when no connection has been provided yet: a provided share of 0 and
      // status OK.
      double percentProvided = 0;
      String percentProvidedString = "0"; 
      String curProvided = Long.toString(providedConns[i]);
      String curRefused = Long.toString(refusedConns[i]);

      OperationalStatus opStatus = OperationalStatus.OK;
      // The expected share is this server's weight divided by the total weight of the started
      // servers. If no server is started, totalWeight is 0, and the double division yields
      // infinity or NaN rather than throwing.
      double percentExpected = ((weights[i] / totalWeight) * 100.0);
      String percentExpectedString = Double.toString(percentExpected);
      if (servers[i].started()) {
        // Without any provided connection the share cannot be judged, so the status stays OK, the
        // provided share stays 0, and no description is set in this pass.
        if (totalProvided > 0) {
          //if at least one connection was provided then check
          //if it is quite different from the expected percentage
          percentProvided = (((double)providedConns[i] / 
                    (double)totalProvided)*100.0);
          percentProvidedString = Double.toString(percentProvided);
          double diff = percentExpected - percentProvided;
          // The tolerance is relative to the expected share, not a number of percentage points.
          // Example: expected 25% and 30 of 100 provided gives 30%, and |25 - 30| / 25 = 0.2 >
          // 0.05, so the status is DEGRADED; 26 provided gives 0.04 and stays OK. A started server
          // with weight 0 expects 0%, so any provided share divides to infinity and is marked
          // DEGRADED.
          if ( (Math.abs(diff)/percentExpected) > 0.05)  {//more than 5% diff
            opStatus = OperationalStatus.DEGRADED;
            opStatus.setDescription(
              "The number of provided connections is far from what is expected");
          } else {
            opStatus.setDescription(
              "The number of provided connections is as expected by the configuration");
          }
        }
      } else {
        //the data-source/ds is stopped
        opStatus = OperationalStatus.STOPPED;
        // A stopped server is reported as STOPPED whatever its counters say, and its provided
        // share stays at the default 0.
        opStatus.setDescription("The data-source is stopped");
        percentExpected = -1;
      }
      // Each attribute name is the server name followed by '#', so every server adds six
      // distinctly named attributes to the one child entry, for example
      // <name>#providedConnections.
      String serverName = servers[i].getName();
      opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
                                 serverName + "#providedConnections", 
                                 curProvided));
      opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
                                 serverName + "#providedPercentage", 
                                 percentProvidedString));
      opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
                                 serverName + "#refusedConnections", 
                                 curRefused));
      opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
                                  serverName + "#expectedPercentage", 
                                   percentExpectedString));
      opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
                                  serverName + "#operationalStatus", 
                                  opStatus.toString()));
      // The description is read back from the status constant chosen in this pass. It is the text
      // set just above, or the constant's previous text when this pass set none.
      opStatEntry.addAttribute(new ConfigAttribute(opStatEntry,
                                  serverName + "#statusDescription",
                                  opStatus.getDescription()));
      // Each server's status is registered with the instance-wide collector under the operation's
      // child DN, so all servers of one operation report under the same DN.
      registerOperationalStatus(opStatus, opStatCollDN);
    }
    // The child is attached only after every server's attributes have been added.
    statEntry.addChildUnlocked(opStatEntry, false);
  }
}
