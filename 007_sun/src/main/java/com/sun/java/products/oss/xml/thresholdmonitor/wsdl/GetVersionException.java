/*
 * Checked exception for the getVersion fault, storing its detail bean with the message and
 * optional cause for getFaultInfo to return.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionException;

import javax.xml.ws.WebFault;

/**
 * JAX-WS pairs the fault detail element with this class by name and namespace.
 */
@WebFault(name = "getVersionException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class GetVersionException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetVersionException faultInfo;

    /**
     * No cause is set here.
     */
    public GetVersionException(String message, JAXBGetVersionException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public GetVersionException(String message, JAXBGetVersionException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionException
     */
    public JAXBGetVersionException getFaultInfo() {
        // Hands back the stored bean as is, which may be null.
        return faultInfo;
    }

}
