/*
 * Maps a removeThresholdMonitorByKey fault to a checked exception that keeps the fault's detail
 * bean; the constructors fill it in, and getFaultInfo gives it to JAX-WS and to callers.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyException;

import javax.xml.ws.WebFault;

/**
 * The name and targetNamespace identify which fault detail element this class stands for.
 */
@WebFault(name = "removeThresholdMonitorByKeyException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class RemoveThresholdMonitorByKeyException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBRemoveThresholdMonitorByKeyException faultInfo;

    public RemoveThresholdMonitorByKeyException(String message, JAXBRemoveThresholdMonitorByKeyException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public RemoveThresholdMonitorByKeyException(String message, JAXBRemoveThresholdMonitorByKeyException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyException
     */
    public JAXBRemoveThresholdMonitorByKeyException getFaultInfo() {
        // Returns the bean that was passed in, not a copy, or null if none was given.
        return faultInfo;
    }

}
