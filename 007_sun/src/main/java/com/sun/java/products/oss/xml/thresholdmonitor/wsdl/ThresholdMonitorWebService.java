/*
 * Client service factory that binds the threshold monitor WSDL to the ThresholdMonitorWSPort
 * interface. Construct it with a WSDL URL and service QName, or with no arguments to use the
 * built-in location, then call getThresholdMonitorWSPort for a proxy.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "ThresholdMonitorWebService", targetNamespace = "http://java.sun.com/products/oss/xml/ThresholdMonitor/wsdl", wsdlLocation = "/BUILD_AREA/jesmf2.1/src/java1.5/ossjwebservices/xml/ThresholdMonitor.wsdl")
public class ThresholdMonitorWebService
    extends Service
{

    private final static URL THRESHOLDMONITORWEBSERVICE_WSDL_LOCATION;

    static {
        URL url = null;
        try {
            url = new URL("file:/BUILD_AREA/jesmf2.1/src/java1.5/ossjwebservices/xml/ThresholdMonitor.wsdl");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The assignment sits after the try block so the final field is set exactly once whether
        // or not parsing succeeded; if parsing failed, it holds null.
        THRESHOLDMONITORWEBSERVICE_WSDL_LOCATION = url;
    }

    public ThresholdMonitorWebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ThresholdMonitorWebService() {
        super(THRESHOLDMONITORWEBSERVICE_WSDL_LOCATION, new QName("http://java.sun.com/products/oss/xml/ThresholdMonitor/wsdl", "ThresholdMonitorWebService"));
    }

    /**
     * 
     * @return
     *     returns ThresholdMonitorWSPort
     */
    @WebEndpoint(name = "ThresholdMonitorWSPort")
    public ThresholdMonitorWSPort getThresholdMonitorWSPort() {
        // The port QName must match a port of the service in the WSDL. The returned proxy
        // implements ThresholdMonitorWSPort and sends each call as SOAP.
        return super.getPort(new QName("http://java.sun.com/products/oss/xml/ThresholdMonitor/wsdl", "ThresholdMonitorWSPort"), ThresholdMonitorWSPort.class);
    }

}
