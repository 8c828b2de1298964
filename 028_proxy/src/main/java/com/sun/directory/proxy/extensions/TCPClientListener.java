package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.TCPClientListenerStatCollector;
import com.sun.directory.proxy.server.ClientListener;
import com.sun.directory.proxy.server.ConnectionHandler;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ShutdownListener;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.ResourceDump;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
* This class defines the thread that listens for new connections and 
* connection handler threads that handle multiplexing operations over 
* open connections.
*/
public class TCPClientListener extends ClientListener 
     implements ConfigChangeListener, ShutdownListener 
{
    public static final String ATTR_CONFIG_AVAILABLE = "configAvailable";
    public static final boolean DEFAULT_ATTR_CONFIG_AVAILABLE = true;
    
    public static final String ATTR_CONNECTION_HANDLER = "connectionHandler";
    public static final String DEFAULT_CONNECTION_HANDLER = 
                     "com.sun.directory.proxy.extensions.LDAPConnectionHandler" ;
    
    public static final String ATTR_ENABLED = "enabled";
    public static final boolean DEFAULT_ENABLED = false;
    
    public static final String ATTR_LISTEN_ADDRESS = "listenAddress";
    public static final String DEFAULT_LISTEN_ADDRESS = "0.0.0.0";
    
    public static final String ATTR_LISTEN_PORT = "listenPort";
    public static final String DEFAULT_LISTEN_PORT = "REQUIRED" ;
    
    public static final String ATTR_LOCAL_ENTRIES_ONLY = "returnLocalEntriesOnly";
    public static final boolean DEFAULT_LOCAL_ENTRIES_ONLY = false;
    
    public static final String ATTR_NUM_CONNECTION_HANDLERS = "numConnectionHandlers";
    public static final int DEFAULT_NUM_CONNECTION_HANDLERS = 2;
     
    public static final String ATTR_USE_TCP_NODELAY = "useTCPNoDelay";
    public static final boolean DEFAULT_USE_TCP_NODELAY = true;
    
    public static final String ATTR_USE_TCP_KEEPALIVE = "useTCPKeepAlive";
    public static final boolean DEFAULT_USE_TCP_KEEPALIVE = true;
    
    public static final String ATTR_ACCEPT_BACKLOG = "acceptBacklog";
    public static final int DEFAULT_ACCEPT_BACKLOG = 256;
    
    boolean            configAvailable; 
    // Is Listener available for modification - see ATTR_CONFIG_AVAILABLE
    
    public boolean            enabled = false;    
    // Listener enabled/disabled - see ATTR_ENABLED.
    
    boolean            shutdownRequested;
    // Shutdown requested
    
    boolean            useTCPNoDelay;
    // Sets the socket option to control whether Nagle's algorithm is used
    // See also ATTR_USE_TCP_NODELAY
    
    boolean            useTCPKeepalive;
    // See also ATTR_USE_TCP_KEEPALIVE
    
    public ConnectionHandler[] connectionHandlers;
    
    DistributionServer distributionServer;
    
    /**
     * The particular port number used for listening on behalf of this listener.
     */
    public int                 listenPort;
    
    int                maxWaitTime;
    
    /**
     * The index of the next connection handler that will be used.
     */
    int                nextHandlerIndex;
    
    int                numConnectionHandlers;
    
    /**
     * The listen socket being used by this listener.
     */
    ServerSocketChannel serverSocketChannel;
    
    /** 
     * String that contains the configuration entry DN for this listener.
     */
    public String configEntryDN;
    
     /**
     * The IP address to which the listener socket is bound.
     */
    public String listenAddress;
    
    /**
     * The name of this listener, normally a combination of the
     * listen address and listen port.
     */
    public String listenerName;
    
    /**
     * Statistics of this Client Listener
     */
    public TCPClientListenerStatCollector statCollector;
    
    boolean localEntriesOnly;
    
    /** state of the object as created / loaded / initialized properly*/ 
    int objectState;
    
    /** see ATTR_ACCEPT_BACKLOG for description */
    int acceptBacklog;

    
    /**
     * Performs initialization necessary to be ready to run as a proxy.
     *
     * @param  distributionServer The server instance with which this
     *                            listener is associated.
     * @param  configEntry        The configuration entry that defines
     *                            the listener to initialize.
     * @param  checkOnly An indication as to whether it should perform
     *                            a full configInitialization, or just
     *                            check the configuration information
     *                            for validity.
     *
     * @throws  ConfigException   If the configuration entry is determined to
     *                            be invalid for any reason.
     */
    public void initializeListener (DistributionServer distributionServer, 
                                    ConfigEntry configEntry, boolean checkOnly)
              throws ConfigException {
        // Maintain a reference to the distribution server.
        this.distributionServer = distributionServer;
        // add here - to avoid a leftover value from previous initialization attempt
        shutdownRequested = false;
        // Zero marks that the one-time setup in handleConfigUpdate has not run yet, so the
        // address, port and handler threads are taken from this entry.
        objectState = 0;

        // Initialize the configuration attributes.
        handleConfigUpdate(configEntry, checkOnly);
        
        // A check-only pass validates the entry without registering listeners, creating statistics
        // or probing the port.
        if (checkOnly) {
            return;
        }
        
        configEntry.registerChangeListener (this);
        configEntryDN = configEntry.getNormalizedDN();

        // Starts the round robin over connection handlers from the first handler.
        nextHandlerIndex = 0;
        distributionServer.registerShutdownListener(this);
        statCollector = new TCPClientListenerStatCollector(distributionServer, this);
        
        try {
            // The probe binds the address and closes it at once, so a port that cannot be bound is
            // reported here as a ConfigException instead of only being logged later by run.
            InetSocketAddress address = new InetSocketAddress(listenAddress, listenPort);
            if (address.isUnresolved()) {
                // Only an enabled listener fails initialization; a disabled one just gets a
                // warning, because it will not bind until it is enabled.
                if (enabled) {
                    String msg = "Unable to create client listener " + listenerName + ":  " +
                                 "IP address could not be resolved" +
                                 ".  Disabling the client listener.";
                    distributionServer.adminAlert(3000, msg);
                    Log.error (Category.STARTUP, ErrorId.UNDEFINED, msg);
                    // Cleared before throwing so that run never tries to bind an address that
                    // could not be resolved.
                    enabled = false;
                    throw new ConfigException(msg);
                } else {
                    // listener not going to be enabled, log as warning
                    String msg = "Could not resolve IP address "+listenAddress+":"+listenPort;
                    Log.warn (Category.STARTUP, ErrorId.UNDEFINED, msg);
                    // and do not throw ConfigException
                }
            } else {
                // create a probe to test whether the port is safe for binding
                ServerSocketChannel probeChannel = ServerSocketChannel.open();
                probeChannel.socket().bind(address);
                probeChannel.socket().close();
            }
        } catch (IOException ioe) {
            // Same rule as the unresolved case: a bind failure is fatal only when the listener is
            // enabled.
            if (enabled) {
                String msg = "Unable to create client listener " + listenerName + ":  " + ioe +
                             ".  Disabling the client listener.";
                // Post an alert.
                distributionServer.adminAlert(3000, msg);
                Log.error (Category.STARTUP, ErrorId.UNDEFINED, msg);

                enabled = false;
                throw new ConfigException(msg);
            } else {
                // listener not going to be enabled, log as warning
                String msg = "Cannot bind to "+listenAddress+":"+listenPort+" "+ioe;
                Log.warn (Category.STARTUP, ErrorId.UNDEFINED, msg);
                // and do not throw ConfigException
            }

        }
    }
    
    public boolean localEntriesOnly() {
        return localEntriesOnly;
    }

    public String getNormalizedConfigEntryDN() {
        return configEntryDN;
    }

    public boolean mayAccessConfig() {
        return configAvailable;
    }

    /** 
     * The main body of the thread.  It will loop, listening for new client 
     * connections and dispatching them to the connection handlers.  It will
     * only exit when the shutdownRequested flag is set.
     */
    @SuppressWarnings("SleepWhileInLoop")
    public void run() {

        // The port is probed in initializeListener so that a bad enable
        // is reported as a ConfigException.

        while (! shutdownRequested) {
            // A disabled listener sleeps for maxWaitTime between checks, so enabling it through a
            // config update takes effect on the next pass.
            if(enabled) {
                try {
                    InetSocketAddress listenSocketAddress =
                                new InetSocketAddress(listenAddress, listenPort);
                    serverSocketChannel = ServerSocketChannel.open();
                    serverSocketChannel.socket().bind(listenSocketAddress);
                    // A timeout of 0 means accept waits forever, so Integer.MAX_VALUE is mapped to
                    // 0. The accept timeout lets the inner loop check the enabled and
                    // shutdownRequested flags again about every maxWaitTime milliseconds.
                    serverSocketChannel.socket().setSoTimeout(
                                maxWaitTime == Integer.MAX_VALUE ? 0 : maxWaitTime);
                    serverSocketChannel.configureBlocking(true);
                    Log.info(Category.STARTUP, "Listening for client connections on " +
                                listenAddress + ":" + listenPort);
                 } catch (IOException ioe) {
                     if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", ioe);
                     }
                     String message = "Unable to create client listener " + 
                              listenerName + ":  " + ioe +
                              ".  Disabling the client listener.";
                     Log.error (Category.STARTUP, ErrorId.UNDEFINED, message);
                     distributionServer.adminAlert(3000, message);
                     // After a bind failure the listener disables itself and does not retry until
                     // a config update enables it again.
                     enabled = false;
                     continue;
                 }
                // The inner loop ends when the listener is disabled or shutdown is requested. The
                // outer loop then closes the listen socket.
                while (enabled && !(shutdownRequested)) {
                    SocketChannel clientSocketChannel = null;
                    try {
                        clientSocketChannel = serverSocketChannel.socket().accept().getChannel();
                        clientSocketChannel.socket().setTcpNoDelay(useTCPNoDelay);
                        clientSocketChannel.socket().setKeepAlive(useTCPKeepalive);
    
                        try {
                            // Get the next connection handler in the list and ask it to accept 
                            // the new connection.  Do the work asynchronously rather than synchronously
                            nextConnectionHandler().registerClientConnectionAsync(this, clientSocketChannel, useSSL());
                            // The counter goes up only after a handler has accepted the
                            // connection. A connection that a handler rejects is closed and not
                            // counted.
                            statCollector.connectionsAccepted++;
                        } catch (Exception e) {
                            if (Category.EXCEPTION.logsAtDebug()) {
                                Log.debug(Category.EXCEPTION, "in EXTENDED ", e);
                            }
                            // If this close throws, the IOException handler below logs and alerts.
                            // It then tries to close the channel again.
                            clientSocketChannel.close();
                        }
                    } catch (InterruptedIOException iioe) {
                        // No problem at all with this, since it only means that the accept attempt timed out so
                        // we'll just continue the loop.
                    } catch (IOException ioe) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", ioe);
                        }
                        String message = "I/O exception handling a new connection on listener " +
                                         listenerName + ":  " + ioe + ". Skipping connection.";
                        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, message);
                        distributionServer.adminAlert(3000, message);
                        try {
                            if (clientSocketChannel != null) {
                                clientSocketChannel.close();
                            }
                        } catch (IOException ioe2) {
                            // Ignore
                        }
                    }
                }
                // The listener is no longer active, so close the listen socket.
                try {
                    Log.info(Category.INTERNAL,
                        "No longer listening for client connections on "+listenAddress+":"+listenPort);
                    serverSocketChannel.close();
                } catch (IOException ioe) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", ioe);
                    }
                }
            } else {
                try {
                    // maxWaitTime is at least 1, so this loop never spins without pausing.
                    Thread.sleep(maxWaitTime);
                } catch (InterruptedException ie) {
                    // Ignore.
                }
            }
        }
    }
    /**
     * Returns the next connection handler in this listener's list.  It will
     * round-robin between the connection handlers.
     *
     * @return  The next connection handler that should be used.
     */
    public ConnectionHandler nextConnectionHandler() {
        // Round robin: with 2 handlers the calls return 0, 1, 0, 1 and so on. When the index runs
        // past the end, it is set to 1 and handler 0 is returned. This is not synchronized and
        // assumes a single caller, the listener thread.
        if(nextHandlerIndex < connectionHandlers.length)
            return connectionHandlers[nextHandlerIndex++];

        nextHandlerIndex = 1;
        return connectionHandlers[0];
    }
    
    public String getListenerName() {
        return listenerName;
    }
    
    public String getAddressAndPort() {
        return listenerName;
    }


    /**
     * Handles a configuration update for this listener.
     *
     * @param  configEntry  The config entry containing the new
     *                      configuration information for this
     *                      listener.
     *
     * @throws  ConfigException  If the new configuration would use an invalid
     *                           configuration.
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
         throws ConfigException {
        
        String newListenAddress;
        int    newListenPort;
        boolean newEnabled, newConfigAvailable;
        boolean newUseTCPNoDelay;
        boolean newUseTCPKeepalive;
        boolean newLocalEntriesOnly;
        
        int newNumConnectionHandlers; 
        int newMaxWaitTime, newAcceptBacklog;
        
        ConfigAttribute attr;
        
        // Get local address listener is bound to
        attr = configEntry.getAttribute(ATTR_LISTEN_ADDRESS);
        if (attr == null) {
            newListenAddress = DEFAULT_LISTEN_ADDRESS; 
        } else {
            newListenAddress = attr.getValue();
        }
        
        attr = configEntry.getAttribute(ATTR_LISTEN_PORT);
        if (attr == null) {
            newEnabled = false;  
            // Can't start without a port to bind! 
      
            String message = "No value provided for required attribute listenPort " +
                        "in client listener " +
                         configEntry.getDN() + ".  Disabling the listener.";
            Log.error(Category.CONFIG, ErrorId.UNDEFINED, message);
            throw new ConfigException(message);
        }
        // A missing or unparsable port comes back as -1 and fails the range check below.
        newListenPort = attr.getIntValue(-1, 1, true);
        if ((newListenPort < 1) || (newListenPort > 65535)) {
            newEnabled = false;

            String message = 
                 "Attribute listenPort must have a value between 1 and 65535." +
                 "  Disabling the listener.";
            Log.error(Category.CONFIG, ErrorId.UNDEFINED, message);
            throw new ConfigException(message);
        }
        
        // The busy-port check runs before the resolve check, and on every update, including a
        // check-only pass.
        if (distributionServer.portBusy(this, newListenAddress, newListenPort)) {
            String message = "Invalid value for attribute "+ATTR_LISTEN_PORT+"."+
                                  " Port already in use.";
            Log.error(Category.CONFIG, ErrorId.UNDEFINED, message);
            throw new ConfigException(message);
        }
        
        // The address is resolved only when it or the port differs from the current value, so an
        // unchanged setting is not looked up again.
        if (!(newListenAddress.equalsIgnoreCase(listenAddress) && 
                (newListenPort == listenPort) )) {
            // Address/Port changed - check for validity in InetSocketAddress
            InetSocketAddress listenInetAddress = 
                    new InetSocketAddress(newListenAddress, newListenPort);
            if (listenInetAddress.isUnresolved()) {
                String message = "Invalid value for attributes "+
                                "("+ATTR_LISTEN_ADDRESS + ":" + ATTR_LISTEN_PORT +") - "+
                                newListenAddress +":"+newListenPort+
                                ". IP address could not be resolved.";
                Log.error(Category.CONFIG, ErrorId.UNDEFINED, message);
                throw new ConfigException(message);
            }
        }

        // Parse the number of connection handlers to use for handling
        // client connections.
        attr = configEntry.getAttribute(ATTR_NUM_CONNECTION_HANDLERS);
        if (attr == null) {
            newNumConnectionHandlers = DEFAULT_NUM_CONNECTION_HANDLERS;
        } else {
            // Handlers default to 2 and must be at least 1; nextConnectionHandler relies on there
            // being at least one.
            newNumConnectionHandlers = attr.getIntValue(
                DEFAULT_NUM_CONNECTION_HANDLERS, 1, true);
        }
        
        attr = configEntry.getAttribute(ATTR_ACCEPT_BACKLOG);
        if (attr == null) {
            newAcceptBacklog = DEFAULT_ACCEPT_BACKLOG;
        } else {
            newAcceptBacklog = attr.getIntValue(
                DEFAULT_ACCEPT_BACKLOG, 1, true);
        }
        
        
        // Parse the class name of the connection handler to use.
        attr = configEntry.getAttribute(ATTR_CONNECTION_HANDLER);
        String theClass;
        if (attr == null) {
            theClass = DEFAULT_CONNECTION_HANDLER;
        } else {
            theClass = attr.getValue();
        }
        
        Class handlerClass;
        try {
            handlerClass = distributionServer.loadClass(theClass);
        } catch (ClassNotFoundException cnfe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", cnfe);
            }

            newEnabled = false;

            String message = "Class \"" + theClass + "\" specified in attribute " +
                             ATTR_CONNECTION_HANDLER + " of entry " + configEntry.getDN() +
                             " could not be found in the server classpath.  Disabling " +
                             "the listener.";
            Log.error(Category.CONFIG, ErrorId.UNDEFINED, message);
            throw new ConfigException(message);
        }
        
        // Create the set of connection handlers to use for this
        // listener.

        ConnectionHandler[] newConnectionHandlers =
            new ConnectionHandler[newNumConnectionHandlers];
        // Handler objects are built and initialized on every update, including check-only passes.
        // They are only started and kept the first time, when connectionHandlers is still null.
        for (int i=0; i < newNumConnectionHandlers; i++) {
            try {
                newConnectionHandlers[i] =
                    (ConnectionHandler) handlerClass.newInstance();
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }

                // This clears the live enabled field, not newEnabled, so a failed update also
                // disables a running listener.
                enabled = false;

                String message =
                    "Unable to create a new instance of class " + theClass +
                    " specified in attribute " + ATTR_CONNECTION_HANDLER +
                    " of entry " + configEntry.getDN() + ":  " + e +
                    "  Disabling the listener.";
                Log.error(Category.CONFIG, ErrorId.UNDEFINED, message);
                throw new ConfigException(message);
            }

            newConnectionHandlers[i].initializeConnectionHandler(
                distributionServer, configEntry, checkOnly);
        }

        // Determine whether to use TCP_NODELAY when handling client connections.
        attr = configEntry.getAttribute(ATTR_USE_TCP_NODELAY);
        if (attr == null) {
            newUseTCPNoDelay = DEFAULT_USE_TCP_NODELAY;
        } else {
            newUseTCPNoDelay = attr.getBooleanValue(DEFAULT_USE_TCP_NODELAY);
        }
        
        //  Determine whether to use TCP keep alive on incoming connections
        attr = configEntry.getAttribute(ATTR_USE_TCP_KEEPALIVE);
        if (attr == null) {
            newUseTCPKeepalive = DEFAULT_USE_TCP_KEEPALIVE;
        } else {
            newUseTCPKeepalive = attr.getBooleanValue(DEFAULT_USE_TCP_KEEPALIVE);
        }
        
        attr = configEntry.getAttribute(ATTR_LOCAL_ENTRIES_ONLY);
        if (attr == null) {
            newLocalEntriesOnly = DEFAULT_LOCAL_ENTRIES_ONLY;
        } else {
            newLocalEntriesOnly = attr.getBooleanValue(DEFAULT_LOCAL_ENTRIES_ONLY);
        }
        
        attr = configEntry.getAttribute("maxAcceptWaitTimeInMilliSec");
        if (attr == null) {
            newMaxWaitTime = 5000;
        } else {
            // The accept wait time defaults to 5000 ms and has a minimum of 1. It is used both as
            // the accept timeout and as the sleep while disabled.
            newMaxWaitTime = attr.getIntValue(5000, 1, true);
        }
        
        attr = configEntry.getAttribute(ATTR_ENABLED);
        if (attr == null) {
            newEnabled = false;  
      
            String message = "No value provided for required attribute enabled " +
                        "in client listener " +
                         configEntry.getDN() + ".  Disabling the listener.";
            Log.error(Category.CONFIG, ErrorId.UNDEFINED, message);
            throw new ConfigException(message);
        }
        newEnabled = attr.getBooleanValue(DEFAULT_ENABLED);
        
        // Only a check-only pass that would turn a running listener off asks the server for
        // permission, so the last enabled listener cannot be disabled.
        if (checkOnly && enabled && !newEnabled) {
            if (!distributionServer.checkAndDisableListener()) {
                throw new ConfigException("Unwilling to disable the last enabled listener of the server");     
            }
        }
        
        attr = configEntry.getAttribute(ATTR_CONFIG_AVAILABLE);
        if (attr == null) {
            newConfigAvailable = DEFAULT_ATTR_CONFIG_AVAILABLE;
        } else {
            newConfigAvailable = attr.getBooleanValue(DEFAULT_ATTR_CONFIG_AVAILABLE);
        }
        
        // Everything above only validates. Fields change only on a real update, and only after
        // every check has passed.
        if (!checkOnly) {
        
            // Set values (first check for dynamics)
            
            useTCPNoDelay = newUseTCPNoDelay;
            useTCPKeepalive = newUseTCPKeepalive;
            maxWaitTime = newMaxWaitTime;
            configAvailable = newConfigAvailable;
            localEntriesOnly = newLocalEntriesOnly;
    
            // set update list if not first time and listener is active
            if ((objectState!=0)&&(enabled)) {
                //attribute config must be static.
                //not possible to listen around this.
                if ((listenAddress != newListenAddress) && (listenAddress==null || newListenAddress==null || 
                                                            !listenAddress.equals(newListenAddress))) {
                    configEntry.registerStaticChanges (ATTR_LISTEN_ADDRESS);
                }
                if (listenPort != newListenPort) {
                    configEntry.registerStaticChanges (ATTR_LISTEN_PORT);
                }
                if (numConnectionHandlers != newNumConnectionHandlers) {
                    configEntry.registerStaticChanges (ATTR_NUM_CONNECTION_HANDLERS);
                }
                if (acceptBacklog != newAcceptBacklog) {
                    configEntry.registerStaticChanges(ATTR_ACCEPT_BACKLOG);
                }
            } else {
                // On the first update, or while the listener is disabled, the address and port are
                // taken at once and run binds them when the listener is next enabled.
                listenAddress = newListenAddress;
                listenPort = newListenPort;
                acceptBacklog = newAcceptBacklog;
                listenerName = listenAddress + ":" + listenPort;
                setName("Listener Thread " + listenerName);
       
                // Create and initialize the necessary connection handler threads.
                // ConnectionHandler threads are activated now and cannot be
                // modified later. This is not an administratively enabled flag.
                numConnectionHandlers = newNumConnectionHandlers;
                 // Handler threads start only once. Later updates never replace them, even if
                 // numConnectionHandlers changes.
                 if (connectionHandlers == null) {
                    for (int i=0; i < numConnectionHandlers; i++) {
                        newConnectionHandlers[i].initializeThread(
                            distributionServer,
                            "Connection Handler " + i + " for " + getName(),
                            "Connection Handler Thread",
                            distributionServer.getDefaultByteBufferSize(),
                            distributionServer.getDefaultStringBufferSize());
                        newConnectionHandlers[i].start();
                    }
                    connectionHandlers = newConnectionHandlers;
                }
                // mark that some 'one time processing' has been done
                objectState = 1; 
            }

            //now check if enabled. if it was never enabled, there is
            //no need to call these. 
            if (!enabled && newEnabled) {
                // enabled if state is true now, but was false before
                distributionServer.enableListener();
            }

            enabled = newEnabled;
        }
    }
    
    /**
     * Only sets the flag. run notices it within maxWaitTime, at the next accept timeout or after
     * the sleep.
     */
    public void handleServerShutdown () { shutdownRequested = true; }
    
    public String getShutdownListenerName() { 
        return "Client Listener " + listenerName; 
    }
    
    public void stopListening() { shutdownRequested = true; }

    /** Tells whether accepted connections start with an SSL handshake; never for plain TCP. */
    boolean useSSL() { return false; }
    
    public String toString() { return listenerName; }

    public String getStatCollectorDN () {
        return statCollector.getStatCollectorDN();
    }
    
    public void dump(String msg) {
        // Assumes every connection handler also implements ResourceDump; any other handler type
        // makes the cast throw.
        for (int i=0; i < connectionHandlers.length; i++) {
            ResourceDump resource = (ResourceDump)connectionHandlers[i];
            resource.dump(msg);
        }
    }
    
}
