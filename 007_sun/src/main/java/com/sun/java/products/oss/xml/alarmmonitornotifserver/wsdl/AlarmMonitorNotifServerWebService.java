/*
 * Builds JAX-WS proxies for the alarm subscription server endpoint. It binds a WSDL location to
 * the service QName and hands out typed ports through getAlarmMonitorNotifServerWSPort. The
 * no-argument constructor uses the WSDL URL fixed when the class loads; the other constructor
 * takes both values from the caller.
 */
package com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "AlarmMonitorNotifServerWebService", targetNamespace = "http://java.sun.com/products/oss/xml/AlarmMonitorNotifServer/wsdl", wsdlLocation = "/BUILD_AREA/jesmf2.1/src/java1.5/ossjwebservices/xml/AlarmMonitorNotifServer.wsdl")
public class AlarmMonitorNotifServerWebService
    extends Service
{

    private final static URL ALARMMONITORNOTIFSERVERWEBSERVICE_WSDL_LOCATION;

    static {
        // url starts as null so the final static field is assigned even if the URL constructor
        // throws; then the stack trace is printed and the stored location stays null.
        URL url = null;
        try {
            url = new URL("file:/BUILD_AREA/jesmf2.1/src/java1.5/ossjwebservices/xml/AlarmMonitorNotifServer.wsdl");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ALARMMONITORNOTIFSERVERWEBSERVICE_WSDL_LOCATION = url;
    }

    public AlarmMonitorNotifServerWebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public AlarmMonitorNotifServerWebService() {
        super(ALARMMONITORNOTIFSERVERWEBSERVICE_WSDL_LOCATION, new QName("http://java.sun.com/products/oss/xml/AlarmMonitorNotifServer/wsdl", "AlarmMonitorNotifServerWebService"));
    }

    /**
     * 
     * @return
     *     returns AlarmMonitorNotifServerWSPort
     */
    @WebEndpoint(name = "AlarmMonitorNotifServerWSPort")
    public AlarmMonitorNotifServerWSPort getAlarmMonitorNotifServerWSPort() {
        // The port QName must name a port in the loaded WSDL's service; getPort returns a proxy
        // implementing AlarmMonitorNotifServerWSPort for it.
        return super.getPort(new QName("http://java.sun.com/products/oss/xml/AlarmMonitorNotifServer/wsdl", "AlarmMonitorNotifServerWSPort"), AlarmMonitorNotifServerWSPort.class);
    }

}
