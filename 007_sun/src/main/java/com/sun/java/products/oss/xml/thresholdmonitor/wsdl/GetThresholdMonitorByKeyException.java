/*
 * Turns a getThresholdMonitorByKey fault into a checked exception; both constructors set the
 * message, and optionally the cause, on Exception and keep the detail bean, which getFaultInfo
 * exposes.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyException;

import javax.xml.ws.WebFault;

/**
 * The name and namespace select the fault detail element tied to this exception.
 */
@WebFault(name = "getThresholdMonitorByKeyException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class GetThresholdMonitorByKeyException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetThresholdMonitorByKeyException faultInfo;

    /**
     * Leaves the cause unset.
     */
    public GetThresholdMonitorByKeyException(String message, JAXBGetThresholdMonitorByKeyException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public GetThresholdMonitorByKeyException(String message, JAXBGetThresholdMonitorByKeyException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyException
     */
    public JAXBGetThresholdMonitorByKeyException getFaultInfo() {
        // Null if the exception was built with a null bean.
        return faultInfo;
    }

}
