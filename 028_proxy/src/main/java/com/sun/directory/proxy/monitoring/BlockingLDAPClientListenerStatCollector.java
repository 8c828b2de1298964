/*
 * Publishes statistics for one blocking LDAP client listener. The constructor hands the listener's
 * normalized config DN to the parent and registers under the server's SAP stat base DN.
 * initializeStats names the entry after the listener and zeroes the accepted-connection count.
 * getStatEntry builds a new entry from that count plus the listener's enabled flag, read at call
 * time.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.BlockingLDAPClientListener;
import com.sun.directory.proxy.server.DistributionServer;

/** Statistics for a BlockingLDAPClientListener.
 */
public class BlockingLDAPClientListenerStatCollector
    extends ClientListenerStatCollector
    implements StatCollector
{
    private BlockingLDAPClientListener clientListener;

    /**
     * Public counter; within this class only initializeStats writes it, resetting it to 0, and
     * getStatEntry publishes whatever it holds when called.
     */
    public int connectionsAccepted;

    /** Create a StatCollector and register it with the DistributionServer.
     */
    public BlockingLDAPClientListenerStatCollector(DistributionServer distribServer,
						   BlockingLDAPClientListener clientListener) {
	super(distribServer, clientListener.getNormalizedConfigEntryDN());
	this.clientListener  = clientListener;
	distribServer.registerStatCollector(this, distribServer.sapStatBaseDN);
    }

    // from StatCollector
    public void initializeStats(String statBaseDN) {
	statCollectorCN  = clientListener.getName();
	statCollectorDN  = "cn="+statCollectorCN+","+statBaseDN;
	connectionsAccepted = 0;
    }

    // from StatCollector
    public ConfigEntry getStatEntry() {
	ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
	ConfigAttribute[] attrs = {
	    new ConfigAttribute(statEntry, "objectClass",
				defaultObjectClasses),
	    new ConfigAttribute(statEntry, "cn", 
				statCollectorCN),
	    new ConfigAttribute(statEntry, "enabled",
				clientListener.enabled),
	    new ConfigAttribute(statEntry, "connectionsAccepted",
				connectionsAccepted)
	};
	statEntry.setAttributesUnlocked(attrs);
	return statEntry;
    }
}
