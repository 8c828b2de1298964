/*
 * Maps the getObservableObjects fault to a Java exception holding its detail bean, which either
 * constructor sets once and getFaultInfo exposes for marshalling and for callers.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsException;

import javax.xml.ws.WebFault;

/**
 * The element name and namespace here must match the declared fault detail element.
 */
@WebFault(name = "getObservableObjectsException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class GetObservableObjectsException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetObservableObjectsException faultInfo;

    /**
     * No cause is attached here, so getCause stays null.
     */
    public GetObservableObjectsException(String message, JAXBGetObservableObjectsException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public GetObservableObjectsException(String message, JAXBGetObservableObjectsException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsException
     */
    public JAXBGetObservableObjectsException getFaultInfo() {
        return faultInfo;
    }

}
