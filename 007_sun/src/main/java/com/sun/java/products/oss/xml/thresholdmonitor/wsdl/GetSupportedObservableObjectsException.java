/*
 * Checked exception for a getSupportedObservableObjects fault, holding the detail bean given at
 * construction next to the message and optional cause; getFaultInfo returns that bean when the
 * fault is marshalled or caught.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsException;

import javax.xml.ws.WebFault;

/**
 * The detail element's name and namespace, which must match the service's fault declaration.
 */
@WebFault(name = "getSupportedObservableObjectsException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class GetSupportedObservableObjectsException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetSupportedObservableObjectsException faultInfo;

    public GetSupportedObservableObjectsException(String message, JAXBGetSupportedObservableObjectsException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Same as the two-argument form, but also records the cause for chaining.
     */
    public GetSupportedObservableObjectsException(String message, JAXBGetSupportedObservableObjectsException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsException
     */
    public JAXBGetSupportedObservableObjectsException getFaultInfo() {
        return faultInfo;
    }

}
