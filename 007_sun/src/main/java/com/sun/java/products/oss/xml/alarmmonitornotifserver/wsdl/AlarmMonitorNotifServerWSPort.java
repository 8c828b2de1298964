/*
 * Declares the SOAP contract for managing alarm notification subscriptions on the server side.
 * subscribeToAlarmsNotif and unsubscribeToAlarmsNotif each take one JAXB request object and return
 * one JAXB response, or raise their own checked exception carrying the fault detail.
 * AlarmMonitorNotifServerWebService.getAlarmMonitorNotifServerWSPort returns a JAX-WS proxy
 * implementing this interface, so callers invoke both operations as plain method calls.
 */
package com.sun.java.products.oss.xml.alarmmonitornotifserver.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifResponse;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBUnsubscribeToAlarmsNotifRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBUnsubscribeToAlarmsNotifResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * With BARE parameter style each request and response object is the whole SOAP body element, named
 * as in its WebParam or WebResult in the Notif/Server namespace, so these names and namespaces
 * must stay in step with the WSDL. Subscribe and unsubscribe failures map to separate fault types.
 */
@WebService(name = "AlarmMonitorNotifServerWSPort", targetNamespace = "http://java.sun.com/products/oss/xml/AlarmMonitorNotifServer/wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface AlarmMonitorNotifServerWSPort {


    /**
     * 
     * @param subscribeToAlarmsNotifRequest
     * @return
     *     returns com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBSubscribeToAlarmsNotifResponse
     * @throws SubscribeToAlarmsNotifException
     */
    @WebMethod
    @WebResult(name = "subscribeToAlarmsNotifResponse", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Server", partName = "parameter")
    public JAXBSubscribeToAlarmsNotifResponse subscribeToAlarmsNotif(
        @WebParam(name = "subscribeToAlarmsNotifRequest", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Server", partName = "parameter")
        JAXBSubscribeToAlarmsNotifRequest subscribeToAlarmsNotifRequest)
        throws SubscribeToAlarmsNotifException
    ;

    /**
     * 
     * @param unsubscribeToAlarmsNotifRequest
     * @return
     *     returns com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server.JAXBUnsubscribeToAlarmsNotifResponse
     * @throws UnsubscribeToAlarmsNotifException
     */
    @WebMethod
    @WebResult(name = "unsubscribeToAlarmsNotifResponse", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Server", partName = "parameter")
    public JAXBUnsubscribeToAlarmsNotifResponse unsubscribeToAlarmsNotif(
        @WebParam(name = "unsubscribeToAlarmsNotifRequest", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Server", partName = "parameter")
        JAXBUnsubscribeToAlarmsNotifRequest unsubscribeToAlarmsNotifRequest)
        throws UnsubscribeToAlarmsNotifException
    ;

}
