/*
 * Publishes the failover load-balancing algorithm's counts of connections provided and refused for
 * each LDAP operation type. The constructor takes its config DN from the algorithm's backend set
 * and registers under a base DN chosen by the caller. initializeStats fixes the CN and DN.
 * getStatEntry copies the algorithm's totals into a new entry, then hands it to the algorithm to
 * add its per-group entries beneath it.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.FailoverLoadBalancingAlgorithm;
import com.sun.directory.proxy.server.DistributionServer;

/** Statistics for a FailoverLoadBalancingAlgorithm.
  */
public class FailoverLBAlgorithmStatCollector
    extends StatCollectorImpl
    implements StatCollector
{
    private FailoverLoadBalancingAlgorithm lbAlgo;

    /** Create a StatsCollector.
     */
    public FailoverLBAlgorithmStatCollector(DistributionServer distribServer,
					    FailoverLoadBalancingAlgorithm lbAlgorithm,
					    String statBaseDN) {
	super(distribServer, lbAlgorithm.backendSet.configEntryDN);
	this.distributionServer = distribServer;
	lbAlgo = lbAlgorithm;
	// The base is the caller's statBaseDN, not one of the server's fixed stat bases used by the
	// other collectors.
	distribServer.registerStatCollector(this,
					    statBaseDN);
    }

    // from StatCollector
    public void initializeStats(String statBaseDN) {
	statCollectorCN = "Failover Load Balancing";
	// With base B this gives DN cn=Failover Load Balancing,B, which is also the parent DN later
	// handed to buildGroupStatEntries.
	statCollectorDN = "cn="+statCollectorCN+","+statBaseDN;
    }

    // from StatCollector
    public ConfigEntry getStatEntry() {
	ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
	// Each total is read from the algorithm as it stands at this call and published as decimal
	// text, e.g. 42 becomes "42".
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

	// Attribute order is objectClass, cn, classname, then a provided/refused pair for bind, add,
	// compare, delete, modify, modifyDN and search; classname is this collector's own class name,
	// not the algorithm's.
	ConfigAttribute[] attrs = {
	    new ConfigAttribute(statEntry, "objectClass",
				defaultObjectClasses),
	    new ConfigAttribute(statEntry, "cn", 
				statCollectorCN),
	    new ConfigAttribute(statEntry, "classname", 
				this.getClass().getName()),
	    new ConfigAttribute(statEntry, "totalBindConnectionsProvided",
				_totalBindConnProvided),
	    new ConfigAttribute(statEntry, "totalBindConnectionsRefused",
				_totalBindConnRefused),
	    new ConfigAttribute(statEntry, "totalAddConnectionsProvided",
				_totalAddConnProvided),
	    new ConfigAttribute(statEntry, "totalAddConnectionsRefused",
				_totalAddConnRefused),
	    new ConfigAttribute(statEntry, "totalCompareConnectionsProvided",
				_totalCompareConnProvided),
	    new ConfigAttribute(statEntry, "totalCompareConnectionsRefused",
				_totalCompareConnRefused),
	    new ConfigAttribute(statEntry, "totalDeleteConnectionsProvided",
				_totalDeleteConnProvided),
	    new ConfigAttribute(statEntry, "totalDeleteConnectionsRefused",
				_totalDeleteConnRefused),
	    new ConfigAttribute(statEntry, "totalModifyConnectionsProvided",
				_totalModifyConnProvided),
	    new ConfigAttribute(statEntry, "totalModifyConnectionsRefused",
				_totalModifyConnRefused),
	    new ConfigAttribute(statEntry, "totalModifyDNConnectionsProvided",
				_totalModifyDNConnProvided),
	    new ConfigAttribute(statEntry, "totalModifyDNConnectionsRefused",
				_totalModifyDNConnRefused),
	    new ConfigAttribute(statEntry, "totalSearchConnectionsProvided",
				_totalSearchConnProvided),
	    new ConfigAttribute(statEntry, "totalSearchConnectionsRefused",
				_totalSearchConnRefused)
	};
	// The totals are set before the entry and its DN are handed to buildGroupStatEntries, so that
	// call sees an entry already holding every counter.
	statEntry.setAttributesUnlocked(attrs);

	// Add the per-group stat entries below this one
	lbAlgo.buildGroupStatEntries(statCollectorDN, statEntry, defaultObjectClasses);

	// The same entry object is returned after buildGroupStatEntries has run on it.
	return statEntry;
    }
}
