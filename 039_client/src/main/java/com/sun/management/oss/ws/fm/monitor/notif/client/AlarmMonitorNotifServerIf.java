package com.sun.management.oss.ws.fm.monitor.notif.client;

import java.net.URL;

/**
 * 
 *  This is the normal interface to be used by clients to manipulate the
 *  AlarmMonitorNotifServerWS.
 * 
 */
public interface AlarmMonitorNotifServerIf {
    
    /**
     * This method allows a client to subscribe to alarm events sent via a
     * JAX-WS 2.0 compliant implementation.
     * 
     * @param url the URL to which alarms are to be sent.
     * 
     * @throws IllegalArgumentException if url is null
     * @throws IllegalStateException if the request may not be performed at this
     * time.
     */
    public void subscribeToAlarmsNotif(URL url)
        throws IllegalArgumentException,
            IllegalStateException;

    /**
     * This method allows a client to unsubscribe to alarm events sent via a
     * JAX-WS 2 compliant implementation.
     * 
     * @param url the URL which was subscribed to.
     * 
     * @throws IllegalArgumentException if url is null or if this URL has not
     * been subscribed to.
     */
    public void unsubscribeToAlarmsNotif(URL url)
        throws IllegalArgumentException;
    
}
