/*
 * Checked exception for the getObservableObjectClasses fault; each constructor stores the detail
 * bean in faultInfo, and getFaultInfo is the only way to read it back.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesException;

import javax.xml.ws.WebFault;

/**
 * Changing this name or namespace breaks the mapping between the SOAP fault detail and this class.
 */
@WebFault(name = "getObservableObjectClassesException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold")
public class GetObservableObjectClassesException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetObservableObjectClassesException faultInfo;

    public GetObservableObjectClassesException(String message, JAXBGetObservableObjectClassesException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Use this form to chain the underlying Throwable; the bean is stored the same way as in the
     * two-argument form.
     */
    public GetObservableObjectClassesException(String message, JAXBGetObservableObjectClassesException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesException
     */
    public JAXBGetObservableObjectClassesException getFaultInfo() {
        return faultInfo;
    }

}
