/*
 * Java side of the getVersion SOAP fault: it pairs a message, and optionally a cause, with the
 * JAXBGetVersionException bean carried as the fault detail.
 */
package com.sun.java.products.oss.xml.alarmmonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBGetVersionException;

import javax.xml.ws.WebFault;

/**
 * Name and namespace must match the fault element in the WSDL for JAX-WS to map the fault to this
 * class.
 */
@WebFault(name = "getVersionException", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor")
public class GetVersionException
        extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private JAXBGetVersionException faultInfo;

    public GetVersionException(String message, JAXBGetVersionException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public GetVersionException(String message, JAXBGetVersionException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBGetVersionException
     */
    public JAXBGetVersionException getFaultInfo() {
        return faultInfo;
    }

}
