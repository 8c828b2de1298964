/*
 * Checked exception that stands for the createPerformanceMonitorByValue fault. The JAXB fault bean
 * given to either constructor holds the fault's XML detail, and getFaultInfo returns that same
 * object.
 */
package com.sun.java.products.oss.xml.performancemonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBCreatePerformanceMonitorByValueException;

import javax.xml.ws.WebFault;

@WebFault(name = "createPerformanceMonitorByValueException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement")
public class CreatePerformanceMonitorByValueException
        extends Exception {

    /**
     * Set once by either constructor and never replaced; it is null if the caller passes null.
     */
    private JAXBCreatePerformanceMonitorByValueException faultInfo;

    public CreatePerformanceMonitorByValueException(String message, JAXBCreatePerformanceMonitorByValueException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public CreatePerformanceMonitorByValueException(String message, JAXBCreatePerformanceMonitorByValueException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public JAXBCreatePerformanceMonitorByValueException getFaultInfo() {
        return faultInfo;
    }

}
