/*
 * Checked exception for a resumeThresholdMonitorByKey fault, keeping the detail bean in faultInfo
 * beside the message and optional cause and exposing it through getFaultInfo.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyException;

import javax.xml.ws.WebFault;

/**
 * JAX-WS finds the detail element by this name and namespace, so they must stay in step with the
 * service description.
 */
@WebFault(name = "resumeThresholdMonitorByKeyException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class ResumeThresholdMonitorByKeyException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBResumeThresholdMonitorByKeyException faultInfo;

    public ResumeThresholdMonitorByKeyException(String message, JAXBResumeThresholdMonitorByKeyException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Adds a cause for chaining and is otherwise identical to the two-argument form.
     */
    public ResumeThresholdMonitorByKeyException(String message, JAXBResumeThresholdMonitorByKeyException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyException
     */
    public JAXBResumeThresholdMonitorByKeyException getFaultInfo() {
        return faultInfo;
    }

}
