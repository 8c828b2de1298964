package com.sun.java.products.oss.xml.alarmmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmListException;

import javax.xml.ws.WebFault;

/**
 * This maps the queryAlarmList operation fault and must match its WSDL element name.
 */
@WebFault(name = "queryAlarmListException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor")
public class QueryAlarmListException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBQueryAlarmListException faultInfo;

    /**
     * faultInfo is kept as passed, null included, and goes out as the fault detail; message
     * becomes the fault string.
     */
    public QueryAlarmListException(String message, JAXBQueryAlarmListException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Same as the two-argument form, also keeping cause in the chain.
     */
    public QueryAlarmListException(String message, JAXBQueryAlarmListException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmListException
     */
    public JAXBQueryAlarmListException getFaultInfo() {
        // Returns the very bean stored, not a copy.
        return faultInfo;
    }

}
