/*
 * Reports the state of one blocking LDAP connection handler thread through the thread stat parent.
 * The constructor registers it under the server's system-resource stat base DN, and
 * initializeStats names the entry from the handler's thread name and type. getStatEntry passes the
 * handler's live started, running, time and stop-exception fields to the parent's builder.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.BlockingLDAPConnectionHandler;
import com.sun.directory.proxy.server.DistributionServer;

/** Statistics for a BlockingLDAPConnectionHandler Thread.
 */
public class BlockingLDAPConnectionHandlerStatCollector
    extends DistributionThreadStatCollector
    implements StatCollector
{
    private BlockingLDAPConnectionHandler connectionHandlerThread;

    /** Create a StatCollector and register it with the DistributionServer.
     */
    public BlockingLDAPConnectionHandlerStatCollector(DistributionServer distribServer,
						      BlockingLDAPConnectionHandler connectionHandlerThread) {
	super(distribServer, connectionHandlerThread,
	      connectionHandlerThread.ConfigEntryDN);
	this.connectionHandlerThread = connectionHandlerThread;
	distribServer.registerStatCollector(this, distribServer.systemResourceStatBaseDN);
    }

    // from StatCollector
    public void initializeStats(String statBaseDN) {
	super.initializeStats(connectionHandlerThread.threadName, connectionHandlerThread.threadType, statBaseDN);
	setOperationalStatus(OperationalStatus.OK);
	// The description embeds the CN, so it depends on the parent call above having set
	// statCollectorCN first.
	setOpStatusDescription("The LDAP "+statCollectorCN+" is fully operational");
    }

    // from StatCollector
    public ConfigEntry getStatEntry() {
	ConfigEntry statEntry = super.getStatEntry(connectionHandlerThread.started, connectionHandlerThread.running,
						   connectionHandlerThread.startTime, connectionHandlerThread.stopTime,
						   connectionHandlerThread.stopException);
	return statEntry;
    }
}
