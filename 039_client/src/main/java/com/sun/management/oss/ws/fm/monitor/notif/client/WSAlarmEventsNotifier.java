package com.sun.management.oss.ws.fm.monitor.notif.client;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.ws.fm.monitor.notif.common.AlarmMonitorNotifClientIf;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.ws.Endpoint;

/**
 * This is an implementation of the AlarmMonitorNotifClientIf interface.
 * 
 * It receives alarm events from a remote alarm monitor notification service
 * through a local Web Service endpoint and forwards them to all registered
 * listeners. Alarm events sent directly to this object are forwarded the
 * same way.
 *
 * The remote service is given at construction by its WSDL and connection
 * URLs. The local endpoint is identified by its port number, an optional
 * bound address and its URL suffix.
 * 
 * The start() method publishes the local endpoint and subscribes to the
 * remote service; the stop() method unsubscribes and stops the local server.
 */

public class WSAlarmEventsNotifier implements AlarmMonitorNotifClientIf {
    
    /**
     * Remote event notification Web Service.
     */
    protected AlarmMonitorNotifServerIf serverProxy = null;
    
    /**
     * Map of clients.
     */
    protected Map clients = 
        Collections.synchronizedMap(new HashMap());

    /**
     * The URL to the Web Service WSDL.
     */
    protected URL remWsdlUrl = null;

    /**
     * Remote server URL.
     */
    protected URL remServerUrl = null;
    
    /**
     * Local port to bound for alarm listening.
     */
    protected int localPort = -1;
    
    /**
     * URL suffix used to correctly dispatch listener's messages.
     */
    protected String localUrlSuffix = null;
    
    /**
     * Address to be used to bond on this machine.
     */
    protected String boundAddress = null;
    
    /**
     * Web service service implementation.
     */
    protected HttpServer server = null;
    
    /**
     * Number of threads of the server executor.
     */
    protected int threadCount = 3;
    
    /**
     * Local server URL.
     */
    protected URL localServerUrl = null;
 
    /**
     * Constructor.
     * 
     * @param remWsdlUrl URL to the WSDL of remote server we listen to
     * @param remServerUrl URL to the remote port to be used for remote alarm,
     *        subscription and unsubscription.
     * @param localPort local port to be bound to for listening
     * @param boundAddress the string representation of the address, to be 
     *        used. If null or zero length, any address is used.
     * @param localUrlSuffix string to append to bind the local application
     * @param threadCount the number of threads to be provided at construction
     *        time.
     * 
     * @throws IllegalArgumentException if a URL or the suffix is null, if the
     * suffix is empty, or if local port or thread count is less than 1.
     */
    public WSAlarmEventsNotifier(URL remWsdlUrl, URL remServerUrl,
            int localPort, String boundAddress, String localUrlSuffix,
            int threadCount) {
        if(remWsdlUrl == null)
            throw new IllegalArgumentException("WSDL URL is null");
        if(remServerUrl == null)
            throw new IllegalArgumentException("Connection URL is null");
        // Port 0 is rejected. It would let the OS pick an ephemeral port, but localPort is also
        // written into the URL sent to the remote server, so that URL would not match the port
        // actually bound.
        if(localPort < 1)
            throw new IllegalArgumentException("Invalid server port: " + 
                    localPort); 
        if(localUrlSuffix == null)
            throw new IllegalArgumentException("Suffix is null");
        if(localUrlSuffix.length() < 1)
            throw new IllegalArgumentException("Bad suffix length");
        if (threadCount < 1)
            throw new IllegalArgumentException("Number of thread should be " +
                    "strictly positive.");
        
        this.remWsdlUrl = remWsdlUrl;
        this.remServerUrl = remServerUrl;
        this.localPort = localPort;
        // A null or empty address is allowed; computeAddress then binds to the wildcard address.
        this.boundAddress = boundAddress;
        this.localUrlSuffix = localUrlSuffix;
        this.threadCount = threadCount;
    }
    
    /**
     * This method should be called when the service should be started.
     * 
     * @throws IllegalStateException if the local server could not be created
     * or published.
     */
    public void start() {
        // Start by creating the local instance of the mechanism 
        // in order to update the server dispatching
        Endpoint endpoint = null;
        try {
            // The binding identifier is the SOAP 1.1 over HTTP URI. The implementor wraps this
            // object, so every incoming alarm reaches sendAlarmEvent below and fans out to the
            // listeners.
            endpoint = Endpoint.create((new URI("http://schemas.xmlsoap.org/"
                    + "wsdl/soap/http")).toString(), 
                    new AlarmMonitorNotifClientWSPortImpl(this));
        } catch (URISyntaxException e1) {
            server = null;
            throw new IllegalStateException("Unable to compute URI.");
        }
        
        // Create the HTTP serveur with a default backlog
        try {
            // The backlog of 5 limits how many pending connections are queued before new ones are
            // refused.
            server = HttpServer.create(computeAddress(), 5);
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException("Could not create HTTP server");            
        }
        // The executor must be set before server.start(). Incoming requests are handled by
        // threadCount pooled threads, so listeners may be called concurrently.
        server.setExecutor(Executors.newFixedThreadPool(threadCount));
        
        // Now create the associated publication and associate it to given
        // URL suffix.
        try {
            // Any failure here, including a suffix without a leading "/", is reported as
            // IllegalStateException. The server is stopped, releasing its port, and dropped; it
            // lets go of the port only once its dispatcher has run, hence the start.
            endpoint.publish(server.createContext(localUrlSuffix));
        } catch (Throwable e) {
            // Got any problem starting the server? Exit
            server.start();
            server.stop(0);
            server = null;
            throw new IllegalStateException("Could not create or publish " +
                    "context: " + e.getMessage());
        }

        // Start the server
        server.start();

        try {
            // Create the remote proxy
            serverProxy = new AlarmMonitorNotifServerWSProxy(remWsdlUrl,
                    remServerUrl);
            // Compute our URL based on the address created above
            localServerUrl = computeLocalServerUrl();
            
            // Subscribe to the alarm notification
            // Let the exception propagate out
            serverProxy.subscribeToAlarmsNotif(localServerUrl);
        } catch (RuntimeException e) {
            release();
            throw e;
        }
    }
    
    /**
     * This method allows the computation of the local server URL to be
     * communicated to the remote. 
     * The address is taken from the bound address. If the address is a 
     * wild card one, the host name of the local host is used.
     * 
     * @return the URL computed
     */
    protected URL computeLocalServerUrl() {
        // Compute the URL to be used
        String address = null;
        InetAddress iAddress = server.getAddress().getAddress();
        if (iAddress.isAnyLocalAddress())
            try {
            	address = (InetAddress.getLocalHost()).getHostName();
            } catch (UnknownHostException e) {
            	throw new IllegalStateException(
                        "Could not get address for local host");
            }
        else
            address = iAddress.getHostAddress();
        
        StringBuffer buf = new StringBuffer();
        buf.append("http://");
        buf.append(address);
        buf.append(":");
        buf.append(localPort);
        buf.append(localUrlSuffix);
        
        String myAddress = buf.toString();
        URL serverUrl = null;
        try {
            serverUrl = new URL(myAddress);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(
                    "Could not compute local server URL with: "  + myAddress);
        }

        return serverUrl;
    }
    
    /**
     * This method should be called when the service should be stopped. It
     * unsubscribes from the remote service and stops the local server.
     */
    public void stop() {
        // First send the unsubscription message to the server
        serverProxy.unsubscribeToAlarmsNotif(localServerUrl);
        // stop() requires a prior successful start(); serverProxy and server are dereferenced
        // without checks.
        release();
    }

    /**
     * Cleans up the proxy and the local URL, then stops the local server and its threads. Nulling
     * them lets start() be called again.
     */
    private void release() {
        serverProxy = null;
        localServerUrl = null;
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdown();
        server = null;
    }
    
    /**
     * This method allows the computation of the effective local address to 
     * be used.
     * 
     * @return the instance of the socket address to be used for binding.
     */
    protected InetSocketAddress computeAddress() {
        // Fill in the correct address
        InetSocketAddress socketAddress = null;
        // An empty string is treated the same as null, meaning any local address.
        if(boundAddress == null || boundAddress.length() == 0)
            // Cool address not given, just use the local port
            // and the wild card
            socketAddress = new InetSocketAddress(localPort);
        else {
            // We got a bound address, create from there
            InetAddress address = null;
            try {
                // The name may be a host name or a literal address, and resolving a host name can
                // involve a DNS lookup. An unresolvable name is reported as
                // IllegalArgumentException, which start() does not convert.
                address = InetAddress.getByName(boundAddress);
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException("Cannot use this address: " +
                        boundAddress);
            }
            socketAddress = new InetSocketAddress(address, localPort);
        }
        
        return socketAddress;
    }
    
    /**
     * {@inheritDoc}
     */
    public void addListener(AlarmMonitorNotifClientIf amnci) {
        if (amnci == null)
            throw new IllegalArgumentException("Client is null");
        if (!(amnci instanceof AlarmMonitorNotifClientIf))
            throw new IllegalArgumentException(
                    "Client is not a AlarmMonitorNotifClientIf object");

        // Add to the list of listeners
        clients.put(amnci, null);
    }

    /**
     * {@inheritDoc}
     */
    public void removeListener(AlarmMonitorNotifClientIf amnci) {
        if (amnci == null)
            throw new IllegalArgumentException("Client is null");
        if (!(amnci instanceof AlarmMonitorNotifClientIf))
            throw new IllegalArgumentException(
                    "Client is not a AlarmMonitorNotifClientIf object");
        // Removing an unknown listener is an error rather than a silent no-op.
        if(!clients.containsKey(amnci))
            throw new IllegalArgumentException(
                    "Not a registered client");

        // Remove from list
        clients.remove(amnci);
    }
    
    /**
     * {@inheritDoc}
     */
    public void resetListenerList() {
        // Reset everything
        clients.clear();
    }

    /**
     * {@inheritDoc}
     */
    public void sendAlarmEvent(AlarmEvent alarmEvent)
            throws IllegalArgumentException {
        if(alarmEvent == null)
            throw new IllegalArgumentException("Alarm event is null");
        
        // Send to all listeners everything
        for(Iterator iter = clients.keySet().iterator(); iter.hasNext();) {
            AlarmMonitorNotifClientIf client =
                (AlarmMonitorNotifClientIf) iter.next();
            try {
                client.sendAlarmEvent(alarmEvent);
            } catch (Throwable e) {
                System.out.println("WSAlarmEventsNotifier: Exception while " +
                		"forwarding alarm: " + e.getMessage());
            }
        }
    }

}
