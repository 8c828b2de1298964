/*
 * Builds a monitoring entry for a hash-based load balancer by reading the balancer's public
 * counters each time an entry is requested. The constructor registers the collector with the
 * distribution server under the given parent DN, and initializeStats fixes the CN and DN that
 * getStatEntry then relies on. getStatEntry puts connections provided and refused for each
 * operation type on one top-level entry. It then adds one child entry per operation; each child
 * lists every backend server's own provided and refused counts. getStatEntry is not synchronized,
 * so the result reflects whatever counter values are visible while it runs.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.HashLoadBalancingAlgorithm;
import com.sun.directory.proxy.server.BackendServer;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Statistics collector for the hash-based load-balancing algorithm
 *
 */
public class HashLBAlgorithmStatCollector extends StatCollectorImpl implements 
        StatCollector 
{
    /**
     * The load-balancing algorithm
     */
    private HashLoadBalancingAlgorithm lbAlgo;
    
    /**
     * Constructor. Creates and register a stats collector for a hash-based
     * load-balancing algorithm.
     *
     * @param     distribServer    The distribution server
     * @param     lbAlgorithm      The hash-based load-balancer
     * @param     statBaseDN       The parent DN for the stats collector
     */
    public HashLBAlgorithmStatCollector (DistributionServer distribServer, 
                                            HashLoadBalancingAlgorithm lbAlgorithm, 
                                            String statBaseDN) 
    {
        // The parent receives the backend set's config entry DN, while statBaseDN is used only for
        // registration and later for building this collector's own DN.
        super(distribServer, lbAlgorithm.backendSet.configEntryDN);
        
        // register collector
        this.distributionServer = distribServer;
        // lbAlgo is assigned before the collector is handed to the distribution server, so the
        // object is complete by the time the server holds a reference to it.
        this.lbAlgo = lbAlgorithm;
        distribServer.registerStatCollector(this, statBaseDN);
        
    }
    
    
    /**
     * Initialization method for stats collector. Sets the collector's CN and DN.
     *
     * @param     statBaseDN     The collector's parent's DN
     */
    public void initializeStats (String statBaseDN) 
    {
        // set basic stats collector values
        statCollectorCN = "Operational Affinity Load Balancing";
        // With statBaseDN "cn=monitor" this yields "cn=Operational Affinity Load
        // Balancing,cn=monitor", which is also the parent of every per-operation child DN built
        // below.
        statCollectorDN = "cn=" + statCollectorCN +"," +statBaseDN;
    }
    
    
    /**
     * Returns a ConfigEntry that contains monitoring information.
     *
     * @return    The entry that contains monitoring info
     */
    public ConfigEntry getStatEntry () 
    {
        // A new entry is built on every call, so each request returns a fresh snapshot instead of
        // updating a cached one.
        ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);

        // Each long counter is turned into its decimal string, for example 42 becomes "42",
        // because the attributes below are built from string values.
        String _totalBindConnProvided = Long.toString(lbAlgo.totalBindConnectionsProvided);
        String _totalBindConnRefused = Long.toString(lbAlgo.totalBindConnectionsRefused);
        String _totalAddConnProvided = Long.toString(lbAlgo.totalAddConnectionsProvided);
        String _totalAddConnRefused = Long.toString(lbAlgo.totalAddConnectionsRefused);
        String _totalCompareConnProvided = Long.toString(lbAlgo.totalCompareConnectionsProvided);
        String _totalCompareConnRefused = Long.toString(lbAlgo.totalCompareConnectionsRefused);
        String _totalDeleteConnProvided = Long.toString(lbAlgo.totalDeleteConnectionsProvided);
        String _totalDeleteConnRefused = Long.toString(lbAlgo.totalDeleteConnectionsRefused);
        String _totalModifyConnProvided = Long.toString(lbAlgo.totalModifyConnectionsProvided);
        String _totalModifyConnRefused = Long.toString(lbAlgo.totalModifyConnectionsRefused);
        String _totalModifyDNConnProvided = Long.toString(lbAlgo.totalModifyDNConnectionsProvided);
        String _totalModifyDNConnRefused = Long.toString(lbAlgo.totalModifyDNConnectionsRefused);
        String _totalSearchConnProvided = Long.toString(lbAlgo.totalSearchConnectionsProvided);
        String _totalSearchConnRefused = Long.toString(lbAlgo.totalSearchConnectionsRefused);

        
        // The attribute order is objectClass, cn and classname, followed by a provided/refused
        // pair for each of the seven operation types, with bind first.
        ConfigAttribute [] attrs = {
            new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
            new ConfigAttribute(statEntry, "cn", statCollectorCN),
            new ConfigAttribute(statEntry, "classname", this.getClass().getName()),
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
            new ConfigAttribute(statEntry, "totalSearchConnectionsRefused", _totalSearchConnRefused),
        };
                    
        // The top-level attributes must be in place before the children are attached, because each
        // child's DN is derived from statCollectorDN.
        statEntry.setAttributesUnlocked(attrs);

        // Each call attaches at most one child entry, so the children appear in the order add,
        // bind, compare, delete, modify, modifyDN, search, unlike the attribute order above, which
        // starts with bind.
        updateStatEntryForEachOpAndServers("add",
                                        lbAlgo.addServers,
                                        statCollectorDN,
                                        lbAlgo.addConnectionsProvided,
                                        lbAlgo.addConnectionsFailure,
                                        statEntry);

        // bindServers, bindConnectionsProvided and bindConnectionsFailure must describe the same
        // servers in the same index order, because the helper pairs them by position.
        updateStatEntryForEachOpAndServers("bind",
                                        lbAlgo.bindServers,
                                        statCollectorDN,
                                        lbAlgo.bindConnectionsProvided,
                                        lbAlgo.bindConnectionsFailure,
                                        statEntry);

        updateStatEntryForEachOpAndServers("compare",
                                        lbAlgo.compareServers,
                                        statCollectorDN,
                                        lbAlgo.compareConnectionsProvided,
                                        lbAlgo.compareConnectionsFailure,
                                        statEntry);
    
        updateStatEntryForEachOpAndServers("delete",
                                        lbAlgo.deleteServers,
                                        statCollectorDN,
                                        lbAlgo.deleteConnectionsProvided,
                                        lbAlgo.deleteConnectionsFailure,
                                        statEntry);

        updateStatEntryForEachOpAndServers("modify",
                                        lbAlgo.modifyServers,
                                        statCollectorDN,
                                        lbAlgo.modifyConnectionsProvided,
                                        lbAlgo.modifyConnectionsFailure,
                                        statEntry);

        updateStatEntryForEachOpAndServers("modifyDN",
                                        lbAlgo.modifyDNServers,
                                        statCollectorDN,
                                        lbAlgo.modifyDNConnectionsProvided,
                                        lbAlgo.modifyDNConnectionsFailure,
                                        statEntry);

        // The search statistics follow the same pattern as every other operation; an operation
        // with no servers simply contributes no child.
        updateStatEntryForEachOpAndServers("search",
                                        lbAlgo.searchServers,
                                        statCollectorDN,
                                        lbAlgo.searchConnectionsProvided,
                                        lbAlgo.searchConnectionsFailure,
                                        statEntry);

        // The returned entry carries up to seven children, one for each operation that has at
        // least one backend server.
        return statEntry;
    }
    
    
    /**
     * Private method to add per-op on per backend server stats into the stat entry
     *
     * @param     opname        The operation name
     * @param     servers          The list of servers that serve this operation
     * @param     statCollDN       DN of our parent stat collector
     * @param     providedConns    Array of provided connections
     * @param     refusedConns     Array of refused connections
     * @param     statEntry        The stats entry
     */
    private void updateStatEntryForEachOpAndServers(String opname, 
                        BackendServer [] servers, 
                        String statCollDN, 
                        long [] providedConns, 
                        long [] refusedConns, 
                        ConfigEntry statEntry) 
    {
        // nothing to report when no server serves this operation
        if ((servers == null) || (servers.length == 0)) {
          // A null or empty server list produces no child entry, so the counter arrays are not
          // touched and may themselves be null in that case.
          return;
        }
    
        // For opname "search" and a parent "cn=Operational Affinity Load Balancing,cn=monitor",
        // the child DN is "cn=search,cn=Operational Affinity Load Balancing,cn=monitor".
        String opStatCollDN = "cn=" + opname +"," +statCollDN;
        ConfigEntry opStatEntry = new ConfigEntry(opStatCollDN, null);
            
        ConfigAttribute [] opattrs = {
             new ConfigAttribute(opStatEntry, "objectClass", defaultObjectClasses),
              new ConfigAttribute(opStatEntry, "cn", opname)
            };
    
        // Only objectClass and cn are set at first; the per-server attributes are appended one by
        // one in the loop.
        opStatEntry.setAttributes(opattrs);
    
        // append attributes corresponding to each backend server
        for (int i = 0; i < servers.length; i++) {
            // providedConns and refusedConns are indexed in step with servers, so each must have
            // at least servers.length elements or an ArrayIndexOutOfBoundsException is thrown.
            String providedConnStr = Long.toString(providedConns[i]);
            String refusedConnStr = Long.toString(refusedConns[i]);
            // The server name prefixes both attribute names; a server named "ds1" with counts 5
            // and 2 gives "ds1#providedConnections"="5" and "ds1#refusedConnections"="2".
            String serverName = servers[i].getName();
            opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
                        serverName +"#providedConnections", 
                        providedConnStr));

            opStatEntry.addAttribute(new ConfigAttribute(opStatEntry, 
                        serverName +"#refusedConnections", 
                        refusedConnStr));
        }
    
        // add the per-op entry as a child of the stats entry
        statEntry.addChildUnlocked(opStatEntry, false);
    } 
}
