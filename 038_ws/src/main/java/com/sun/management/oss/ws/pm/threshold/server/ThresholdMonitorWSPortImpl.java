package com.sun.management.oss.ws.pm.threshold.server;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBArrayOfPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedGranularitiesResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetSupportedObservableObjectsResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorsByKeysResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBRemoveThresholdMonitorByKeyResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKey;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryCreateThresholdMonitorsByValuesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryCreateThresholdMonitorsByValuesResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryRemoveThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryRemoveThresholdMonitorsByKeysResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryResumeThresholdMonitorsByKeysResponse;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTrySuspendThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTrySuspendThresholdMonitorsByKeysResponse;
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
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.JVTThresholdMonitorSession;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.ws.pm.common.PmUtilToJAXB;
import com.sun.management.oss.ws.pm.measurement.common.PerformanceMonitorToJAXB;
import com.sun.management.oss.ws.pm.threshold.common.JAXBToThresholdMonitor;
import com.sun.management.oss.ws.pm.threshold.common.ThresholdMonitorToJAXB;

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
        // The session is required up front so every operation below can call it without a null
        // check; constructing with null fails at once instead of on the first request.
        if (session == null) {
            throw new IllegalArgumentException("JVTThresholdMonitorSession is null.");
        }
        
        this.tmSession = session;
    }
    
    
    
    //------------------ThresholdMonitorService Methods---------------------
    
    /**
     * Creates a monitoring instance for a given threshold value.
     */
    public JAXBCreateThresholdMonitorByValueResponse
    	createThresholdMonitorByValue(JAXBCreateThresholdMonitorByValueRequest req) 
                             throws CreateThresholdMonitorByValueException {
        
        // Both locals start as null and are filled in order: the value is converted first, so a
        // conversion failure happens outside the try block and is not wrapped into the declared
        // fault.
        ThresholdMonitorValue value = null;
        ThresholdMonitorKey key = null;
        
        // Convert JAXB request parameters to OSS/J parameters
        value = JAXBToThresholdMonitor.createThresholdMonitorValue(req.getValue());
        
        // Call Threshold Monitor Session
        try {
            // Any Throwable raised by the session is wrapped into the operation's declared fault,
            // so callers see only CreateThresholdMonitorByValueException for a failed create.
            key = tmSession.createThresholdMonitorByValue(value);
        } catch (Throwable e) {
            // The throw keeps the key from ever being null below because of a session failure; a
            // null returned by the session itself is still passed to the converter.
            throw ThresholdMonitorToJAXB.
                    createJAXBCreateThresholdMonitorByValueException(e);
        }
        
        // Convert OSS/J Return Value to JAXB Return value
        JAXBThresholdMonitorKey jaxbKey = 
                ThresholdMonitorToJAXB.createJAXBThresholdMonitorKey(key);
        
        // Create Return Object
        JAXBCreateThresholdMonitorByValueResponse response = 
                    new JAXBCreateThresholdMonitorByValueResponse();
        // The response carries only the key of the new monitor, not the monitor value that was
        // sent.
        response.setThresholdMonitorByValue(jaxbKey);
        
        // Return Object
        return response;
    }
    
    
    /**
     * Not supported; always returns null.
     */
    public JAXBGetVersionResponse 
        getVersion(JAXBGetVersionRequest request) 
        throws GetVersionException{
        // Returning null from a web service endpoint yields an empty response to the caller rather
        // than a fault.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBGetSupportedGranularitiesResponse 
        getSupportedGranularities(JAXBGetSupportedGranularitiesRequest request) 
        throws GetSupportedGranularitiesException{
        // Returning null here gives the caller no granularities and no fault.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBGetSupportedObservableObjectsResponse 
        getSupportedObservableObjects(
                    JAXBGetSupportedObservableObjectsRequest req) throws 
                    GetSupportedObservableObjectsException {
        // Returning null here gives the caller no observable objects and no fault.
        return null;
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
        try {
            // Session failures of any kind are mapped to the declared fault for this operation;
            // the iterator is read only after the call succeeds.
            iter = tmSession.getObservableObjectClasses();
        } catch (Throwable e) {
            // Throwing here ensures the array conversion below never sees an iterator left null by
            // a failed session call.
            throw ThresholdMonitorToJAXB.
                    createJAXBGetObservableObjectClassesException(e);
        }
        
        // Convert OSS/J Return Value to JAXB Return value
        JAXBArrayOfString jaxbObservables = 
                PmUtilToJAXB.createJAXBArrayOfString(iter);
        
        // Create Return Object
        JAXBGetObservableObjectClassesResponse response = 
                new JAXBGetObservableObjectClassesResponse();
        // The response holds the class names as a JAXB string array built from the iterator
        // returned by the session.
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
        String paramBase = request.getBase();
        
        
        // Convert JAXB parameters to OSS/J parameters; an invalid or
        // missing base is passed on as null
        ObjectName baseName = null;
        try {
            // ObjectName rejects a malformed pattern with MalformedObjectNameException and a null
            // string with NullPointerException, so both are caught here and baseName stays null
            // when the base is absent or invalid.
            baseName = new ObjectName(paramBase);
        } catch (MalformedObjectNameException ex) {
            // The failure is only printed to standard error, not reported to the caller; the
            // lookup still runs with a null base rather than returning a fault.
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        
        // Call Threshold Monitor Service
        ObservableObjectIterator iter = null;
        // Every Throwable from the session, including runtime errors, is wrapped into the declared
        // WSDL fault so the caller always gets a typed fault instead of a generic server error.
        try {
            // The class name is passed through unchecked, so a missing class name reaches the
            // session as null, while the base is either a parsed ObjectName or null.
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
        // The distinguished names found under the base are returned as a string array in the ooDNs
        // field.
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
            // Any failure from the session is turned into the operation's declared fault, so the
            // descriptor array is converted only after a successful lookup.
            observables = tmSession.getObservableAttributes(
                                    paramObservableObjectClassName );
        } catch (Throwable e) {
            // Because this throw always exits, the conversion below only runs with whatever array
            // the session returned, which may still be empty.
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
        // The descriptors are converted under the measurement namespace passed just above, not the
        // threshold namespace, so the attributes in this response are qualified as measurement
        // types.
        response.setObservableAttributes(jaxbObservableAttributes);
        
        // Return Object
        return response;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBQueryThresholdMonitorsResponse 
        queryThresholdMonitors(JAXBQueryThresholdMonitorsRequest request)
            throws QueryThresholdMonitorsException{
        // Queries are not answered; callers receive an empty response rather than a fault.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBGetThresholdMonitorByKeyResponse 
        getThresholdMonitorByKey(JAXBGetThresholdMonitorByKeyRequest request)
            throws GetThresholdMonitorByKeyException {
        // Lookup by key is not performed; callers receive an empty response.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBGetThresholdMonitorsByKeysResponse 
        getThresholdMonitorsByKeys(
                JAXBGetThresholdMonitorsByKeysRequest request) throws 
                    GetThresholdMonitorsByKeysException{
        // Bulk lookup by keys is not performed; callers receive an empty response.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBTryCreateThresholdMonitorsByValuesResponse 
        tryCreateThresholdMonitorsByValues(
                JAXBTryCreateThresholdMonitorsByValuesRequest request) throws 
                    TryCreateThresholdMonitorsByValuesException{
        // Bulk creation is not performed, so only single creation through
        // createThresholdMonitorByValue reaches the session.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBTryRemoveThresholdMonitorsByKeysResponse 
        tryRemoveThresholdMonitorsByKeys(
                JAXBTryRemoveThresholdMonitorsByKeysRequest request) throws 
                    TryRemoveThresholdMonitorsByKeysException{
        // Bulk removal is not performed; callers receive an empty response.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBRemoveThresholdMonitorByKeyResponse 
        removeThresholdMonitorByKey(
                JAXBRemoveThresholdMonitorByKeyRequest request) throws 
                    RemoveThresholdMonitorByKeyException{
        // Removal by key is not performed, so monitors created through this port cannot be removed
        // through it.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBTryResumeThresholdMonitorsByKeysResponse 
        tryResumeThresholdMonitorsByKeys(
                JAXBTryResumeThresholdMonitorsByKeysRequest request) throws 
                    TryResumeThresholdMonitorsByKeysException{
        // Bulk resume is not performed; callers receive an empty response.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBResumeThresholdMonitorByKeyResponse 
        resumeThresholdMonitorByKey(
                JAXBResumeThresholdMonitorByKeyRequest request) throws 
                    ResumeThresholdMonitorByKeyException{
        // Resume by key is not performed; callers receive an empty response.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBTrySuspendThresholdMonitorsByKeysResponse 
        trySuspendThresholdMonitorsByKeys(
                JAXBTrySuspendThresholdMonitorsByKeysRequest request) throws 
                    TrySuspendThresholdMonitorsByKeysException{
        // Bulk suspend is not performed; callers receive an empty response.
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public JAXBSuspendThresholdMonitorByKeyResponse 
        suspendThresholdMonitorByKey(
                JAXBSuspendThresholdMonitorByKeyRequest request) throws 
                    SuspendThresholdMonitorByKeyException{
        // Suspend by key is not performed; callers receive an empty response.
        return null;
    }
}
