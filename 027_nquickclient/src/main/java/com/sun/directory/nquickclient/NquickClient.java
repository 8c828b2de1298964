/*
 * Hands out connectors to remote JMX agents and shares one JMXMP connection among all callers with
 * the same host, port, user name and password. Three tables keyed by that string hold the open
 * connection, the number of connectors handed out and not yet released, and a pending close
 * thread. getConnector reuses a live connection or opens one over TLS with SASL/PLAIN, and adds
 * one to the count. releaseConnector subtracts one, and at zero a ConnectionWatchDog closes the
 * connection unless a new request comes first. Every table change is made while holding the lock
 * on the single client instance.
 */
package com.sun.directory.nquickclient;

import com.sun.directory.nquick.NquickAuthentication;
import com.sun.directory.nquick.NquickCertificateException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class NquickClient {

    /**
     * Maps each connection key to its open JMXConnector.
     */
    protected Hashtable connectorList = new Hashtable();
    /**
     * Maps each key to an Integer counting connectors handed out and not yet released; zero means
     * a close is pending in the watchdog.
     */
    protected Hashtable connectorListCount = new Hashtable();
    /**
     * Maps each key whose count has dropped to zero to the ConnectionWatchDog that will close it.
     */
    protected Hashtable connectorWatchDog = new Hashtable();
    private JMXConnector jmxConnector = null;
    private ObjectName nquickObjectName = null;
    private ObjectName dsObjectName = null;
    private static Logger logger =  Logger.getLogger("com.sun.directory.nquickclient");
    private static String sourceClass = "com.sun.directory.nquickclient.NquickClient";
    /**
     * Default delay before an unused connection is closed: 10 * 1000 ms, that is 10 seconds; each
     * connector can override it.
     */
    public static final long NONUSE_TIMEOUT = 10 * 1000;//10 sec


    // Singleton
    private NquickClient() {}
    private static NquickClient client = null;
    /**
     * Creates the instance on first call and returns the same one afterwards; the synchronized
     * methods below all lock this one instance.
     */
    public static final NquickClient getClient() {
        if ( client == null ) {
            logger.finest( sourceClass + " Constructor " +
                    "Create a single NquickClient object" );
            client = new NquickClient();
        }
        return client;
    }

    // Single log configuration for the package, written to the console.
    private static Level level = Level.OFF;
    public static void setLogLevel(Level level) {
        NquickClient.level = level;
        // Resetting the LogManager removes the handlers of every logger, so repeated calls leave
        // the package logger with just the console handler added below.
        LogManager.getLogManager().reset();
        ConsoleHandler consoleHandler = new ConsoleHandler();
        consoleHandler.setLevel(level);
        Logger.getLogger(
                "com.sun.directory.nquickclient").addHandler(consoleHandler);

        Logger.getLogger( "com.sun.directory.nquickclient" ).setLevel(level);
    }
    public static Level getLogLevel() {
        return level;
    }
    
    public synchronized NquickConnector getConnectorSystemAuthentication(
            String host, int port, boolean useAgentV6, KeyStore ks,
            String UserName, String UserPassword ) 
        throws NquickCertificateException,
        SecurityException, MalformedURLException, IOException
    {
        // A null or empty user name fails before any connection attempt; the password is not
        // checked here.
        if ( (UserName == null) || UserName.isEmpty() )
        {
            SecurityException x =
                    new SecurityException("Authentication failed!");
            throw x;
        }

        NquickCallbackHandler callback = new NquickCallbackHandler();
        callback.host = host;
        callback.port = port;
        callback.useAgentV6 = useAgentV6;
        callback.truststore = ks;
        callback.systemUserName = UserName;
        callback.systemUserPassword = UserPassword;
        
        return getConnector( callback );
    }

    //--------------------------------------------------------------------------
    // JMXCONNECTOR / OPERATION
    //--------------------------------------------------------------------------
    
    /**
     * Get a NquickConnector object that host the JmxConnector 
     * This method manages JmxConnector and delivers existing or new
     * JmxConnector according to the hostname, port number and authentication
     */
    protected synchronized NquickConnector getConnector(
            NquickCallbackHandler callback) 
        throws NquickCertificateException,
        SecurityException, MalformedURLException, IOException 
    {
        NquickConnector connector = null;
        JMXConnector jmxConnector = null;
        // The full key includes the password and is used for lookup; the printable key leaves it
        // out and only goes into log messages.
        String key = getKey( callback );
        String keyToPrint = getKeyToPrint( callback );

        // We already have a connection for this key: drop it from the list
        // if it is no longer connected
        if ( (jmxConnector = (JMXConnector)connectorList.get(key)) != null )
        {
            logger.finest( sourceClass + " getConnector \n" +
                    "We already have a JmxConnection for " + keyToPrint );

            // Is it still connected ?
            try {
                // A cheap remote call used as a liveness probe: any exception, not just
                // IOException, marks the cached connection as dead.
                jmxConnector.getMBeanServerConnection().getDefaultDomain();
                logger.finest( sourceClass + " getConnector " +
                        "Check if it's still connected\n" +
                        "--> connected" );
            } catch ( Exception e ) {
                logger.finest( sourceClass + " getConnector " +
                        "Check if it's still connected\n" +
                        "--> not connected" );
                // Clear the timer task for watch
                ConnectionWatchDog wd = (ConnectionWatchDog)connectorWatchDog.get( key );
                if ( wd != null ) {
                    wd.interrupt(); 
                    connectorWatchDog.remove( key );
                }
                try {
                    jmxConnector.close();
                } catch (Exception ee ) {}
                connectorList.remove( key );
                connectorListCount.remove( key );
                jmxConnector = null;
                logger.finest( sourceClass + " getConnector \n" +
                        "--> NOT CONNECTED END" );
            }
        }
        
        // Connector already exists
        if ( jmxConnector != null )
        { 
            Integer count = (Integer)connectorListCount.get(key);
            connectorListCount.put(key, new Integer(count.intValue() + 1));
            // An old count of 0 means every earlier connector was released and a watchdog is
            // waiting to close the connection; interrupting it makes it return without closing.
            if ( count.intValue() == 0 ) {
                logger.finest( sourceClass + " getConnector \n" +
                        "We had an NonuseTimeOut, remove it." );
                ConnectionWatchDog wd = (ConnectionWatchDog)connectorWatchDog.get( key );
                wd.interrupt();
                connectorWatchDog.remove( key );
            }
        }
        // First time, create a new Connector
        else
        { 
            logger.finest( sourceClass + " getConnector \n" +
                    "Create a new JmxConnection for " + keyToPrint );
            // Can throw a NquickCertificateException, SecurityException,
            // MalformedURLException and IOException
            jmxConnector = getJmxConnector( callback );
            connectorList.put(key, jmxConnector);
            connectorListCount.put(key, new Integer(1));
        }

        logger.finest( sourceClass + " getConnector \n" +
                "Create a connector for " + keyToPrint );
        // Each call returns a fresh NquickConnector sharing the cached JMXConnector; the callback
        // must be set first because setJmxConnector reads useAgentV6 from it.
        connector = new NquickConnector();
        connector.setCallbackHandler(callback);
        connector.setJmxConnector(jmxConnector);
        return connector;
    }
 
    // Default method
    public void releaseConnector(NquickConnector connector) {
        _releaseConnector( connector, false );
    }
     
    private synchronized void _releaseConnector(NquickConnector connector, 
                                                boolean force) {

        NquickCallbackHandler callback = connector.getCallbackHandler();
        // If condition added because if multiple Thread try to release the 
        // some connector, if this one was the last, the client release it
        // and set it to null.
        // Then the second may try to use and will get a NullPointerException
        // This situation occurs if user forgot to call release a connector.
        // Connexion must die in that case
        if ( callback == null ) {
            logger.finest(  sourceClass +
                            " releaseConnector : connection has already been released" );
            return;
        }
 
        String key = getKey( callback );
        String keyToPrint = getKeyToPrint( callback );
        JMXConnector jmxConnector;
        // Kept before the connector is cleared, to compare with the cached connection below.
        JMXConnector held = connector.getJmxConnector();
        // If nothing is cached under the key, for example after the watchdog closed it, the method
        // does nothing and the connector keeps its references.
        if ( (jmxConnector = (JMXConnector)connectorList.get(key)) != null )
        {
            logger.finest( sourceClass + " releaseConnector \n" +
                    "\tdisconnect " + keyToPrint );
            try {
                 // Clearing the connection while the callback is still set lets setJmxConnector
                 // read useAgentV6; it also drops the MBean proxies.
                 connector.setJmxConnector(null);
             }
             catch ( Exception e) {
                 // Set to null should never produce an exception
                 logger.finest( sourceClass +
                         " releaseConnector : " +
                         "This exception should never occur !!!" + e.getMessage());
             }
            connector.setCallbackHandler(null);
            // connection closure is forced
            if ( force ) {
                // A forced release only detaches the connector; the count and the watchdog are
                // left as they are.
                return;
            }
            // The cached connection was replaced since this connector got it.
            if ( held != jmxConnector ) {
                // A connector whose connection was dropped as dead must not subtract from the
                // count of the replacement connection.
                return;
            }

            Integer count = (Integer)connectorListCount.get(key);
            // Example: two connectors share a key with count 2; the first release leaves 1, and
            // the second leaves 0 and schedules the close.
            connectorListCount.put(key, new Integer(count.intValue() - 1));
            logger.finest( sourceClass + " releaseConnector \n" +
                    "\tcurrent client connected " +
                    (Integer)connectorListCount.get(key));
            // Last user gone: close the connection after the nonuse timeout
            if ( count.intValue() == 1 )
            {
                // count holds the value before the decrement, so 1 means the last user just left;
                // the delay comes from this connector, so only the last one's setting counts.
                long timeout = connector.getConnectionNonuseTimeout();
                ConnectionWatchDog wd = new ConnectionWatchDog( key, timeout,
                                                                this );
                connectorWatchDog.put( key, wd );
            }
        }
    }

    private JMXConnector getJmxConnector(
                                      NquickCallbackHandler callback)
                        throws NquickCertificateException,
                               SecurityException, 
                               MalformedURLException, IOException
    {
        MBeanServerConnection mbsc = null;
        Map connectionEnv = new HashMap();
        JMXConnector jmxc = null;

        String agentHost = callback.getAgentHost();
        int agentPort = callback.getAgentPort();
        JMXServiceURL jmxu =
                new JMXServiceURL(
                "service:jmx:jmxmp://" + agentHost + ":" + agentPort);
        logger.finest( sourceClass + " getJmxConnector \n" +
                       "Create Jmx connector for " + jmxu );


        // --- TrustStore
        TrustManager[] myTMs = new TrustManager[]
            { new NquickClientTrustManager( callback.getTrustStore() ) };
        
        // addProvider changes nothing when a provider of that name is already installed, so
        // repeated connects add it only once.
        Security.addProvider(Security.getProvider("SunSASL"));

        // TrustStore
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; server certificates
            // are checked by NquickClientTrustManager against the given trust store.
            ctx.init(null, myTMs, null);

            SSLSocketFactory ssf = ctx.getSocketFactory();

            connectionEnv.put("jmx.remote.tls.socket.factory", ssf);
        }
        catch (GeneralSecurityException e) {
            SecurityException se =
                    new SecurityException("Unable to read credentials");
            se.initCause(e);
            throw se;
        }

        // --- Authentication
        String saslAuthenticationId = null;
        String saslPassword = null;

        // The user name, with the agent version flag, and the password go through
        // NquickAuthentication before being used as SASL credentials.
        saslAuthenticationId = NquickAuthentication.encodeAuthenticationId(
                                 callback.getSystemUserName(),
                                 callback.useAgentV6());
        saslPassword = NquickAuthentication.encodePassword(
                                 callback.getSystemUserPassword());
        
        String[] creds = new String[] { saslAuthenticationId, saslPassword };
        // TLS is set up first with the socket factory above, and SASL/PLAIN then sends the id and
        // password pair over it.
        connectionEnv.put("jmx.remote.profiles", "TLS SASL/PLAIN" ) ;
        connectionEnv.put("jmx.remote.credentials", creds);

        try {
            jmxc = JMXConnectorFactory.connect(jmxu, connectionEnv);
        }
        catch (SSLHandshakeException e) {
            // When the handshake failed because of a NquickCertificateException, that exception
            // itself is rethrown so callers can tell it from other handshake failures.
            Throwable cause = e.getCause();
            if (cause instanceof NquickCertificateException)
                throw (NquickCertificateException)cause;
            else
                throw e;
        }
        
        return jmxc;
    }
    
    /**
     * Builds host:port:user and, when full, appends :password; for example h, 8989, admin and pw
     * give h:8989:admin:pw, or h:8989:admin when not full.
     */
    private String _getKey(NquickCallbackHandler callback, boolean full) {
        String key = callback.getAgentHost() + ":" +
                    Integer.toString(callback.getAgentPort());
        key = key + ":" + callback.getSystemUserName();
        if (full)
            key = key + ":" + callback.getSystemUserPassword();
        return key;
    }
    /**
     * A changed password gives a new key, so a new connection is opened while the entry under the
     * old key keeps its own count and watchdog.
     */
    private String getKey(NquickCallbackHandler callback) {
        // Include the system password so the connector will always be on
        // the last change of the system password
        return _getKey( callback, true );
    }
    private String getKeyToPrint(NquickCallbackHandler callback) { // hide the
                                                                   // system
                                                                   // password
        return _getKey( callback, false );
    }

    /**
     * Waits for the nonuse delay, then closes and forgets the connection for its key if it is
     * still unused; an interrupt during the wait cancels the close.
     */
    private class ConnectionWatchDog extends Thread {
        String key;
        long millis;
        NquickClient client;

        public ConnectionWatchDog( String key, long millis, NquickClient owner ) {
            this.key = key;
            this.millis = millis;
            this.client = owner;
            // The thread starts in the constructor, so creating the object is enough to schedule
            // the close.
            start();
        }
        public void run() {
            logger.finest( sourceClass + " ConnectionWatchDog : Sleeping");
            try {
                sleep(millis);
            } catch (InterruptedException e) {
                logger.finest( sourceClass +
                        " ConnectionWatchDog : thread interrupted. " +
                        "Someone has requested this connection" );
                return;
            }

            // Locks the client, the same monitor used by getConnector and _releaseConnector, so
            // the tables cannot change during the check and cleanup.
            synchronized( client ) {
                Integer count = (Integer)client.connectorListCount.get(key);
                // An interrupt sent after the sleep ended is not seen, so the count is checked
                // again: a caller that took the connection in the meantime has raised it above 0.
                if ( count.intValue() != 0 )
                    return;
                logger.finest( sourceClass + " ConnectionWatchDog : Clean connection");
                try {
                    JMXConnector jmxConnector =  (JMXConnector)client.connectorList.get( key );
                    jmxConnector.close();
                }
                // If exception thrown we don't care as the connection is not used by
                // anyone
                catch ( Exception e ) { }
                // Clears the key from all three tables so the next request for it opens a new
                // connection.
                client.connectorList.remove( key );
                client.connectorListCount.remove( key );
                client.connectorWatchDog.remove( key );
            }
            return;
        }
    }

}
