/*
 * Service endpoint interface for the performance monitor port. It exposes one operation that takes
 * a create-by-value request and returns its response, or throws the mapped fault exception.
 */
package com.sun.java.products.oss.xml.performancemonitor.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBCreatePerformanceMonitorByValueRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBCreatePerformanceMonitorByValueResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "PerformanceMonitorWSPort", targetNamespace = "http://java.sun.com/products/oss/xml/PerformanceMonitor/wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PerformanceMonitorWSPort {

    /**
     * With the bare parameter style, the request and response beans are the whole SOAP body parts.
     * Their element names and the measurement namespace given here must therefore match the schema
     * exactly, and that namespace differs from the service's own.
     */
    @WebResult(name = "createPerformanceMonitorByValueResponse", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", partName = "parameter")
    @WebMethod
    public JAXBCreatePerformanceMonitorByValueResponse createPerformanceMonitorByValue(
            @WebParam(name = "createPerformanceMonitorByValueRequest", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", partName = "parameter") JAXBCreatePerformanceMonitorByValueRequest parameter)
            throws CreatePerformanceMonitorByValueException;

}
