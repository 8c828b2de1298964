/*
 * Wraps the getThresholdMonitorsByKeys fault so its detail bean travels with a Java exception;
 * only the constructors set the bean, and getFaultInfo reads it.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysException;

import javax.xml.ws.WebFault;

/**
 * This name and namespace tie the class to its fault detail element; renaming either one breaks
 * the mapping.
 */
@WebFault(name = "getThresholdMonitorsByKeysException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class GetThresholdMonitorsByKeysException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetThresholdMonitorsByKeysException faultInfo;

    public GetThresholdMonitorsByKeysException(String message, JAXBGetThresholdMonitorsByKeysException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Passes the cause to Exception so the stack trace shows the underlying failure.
     */
    public GetThresholdMonitorsByKeysException(String message, JAXBGetThresholdMonitorsByKeysException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysException
     */
    public JAXBGetThresholdMonitorsByKeysException getFaultInfo() {
        return faultInfo;
    }

}
