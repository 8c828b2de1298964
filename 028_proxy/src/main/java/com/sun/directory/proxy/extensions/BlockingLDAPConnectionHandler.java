/*
 * Keeps the set of live blocking LDAP connections for one BlockingLDAPClientListener and starts a
 * thread for each connection. The listener's accept loop passes each socket to
 * registerClientConnection. The connection is added to clientVector under connectionMutex, given
 * its own thread, logged and passed to the post-connect plugins, and it is removed through
 * deregisterClientConnection. getClientConnections and onFatalException work on a snapshot of that
 * vector. The read timeout and maximum BER size come from the listener's config entry and are
 * refreshed by handleConfigUpdate.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.BlockingLDAPConnectionHandlerStatCollector;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientListener;
import com.sun.directory.proxy.server.ConnectionHandler;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.Vector;

/** 
 * This file implements an LDAP connection handler for blocking
 * connections. The listener passes each accepted connection to
 * the handler, which keeps track of it and serves it in its
 * own thread.
 */

public class BlockingLDAPConnectionHandler extends ConnectionHandler  implements ConfigChangeListener {

    public String ConfigEntryDN;

    BlockingLDAPClientListener clientListener;
    int maxBERSize, readTimeout;
    /**
     * Guards every shown access to clientVector, both from the accept thread and from callers that
     * take snapshots.
     */
    Object connectionMutex; 
    Vector clientVector;
    BlockingLDAPConnectionHandlerStatCollector statCollector;
 
    public BlockingLDAPConnectionHandler(DistributionServer distribServer, BlockingLDAPClientListener clientListener) {
	this.clientListener = clientListener;
	clientVector = new Vector();
	connectionMutex = new Object();
	// The stat collector is created in the constructor, so it exists even for a handler that is
	// only used in a dry run.
	statCollector = new BlockingLDAPConnectionHandlerStatCollector(distribServer, this);
    }

    public void initializeConnectionHandler(DistributionServer distributionServer, ConfigEntry clientListenerConfigEntry, boolean dryrun) throws ConfigException {
	this.distributionServer = distributionServer;
	configEntryDN = clientListenerConfigEntry.getDN(); 
	// Reads the config before registering for changes. In a dry run the values are validated but
	// not stored, and no change listener is registered.
	handleConfigUpdate(clientListenerConfigEntry, dryrun);
	if (!dryrun)
	    clientListenerConfigEntry.registerChangeListener(this);
    }


    /**
     * The blocking handler only takes plain Socket objects, so both SocketChannel entry points log
     * an error and throw RuntimeException on every call.
     */
    public void registerClientConnectionAsync(ClientListener clientListener, SocketChannel clientSocketChannel, boolean isSSL) throws IOException {

	// This should NEVER get called
	
	String errorMessage = "Invalid call to BlockingConnectionHandler.registerClientConnectionAsync(ClientListener, SocketChannel) -- It should never be called.  This indicates that a client listener has been improperly configured.";
	Log.error(Category.CONFIG, ErrorId.UNDEFINED, errorMessage);
	throw new RuntimeException(errorMessage);
    }

    public void registerClientConnection(ClientListener clientListener, SocketChannel clientSocketChannel, boolean isSSL) throws IOException {
	// This should NEVER get called
	
	String errorMessage = "Invalid call to BlockingConnectionHandler.registerClientConnection(ClientListener, SocketChannel) -- It should never be called.  This indicates that a client listener has been improperly configured.";
	Log.error(Category.CONFIG, ErrorId.UNDEFINED, errorMessage);
	throw new RuntimeException(errorMessage);
    }
 
    public void registerClientConnection(BlockingLDAPClientListener clientListener, Socket clientSocket) {

	BlockingLDAPClientConnection clientConnection;
	
	// create a new client connection and add it to the client vector
	try {
	    // readTimeout is copied into the connection when it is created, so a later config change
	    // affects only new connections. Each connection also gets a fresh ID from the server.
	    clientConnection = new BlockingLDAPClientConnection(distributionServer, clientListener, this, clientSocket, distributionServer.nextConnectionID(), readTimeout);
	    clientConnection.setClientAddressData(clientSocket.getInetAddress(), clientSocket.getPort());
	    // The connection is added before its thread starts, so it is already visible to
	    // getClientConnections and onFatalException when it begins serving.
	    synchronized (connectionMutex) {
		clientVector.addElement(clientConnection);
	    }
	    clientConnection.statCollector.initializeStats(clientListener.statCollector.getStatCollectorDN());
	    Thread connectionThread = new Thread(clientConnection);
	    connectionThread.setName(clientListener.getProtocolName()+" connection " + clientConnection.getConnectFromIP() + ":"  + clientConnection.getConnectFromPort());
	    connectionThread.start();
	} 
	catch(IOException e) {
	    if (Category.EXCEPTION.logsAtDebug())
		Log.debug(Category.EXCEPTION, "", e);
	    // On setup failure the socket is closed here and the method returns before logging and
	    // plugins, without telling the caller.
	    try {
		clientSocket.close();
	    } 
	    catch(Exception e2) {
		if (Category.EXCEPTION.logsAtDebug())
		    Log.debug(Category.EXCEPTION, "", e2);
	    }
	    return;
	}

	// The connect line is built only when CONNECT logs at info level, because getCanonicalHostName
	// may need a reverse DNS lookup. It reads like "conn=<id> client=<ip>:<port>
	// server=<host>:<port> protocol=LDAP".
	if (Category.CONNECT.logsAtInfo()){
	    PooledStringBuffer logBuffer = StringBufferPool.getBufferPool().getBuffer();        
	    String localHost =clientSocket.getLocalAddress().getCanonicalHostName();
	    int localPort = clientSocket.getLocalPort();
	    logBuffer.buffer.append("conn=");
	    logBuffer.buffer.append(clientConnection.getConnectionID());
	    logBuffer.buffer.append(" client="); 
	    logBuffer.buffer.append(clientConnection.getConnectFromIP());
	    logBuffer.buffer.append(":");
	    logBuffer.buffer.append(clientConnection.getConnectFromPort()); 
	    logBuffer.buffer.append(" server=");  
	    logBuffer.buffer.append(localHost);
	    logBuffer.buffer.append(":");
	    logBuffer.buffer.append(localPort);
	    logBuffer.buffer.append(" protocol=");
	    logBuffer.buffer.append(clientListener.getProtocolName());
	    Log.info(Category.CONNECT, logBuffer.buffer.toString());
	    logBuffer.bufferPool.releaseBuffer(logBuffer);
	}

	// Run post connect plugins
	
	distributionServer.callPostConnectPlugins(clientConnection);
    }
    

    public void deregisterClientConnection(BlockingLDAPClientConnection clientConnection) {

	synchronized (connectionMutex) {
	    // Removing a connection that is not in the vector does nothing.
	    clientVector.remove(clientConnection);
	}
    }
 
    public ClientConnection[] getClientConnections() {
	synchronized (connectionMutex) {
	    // The array is sized and filled under the lock, giving a consistent snapshot that later
	    // additions and removals do not change.
	    ClientConnection[] clientConnections = new ClientConnection[clientVector.size()];
	    clientVector.toArray(clientConnections);
	    return clientConnections;
	}
    }

    /**
     * Each connection runs in its own thread, so this handler thread has no work loop.
     */
    public void runThread() {
	// don't need to do anything
    }

    public void handleConfigUpdate(ConfigEntry configEntry, boolean dryrun) {

        ConfigAttribute configAttr;
	int newMaxBERSize;
	int newReadTimeout;

	// check for maxBERSize
        configAttr = configEntry.getAttribute("maxBERSize");
        if (configAttr == null) {
	    // A missing attribute and Integer.MAX_VALUE both end up as -1, so the two cases behave the
	    // same wherever maxBERSize is used.
	    newMaxBERSize = -1;
        } else {
	    newMaxBERSize = configAttr.getIntValue(-1,1,false);
	    if (newMaxBERSize == Integer.MAX_VALUE) 
		newMaxBERSize = -1;
	}

	// Check and enforce maxReadBlockTime
	
	configAttr = configEntry.getAttribute("maxReadBlockTime");
	// Defaults to 5000 when the attribute is absent; only connections created afterwards receive
	// the new value.
	if (configAttr == null) 
	    newReadTimeout =  5000;
	else 
	    newReadTimeout = configAttr.getIntValue(5000,1,false);
	
	// A dry run computes both values but stores neither.
	if (!dryrun) {	
	    readTimeout = newReadTimeout;
	    maxBERSize = newMaxBERSize;
	}
    } 


    public void onFatalException(Throwable e) {
	Log.error(Category.EXCEPTION, ErrorId.UNDEFINED, "Fatal uncaughtException in " + this.getName() + ". Disconnecting all client connections.");
	// Disconnecting from a snapshot keeps the lock free during each disconnect, and connections
	// that deregister in the meantime do not disturb the loop.
	ClientConnection cclist[] = getClientConnections();
	for(int cci = 0; cci < cclist.length; cci++)
	    cclist[cci].disconnect(1, "protocol error", "Server Error");
    }
}
