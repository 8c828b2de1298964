package com.sun.management.oss.ws.fm.monitor.notif.server;

import com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl.AlarmMonitorNotifServerWSPort;
import com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl.SubscribeToAlarmsNotifException;
import com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl.UnsubscribeToAlarmsNotifException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBIllegalStateException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifResponse;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBUnsubscribeToAlarmsNotifException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBUnsubscribeToAlarmsNotifRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBUnsubscribeToAlarmsNotifResponse;
import com.sun.management.oss.fm.monitor.AlarmEvent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jws.WebService;
import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationListener;

/**
 * Implementation Class for the Alarm Monitor Notification Server that is
 * used in Web Services. 
 */
@WebService(endpointInterface="com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl.AlarmMonitorNotifServerWSPort",
        serviceName = "AlarmMonitorNotifServerWebService", portName = "AlarmMonitorNotifServerWSPort",
        targetNamespace = "http://java.sun.com/products/oss/xml/AlarmMonitorNotifServer/wsdl")
public class AlarmMonitorNotifServerWSPortImpl implements AlarmMonitorNotifServerWSPort, NotificationListener {
    
    /**
     * While at least one client is subscribed, this object is registered as a listener on this
     * broadcaster, and at no other time.
     */
    protected NotificationBroadcaster fmSession = null;
    protected java.net.URL wsdlLocation = null;
    /**
     * Maps each client URL to the proxy that delivers to it. Keys compare by URL.equals, and all
     * changes happen in synchronized methods of this object.
     */
    protected Map clients = Collections.synchronizedMap(new HashMap());
    
    /** Creates a new instance of AlarmMonitorNotifServerWSPortImpl */
    public AlarmMonitorNotifServerWSPortImpl(NotificationBroadcaster session, URL wsdlLocation) {
        // Both arguments are required. A null is refused here, not on the first subscription.
        if (session == null)
        {
            throw new IllegalArgumentException("BotificationBroadcaster is null.");
        }

        if (wsdlLocation == null)
        {
            throw new IllegalArgumentException("WSDL Url is null.");
        }
        
        this.fmSession = session;
        this.wsdlLocation = wsdlLocation;
    }
    
    /**
     * start receiving of events on a client application.
     *
     * @param parameter contains the Url to the Web Service interface of the Alarm Monitor
     * notification client entity.
     *
     * @throws SubscribeToAlarmsNotifException
     */
    public synchronized JAXBSubscribeToAlarmsNotifResponse subscribeToAlarmsNotif(JAXBSubscribeToAlarmsNotifRequest parameter) 
        throws SubscribeToAlarmsNotifException {

        // The request itself is assumed non-null. Only the URL inside it is checked.
        String url = parameter.getUrl();
        
        if (url == null)
        {
            throw createJAXBSubscribeToAlarmsNotifException(new JAXBIllegalArgumentException(), "Url is null.");
        }
        
        URL clientUrl = null;
        try {
            clientUrl = new URL(url);
        }
        catch(MalformedURLException e)
        {
            throw createJAXBSubscribeToAlarmsNotifException(new JAXBIllegalArgumentException(), "Not a valid URL.");
        }
        
        // A second subscription for the same URL is refused, so each client gets each event once.
        if (clients.containsKey(clientUrl))
        {
            throw createJAXBSubscribeToAlarmsNotifException(new JAXBIllegalArgumentException(), "URL already exists.");
        }
        
        // Any failure building the proxy, such as an unreadable WSDL, is reported as an
        // illegal-state fault carrying the cause's message.
        AlarmMonitorNotifClientWSProxy alarmMonitorNotifClient = null;
        try {

            // Create the client stub that is responsible of calling the webservice available
            // on the Client.

            alarmMonitorNotifClient = new AlarmMonitorNotifClientWSProxy(wsdlLocation, clientUrl);
        }
        catch(Throwable e)
        {
            // Unable to create the client stub, so can't send alarm events.
            throw createJAXBSubscribeToAlarmsNotifException(new JAXBIllegalStateException(), e.getMessage());
        }
        
        // Store the client stub in a map associated with the url received as a parameter
        // of this method so that we can support multiple client connected to this Alarm Monitor
        // at the same time.
        clients.put(clientUrl, alarmMonitorNotifClient);
        
        
        // If this is the first Client to be added to the map, we need
        // to add ourself as a listener so that we can receive events from the
        // Alarm Monitor. We do so as long as there is clients registered.
        if (clients.size() == 1) {
            // Registration happens only on the 0 to 1 transition. Removal happens only on 1 to 0,
            // in unsubscribe and resetClientsList, so this object is on the session at most once.
            registerToAlarmEvents();
        }

        return new JAXBSubscribeToAlarmsNotifResponse();
    }
    
    protected void registerToAlarmEvents() {
        // A null filter and null handback mean every notification from the session is delivered
        // here.
        this.fmSession.addNotificationListener(this, null, null);
    }

    protected void unregisterToAlarmEvents() {
        // A missing listener is printed and swallowed, so the caller still finishes updating the
        // client map.
        try {
            this.fmSession.removeNotificationListener(this);
        }
        catch(ListenerNotFoundException e) {
            //
            // Should not happen since we controll the fact that we are a listener.
            // Anyway, something bad must have happened in the implementation of this
            // class. So we print the stack trace and return.
            //
            e.printStackTrace();
        }
    }
    
    /**
     * Runs under the same lock as every change to clients, so the set cannot change while it is
     * iterated. A slow client delays the other clients and any subscribe or unsubscribe call.
     */
    public synchronized void handleNotification(Notification notif, Object handback) {
        if (clients.size()> 0) {
            // User data other than an AlarmEvent throws ClassCastException out of the listener.
            AlarmEvent alarmEvent = (AlarmEvent)notif.getUserData();
            Iterator connectionUrl = clients.values().iterator();
            while(connectionUrl.hasNext()) {
                AlarmMonitorNotifClientWSProxy alarmMonitorNotifClient = (AlarmMonitorNotifClientWSProxy)connectionUrl.next();
                // A failure for one client is printed and the loop goes on, so one unreachable
                // client does not stop delivery to the rest.
                try {
                    alarmMonitorNotifClient.sendAlarmEvent(alarmEvent);
                }
                catch(Throwable t) {
                    System.out.println("Enable to send alarm event to url: " + alarmMonitorNotifClient.getConnectionUrl().toString());
                    t.printStackTrace();
                }
            }
        }
    }

    
    /**
     * Builds the declared subscribe fault. jaxbEx must be a JAXBIllegalArgumentException or
     * JAXBIllegalStateException, and message must be non-null. The same message goes on the
     * embedded exception and on the fault.
     */
    protected static SubscribeToAlarmsNotifException createJAXBSubscribeToAlarmsNotifException(
        Object jaxbEx, String message) 
    {
        
        if (jaxbEx == null)
        {
            throw new IllegalArgumentException("Null exception.");    
        }
        
        if (message == null)
        {
            throw new IllegalArgumentException("Null message.");
        }
        
        JAXBSubscribeToAlarmsNotifException faultInfo =
            new JAXBSubscribeToAlarmsNotifException();
        
        if (jaxbEx instanceof JAXBIllegalArgumentException)
        {
            JAXBIllegalArgumentException ex = (JAXBIllegalArgumentException) jaxbEx;
            ex.setMessage(message);
            faultInfo.setIllegalArgumentException(ex);
        } 
        else if (jaxbEx instanceof JAXBIllegalStateException)
        {
            JAXBIllegalStateException ex = (JAXBIllegalStateException) jaxbEx;
            ex.setMessage(message);
            faultInfo.setIllegalStateException(ex);
        }
        else
        {
            throw new IllegalArgumentException("Unexpected exception type.");                
        }
        
        return new SubscribeToAlarmsNotifException(message, faultInfo);    
    }

    /**
     * The unsubscribe fault has only an illegal-argument part, so this accepts only that type.
     */
    protected static UnsubscribeToAlarmsNotifException createJAXBUnsubscribeToAlarmsNotifException(
        Object jaxbEx, String message) 
    {
        
        if (jaxbEx == null)
        {
            throw new IllegalArgumentException("Null exception.");    
        }
        
        if (message == null)
        {
            throw new IllegalArgumentException("Null message.");
        }
        
        JAXBUnsubscribeToAlarmsNotifException faultInfo =
            new JAXBUnsubscribeToAlarmsNotifException();
        
        if (jaxbEx instanceof JAXBIllegalArgumentException)
        {
            JAXBIllegalArgumentException ex = (JAXBIllegalArgumentException) jaxbEx;
            ex.setMessage(message);
            faultInfo.setIllegalArgumentException(ex);
        } 
        else
        {
            throw new IllegalArgumentException("Unexpected exception type.");                
        }
        
        return new UnsubscribeToAlarmsNotifException(message, faultInfo);    
    }

    /**
     * Stop the receiving of events on a client application.
     *
     * @param parameter contains the Url to the Web Service interface of the Alarm Monitor
     * notification client entity.
     *
     * @throws UnsubscribeToAlarmsNotifException
     */
    public synchronized JAXBUnsubscribeToAlarmsNotifResponse unsubscribeToAlarmsNotif(JAXBUnsubscribeToAlarmsNotifRequest parameter) 
        throws UnsubscribeToAlarmsNotifException {
        
        String url = parameter.getUrl();
        
        if (url == null)
        {
            throw createJAXBUnsubscribeToAlarmsNotifException(new JAXBIllegalArgumentException(), "Url is null.");
        }

        URL clientUrl = null;
        try {
            clientUrl = new URL(url);
        }
        catch(MalformedURLException e)
        {
            throw createJAXBUnsubscribeToAlarmsNotifException(new JAXBIllegalArgumentException(), "Not a valid URL.");
        }
        
        // Unsubscribing a URL that was never subscribed is refused, not ignored.
        if (!clients.containsKey(clientUrl))
        {
            throw createJAXBUnsubscribeToAlarmsNotifException(new JAXBIllegalArgumentException(), "URL does not exists.");
        }
        
        clients.remove(clientUrl);
        
        // The last client has gone, so events from the session are no longer needed.
        if (clients.size() == 0) { 
            unregisterToAlarmEvents();
        }
        return new JAXBUnsubscribeToAlarmsNotifResponse();
    }

    public synchronized void resetClientsList() {
        // Unregister only when clients exist, since only then is this object a listener.
        if (clients.size() > 0) {
            unregisterToAlarmEvents();
        }
        clients.clear();
    }
    
    /**
     * Returns a snapshot array, empty when there are no clients. The order follows the map's
     * iteration and is not the subscription order.
     */
    public synchronized String[] getClientsList() {
        Set test = clients.keySet();
        Iterator Urls = test.iterator();
        String[] result = new String[clients.size()];
        
        int i = 0;
        while (Urls.hasNext()) {
            URL next = (URL)Urls.next();
            result[i] = next.toString();
            i ++;
        }
        
        return result;
    }
}
