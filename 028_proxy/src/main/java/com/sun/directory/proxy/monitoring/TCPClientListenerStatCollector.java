/*
 * Reports a TCP client listener's state and connection counts as a monitoring entry, with one
 * child entry for each client connection. The first constructor registers the collector under the
 * server's sapStatBaseDN. initializeStats names the entry after the listener and marks it OK.
 * getStatEntry refreshes the status, fills attributes from the listener and the counters, then
 * walks each connection handler's client connections and attaches each connection's own stat entry
 * as a child.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.TCPClientListener;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.DistributionServer;

public class TCPClientListenerStatCollector extends com.sun.directory.proxy.monitoring.ClientListenerStatCollector implements StatCollector {

    private TCPClientListener clientListener;
    /**
     * Public, written outside this class; getStatEntry publishes them as acceptedConnections and
     * refusedConnections.
     */
    public int connectionsAccepted, connectionsRefused;

    public TCPClientListenerStatCollector(DistributionServer		 ds,
                                          TCPClientListener		 clientListener)
    {
        super (ds, clientListener.configEntryDN);
        this.clientListener = clientListener;

        // Registers only after clientListener is stored, because initializeStats and getStatEntry
        // read it.
        ds.registerStatCollector(this, ds.sapStatBaseDN);
    }

    public TCPClientListenerStatCollector(DistributionServer		 ds,
                                          String			 baseDN)
    {
        super (ds, baseDN);
    }


    public void initializeStats(String statBaseDN) {
        statCollectorCN = clientListener.getName();
        // For a listener named "ldap" and base "cn=monitor" the DN is "cn=ldap,cn=monitor".
        statCollectorDN = "cn=" + statCollectorCN + "," + statBaseDN;
        connectionsAccepted = 0;
        setOperationalStatus(OperationalStatus.OK);
        setOpStatusDescription("The TCP Client Listener is fully operational");
    }


    public ConfigEntry getStatEntry() {
        // Refreshes the operational status before it is read into the operationalStatus attribute
        // below.
        registerOperationalStatus();

        ConfigEntry statEntry = new ConfigEntry (statCollectorDN, null);
        ConfigAttribute[] attrs =
        {
            new ConfigAttribute (statEntry, "objectClass",defaultObjectClasses),
            new ConfigAttribute (statEntry, "cn",statCollectorCN),
            new ConfigAttribute (statEntry, "enabled",clientListener.enabled),
            new ConfigAttribute (statEntry, "acceptedConnections",connectionsAccepted),
            new ConfigAttribute (statEntry, "refusedConnections",connectionsRefused),
            new ConfigAttribute (statEntry, "isSecure", "false"),
            new ConfigAttribute (statEntry, "host",clientListener.listenAddress),
            new ConfigAttribute (statEntry, "port", clientListener.listenPort),
            new ConfigAttribute (statEntry, "operationalStatus", getOperationalStatus().toString()),
            new ConfigAttribute (statEntry, "statusDescription", getOpStatusDescription())
         };

        statEntry.setAttributesUnlocked(attrs);

        // Connections from all handlers become direct children of this one entry; the handler
        // level does not appear in the tree.
        for (int i = 0; i < clientListener.connectionHandlers.length; i++) {
            ClientConnection clientConn[] = clientListener.connectionHandlers[i].getClientConnections();

            for (int j=0; j<clientConn.length; j++) {

                // An exception while building or adding one connection's entry skips only that
                // connection, and the loop goes on with the rest.
                try {
                    ConfigEntry curStatEntry = clientConn[j].statCollector.getStatEntry();

                    statEntry.addChildUnlocked(curStatEntry, false);
                } catch (Exception ex) {

                }
            }

        }

        return statEntry;
    }

}
