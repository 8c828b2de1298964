/*
 * Carries a getObservableAttributes fault across JAX-WS as a checked exception, pairing the usual
 * message and optional cause with a fault bean that getFaultInfo hands back unchanged.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesException;

import javax.xml.ws.WebFault;

/**
 * The name and targetNamespace identify the fault detail element that this exception maps to.
 */
@WebFault(name = "getObservableAttributesException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class GetObservableAttributesException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetObservableAttributesException faultInfo;

    public GetObservableAttributesException(String message, JAXBGetObservableAttributesException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public GetObservableAttributesException(String message, JAXBGetObservableAttributesException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesException
     */
    public JAXBGetObservableAttributesException getFaultInfo() {
        // Returns the same bean reference given at construction, or null if null was passed.
        return faultInfo;
    }

}
