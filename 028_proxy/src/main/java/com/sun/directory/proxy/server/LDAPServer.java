package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.extensions.NullClientConnection;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.GetEffectiveRightsControl;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.LDAPServerStatCollector;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.TimeThread;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.LinkedList;

import javax.net.ssl.SSLSocket;

/**
 * The LDAPServer class contains the information necessary to connect
 * to a single backend LDAP directory server.
 */

public class LDAPServer implements ConfigChangeListener {

    public final static int BIND_CONNECTION = 0;
    public final static int READ_CONNECTION = 1;
    public final static int WRITE_CONNECTION = 2;
    public final static boolean POTENTIAL = false;
    public final static boolean CURRENT = true;

    public final static String CONNECTION_FOR_READ = "READ  ";
    public final static String CONNECTION_FOR_WRITE = "WRITE ";
    public final static String CONNECTION_FOR_BIND = "BIND  ";

    private enum VLV_Support {
        SUPPORTED,
        UNSUPPORTED,
        UNKNOWN
    }

    // Const parameters when calling createConnection
    public static boolean USE_POOL = true;
    public static boolean DONT_USE_POOL = false;
    public static boolean STORE_IN_TABLE = true;
    public static boolean DONT_STORE_IN_TABLE = false;

    boolean useSSLForInternalOps;

    BackendSet[] backendSets;

    AvailabilityMonitor availabilityMonitor;

    boolean enabled;

    public boolean readOnly;

    // Whether the server supports VLV search operations
    // Initially is set to UNKNOWN and gets refined later
    public VLV_Support supportsVLV = VLV_Support.UNKNOWN;

    // Whether this LDAP server is currently started or not
    public boolean started;

    // Whether this LDAP server has ever been started
    public boolean startedOnce;

    // Whether we are forwarding credentials and assuming identity
    int clientCredentialsForwarding;
    boolean useProxiedAuth;
    boolean useProxyForReads;
    boolean useProxiedAuthV1;
    int SSLPolicy;
    boolean useTCPNoDelay;
    boolean useTCPKeepalive;



    ConfigEntry configEntry;
    DistributionServer distributionServer;

    /* how long to wait while trying to connect to server */
    int connectTimeout;

    /* frequency, in ms, that this server is polled for
     * aliveness when it is determined to be up */
    int monitorCheckInterval;

    /* frequency, in ms, that this server is polled for
     * aliveness when it is determined to be down */
    int monitorCheckIntervalDown;

    /* max # of retries to reestablish connection to this server when
     * it is determined to be down */
    int retryCount;

    /* whether aliveness monitoring is done proactively by a dedicated thread */
    boolean proactiveMonitoring;

    /* how many connections to create initially */
    int startNumBindConnections;
    int startNumReadConnections;
    int startNumWriteConnections;

    /* how many connections at most to create */
    private int[] maxNumConnections = new int[3];

    /* how many more connections to create when the preestablished connections
     * are in use. */
    int incNumBindConnections;
    int incNumReadConnections;
    int incNumWriteConnections;

    // Read and write connections of the same LDAP server can be used
    // interchangeably when no connection of the requested type is available.
    boolean useLooseConnectionTyping;

    /* how many persistent search connections to acccept at most */
    int maxNumPSearchConnections;

    int serverPort;             // port to use on remote server
    int serverSPort;            // secure port to use on remote server
    String availabilityMonitorClassName; // fully-qualified name of the class to
    // use to monitor availability of this LDAP server

    public String configEntryDN;


    /* parameters for binding to other LDAP directory server */
    String proxyBindDN = "";
    String proxyBindPW = "";
    BindRequest proxyBindRequest;

    // Cached proxy permission of a user on a target entry
    private class ProxyPermission {
        public String targetDN;
        public long timeout;
        public int permission;

        public ProxyPermission(String targetDN, long timeout, int permission) {
            this.targetDN = targetDN;
            // Only 0, 1 and 2 are kept. Any other permission value is stored as 1, which
            // mayUseProxiedAuth treats as denied.
            this.timeout = timeout;

            switch (permission) {
            case 0:
            case 1:
            case 2:
                this.permission = permission;
                break;
            default:
                this.permission = 1;
                break;
            }
        }
    }

    String serverAddress; // dns name
    String canonicalHostName;

    HashMap proxyHashMap; // maps a user DN to its proxy permissions
    private final Object proxyLock = new Object(); // guards proxyHashMap and its arrays
    int proxyMapHashMaxSize; // Maximum number of entries in this Map.


    long lastServerActivityTime; // last time backend replied (keep alive prot.)
    int inactivityTimeout; // time we should assume last activity no longer valid
    Thread monitoringThread; // thread responsible for testing for server aliveness
    LDAPServerStatCollector statCollector; // statistics used by performance monitor
    int socketTimeout; // intra-operation timeout
    int readWaitTimeout; // time a connection waits to hear from backend server before timing out

    int objectState;

    // Short form of the server name used in recording stats
    public String name;

    private SearchRequest connectionCheckSearch =
            new SearchRequest("", SearchRequest.SCOPE_BASE,
                    SearchFilter.createFilterFromString("(objectclass=1.1)"));

    private ConnectionsPool defaultPool;
    private ConnectionsPool secondPool;


    private boolean shutdown = false;

    // Inactivity period before we release connections to the LDAP server
    int connReleaseInactivity;

    // Versions of the Multiplexed Operation Connection
    int multiplexedOpConnectionVersion;

    public static Object mutexForNullConnection;

    // Socket connection check in millisecond
    private static final int CONNECT_CHECK_DELAY = 5;

    public LDAPServer(DistributionServer distributionServer, LDAPURL url, 
                      String nickName) {
        // The synthetic config entry is named "cn=<nickName>,cn=data sources,cn=config". An ldap
        // URL gives the plain port with the never policy, and any other protocol gives the secure
        // port with the always policy.
        ConfigEntry entry = new ConfigEntry("cn=" + nickName + 
                                            ",cn=data sources,cn=config", null);
        String[] ocls = { "top", "configEntry", "dataSource", "ldapDataSource" };
        entry.addAttribute(new ConfigAttribute(entry, "objectclass", ocls));
        entry.addAttribute(new ConfigAttribute(entry, "cn", nickName));
        entry.addAttribute(new ConfigAttribute(entry, "enabled", "true"));
        if (url.getProtocol().equalsIgnoreCase("ldap")) {
            entry.addAttribute(new ConfigAttribute(entry, "serverPort", new Integer(url.getPort()).toString()));
            entry.addAttribute(new ConfigAttribute(entry, "SSLPolicy", "never"));
        } else {
            entry.addAttribute(new ConfigAttribute(entry, "serverSecurePort", new Integer(url.getPort()).toString()));
            entry.addAttribute(new ConfigAttribute(entry, "SSLPolicy", "always"));
        }
        entry.addAttribute(new ConfigAttribute(entry, "serverAddress", url.getHost()));
        // The entry selects useBind forwarding, no proactive monitoring and one connection of each
        // type.
        entry.addAttribute(new ConfigAttribute(entry, "clientCredentialsForwarding", "useBind"));
        entry.addAttribute(new ConfigAttribute(entry, "proactiveMonitoring", "false"));
        entry.addAttribute(new ConfigAttribute(entry, "numBindConnections", new Integer(1).toString()));
        entry.addAttribute(new ConfigAttribute(entry, "numReadConnections", new Integer(1).toString()));
        entry.addAttribute(new ConfigAttribute(entry, "numWriteConnections", new Integer(1).toString()));
        this.distributionServer = distributionServer;
        this.configEntry = entry;
        this.socketTimeout = distributionServer.getSocketTimeout();
        this.readWaitTimeout = distributionServer.getReadWaitTimeout();
        this.configEntryDN = entry.getNormalizedDN();
        started = false;
        backendSets = new BackendSet[0];

        // Pool names differ from those used by the other constructor ("pool_1-" here, "pool1-"
        // there).
        defaultPool = new ConnectionsPool(this, "pool_1-" + configEntry.getValue("cn"));
        secondPool = new ConnectionsPool(this, "pool_2-" + configEntry.getValue("cn"));
        String[][] subjectComponents = DN.explode(configEntryDN);
        // The short name is the value of the first RDN. For "cn=srv1,cn=data sources,cn=config",
        // it is "srv1".
        name = subjectComponents[0][1];
        objectState = 0;
        // This field is static, so each new instance replaces the object every instance shares.
        mutexForNullConnection = new Object();
    }

    /**
     * Create a new LDAPServer object from the values in the provided
     * configuration entry.
     *
     * @param  distributionServer The distribution server to
                                  which this LDAP server is associated.
     * @param  configEntry The config entry that specifies the configuration
     *                     information (including the host address and port,
     *                     credentials, etc.) for this LDAP server.
     *
     * @throws  com.sun.directory.proxy.config.ConfigException
     *          If the configuration entry lacks some critical information
     *          needed to create and use this LDAP server.
     */
    public LDAPServer(DistributionServer distributionServer, ConfigEntry configEntry)
            throws ConfigException {

        // instantiate class variables and constants
        this.distributionServer = distributionServer;
        this.configEntry = configEntry;
        this.socketTimeout = distributionServer.getSocketTimeout();
        this.readWaitTimeout = distributionServer.getReadWaitTimeout();
        this.configEntryDN = configEntry.getNormalizedDN();
        started = false;
        startedOnce = false;
        backendSets = new BackendSet[0];

        // Pool limits and connection settings stay unset until handleConfigUpdate applies the
        // entry.
        defaultPool = new ConnectionsPool(this, "pool1-" + configEntry.getValue("cn"));
        secondPool = new ConnectionsPool(this, "pool2-" + configEntry.getValue("cn"));
        String[][] subjectComponents = DN.explode(configEntryDN);
        name = subjectComponents[0][1];
        objectState = 0;
        mutexForNullConnection = new Object();
    }

    public boolean shutdownRequested() {
        return shutdown;
    }

    public void shutdown() {
        // The server is stopped before the flag is set, so shutdownRequested() stays false while
        // the connections are being released.
        stop(1, "Shutdown");
        shutdown = true;
    }

    /**
     * A null client connection means an internal operation, which follows useSSLForInternalOps.
     */
    private ConnectionsPool getPool(ClientConnection clientConnection) {
        return getPool( (clientConnection != null) ? clientConnection.useSSL : useSSLForInternalOps) ;
    }

    private ConnectionsPool getPool(boolean useSSL) {
        // The second pool is used only for SSL requests under the optional policy. Under the
        // always policy, the default pool is already SSL.
        if (SSLPolicy == 2  && useSSL) {
            return secondPool;
        } else {
            return defaultPool;
        }
    }

    /**
     * Start initializing and bringing the LDAP server online.  This
     * may involve opening connections to the server, attempting to
     * bind to the server, etc.
     *
     * @return  true if the startup completed successfully, or false if
     *          some problem occurred.
     */
    public synchronized boolean start() {

        // can't start if it is already running
        if (started) {
            return true;
        }

        // Under the always policy, the default pool carries SSL. The second pool is always marked
        // SSL but is filled only under the optional policy.
        if (SSLPolicy == 1) {
            defaultPool.useSSL(true);
        }

        secondPool.useSSL(true);

        // if this server has been disabled, don't start it
        if (!enabled) {
            started = false;
            return true;
        }

        // Load balancing is refreshed only after a successful start, so the backend sets see the
        // server as up only once its connections exist.
        boolean status = initializeConnections(startNumBindConnections,
                                               startNumReadConnections,
                                               startNumWriteConnections);
        if (!status) {
            started = false;
            return false;
        }
        started = true;
        startedOnce = true;

        // update load balancing configuration
        for (int i = 0; i < backendSets.length; i++) {
            // skip sets that have no load balancing algorithm
            if (backendSets[i].getLoadBalancingAlgorithm() != null) {
                backendSets[i].getLoadBalancingAlgorithm().updateLoadBalancingConfig();
            }
        }

        return true;
    }

    /**
     * Used to relate each backend server with the list of backend sets it belongs to.
     */
    public void registerBackendSet(BackendSet set) {
        // skip if the set is already there
        for (int i = 0; i < backendSets.length; i++) {
            if (backendSets[i].equals(set)) {
                return;
            }
        }

        BackendSet[] theNewSet = new BackendSet[backendSets.length + 1];
        System.arraycopy(backendSets, 0, theNewSet, 0, backendSets.length);
        theNewSet[backendSets.length] = set;
        backendSets = theNewSet;
    }

    /**
     * Used to remove a backend set from the list of backend sets this server belongs to.
     */
    public void unregisterBackendSet(BackendSet set) {
        // skip if the set is not there
        int i = 0;
        // Only the first matching set is removed, and an unknown set leaves the array unchanged.
        while (i < backendSets.length) {
            if ( ! backendSets[i].equals(set)) {
                i++;
            } else {
                // remove a set
                BackendSet[] theNewSet = new BackendSet[backendSets.length - 1];
                // copy first part
                for (int j = 0; j < i; j++) {
                    theNewSet[j] = backendSets[j];
                }
                // copy end part
                for (int j = i + 1; j < backendSets.length; j++) {
                    theNewSet[j - 1] = backendSets[j];
                }
                backendSets = theNewSet;
                break;
            }
        }
    }

    /**
     * Stop this LDAP server and release its pooled connections.
     *
     * @param  stopMode The mode that indicates what to do with this LDAP server.
     * @param  reason The descriptive reason indicating why this LDAP server
     *                has been requested to be stopped.
     *
     * @return  <CODE>true</CODE> if this LDAP server has actually been stopped,
     *          or <CODE>false</CODE> if it was already stopped or cannot stop
     *          now because it is still used by backend sets.
     */
    public synchronized boolean stop(int stopMode, String reason) {

        // can't stop if it isn't running
        if (!started) {
            if (enabled && Category.BACKEND.logsAtDebug()) {
                Log.debug(Category.BACKEND,
                          "[Thread " + Thread.currentThread().getName() +
                          "] Attempt to stop LDAP server " + this.toString() +
                          " that has already been stopped -- called by " +
                          Log.stackTraceToString(new Throwable()));
            }
            return false;
        }

        if (Category.BACKEND.logsAtDebug()) {
            Log.debug(Category.BACKEND,
                      "[Thread " + Thread.currentThread().getName() +
                      "] Stopping LDAP server " + this.toString() +
                      Log.stackTraceToString(new Throwable()));
        }

        supportsVLV = VLV_Support.UNKNOWN;

        // In this mode the server is not stopped while backend sets still use it
        if (stopMode == 2 && backendSets.length > 0) {
            return false;
        }

        // set the last server activity time to zero
        lastServerActivityTime = 0;

        // new requests will fail immediately
        started = false;

        // update load balancing config of all backend sets that use the server
        for (int i = 0; i < backendSets.length; i++) {
            if (Category.BACKEND.logsAtDebug()) {
                Log.debug(Category.BACKEND,
                          "[Thread " + Thread.currentThread().getName() +
                          "] Update load balancing config " + 
                          this.toString() +
                          Log.stackTraceToString(new Throwable ()));
            }
            // skip sets that have no load balancing algorithm
            if (backendSets[i].getLoadBalancingAlgorithm() != null) {
                backendSets[i].getLoadBalancingAlgorithm().updateLoadBalancingConfig();
            }
        }

        // With useBind forwarding, client-bound connections are released before the pools are
        // emptied.
        if (clientCredentialsForwarding == 1) {
            defaultPool.releaseBoundConnections();
            secondPool.releaseBoundConnections();
        }

        // release all pooled connections.
        abandonAndFreeConnections(defaultPool, BIND_CONNECTION, reason);
        abandonAndFreeConnections(defaultPool, READ_CONNECTION, reason);
        abandonAndFreeConnections(defaultPool, WRITE_CONNECTION, reason);
        abandonAndFreeConnections(secondPool, BIND_CONNECTION, reason);
        abandonAndFreeConnections(secondPool, READ_CONNECTION, reason);
        abandonAndFreeConnections(secondPool, WRITE_CONNECTION, reason);

        if (Category.BACKEND.logsAtDebug()) {
            Log.debug(Category.BACKEND,
                      "[" + Thread.currentThread().getName() +
                      "] Stopped LDAP server " + this.toString() +
                      Log.stackTraceToString(new Throwable()));
        }

        // The monitor thread is interrupted unless it is the thread calling stop, so a monitor
        // thread can stop the server without interrupting itself.
        if (monitoringThread != null && Thread.currentThread() != monitoringThread) {
            monitoringThread.interrupt();
        }
        return true;

    }

    /**
     * Verify that this LDAP server is started or not.
     *
     * @return  True if the thread is started.
     */
    public boolean started() {
        return started;
    }

    /**
     * Opens a socket to the backend LDAP server, using the configured
     * connection timeout.
     *
     * @return  Socket to the backend LDAP server
     * @throws  ConnectException If there was a problem opening the socket
     */
    public Socket openSocket()
            throws ConnectException {
        return openSocket(useSSLForInternalOps);
    }

    /**
     * Opens a socket to the backend LDAP server, using the configured
     * connection timeout.
     *
     * @param  useSSL Whether the backend connection should use SSL
     * @return  Socket to the backend LDAP server
     * @throws  ConnectException If there was a problem opening the socket
     */
    public Socket openSocket(boolean useSSL)
            throws ConnectException {
        return openSocket(connectTimeout, useSSL);
    }

    /**
     * Opens a socket to the backend LDAP server, using the given
     * connection timeout.
     *
     * @param  connectTimeout Max. number of milliseconds to wait until the
     * connection is open
     * @return  Socket to the backend LDAP server
     * @throws  ConnectException If there was a problem opening the socket
     */
    public Socket openSocket(int connectTimeout)
            throws ConnectException {
        return openSocket(connectTimeout, useSSLForInternalOps);
    }

    /**
     * Opens a socket to the backend LDAP server, using the given
     * connection timeout and secure socket parameters
     *
     * @param  connectTimeout Max. number of milliseconds to wait until the
     * connection is open
     * @param  useSSL Whether the backend connection should use SSL
     * @return  Socket to the backend LDAP server
     * @throws  ConnectException If there was a problem opening the socket
     */
    public Socket openSocket(int connectTimeout, boolean useSSL)
            throws ConnectException {

        Socket socket = new Socket();
        int port = (!useSSL) ? serverPort : serverSPort;

        try {
            socket.connect(new InetSocketAddress(serverAddress, port),
                           (connectTimeout == Integer.MAX_VALUE) ? 0 : connectTimeout);
            // The socket options are set only after the connect has succeeded, so a failed connect
            // never reaches them.
            socket.setTcpNoDelay(useTCPNoDelay);
            socket.setKeepAlive(useTCPKeepalive);
        } catch (SocketTimeoutException ste) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ste);
            }
            throw new ConnectException("Unable to open socket to " +
                                       serverAddress + ":" + port +
                                       " -- exceeded maximum allowed timeout of " +
                                       connectTimeout + " ms");
        } catch (IOException ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            throw new ConnectException("Unable to open socket to " + serverAddress +
                                       ":" + port + " -- " + ioe);
        } catch (Exception oe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "Unable to open socket to " +
                          serverAddress + ":" + port, oe);
            }
            throw new ConnectException("Unable to open socket to " + serverAddress +
                                       ":" + port + " -- " + oe);
        }

        // The SSL layer is placed over the already-connected plain socket. The "true" argument
        // makes closing the SSL socket close the underlying one as well.
        if (useSSL) {
            // A secure socket is refused under the never policy, even when the caller asks for
            // SSL.
            if (SSLPolicy == 0) {
                throw new ConnectException("Unwilling to open SECURE socket to " +
                                           serverAddress + ":" + port);
            }

            try {
                // SSL set-up is invoked before every secure socket is created. Any failure in it
                // or in the handshake is turned into a ConnectException.
                distributionServer.initializeSSL();
                socket = distributionServer.getSSLClientSocketFactory().
                         createSocket(socket, serverAddress, port, true);
                ((SSLSocket) socket).startHandshake();
            } catch (Exception ioe) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION,
                              "Unable to perform SSL initialization on socket to " +
                              serverAddress + ":" + port + " -- ", ioe);
                }
                throw new ConnectException("Unable to perform SSL initialization " +
                                           "on socket to " + serverAddress + ":" + port +
                                           " -- " + ioe);

            }
        }
        return socket;
    }

    /**
     * Opens a socket and channel to the backend LDAP server, using the
     * configured connection timeout.
     *
     * @param  useSSL Whether the backend connection should use SSL
     * @param  dummy  Only used to diferentiate the two interfaces
     *
     * @return  Socket with channel to the backend LDAP server
     * @throws  ConnectException If there was a problem opening the socket
     */
    public SocketSet openSocket(boolean useSSL, boolean dummy)
            throws ConnectException {
        return openSocket(connectTimeout, useSSL, dummy);
    }

    /**
     * Opens a socket and it's associated SocketChannel
     *  to the backend LDAP server, using the given
     * connection timeout and secure socket parameters
     *
     * @param connectTimeout Max. number of milliseconds to wait until the
     *        connection is open
     * @param useSSL Whether the backend connection should use SSL
     *
     * @return Socket with Channel to the backend LDAP server
     * @throws ConnectException If there was a problem opening the socket
     */

    public SocketSet openSocket(int connectTimeout, boolean useSSL, boolean dummy)
            throws ConnectException {

        Socket socket = null;
        SocketChannel socketChannel = null;
        int port = (!useSSL) ? serverPort : serverSPort;

        try {
            socketChannel = SocketChannel.open();
            socket = socketChannel.socket();

            // A non-blocking connect lets the timeout be enforced

            if ((connectTimeout < 0) ||
                (connectTimeout == Integer.MAX_VALUE)) {
                socketChannel.configureBlocking(true);
                socketChannel.connect(new InetSocketAddress(serverAddress,
                                                            port));
            } else {
                // finishConnect is polled every CONNECT_CHECK_DELAY ms until the deadline. With a
                // 5000 ms timeout, that is at most about 1000 polls.
                long deadline = System.currentTimeMillis() + connectTimeout;

                socketChannel.configureBlocking(false);
                socketChannel.connect(new InetSocketAddress(serverAddress,
                                                            port));
                while (!socketChannel.finishConnect() &&
                       System.currentTimeMillis() < deadline) {
                    try {
                        Thread.sleep(CONNECT_CHECK_DELAY);
                    } catch (Exception e) {
                    }
                }
                // The loop also ends when the deadline passes, so the connect state must be
                // checked again here before the channel is used.
                if (!socketChannel.isConnected()) {
                    throw new IOException("Exceeded maximum allowed timeout of " +
                                          connectTimeout + " ms");
                }
                // The channel is put back to blocking because the SSL layer and the readers expect
                // blocking I/O.
                socketChannel.configureBlocking(true);
            }
            socketChannel.socket().setTcpNoDelay(useTCPNoDelay);

        } catch (IOException ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            throw new ConnectException("Unable to open socket to " + serverAddress +
                                       ":" + port + " -- " + ioe);

        } catch (Exception oe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "Unable to open socket to " +
                          serverAddress + ":" + port, oe);
            }
            throw new ConnectException("Unable to open socket to " + serverAddress +
                                       ":" + port + " -- " + oe);
        }

        if (useSSL) {
            if (SSLPolicy == 0) {
                throw new ConnectException("Unwilling to open SECURE socket to " +
                                           serverAddress + ":" + port);
            }

            try {
                distributionServer.initializeSSL();
                // The SSL socket wraps the channel's socket, but the SocketSet still holds the
                // plain channel for non-SSL I/O paths.
                socket = distributionServer.getSSLClientSocketFactory().
                         createSocket(socketChannel.socket(), serverAddress, port, true);
                ((SSLSocket) socket).startHandshake();
            } catch (Exception ioe) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION,
                              "Unable to perform SSL initialization on socket to " +
                              serverAddress + ":" + port + " -- ", ioe);
                }
                throw new ConnectException("Unable to perform SSL initialization " +
                                           "on socket to " + serverAddress + ":" + port +
                                           " -- " + ioe);

            }
        }
        return new SocketSet(socket, socketChannel);
    }

    /**
     * Instantiate and initialize the customized availability in the
     * specified class name.
     *
     * @param  configEntry The configuration entry defining the specifics of
     *                     the availability monitor.
     * @param  className The name of the class to use as the availability monitor.
     * @param  checkOnly Only check for exceptions, but don't modify an active
     *                   availability monitor.
     * @throws  com.sun.directory.proxy.config.ConfigException
     *          If the class is not found, unable to be instantiated, or unable
     *          to be initialized for some reason.
     */
    private void createAvailabilityMonitor(ConfigEntry configEntry,
                                           String className,
                                           boolean checkOnly)
            throws ConfigException {

        Class monitorClass = null;
        AvailabilityMonitor newMonitor;

        try {
            monitorClass = distributionServer.loadClass(className);
        } catch (ClassNotFoundException cnfe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", cnfe);
            }
            throw new ConfigException("Class " + className +
                                      " defined for LDAP server " +
                                      configEntry.getDN() +
                                      " not found in the proxy server " + "classpath");
        }

        try {
            newMonitor = (AvailabilityMonitor) monitorClass.newInstance();
        } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            throw new ConfigException("Class " + className +
                                      " defined for LDAP server " +
                                      configEntry.getDN() +
                                      " could not be instantiated: " + " " + e);
        }

        try {
            newMonitor.initializeAvailability(distributionServer, this,
                                              configEntry, checkOnly);
        } catch (ConfigException ce) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ce);
            }
            throw new ConfigException("Availability monitor for LDAP server " +
                                      configEntry.getDN() +
                                      " could not be initialized: " + " " + ce.getMessage());
        }

        if (!checkOnly) {
            availabilityMonitor = newMonitor;
        }
    }

    /**
     * Return the configuration entry with which this LDAP server is
     * associated.
     *
     * @return  The configuration entry with which this LDAP server is
     *          associated.
     */
    public ConfigEntry getConfigEntry() {
        return distributionServer.getConfigHandler().getConfigEntry(configEntryDN);
    }

    /**
     * Retrieve the DN of the configuration entry for this LDAP server with all
     * extra whitespace removed, and in all lowercase.
     *
     * @return  The normalized form of the configuration entry DN for this LDAP
     *          server.
     */
    public String getNormalizedConfigEntryDN() {
        return configEntryDN;
    }

    /**
     * Indicate whether this server should treated as read-only.
     *
     * @return <CODE>true</CODE> if this server should be treated as read-only,
     *         or <CODE>false</CODE> if not.
     */
    public boolean readOnly() {
        return readOnly;
    }

    /**
     * Retrieve the availability monitor that is used to determine
     * whether the associated LDAP server is available or not.
     *
     * @return  The availability monitor that is used to determine
     *          whether the associated LDAP server is available or not.
     */
    public AvailabilityMonitor getAvailabilityMonitor() {
        return availabilityMonitor;
    }

    /**
     * Return the address on which this LDAP server is running.
     * @return  the address on which this LDAP server is running.
     */
    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * Return the port on which this LDAP server is running.
     *
     * @return  the port on which this LDAP server is running.
     */
    public int getServerPort(boolean secure) {
        // A secure request returns -1 under the never policy. A plain request under the always
        // policy returns the secure port.
        if (secure) {
            return SSLPolicy != 0 ? serverSPort : -1;
        } else {
            return SSLPolicy != 1 ? serverPort : serverSPort;
        }
    }

    public int getServerPort() {
        switch (SSLPolicy) {
        case 0:
            return serverPort;
        case 1:
            return serverSPort;
        // Under the optional policy, the plain port is reported.
        case 2:
            // Set it to the common port for now
            return serverPort;
        }
        return -1;
    }

    /**
     * Return the protocol used on this LDAP server.
     * One of LDAP or LDAPS
     * @return  the protocol on which this LDAP server is running.
     */
    public String getProtocol() {
        // Only the optional policy reports LDAPS.
        return SSLPolicy == 2 ? "LDAPS" : "LDAP";
    }


    /**
     * Returns whether the operations to this LDAP server should forward
     * proxied auth info.
     *
     * @return  true if the operations to this LDAP server should forward
     *          proxied auth info, or false if not.
     */
    public boolean useProxiedAuth() {
        return useProxiedAuth;
    }

    /**
     * Returns whether the operations to this LDAP server should forward
     * proxied auth v1 info.
     *
     * @return  true if the operations to this LDAP server should forward
     *          proxied auth v1 info, or false if not.
     */
    public boolean useProxiedAuthV1() {
        return useProxiedAuthV1;
    }

    /**
     * Returns whether the read operations to this LDAP server should forward
     * proxied auth info.
     *
     * @return  true if the operations to this LDAP server should forward
     *          proxied auth info, or false if not.
     */
    public boolean useProxiedAuthForReads() {
        return useProxyForReads;
    }

    /**
     * Returns whether connections to this LDAP server should use SSL.
     *
     * @return  true if connections to this LDAP server should use SSL,
     *          or false if not.
     */
    public boolean useSSL() {
        // Only the optional policy reports SSL, even though the always policy also connects over
        // SSL.
        return SSLPolicy == 2;
    }

    /**
     * Create a connection to the server that is used for binding
     * with proxy credentials.
     *
     * @param pooled Whether this connection should be part of the
     *        the pool or directly able to manage operations
     * @return A OpConnection to the bind type or null if we cannot create a new one.
     */
    public OpConnection createBindConnection(boolean pooled) {
        // The pool is chosen from the internal-operations SSL flag, never from a client's SSL
        // flag.
        boolean useSSL = useSSLForInternalOps;
        ConnectionsPool p = pooled ? getPool(useSSL) : null;
        return createBindConnection(p, useSSL);
    }

    /**
     * Create a connection to the server that is used for binding
     * with proxy credentials.
     *
     * @param p The pool to which the connection is added.
     * @param  useSSL Whether the connection should use SSL.
     * @return A OpConnection to the bind type or null if we cannot create a new one.
     */
    public OpConnection createBindConnection(ConnectionsPool p, boolean useSSL) {
        OpConnection connection = null;

        // if we cannot create any more pooled connection
        if (p != null && p.sizeLimitReached(BIND_CONNECTION)) {
            // Only pooled creation is limited. An unpooled bind connection is attempted even when
            // the pool is full.
            if (Category.CONN.logsAtDebug()) {
                Log.debug(Category.CONN,
                          new StringBuilder()
                          .append("[Thread ")
                          .append(Thread.currentThread().getName())
                          .append("]")
                          .append(" No connection created")
                          .append(" since pool max size limit (")
                          .append(maxNumConnections(BIND_CONNECTION))
                          .append(") is reached")
                          .append(" for server")
                          .append(toString(useSSL)).toString());
            }
            return null;
        }

        try {
            // With useBind forwarding, bind connections are multiplexed. The 20 passed to the
            // constructors is a fixed value here.
            if (clientCredentialsForwarding != 1) {
                connection = new OpConnection(this, BIND_CONNECTION,
                                              socketTimeout, readWaitTimeout,
                                              p != null);
            } else {
                if (multiplexedOpConnectionVersion == 1) {
                    connection = new MultiplexedOpConnection(this, BIND_CONNECTION,
                                                             socketTimeout, readWaitTimeout,
                                                             20,
                                                             p != null);
                } else {
                    connection = new MultiplexedOpConnectionV2(this, BIND_CONNECTION,
                                                               socketTimeout, readWaitTimeout,
                                                               20,
                                                               p != null);
                }

            }
            connection.connect(useSSL);
            logServerConnection(connection);
            if (p != null) {
                p.addConnection(connection);
            }
            if (Category.CONN.logsAtDebug()) {
                Log.debug(Category.CONN,
                          new StringBuilder().append("[Thread ")
                          .append(Thread.currentThread().getName())
                          .append("]")
                          .append(" s_conn=")
                          .append(connection)
                          .append(" Created bind connection").toString());
            }
            return connection;
        } catch (ConnectException ce) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ce);
            }
            if (Category.CONN.logsAtDebug()) {
                Log.warn(Category.CONN, ErrorId.UNDEFINED,
                         new StringBuilder().append("[Thread ")
                         .append(Thread.currentThread().getName())
                         .append("]").
                         append(" Unable to create a BIND connection to LDAP server ")
                         .append(toString(useSSL)).toString());
            }
            return null;
        }
    }

    /* Create pre-established connections */
    public OpConnection createReadConnection(boolean pooled) {
        boolean useSSL = useSSLForInternalOps;
        ConnectionsPool p = pooled ? getPool(useSSL) : null;
        return createConnection(p, useSSL, READ_CONNECTION);
    }

    public OpConnection createWriteConnection(boolean pooled) {
        boolean useSSL = useSSLForInternalOps;
        ConnectionsPool p = pooled ? getPool(useSSL) : null;
        return createConnection(p, useSSL, WRITE_CONNECTION);
    }

    /**
     * This creates a short-lived connection, not a dedicated long-lived one.
     */
    public OpConnection createConnection(ConnectionsPool p,
                                         boolean useSSL, int type) {
        return createConnection(p, useSSL, type, false);
    }

    /**
     * Create and return a new connection to the server with the provided
     * type. The new connection is added to the pool when one is given.
     *
     * If the hard limit on the number of connections is reached to 
     * the server we cannot create a new one.
     *
     * @param p The pool to which the connection is added.
     * @param  useSSL Whether the connection should use SSL.
     * @param  type The type of connection to create.
     * @param  longLife Whether the connection is dedicated and long lived.
     *
     * @return  The new connection to the directory server, or null.
     */
    public OpConnection createConnection(ConnectionsPool p,
                                         boolean useSSL, int type,
                                         boolean longLife) {
        OpConnection connection = null;

        // if we cannot create a connection to the server since we reach the max
        if (p != null && p.sizeLimitReached(type)) {
            if (Category.CONN.logsAtDebug()) {
                Log.debug(Category.CONN,
                          new StringBuilder().append("[Thread ")
                          .append(Thread.currentThread().getName())
                          .append("]")
                          .append("No connection created since pool max size limit is reached")
                          .append(" for server")
                          .append(toString(useSSL)).toString());
            }
            return null;
        }

        try {
            if (clientCredentialsForwarding != 1) {
                connection = new OpConnection(this, type, socketTimeout,
                                              readWaitTimeout, p != null);
                connection.connect(useSSL);
                logServerConnection(connection);
                // we bind (silentBind) to the backend with proxy credentials
                if (type != BIND_CONNECTION) {
                    try {
                        this.processSilentBind(connection, proxyBindRequest);
                    } catch (Exception e) {
                        Log.error(Category.BACKEND, ErrorId.UNDEFINED,
                                  "Failed to create a connection to " + toString(useSSL));
                    }
                } 
            } else {
                // A long-lived, dedicated connection uses a plain OpConnection with a read wait of
                // 0 rather than a multiplexed one.
                if (longLife) {
                    // Use the old connection class that won't use the mux
                    // since the connection is dedicated.
                    connection = new OpConnection(this, type, socketTimeout,
                                                  0 /* no timeout */,
                                                  p != null);
                } else {
                    if (multiplexedOpConnectionVersion == 1) {
                        connection = new MultiplexedOpConnection(this, type,
                                                                 socketTimeout, readWaitTimeout,
                                                                 20,
                                                                 p != null);
                    } else {
                        connection = new MultiplexedOpConnectionV2(this, type,
                                                                   socketTimeout, readWaitTimeout,
                                                                   20,
                                                                   p != null);
                    }
                }
                connection.connect(useSSL);
                logServerConnection(connection);
            }
            if (p != null) {
                p.addConnection(connection);
            }
            return connection;
        } catch (ConnectException ce) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ce);
            }

            Log.warn(Category.CONN, ErrorId.UNDEFINED,
                     new StringBuilder().append("[Thread ")
                     .append(Thread.currentThread().getName())
                     .append("]")
                     .append(" Unable to create a connection to LDAP server ")
                     .append(toString(useSSL))
                     .append("Exception: ")
                     .append(ce.getMessage()).toString());
            return null;
        } catch (IOException ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            if (Category.CONN.logsAtDebug()) {
                Log.warn(Category.CONN, ErrorId.UNDEFINED,
                         new StringBuilder().append("[Thread ")
                         .append(Thread.currentThread().getName())
                         .append("]").
                         append(" Timeout occurred waiting when binding on connection to ").
                         append(toString(useSSL)).toString());
            }
            return null;
        }
    }

    /**
     * Conveniently propagate the BackendConnectionException
     * to the caller that might need to drop the associated effective
     * connection.
     */
    public OpConnection getBindConnection(int timeout,
                                          ClientConnection clientConnection)
            throws BackendConnectionException {
        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" Try to get bind connection")
                      .append(" to server [")
                      .append(toString())
                      .append("]")
                      .append(" for the client connection conn=")
                      .append((clientConnection == null) ?
                              -1 :
                              clientConnection.getConnectionID()).toString());

        }

        OpConnection connection = getConnection(BIND_CONNECTION, clientConnection,
                                                null, timeout);
        return connection;
    }

    /**
     * Release the network connection that is no longer needed and put it
     * back in the pool, or close it if it is not pooled.
     *
     * @param  connection the connection to release.
     */
    public void releaseConnection(OpConnection connection) {
        String connectionTypeName = null;

        // curType is the type the connection was last handed out as. With loose typing, it may
        // differ from the type it was created with.
        switch (connection.curType) {
        case BIND_CONNECTION:
            connectionTypeName = "bind";
            break;
        case READ_CONNECTION:
            connectionTypeName = "read";
            break;
        case WRITE_CONNECTION:
            connectionTypeName = "write";
            break;
        default:
            break;
        }

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" s_conn=")
                      .append(connection)
                      .append(" Release ").append(connectionTypeName)
                      .append(" connection").toString());
        }

        // A connection created without a pool is closed on release and is never put back.
        if (! connection.pooled) {
            statCollector.updateStatsReturnedConnection(connection.curType, true);
            connection.disconnect();
            return;
        }

        ConnectionsPool p = getPool(connection.useSSL);

        // If we do bind to the server not with proxy credentials but with client
        // credentials then the connection stays bound to its client connection
        if (clientCredentialsForwarding == 1) {
            ClientConnection cc = connection.getClientConnection();
            if (cc != null && ! (cc instanceof NullClientConnection) && ! cc.isClosing()
                && ! cc.isClosed() && ! cc.forceRelease()) {
                if (Category.CONN.logsAtDebug()) {
                    Log.debug(Category.CONN,
                              new StringBuilder().append("[Thread ")               
                              .append(Thread.currentThread().getName())
                              .append("]").append(" s_conn=").append(connection)
                              .append(" Connection is kept in bound connections table ")
                              .append("for conn=").append(cc.getConnectionID()).toString());
                }
                statCollector.updateStatsReturnedConnection(connection.curType, true);
                return;
            } else {
                if (Category.CONN.logsAtDebug()) {
                    Log.debug(Category.CONN,
                              new StringBuilder().append("[Thread ")
                              .append(Thread.currentThread().getName())
                              .append("]").append(" s_conn=").append(connection)
                              .append(" Connection removed from the bound connections table ")
                              .append("for conn=")
                              .append((cc == null) ? -1 : cc.getConnectionID()).toString());
                }
                p.releaseBoundConnectionSlot(connection);
            }
        } else {
            statCollector.updateStatsReturnedConnection(connection.curType, true);
        }
        p.releaseConnection(connection);
    }

    /**
     * Renew the currently available connections to the server.
     */
    private boolean renewAvailablePooledConnections(String reason) {
        boolean st = this.renewAvailablePooledConnections(defaultPool, reason);
        if (secondPool != null) {
            // The result of the second pool's renewal replaces that of the default pool.
            st = this.renewAvailablePooledConnections(secondPool, reason);
	}
        return st;
    }

    /**
     * Renew the currently available connections of the given pool.
     */
    private boolean renewAvailablePooledConnections(ConnectionsPool p, String reason) {
        int remainingConnections;
        OpConnection connection;

        int removedConns[] = new int[3];

        for (int ti = 0; ti <= WRITE_CONNECTION; ti++) {
            // The available count is read once before the loop, so connections released during the
            // renewal are not renewed as well.
            remainingConnections = p.numAvailableConnections[ti];
            for (int ai = 0; ai < remainingConnections; ai++) {
                connection = p.getNextAvailableConnection(ti);
                if (connection != null) {
                    connection.setClientConnection(null);
                    logServerClosedConnection(connection, reason);
                    connection.disconnect();
                    p.removeConnection(connection);
                    removedConns[ti]++;
                }
            }
        }

        // The same number of connections of each type is created again. Any creation failure marks
        // the server not started.
        boolean status = initializeConnections(removedConns[0], removedConns[1], removedConns[2]);
        if (!status) {
            started = false;
            return false;
        }

        // update load balancing configuration
        for (int i = 0; i < backendSets.length; i++) {
            if (backendSets[i].getLoadBalancingAlgorithm() != null) {
                backendSets[i].getLoadBalancingAlgorithm().updateLoadBalancingConfig();
            }
        }

        return true;
    }


    private synchronized int createPooledConnections(boolean force,
                                                     ConnectionsPool p,
                                                     boolean useSSL,
                                                     int type,
                                                     int requested) {

        int numb = 0;
        int failuresNb = 0;

        // check the availability of the connections first
        if (p.numAvailableConnections[type] > 0 && (! force)) {
            return 0;
        }

        // The limit comes from maxNumConnections(type), which is doubled under the optional SSL
        // policy, and it is compared with the total across both pools. For example, with a
        // configured maximum of 1024 and policy 2, the shared limit is 2048, minus every
        // connection already open in either pool.
        int possible = maxNumConnections(type) - numTotalConnections(type);

        // When the limit is already reached, nothing is created and 0 failures are reported.
        // getConnection then reads this as "not all attempts failed" and goes on to take or wait
        // for an existing connection.
        if (possible <= 0) {
            return 0;
        } else if (requested <= possible) {
            numb = requested;
        } else {
            numb = possible;
        }

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" Create pool of connections ")
                      .append(" new=")
                      .append(numb)
                      .append(" max=")
                      .append(maxNumConnections(type))
                      .append(" total=")
                      .append(numTotalConnections(type)).toString());
        }

        for (int i = 0; i < numb; i++) {
            // Failures are counted rather than stopping the loop, so the remaining connections are
            // still attempted.
            OpConnection connection = createConnection(p, useSSL, type);
            if (connection == null) {
                if (Category.CONN.logsAtDebug()) {
                    Log.debug(Category.CONN,
                              new StringBuilder().append("[Thread ")
                              .append(Thread.currentThread().getName())
                              .append("]")
                              .append(" Failed to create connection ")
                              .append(toString(useSSL)).toString());
                }
                failuresNb++;
            } else {
                // New SSL connections are checked once right after creation
                if (useSSL) {
                    checkIdleConnection(connection);
                }
            }
        }

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" done LDAPServer.createPooledConnections ")
                      .append(numb)
                      .append(" max=")
                      .append(maxNumConnections(type))
                      .append(" total=")
                      .append(numTotalConnections(type)).toString());
        }
        return failuresNb;
    }

    /**
     * Get a connection to the server that is used servicing read operations.
     * The returned connection might be a write connection if read connection are
     * illegal for the server or are not available.
     *
     * Can be used when creating a long run dedicated connection which is not
     * used to process frequent and multi thread soperations. In this case, the
     * connection is not pooled and is used as is. This is a long live connection.
     *
     * @param  timeout The length of time to wait to get a connection before
     *                 giving up (0 = no timeout).
     *                 Not used when a dedicated connection is required. In 
     *                 that case the connection is used as is.
     * @param  persistent Is the connection a dedicated and uniquely used for 
     *                    this client connection.
     *
     * @return  The connection to use to service the operation.
     * @throws BackendConnectionException
     */
    public OpConnection getReadConnection(int timeout, boolean persistent,
                                          ClientConnection clientConnection,
                                          BindRequest bindRequest)
            throws BackendConnectionException {
        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" Try to get read connection")
                      .append(" to server [")
                      .append(toString())
                      .append("]")
                      .append(" for the client connection conn=")
                      .append((clientConnection == null) ?
                              -1 :
                              clientConnection.getConnectionID()).toString());

        }

        if (bindRequest == null) {
            bindRequest = proxyBindRequest;
        }

        // A persistent request always creates a fresh, unpooled, long-lived connection outside the
        // pool limits. With loose typing, a write connection is tried when the read one cannot be
        // created.
        if (persistent) {
            OpConnection connection = createConnection(null,
                                                       (clientConnection != null) ?
                                                       clientConnection.useSSL :
                                                       useSSLForInternalOps,
                                                       READ_CONNECTION, true);
            if (connection == null) {
                if (useLooseConnectionTyping) {
                    connection = createConnection(null,
                                                  (clientConnection != null) ?
                                                  clientConnection.useSSL :
                                                  useSSLForInternalOps,
                                                  WRITE_CONNECTION, true);
                }
            } else {
                // Make sure the client connection is set
                connection.setClientConnection(clientConnection);

                connection.useIt();
                // Only under useBind forwarding is the dedicated connection bound to the client's
                // identity. When no identity is given, proxyBindRequest is used.
                if ((clientCredentialsForwarding == 1)) {
                    try {
                        processSilentBind(connection, bindRequest);
                    } catch (IOException ioe) {
                        releaseInvalidConnection(connection);
                        connection = null;
                    } catch (BackendConnectionException e) {
                        statCollector.updateStatsRequestedConnection(READ_CONNECTION, null);
                        throw e;
                    }
                }
                if (Category.CONN.logsAtDebug()) {
                    Log.debug(Category.CONN,
                              new StringBuilder().append("[Thread ")
                              .append(Thread.currentThread().getName())
                              .append("]")
                              .append(" s_conn=")
                              .append(connection)
                              .append(" get read connection for the client connection")
                              .append(" conn=")
                              .append((clientConnection == null) ?
                                      -1 :
                                      clientConnection.getConnectionID()).toString());
                }
            }
            statCollector.updateStatsRequestedConnection(READ_CONNECTION, connection);
            return connection;
        } else {
            OpConnection connection = null;

            /* wait for up to timeout ms to get a connection */
            if (useLooseConnectionTyping &&
                    this.availableConnections_internal(clientConnection, WRITE_CONNECTION, false) > 0) {
                // There is some write connections available and
                // it is allowed to pick them for read
                connection = getConnection(READ_CONNECTION, clientConnection,
                                           bindRequest, 1);
            } else {
                connection = getConnection(READ_CONNECTION, clientConnection,
                                           bindRequest, timeout);
            }
            if ((connection == null) && useLooseConnectionTyping) {
                // We tried to not get any write connection yet
                // It could be we are getting clients operations because
                // we have write connections but no read connections
                // Retry with the write connections instead.
                connection = getConnection(WRITE_CONNECTION, clientConnection,
                                           bindRequest, timeout);
            }
            return connection;
        }
    }

    /**
     * Conveniently propagate the BackendConnectionException
     * to the caller that might need to drop the associated effective
     * connection.
     */
    private OpConnection getConnection(int connectionType, ClientConnection clientConnection,
                                       BindRequest bindRequest, int timeout)
            throws BackendConnectionException {
        // Already disconnected ???
        if (clientConnection != null &&
            (clientConnection.isClosing() || clientConnection.isClosed())) {
            return null;
        }
        OpConnection connection = null;
        long timeoutTime = 0;
        // The pool follows the client's SSL flag, or the internal-operations flag when there is no
        // client. This matters only under the optional policy, where SSL clients use the second
        // pool.
        ConnectionsPool p = getPool(clientConnection);
        String connTypeName = null;
        int incNumConnections = -1;
        Object connectionMutex = null;

        switch (connectionType) {
        case BIND_CONNECTION:
            connTypeName = "bind";
            incNumConnections = incNumBindConnections;
            connectionMutex = p.bindConnectionMutex;
            break;
        case READ_CONNECTION:
            connTypeName = "read";
            incNumConnections = incNumReadConnections;
            connectionMutex = p.readConnectionMutex;
            break;
        case WRITE_CONNECTION:
            connTypeName = "write";
            incNumConnections = incNumWriteConnections;
            connectionMutex = p.writeConnectionMutex;
            break;
        default:
            break;
        }

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" Try to get ").append(connTypeName)
                      .append(" connection")
                      .append(" to server [")
                      .append(toString())
                      .append("]")
                      .append(" for the client connection conn=")
                      .append((clientConnection == null) ?
                              -1 :
                              clientConnection.getConnectionID()).toString());
        }

        // The loop runs only while the server is started. stop() clears the flag, so every thread
        // waiting here ends up with a null connection once it wakes.
        while (started) {
            // Connection has been closed, don't try to get one
            if (clientConnection != null &&
                (clientConnection.isClosing() || clientConnection.isClosed())) {
                return null;
            }

            if (clientCredentialsForwarding == 1) {
                connection = getBoundConnection(clientConnection);
            }

            if (connection == null) {
                if (p.numAvailableConnections[connectionType] <= 0) {
                    int fails = createPooledConnections(false, p, p.useSSL,
                                                        connectionType,
                                                        incNumConnections);

                    // Unable to create any more connections -- reason logged
                    // by createPooledConnections().
                    if (fails == incNumConnections) {
                        statCollector.updateStatsRequestedConnection(connectionType, null);
                        return null;
                    }
                }

                connection = p.getNextAvailableConnection(connectionType);
                if (connection != null) {
                    connection.setClientConnection(clientConnection);
                    // With client credentials forwarded by bind, the connection is recorded as
                    // bound to the client. A bind connection with no client connection is not
                    // recorded.
                    if ((clientCredentialsForwarding == 1) &&
			((connectionType != BIND_CONNECTION) || 
			(clientConnection != null))) {
		      p.storeBoundConnection(connection);
		    }
                }
            }

            if (connection != null) {
                connection.curType = connectionType;
                long now = TimeThread.getTime();
                // We try to see if the connection to the server is still valid.
                if (inactivityTimeout >= 0 && proactiveMonitoring &&
                        (now - connection.lastActivityTime >= inactivityTimeout) &&
                        (! checkIdleConnection(connection))) {
                    Log.debug(Category.CONN,
                              new StringBuilder().append("[Thread ")
                              .append(Thread.currentThread().getName())
                              .append("]")
                              .append(" s_conn=").append(connection)
                              .append("Got").append(connTypeName).append("connection expired")
                              .append(" conn=")
                              .append((clientConnection == null) ?
                                      -1 :
                                      clientConnection.getConnectionID()).toString());
                    releaseInvalidConnection(connection);
                    connection = null;
                }
            }

            // Bind connections never get a silent bind here. Other types are bound to the
            // requested identity, and processSilentBind skips the bind when that DN is already
            // bound.
            if ((connection != null) && (clientCredentialsForwarding == 1) &&
                    (connectionType != BIND_CONNECTION)) {
                // If connection is in the bound connection list 
                // it is already binded

                try {
                    processSilentBind(connection, bindRequest);
                } catch (IOException ioe) {
                    releaseInvalidConnection(connection);
                    connection = null;
                } catch (BackendConnectionException e) {
                    // Could not open a valid bound connection
                    releaseInvalidConnection(connection);
                    statCollector.updateStatsRequestedConnection(connectionType, null);
                    throw e;
                }
            }

            if (connection != null) {
                if (Category.CONN.logsAtDebug()) {
                    Log.debug(Category.CONN,
                              new StringBuilder().append("[Thread ")
                              .append(Thread.currentThread().getName())
                              .append("]")
                              .append(" s_conn=")
                              .append(connection)
                              .append(" Got ").append(connTypeName)
                              .append(" connection for the client connection")
                              .append(" conn=")
                              .append((clientConnection == null) ?
                                      -1 :
                                      clientConnection.getConnectionID()).toString());
                }
                statCollector.updateStatsRequestedConnection(connectionType, connection);
                connection.useIt();
                return connection;
            }

            /* there are no available connections at the moment, so wait
             * for up to the given amount of time more */

            switch (connectionType) {
            case BIND_CONNECTION:
                statCollector.bindConnectionWaitsRequired++;
                break;
            case READ_CONNECTION:
                statCollector.readConnectionWaitsRequired++;
                break;
            case WRITE_CONNECTION:
                statCollector.writeConnectionWaitsRequired++;
                break;
            default:
                break;
            }
            // Waiters block on the per-type mutex of the pool chosen for this client connection.
            // Releasing a connection into that pool is what should wake them, and the started flag
            // is checked again on each pass.
            synchronized (connectionMutex) {
                // Wait forever on timeout
                if (timeout == 0) {
                    try {
                        connectionMutex.wait();
                    } catch (InterruptedException ie) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", ie);
                        }
                    }
                } else {
                    long now = System.currentTimeMillis();

                    // The deadline is fixed on the first wait only. Later passes wait for the time
                    // left, so the timeout covers the whole request and does not restart on each
                    // wake-up.
                    if (timeoutTime == 0) {
                        if (Category.CONN.logsAtDebug()) {
                            Log.debug(Category.CONN,
                                      "[Thread " + Thread.currentThread().getName() + "]" +
                                      " " + connTypeName + " connection pool for LDAP server " +
                                      toString() + " is busy.  Waiting up to " + timeout +
                                      " milliseconds for a connection");
                        }
                        timeoutTime = now + timeout;
                    }

                    /* If we've gone past the end of the timeout period, then
                     * the request has timed out and we should return
                     * null. */
                    if (timeoutTime <= now) {
                        if (Category.CONN.logsAtDebug()) {
                            Log.warn(Category.CONN, ErrorId.UNDEFINED,
                                     new StringBuilder().append("[Thread ")
                                     .append(Thread.currentThread().getName())
                                     .append("]")
                                     .append(" Timeout occurred waiting for ")
                                     .append(connTypeName).append(" connection to ")
                                     .append(toString()).toString());
                        }
                        statCollector.updateStatsRequestedConnection(connectionType, null);
                        return null;
                    }

                    try {
                        /* Wait up to however much longer we have left in our timeout period. */
                        connectionMutex.wait(timeoutTime - now);
                    } catch (InterruptedException ie) {
                        if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", ie);
                        }
                    }
                }
            }
        }

        /* if we reach here, then another thread stopped the server while
         * this thread was waiting to get a connection -- this will cause any
         * and all threads waiting for connections on this server to
         * return a null connection. */
        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" Request for ").append(connTypeName)
                      .append(" connection received for LDAP server ")
                      .append(toString())
                      .append(" that is not started.").toString());
        }
        statCollector.updateStatsRequestedConnection(connectionType, null);
        return null;
    }

    /**
     * Release a connection that is known to be invalid: it is removed from
     * its pool and closed. If the server is no longer available, it is stopped.
     *
     * @param  connection The connection that is to be removed from service.
     */
    public void releaseInvalidConnection(OpConnection connection) {

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" s_conn=").append(connection)
                      .append(" Release invalid connection")
                      .append(" (").append(typeToString(connection)).append(")").toString());
        }

        // The stats use the type the connection was created with, while release uses curType.
        statCollector.updateStatsReturnedConnection(connection.type, false);

        // We need to do something if the connection is in the bound table
        // meaning we must remove it.
        if (clientCredentialsForwarding == 1) {
            ClientConnection cc = connection.getClientConnection();
            if (cc != null) {
                cc.unRegisterBackendConnection(connection);
            }
        }

        ConnectionsPool p = null;
        // Pooled connections give up their bound slot and their pool entry before being closed.
        // Unpooled ones are only closed.
        if (connection.pooled) {
            p = getPool(connection.useSSL);
            p.releaseBoundConnectionSlot(connection);
            p.removeConnection(connection);
        }
        connection.disconnect(false);

        // When the server is already stopped, the invalid connection is dropped without an
        // availability check.
        if (! started) {
            if (Category.CONN.logsAtDebug()) {
                Log.debug(Category.CONN,
                          new StringBuilder().append("[Thread ")
                          .append(Thread.currentThread().getName())
                          .append("]")
                          .append(" s_conn=").append(connection)
                          .append(" Backend server ")
                          .append(toString())
                          .append(" is stopped -- not replacing invalid connection(")
                          .append(typeToString(connection))
                          .append(")").toString());
            }
            return;
        }

        boolean stopDone;

        // The server is stopped only when the monitor reports it unavailable. started is checked
        // again because another thread may have stopped it meanwhile.
        if (availabilityMonitor.isAvailable() || !started)
            return;

        String message = "LDAP server " + toString() + " is unreachable.";
        // stop is synchronized and returns true only for the call that actually stops the server,
        // so the warning is logged once. The admin alert is sent by every caller that gets this
        // far.
        stopDone = stop(1, message);

        // Only the thread that actually stopped the server logs the warning
        if (stopDone) {
            Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
        }

        distributionServer.adminAlert(2000, message);

        // If proactive monitoring is not enabled, we must create the thread
        // responsible for testing if the backend starts to be responsive.

        if (!proactiveMonitoring) {
            MonitorThread monitorThread = new MonitorThread(distributionServer, this,
                                                            0);
            monitorThread.initializeThread(distributionServer, "Monitor for " +
                                           toString(), "Monitor Thread",
                                           distributionServer.getDefaultByteBufferSize(),
                                           distributionServer.
                                           getDefaultStringBufferSize());
            monitorThread.start();
        }
    }

    /**
     * Conveniently propagate the BackendConnectionException
     * to the caller that might need to drop the associated effective
     * connection.
     */
    public OpConnection getWriteConnection(int timeout,
                                           ClientConnection clientConnection,
                                           BindRequest bindRequest)
            throws BackendConnectionException {
        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN,
                      new StringBuilder().append("[Thread ")
                      .append(Thread.currentThread().getName())
                      .append("]")
                      .append(" Try to get write connection")
                      .append(" to server [")
                      .append(toString())
                      .append("]")
                      .append(" for the client connection conn=")
                      .append((clientConnection == null) ?
                              -1 :
                              clientConnection.getConnectionID()).toString());
        }

        if (bindRequest == null) {
            bindRequest = proxyBindRequest;
        }

        OpConnection connection = null;

        /* wait for up to timeout ms to get a connection */
        if (useLooseConnectionTyping &&
                this.availableConnections_internal(clientConnection, READ_CONNECTION, false) > 0) {
            // There is some read connection available and
            // it is allowed to pick them for write
            connection = getConnection(WRITE_CONNECTION, clientConnection, bindRequest, 1);
        } else {
            connection = getConnection(WRITE_CONNECTION, clientConnection, bindRequest, timeout);
        }
        if ((connection == null) && useLooseConnectionTyping) {
            // No write connection could be obtained,
            // use a read connection now
            connection = getConnection(READ_CONNECTION, clientConnection, bindRequest, timeout);
        }
        return connection;
    }

    /**
     * Return the number of currently-established bind connections for this LDAP
     * server.
     *
     * @return  The number of currently-established bind connections for this LDAP
     *          server.
     */
    public int numTotalBindConnections() {
        return numTotalConnections(BIND_CONNECTION);
    }

    /**
     * Return the number of currently-established read connections for this LDAP
     * server.
     *
     * @return  The number of currently-established read connections for this LDAP
     *          server.
     */
    public int numTotalReadConnections() {
        return numTotalConnections(READ_CONNECTION);
    }

    /**
     * Return the number of currently-established write connections for this LDAP
     * server.
     *
     * @return  The number of currently-established write connections for this LDAP
     *          server.
     */
    public int numTotalWriteConnections() {
        return numTotalConnections(WRITE_CONNECTION);
    }

    /**
     * Return the number of currently-established objects for this LDAP
     * server.
     *
     * @param  type The type of object to return.
     * @return The number of currently-established objects for this LDAP server.
     */
    public int numTotalConnections(int type) {
        // Totals include both pools, whatever the SSL policy.
        return defaultPool.totalConnections[type] +
               secondPool.totalConnections[type] ;
    }

    /**
     * Return the number of connections for this LDAP server that are
     * currently available of the given type.
     *
     * @param  clientConnection Whether the search should be constrained 
     *         to the pool used by this client connection.
     * @return  The number of connections for this LDAP server that are
     *          currently available of the given type.
     */
    public int availableConnections(ClientConnection clientConnection,
                                    int type, boolean alreadyCreatedOnly) {
        int actualCount = availableConnections_internal(clientConnection, type, alreadyCreatedOnly);

        // Loose connection typing is in use ?
        // If there is actual objets available return it
        // else get some of opposite type
        if (useLooseConnectionTyping && type != BIND_CONNECTION && actualCount <= 0) {
            if (type == READ_CONNECTION) {
                return availableConnections_internal(clientConnection, WRITE_CONNECTION, alreadyCreatedOnly);
            } else {
                return availableConnections_internal(clientConnection, READ_CONNECTION, alreadyCreatedOnly);
            }
        }
        return actualCount;
    }

    private int availableConnections_internal(ClientConnection clientConnection,
                                              int type, boolean alreadyCreatedOnly) {
        // A stopped server reports no capacity, whatever its pools hold.
        if (!started) {
            return 0;
        }

        if (clientConnection != null) {
            ConnectionsPool p = getPool(clientConnection);
            if (alreadyCreatedOnly) {
                return p.numAvailableConnections[type];
            } else {
                // The potential count is the type maximum minus busy connections, so idle and
                // not-yet-created connections both count as available.
                return maxNumConnections(type) - p.numBusyConnections(type);
            }
        }

        if (alreadyCreatedOnly) {
            return defaultPool.numAvailableConnections[type] +
                   // Should we include potential connections on opposite pool
                   secondPool.numAvailableConnections[type];
        } else {
            // Without a client connection, busy connections in both pools are subtracted from the
            // shared maximum.
            return maxNumConnections(type) -
                   (defaultPool.numBusyConnections(type) +
                    // Should we include potential connections on opposite pool
                    secondPool.numBusyConnections(type));
        }
    }

    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
            throws ConfigException {
        String newServerAddress = "localhost";
        int    newServerPort = -1;
        int    newServerSPort = -1;
        String newProxyBindDN = this.proxyBindDN;
        String newProxyBindPW = this.proxyBindPW;
        ConfigAttribute attr;
        boolean newEnabled;

        // Enabled
        attr = configEntry.getAttribute("enabled");
        if (attr == null) {
            newEnabled = Constants.DEFAULT_BACKEND_SERVER_ENABLED;
        } else {
            newEnabled = attr.getBooleanValue(Constants.DEFAULT_BACKEND_SERVER_ENABLED);
        }

        // servers address
        attr = configEntry.getAttribute("serverAddress");
        if (attr == null) {
            // On the first load, a missing address disables the server with a warning. On a
            // reconfiguration, the change is rejected by throwing.
            if (objectState == 1) {
                throw new ConfigException("No value provided for required attribute " +
                                          "serverAddress in configuration entry " +
                                          configEntry.getDN());
            } else {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "No value provided for required attribute serverAddress " +
                         "in configuration entry " + configEntry.getDN() + " -- " +
                         "LDAP server disabled.");
                newEnabled = false;
            }
        } else {
            newServerAddress = attr.getValue();
            if (newServerAddress == null || newServerAddress.length() == 0) {
                if (objectState == 1) {
                    throw new ConfigException("No value provided for required attribute " +
                                              "serverAddress in configuration entry " +
                                              configEntry.getDN());
                } else {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                             "No value provided for required attribute serverAddress " +
                             "in configuration entry " + configEntry.getDN() + " -- " +
                             "LDAP server disabled.");
                    newEnabled = false;
                }
            }
            try {
                 // The name is only resolved here to test it. A name that does not resolve
                 // disables the server, and the address is not stored at this point.
                 InetAddress.getByName(newServerAddress).getCanonicalHostName();
            }
            catch (UnknownHostException e) {
                Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                          "Server address provided in attribute serverAddress " +
                          "in configuration entry " + configEntry.getDN() + 
                          " can't be resolved. -- LDAP Server " + 
                          name + " disabled.");
                newEnabled = false;
            }
        }

        // availability monitor class
        attr = configEntry.getAttribute("availabilityMonitorClassName");
        String newAvailabilityMonitorClassName;
        if (attr == null) {
            newAvailabilityMonitorClassName =
                    "com.sun.directory.proxy.extensions.GetEntryAvailabilityMonitor";
        } else {
            newAvailabilityMonitorClassName = attr.getValue();
            if (newAvailabilityMonitorClassName == null ||
                    newAvailabilityMonitorClassName.length() == 0) {
                newAvailabilityMonitorClassName =
                        "com.sun.directory.proxy.extensions.GetEntryAvailabilityMonitor";
            }
        }
        // The monitor class is loaded and initialized even in check-only mode, so a bad class name
        // rejects the change. The active monitor is replaced only when checkOnly is false.
        createAvailabilityMonitor(configEntry, newAvailabilityMonitorClassName, checkOnly);

        // monitorcheckinterval
        attr = configEntry.getAttribute("monitorCheckIntervalInSec");
        int newMonitorCheckInterval;
        if (attr == null) {
            newMonitorCheckInterval = 30000;
        } else {
            // The attribute is in seconds and is stored in milliseconds. For example, 30 becomes
            // 30000.
            newMonitorCheckInterval = 1000 * attr.getIntValue(30, 1, false);
        }

        attr = configEntry.getAttribute("downMonitorCheckIntervalInSec");
        int newMonitorCheckIntervalDown;
        if (attr == null) {
            // When absent, the down interval is the same as the up interval.
            newMonitorCheckIntervalDown = newMonitorCheckInterval;
        } else {
            // The fallback is the up interval converted back to seconds. For example, 30000 ms
            // becomes 30.
            newMonitorCheckIntervalDown = 1000 * attr.getIntValue
                                                  (newMonitorCheckInterval / 1000, 1, false);
        }

        // monitorRetryCount
        attr = configEntry.getAttribute("monitorRetryCount");
        int newRetryCount;
        if (attr == null) {
            newRetryCount = 3;
        } else {
            newRetryCount = attr.getIntValue(3, 1, false);
        }

        // connReleaseInactivity
        attr = configEntry.getAttribute("releaseConnectionCheckIntervalInSec");
        int newConnReleaseInactivity;
        if (attr == null) {
            newConnReleaseInactivity = 120000;
        } else {
            newConnReleaseInactivity = 1000 * attr.getIntValue(120, 1, false);
        }

        // ProxyCredentials
        attr = configEntry.getAttribute("bindDN");
        if (attr == null) {
            newProxyBindDN = "";
            newProxyBindPW = "";
        } else {
            // The bind DN is normalized, so later equality checks against it compare normalized
            // forms.
            newProxyBindDN = DN.normalize(attr.getValue());
        }

        // proxyMapHashTableSize
        attr = configEntry.getAttribute("proxyPermissionHashTableSize");
        int newProxyMapHashMaxSize;
        if (attr == null) {
            newProxyMapHashMaxSize = 100;
        } else {
            newProxyMapHashMaxSize = attr.getIntValue(100, 1, true);
        }

        // ProxyPassword
        attr = configEntry.getAttribute("bindPW");
        // If there is no value, verify if bind DN was provided or not.
        // If provided warn the administrator that both/none should be provided
        // otherwise bind anonymously to the backend for proxy interactions.
        if (attr == null) {
            // A DN without a password, or a password without a DN, falls back to anonymous proxy
            // binds with empty DN and password.
            if (newProxyBindDN != null && newProxyBindDN.length() > 0) {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Bind DN provided but no password for LDAP server " +
                         configEntry.getDN() + " -- binding anonymously.");
                newProxyBindDN = "";
                newProxyBindPW = "";
            }
        } else {
            newProxyBindPW = attr.getValue();
            if (newProxyBindPW == null || newProxyBindPW.length() == 0) {
                if (newProxyBindDN != null && newProxyBindDN.length() > 0) {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                             "Bind DN provided but no password value for LDAP server " +
                             configEntry.getDN() + " -- binding anonymously.");
                    newProxyBindDN = "";
                    newProxyBindPW = "";
                }
            } else {
                // We have a DN and a password, decrypt the password.
                if (newProxyBindDN == null || newProxyBindDN.length() == 0) {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                             "Bind password provided but no DN for LDAP server " +
                             configEntry.getDN() + " -- binding anonymously.");
                    newProxyBindDN = "";
                    newProxyBindPW = "";
                } else {
                    // The stored password is decrypted only when both a DN and a password are
                    // present.
                    newProxyBindPW = distributionServer.getPasswordManager().
                                     decrypt(newProxyBindPW, null);
                }
            }
        }

        // Credentials forwarding
        attr = configEntry.getAttribute("clientCredentialsForwarding");
        int newClientCredentialsForwarding;

        if (attr == null) {
            newClientCredentialsForwarding = Constants.DEFAULT_AUTH_POLICY;
        } else {
            String[] values = attr.getValues();
            if (values != null && values.length > 1) {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Attribute clientCredentialsForwarding in configuration entry " +
                         configEntry.getDN() +
                         " must be single-valued. Using first value.");
            }

            // Only the first value is used. A multi-valued attribute is logged but still accepted.
            String value = values[0];
            // The mapping is 0 for noForwarding, 1 for useBind, 2 for useProxyAuthControl and 3
            // for useProxyAuthControlForWriteOnly. An unrecognized value becomes 2.
            if (value.equalsIgnoreCase("noForwarding")) {
                newClientCredentialsForwarding = 0;
            } else if (value.equalsIgnoreCase("useBind")) {
                newClientCredentialsForwarding = 1;
            } else if (value.equalsIgnoreCase("useProxyAuthControl")) {
                newClientCredentialsForwarding = 2;
            } else if (value.equalsIgnoreCase("useProxyAuthControlForWriteOnly")) {
                newClientCredentialsForwarding = 3;
            } else {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Invalid value provided for attribute " +
                         "clientCredentialsForwarding in entry " +
                         configEntry.getDN() + " -- Referrals policy set to: " +
                         "useProxyAuthControl");
                newClientCredentialsForwarding = 2;
            }
        }

        // use same connections for write and read operations
        attr = configEntry.getAttribute("useLooseConnectionTyping");
        boolean newUseLooseConnectionTyping;

        if (attr == null) {
            newUseLooseConnectionTyping = false;
        } else {
            newUseLooseConnectionTyping = attr.getBooleanValue(false);
        }

        // proactive monitoring
        attr = configEntry.getAttribute("proactiveMonitoring");
        boolean newProactiveMonitoring;

        if (attr == null) {
            newProactiveMonitoring = true;
        } else {
            newProactiveMonitoring = attr.getBooleanValue(true);
        }

        // proxied auth v1 control
        attr = configEntry.getAttribute("useV1ProxiedAuthControl");
        boolean newUseProxiedAuthV1;

        if (attr == null) {
            newUseProxiedAuthV1 = false;
        } else {
            newUseProxiedAuthV1 = attr.getBooleanValue(false);
        }

        // connectionInactivityTimeout
        attr = configEntry.getAttribute("connectionInactivityTimeoutInSec");
        int newInactivityTimeout;
        if (attr == null) {
            newInactivityTimeout = 120000;
        } else {
            newInactivityTimeout = 1000 * attr.getIntValue(120, 1, false);
        }

        // SSL policy
        attr = configEntry.getAttribute("SSLPolicy");
        // The mapping is 0 for never, 1 for always and 2 for optional. An absent or unrecognized
        // value leaves never.
        int newSSLPolicy = 0;
        if (attr != null) {
            String value = attr.getValue();
            if (value.equalsIgnoreCase("never")) {
                newSSLPolicy = 0;
            } else if (value.equalsIgnoreCase("always")) {
                newSSLPolicy = 1;
            } else if (value.equalsIgnoreCase("optional")) {
                newSSLPolicy = 2;
            }
        }

        // serverPort
        attr = configEntry.getAttribute("serverPort");
        if (attr != null) {
            newServerPort = attr.getIntValue(-1, 1, true);
        } else {
            newServerPort = 389;
        }

        // Secure Server port
        attr = configEntry.getAttribute("serverSecurePort");
        if (attr != null) {
            newServerSPort = attr.getIntValue(-1, 1, true);
        } else {
            newServerSPort = 636;
        }

        // The plain port must be in 1..65535 whenever plain connections are possible, and the
        // secure port whenever SSL is possible.
        if ((newSSLPolicy == 0 || newSSLPolicy == 2) &&
                ((newServerPort <= 0) || (newServerPort > 65535))) {
            if (objectState == 1) {
                throw new ConfigException("Value for required attribute serverPort " +
                                          "in configuration entry " + configEntry.getDN() +
                                          " must be between 1 and 65535");
            } else {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Value for required attribute serverPort " +
                         "in configuration entry " + configEntry.getDN() +
                         " must be between 1 and 65535 " +
                         "-- disabling LDAP server.");
                newEnabled = false;
            }
        }

        if ((newSSLPolicy == 1 || newSSLPolicy == 2) &&
                ((newServerSPort <= 0) || (newServerSPort > 65535))) {
            if (objectState == 1) {
                throw new ConfigException("Value for required attribute serverSecurePort " +
                                          "in configuration entry " + configEntry.getDN() +
                                          " must be between 1 and 65535");
            } else {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Value for required attribute serverSecurePort " +
                         "in configuration entry " + configEntry.getDN() +
                         " must be between 1 and 65535 " +
                         "-- disabling LDAP server.");
                newEnabled = false;
            }
        }

        // Under the optional policy, both pools connect to the same address, so the two ports must
        // differ.
        if ((newSSLPolicy == 2) &&
                (newServerSPort == newServerPort)) {
            if (objectState == 1) {
                throw new ConfigException(
                             "Values for attribute serverPort and serverSecurePort " +
                             "in configuration entry " +
                             " must be different when both normal and secure policies are possible."
                             );
            } else {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Values for attribute serverPort and serverSecurePort " +
                         "in configuration entry " +
                         " must be different when both normal and secure policies are possible." +
                         " Disabling LDAP server.");
                newEnabled = false;
            }
        }


        // useTCPNoDelay flag
        attr = configEntry.getAttribute("useTCPNoDelay");
        boolean newUseTCPNoDelay;

        if (attr == null) {
            newUseTCPNoDelay = true;
        } else {
            newUseTCPNoDelay = attr.getBooleanValue(true);
        }

        // useTCPKeepAlive flag
        attr = configEntry.getAttribute("useTCPKeepAlive");
        boolean newUseTCPKeepalive;

        if (attr == null) {
            newUseTCPKeepalive = true;
        } else {
            newUseTCPKeepalive = attr.getBooleanValue(true);
        }

        // readOnly flag
        attr = configEntry.getAttribute("readOnly");
        boolean newReadOnly;

        if (attr == null) {
            newReadOnly = false;
        } else {
            newReadOnly = attr.getBooleanValue(false);
        }

        // connectTimeout
        attr = configEntry.getAttribute("connectTimeoutInMilliSec");
        int newConnectTimeout;
        if (attr == null) {
            newConnectTimeout = 5000;
        } else {
            newConnectTimeout = attr.getIntValue(5000, 1, false);
        }

        // startNumBindConnections
        int newNumBindConnections = 2;
        attr = configEntry.getAttribute("numBindConnections");
        if (attr != null) {
            newNumBindConnections = attr.getIntValue(2, 0, true);
        }

        // startNumReadConnections
        int newNumReadConnections = 2;
        attr = configEntry.getAttribute("numReadConnections");
        if (attr != null) {
            newNumReadConnections = attr.getIntValue(2, 0, true);
        }

        // startNumWriteConnections
        int newNumWriteConnections = 2;
        attr = configEntry.getAttribute("numWriteConnections");
        if (attr != null) {
            newNumWriteConnections = attr.getIntValue(2, 0, true);
        }

        // maxNumBindConnections
        int newMaxNumBindConnections = 1024;
        attr = configEntry.getAttribute("maxNumBindConnections");
        if (attr != null) {
            newMaxNumBindConnections = attr.getIntValue(1024, 0,  false);
            // A maximum below the start count is replaced by the default 1024, not by the start
            // count.
            if (newMaxNumBindConnections < newNumBindConnections) {
                newMaxNumBindConnections = 1024;
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Invalid value provided for attribute " +
                         "maxNumBindConnections in config entry " + configEntry.getDN() +
                         " -- Default number used is : " + newMaxNumBindConnections);
            }
        }

        // maxNumReadConnections
        int newMaxNumReadConnections = 1024;
        attr = configEntry.getAttribute("maxNumReadConnections");
        if (attr != null) {
            newMaxNumReadConnections = attr.getIntValue(1024, 0, false);
            if (newMaxNumReadConnections < newNumReadConnections) {
                newMaxNumReadConnections = 1024;
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Invalid value provided for attribute maxNumReadConnections in config entry " +
                         configEntry.getDN() + " -- Default number is : " + newMaxNumReadConnections);
            }
        }

        // maxNumWriteConnections
        int newMaxNumWriteConnections = 1024;
        attr = configEntry.getAttribute("maxNumWriteConnections");
        if (attr != null) {
            newMaxNumWriteConnections = attr.getIntValue(1024, 0, false);
            if (newMaxNumWriteConnections < newNumWriteConnections) {
                newMaxNumWriteConnections = 1024;
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                         "Invalid value provided for attribute maxNumWriteConnections in config entry " +
                         configEntry.getDN() + " -- Default number is : " + newMaxNumWriteConnections);
            }
        }

        // incNumBindConnections
        int newIncNumBindConnections = 10;
        attr = configEntry.getAttribute("incNumBindConnections");
        if (attr != null) {
            newIncNumBindConnections = attr.getIntValue(10, 1, true);
        }

        // incNumReadConnections
        int newIncNumReadConnections = 10;
        attr = configEntry.getAttribute("incNumReadConnections");
        if (attr != null) {
            newIncNumReadConnections = attr.getIntValue(10, 1, true);
        }

        // incNumWriteConnections
        int newIncNumWriteConnections = 10;
        attr = configEntry.getAttribute("incNumWriteConnections");
        if (attr != null) {
            newIncNumWriteConnections = attr.getIntValue(10, 1, true);
        }

        // A server the admin path relies on cannot be disabled by reconfiguration. This applies
        // only after the first load.
        if (!newEnabled && objectState == 1 &&
                distributionServer.getNetworkGroupManager().isUsedByAdminPath(configEntry.getNormalizedDN())) {
            throw new ConfigException("Can't disable server " + getName() +
                                      " because the admin console relies on it.");
        }

        // Get the version of the operation connection
        attr = configEntry.getAttribute("multiplexedOpConnectionVersion");
        // When absent, version 2 is used. Any value other than 1 picks MultiplexedOpConnectionV2
        // when connections are created.
        if (attr == null) {
            multiplexedOpConnectionVersion = 2;
        } else {
            multiplexedOpConnectionVersion = attr.getIntValue(1, 1, true);
        }

        boolean shrinkPool = false;

        // Apply the new configuration
        if (!checkOnly) {
            // The change listener is registered once, on the first load.
            if (objectState == 0)
                configEntry.registerChangeListener(this);

            readOnly = newReadOnly;
            monitorCheckInterval = newMonitorCheckInterval;
            monitorCheckIntervalDown = newMonitorCheckIntervalDown;
            retryCount = newRetryCount;
            useTCPNoDelay = newUseTCPNoDelay;
            useTCPKeepalive = newUseTCPKeepalive;
            connectTimeout = newConnectTimeout;
            proxyMapHashMaxSize = newProxyMapHashMaxSize;
            proactiveMonitoring = newProactiveMonitoring;
            connReleaseInactivity = newConnReleaseInactivity;
            incNumBindConnections = newIncNumBindConnections;
            incNumReadConnections = newIncNumReadConnections;
            incNumWriteConnections = newIncNumWriteConnections;
            inactivityTimeout = newInactivityTimeout;

            useLooseConnectionTyping = newUseLooseConnectionTyping;

            useProxiedAuthV1 = newUseProxiedAuthV1;
            useProxyForReads = false;
            // A shrink is scheduled only on a reconfiguration, never on the first load, and only
            // when some per-type maximum was lowered.
            if ((objectState != 0) &&
                    (maxNumConnections[BIND_CONNECTION] > newMaxNumBindConnections ||
                     maxNumConnections[READ_CONNECTION] > newMaxNumReadConnections ||
                     maxNumConnections[WRITE_CONNECTION] > newMaxNumWriteConnections)) {
                shrinkPool = true;
            }
            maxNumConnections[BIND_CONNECTION] = newMaxNumBindConnections;
            maxNumConnections[READ_CONNECTION] = newMaxNumReadConnections;
            maxNumConnections[WRITE_CONNECTION] = newMaxNumWriteConnections;

            // Address, ports, credentials, forwarding mode, SSL policy and start counts are
            // applied on the first load or while the server is disabled. Otherwise they are only
            // recorded as static changes that need a restart.
            if ((objectState == 0) || (!enabled)) {
                // object has just been created or was disabled,
                // so the new values are applied
                proxyBindDN = newProxyBindDN;
                proxyBindPW = newProxyBindPW;
                proxyBindRequest = new BindRequest(3, proxyBindDN, proxyBindPW);
                serverAddress = newServerAddress;
		// Resolution failure leaves canonicalHostName unchanged, possibly null, and is otherwise
		// ignored.
		try {
		    canonicalHostName = InetAddress.getByName(serverAddress).
					   getCanonicalHostName();
		} catch (UnknownHostException e) {
		    // ignore it at this point
		}
                serverPort = newServerPort;
                serverSPort = newServerSPort;
                availabilityMonitorClassName = newAvailabilityMonitorClassName;
                clientCredentialsForwarding = newClientCredentialsForwarding;
                useProxiedAuth = false;
                // Proxy auth is used for modes 2 and 3. Proxy auth on reads is enabled only for
                // mode 2, and useProxyForReads is reset above on every load.
                if (clientCredentialsForwarding == 2 ||
                        clientCredentialsForwarding == 3) {
                    useProxiedAuth = true;
                }
                if (clientCredentialsForwarding == 2) {
                    useProxyForReads = true;
                }
                SSLPolicy = newSSLPolicy;

                // Internal operations use SSL under both the always and optional policies.
                useSSLForInternalOps = (SSLPolicy == 1);

                if (SSLPolicy == 2) {
                    useSSLForInternalOps = true;
                }

                startNumBindConnections = newNumBindConnections;
                startNumReadConnections = newNumReadConnections;
                startNumWriteConnections = newNumWriteConnections;

                // The stat collector is created once, on the first load. Later loads keep the
                // counters already gathered.
                if (objectState == 0) {
                    statCollector = new LDAPServerStatCollector(distributionServer, this);
                }
                // From here on, the object counts as configured, and missing or invalid required
                // values throw instead of disabling the server.
                objectState = 1;
            } else { // Object active and enabled
                // changes that require the server to be restarted are only registered
                if (!serverAddress.equals(newServerAddress)) {
                    configEntry.registerStaticChanges("serverAddress");
                }
                if (serverPort != newServerPort) {
                    configEntry.registerStaticChanges("serverPort");
                }
                if (serverSPort != newServerSPort) {
                    configEntry.registerStaticChanges("serverSecurePort");
                }
                if (!availabilityMonitorClassName.equals(newAvailabilityMonitorClassName)) {
                    configEntry.registerStaticChanges("availabilityMonitorClassName");
                }
                if (!proxyBindDN.equals(newProxyBindDN)) {
                    configEntry.registerStaticChanges("bindDN");
                }
                if (!proxyBindPW.equals(newProxyBindPW)) {
                    configEntry.registerStaticChanges("bindPW");
                }
                if (clientCredentialsForwarding != newClientCredentialsForwarding) {
                    configEntry.registerStaticChanges("clientCredentialsForwarding");
                }
                if (SSLPolicy != newSSLPolicy) {
                    configEntry.registerStaticChanges("SSLPolicy");
                }
                if (startNumBindConnections != newNumBindConnections) {
                    configEntry.registerStaticChanges("numBindConnections");
                }
                if (startNumReadConnections != newNumReadConnections) {
                    configEntry.registerStaticChanges("numReadConnections");
                }
                if (startNumWriteConnections != newNumWriteConnections) {
                    configEntry.registerStaticChanges("numWriteConnections");
                }
            }

            // Enabling only starts a proactive monitor thread when none exists yet. Disabling
            // stops the server in mode 1, which ignores backend set membership.
            if (newEnabled != enabled) {
                if (newEnabled) {
                    enabled = newEnabled;
                    if (proactiveMonitoring && monitoringThread == null) {
                        ProactiveMonitorThread monitorThread =
                                new ProactiveMonitorThread(distributionServer, this, 2);
                        monitorThread.initializeThread(distributionServer, "Proactive Monitor for " +
                                                       toString(), "Monitor Thread",
                                                       distributionServer.getDefaultByteBufferSize(),
                                                       distributionServer.getDefaultStringBufferSize());
                        monitorThread.start();
                        monitoringThread = monitorThread;
                    }
                } else {
                    enabled = newEnabled;
                    stop(1, "Server is disabled from a configuration changed");
                }
            }

            if (inactivityTimeout > 0) {
                // The probe request is rebuilt on each load when an inactivity timeout is set.
                connectionCheckSearch =
                        new SearchRequest("", SearchRequest.SCOPE_BASE,
                                          SearchFilter.createFilterFromString("(objectclass=1.1)"));
            }

            if (shrinkPool) {
                this.releaseUnusedConnections();
            }
        }
    }

    // Useful in Message information giving clear description of the instance
    @Override
    public String toString() {
        // The pooled buffer must be released after use, and the string is copied out before the
        // release.
        PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
        toStringBuffer(buffer.buffer);
        String returnString = buffer.buffer.toString();
        buffer.bufferPool.releaseBuffer(buffer);
        return returnString;
    }

    public String toString(boolean useSSL) {
        PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
        toStringBuffer(buffer.buffer, useSSL);
        String returnString = buffer.buffer.toString();
        buffer.bufferPool.releaseBuffer(buffer);
        return returnString;
    }

    public boolean addressEquals(String address) {
        boolean res;

        try {
            // The raw address is compared first, then the canonical names, which needs
            // canonicalHostName to have been resolved during configuration.
            res = (serverAddress.equals(address) ||
                   canonicalHostName.equals(InetAddress.getByName(address).getCanonicalHostName()) );
        } catch (UnknownHostException e) {
            res = false;
        }
        return res;
    }

    // Efficient version using StringBuffer
    public void toStringBuffer(StringBuffer stringBuffer) {
        stringBuffer.append(getServerAddress());
        stringBuffer.append(":");
        stringBuffer.append(getServerPort());
        stringBuffer.append("/");
    }

    public void toStringBuffer(StringBuffer stringBuffer, boolean secure) {
        stringBuffer.append(getServerAddress());
        stringBuffer.append(":");
        stringBuffer.append(getServerPort(secure));
        stringBuffer.append("/");
    }

    /**
     * The last time the server was seen active.
     * @return The time the server was last seen active.
     */
    public long getLastServerActivityTime() {
        return lastServerActivityTime;
    }

    /**
     * Set the last time the server was seen active.
     * @param theTime The time the server was last seen active.
     */
    public void setLastServerActivityTime(long theTime) {
        lastServerActivityTime = theTime;
    }

    public void logServerConnection(OpConnection opConnection) {
        if (Category.SERVER_OP.logsAtInfo()) {

            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();

            // Must use Category.SERVER_OP
            buffer.buffer.append("Created " + typeToString(opConnection));
            if (opConnection.useSSL) {
                buffer.buffer.append(" LDAPS");
            } else {
                buffer.buffer.append(" LDAP ");
            }
            buffer.buffer.append(" connection s_conn=");
            buffer.buffer.append(opConnection);
            buffer.buffer.append(" client=");
            // The local address and port of the backend socket are logged as the client side of
            // the connection.
            buffer.buffer.append(opConnection.socket.getLocalAddress().getHostAddress());
            buffer.buffer.append(":");
            buffer.buffer.append(Integer.toString(opConnection.socket.getLocalPort()));
            buffer.buffer.append(" server=");
            buffer.buffer.append(serverAddress);
            buffer.buffer.append(":");
            // The plain port is logged even for SSL connections.
            buffer.buffer.append(Integer.toString(serverPort));
            buffer.buffer.append(" " + Thread.currentThread().getName());

            Log.info(Category.SERVER_OP, buffer.buffer.toString());
            if (Category.CONN.logsAtDebug()) {
                Log.debug(Category.CONN, buffer.buffer.toString());
            }
            buffer.bufferPool.releaseBuffer(buffer);
        }
    }

    public void logServerClosedConnection(OpConnection opConnection,
                                          String reason) {
        if (Category.SERVER_OP.logsAtInfo()) {

            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();

            // Must use Category.SERVER_OP
            buffer.buffer.append("Closing connection for " + typeToString(opConnection));
            buffer.buffer.append("s_conn=");
            buffer.buffer.append(opConnection);
            buffer.buffer.append(" client=");
            buffer.buffer.append(opConnection.socket.getLocalAddress().getHostAddress());
            buffer.buffer.append(":");
            buffer.buffer.append(Integer.toString(opConnection.socket.getLocalPort()));
            buffer.buffer.append(" server=");
            buffer.buffer.append(serverAddress);
            buffer.buffer.append(":");
            buffer.buffer.append(Integer.toString(serverPort));
            if (opConnection.useSSL) {
                buffer.buffer.append(" protocol=LDAPS");
            } else {
                buffer.buffer.append(" protocol=LDAP");
            }
            if (reason != null) {
                buffer.buffer.append(" details=");
                buffer.buffer.append(reason);
            }

            Log.info(Category.SERVER_OP, buffer.buffer.toString());

            buffer.bufferPool.releaseBuffer(buffer);
        }
    }

    /**
     * Determine if the given user is permitted to use proxied authorization to
     * perform operations on the server
     */
    public boolean mayUseProxiedAuth(ClientOperation op, String userDN,
                                     String targetDn, OpConnection opConnection) {
        ProxyPermission[] permissions = null;
        ProxyPermission permission = null;
        boolean lookupNeeded = false;
        int permLength = 0;

        // Does the backend server support proxied authorization at all?
        if (!useProxiedAuth || (op instanceof SearchOperation &&
                                !useProxyForReads)) {
            return true;
        }

        // The proxy bind user itself needs no proxy permission
        if (userDN != null && userDN.equals(proxyBindDN)) {
            return true;
        }

        // This server supports proxied authorization, but does that user
        // have permissions on this entry?
        synchronized (proxyLock) {
            if (proxyHashMap == null) {
                // No Map, create one and assign it.
                lookupNeeded = true;
                proxyHashMap = new HashMap();
            } else {
                permissions =
                        (ProxyPermission[]) proxyHashMap.get(userDN);
                if (permissions == null) {
                    // Map, but none for user.
                    lookupNeeded = true;
                } else {
                    // Look at all the permissions related to this user
                    permLength = permissions.length;

                    // Permissions are cached per user DN as an array with one entry per target DN. A
                    // valid cached entry of 1 denies and of 2 grants.
                    for (int i = 0; i < permissions.length; i++) {
                        // Permission to the same entry?
                        if (permissions[i].targetDN.equals(targetDn)) {
                            // An expired entry is reused. Its value and expiry are refreshed in place
                            // instead of a new entry being added.
                            if (permissions[i].timeout <= TimeThread.getTime()) {
                                // Cache expired, we need to lookup the permission
                                lookupNeeded = true;
                                permission = permissions[i];
                                break;
                            } else {
                                // Valid permission, return it
                                if (permissions[i].permission == 1) {
                                    return false;
                                } else if (permissions[i].permission == 2) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (permission == null) {
            lookupNeeded = true;
        }

        if (lookupNeeded) {
            int perms = 0;
            perms = lookupCheckProxyPermission(op, userDN, opConnection, targetDn);

            synchronized (proxyLock) {
                if (permission != null) {
                    // Permission already in the permissions array, update it
                    permission.permission = perms;
                    // The expiry is now plus the proxy-use timeout interval converted from seconds to
                    // milliseconds.
                    permission.timeout = TimeThread.getTime() +
                                         (1000 * distributionServer.getProxyUseTimeoutInterval());
                } else {
                    // Permission does not exist and is null,
                    // add a new entry to the array of permissions for this user.
                    permissions = (ProxyPermission[]) proxyHashMap.get(userDN);
                    permLength = (permissions == null) ? 0 : permissions.length;
                    // Let's check we have enough space
                    if (proxyHashMap.size() >= proxyMapHashMaxSize) {
                        Log.warn(Category.BACKEND, ErrorId.UNDEFINED,
                                 "Proxied authorization permission map full.");
                        return false;
                    }
                    // The array grows by one, copy on write, and the new array replaces the old one in
                    // the map.
                    ProxyPermission[] newPermissions = new ProxyPermission[permLength + 1];
                    if (permissions != null) {
                        System.arraycopy(permissions, 0, newPermissions, 0,
                                         permissions.length);
                    }

                    permission = new ProxyPermission(targetDn, TimeThread.getTime() +
                                                     1000L * distributionServer.getProxyUseTimeoutInterval(),
                                                     perms);
                    newPermissions[permLength] = permission;
                    proxyHashMap.put(userDN, newPermissions);
                }
            }
        }

        // Only a value of 2 grants access.
        if (permission.permission == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lookup or check that permission "proxy" exists on "targetEntryDn" for the
     * bind DN of this server (using a base search with the get effective rights control).
     * @param op The associated operation.
     * @param opConnection The connection to send operation to.
     * @param targetEntryDn The target Dn we want check permission "proxy" is granted.
     * @return True if permission is found.
     */
    public boolean lookupCheckProxyPermission(ClientOperation op,
                                              OpConnection opConnection,
                                              String targetEntryDn) {

        // userDN must be always the bindDN of the server
        boolean res = (lookupCheckProxyPermission(op, proxyBindDN, opConnection, targetEntryDn) ==
                       2);

        if (res) {
            Log.info(Category.SERVER_OP,
                     "ACIs in server " + opConnection.ldapServer +
                     " on entry " + targetEntryDn +
                     " OK for user \"" + proxyBindDN + "\"");
        } else {
            if (proxyBindDN.length() > 0) {
                Log.warn(Category.SERVER_OP, ErrorId.UNDEFINED,
                         "ACIs in server " + opConnection.ldapServer +
                         " on entry " + targetEntryDn +
                         " does not assign 'proxy' rights " +
                         "to user \"" + proxyBindDN + "\"");
            } else {
                Log.warn(Category.SERVER_OP, ErrorId.UNDEFINED,
                         "ACIs in server " + opConnection.ldapServer +
                         " on entry " + targetEntryDn +
                         " does not assign 'proxy' rights to " + "anonymous.");
            }
        }
        return res;
    }

    /**
     * Lookup permission "proxy" exists on "targetEntryDn" for "userDN". 
     * (using a base search with the get effective rights control).
     * @param op The associated operation.
     * @param userDN User identity to use.
     * @param opConnection The connection to send operation to.
     * @param targetEntryDn The target Dn we want check permission "proxy" is granted.
     * @return 2 if the permission is granted, 1 otherwise.
     */
    private int lookupCheckProxyPermission(ClientOperation op,
                                           String userDN,
                                           OpConnection opConnection,
                                           String targetEntryDn) {

        // This is a base search on the target entry, asking only for aclRights, with the
        // effective-rights control naming userDN.
        SearchFilter filter = SearchFilter.createPresenceFilter("objectClass");
        String[] attributes = { "aclRights" };
        SearchRequest searchRequest = new SearchRequest(targetEntryDn,
                                                        0, filter, attributes);
        GetEffectiveRightsControl effectiveRightsControl =
                new GetEffectiveRightsControl(userDN);
        Control[] controls = { effectiveRightsControl };
        int messageID = opConnection.nextMessageID();
        LDAPMessage requestMessage;

        requestMessage = new LDAPMessage(messageID, searchRequest, controls);
        String request = "Looked up proxy rights" + " in server " + "\"" +
                         opConnection.ldapServer + "\"" + " on entry " + "\"" +
                         targetEntryDn + "\"" + " for user " + "\"" + userDN + "\"";
        boolean searchDone = false;

        SearchResultEntry entry = null;

        try {
            LDAPDataView.logSearchServerOperation(op, requestMessage, null, opConnection);
            opConnection.sendRequest(requestMessage);
            int nbEntries = 0;
            while (true) {
                LDAPMessage message = opConnection.readMessage
                                      (messageID, distributionServer.getReadWaitTimeout());
                // Must obviously have received a message
                // If not, then it probably occurred a Unable to decode
                // backend message error -- which has been logged by
                // opConnection and therefore we need to notify the
                // administrator which request has failed.
                if (message == null) {
                    Log.error(Category.SERVER_OP, ErrorId.UNDEFINED,
                              request + " : Decoding error.");
                    return 1;
                }

                // If not a reply to this request go back to
                // the previous while loop.

                if (message.getMessageID() != messageID) {
                    continue;
                }

                // Type 100 is handled as a result entry, 101 as the end of the search and 115 as a
                // reference, which is only logged. The last entry received is kept.
                switch (message.getProtocolOpType()) {
                case 100:
                    entry = (SearchResultEntry) message.getProtocolOp();
                    nbEntries++;
                    break;
                case 101:
                    LDAPDataView.logSearchResultDoneServerOp(null, message, opConnection, nbEntries);
                    searchDone = true;
                    break;
                case 115:
                    Log.error(Category.STARTUP, ErrorId.UNDEFINED,
                              request + " Search result reference encountered.");
                    break;
                default:
                    break;
                }
                if (searchDone) {
                    break;
                }
            }
        } catch (Exception ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", ioe);
            }
            Log.error(Category.SERVER_OP, ErrorId.UNDEFINED,
                      request + " : I/O error " + "(" + ioe.getMessage() + ").");
            return 1;
        }


        if (entry == null) {
            Log.warn(Category.SERVER_OP, ErrorId.UNDEFINED,
                     request + ", No entry returned.");
            return 1;
        }

        AttributeList attributeList = entry.getAttributeList();
        // The right is read from the entry-level aclRights value, and only its first value is
        // used, in lower case.
        Attribute attribute = attributeList.getAttribute("aclRights;entrylevel");
        if (attribute == null) {
            Log.error(Category.SERVER_OP, ErrorId.UNDEFINED,
                      request + ", No attribute " + "aclRights" +
                      ";entrylevel in result entry");
            return 1;
        }

        String[] values = attribute.getStringValues();

        if (values == null || values.length == 0) {
            Log.error(Category.SERVER_OP, ErrorId.UNDEFINED,
                      request + ", No values for " + "aclRights" +
                      ";entrylevel in entry " + targetEntryDn);
            return 1;
        }

        // Values are expected to be like
        // "ACLRights: add:0;browse:1;compare:0;delete:0;export:0;" +
        //            "import:0;noaccess:0;read:1;write:0;proxy:1"
        String value = values[0].toLowerCase();

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN, "LDAPServer.lookupCheckProxyPermission " +
                      request + " : " + value);
        }
        int proxyPos = value.indexOf("proxy:");

        // The character read as the proxy right sits six positions past the match, so the match
        // must end at least one character before the end of the value. For a value ending in
        // "proxy:1" of length L, the match starts at L-7, which is below L-6, so the check passes.
        if ((proxyPos < 0) || (proxyPos >= (value.length() - 6))) {
            Log.error(Category.SERVER_OP, ErrorId.UNDEFINED,
                      request + "No 'proxy' right information found in " +
                      "aclRights" + " value " + values[0] + " in entry " +
                      targetEntryDn);
            return 1;
        }

        // Only the single character right after "proxy:" is read. '1' grants the right, and any
        // other character, including '0', is treated as denied.
        char c = value.charAt(proxyPos + 6);
        if (c == '1') {
            return 2;
        } else {
            // any other value denies
            return 1;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * determine backendSets membership
     */
    public boolean memberOf(int backendSetID) {
        for (int i = 0; i < backendSets.length; i++) {
            if (backendSets[i].backendSetID == backendSetID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this server belongs to no backend set.
     */
    public boolean isMemberOfNoSet() {
        return backendSets.length == 0;
    }

    public void processSilentBind(OpConnection connection,
                                  BindRequest bindRequest)
            throws BackendConnectionException, IOException {

        // Lock the connection to guarantee only one thread is forcing
        // silent bind to the connection.

        synchronized (connection) {
            // Is silent bind already done to the requested user ?
            if (connection.getBindRequest() != null &&
                    connection.getBindRequest().getNormalizedBindDN().equals(bindRequest.getNormalizedBindDN())) {
                return;
            }

            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("Silent BIND failed : ");

            try {
                int messageID = connection.nextMessageID();
                LDAPMessage requestMessage = new LDAPMessage(messageID, bindRequest);
                BindOperation operation = new BindOperation(distributionServer,
                                                            connection.getClientConnection(),
                                                            requestMessage, -1);
                LDAPMessage responseMessage = null;

                // Send the bind request to the directory server
                LDAPDataView.logBindRequestServerOp(operation, requestMessage, null, connection);
                connection.sendRequest(requestMessage);
                // Read the last messsage from the server
                responseMessage = connection.readMessage(messageID);

                // A null or non-bind response and a non-zero result code all throw
                // BackendConnectionException, and the connection's bind identity is left
                // unchanged.
                if (responseMessage == null) {
                    opBuffer.buffer.append("Unable to decode bind response from backend server ");
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED,
                             opBuffer.buffer.toString() + toString(connection.useSSL));
                    throw new BackendConnectionException(opBuffer.buffer.toString());
                }

                LDAPDataView.logBindResponseServerOp(operation, responseMessage, connection);

                BindResponse bindResponse = responseMessage.getBindResponse();
                if (bindResponse == null) {
                    opBuffer.buffer.append("Unable to decode read response from backend server ");
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED,
                             opBuffer.buffer.toString() + toString(connection.useSSL) +
                             " -- protocol op type for message ID " + messageID + " was " +
                             Log.toHexString(responseMessage.getProtocolOpType()) +
                             " (expected " + Log.toHexString((byte) 97) + ")");
                    throw new BackendConnectionException(opBuffer.buffer.toString());
                }

                int resultCode = bindResponse.getResultCode();
                if (resultCode != LDAPResultCode.SUCCESS) {
                    opBuffer.buffer.append("err=" + resultCode +
                                           ", error message \"" + bindResponse.getErrorMessage() +
                                           "\", matched DN \"" + bindResponse.getMatchedDN() + "\"");
                    Log.warn(Category.BACKEND, ErrorId.UNDEFINED,
                             "Attempt to bind as " + proxyBindDN +
                             " to backend server " + toString(connection.useSSL) +
                             " on connection  " + connection.toString() + " failed. " +
                             opBuffer.buffer.toString());
                    throw new BackendConnectionException(opBuffer.buffer.toString(),
                                                         responseMessage);
                }

                // The identity is recorded only after a successful bind, so a failed bind leaves
                // the previous identity in place.
                connection.setBindRequest(bindRequest);

            } catch (IOException ioe) {
                Log.warn(Category.BACKEND, ErrorId.UNDEFINED,
                         "Attempt to bind as " + bindRequest.getBindDN() +
                         " to backend server " + toString(connection.useSSL) +
                         " on connection  " + connection.toString() + " failed. " +
                         ioe.getMessage());
                throw new IOException(opBuffer.buffer.toString());
            }
        }
    }

    /**
     * Called when creating a connection to a server believed available
     * failed. The availability is checked and reported, the server is
     * stopped and, unless proactive monitoring is in use, a monitoring
     * thread is started to detect when the server is back.
     */
    public void handleConnectionFailureOnAvailableServer() {

        int additionalCheck;
        String message;

        // additionalCheck is 1 when the monitor reports the server available although connecting
        // failed, and 0 otherwise. It is passed to the MonitorThread.
        if (availabilityMonitor.isAvailable()) {
            // Availability Monitor responds available -- but connection creation failed
            message = "Availability check indicated that LDAP server " + toString() +
                      " is available, but creating a " +
                      "connection to it failed.  Stopping server.";
            additionalCheck = 1;
        } else {
            // Availability Monitor responds unavailable -- shutdown
            message = new String("Availability check indicated that LDAP server " +
                                 toString() + " is not available.  Stopping server.");
            additionalCheck = 0;
        }

        Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);
        distributionServer.adminAlert(2000, message);
        this.stop(1, "Server is detected unavailable");

        // We must not create a monitorThread if proactiveMonitoring
        // is enabled.
        if (!proactiveMonitoring) {
            MonitorThread monitorThread = new MonitorThread(distributionServer,
                                                            this,
                                                            additionalCheck);
            monitorThread.initializeThread(distributionServer, "Monitor for " +
                                           toString(), "Monitor Thread",
                                           distributionServer.getDefaultByteBufferSize(),
                                           distributionServer.getDefaultStringBufferSize());
            monitorThread.start();
        }
    }

    /**
     * Initialize connections when the server is marked as available.
     * Connections defined as parameters will be filled.
     */
    private boolean initializeConnections(int numb, int numr, int numw) {
       try {
           // If updated the useSSLForInternalOps may not be valid
           boolean useSSL = (SSLPolicy == 1);

           // Any failure to create a requested connection fails the whole start. The counts are
           // checked against the shared limit inside createPooledConnections.
           if (numb > 0 &&
               createPooledConnections(true, defaultPool,
                                       useSSL, BIND_CONNECTION,
                                       numb) > 0) {
               return false;
           }

           if (numr > 0 &&
               createPooledConnections(true, defaultPool,
                                       useSSL, READ_CONNECTION,
                                       numr) > 0) {
               return false;
           }

           if (numw > 0 &&
               createPooledConnections(true, defaultPool,
                                       useSSL, WRITE_CONNECTION,
                                       numw) > 0) {
               return false;
           }

           // Only the optional policy fills the second, SSL pool, and it gets the same counts as
           // the default pool.
           if (SSLPolicy != 2) {
               return true;
           }

           useSSL = true;

           if (numb > 0 &&
               createPooledConnections(true, secondPool,
                                       useSSL, BIND_CONNECTION,
                                       numb) > 0) {
               return false;
           }

           if (numr > 0 &&
               createPooledConnections(true, secondPool,
                                       useSSL, READ_CONNECTION,
                                       numr) > 0) {
               return false;
           }

           if (numw > 0 &&
               createPooledConnections(true, secondPool,
                                       useSSL, WRITE_CONNECTION,
                                       numw) > 0) {
               return false;
           }
           return true;
       } catch (Exception e) {
           if (Category.EXCEPTION.logsAtDebug()) {
               Log.debug(Category.EXCEPTION, "", e);
           }
           Log.warn(Category.BACKEND, ErrorId.UNDEFINED,
                    "Can't create conection to " + this.toString() + " -- Exception: " + e.getMessage());
           String reason = "Error when creating other connections to the same server";
           // A Problem occured need to release connections
           abandonAndFreeConnections(defaultPool, BIND_CONNECTION, reason);
           abandonAndFreeConnections(defaultPool, READ_CONNECTION, reason);
           abandonAndFreeConnections(defaultPool, WRITE_CONNECTION, reason);
           abandonAndFreeConnections(secondPool, BIND_CONNECTION, reason);
           abandonAndFreeConnections(secondPool, READ_CONNECTION, reason);
           abandonAndFreeConnections(secondPool, WRITE_CONNECTION, reason);
           return false;
        }
    }

    /**
     * Release connections of the specified type with the reason
     */
    private void abandonAndFreeConnections(ConnectionsPool p, int type, String reason) {
        int tmp;
        tmp = 0;

        // First disconnect all connection that are free
        // to immediately prevent direct impact on operations in
        // progress on other threads.

        if (p.totalConnections[type] <= 0) {
            return;
        }

        // then handle connections already in the pool
        while (p.numAvailableConnections[type] > 0) {
            OpConnection connection = p.getNextAvailableConnection(type);
            if (connection != null) {
                connection.setClientConnection(null);
                logServerClosedConnection(connection, reason);
                connection.disconnect(false);
                p.removeConnection(connection);
            }
        }

        // Finally, disconnect all busy connections.
        while (p.totalConnections[type] > 0) {
            OpConnection connection = p.getNextConnection(type);
            if (connection != null) {
                logServerClosedConnection(connection, reason);
                connection.disconnect();
            }
        }
        p.resetPool(type);
    }

    private OpConnection getBoundConnection(ClientConnection clientConnection)
            throws BackendConnectionException {
        ConnectionsPool p = getPool(clientConnection);
        // This returns the connection already bound to the client in its pool, if any.
        return p.retrieveBoundConnection(clientConnection);
    }

    /**
     * This method checks connections that have been idle for the duration
     * specified in parameter.
     *
     * @param duration If a connection has been idle longer than this duration in millisecond,
     *        it is checked.
     */
    public void checkIdleConnections(long duration) {

        long start = TimeThread.getTime();
        int numConnectionsChecked = this.checkIdleConnections(defaultPool, duration) +
                                    this.checkIdleConnections(secondPool, duration);

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN, "LDAPServer.checkIdleConnection " +
                      numConnectionsChecked + " connections checked in " +
                      (TimeThread.getTime() - start) + " ms.");
        }
    }

    private int checkIdleConnections(ConnectionsPool p, long duration) {
        OpConnection connection;
        int numConnectionsChecked = 0;

        // A stopped server is not probed. The loops also stop as soon as the server stops during
        // the scan.
        if (! started) {
            return 0;
        }

        // CheckExtraCycle is used to limit the number of cycles after
        // which we stop checking and returning identified early enough
        // idle connections.
        int extraCycles = 5;
        int extraCheck = 0;

        // Start by checking write connections
        if (p.totalConnections[WRITE_CONNECTION] > 0) {

            while (started) {
                connection = p.getNextAvailableConnection(WRITE_CONNECTION);
                if (connection == null) {
                    break;
                }

                // A connection idle for less than duration ms is put back unprobed and counts
                // toward the early stop.
                if (TimeThread.getTime() - connection.lastActivityTime < duration) {
                    // This connection has not been idle enought time
                    // put it back into the pool and check the next available one
                    // up to a certain number of cycles -- we do not want to check
                    // the whole pool.

                    p.releaseConnection(connection);

                    if (++extraCheck <= extraCycles) {
                        continue;
                    } else {
                        break;
                    }
                }

                numConnectionsChecked ++;

                // A connection that fails the probe is removed and closed through
                // releaseInvalidConnection, which may also stop the server.
                if (! checkIdleConnection(connection)) {
                    // invalid connections are removed from the pool
                    releaseInvalidConnection(connection);
                } else {
                    p.releaseConnection(connection);
                }
            }
        }

        if (p.totalConnections[READ_CONNECTION] > 0) {

            extraCheck = 0;

            while (started) {
                connection = p.getNextAvailableConnection(READ_CONNECTION);

                if (connection == null) {
                    break;
                }

                // Put the connection back into the pool if not idle long enough.
                if (TimeThread.getTime() - connection.lastActivityTime < duration) {
                    p.releaseConnection(connection);

                    if (++extraCheck <= extraCycles) {
                        continue;
                    } else {
                        break;
                    }
                }

                numConnectionsChecked ++;

                if (! checkIdleConnection(connection)) {
                    releaseInvalidConnection(connection);
                } else {
                    // Share the connection
                    p.releaseConnection(connection);
                }
            }
        }

        if (p.totalConnections[BIND_CONNECTION] > 0) {
            extraCheck = 0;
            while (started) {               

                connection = p.getNextAvailableConnection(BIND_CONNECTION);

                if (connection == null) {
                    break;
                }

                // Put the connection back into the pool if not idle long enough.
                if (TimeThread.getTime() - connection.lastActivityTime < duration) {
                    p.releaseConnection(connection);

                    if (++extraCheck <= extraCycles) {
                        continue;
                    } else {
                        break;
                    }
                }

                numConnectionsChecked ++;

                if (! checkIdleConnection(connection)) {
                    releaseInvalidConnection(connection);
                } else {
                    // Share the connection
                    p.releaseConnection(connection);
                }
            }
        }
        return numConnectionsChecked;
    }


    public boolean checkIdleConnection(OpConnection connection) {

        int messageID = connection.nextMessageID();
        // The probe reuses one base search on the root entry with filter (objectclass=1.1).
        LDAPMessage requestMessage = new LDAPMessage(messageID, connectionCheckSearch);
        LDAPMessage message;

        if (Category.CONN.logsAtDebug()) {
            Log.debug(Category.CONN, "LDAPServer.checkIdleConnection " +
                      toString() + " s_conn=" + connection + " " + requestMessage);
        }

        try {
            connection.sendRequest(requestMessage);
            // Replies to other message IDs are skipped until the probe's own reply arrives. A null
            // read means a timeout or decode failure and fails the probe.
            while (true) {
                message = connection.readMessage(messageID, distributionServer.getReadWaitTimeout());
                if (message == null) {
                    return false;
                }
                if (message.getMessageID() == messageID) {
                    break;
                }

            }
        } catch (IOException e) {
            return false;
        }
        // Everything was fine update connection activity time stamp at the server level
        connection.lastActivityTime = TimeThread.getTime();
        connection.ldapServer.lastServerActivityTime = connection.lastActivityTime;

        return true;
    }

    public String typeToString(OpConnection connection) {
        // type is the type given at creation, not curType. Any other value is shown as "??".
        switch (connection.type) {
        case BIND_CONNECTION:
            return CONNECTION_FOR_BIND;
        case READ_CONNECTION:
            return CONNECTION_FOR_READ;
        case WRITE_CONNECTION:
            return CONNECTION_FOR_WRITE;
        }
        return "??";
    }

    public int maxNumConnections(int type) {
        if (SSLPolicy == 2) {
            // Under the optional policy, the configured maximum applies to each pool, so the
            // shared limit is twice the configured value. For example, 1024 becomes 2048.
            return 2 * maxNumConnections[type];
        } else {
            return maxNumConnections[type];
        }
    }

    /**
     * Clean the list of connections not in use if we have more now than
     * the limit. This in case, the limit has just been reduced.
     */
    private void releaseUnusedConnections() {
        LinkedList<OpConnection> extra = new LinkedList<OpConnection>();
        int extraConnections;

        // Each pool is compared with the configured per-type maximum, not the doubled one. Only
        // idle connections are released, and busy ones are left alone.
        extraConnections = defaultPool.numAvailableConnections[BIND_CONNECTION] -
                           maxNumConnections[BIND_CONNECTION];

        if (extraConnections > 0) {
            OpConnection conn;
            for (int i = 0; i < extraConnections; i++) {
                conn = defaultPool.getNextAvailableConnection(BIND_CONNECTION);
                if (conn == null) {
                    break;
                }
                defaultPool.removeConnection(conn);
                extra.add(conn);
            }
        }

        extraConnections = defaultPool.numAvailableConnections[READ_CONNECTION] -
                           maxNumConnections[READ_CONNECTION];

        if (extraConnections > 0) {
            OpConnection conn;
            for (int i = 0; i < extraConnections; i++) {
                conn = defaultPool.getNextAvailableConnection(READ_CONNECTION);
                if (conn == null) {
                    break;
                }
                defaultPool.removeConnection(conn);
                extra.add(conn);
            }
        }

        extraConnections = defaultPool.numAvailableConnections[WRITE_CONNECTION] -
                           maxNumConnections[WRITE_CONNECTION];

        if (extraConnections > 0) {
            OpConnection conn;
            for (int i = 0; i < extraConnections; i++) {
                conn = defaultPool.getNextAvailableConnection(WRITE_CONNECTION);
                if (conn == null) {
                    break;
                }
                defaultPool.removeConnection(conn);
                extra.add(conn);
            }
        }

        extraConnections = secondPool.numAvailableConnections[BIND_CONNECTION] -
                           maxNumConnections[BIND_CONNECTION];

        if (extraConnections > 0) {
            OpConnection conn;
            for (int i = 0; i < extraConnections; i++) {
                conn = secondPool.getNextAvailableConnection(BIND_CONNECTION);
                if (conn == null) {
                    break;
                }
                secondPool.removeConnection(conn);
                extra.add(conn);
            }
        }

        extraConnections = secondPool.numAvailableConnections[READ_CONNECTION] -
                           maxNumConnections[READ_CONNECTION];

        if (extraConnections > 0) {
            OpConnection conn;
            for (int i = 0; i < extraConnections; i++) {
                conn = secondPool.getNextAvailableConnection(READ_CONNECTION);
                if (conn == null) {
                    break;
                }
                secondPool.removeConnection(conn);
                extra.add(conn);
            }
        }

        extraConnections = secondPool.numAvailableConnections[WRITE_CONNECTION] -
                           maxNumConnections[WRITE_CONNECTION];

        if (extraConnections > 0) {
            OpConnection conn;
            for (int i = 0; i < extraConnections; i++) {
                conn = secondPool.getNextAvailableConnection(WRITE_CONNECTION);
                if (conn == null) {
                    break;
                }
                secondPool.removeConnection(conn);
                extra.add(conn);
            }
        }

        // Finally release them
        for (int i = 0; i < extra.size(); i++) {
            extra.get(i).disconnect();
            logServerClosedConnection(extra.get(i), "Unused");
        }
    }


    /**
     * Release extra connections that are not in use. The pool is aggressively
     * increased as requests are handled (bounded by the maximum). This
     * method releases such extra connections once no connection of a type
     * has been added for the configured inactivity period.
     */
    public void releaseUnusedConnections(long now) {
        LinkedList<OpConnection> extra = null;

        // A type is shrunk only after no connection of it was added for connReleaseInactivity ms.
        // Each pass releases exactly one increment.
        if ((now - defaultPool.lastBindAdded) > connReleaseInactivity) {
            int extraConnections = 0;

            // Are there enough alive BIND connections to be released ?

            if (defaultPool.numAvailableConnections[BIND_CONNECTION] >= incNumBindConnections) {
                // Just verify we are not going under the initial limit (not maximum limit)
                if (defaultPool.totalConnections[BIND_CONNECTION] - incNumBindConnections >=
                    startNumBindConnections) {
                    extraConnections = incNumBindConnections;
                }
            }

            if (extraConnections > 0) {
                OpConnection conn;
                if (extra == null) {
                    extra = new LinkedList<OpConnection>();
                }
                for (int i = 0; i < extraConnections; i++) {
                    conn =
                            defaultPool.getNextAvailableConnection(BIND_CONNECTION);
                    if (conn != null) {
                        defaultPool.removeConnection(conn);
                        extra.add(conn);
                    }
                }
            }
        }

        if ((now - defaultPool.lastReadAdded) > connReleaseInactivity) {
            int extraConnections = 0;

            if (defaultPool.numAvailableConnections[READ_CONNECTION] >= incNumReadConnections) {
                // Just verify we are not going under the initial limit (not maximum limit)
                if (defaultPool.totalConnections[READ_CONNECTION] - incNumReadConnections >=
                    startNumReadConnections) {
                    extraConnections = incNumReadConnections;
                }
            }

            if (extraConnections > 0) {
                OpConnection conn;
                if (extra == null) {
                    extra = new LinkedList<OpConnection>();
                }
                for (int i = 0; i < extraConnections; i++) {
                    conn = defaultPool.getNextAvailableConnection(READ_CONNECTION);
                    if (conn != null) {
                        defaultPool.removeConnection(conn);
                        extra.add(conn);
                    }
                }
            }
        }

        if ((now - defaultPool.lastWriteAdded) > connReleaseInactivity) {
            int extraConnections = 0;

            if (defaultPool.numAvailableConnections[WRITE_CONNECTION] >= incNumWriteConnections) {
                // Just verify we are not going under the initial limit (not maximum limit)
                if (defaultPool.totalConnections[WRITE_CONNECTION] - incNumWriteConnections >=
                    startNumWriteConnections) {
                    extraConnections = incNumWriteConnections;
                }
            }
            if (extraConnections > 0) {
                OpConnection conn;
                if (extra == null) {
                    extra = new LinkedList<OpConnection>();
                }
                for (int i = 0; i < extraConnections; i++) {
                    conn = defaultPool.getNextAvailableConnection(WRITE_CONNECTION);
                    if (conn != null) {
                        defaultPool.removeConnection(conn);
                        extra.add(conn);
                    }
                }
            }
        }

        
        // The second pool is shrunk by the same rule, using the same start and increment values as
        // the default pool.
        if ((now - secondPool.lastBindAdded) > connReleaseInactivity) {
            int extraConnections = 0;

            // Are there enough alive BIND connections to be released ?

            if (secondPool.numAvailableConnections[BIND_CONNECTION] >= incNumBindConnections) {
                // Just verify we are not going under the initial limit (not maximum limit)
                if (secondPool.totalConnections[BIND_CONNECTION] - incNumBindConnections >=
                    startNumBindConnections) {
                    extraConnections = incNumBindConnections;
                }
            }

            if (extraConnections > 0) {
                OpConnection conn;
                if (extra == null) {
                    extra = new LinkedList<OpConnection>();
                }
                for (int i = 0; i < extraConnections; i++) {
                    conn =
                            secondPool.getNextAvailableConnection(BIND_CONNECTION);
                    if (conn != null) {
                        secondPool.removeConnection(conn);
                        extra.add(conn);
                    }
                }
            }
        }

        if ((now - secondPool.lastReadAdded) > connReleaseInactivity) {
            int extraConnections = 0;
            if (secondPool.numAvailableConnections[READ_CONNECTION] >= incNumReadConnections) {
                // Just verify we are not going under the initial limit (not maximum limit)
                if (secondPool.totalConnections[READ_CONNECTION] - incNumReadConnections >=
                    startNumReadConnections) {
                    extraConnections = incNumReadConnections;
                }
            }

            if (extraConnections > 0) {
                OpConnection conn;
                if (extra == null) {
                    extra = new LinkedList<OpConnection>();
                }
                for (int i = 0; i < extraConnections; i++) {
                    conn = secondPool.getNextAvailableConnection(READ_CONNECTION);
                    if (conn != null) {
                        secondPool.removeConnection(conn);
                        extra.add(conn);
                    }
                }
            }
        }

        if ((now - secondPool.lastWriteAdded) > connReleaseInactivity) {
            int extraConnections = 0;
            if (secondPool.numAvailableConnections[WRITE_CONNECTION] >= incNumWriteConnections) {
                // Just verify we are not going under the initial limit (not maximum limit)
                if (secondPool.totalConnections[WRITE_CONNECTION] - incNumWriteConnections >=
                    startNumWriteConnections) {
                    extraConnections = incNumWriteConnections;
                }
            }
            if (extraConnections > 0) {
                OpConnection conn;
                if (extra == null) {
                    extra = new LinkedList<OpConnection>();
                }
                for (int i = 0; i < extraConnections; i++) {
                    conn = secondPool.getNextAvailableConnection(WRITE_CONNECTION);
                    if (conn != null) {
                        secondPool.removeConnection(conn);
                        extra.add(conn);
                    }
                }
            }
        }

        if (extra == null) {
            return;
        }

        // Finally release them
        for (int i = 0; i < extra.size(); i++) {
            extra.get(i).disconnect();
            logServerClosedConnection(extra.get(i), "Unused");
        }
    }

    public void dump() {
        defaultPool.dump();
        secondPool.dump();
        Log.info(Category.DUMP, "bindConnectionsRequested        = " +
                 statCollector.bindConnectionsRequested);
        Log.info(Category.DUMP, "bindConnectionsProvided         = " +
                 statCollector.bindConnectionsProvided);
        Log.info(Category.DUMP, "bindConnectionsRefused          = " +
                 statCollector.bindConnectionsRefused);
        Log.info(Category.DUMP, "bindConnectionWaitsRequired     = " +
                 statCollector.bindConnectionWaitsRequired);
        Log.info(Category.DUMP, "bindConnectionsReturnedValid    = " +
                 statCollector.bindConnectionsReturnedValid);
        Log.info(Category.DUMP, "bindConnectionsReturnedInvalid  = " +
                 statCollector.bindConnectionsReturnedInvalid);
        Log.info(Category.DUMP, "readConnectionsRequested        = " +
                 statCollector.readConnectionsRequested);
        Log.info(Category.DUMP, "readConnectionsProvided         = " +
                 statCollector.readConnectionsProvided);
        Log.info(Category.DUMP, "readConnectionsRefused          = " +
                 statCollector.readConnectionsRefused);
        Log.info(Category.DUMP, "readConnectionWaitsRequired     = " +
                 statCollector.readConnectionWaitsRequired);
        Log.info(Category.DUMP, "readConnectionsReturnedValid    = " +
                 statCollector.readConnectionsReturnedValid);
        Log.info(Category.DUMP, "readConnectionsReturnedInvalid  = " +
                 statCollector.readConnectionsReturnedInvalid);
        Log.info(Category.DUMP, "writeConnectionsRequested       = " +
                 statCollector.writeConnectionsRequested);
        Log.info(Category.DUMP, "writeConnectionsProvided        = " +
                 statCollector.writeConnectionsProvided);
        Log.info(Category.DUMP, "writeConnectionsRefused         = " +
                 statCollector.writeConnectionsRefused);
        Log.info(Category.DUMP, "writeConnectionWaitsRequired    = " +
                 statCollector.writeConnectionWaitsRequired);
        Log.info(Category.DUMP, "writeConnectionsReturnedValid   = " +
                 statCollector.writeConnectionsReturnedValid);
        Log.info(Category.DUMP, "writeConnectionsReturnedInvalid = " +
                 statCollector.writeConnectionsReturnedInvalid);
    }


    /**
     * Determine whether the given server supports VLV, by looking for the
     * VLV control in the supportedControl attribute of its root DSE.
     */
    public boolean supportsVLV(OpConnection connection) {

        // The answer is cached. Any failure or missing control is cached as unsupported until
        // stop() resets it to unknown.
        if (supportsVLV == VLV_Support.SUPPORTED) {
            return true;
        }
        if (supportsVLV == VLV_Support.UNSUPPORTED) {
            return false;
        }

        SearchFilter filter = SearchFilter.createPresenceFilter("objectclass");
        String[] attributes = { "supportedControl" };
        SearchRequest searchRequest = new SearchRequest("", SearchRequest.SCOPE_BASE,
                                                        filter, attributes);
        int messageID = connection.nextMessageID();
        LDAPMessage requestMessage;

        requestMessage = new LDAPMessage(messageID, searchRequest);
        SearchResultEntry entry = null;
        try {
            // Only the first message of the root DSE search is examined.
            connection.sendRequest(requestMessage);
            LDAPMessage message = connection.readMessage(messageID, distributionServer.getReadWaitTimeout());

            if (message == null) {
                supportsVLV = VLV_Support.UNSUPPORTED;
                return false;
            }

            if (message.getProtocolOpType() == 100) {
                Attribute attr = message.getSearchResultEntry().getAttribute("supportedControl");
                if (attr == null) {
                    supportsVLV = VLV_Support.UNSUPPORTED;
                    return false;
                }
                String[] values = attr.getStringValues();
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        // Support is claimed only when the supportedControl attribute holds
                        // exactly this value.
                        if (values[i].equals("2.16.840.1.113730.3.4.9")) {
                            supportsVLV = VLV_Support.SUPPORTED;
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ioe) {
            supportsVLV = VLV_Support.UNSUPPORTED;
            return false;
        }
        supportsVLV = VLV_Support.UNSUPPORTED;
        return false;
    }

    public int getUpCheckInterval() {
        return monitorCheckInterval;
    }

    public int getDownCheckInterval() {
        return monitorCheckIntervalDown;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
