package com.sun.management.oss.ws.fm.monitor.notif.client;

import com.sun.java.products.oss.xml.alarmmonitornotifclient.wsdl.AlarmMonitorNotifClientWSPort;
import com.sun.java.products.oss.xml.alarmmonitornotifclient.wsdl.SendAlarmEventException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventResponse;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.ws.fm.monitor.common.JAXBToAlarmMonitor;
import com.sun.management.oss.ws.fm.monitor.notif.common.AlarmMonitorNotifClientIf;

import javax.jws.WebService;

/**
 * This class implements the AlarmMonitorNotifClientWSPort interface. It is
 * associated to an embedded object complying to the AlarmMonitorNotifClientIf
 * interface, provided at instance creation.
 */
@WebService(
        endpointInterface = "com.sun.java.products.oss.xml.alarmmonitornotifclient.wsdl.AlarmMonitorNotifClientWSPort",
        serviceName = "AlarmMonitorNotifClientWebService", portName = "AlarmMonitorNotifClientWSPort",
        targetNamespace = "http://java.sun.com/products/oss/xml/AlarmMonitorNotifClient/wsdl")
public class AlarmMonitorNotifClientWSPortImpl
        implements AlarmMonitorNotifClientWSPort {

    /**
     * The embedded object.
     */
    AlarmMonitorNotifClientIf client = null;

    /**
     * Constructor.
     * 
     * @param client the embedded client
     * 
     * @throws IllegalArgumentException if client is null
     */
    public AlarmMonitorNotifClientWSPortImpl(AlarmMonitorNotifClientIf client) {
        // The constructor rejects a null client, so sendAlarmEvent can call it without a null
        // check.
        if (client == null)
            throw new IllegalArgumentException("Client is null");
        if (!(client instanceof AlarmMonitorNotifClientIf))
            throw new IllegalArgumentException(
                    "Client is not a AlarmMonitorNotifClientIf object");
        this.client = client;
    }

    /**
     * {@inheritDoc}
     */
    public JAXBSendAlarmEventResponse sendAlarmEvent(
            JAXBSendAlarmEventRequest request)
            throws SendAlarmEventException {
        // Extract the embedded alarm event
        AlarmEvent event =
                JAXBToAlarmMonitor.createAlarmEvent(request.getAlarmEvent());
        // A request whose embedded event converts to null is answered with a SOAP fault carrying
        // an illegal-argument detail, and the client is never called.
        if(event == null) {
        	JAXBIllegalArgumentException e = new JAXBIllegalArgumentException();
        	throw createJAXBSendAlarmEventException(e, "Alarm event is null.");
        }
        // Any Throwable from the embedded client is only printed. The remote sender still gets a
        // normal response, so it never learns that local delivery failed.
        try {
            // Call the embedded object
            client.sendAlarmEvent(event);
        } catch (Throwable e) {
        	System.out.println("AlarmMonitorNotifClientWSPortImpl: " +
        			"Exception while forwarding alarm: " + e.getMessage());
        }
        // This empty response acknowledges receipt only. It is returned for every non-null event,
        // whatever the embedded client did.
        return new JAXBSendAlarmEventResponse();
    }

    /**
     * This method create the exception to be thrown in part of the
     * JAX-WS 2.0 implementation requirement.
     * 
     * @param exception the intended nested exception.
     * @param message the intended error message.
     * @return the SendAlarmEventException created
     */
	protected static SendAlarmEventException createJAXBSendAlarmEventException(
            Object exception, String message) {
        // Both arguments are required; a null one is a programming error, not a fault to return to
        // the caller.
        if(exception == null)
            throw new IllegalArgumentException("Null exception.");
        if(message == null)
            throw new IllegalArgumentException("Null message.");
        
        JAXBSendAlarmEventException e = new JAXBSendAlarmEventException();
        // Only illegal-argument details can be wrapped. The message is copied into the detail so
        // the fault text and the detail text match.
        if(exception instanceof JAXBIllegalArgumentException) {
            JAXBIllegalArgumentException illegalArgument = (JAXBIllegalArgumentException) exception;
            illegalArgument.setMessage(message);
            e.setIllegalArgumentException((JAXBIllegalArgumentException) exception);
            return new SendAlarmEventException(message, e);
        }
        // Any other detail type is rejected rather than sent as a fault with no content.
        throw new IllegalArgumentException("Unexpected exception type.");
    }

}
