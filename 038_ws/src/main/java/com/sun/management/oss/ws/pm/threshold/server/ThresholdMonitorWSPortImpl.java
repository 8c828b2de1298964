/*
 * Publishes a JVTThresholdMonitorSession as a SOAP web service endpoint. Each operation follows
 * the same path: it converts the JAXB request into session types, calls the session held in
 * tmSession, and turns the result back into a JAXB response. When the session throws, the error
 * becomes the operation's WSDL fault, built either by a ThresholdMonitorToJAXB factory or by
 * OssToJAXB.createFaultInfo around a new JAXB exception. Private static helpers at the end do the
 * conversions that several operations share: keys, attribute names, object names, per-key results,
 * query values, and monitor values drained from an iterator. The session is fixed at construction
 * and is the only state the operations share.
 */
package com.sun.management.oss.ws.pm.threshold.server;

import com.sun.java.products.oss.xml.common.JAXBArrayOfInt;
import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.common.JAXBBaseException;
import com.sun.java.products.oss.xml.common.JAXBQueryValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBArrayOfPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBArrayOfThresholdMonitorKey;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBArrayOfThresholdMonitorKeyResult;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBArrayOfThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryByMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryBySimpleThresAttributesValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdDefinition;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKey;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKeyResult;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryCreateThresholdMonitorsByValuesException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryCreateThresholdMonitorsByValuesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryCreateThresholdMonitorsByValuesResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryRemoveThresholdMonitorsByKeysException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryRemoveThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryRemoveThresholdMonitorsByKeysResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTrySuspendThresholdMonitorsByKeysException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTrySuspendThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTrySuspendThresholdMonitorsByKeysResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.ObjectFactory;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.CreateThresholdMonitorByValueException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableAttributesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableObjectClassesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableObjectsException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetSupportedGranularitiesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetSupportedObservableObjectsException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetThresholdMonitorsByKeysException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetVersionException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.QueryThresholdMonitorsException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.RemoveThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.ResumeThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.SuspendThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.ThresholdMonitorWSPort;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.TryCreateThresholdMonitorsByValuesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.TryRemoveThresholdMonitorsByKeysException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.TryResumeThresholdMonitorsByKeysException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.TrySuspendThresholdMonitorsByKeysException;
import com.sun.management.oss.QueryValue;
import com.sun.management.oss.impl.pm.threshold.QueryByMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.QueryBySimpleThresAttributesValueImpl;
import com.sun.management.oss.impl.pm.threshold.ThresholdDefinitionImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.JVTThresholdMonitorSession;
import com.sun.management.oss.pm.threshold.QueryByMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKeyResult;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValueIterator;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.ws.common.OssToJAXB;
import com.sun.management.oss.ws.fm.monitor.common.AlarmMonitorToJAXB;
import com.sun.management.oss.ws.fm.monitor.common.JAXBToAlarmMonitor;
import com.sun.management.oss.ws.pm.common.PmUtilToJAXB;
import com.sun.management.oss.ws.pm.measurement.common.PerformanceMonitorToJAXB;
import com.sun.management.oss.ws.pm.threshold.common.JAXBToThresholdMonitor;
import com.sun.management.oss.ws.pm.threshold.common.ThresholdMonitorToJAXB;

import java.rmi.RemoteException;
import java.util.List;

import javax.jws.WebService;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * An implementation of Web Services interface to the
 * Performance Manager Threshold Service.
 */
@WebService(endpointInterface="com.sun.java.products.oss.xml.thresholdmonitor.wsdl.ThresholdMonitorWSPort",
        serviceName = "ThresholdMonitorWebService", portName = "ThresholdMonitorWSPort",
        targetNamespace = "http://java.sun.com/products/oss/xml/ThresholdMonitor/wsdl")
public class ThresholdMonitorWSPortImpl implements ThresholdMonitorWSPort {
    
    //----------------------Member Variables--------------------------
    protected JVTThresholdMonitorSession tmSession = null;
    
    
    //----------------------Constructors--------------------------
    
    /**
     * Constructor for the Threshold Monitor WSPort Implementation.
     *
     * @param session reference to the Threshold Monitor Session.
     */
    public ThresholdMonitorWSPortImpl(JVTThresholdMonitorSession session) {
        // Rejecting null here means every operation below can call tmSession without a null check.
        if (session == null) {
            throw new IllegalArgumentException("JVTThresholdMonitorSession is null.");
        }
        
        // The field is protected and never reassigned in this class, so all requests handled by
        // this instance go to the same session.
        this.tmSession = session;
    }
    
    
    
    //------------------ThresholdMonitorService Methods---------------------
    
    /**
     * Creates a monitoring instance for a given threshold value.
     */
    public JAXBCreateThresholdMonitorByValueResponse
    	createThresholdMonitorByValue(JAXBCreateThresholdMonitorByValueRequest req) 
                             throws CreateThresholdMonitorByValueException {
        
        // The preset nulls are never read: value is assigned before use, and key is only read
        // after the try succeeds.
        ThresholdMonitorValue value = null;
        ThresholdMonitorKey key = null;
        
        // Convert JAXB request parameters to OSS/J parameters
        value = JAXBToThresholdMonitor.createThresholdMonitorValue(req.getValue());
        
        // Call Threshold Monitor Session
        try {
            // Only the session call sits inside the try. A failure while converting req.getValue()
            // above, or while converting the key below, escapes as it is and is not turned into a
            // CreateThresholdMonitorByValueException.
            key = tmSession.createThresholdMonitorByValue(value);
        } catch (Throwable e) {
            throw ThresholdMonitorToJAXB.
                    createJAXBCreateThresholdMonitorByValueException(e);
        }
        
        // Convert OSS/J Return Value to JAXB Return value
        JAXBThresholdMonitorKey jaxbKey = 
                ThresholdMonitorToJAXB.createJAXBThresholdMonitorKey(key);
        
        // Create Return Object
        JAXBCreateThresholdMonitorByValueResponse response = 
                    new JAXBCreateThresholdMonitorByValueResponse();
        // The response carries only the key of the new monitor, not the monitor value itself.
        response.setThresholdMonitorByValue(jaxbKey);
        
        // Return Object
        return response;
    }
    
    
    /**
     * Returns the version strings of the threshold monitor session.
     */
    public JAXBGetVersionResponse 
        getVersion(JAXBGetVersionRequest request) 
        throws GetVersionException{
        // The response is created first and filled inside the try. On failure it is dropped and
        // only the fault reaches the caller.
        JAXBGetVersionResponse response = new JAXBGetVersionResponse();
        try {
            // The version strings go through the string-array helper of the alarm monitor layer,
            // which is also used for string lists elsewhere in this class.
            response.setVersion(AlarmMonitorToJAXB.createJAXBArrayOfString(tmSession.getVersion()));
        } catch (Throwable e) {
            // The fault message is the cause's own message, so it can be null. The cause is also
            // handed to createFaultInfo, which fills the JAXB fault bean.
            throw new GetVersionException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBGetVersionException(), e));
        }
        return response;
    }

    /**
     * Returns the granularity periods the session supports for the given monitor value.
     */
    public JAXBGetSupportedGranularitiesResponse 
        getSupportedGranularities(JAXBGetSupportedGranularitiesRequest request) 
        throws GetSupportedGranularitiesException{
        // The result list is built before the try. A failed call still discards it, because the
        // exception leaves the method.
        JAXBArrayOfInt granularities = new JAXBArrayOfInt();
        try {
            // The request's monitor value is converted inside the try, so a bad value becomes
            // GetSupportedGranularitiesException like any session error.
            int[] periods = tmSession.getSupportedGranularities(
                    JAXBToThresholdMonitor.createThresholdMonitorValue(request.getTmValue()));
            // The periods are boxed one by one in the order returned, so {900, 3600} becomes items
            // [900, 3600]. An empty array gives an empty list. A null array throws inside the try
            // and becomes the fault.
            for (int i = 0; i < periods.length; i++) {
                granularities.getItem().add(new Integer(periods[i]));
            }
        } catch (Throwable e) {
            throw new GetSupportedGranularitiesException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBGetSupportedGranularitiesException(), e));
        }
        // The response is built only after the loop completes, so it never holds a partial list.
        JAXBGetSupportedGranularitiesResponse response = new JAXBGetSupportedGranularitiesResponse();
        response.setSupportedGranularities(granularities);
        return response;
    }

    /**
     * Returns those of the given objects that the session can observe.
     */
    public JAXBGetSupportedObservableObjectsResponse 
        getSupportedObservableObjects(
                    JAXBGetSupportedObservableObjectsRequest req) throws 
                    GetSupportedObservableObjectsException {
        // The names are sent back as strings in one JAXB string array, with the order kept as the
        // session returns it.
        JAXBArrayOfString supported = new JAXBArrayOfString();
        try {
            // Each DN string is parsed with the ObjectName constructor. The first malformed DN
            // throws MalformedObjectNameException inside the try, and the whole request fails with
            // the fault.
            ObjectName[] names = objectNames(JAXBToAlarmMonitor.createArrayOfString(req.getDnList()));
            // The same variable is reused for the session's answer. The input names are no longer
            // needed after this call.
            names = tmSession.getSupportedObservableObjects(names);
            // The null check lets a null answer from the session produce an empty list instead of
            // a fault.
            for (int i = 0; names != null && i < names.length; i++) {
                // getCanonicalName sorts key properties alphabetically, so a DN sent as
                // "d:type=x,name=a" comes back as "d:name=a,type=x". Clients comparing strings
                // must not expect their input text.
                supported.getItem().add(names[i].getCanonicalName());
            }
        } catch (Throwable e) {
            throw new GetSupportedObservableObjectsException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBGetSupportedObservableObjectsException(), e));
        }
        JAXBGetSupportedObservableObjectsResponse response = new JAXBGetSupportedObservableObjectsResponse();
        response.setSupportedObservableObjects(supported);
        return response;
    }

    /**
     * Gets the class names of all currently observable objects
     */
    public JAXBGetObservableObjectClassesResponse 
        getObservableObjectClasses(
                JAXBGetObservableObjectClassesRequest request) throws 
            GetObservableObjectClassesException{
        
        // Get request parameters
        // No request parameters
        // Call Threshold Monitor Service
        ObservableObjectClassIterator iter = null;
        // There are no request fields to read, so the session call is the only step that can fail
        // into the fault.
        try {
            iter = tmSession.getObservableObjectClasses();
        } catch (Throwable e) {
            // Any Throwable from the session becomes GetObservableObjectClassesException. The
            // iterator conversion below runs outside the try, so errors while reading the iterator
            // are not wrapped.
            throw ThresholdMonitorToJAXB.
                    createJAXBGetObservableObjectClassesException(e);
        }
        
        // Convert OSS/J Return Value to JAXB Return value
        JAXBArrayOfString jaxbObservables = 
                PmUtilToJAXB.createJAXBArrayOfString(iter);
        
        // Create Return Object
        JAXBGetObservableObjectClassesResponse response = 
                new JAXBGetObservableObjectClassesResponse();
        // The class names are returned in the order the iterator yields them.
        response.setClasses(jaxbObservables);
        
        // Return Object
        return response;
    }

    /**
     * Get all observable objects of the given class name under the given base.
     */
    public JAXBGetObservableObjectsResponse 
        getObservableObjects(JAXBGetObservableObjectsRequest request)
            throws GetObservableObjectsException{
        
        // Get request parameters
        String paramObservableObjectClassName = 
                request.getObservableObjectClassName();
        // Neither request field is checked here. The class name is passed to the session
        // unchanged, even when null.
        String paramBase = request.getBase();
        
        
        // Convert JAXB parameters to OSS/J parameters; an invalid or
        // missing base is passed on as null
        ObjectName baseName = null;
        // The ObjectName constructor throws NullPointerException for a null string and
        // MalformedObjectNameException for bad syntax. Catching both keeps a bad base from failing
        // the request; only the stack trace is printed.
        try {
            baseName = new ObjectName(paramBase);
        } catch (MalformedObjectNameException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        
        // Call Threshold Monitor Service
        ObservableObjectIterator iter = null;
        try {
            // Only errors raised by the session here become GetObservableObjectsException. An
            // unparseable base never does, because it was already reduced to null.
            iter = tmSession.getObservableObjects(
                                    paramObservableObjectClassName,baseName);
        } catch (Throwable e) {
            throw ThresholdMonitorToJAXB.
                    createJAXBGetObservableObjectsException(e);
        }
        
        // Convert OSS/J Return Value to JAXB Return value
        JAXBArrayOfString jaxbObservableObjects =
                PmUtilToJAXB.createJAXBArrayOfString(iter);
        
        // Create Return Object
        JAXBGetObservableObjectsResponse response = 
                new JAXBGetObservableObjectsResponse();
        // The DNs come from draining the iterator outside the try, in iterator order.
        response.setOoDNs(jaxbObservableObjects);
        
        // Return Object
        return response;
    }

    /**
     * Return a set of observable attributes for a given observable object
     * class name.
     */
    public JAXBGetObservableAttributesResponse 
        getObservableAttributes (JAXBGetObservableAttributesRequest request) 
            throws GetObservableAttributesException{
        
        // Get request parameters
        String paramObservableObjectClassName =
                request.getObservableObjectClassName();
        
        // Call Threshold Monitor Service
        PerformanceAttributeDescriptor[] observables = null;
        try {
            // The class name goes to the session without conversion or null check; whatever the
            // session throws becomes GetObservableAttributesException.
            observables = tmSession.getObservableAttributes(
                                    paramObservableObjectClassName );
        } catch (Throwable e) {
            throw ThresholdMonitorToJAXB.
                    createJAXBGetObservableAttributesException(e);
        }
        
        // Convert OSS/J Return Value to JAXB Return value
        JAXBArrayOfPerformanceAttributeDescriptor jaxbObservableAttributes =
                PerformanceMonitorToJAXB.
                        createJAXBArrayOfPerformanceAttributeDescriptor(
                            observables,
                            "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement" );
        
        // Create Return Object
        JAXBGetObservableAttributesResponse response = 
                new JAXBGetObservableAttributesResponse();
        // The descriptors were converted with the PM Measurement namespace URI, not the
        // ThresholdMonitor namespace used as this endpoint's targetNamespace.
        response.setObservableAttributes(jaxbObservableAttributes);
        
        // Return Object
        return response;
    }

    /**
     * Returns the monitors matching the query, with the requested attributes (all when none is
     * named). The whole list travels in one response.
     */
    public JAXBQueryThresholdMonitorsResponse 
        queryThresholdMonitors(JAXBQueryThresholdMonitorsRequest request)
            throws QueryThresholdMonitorsException{
        // Unlike the older-style methods above, conversion, the session call and the result
        // conversion all run inside one try. Any failure in them, including an unsupported query
        // type, becomes QueryThresholdMonitorsException.
        JAXBQueryThresholdMonitorsResponse response = new JAXBQueryThresholdMonitorsResponse();
        try {
            // Evaluation order: the query is converted first, then the attribute names, then the
            // session runs. The returned iterator is then drained in batches into one array, so a
            // large match set is held whole in memory.
            response.setThresholdMonitorsByValues(createJAXBValues(tmSession.queryThresholdMonitors(
                    createQueryValue(request.getQuery()),
                    createAttributes(request.getAttrNames()))));
        } catch (Throwable e) {
            throw new QueryThresholdMonitorsException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBQueryThresholdMonitorsException(), e));
        }
        return response;
    }

    /**
     * Returns the monitor of the key, with the requested attributes.
     */
    public JAXBGetThresholdMonitorByKeyResponse 
        getThresholdMonitorByKey(JAXBGetThresholdMonitorByKeyRequest request)
            throws GetThresholdMonitorByKeyException {
        // The key is converted and the attribute list defaulted to empty inside the try, so a bad
        // key also becomes GetThresholdMonitorByKeyException.
        JAXBGetThresholdMonitorByKeyResponse response = new JAXBGetThresholdMonitorByKeyResponse();
        try {
            // A single value is converted directly, with no batching, since the session returns
            // one monitor and not an iterator.
            response.setThresholdMonitorByKey(ThresholdMonitorToJAXB.createJAXBThresholdMonitorValue(
                    tmSession.getThresholdMonitorByKey(
                            JAXBToThresholdMonitor.createThresholdMonitorKey(request.getTmKey()),
                            createAttributes(request.getAttributes()))));
        } catch (Throwable e) {
            throw new GetThresholdMonitorByKeyException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBGetThresholdMonitorByKeyException(), e));
        }
        return response;
    }

    /**
     * Returns the monitors of the keys, with the requested attributes.
     */
    public JAXBGetThresholdMonitorsByKeysResponse 
        getThresholdMonitorsByKeys(
                JAXBGetThresholdMonitorsByKeysRequest request) throws 
                    GetThresholdMonitorsByKeysException{
        // The result comes back as an iterator and is drained the same way as in
        // queryThresholdMonitors.
        JAXBGetThresholdMonitorsByKeysResponse response = new JAXBGetThresholdMonitorsByKeysResponse();
        try {
            // When the request has no key list, createKeys yields null and the session receives
            // null rather than an empty array.
            response.setValues(createJAXBValues(tmSession.getThresholdMonitorsByKeys(
                    createKeys(request.getTmKeys()),
                    createAttributes(request.getAttributes()))));
        } catch (Throwable e) {
            throw new GetThresholdMonitorsByKeysException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBGetThresholdMonitorsByKeysException(), e));
        }
        return response;
    }

    /**
     * Creates a monitor for each value; the result tells for each whether it was created.
     */
    public JAXBTryCreateThresholdMonitorsByValuesResponse 
        tryCreateThresholdMonitorsByValues(
                JAXBTryCreateThresholdMonitorsByValuesRequest request) throws 
                    TryCreateThresholdMonitorsByValuesException{
        // A missing value list makes getTmValues() return null. The NullPointerException that
        // follows is caught below and reported as TryCreateThresholdMonitorsByValuesException.
        JAXBTryCreateThresholdMonitorsByValuesResponse response = new JAXBTryCreateThresholdMonitorsByValuesResponse();
        try {
            // The list is raw, so each item is cast to JAXBThresholdMonitorValue; an item of
            // another type throws ClassCastException inside the try.
            List items = request.getTmValues().getItem();
            ThresholdMonitorValue[] values = new ThresholdMonitorValue[items.size()];
            for (int i = 0; i < values.length; i++) {
                // Index i of the array matches index i of the request, so the session sees the
                // values in request order.
                values[i] = JAXBToThresholdMonitor.createThresholdMonitorValue((JAXBThresholdMonitorValue) items.get(i));
            }
            // Per-value failures reported by the session stay in the result items. Only an
            // exception thrown out of the session call turns the whole request into a fault.
            response.setCreateThresholdMonitorsByValues(createJAXBResults(
                    tmSession.tryCreateThresholdMonitorsByValues(values)));
        } catch (Throwable e) {
            throw new TryCreateThresholdMonitorsByValuesException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBTryCreateThresholdMonitorsByValuesException(), e));
        }
        return response;
    }

    /**
     * Removes the monitors of the keys; the result tells for each whether it was removed.
     */
    public JAXBTryRemoveThresholdMonitorsByKeysResponse 
        tryRemoveThresholdMonitorsByKeys(
                JAXBTryRemoveThresholdMonitorsByKeysRequest request) throws 
                    TryRemoveThresholdMonitorsByKeysException{
        // Per-key outcomes come back as results. The whole request fails only if the conversion or
        // the session call throws.
        JAXBTryRemoveThresholdMonitorsByKeysResponse response = new JAXBTryRemoveThresholdMonitorsByKeysResponse();
        try {
            // A missing key list is passed to the session as null, as createKeys returns it.
            response.setRemoveThresholdMonitorsByKeys(createJAXBResults(
                    tmSession.tryRemoveThresholdMonitorsByKeys(createKeys(request.getTmKeys()))));
        } catch (Throwable e) {
            throw new TryRemoveThresholdMonitorsByKeysException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBTryRemoveThresholdMonitorsByKeysException(), e));
        }
        return response;
    }

    /**
     * Removes the monitor of the key.
     */
    public JAXBRemoveThresholdMonitorByKeyResponse 
        removeThresholdMonitorByKey(
                JAXBRemoveThresholdMonitorByKeyRequest request) throws 
                    RemoveThresholdMonitorByKeyException{
        // There is no result to return. Success is signalled only by the absence of a fault, so
        // the response is an empty object.
        try {
            tmSession.removeThresholdMonitorByKey(
                    JAXBToThresholdMonitor.createThresholdMonitorKey(request.getTmKey()));
        } catch (Throwable e) {
            throw new RemoveThresholdMonitorByKeyException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBRemoveThresholdMonitorByKeyException(), e));
        }
        // A new empty response is created only after the session call returns normally.
        return new JAXBRemoveThresholdMonitorByKeyResponse();
    }

    /**
     * Resumes the monitors of the keys; the result tells for each whether it was resumed.
     */
    public JAXBTryResumeThresholdMonitorsByKeysResponse 
        tryResumeThresholdMonitorsByKeys(
                JAXBTryResumeThresholdMonitorsByKeysRequest request) throws 
                    TryResumeThresholdMonitorsByKeysException{
        // This follows the same pattern as tryRemoveThresholdMonitorsByKeys: keys converted,
        // session called, per-key results mapped, with any thrown error made into the operation's
        // fault.
        JAXBTryResumeThresholdMonitorsByKeysResponse response = new JAXBTryResumeThresholdMonitorsByKeysResponse();
        try {
            // Results are mapped in the order the session returns them, keeping each key paired
            // with its own success flag.
            response.setResumeThresholdMonitorsByKeys(createJAXBResults(
                    tmSession.tryResumeThresholdMonitorsByKeys(createKeys(request.getTmKeys()))));
        } catch (Throwable e) {
            throw new TryResumeThresholdMonitorsByKeysException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBTryResumeThresholdMonitorsByKeysException(), e));
        }
        return response;
    }

    /**
     * Resumes the monitor of the key.
     */
    public JAXBResumeThresholdMonitorByKeyResponse 
        resumeThresholdMonitorByKey(
                JAXBResumeThresholdMonitorByKeyRequest request) throws 
                    ResumeThresholdMonitorByKeyException{
        // A failure to resume, including an unknown or malformed key, surfaces only as
        // ResumeThresholdMonitorByKeyException.
        try {
            tmSession.resumeThresholdMonitorByKey(
                    JAXBToThresholdMonitor.createThresholdMonitorKey(request.getTmKey()));
        } catch (Throwable e) {
            throw new ResumeThresholdMonitorByKeyException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBResumeThresholdMonitorByKeyException(), e));
        }
        // The response is empty, like the other single-key remove and suspend operations.
        return new JAXBResumeThresholdMonitorByKeyResponse();
    }

    /**
     * Suspends the monitors of the keys; the result tells for each whether it was suspended.
     */
    public JAXBTrySuspendThresholdMonitorsByKeysResponse 
        trySuspendThresholdMonitorsByKeys(
                JAXBTrySuspendThresholdMonitorsByKeysRequest request) throws 
                    TrySuspendThresholdMonitorsByKeysException{
        // Per-key suspend outcomes travel in the result items, so a partial failure still returns
        // normally.
        JAXBTrySuspendThresholdMonitorsByKeysResponse response = new JAXBTrySuspendThresholdMonitorsByKeysResponse();
        try {
            // createKeys and createJAXBResults are the same helpers used for the resume and remove
            // batches.
            response.setSuspendThresholdMonitorsByKeys(createJAXBResults(
                    tmSession.trySuspendThresholdMonitorsByKeys(createKeys(request.getTmKeys()))));
        } catch (Throwable e) {
            throw new TrySuspendThresholdMonitorsByKeysException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBTrySuspendThresholdMonitorsByKeysException(), e));
        }
        return response;
    }

    /**
     * Suspends the monitor of the key.
     */
    public JAXBSuspendThresholdMonitorByKeyResponse 
        suspendThresholdMonitorByKey(
                JAXBSuspendThresholdMonitorByKeyRequest request) throws 
                    SuspendThresholdMonitorByKeyException{
        // A single-key suspend has no per-key result; any error thrown by conversion or by the
        // session becomes the fault.
        try {
            tmSession.suspendThresholdMonitorByKey(
                    JAXBToThresholdMonitor.createThresholdMonitorKey(request.getTmKey()));
        } catch (Throwable e) {
            throw new SuspendThresholdMonitorByKeyException(e.getMessage(),
                    OssToJAXB.createFaultInfo(new JAXBSuspendThresholdMonitorByKeyException(), e));
        }
        // An empty response after a normal return means the suspend succeeded.
        return new JAXBSuspendThresholdMonitorByKeyResponse();
    }

    //------------------JAXB <-> OSS/J conversions---------------------

    private static ObjectName[] objectNames(String[] names) throws MalformedObjectNameException {
        // A null list maps to null and an empty list to an empty array. Otherwise each string is
        // parsed in order, and the first malformed name aborts the whole conversion with
        // MalformedObjectNameException.
        if (names == null) {
            return null;
        }
        ObjectName[] objectNames = new ObjectName[names.length];
        for (int i = 0; i < names.length; i++) {
            objectNames[i] = new ObjectName(names[i]);
        }
        return objectNames;
    }

    /** The attribute names asked for; none named means all of them. */
    private static String[] createAttributes(JAXBArrayOfString names) {
        // A missing list becomes an empty array, never null, before it reaches the session. A
        // present list is converted by the alarm monitor string helper.
        return (names == null) ? new String[0] : JAXBToAlarmMonitor.createArrayOfString(names);
    }

    /**
     * Unlike createAttributes, a missing key list stays null instead of becoming an empty array.
     * Each raw-list item is cast to JAXBThresholdMonitorKey and converted at the same index.
     */
    private static ThresholdMonitorKey[] createKeys(JAXBArrayOfThresholdMonitorKey jaxbKeys) {
        if (jaxbKeys == null) {
            return null;
        }
        List items = jaxbKeys.getItem();
        ThresholdMonitorKey[] keys = new ThresholdMonitorKey[items.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = JAXBToThresholdMonitor.createThresholdMonitorKey((JAXBThresholdMonitorKey) items.get(i));
        }
        return keys;
    }

    /**
     * Builds one JAXB item per session result, keeping the index order. A null results array
     * throws NullPointerException, which every caller catches and reports as its fault.
     */
    private static JAXBArrayOfThresholdMonitorKeyResult createJAXBResults(ThresholdMonitorKeyResult[] results) {
        ObjectFactory factory = new ObjectFactory();
        JAXBArrayOfThresholdMonitorKeyResult jaxbResults = new JAXBArrayOfThresholdMonitorKeyResult();
        for (int i = 0; i < results.length; i++) {
            JAXBThresholdMonitorKeyResult jaxbResult = new JAXBThresholdMonitorKeyResult();
            // The converted key is wrapped through the generated ObjectFactory for this element,
            // rather than set directly on the result.
            jaxbResult.setThresholdMonitorKey(factory.createJAXBThresholdMonitorKeyResultThresholdMonitorKey(
                    ThresholdMonitorToJAXB.createJAXBThresholdMonitorKey(results[i].getThresholdMonitorKey())));
            // The success flag is copied as the session reports it.
            jaxbResult.setSuccess(results[i].isSuccess());
            // A result exception is mapped only when present, and only its message is kept; its
            // class and cause are dropped.
            if (results[i].getException() != null) {
                JAXBBaseException jaxbEx = new JAXBBaseException();
                jaxbEx.setMessage(results[i].getException().getMessage());
                jaxbResult.setException(jaxbEx);
            }
            jaxbResults.getItem().add(jaxbResult);
        }
        return jaxbResults;
    }

    /**
     * Drains the iterator in batches of up to 50 until a batch is null or empty. For example, 120
     * matching monitors arrive as 50, 50 and 20, then an empty batch ends the loop, giving 120
     * items in order.
     */
    private static JAXBArrayOfThresholdMonitorValue createJAXBValues(ThresholdMonitorValueIterator iter)
            throws RemoteException {
        JAXBArrayOfThresholdMonitorValue jaxbValues = new JAXBArrayOfThresholdMonitorValue();
        // The same batch size is used for the first fetch and for every later fetch. A
        // RemoteException from any fetch leaves the method, and the caller's try turns it into a
        // fault.
        for (ThresholdMonitorValue[] values = iter.getNextThresholdMonitors(50);
                values != null && values.length > 0; values = iter.getNextThresholdMonitors(50)) {
            for (int i = 0; i < values.length; i++) {
                jaxbValues.getItem().add(ThresholdMonitorToJAXB.createJAXBThresholdMonitorValue(values[i]));
            }
        }
        return jaxbValues;
    }

    /**
     * The two query kinds of the session: by monitor (name, state, granularity period, value
     * type) and by simple threshold attributes (observable objects, threshold definitions).
     */
    private static QueryValue createQueryValue(JAXBQueryValue jaxbQuery) throws MalformedObjectNameException {
        // A null query or any type other than JAXBQueryByMonitorValue fails this test. The
        // resulting IllegalArgumentException is caught by queryThresholdMonitors and sent as its
        // fault.
        if (!(jaxbQuery instanceof JAXBQueryByMonitorValue)) {
            throw new IllegalArgumentException("Unsupported QueryValue type.");
        }
        JAXBQueryByMonitorValue o = (JAXBQueryByMonitorValue) jaxbQuery;
        QueryByMonitorValue query;
        // The subtype is tested inside the base-type branch, so a simple-attributes query gets the
        // richer implementation. Any other JAXBQueryByMonitorValue falls through to the plain one.
        if (o instanceof JAXBQueryBySimpleThresAttributesValue) {
            QueryBySimpleThresAttributesValueImpl simple = new QueryBySimpleThresAttributesValueImpl();
            JAXBQueryBySimpleThresAttributesValue s = (JAXBQueryBySimpleThresAttributesValue) o;
            // Each optional element is a wrapper read with getValue(). When the element is absent
            // the setter is not called, so the implementation keeps its own default.
            if (s.getObservableObjects() != null) {
                // Observable object DNs are parsed with objectNames, so one malformed DN fails the
                // whole query with MalformedObjectNameException.
                simple.setObservableObjects(objectNames(
                        JAXBToAlarmMonitor.createArrayOfString(s.getObservableObjects().getValue())));
            }
            if (s.getThresholdDefinitions() != null) {
                // Each definition is a new ThresholdDefinitionImpl that createThresholdDefinition
                // fills in place, kept in the same order as the request.
                List items = s.getThresholdDefinitions().getValue().getItem();
                ThresholdDefinition[] defs = new ThresholdDefinition[items.size()];
                for (int i = 0; i < defs.length; i++) {
                    defs[i] = new ThresholdDefinitionImpl();
                    JAXBToThresholdMonitor.createThresholdDefinition((JAXBThresholdDefinition) items.get(i), defs[i]);
                }
                simple.setThresholdDefinitions(defs);
            }
            // The simple-attributes query is also a QueryByMonitorValue, so the shared fields set
            // below apply to it too.
            query = simple;
        } else {
            query = new QueryByMonitorValueImpl();
        }
        // Name, state, granularity period and value type are each set only when their wrapper
        // element is present, leaving unset fields at the implementation's defaults.
        if (o.getName() != null) {
            query.setName(o.getName().getValue());
        }
        if (o.getState() != null) {
            // State and granularity period arrive as wrapped numbers and are reduced to int before
            // being passed to the setters.
            query.setState(o.getState().getValue().intValue());
        }
        if (o.getGranularityPeriod() != null) {
            query.setGranularityPeriod(o.getGranularityPeriod().getValue().intValue());
        }
        if (o.getValueType() != null) {
            query.setValueType(o.getValueType().getValue());
        }
        return query;
    }
}
