package com.sun.java.products.oss.xml.alarmmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryCommentAlarmsException;

import javax.xml.ws.WebFault;

/**
 * This maps the tryCommentAlarms operation fault and must match its WSDL element name.
 */
@WebFault(name = "tryCommentAlarmsException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor")
public class TryCommentAlarmsException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBTryCommentAlarmsException faultInfo;

    /**
     * faultInfo is kept as passed, null included, and is sent as the fault detail; message becomes
     * the fault string.
     */
    public TryCommentAlarmsException(String message, JAXBTryCommentAlarmsException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Same as the two-argument form, also keeping cause in the chain.
     */
    public TryCommentAlarmsException(String message, JAXBTryCommentAlarmsException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryCommentAlarmsException
     */
    public JAXBTryCommentAlarmsException getFaultInfo() {
        // Hands back the stored bean itself, not a copy.
        return faultInfo;
    }

}
