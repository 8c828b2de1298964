/*
 * Declares the SOAP contract for delivering one alarm event to a client. Callers do not implement
 * it; they get a JAX-WS proxy for it from
 * AlarmMonitorNotifClientWebService.getAlarmMonitorNotifClientWSPort. sendAlarmEvent turns one
 * JAXB request into one JAXB response, or raises SendAlarmEventException with the fault detail.
 */
package com.sun.java.products.oss.xml.alarmmonitornotifclient.wsdl;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * BARE parameter style makes the request and response objects the whole SOAP body element, named
 * sendAlarmEventRequest and sendAlarmEventResponse in the Notif/Client namespace, with no wrapper
 * named after the operation.
 */
@WebService(name = "AlarmMonitorNotifClientWSPort", targetNamespace = "http://java.sun.com/products/oss/xml/AlarmMonitorNotifClient/wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface AlarmMonitorNotifClientWSPort {


    /**
     * 
     * @param sendAlarmEventRequest
     * @return
     *     returns com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client.JAXBSendAlarmEventResponse
     * @throws SendAlarmEventException
     */
    @WebMethod
    @WebResult(name = "sendAlarmEventResponse", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Client", partName = "parameter")
    public JAXBSendAlarmEventResponse sendAlarmEvent(
        @WebParam(name = "sendAlarmEventRequest", targetNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Client", partName = "parameter")
        JAXBSendAlarmEventRequest sendAlarmEventRequest)
        throws SendAlarmEventException
    ;

}
