/*
 * Represents a suspendThresholdMonitorByKey fault as a Java exception that holds the fault detail
 * bean, which either constructor sets and getFaultInfo reads back.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyException;

import javax.xml.ws.WebFault;

/**
 * The name and namespace that JAX-WS uses to match the fault detail element to this exception
 * class.
 */
@WebFault(name = "suspendThresholdMonitorByKeyException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class SuspendThresholdMonitorByKeyException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBSuspendThresholdMonitorByKeyException faultInfo;

    /**
     * Only the message reaches Exception here; the cause stays unset.
     */
    public SuspendThresholdMonitorByKeyException(String message, JAXBSuspendThresholdMonitorByKeyException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public SuspendThresholdMonitorByKeyException(String message, JAXBSuspendThresholdMonitorByKeyException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyException
     */
    public JAXBSuspendThresholdMonitorByKeyException getFaultInfo() {
        // Null if the exception was built with a null bean.
        return faultInfo;
    }

}
