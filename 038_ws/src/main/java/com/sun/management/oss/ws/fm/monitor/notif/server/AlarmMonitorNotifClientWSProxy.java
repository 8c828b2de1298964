package com.sun.management.oss.ws.fm.monitor.notif.server;

import com.sun.java.products.oss.xml.alarmmonitornotifclient.wsdl.AlarmMonitorNotifClientWSPort;
import com.sun.java.products.oss.xml.alarmmonitornotifclient.wsdl.AlarmMonitorNotifClientWebService;
import com.sun.java.products.oss.xml.alarmmonitornotifclient.wsdl.SendAlarmEventException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventRequest;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.ws.fm.monitor.common.AlarmMonitorToJAXB;
import com.sun.management.oss.ws.fm.monitor.notif.common.AlarmMonitorNotifClientIf;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

/**
 * Implementation Class for the Alarm Monitor Notification Client that is
 * used in Web Services. Actually, this class acts as a webservice client.
 */
public class AlarmMonitorNotifClientWSProxy implements AlarmMonitorNotifClientIf {

    /* Constant definitions */
    private static final QName ALARM_MONITOR_NOTIF_CLIENT_WEB_SERVICE = 
        new QName("http://java.sun.com/products/oss/xml/AlarmMonitorNotifClient/wsdl",
        "AlarmMonitorNotifClientWebService");
    
    /**
     * Built once in the constructor with its endpoint already redirected, and shared by every send
     * to this client.
     */
    protected AlarmMonitorNotifClientWSPort port = null;
    protected URL wsUrl = null;
  
    /**
     * Constructor for the AlarmMonitorNotifClientWSProxy class.
     *
     * @param WsdlUrl referenced Url to the Wsdl file defining
     * the AlarmMonitor service interracting with the CLient.
     * @param ConnectionUrl referenced Url to the Client to which the ALARM events 
     * are sent to using Web Service.
     *
     * @throws IllegalArgumentException
     */
    public AlarmMonitorNotifClientWSProxy(URL WsdlUrl, URL ConnectionUrl) {
        // Both URLs are checked before any web service object is built, so a null fails at once
        // with IllegalArgumentException.
        if (WsdlUrl == null)
        {
            throw new IllegalArgumentException("WSDL URL is null.");
        }
        
        if (ConnectionUrl == null)
        {
            throw new IllegalArgumentException("Connection URL is null.");
        }
        // Kept only so that getConnectionUrl can report where events go.
        this.wsUrl = ConnectionUrl;
        
        AlarmMonitorNotifClientWebService webservice = 
            new AlarmMonitorNotifClientWebService(WsdlUrl, ALARM_MONITOR_NOTIF_CLIENT_WEB_SERVICE);
        
        // The request context's endpoint address is then set to ConnectionUrl, so one WSDL can
        // serve every client. Without it, calls would go to whatever address that WSDL names.
        this.port = webservice.getAlarmMonitorNotifClientWSPort();

        ((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
            ConnectionUrl.toString());
    }
    
    /**
     * Send an Alarm event using Web Services.
     *
     * @param alarmEvent Alarm event to send.
     *
     * @throws IllegalArgumentException
     */
    public void sendAlarmEvent(AlarmEvent alarmEvent) 
        throws IllegalArgumentException {
        JAXBSendAlarmEventRequest request = new JAXBSendAlarmEventRequest();
        // The conversion is outside the try, so a failure in it reaches the caller unmapped.
        request.setAlarmEvent(AlarmMonitorToJAXB.createJAXBAlarmEventType(alarmEvent));
        SendAlarmEventException webserviceException = null;
        try {
            this.port.sendAlarmEvent(request);
        } catch (SendAlarmEventException e) {
            // createThrowable always throws, so this method returns normally only when the remote
            // call succeeded.
            createThrowable(e);
        }
    }
    
    /**
     * Turns the declared fault into an unchecked exception. It gives IllegalArgumentException with
     * the remote message when the fault carries an illegal-argument part, and
     * IllegalStateException otherwise. It never returns.
     */
    protected static void createThrowable(SendAlarmEventException webserviceException) {
        
        // Get the jaxb exception representation and checks its type to find the
        // proper exception to be thrown.
        
        JAXBIllegalArgumentException illegalArgument =
            webserviceException.getFaultInfo().getIllegalArgumentException();
        
        if (illegalArgument != null) {
            throw new IllegalArgumentException(illegalArgument.getMessage());
        }

        throw new IllegalStateException("Should never happen: no embedded exception!");        
    }
    
    public URL getConnectionUrl() {
        return this.wsUrl;
    }
}
