/*
 * Represents a getSupportedGranularities fault as a checked exception: the detail bean lives in
 * faultInfo, the text and any cause live in the Exception superclass, and JAX-WS reaches the bean
 * through getFaultInfo.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesException;

import javax.xml.ws.WebFault;

/**
 * JAX-WS uses this name and namespace to pair the fault detail element with this class.
 */
@WebFault(name = "getSupportedGranularitiesException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class GetSupportedGranularitiesException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetSupportedGranularitiesException faultInfo;

    public GetSupportedGranularitiesException(String message, JAXBGetSupportedGranularitiesException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public GetSupportedGranularitiesException(String message, JAXBGetSupportedGranularitiesException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesException
     */
    public JAXBGetSupportedGranularitiesException getFaultInfo() {
        // The bean is not copied, so later changes to it show through here.
        return faultInfo;
    }

}
