package com.sun.management.oss.ws.fm.monitor.notif.client;

import com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl.AlarmMonitorNotifServerWSPort;
import com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl.AlarmMonitorNotifServerWebService;
import com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl.SubscribeToAlarmsNotifException;
import com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl.UnsubscribeToAlarmsNotifException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBIllegalStateException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBUnsubscribeToAlarmsNotifRequest;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

/**
 * This class implements the AlarmMonitorNotifServerIf interface, 
 * using Java API for XML WebServices (JAX-WS 2.0) API.
 */
public class AlarmMonitorNotifServerWSProxy
		implements AlarmMonitorNotifServerIf {

	/**
	 * Instance of the interface defined using JSR 224: Java API for XML 
     * Web Services (JAX-WS) 2.0, returned by the JAX-WS runtime.
	 */
	protected AlarmMonitorNotifServerWSPort port = null;
    
    /**
     * See WSDL file.
     */
    private static final QName ALARM_MONITOR_NOTIF_SERVER_WEB_SERVICE =
        new QName("http://java.sun.com/products/oss/xml/AlarmMonitorNotifServer/wsdl",
                "AlarmMonitorNotifServerWebService");

	/**
     * Constructor.
     * 
     * @param wsdlURL the URL to the WSDL
     * @param url the URL to the Web Service server host and service to be used
     *        at runtime.
     * 
     * @throws IllegalArgumentException if wsdlURL or url is null
     */
    public AlarmMonitorNotifServerWSProxy(URL wsdlURL, URL url) {
        // Both URLs are required. The WSDL URL defines the service, and the second URL overrides
        // the endpoint address given in that WSDL.
        if (wsdlURL == null)
            throw new IllegalArgumentException("WSDL URL is null.");
        if (url == null)
            throw new IllegalArgumentException("Connection URL is null.");
        
        // Retrieve the service
        AlarmMonitorNotifServerWebService service =
        	new AlarmMonitorNotifServerWebService(wsdlURL, 
        			ALARM_MONITOR_NOTIF_SERVER_WEB_SERVICE);
        
        // Create the port
        port = service.getAlarmMonitorNotifServerWSPort();
        
        // Update the port address 
        ((BindingProvider) port).getRequestContext().put(
                BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url.toString());
    }

    /**
     * See specification of the interface.
     */
    public void subscribeToAlarmsNotif(URL url)
        throws IllegalArgumentException, IllegalStateException {
        if (url == null)
            throw new IllegalArgumentException("URL is null.");
      
        // Build the request
        JAXBSubscribeToAlarmsNotifRequest request =
            new JAXBSubscribeToAlarmsNotifRequest();
        // The subscription URL is sent as its string form. The remote server sends alarm events to
        // exactly this address.
        request.setUrl(url.toString());

        try {
            // Invoke the required behavior
            port.subscribeToAlarmsNotif(request);
        } catch (SubscribeToAlarmsNotifException e) {
            // createThrowable always throws, so a remote fault always surfaces here as an
            // unchecked exception.
            createThrowable(e);
        }
   }
    
    /**
     * The fault detail is checked for an illegal-argument cause first, then for an illegal-state
     * cause. This maps the subscribe fault onto the two exceptions declared by
     * AlarmMonitorNotifServerIf.subscribeToAlarmsNotif. If neither detail is set,
     * IllegalStateException is still thrown, so the caller never returns normally.
     */
    protected static void createThrowable(SubscribeToAlarmsNotifException e) {        
        JAXBIllegalArgumentException illegalArgumentException =
        	e.getFaultInfo().getIllegalArgumentException();

        if (illegalArgumentException != null)
            throw new IllegalArgumentException(
                illegalArgumentException.getMessage());
                
        JAXBIllegalStateException illegalStateException =
        	e.getFaultInfo().getIllegalStateException();

        if (illegalStateException != null)
            throw new IllegalStateException(
                illegalStateException.getMessage());

        throw new IllegalStateException("Should never happen: no embedded exception!");
    }

    /**
     * An unsubscribe fault is only expected to carry an illegal-argument detail, for example when
     * the URL was never subscribed. Any other case ends in IllegalStateException.
     */
    protected static void createThrowable(UnsubscribeToAlarmsNotifException e) {        
        JAXBIllegalArgumentException illegalArgumentException =
        	e.getFaultInfo().getIllegalArgumentException();

        if (illegalArgumentException != null)
            throw new IllegalArgumentException(
                illegalArgumentException.getMessage());

        throw new IllegalStateException("Should never happen: no embedded exception!");
    }
    
    /**
     * See specification of the interface.
     */
    public void unsubscribeToAlarmsNotif(URL url)
    	throws IllegalArgumentException {
        if (url == null)
            throw new IllegalArgumentException("URL is null.");
      
        // Build the request
        JAXBUnsubscribeToAlarmsNotifRequest request =
            new JAXBUnsubscribeToAlarmsNotifRequest();
        // The URL must have the same string form that was used to subscribe, or the remote side
        // may not recognise it.
        request.setUrl(url.toString());

        try {
            // Invoke the required behavior
            port.unsubscribeToAlarmsNotif(request);
        } catch (UnsubscribeToAlarmsNotifException e) {
            // createThrowable always throws, so a remote fault always surfaces here as an
            // unchecked exception.
            createThrowable(e);
        }
    }

}
