/*
 * Serves performance monitor creation over web services by delegating to a
 * JVTPerformanceMonitorSession given at construction. The request's value is converted to OSS/J,
 * the session creates the job, and the returned key is copied into a JAXB key. Any failure becomes
 * the declared fault built by OssToJAXB.createFaultInfo.
 */
package com.sun.management.oss.ws.pm.measurement.server;

import com.sun.java.products.oss.xml.performancemonitor.wsdl.CreatePerformanceMonitorByValueException;
import com.sun.java.products.oss.xml.performancemonitor.wsdl.PerformanceMonitorWSPort;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBCreatePerformanceMonitorByValueException;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBCreatePerformanceMonitorByValueRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBCreatePerformanceMonitorByValueResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceMonitorKey;
import com.sun.management.oss.pm.measurement.JVTPerformanceMonitorSession;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.ws.common.OssToJAXB;
import com.sun.management.oss.ws.pm.measurement.common.JAXBToPerformanceMonitor;

import javax.jws.WebService;

@WebService(endpointInterface="com.sun.java.products.oss.xml.performancemonitor.wsdl.PerformanceMonitorWSPort",
        serviceName = "PerformanceMonitorWebService", portName = "PerformanceMonitorWSPort",
        targetNamespace = "http://java.sun.com/products/oss/xml/PerformanceMonitor/wsdl")
public class PerformanceMonitorWSPortImpl implements PerformanceMonitorWSPort {
    
    /**
     * Session that the operation delegates to; non-null once the constructor returns.
     */
    protected JVTPerformanceMonitorSession pmSession = null;
    
    /** 
     * Create an instance of PerformanceMonitorWSPortImpl.
     *
     * @param session the performance monitor session
     */
    public PerformanceMonitorWSPortImpl(JVTPerformanceMonitorSession session) {
        
        if (session == null)
        {
            throw new IllegalArgumentException("JVTPerformanceMonitorSession is null.");
        }
        
        this.pmSession = session;     
    }
    
    /**
     * Makes the performance job the request describes; the response holds its key.
     */
    public JAXBCreatePerformanceMonitorByValueResponse createPerformanceMonitorByValue(JAXBCreatePerformanceMonitorByValueRequest parameters) throws CreatePerformanceMonitorByValueException {

        PerformanceMonitorKey key = null;
        try {
            // Conversion and creation share one try, so a bad value and a session failure both end
            // up as the declared fault.
            key = pmSession.createPerformanceMonitorByValue(
                    JAXBToPerformanceMonitor.createPerformanceMonitorValue(parameters.getPmValue()));
        } catch (Throwable e) {
            // The fault info is built from e by OssToJAXB.createFaultInfo, and the fault's message
            // is the message of e.
            throw new CreatePerformanceMonitorByValueException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBCreatePerformanceMonitorByValueException(), e));
        }
        JAXBPerformanceMonitorKey jaxbKey = new JAXBPerformanceMonitorKey();
        // Runs outside the try and relies on a non-null key; the generic managed-entity key parts
        // are copied first, then the primary key specific to performance monitors.
        OssToJAXB.copyManagedEntityKeySpecific(jaxbKey, key);
        jaxbKey.setPerformanceMonitorPrimaryKey(key.getPerformanceMonitorPrimaryKey());
        JAXBCreatePerformanceMonitorByValueResponse response = new JAXBCreatePerformanceMonitorByValueResponse();
        response.setPerformanceMonitorByValue(jaxbKey);
        return response;
    }
}
