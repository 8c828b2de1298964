/*
 * Checked exception that a subscribeToAlarmsNotif call raises when the server replies with a SOAP
 * fault. The JAXB fault detail bean travels in faultInfo beside the message.
 */
package com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifException;

import javax.xml.ws.WebFault;

@WebFault(name = "subscribeToAlarmsNotifException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Server")
public class SubscribeToAlarmsNotifException
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private JAXBSubscribeToAlarmsNotifException faultInfo;

    /**
     * 
     * @param message
     * @param faultInfo
     */
    public SubscribeToAlarmsNotifException(String message, JAXBSubscribeToAlarmsNotifException faultInfo) {
        super(message);
        // Stored as given, with no null check; getFaultInfo returns this same reference, so
        // changes to the bean are seen by every holder.
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @param message
     * @param faultInfo
     * @param cause
     */
    public SubscribeToAlarmsNotifException(String message, JAXBSubscribeToAlarmsNotifException faultInfo, Throwable cause) {
        // This form also chains cause through Exception, so getCause reports the underlying
        // failure.
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifException
     */
    public JAXBSubscribeToAlarmsNotifException getFaultInfo() {
        return faultInfo;
    }

}
