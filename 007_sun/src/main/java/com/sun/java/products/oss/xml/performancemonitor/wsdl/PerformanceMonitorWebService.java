/*
 * Client-side service class that resolves a fixed WSDL location once, at class load.
 * getPerformanceMonitorWSPort returns a proxy implementing PerformanceMonitorWSPort for calling
 * the remote operation. A caller can instead supply its own WSDL URL and service name through the
 * two-argument constructor.
 */
package com.sun.java.products.oss.xml.performancemonitor.wsdl;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "PerformanceMonitorWebService", targetNamespace = "http://java.sun.com/products/oss/xml/PerformanceMonitor/wsdl", wsdlLocation = "/BUILD_AREA/jesmf2.1/src/java1.5/ossjwebservices/xml/PerformanceMonitor.wsdl")
public class PerformanceMonitorWebService
        extends Service {

    private final static URL PERFORMANCEMONITORWEBSERVICE_WSDL_LOCATION;

    static {
        // If the URL literal fails to parse, the stack trace is printed and the constant stays
        // null instead of the class failing to load.
        URL url = null;
        try {
            url = new URL("file:/BUILD_AREA/jesmf2.1/src/java1.5/ossjwebservices/xml/PerformanceMonitor.wsdl");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        PERFORMANCEMONITORWEBSERVICE_WSDL_LOCATION = url;
    }

    public PerformanceMonitorWebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the location resolved at class load together with the service's qualified name. If that
     * location is null, null is what gets passed on.
     */
    public PerformanceMonitorWebService() {
        super(PERFORMANCEMONITORWEBSERVICE_WSDL_LOCATION, new QName("http://java.sun.com/products/oss/xml/PerformanceMonitor/wsdl", "PerformanceMonitorWebService"));
    }

    @WebEndpoint(name = "PerformanceMonitorWSPort")
    public PerformanceMonitorWSPort getPerformanceMonitorWSPort() {
        // The port name must match a port in the loaded WSDL for getPort to bind the proxy to this
        // interface.
        return super.getPort(new QName("http://java.sun.com/products/oss/xml/PerformanceMonitor/wsdl", "PerformanceMonitorWSPort"), PerformanceMonitorWSPort.class);
    }

}
