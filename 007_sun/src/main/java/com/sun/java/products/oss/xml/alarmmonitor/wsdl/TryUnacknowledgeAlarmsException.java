package com.sun.java.products.oss.xml.alarmmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryUnacknowledgeAlarmsException;

import javax.xml.ws.WebFault;

/**
 * This maps the tryUnacknowledgeAlarms operation fault and must match its WSDL element name.
 */
@WebFault(name = "tryUnacknowledgeAlarmsException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor")
public class TryUnacknowledgeAlarmsException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBTryUnacknowledgeAlarmsException faultInfo;

    /**
     * faultInfo is stored exactly as given, null included, and goes out as the fault detail;
     * message becomes the fault string.
     */
    public TryUnacknowledgeAlarmsException(String message, JAXBTryUnacknowledgeAlarmsException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Same as the two-argument form, with cause also kept in the exception chain.
     */
    public TryUnacknowledgeAlarmsException(String message, JAXBTryUnacknowledgeAlarmsException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryUnacknowledgeAlarmsException
     */
    public JAXBTryUnacknowledgeAlarmsException getFaultInfo() {
        // Returns the stored bean itself, not a copy.
        return faultInfo;
    }

}
