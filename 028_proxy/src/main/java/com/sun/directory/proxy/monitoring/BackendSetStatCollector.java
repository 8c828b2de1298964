/*
 * Publishes a monitoring entry for one backend set. The constructor registers the collector under
 * the server's logical-component stat base DN. initializeStats then takes the CN from the set's
 * name and nests the DN under a fixed "DataSource Pool" level. getStatEntry builds a new entry at
 * that DN holding only objectClass and cn.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.BackendSet;
import com.sun.directory.proxy.server.DistributionServer;

/** Statistics for a BackendSet.
 */
public class BackendSetStatCollector
    extends StatCollectorImpl
    implements StatCollector
{
    private BackendSet backendSet;

    /** Create a StatCollector and register it as a child of
     *  logicalComponentStatBaseDN.
     */
    public BackendSetStatCollector(DistributionServer distribServer,
				   BackendSet               backendSet) {
	super(distribServer, backendSet.configEntryDN);
	this.backendSet = backendSet;
	distribServer.registerStatCollector(this, distribServer.logicalComponentStatBaseDN);
    }

    // from StatCollector
    public void initializeStats(String statBaseDN) {
	statCollectorCN = backendSet.name;
	// For a set named P and base B this yields cn=P,cn=DataSource Pool,B.
	statCollectorDN = "cn="+statCollectorCN+",cn=DataSource Pool,"+statBaseDN;
    }

    // from StatCollector
    public synchronized ConfigEntry getStatEntry() {
	ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
	ConfigAttribute[] attrs = {
	    new ConfigAttribute(statEntry, "objectClass",
				defaultObjectClasses),
	    new ConfigAttribute(statEntry, "cn",
				statCollectorCN)
	};
	statEntry.setAttributesUnlocked(attrs);
	return statEntry;
    }
}
