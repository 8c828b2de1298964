/*
 * Wraps the createThresholdMonitorByValue fault as a checked exception: the detail bean travels in
 * faultInfo, while the message and optional cause go to Exception, and JAX-WS reads the bean
 * through getFaultInfo.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueException;

import javax.xml.ws.WebFault;

/**
 * JAX-WS matches the fault detail element by this name and namespace, so both must agree with the
 * WSDL fault.
 */
@WebFault(name = "createThresholdMonitorByValueException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class CreateThresholdMonitorByValueException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBCreateThresholdMonitorByValueException faultInfo;

    public CreateThresholdMonitorByValueException(String message, JAXBCreateThresholdMonitorByValueException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Keeps the cause alongside the bean so a lower-level failure can be chained.
     */
    public CreateThresholdMonitorByValueException(String message, JAXBCreateThresholdMonitorByValueException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueException
     */
    public JAXBCreateThresholdMonitorByValueException getFaultInfo() {
        return faultInfo;
    }

}
