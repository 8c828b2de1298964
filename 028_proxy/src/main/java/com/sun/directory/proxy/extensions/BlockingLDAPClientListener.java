/*
 * Accepts LDAP client connections on one configured address and port using blocking sockets, and
 * hands each accepted socket to a single BlockingLDAPConnectionHandler. initializeListener reads
 * the configuration through handleConfigUpdate, builds the handler and test-binds the address. run
 * then opens the real ServerSocket and loops on accept until the listener is disabled or shut
 * down. The enabled and shutdownRequested flags are shared between the accept thread and the
 * config and shutdown callbacks, which only set or clear them. The loop notices such a change once
 * the current accept times out. initializeListener must finish before run, since run uses the
 * handler and the timeout that it stores.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.BlockingLDAPClientListenerStatCollector;
import com.sun.directory.proxy.server.ClientListener;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ShutdownListener;
import com.sun.directory.proxy.util.ErrorId;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.util.Vector;

/** 
 * Listens for client connections on the LDAP port and passes
 * each accepted connection to the connection handler, which
 * serves it in its own thread.  This listener uses 
 * blocking TCP/IP connections.
 */

public class BlockingLDAPClientListener extends ClientListener implements ConfigChangeListener, ShutdownListener {

    static final public String ATTR_ACCEPT_BACKLOG = "acceptBacklog";
    static final public int DEFAULT_ACCEPT_BACKLOG = 128;

    static final public String ATTR_CONFIG_AVAILABLE = "configAvailable";
    static final public boolean DEFAULT_ATTR_CONFIG_AVAILABLE = true;

    static final public String ATTR_ENABLED = "enabled";
    static final public boolean DEFAULT_ENABLED = false;

    static final public String ATTR_LISTEN_ADDRESS = "listenAddress";
    static final public String DEFAULT_LISTEN_ADDRESS = "0.0.0.0";

    static final public String ATTR_LISTEN_PORT = "listenPort";
    static final public String DEFAULT_LISTEN_PORT = "REQUIRED";

    static final public String ATTR_USE_TCP_NODELAY = "useTCPNoDelay";
    static final public boolean DEFAULT_USE_TCP_NODELAY = true;

    static final public String ATTR_LOCAL_ENTRIES_ONLY = "returnLocalEntriesOnly";
    static final public boolean DEFAULT_LOCAL_ENTRIES_ONLY = false;

    /**
     * objectState moves from Empty to Initialized on the first update that is not a dry run. While
     * it is Empty, address and port may be set freely and the change listener has not yet been
     * registered.
     */
    static final private int objectStateEmpty = 0, objectStateInitialized = 1;
    public boolean localEntriesOnly() {
	return localEntriesOnly;
    }
    public String getProtocolName() {
	return "LDAP";
    }

    /**
     * Returned by mayAccessConfig; taken from the configAvailable attribute, which defaults to
     * true.
     */
    boolean configAvailable;
    /**
     * Cleared by stopListening, by handleServerShutdown and by a failed startup probe; run only
     * accepts connections while it is true.
     */
    public boolean enabled;
    /**
     * Set by handleServerShutdown and reset only at the start of initializeListener; once set, it
     * ends both loops in run.
     */
    boolean shutdownRequested;
    boolean useTCPNoDelay;
    DistributionServer distributionServer;
    /**
     * acceptTimeout (default 5000) serves both as the accept socket timeout and as the idle sleep
     * while the listener is disabled.
     */
    int acceptBacklog, acceptTimeout, listenPort, objectState = objectStateEmpty;
    BlockingLDAPConnectionHandler connectionHandler;
    ServerSocket serverSocket;
    String configEntryDN,  listenAddress;
    public String listenerName;
    Vector connectionHandlerVector;
    public BlockingLDAPClientListenerStatCollector statCollector;
    boolean localEntriesOnly;
    
    /**
     * Initialize the Client Listener 
     */

    public void initializeListener(DistributionServer distributionServer, ConfigEntry clientListenerConfigEntry, boolean dryrun) throws ConfigException {

	// Get base configuration information from the config entry
	this.distributionServer = distributionServer;
	// Cleared here so that the outer loop in run can start; handleServerShutdown is the only other
	// writer.
	shutdownRequested = false;

	configEntryDN = clientListenerConfigEntry.getNormalizedDN();
	// Checked before handleConfigUpdate, because a real update switches objectState to
	// Initialized; swapping the two calls would mean the change listener is never registered.
	if (!dryrun && objectState == objectStateEmpty) {
	    clientListenerConfigEntry.registerChangeListener(this);
	}
	// Validates the entry and, unless this is a dry run, stores address, port, timeout and flags;
	// a ConfigException here stops initialization before any handler or socket exists.
	handleConfigUpdate(clientListenerConfigEntry,  dryrun);

	// Create the handler threads

	connectionHandlerVector = new Vector();
	listenerName = listenAddress + ":" + listenPort;
	if (!dryrun)
	    setName("LDAP Client Listener " + listenerName);
	// One handler serves every connection this listener accepts, and it reads its own attributes
	// from the same config entry.
	connectionHandler = new BlockingLDAPConnectionHandler(distributionServer,this);
	connectionHandler.initializeConnectionHandler(distributionServer, clientListenerConfigEntry, dryrun);
	
	if (!dryrun) {
	    distributionServer.registerShutdownListener(this);

	    statCollector = new BlockingLDAPClientListenerStatCollector(distributionServer, this);

	    // try creating a server socket
	    try {	
		// Probes the address before run opens the real socket, so a host that cannot be resolved
		// or a port that is in use is reported at startup.
		InetSocketAddress l = new InetSocketAddress(listenAddress, listenPort);
		// For an unresolved host, an enabled listener is disabled, an alert is raised and
		// ConfigException is thrown; a disabled listener only logs a warning, and initialization
		// succeeds.
		if (l.isUnresolved()) {
		    if (enabled) {
			String errorMessage = new StringBuilder().append("Unable to create client listener ").append(listenerName).append(":  ").append("IP address could not be resolved").append(".  Disabling the client listener.").toString();
			distributionServer.adminAlert(3000, errorMessage);
			Log.error(Category.STARTUP, ErrorId.UNDEFINED, errorMessage);
			enabled = false;
			throw new ConfigException(errorMessage);
		    } else {
			String errorMessage = "Could not resolve IP address " + listenAddress + ":" + listenPort;
			Log.warn(Category.STARTUP, ErrorId.UNDEFINED, errorMessage);
		    }
		} else {
		    // The channel's socket is bound and closed at once, because only whether the bind
		    // succeeds matters here.
		    ServerSocketChannel ssc = ServerSocketChannel.open();
		    ssc.socket().bind(l);
		    ssc.socket().close();
		}
	    }
	    catch(IOException e) {
		// Disable the listener and raise an alert
		if (enabled) {
		    // A bind failure follows the same rule as a resolution failure: it is fatal only for
		    // an enabled listener.
		    String errorMessage = "Unable to create client listener " + listenerName + ":  " + e + ".  Disabling the client listener.";
		    distributionServer.adminAlert(3000, errorMessage);
		    Log.error(Category.STARTUP, ErrorId.UNDEFINED, errorMessage);		
		    enabled = false;		
		    throw new ConfigException(errorMessage);
		} else {
		    String errorMessage ="Cannot bind to " + listenAddress + ":" + listenPort + " " +e;
		    Log.warn(Category.STARTUP, ErrorId.UNDEFINED, errorMessage);
		}
	    }
	}    
    }

    public String getNormalizedConfigEntryDN() {
	return configEntryDN;
    }

    public boolean mayAccessConfig() {
	return configAvailable;
    }

    /**
     * The main blocking loop of the Listener thread 
     */

    public void run() {
	
	// Starts the handler's thread before any connection is accepted.
	connectionHandler.start();	

	// Each pass of the outer loop opens a new server socket, re-reading listenAddress and
	// listenPort. An address or port changed while the listener was disabled therefore takes
	// effect on the next enable.
	while (!shutdownRequested) {
	    if (enabled) {	    
		InetAddress ia = null;
		try {
		    ia = InetAddress.getByName(listenAddress);
		    serverSocket = new ServerSocket(listenPort,acceptBacklog,ia);
		    // With this timeout, accept throws SocketTimeoutException (an InterruptedIOException)
		    // every acceptTimeout ms, so the inner loop can see enabled or shutdownRequested
		    // change.
		    serverSocket.setSoTimeout(acceptTimeout);
		    Log.info(Category.STARTUP, "Listening for client connections on " + listenAddress + ":" + listenPort);
		}
		catch(Exception e) {
		    if (Category.EXCEPTION.logsAtDebug())
			Log.debug(Category.EXCEPTION, "", e);
		    String msg="Unable to create client listener " + listenerName + ":  " + e + ".  Skipping connection.";
		    Log.error(Category.INTERNAL, ErrorId.UNDEFINED, msg);
		    distributionServer.adminAlert(3000, msg );
		    continue;
		}
		while (enabled && !shutdownRequested) {
		    try {
			Socket clientSocket = serverSocket.accept();
			
			// useTCPNoDelay is read at each accept, so a config change applies only to connections
			// accepted afterwards.
			clientSocket.setTcpNoDelay(useTCPNoDelay);
			
			// From here the handler owns the socket: it wraps it, starts its thread, and closes
			// the socket itself if setup fails.
			connectionHandler.registerClientConnection(this, clientSocket);
			// Incremented after the hand-off returns, which includes connections whose setup
			// failed inside the handler, because that failure is not reported back.
			statCollector.connectionsAccepted++;
		    } 
		    catch(InterruptedIOException e) {
			// Timeout -- this is normal behavior -- just pass through and loop again
		    }
		    catch(IOException e) {
			if (Category.EXCEPTION.logsAtDebug())
			    Log.debug(Category.EXCEPTION, "", e);
			Log.warn(Category.CONN, ErrorId.UNDEFINED, "Unable to accept a new connection:  " + e);
		    } 
		}                
		try {
		    Log.info(Category.INTERNAL, "No longer listening for client connections on " + listenAddress + ":" + listenPort);
		    // Closing the socket frees the port, so the next enable can bind it again.
		    serverSocket.close();
		}
		catch(IOException e) {
		    if (Category.EXCEPTION.logsAtDebug())
			Log.debug(Category.EXCEPTION, "", e);
		}	
	    } else {
		try {
		    // An interrupt only cuts the sleep short; both flags are checked again either way.
		    Thread.sleep(acceptTimeout); // just sleep instead of looping madly
		}
		catch (InterruptedException e) {
		    if (Category.EXCEPTION.logsAtDebug())
			Log.debug(Category.EXCEPTION, "", e);		    
		}
	    }
	
	}
    }

    public String getListenerName() {
	return listenerName;
    }

    public String getAddressAndPort() {
	return listenerName;
    }

    /**
     * Only clears enabled. run closes the server socket within one accept timeout, and the outer
     * loop then idles until enabled is set again.
     */
    public void stopListening() {
	enabled = false;
    }

    /**
     * True once shutdown is requested or the listener is disabled, which is the same condition
     * that ends the inner accept loop.
     */
    public boolean stopRequested() {
	return (shutdownRequested || !enabled);
    }

    /** 
     * Update changed attributes. If the parameter is true, do all the
     * things necessary but do not actually update the values
     */
    
    public void handleConfigUpdate(ConfigEntry configEntry, boolean dryrun)  throws ConfigException {

	ConfigAttribute configAttr;
	String newListenAddress = null;
	int newListenPort;
	boolean newEnabled = false;
	boolean newUseTCPNoDelay = DEFAULT_USE_TCP_NODELAY;
	int newAcceptTimeout;
	boolean newConfigAvailable;
	boolean newLocalEntriesOnly =  DEFAULT_LOCAL_ENTRIES_ONLY;

	// Get the listen addr and port

	configAttr = configEntry.getAttribute(ATTR_LISTEN_ADDRESS);
	if (configAttr == null) {
	    newListenAddress = DEFAULT_LISTEN_ADDRESS;
	} else {
	    newListenAddress = configAttr.getValue();
	}
	
	// listenPort is mandatory. A missing or out-of-range value throws before any field is changed,
	// even when this is not a dry run.
	configAttr = configEntry.getAttribute(ATTR_LISTEN_PORT);
	if (configAttr == null) {
	    newEnabled = false;
	    String errorMessage = "No value provided for required attribute " + ATTR_LISTEN_PORT +" in client listener " + configEntry.getDN() + ".  Disabling the listener.";
	    Log.error(Category.CONFIG, ErrorId.UNDEFINED, errorMessage);
	    throw new ConfigException(errorMessage);
	}
	newListenPort = configAttr.getIntValue(-1, 1, true);
	if (newListenPort < 1 || newListenPort > 65535) {
	    newEnabled = false;
	    String errorMessage =  "Attribute "+ ATTR_LISTEN_PORT + " must have a value between 1 and 65535.  Disabling the listener.";
	    Log.error(Category.CONFIG, ErrorId.UNDEFINED, errorMessage);
	    throw new ConfigException(errorMessage);
	}

	// Resolution is checked only when the address (compared ignoring case) or the port differs
	// from the stored value. On the first call listenAddress is null, so the check always runs.
	if ( !newListenAddress.equalsIgnoreCase(listenAddress) || newListenPort != listenPort ) {
	    InetSocketAddress isa = new InetSocketAddress(newListenAddress, newListenPort);
	    if(isa.isUnresolved()) {
		    String errorMessage = "Invalid value for attributes (" + ATTR_LISTEN_ADDRESS + ":" + ATTR_LISTEN_PORT +") - " + newListenAddress + ":" + newListenPort + ". IP address could not be resolved.";		    
		    Log.error(Category.CONFIG, ErrorId.UNDEFINED, errorMessage);		    
			throw new ConfigException(errorMessage);
	    }
	}
	
	// get accept timeout

	configAttr = configEntry.getAttribute("maxAcceptWaitTime");
	if (configAttr == null) {
	    newAcceptTimeout = 5000;
	} else {
	    newAcceptTimeout = configAttr.getIntValue(5000,1,true);
	}

	// Get configAvailabe
	configAttr = configEntry.getAttribute(ATTR_CONFIG_AVAILABLE);
	if (configAttr == null) {
	    newConfigAvailable = DEFAULT_ATTR_CONFIG_AVAILABLE;
	} else {
	    newConfigAvailable = configAttr.getBooleanValue(DEFAULT_ATTR_CONFIG_AVAILABLE);
	}  

	// TCP No Delay
	configAttr = configEntry.getAttribute(ATTR_USE_TCP_NODELAY);
	if (configAttr == null) {
	    newUseTCPNoDelay =  DEFAULT_USE_TCP_NODELAY;
	} else {
	    newUseTCPNoDelay =  configAttr.getBooleanValue(DEFAULT_USE_TCP_NODELAY);    
	}

	// Enabled
	configAttr = configEntry.getAttribute(ATTR_ENABLED);
	if (configAttr == null) {
	    newEnabled = DEFAULT_ENABLED;
	} else {
	    newEnabled = configAttr.getBooleanValue(DEFAULT_ENABLED);    
	}

	// Local entries only
	configAttr = configEntry.getAttribute(ATTR_LOCAL_ENTRIES_ONLY);
	if (configAttr == null) {
	    newLocalEntriesOnly = DEFAULT_LOCAL_ENTRIES_ONLY;
	} else {
	    newLocalEntriesOnly = configAttr.getBooleanValue(DEFAULT_LOCAL_ENTRIES_ONLY);    
	}

	// Validation is finished at this point, so a dry run returns with every field unchanged.
	if (!dryrun) {

	    // Update values

	    acceptTimeout = newAcceptTimeout;
	    configAvailable = newConfigAvailable;
	    useTCPNoDelay = newUseTCPNoDelay;
	    localEntriesOnly = newLocalEntriesOnly;

	    // Address and port are changed directly only while nothing is bound: before the first real
	    // update, or while the listener is disabled.
	    if (objectState == objectStateEmpty || !enabled) {
		// object not initialized yet or currently disabled - OK to change dynamic values
		listenAddress =  newListenAddress;
		listenPort = newListenPort;
		objectState = objectStateInitialized;
	    } else {
		// already initialized and active -- see if listen address and port has changed
		if (newListenAddress != listenAddress && (newListenAddress == null || listenAddress == null || !newListenAddress.equals(listenAddress))) {
		    // While the listener is enabled, a new address or port is not applied. It is
		    // registered as a static change on the entry, and the old values stay in use.
		    configEntry.registerStaticChanges(ATTR_LISTEN_ADDRESS);
		} 
		if (newListenPort != listenPort) {
		    configEntry.registerStaticChanges(ATTR_LISTEN_PORT);
		}
	    }
	    // Stored last, so the address and port decision above uses the enabled state from before
	    // this update. Disabling and moving the listener in one update therefore records the move
	    // only as a static change.
	    enabled = newEnabled;
	}
    }

    /**
     * Clearing enabled as well ends the inner accept loop, so run exits within one accept timeout.
     */
    public void handleServerShutdown() {
	shutdownRequested = true;
	enabled = false;
    }

    public String getShutdownListenerName() {
	return "Blocking Client Listener";
    }

    /**
     * Requires a prior initializeListener that was not a dry run, because only that creates
     * statCollector.
     */
    public String getStatCollectorDN() {
	return statCollector.getStatCollectorDN();
    }


}
