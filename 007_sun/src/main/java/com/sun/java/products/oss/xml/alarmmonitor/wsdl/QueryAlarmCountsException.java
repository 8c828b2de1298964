package com.sun.java.products.oss.xml.alarmmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmCountsException;

import javax.xml.ws.WebFault;

/**
 * This maps the queryAlarmCounts operation fault and must match its WSDL element name.
 */
@WebFault(name = "queryAlarmCountsException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor")
public class QueryAlarmCountsException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBQueryAlarmCountsException faultInfo;

    /**
     * faultInfo is stored as given, null included, and is sent as the fault detail; message
     * becomes the fault string.
     */
    public QueryAlarmCountsException(String message, JAXBQueryAlarmCountsException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Same as the two-argument form, also keeping cause in the chain.
     */
    public QueryAlarmCountsException(String message, JAXBQueryAlarmCountsException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmCountsException
     */
    public JAXBQueryAlarmCountsException getFaultInfo() {
        // Hands back the stored bean itself, not a copy.
        return faultInfo;
    }

}
