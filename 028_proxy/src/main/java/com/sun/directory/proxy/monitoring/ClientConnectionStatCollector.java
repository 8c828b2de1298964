/*
 * Publishes per-connection statistics for one client connection. The constructor only stores the
 * connection. initializeStats derives the CN from the client's address and port, stamps the
 * connect time and zeroes the operation counters. getStatEntry combines those counters with fields
 * read live from the connection, such as bind DNs, auth method and the pending-operation count.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.TimeThread;

/** Statistics for a ClientConnection.
 */
public class ClientConnectionStatCollector
    extends StatCollectorImpl
    implements StatCollector
{
    private ClientConnection clientConnection;

    public int opsInitiated;
    public int opsCompleted;
    public int opsAbandoned;
    public String connectTime;
    public String lastOpTime;
    public long lastOpTimeLong;

    public int opsDropped;
    public long lastOpDroppedTime;

    /** Create a StatCollector.
     */
    public ClientConnectionStatCollector(DistributionServer distribServer,
					 ClientConnection clientConnection) {
	super(distribServer, null);
	this.clientConnection = clientConnection;
    }

    // from StatCollector
    public void initializeStats(String statBaseDN) {
	// A client at address A and port P gets the CN "Client Connection from A:P", so the DN becomes
	// cn=Client Connection from A:P,<base>.
	statCollectorCN  = "Client Connection from "+
	                   clientConnection.connectFromIP+":"+
			   clientConnection.connectFromPort;
	statCollectorDN  = "cn="+statCollectorCN+","+statBaseDN;
	opsInitiated     = 0;
	opsCompleted     = 0;
	opsAbandoned     = 0;
	// Captured when initializeStats runs, so the reported connect time is the moment stats were
	// initialized.
	connectTime      = TimeThread.getFormattedTime();
	// Starts as the literal text N/A; nothing in this class changes it afterwards.
	lastOpTime       = "N/A";
	opsDropped       = 0;
        // -1 means no operation has been dropped yet
        lastOpDroppedTime = -1;
    }

    // from StatCollector
    public ConfigEntry getStatEntry() {
	ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
	// opsPending is the size of the connection's pending-operation vector at call time.
	// lastOpDropTime maps the -1 sentinel to N/A and otherwise formats the stored time, so a
	// connection that never dropped an operation shows N/A.
	ConfigAttribute[] attrs = {
	    new ConfigAttribute(statEntry, "objectClass",
				defaultObjectClasses),
	    new ConfigAttribute(statEntry, "cn", 
				statCollectorCN),
	    new ConfigAttribute(statEntry, "connectionID",
				clientConnection.connectionID),
	    new ConfigAttribute(statEntry, "connectFromIP",
				clientConnection.connectFromIP),
	    new ConfigAttribute(statEntry, "connectFromPort", 
				clientConnection.connectFromPort),
	    new ConfigAttribute(statEntry, "viewBindDN",
				clientConnection.normalizedViewBindDN),
	    new ConfigAttribute(statEntry, "internalBindDN",
				clientConnection.normalizedInternalBindDN),
	    new ConfigAttribute(statEntry, "mappedDN",
				clientConnection.mappedDN),
	    new ConfigAttribute(statEntry, "authMethod",
				clientConnection.authMethod),
	    new ConfigAttribute(statEntry, "connectTime", 
				connectTime),
	    new ConfigAttribute(statEntry, "opsInitiated", 
				opsInitiated),
	    new ConfigAttribute(statEntry, "opsCompleted",
				opsCompleted),
	    new ConfigAttribute(statEntry, "opsAbandoned",
				opsAbandoned),
	    new ConfigAttribute(statEntry, "opsPending",
				clientConnection.pendingOperations.vector.size()),
	    new ConfigAttribute(statEntry, "lastOpTime",
				lastOpTime),
	    new ConfigAttribute(statEntry, "opsDropped",
				opsDropped),
	    new ConfigAttribute(statEntry, "lastOpDropTime",
	                        ((lastOpDroppedTime == -1) ? 
				 "N/A":
				 TimeThread.getFormattedTime(lastOpDroppedTime)))
	};
	statEntry.setAttributesUnlocked(attrs);
	return statEntry;
    }

}
