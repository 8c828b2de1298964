/*
 * Checked exception that a sendAlarmEvent call raises when the service answers with a SOAP fault.
 * It pairs the fault message with the JAXB fault bean, which getFaultInfo exposes.
 */
package com.sun.java.products.oss.xml.alarmmonitornotifclient.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventException;

import javax.xml.ws.WebFault;

@WebFault(name = "sendAlarmEventException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Client")
public class SendAlarmEventException
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private JAXBSendAlarmEventException faultInfo;

    /**
     * 
     * @param message
     * @param faultInfo
     */
    public SendAlarmEventException(String message, JAXBSendAlarmEventException faultInfo) {
        super(message);
        // faultInfo is stored as given, with no null check, and getFaultInfo returns this same
        // reference.
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @param message
     * @param faultInfo
     * @param cause
     */
    public SendAlarmEventException(String message, JAXBSendAlarmEventException faultInfo, Throwable cause) {
        // This form also chains cause through Exception, so getCause reports the underlying
        // Throwable.
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventException
     */
    public JAXBSendAlarmEventException getFaultInfo() {
        return faultInfo;
    }

}
