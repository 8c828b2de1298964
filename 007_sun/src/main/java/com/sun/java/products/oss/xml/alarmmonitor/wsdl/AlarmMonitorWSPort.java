/*
 * Declares the SOAP interface of the alarm monitor as a JAX-WS port type. The port type lives in
 * the AlarmMonitor wsdl namespace, while every request, response and fault element lives in the FM
 * Monitor namespace, so both must stay as written for the WSDL and the beans to line up. Each
 * operation's body is the single bean itself, under an element named after the operation plus
 * Request or Response, with part name parameter.
 */
package com.sun.java.products.oss.xml.alarmmonitor.wsdl;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The port type of the alarm monitor web service, which
 * com.sun.management.oss.ws.fm.monitor.server.AlarmMonitorWSPortImpl publishes.
 * It holds the operations that its implementation serves; as in the threshold monitor's port
 * type, each takes one request bean and answers one response bean of the FM Monitor schema
 * (BARE parameter style), and fails with one declared fault.
 */

@WebService(name="AlarmMonitorWSPort", targetNamespace="http://java.sun.com/products/oss/xml/AlarmMonitor/wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface AlarmMonitorWSPort {

    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="getVersionResponse")
    public com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBGetVersionResponse getVersion(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="getVersionRequest")
        com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBGetVersionRequest getVersionRequest)
        throws GetVersionException
    ;

    /**
     * Same shape as getVersion: one queryAlarmCountsRequest element in, one
     * queryAlarmCountsResponse element out, and QueryAlarmCountsException as the declared fault
     * whose bean is the SOAP fault detail.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="queryAlarmCountsResponse")
    public com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmCountsResponse queryAlarmCounts(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="queryAlarmCountsRequest")
        com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmCountsRequest queryAlarmCountsRequest)
        throws QueryAlarmCountsException
    ;

    /**
     * queryAlarmListRequest in, queryAlarmListResponse out; failures reach the client as
     * QueryAlarmListException.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="queryAlarmListResponse")
    public com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmListResponse queryAlarmList(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="queryAlarmListRequest")
        com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmListRequest queryAlarmListRequest)
        throws QueryAlarmListException
    ;

    /**
     * tryAcknowledgeAlarmsRequest in, tryAcknowledgeAlarmsResponse out, with
     * TryAcknowledgeAlarmsException as the only checked failure.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="tryAcknowledgeAlarmsResponse")
    public com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryAcknowledgeAlarmsResponse tryAcknowledgeAlarms(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="tryAcknowledgeAlarmsRequest")
        com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryAcknowledgeAlarmsRequest tryAcknowledgeAlarmsRequest)
        throws TryAcknowledgeAlarmsException
    ;

    /**
     * tryCommentAlarmsRequest in, tryCommentAlarmsResponse out; TryCommentAlarmsException is its
     * one declared fault.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="tryCommentAlarmsResponse")
    public com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryCommentAlarmsResponse tryCommentAlarms(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="tryCommentAlarmsRequest")
        com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryCommentAlarmsRequest tryCommentAlarmsRequest)
        throws TryCommentAlarmsException
    ;

    /**
     * tryUnacknowledgeAlarmsRequest in, tryUnacknowledgeAlarmsResponse out; adding a second
     * parameter here would break the BARE style, which allows only one body part.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="tryUnacknowledgeAlarmsResponse")
    public com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryUnacknowledgeAlarmsResponse tryUnacknowledgeAlarms(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", partName="parameter", name="tryUnacknowledgeAlarmsRequest")
        com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryUnacknowledgeAlarmsRequest tryUnacknowledgeAlarmsRequest)
        throws TryUnacknowledgeAlarmsException
    ;
}
