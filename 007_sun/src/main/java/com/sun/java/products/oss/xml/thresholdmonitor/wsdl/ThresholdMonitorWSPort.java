/*
 * Declares the SOAP operations a client proxy exposes for threshold monitors:
 * ThresholdMonitorWebService.getThresholdMonitorWSPort returns an implementation of this
 * interface, and each call marshals its JAXB request object and unmarshals the JAXB response.
 * Because the parameter style is bare, the request object is the whole SOAP body element named by
 * @WebParam, and the reply body element is the one named by @WebResult. Every operation puts both
 * elements in the Threshold schema namespace and calls the part "parameter". A service fault comes
 * back as the checked exception the method declares, and for the four Try* operations that
 * exception carries the fault detail bean through getFaultInfo.
 */
package com.sun.java.products.oss.xml.thresholdmonitor.wsdl;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * <p>
 * An example of how this class may be used:
 *
 * <pre>
 * ThresholdMonitorWebService service = new ThresholdMonitorWebService();
 * ThresholdMonitorWSPort portType = service.getThresholdMonitorWSPort();
 * portType.createThresholdMonitorByValue(...);
 * </pre>
 *
 * </p>
 *
 */

@WebService(name="ThresholdMonitorWSPort", targetNamespace="http://java.sun.com/products/oss/xml/ThresholdMonitor/wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ThresholdMonitorWSPort {


    /**
     * Sends the trySuspendThresholdMonitorsByKeysRequest element as the body. If the service
     * answers with the matching fault, the proxy throws TrySuspendThresholdMonitorsByKeysException
     * instead of returning, and the fault bean is read through its getFaultInfo.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="trySuspendThresholdMonitorsByKeysResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTrySuspendThresholdMonitorsByKeysResponse trySuspendThresholdMonitorsByKeys(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="trySuspendThresholdMonitorsByKeysRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTrySuspendThresholdMonitorsByKeysRequest trySuspendThresholdMonitorsByKeysRequest)
	    throws TrySuspendThresholdMonitorsByKeysException
    ;

    /**
     * Under the bare style the qualified name of the body element identifies the operation, so the
     * request element name and namespace here must match the schema exactly. Renaming either one
     * stops createThresholdMonitorByValueRequest from reaching the right operation.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="createThresholdMonitorByValueResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueResponse createThresholdMonitorByValue(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="createThresholdMonitorByValueRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueRequest createThresholdMonitorByValueRequest)
	    throws CreateThresholdMonitorByValueException
    ;

    /**
     * Annotation order differs from the methods above but has no effect. What matters is that
     * getObservableAttributesResponse matches the schema element, or the reply cannot be
     * unmarshalled into JAXBGetObservableAttributesResponse.
     */
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getObservableAttributesResponse")
    @WebMethod
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesResponse getObservableAttributes(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getObservableAttributesRequest")
        com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesRequest getObservableAttributesRequest)
        throws GetObservableAttributesException
    ;

    /**
     * The bare style maps exactly one part each way, so any results come back inside the returned
     * JAXB object rather than as separate out parameters. The caller unpacks them from
     * JAXBGetObservableObjectClassesResponse.
     */
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getObservableObjectClassesResponse")
    @WebMethod
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesResponse getObservableObjectClasses(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getObservableObjectClassesRequest")
        com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesRequest getObservableObjectClassesRequest)
        throws GetObservableObjectClassesException
    ;

    /**
     * The request and response types are separate JAXB classes from the ones the other queries
     * use, so the element names on both annotations must name this operation's own elements. A
     * service fault surfaces as GetObservableObjectsException.
     */
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getObservableObjectsResponse")
    @WebMethod
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsResponse getObservableObjects(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getObservableObjectsRequest")
        com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsRequest getObservableObjectsRequest)
        throws GetObservableObjectsException
    ;

    /**
     * Follows the same single-element request and response contract as the other queries. Only the
     * element names getSupportedGranularitiesRequest and getSupportedGranularitiesResponse
     * distinguish this call on the wire.
     */
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getSupportedGranularitiesResponse")
    @WebMethod
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesResponse getSupportedGranularities(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getSupportedGranularitiesRequest")
        com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesRequest getSupportedGranularitiesRequest)
        throws GetSupportedGranularitiesException
    ;

    /**
     * The response element getSupportedObservableObjectsResponse differs from
     * getObservableObjectsResponse, so the two calls cannot share types. Mixing up the JAXB
     * classes here would send one operation's body to the other.
     */
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getSupportedObservableObjectsResponse")
    @WebMethod
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsResponse getSupportedObservableObjects(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getSupportedObservableObjectsRequest")
        com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsRequest getSupportedObservableObjectsRequest)
        throws GetSupportedObservableObjectsException
    ;

    /**
     * The single-key lookup; getThresholdMonitorsByKeys is the form that takes several keys in one
     * request object. The declared GetThresholdMonitorByKeyException is how a service fault
     * reaches the caller.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getThresholdMonitorByKeyResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyResponse getThresholdMonitorByKey(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getThresholdMonitorByKeyRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyRequest getThresholdMonitorByKeyRequest)
	    throws GetThresholdMonitorByKeyException
    ;

    /**
     * Whatever key list the request object holds travels as one body element, so the whole batch
     * succeeds or faults as one call, raising GetThresholdMonitorsByKeysException.
     */
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getThresholdMonitorsByKeysResponse")
    @WebMethod
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysResponse getThresholdMonitorsByKeys(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getThresholdMonitorsByKeysRequest")
        com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysRequest getThresholdMonitorsByKeysRequest)
        throws GetThresholdMonitorsByKeysException
    ;

    /**
     * Even this query needs a request object, because the bare style requires one body element per
     * message. Callers build a JAXBGetVersionRequest and read the answer from the returned
     * JAXBGetVersionResponse.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getVersionResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionResponse getVersion(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="getVersionRequest")
        com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionRequest getVersionRequest)
        throws GetVersionException
    ;

    /**
     * The query criteria travel inside the queryThresholdMonitorsRequest element, and the matches
     * come back in the single response element. A service fault is thrown as
     * QueryThresholdMonitorsException.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="queryThresholdMonitorsResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsResponse queryThresholdMonitors(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="queryThresholdMonitorsRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsRequest queryThresholdMonitorsRequest)
	    throws QueryThresholdMonitorsException
    ;

    /**
     * The single-key removal; tryRemoveThresholdMonitorsByKeys is the form that covers several
     * keys per request. A fault here arrives as RemoveThresholdMonitorByKeyException.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="removeThresholdMonitorByKeyResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyResponse removeThresholdMonitorByKey(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="removeThresholdMonitorByKeyRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyRequest removeThresholdMonitorByKeyRequest)
	    throws RemoveThresholdMonitorByKeyException
    ;

    /**
     * The single-key resume pairs with tryResumeThresholdMonitorsByKeys for several keys. Both
     * directions use the same Threshold namespace as every other operation in this interface.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="resumeThresholdMonitorByKeyResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyResponse resumeThresholdMonitorByKey(
        @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="resumeThresholdMonitorByKeyRequest")
        com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyRequest resumeThresholdMonitorByKeyRequest)
        throws ResumeThresholdMonitorByKeyException
    ;

    /**
     * The single-key suspend, counterpart of trySuspendThresholdMonitorsByKeys; a fault arrives as
     * SuspendThresholdMonitorByKeyException rather than as a field in the response.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="suspendThresholdMonitorByKeyResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyResponse suspendThresholdMonitorByKey(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="suspendThresholdMonitorByKeyRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyRequest suspendThresholdMonitorByKeyRequest)
	    throws SuspendThresholdMonitorByKeyException
    ;

    /**
     * Several monitor values travel in one request element. If the service answers with a fault,
     * TryCreateThresholdMonitorsByValuesException is thrown and its getFaultInfo returns the JAXB
     * detail bean.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="tryCreateThresholdMonitorsByValuesResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryCreateThresholdMonitorsByValuesResponse tryCreateThresholdMonitorsByValues(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="tryCreateThresholdMonitorsByValuesRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryCreateThresholdMonitorsByValuesRequest tryCreateThresholdMonitorsByValuesRequest)
	    throws TryCreateThresholdMonitorsByValuesException
    ;

    /**
     * A fault from this batch removal is thrown as TryRemoveThresholdMonitorsByKeysException, and
     * the fault detail is read from getFaultInfo rather than from the message text.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="tryRemoveThresholdMonitorsByKeysResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryRemoveThresholdMonitorsByKeysResponse tryRemoveThresholdMonitorsByKeys(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="tryRemoveThresholdMonitorsByKeysRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryRemoveThresholdMonitorsByKeysRequest tryRemoveThresholdMonitorsByKeysRequest)
	    throws TryRemoveThresholdMonitorsByKeysException
    ;

    /**
     * A fault from this batch resume is thrown as TryResumeThresholdMonitorsByKeysException, and
     * the structured detail comes from getFaultInfo.
     */
    @WebMethod
    @WebResult(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="tryResumeThresholdMonitorsByKeysResponse")
    public com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysResponse tryResumeThresholdMonitorsByKeys(
	    @WebParam(targetNamespace="http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", partName="parameter", name="tryResumeThresholdMonitorsByKeysRequest")
	    com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysRequest tryResumeThresholdMonitorsByKeysRequest)
	    throws TryResumeThresholdMonitorsByKeysException
    ;


}
