/*
 * Defines the contract for a thread that receives client socket channels accepted by a
 * ClientListener, registers each one as a client connection either directly or asynchronously, and
 * reports the connections it currently holds.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.util.DistributionThread;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public abstract class ConnectionHandler extends DistributionThread {
    
    // configEntryDN is the DN of the configuration entry that specifies
    // how client connections are handled.
    public String configEntryDN = null;

    /**
     * Configures the handler from its configuration entry; startImmediately controls whether it
     * begins work right away.
     */
    public abstract void initializeConnectionHandler(DistributionServer distributionServer,
                                                     ConfigEntry connectionHandlerConfigEntry,
						     boolean startImmediately)
        throws ConfigException;

    
    public abstract void registerClientConnection(ClientListener clientListener,
                                                  SocketChannel incomingChannel, boolean startImmediately)
        throws IOException;

    
    public void registerClientConnectionAsync(ClientListener clientListener,
					 SocketChannel incomingChannel)
	throws IOException {

	// The two-argument async form delegates to the three-argument one with startImmediately set to
	// false.
	registerClientConnectionAsync(clientListener, incomingChannel, false);
    }

    public abstract void registerClientConnectionAsync(ClientListener clientListener,
						       SocketChannel incomingChannel, boolean startImmediately)
	throws IOException;

    public abstract ClientConnection[] getClientConnections();
}
