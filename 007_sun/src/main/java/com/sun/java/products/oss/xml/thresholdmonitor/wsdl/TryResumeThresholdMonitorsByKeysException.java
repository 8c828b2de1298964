/*
 * Checked exception that a ThresholdMonitorWSPort proxy throws when
 * tryResumeThresholdMonitorsByKeys returns a SOAP fault. @WebFault names the fault element in the
 * Threshold namespace, and the JAXB detail bean is carried alongside the message and optional
 * cause.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysException;

import javax.xml.ws.WebFault;

@WebFault(name="tryResumeThresholdMonitorsByKeysException", targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class TryResumeThresholdMonitorsByKeysException
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     *
     */
    private JAXBTryResumeThresholdMonitorsByKeysException faultInfo;

    /**
     *
     * @param faultInfo
     * @param message
     */
    public TryResumeThresholdMonitorsByKeysException(String message, JAXBTryResumeThresholdMonitorsByKeysException faultInfo) {
        super(message);
        // The bean is stored without a copy, so later changes to it are visible through
        // getFaultInfo.
        this.faultInfo = faultInfo;
    }

    /**
     *
     * @param faultInfo
     * @param message
     * @param cause
     */
    public TryResumeThresholdMonitorsByKeysException(String message, JAXBTryResumeThresholdMonitorsByKeysException faultInfo, Throwable cause) {
        // The cause goes to Exception, so getCause returns it and stack traces include it.
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysException
     */
    public JAXBTryResumeThresholdMonitorsByKeysException getFaultInfo() {
        // The typed detail comes only from this getter; the message holds just the text given to
        // the constructor.
        return faultInfo;
    }

}
