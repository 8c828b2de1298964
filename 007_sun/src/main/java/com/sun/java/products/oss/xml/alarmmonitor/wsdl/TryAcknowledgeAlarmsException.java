package com.sun.java.products.oss.xml.alarmmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryAcknowledgeAlarmsException;

import javax.xml.ws.WebFault;

/**
 * This maps the tryAcknowledgeAlarms operation fault and must match its WSDL element name.
 */
@WebFault(name = "tryAcknowledgeAlarmsException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor")
public class TryAcknowledgeAlarmsException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBTryAcknowledgeAlarmsException faultInfo;

    /**
     * faultInfo is stored as given, null included, and is sent as the fault detail; message
     * becomes the fault string.
     */
    public TryAcknowledgeAlarmsException(String message, JAXBTryAcknowledgeAlarmsException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Same as the two-argument form, with cause also kept in the exception chain.
     */
    public TryAcknowledgeAlarmsException(String message, JAXBTryAcknowledgeAlarmsException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryAcknowledgeAlarmsException
     */
    public JAXBTryAcknowledgeAlarmsException getFaultInfo() {
        // Returns the stored bean itself, not a copy.
        return faultInfo;
    }

}
