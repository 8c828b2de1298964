/*
 * Abstract shared parent for client-listener collectors; it adds nothing beyond passing the server
 * and listener config DN to StatCollectorImpl.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.server.DistributionServer;

public abstract class ClientListenerStatCollector
    extends StatCollectorImpl
    implements StatCollector
{
    /** Create a StatCollector.
     */
    public ClientListenerStatCollector(DistributionServer distribServer,
				       String             configEntryDN) {
	super(distribServer, configEntryDN);
    }
}
