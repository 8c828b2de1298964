/*
 * Signals a queryThresholdMonitors fault as a checked exception; the detail bean is fixed at
 * construction and returned by getFaultInfo, while the message and cause live in Exception.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsException;

import javax.xml.ws.WebFault;

/**
 * The fault detail element's name and namespace; they must match the WSDL for the mapping to work.
 */
@WebFault(name = "queryThresholdMonitorsException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class QueryThresholdMonitorsException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBQueryThresholdMonitorsException faultInfo;

    public QueryThresholdMonitorsException(String message, JAXBQueryThresholdMonitorsException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Chains the cause through Exception and keeps the bean as in the simpler form.
     */
    public QueryThresholdMonitorsException(String message, JAXBQueryThresholdMonitorsException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsException
     */
    public JAXBQueryThresholdMonitorsException getFaultInfo() {
        return faultInfo;
    }

}
