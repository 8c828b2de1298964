/*
 * Registry that JAXB reads to build and read XML in the PM measurement namespace. It hands out
 * empty instances of the request, response, exception, event and value classes. It also wraps
 * values in JAXBElement objects that carry an element name, a declared type and a scope. Every
 * element name pairs the one namespace URI with a local name held in a static final QName, and
 * several QNames are shared by declarations in different scopes. Scoped wrappers name the
 * enclosing class where the element may appear; wrappers built with a null scope are global
 * elements, and five of them substitute for a String-typed base element. The class keeps no
 * instance state, so its methods can be called in any order.
 */
package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each constant is built once when the class loads and is passed by reference into every
     * matching JAXBElement. An element's XML name is only as right as the constant chosen in its
     * factory method, because the annotation's name and the QName's local name are not checked
     * against each other here.
     */
    private final static QName _JAXBPerformanceMonitorByObjectsValueObservedObjects_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "observedObjects");
    /**
     * Shared by both measurementAttributes declarations, the one scoped to
     * JAXBPerformanceMonitorByObjectsValue and the one scoped to
     * JAXBPerformanceMonitorByClassesValue. The XML name is identical, and only the scope class
     * handed to JAXBElement tells the two apart.
     */
    private final static QName _JAXBPerformanceMonitorByObjectsValueMeasurementAttributes_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "measurementAttributes");
    private final static QName _JAXBPerformanceMonitorByClassesValueScope_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "scope");
    private final static QName _JAXBPerformanceMonitorByClassesValueObservedObjectClasses_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "observedObjectClasses");
    /**
     * Used only by the distinguishedNames wrapper, whose scope is JAXBQueryByDNValue.
     */
    private final static QName _JAXBQueryByDNValueDistinguishedNames_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "distinguishedNames");
    /**
     * Used for granularityPeriod in two scopes, JAXBPerformanceMonitorValue and
     * JAXBQueryPerformanceMonitorValue, both with Integer as the declared type.
     */
    private final static QName _JAXBPerformanceMonitorValueGranularityPeriod_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "granularityPeriod");
    private final static QName _JAXBPerformanceMonitorValueReportByFile_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "reportByFile");
    private final static QName _JAXBPerformanceMonitorValueSchedule_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "schedule");
    private final static QName _JAXBPerformanceMonitorValuePerformanceMonitorKey_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "performanceMonitorKey");
    /**
     * The most reused name here, taken by three scoped declarations. Two of them declare
     * JAXBReportFormat as the type, in JAXBPerformanceMonitorValue and
     * JAXBGetCurrentResultReportRequest. The third declares JAXBReportFormatTypes inside
     * JAXBReportFormat itself, so a reportFormat nested in a reportFormat is read as the types
     * value.
     */
    private final static QName _JAXBPerformanceMonitorValueReportFormat_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "reportFormat");
    /**
     * Shared by the name wrappers of JAXBPerformanceMonitorValue and
     * JAXBQueryPerformanceMonitorValue; both declare String as the type.
     */
    private final static QName _JAXBPerformanceMonitorValueName_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "name");
    private final static QName _JAXBPerformanceMonitorValueReportByEvent_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "reportByEvent");
    private final static QName _JAXBPerformanceMonitorValueReportPeriod_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "reportPeriod");
    private final static QName _JAXBQueryPerformanceMonitorValueValueType_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "valueType");
    /**
     * From here on the constants name global elements, which are wrapped with a null scope. The
     * base-prefixed names are heads of substitution groups, and their partners collectionMethods,
     * reportMode, attributeTypes, performanceMonitorState and reportFormatTypes may appear
     * wherever the head is allowed.
     */
    private final static QName _BaseReportMode_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "baseReportMode");
    /**
     * Global element that heads no group and joins none; its only factory wraps a
     * JAXBJVTPerformanceMonitorSessionOptionalOpt.
     */
    private final static QName _JVTPerformanceMonitorSessionOptionalOpt_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "jVTPerformanceMonitorSessionOptionalOpt");
    private final static QName _BaseCollectionMethods_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "baseCollectionMethods");
    private final static QName _CollectionMethods_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "collectionMethods");
    private final static QName _BaseReportFormatTypes_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "baseReportFormatTypes");
    private final static QName _ReportMode_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "reportMode");
    private final static QName _AttributeTypes_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "attributeTypes");
    private final static QName _PerformanceMonitorState_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "performanceMonitorState");
    private final static QName _BaseAttributeTypes_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "baseAttributeTypes");
    private final static QName _ReportFormatTypes_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "reportFormatTypes");
    private final static QName _BasePerformanceMonitorState_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "basePerformanceMonitorState");

    /**
     * JAXB creates the registry through reflection, which needs this public no-argument
     * constructor. There is nothing to set up because the class holds only static constants.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain create method returns a new, empty instance made with that class's no-argument
     * constructor and does nothing else. Nothing is cached between calls, so every call yields a
     * distinct object for the caller to fill in.
     */
    public JAXBGetPerformanceMonitorsByKeysResponse createJAXBGetPerformanceMonitorsByKeysResponse() {
        return new JAXBGetPerformanceMonitorsByKeysResponse();
    }

    public JAXBArrayOfPerformanceMonitorKeyResult createJAXBArrayOfPerformanceMonitorKeyResult() {
        return new JAXBArrayOfPerformanceMonitorKeyResult();
    }

    /**
     * Every operation's Request class created in this factory also has a matching Response and
     * Exception class created here. The three members of each set are spread through the list
     * rather than kept next to each other.
     */
    public JAXBGetPerformanceMonitorByKeyResponse createJAXBGetPerformanceMonitorByKeyResponse() {
        return new JAXBGetPerformanceMonitorByKeyResponse();
    }

    public JAXBGetPerformanceMonitorByKeyException createJAXBGetPerformanceMonitorByKeyException() {
        return new JAXBGetPerformanceMonitorByKeyException();
    }

    public JAXBGetObservableAttributesRequest createJAXBGetObservableAttributesRequest() {
        return new JAXBGetObservableAttributesRequest();
    }

    public JAXBReportInfo createJAXBReportInfo() {
        return new JAXBReportInfo();
    }

    public JAXBResumePerformanceMonitorByKeyResponse createJAXBResumePerformanceMonitorByKeyResponse() {
        return new JAXBResumePerformanceMonitorByKeyResponse();
    }

    public JAXBArrayOfPerformanceAttributeDescriptor createJAXBArrayOfPerformanceAttributeDescriptor() {
        return new JAXBArrayOfPerformanceAttributeDescriptor();
    }

    /**
     * Serves as the scope class for the observedObjects and measurementAttributes wrappers further
     * down. Those declarations apply only while JAXB is inside an element of this type.
     */
    public JAXBPerformanceMonitorByObjectsValue createJAXBPerformanceMonitorByObjectsValue() {
        return new JAXBPerformanceMonitorByObjectsValue();
    }

    public JAXBResumePerformanceMonitorByKeyException createJAXBResumePerformanceMonitorByKeyException() {
        return new JAXBResumePerformanceMonitorByKeyException();
    }

    public JAXBGetObservableObjectClassesResponse createJAXBGetObservableObjectClassesResponse() {
        return new JAXBGetObservableObjectClassesResponse();
    }

    public JAXBArrayOfPerformanceMonitorKey createJAXBArrayOfPerformanceMonitorKey() {
        return new JAXBArrayOfPerformanceMonitorKey();
    }

    /**
     * Scope class for the reportFormat wrapper that declares JAXBReportFormat as its type.
     */
    public JAXBGetCurrentResultReportRequest createJAXBGetCurrentResultReportRequest() {
        return new JAXBGetCurrentResultReportRequest();
    }

    public JAXBGetReportFormatsResponse createJAXBGetReportFormatsResponse() {
        return new JAXBGetReportFormatsResponse();
    }

    /**
     * Used both as a declared type, for reportFormat inside JAXBPerformanceMonitorValue and
     * JAXBGetCurrentResultReportRequest, and as a scope, for the reportFormat wrapper that carries
     * JAXBReportFormatTypes.
     */
    public JAXBReportFormat createJAXBReportFormat() {
        return new JAXBReportFormat();
    }

    public JAXBPerformanceDataAvailableEventType createJAXBPerformanceDataAvailableEventType() {
        return new JAXBPerformanceDataAvailableEventType();
    }

    public JAXBPerformanceAttributeDescriptor createJAXBPerformanceAttributeDescriptor() {
        return new JAXBPerformanceAttributeDescriptor();
    }

    public JAXBGetCurrentResultReportException createJAXBGetCurrentResultReportException() {
        return new JAXBGetCurrentResultReportException();
    }

    public JAXBCurrentResultReport createJAXBCurrentResultReport() {
        return new JAXBCurrentResultReport();
    }

    public JAXBRemovePerformanceMonitorByKeyRequest createJAXBRemovePerformanceMonitorByKeyRequest() {
        return new JAXBRemovePerformanceMonitorByKeyRequest();
    }

    public JAXBGetPerformanceReportInfoException createJAXBGetPerformanceReportInfoException() {
        return new JAXBGetPerformanceReportInfoException();
    }

    /**
     * Scope class for three wrappers below: scope, observedObjectClasses, and a second
     * measurementAttributes that reuses the QName of the by-objects variant.
     */
    public JAXBPerformanceMonitorByClassesValue createJAXBPerformanceMonitorByClassesValue() {
        return new JAXBPerformanceMonitorByClassesValue();
    }

    public JAXBGetObservableObjectClassesRequest createJAXBGetObservableObjectClassesRequest() {
        return new JAXBGetObservableObjectClassesRequest();
    }

    public JAXBGetPerformanceMonitorsByKeysRequest createJAXBGetPerformanceMonitorsByKeysRequest() {
        return new JAXBGetPerformanceMonitorsByKeysRequest();
    }

    public JAXBArrayOfReportMode createJAXBArrayOfReportMode() {
        return new JAXBArrayOfReportMode();
    }

    public JAXBGetReportModesException createJAXBGetReportModesException() {
        return new JAXBGetReportModesException();
    }

    public JAXBArrayOfReportFormat createJAXBArrayOfReportFormat() {
        return new JAXBArrayOfReportFormat();
    }

    public JAXBGetPerformanceReportInfoResponse createJAXBGetPerformanceReportInfoResponse() {
        return new JAXBGetPerformanceReportInfoResponse();
    }

    public JAXBGetSupportedObservableObjectsResponse createJAXBGetSupportedObservableObjectsResponse() {
        return new JAXBGetSupportedObservableObjectsResponse();
    }

    public JAXBArrayOfPerformanceMonitorValue createJAXBArrayOfPerformanceMonitorValue() {
        return new JAXBArrayOfPerformanceMonitorValue();
    }

    public JAXBTryRemovePerformanceMonitorsByKeysRequest createJAXBTryRemovePerformanceMonitorsByKeysRequest() {
        return new JAXBTryRemovePerformanceMonitorsByKeysRequest();
    }

    public JAXBGetReportModesResponse createJAXBGetReportModesResponse() {
        return new JAXBGetReportModesResponse();
    }

    /**
     * Scope class for the granularityPeriod, valueType and name wrappers. Two of those share their
     * QName with JAXBPerformanceMonitorValue's wrappers, so scope alone separates the
     * declarations.
     */
    public JAXBQueryPerformanceMonitorValue createJAXBQueryPerformanceMonitorValue() {
        return new JAXBQueryPerformanceMonitorValue();
    }

    public JAXBPerformanceMonitorKey createJAXBPerformanceMonitorKey() {
        return new JAXBPerformanceMonitorKey();
    }

    public JAXBSuspendPerformanceMonitorByKeyResponse createJAXBSuspendPerformanceMonitorByKeyResponse() {
        return new JAXBSuspendPerformanceMonitorByKeyResponse();
    }

    public JAXBTryCreatePerformanceMonitorsByValuesException createJAXBTryCreatePerformanceMonitorsByValuesException() {
        return new JAXBTryCreatePerformanceMonitorsByValuesException();
    }

    public JAXBGetVersionResponse createJAXBGetVersionResponse() {
        return new JAXBGetVersionResponse();
    }

    public JAXBGetSupportedObservableObjectsRequest createJAXBGetSupportedObservableObjectsRequest() {
        return new JAXBGetSupportedObservableObjectsRequest();
    }

    public JAXBGetReportFormatsException createJAXBGetReportFormatsException() {
        return new JAXBGetReportFormatsException();
    }

    public JAXBSuspendPerformanceMonitorByKeyRequest createJAXBSuspendPerformanceMonitorByKeyRequest() {
        return new JAXBSuspendPerformanceMonitorByKeyRequest();
    }

    public JAXBArrayOfReportInfo createJAXBArrayOfReportInfo() {
        return new JAXBArrayOfReportInfo();
    }

    public JAXBGetSupportedObservableObjectsException createJAXBGetSupportedObservableObjectsException() {
        return new JAXBGetSupportedObservableObjectsException();
    }

    public JAXBGetPerformanceReportInfoRequest createJAXBGetPerformanceReportInfoRequest() {
        return new JAXBGetPerformanceReportInfoRequest();
    }

    public JAXBSuspendPerformanceMonitorByKeyException createJAXBSuspendPerformanceMonitorByKeyException() {
        return new JAXBSuspendPerformanceMonitorByKeyException();
    }

    public JAXBTryRemovePerformanceMonitorsByKeysException createJAXBTryRemovePerformanceMonitorsByKeysException() {
        return new JAXBTryRemovePerformanceMonitorsByKeysException();
    }

    public JAXBGetObservableObjectsResponse createJAXBGetObservableObjectsResponse() {
        return new JAXBGetObservableObjectsResponse();
    }

    public JAXBPerformanceDataAvailableEvent createJAXBPerformanceDataAvailableEvent() {
        return new JAXBPerformanceDataAvailableEvent();
    }

    public JAXBTryCreatePerformanceMonitorsByValuesResponse createJAXBTryCreatePerformanceMonitorsByValuesResponse() {
        return new JAXBTryCreatePerformanceMonitorsByValuesResponse();
    }

    public JAXBPerformanceDataEvent createJAXBPerformanceDataEvent() {
        return new JAXBPerformanceDataEvent();
    }

    public JAXBReportData createJAXBReportData() {
        return new JAXBReportData();
    }

    public JAXBQueryPerformanceMonitorsRequest createJAXBQueryPerformanceMonitorsRequest() {
        return new JAXBQueryPerformanceMonitorsRequest();
    }

    public JAXBGetCurrentResultReportResponse createJAXBGetCurrentResultReportResponse() {
        return new JAXBGetCurrentResultReportResponse();
    }

    public JAXBRemovePerformanceMonitorByKeyException createJAXBRemovePerformanceMonitorByKeyException() {
        return new JAXBRemovePerformanceMonitorByKeyException();
    }

    public JAXBQueryPerformanceMonitorsException createJAXBQueryPerformanceMonitorsException() {
        return new JAXBQueryPerformanceMonitorsException();
    }

    public JAXBTryResumePerformanceMonitorsByKeysException createJAXBTryResumePerformanceMonitorsByKeysException() {
        return new JAXBTryResumePerformanceMonitorsByKeysException();
    }

    public JAXBGetVersionException createJAXBGetVersionException() {
        return new JAXBGetVersionException();
    }

    public JAXBGetObservableObjectsRequest createJAXBGetObservableObjectsRequest() {
        return new JAXBGetObservableObjectsRequest();
    }

    public JAXBPerformanceMonitorKeyResult createJAXBPerformanceMonitorKeyResult() {
        return new JAXBPerformanceMonitorKeyResult();
    }

    public JAXBGetCurrentReportFormatException createJAXBGetCurrentReportFormatException() {
        return new JAXBGetCurrentReportFormatException();
    }

    public JAXBTryRemovePerformanceMonitorsByKeysResponse createJAXBTryRemovePerformanceMonitorsByKeysResponse() {
        return new JAXBTryRemovePerformanceMonitorsByKeysResponse();
    }

    public JAXBPerformanceDataAvailableEventDescriptor createJAXBPerformanceDataAvailableEventDescriptor() {
        return new JAXBPerformanceDataAvailableEventDescriptor();
    }

    public JAXBGetPerformanceMonitorByKeyRequest createJAXBGetPerformanceMonitorByKeyRequest() {
        return new JAXBGetPerformanceMonitorByKeyRequest();
    }

    public JAXBGetSupportedGranularitiesRequest createJAXBGetSupportedGranularitiesRequest() {
        return new JAXBGetSupportedGranularitiesRequest();
    }

    public JAXBGetObservableAttributesResponse createJAXBGetObservableAttributesResponse() {
        return new JAXBGetObservableAttributesResponse();
    }

    public JAXBGetPerformanceMonitorsByKeysException createJAXBGetPerformanceMonitorsByKeysException() {
        return new JAXBGetPerformanceMonitorsByKeysException();
    }

    public JAXBTryResumePerformanceMonitorsByKeysRequest createJAXBTryResumePerformanceMonitorsByKeysRequest() {
        return new JAXBTryResumePerformanceMonitorsByKeysRequest();
    }

    public JAXBGetReportModesRequest createJAXBGetReportModesRequest() {
        return new JAXBGetReportModesRequest();
    }

    public JAXBResumePerformanceMonitorByKeyRequest createJAXBResumePerformanceMonitorByKeyRequest() {
        return new JAXBResumePerformanceMonitorByKeyRequest();
    }

    public JAXBGetObservableAttributesException createJAXBGetObservableAttributesException() {
        return new JAXBGetObservableAttributesException();
    }

    public JAXBGetObservableObjectsException createJAXBGetObservableObjectsException() {
        return new JAXBGetObservableObjectsException();
    }

    public JAXBTrySuspendPerformanceMonitorsByKeysException createJAXBTrySuspendPerformanceMonitorsByKeysException() {
        return new JAXBTrySuspendPerformanceMonitorsByKeysException();
    }

    public JAXBGetObservableObjectClassesException createJAXBGetObservableObjectClassesException() {
        return new JAXBGetObservableObjectClassesException();
    }

    public JAXBPerformanceDataEventDescriptor createJAXBPerformanceDataEventDescriptor() {
        return new JAXBPerformanceDataEventDescriptor();
    }

    public JAXBTryCreatePerformanceMonitorsByValuesRequest createJAXBTryCreatePerformanceMonitorsByValuesRequest() {
        return new JAXBTryCreatePerformanceMonitorsByValuesRequest();
    }

    public JAXBQueryPerformanceMonitorsResponse createJAXBQueryPerformanceMonitorsResponse() {
        return new JAXBQueryPerformanceMonitorsResponse();
    }

    public JAXBCreatePerformanceMonitorByValueResponse createJAXBCreatePerformanceMonitorByValueResponse() {
        return new JAXBCreatePerformanceMonitorByValueResponse();
    }

    public JAXBGetSupportedGranularitiesException createJAXBGetSupportedGranularitiesException() {
        return new JAXBGetSupportedGranularitiesException();
    }

    public JAXBTrySuspendPerformanceMonitorsByKeysResponse createJAXBTrySuspendPerformanceMonitorsByKeysResponse() {
        return new JAXBTrySuspendPerformanceMonitorsByKeysResponse();
    }

    public JAXBGetCurrentReportFormatResponse createJAXBGetCurrentReportFormatResponse() {
        return new JAXBGetCurrentReportFormatResponse();
    }

    public JAXBGetSupportedGranularitiesResponse createJAXBGetSupportedGranularitiesResponse() {
        return new JAXBGetSupportedGranularitiesResponse();
    }

    public JAXBRemovePerformanceMonitorByKeyResponse createJAXBRemovePerformanceMonitorByKeyResponse() {
        return new JAXBRemovePerformanceMonitorByKeyResponse();
    }

    public JAXBGetCurrentReportFormatRequest createJAXBGetCurrentReportFormatRequest() {
        return new JAXBGetCurrentReportFormatRequest();
    }

    /**
     * Scope class for the distinguishedNames wrapper, whose declared type is JAXBArrayOfString.
     */
    public JAXBQueryByDNValue createJAXBQueryByDNValue() {
        return new JAXBQueryByDNValue();
    }

    public JAXBCreatePerformanceMonitorByValueException createJAXBCreatePerformanceMonitorByValueException() {
        return new JAXBCreatePerformanceMonitorByValueException();
    }

    public JAXBTryResumePerformanceMonitorsByKeysResponse createJAXBTryResumePerformanceMonitorsByKeysResponse() {
        return new JAXBTryResumePerformanceMonitorsByKeysResponse();
    }

    /**
     * The scope with the most wrappers: granularityPeriod, reportByFile, schedule,
     * performanceMonitorKey, reportFormat, name, reportByEvent and reportPeriod.
     */
    public JAXBPerformanceMonitorValue createJAXBPerformanceMonitorValue() {
        return new JAXBPerformanceMonitorValue();
    }

    public JAXBTrySuspendPerformanceMonitorsByKeysRequest createJAXBTrySuspendPerformanceMonitorsByKeysRequest() {
        return new JAXBTrySuspendPerformanceMonitorsByKeysRequest();
    }

    public JAXBCreatePerformanceMonitorByValueRequest createJAXBCreatePerformanceMonitorByValueRequest() {
        return new JAXBCreatePerformanceMonitorByValueRequest();
    }

    public JAXBGetReportFormatsRequest createJAXBGetReportFormatsRequest() {
        return new JAXBGetReportFormatsRequest();
    }

    public JAXBGetVersionRequest createJAXBGetVersionRequest() {
        return new JAXBGetVersionRequest();
    }

    public JAXBPerformanceDataEventType createJAXBPerformanceDataEventType() {
        return new JAXBPerformanceDataEventType();
    }

    /**
     * The QName supplies the XML name, and JAXBArrayOfString.class is the declared type used when
     * the value is marshalled. The scope class limits this declaration to content of
     * JAXBPerformanceMonitorByObjectsValue. A null value still yields a wrapper whose isNil() is
     * true, which differs from leaving the enclosing property null.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "observedObjects", scope = JAXBPerformanceMonitorByObjectsValue.class)
    public JAXBElement<JAXBArrayOfString> createJAXBPerformanceMonitorByObjectsValueObservedObjects(JAXBArrayOfString value) {
        return new JAXBElement<JAXBArrayOfString>(_JAXBPerformanceMonitorByObjectsValueObservedObjects_QNAME, JAXBArrayOfString.class, JAXBPerformanceMonitorByObjectsValue.class, value);
    }

    /**
     * Wraps a descriptor array under measurementAttributes in the by-objects scope, using the same
     * constant as the by-classes variant below.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "measurementAttributes", scope = JAXBPerformanceMonitorByObjectsValue.class)
    public JAXBElement<JAXBArrayOfPerformanceAttributeDescriptor> createJAXBPerformanceMonitorByObjectsValueMeasurementAttributes(JAXBArrayOfPerformanceAttributeDescriptor value) {
        return new JAXBElement<JAXBArrayOfPerformanceAttributeDescriptor>(_JAXBPerformanceMonitorByObjectsValueMeasurementAttributes_QNAME, JAXBArrayOfPerformanceAttributeDescriptor.class, JAXBPerformanceMonitorByObjectsValue.class, value);
    }

    /**
     * Wraps a plain String as the scope child of JAXBPerformanceMonitorByClassesValue. The
     * constant's local name is scope, unrelated to the JAXB scope argument passed alongside it.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "scope", scope = JAXBPerformanceMonitorByClassesValue.class)
    public JAXBElement<String> createJAXBPerformanceMonitorByClassesValueScope(String value) {
        return new JAXBElement<String>(_JAXBPerformanceMonitorByClassesValueScope_QNAME, String.class, JAXBPerformanceMonitorByClassesValue.class, value);
    }

    /**
     * Same declared type as observedObjects, JAXBArrayOfString, but with its own QName,
     * observedObjectClasses, and a different scope class.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "observedObjectClasses", scope = JAXBPerformanceMonitorByClassesValue.class)
    public JAXBElement<JAXBArrayOfString> createJAXBPerformanceMonitorByClassesValueObservedObjectClasses(JAXBArrayOfString value) {
        return new JAXBElement<JAXBArrayOfString>(_JAXBPerformanceMonitorByClassesValueObservedObjectClasses_QNAME, JAXBArrayOfString.class, JAXBPerformanceMonitorByClassesValue.class, value);
    }

    /**
     * Reuses the by-objects QName constant while passing JAXBPerformanceMonitorByClassesValue as
     * the scope. Because the annotations differ only in scope, JAXB keeps the two as separate
     * declarations with the same XML name.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "measurementAttributes", scope = JAXBPerformanceMonitorByClassesValue.class)
    public JAXBElement<JAXBArrayOfPerformanceAttributeDescriptor> createJAXBPerformanceMonitorByClassesValueMeasurementAttributes(JAXBArrayOfPerformanceAttributeDescriptor value) {
        return new JAXBElement<JAXBArrayOfPerformanceAttributeDescriptor>(_JAXBPerformanceMonitorByObjectsValueMeasurementAttributes_QNAME, JAXBArrayOfPerformanceAttributeDescriptor.class, JAXBPerformanceMonitorByClassesValue.class, value);
    }

    /**
     * Wraps the distinguishedNames string array for JAXBQueryByDNValue, the only declaration here
     * scoped to that class.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "distinguishedNames", scope = JAXBQueryByDNValue.class)
    public JAXBElement<JAXBArrayOfString> createJAXBQueryByDNValueDistinguishedNames(JAXBArrayOfString value) {
        return new JAXBElement<JAXBArrayOfString>(_JAXBQueryByDNValueDistinguishedNames_QNAME, JAXBArrayOfString.class, JAXBQueryByDNValue.class, value);
    }

    /**
     * Integer is boxed, so null is accepted and yields a nil wrapper. For example, passing 900
     * gives an element named granularityPeriod holding 900, with declared type Integer and scope
     * JAXBPerformanceMonitorValue.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "granularityPeriod", scope = JAXBPerformanceMonitorValue.class)
    public JAXBElement<Integer> createJAXBPerformanceMonitorValueGranularityPeriod(Integer value) {
        return new JAXBElement<Integer>(_JAXBPerformanceMonitorValueGranularityPeriod_QNAME, Integer.class, JAXBPerformanceMonitorValue.class, value);
    }

    /**
     * reportByFile and reportByEvent both carry a JAXBReportMode in the same scope, so their
     * QNames are the only thing that tells them apart when read back.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "reportByFile", scope = JAXBPerformanceMonitorValue.class)
    public JAXBElement<JAXBReportMode> createJAXBPerformanceMonitorValueReportByFile(JAXBReportMode value) {
        return new JAXBElement<JAXBReportMode>(_JAXBPerformanceMonitorValueReportByFile_QNAME, JAXBReportMode.class, JAXBPerformanceMonitorValue.class, value);
    }

    /**
     * The declared type JAXBSchedule comes from the util package. That class must also be known to
     * the JAXBContext, or this wrapper cannot be marshalled.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "schedule", scope = JAXBPerformanceMonitorValue.class)
    public JAXBElement<JAXBSchedule> createJAXBPerformanceMonitorValueSchedule(JAXBSchedule value) {
        return new JAXBElement<JAXBSchedule>(_JAXBPerformanceMonitorValueSchedule_QNAME, JAXBSchedule.class, JAXBPerformanceMonitorValue.class, value);
    }

    /**
     * Wraps the monitor's key object under performanceMonitorKey. JAXBPerformanceMonitorKey is
     * also created plainly by its own create method.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "performanceMonitorKey", scope = JAXBPerformanceMonitorValue.class)
    public JAXBElement<JAXBPerformanceMonitorKey> createJAXBPerformanceMonitorValuePerformanceMonitorKey(JAXBPerformanceMonitorKey value) {
        return new JAXBElement<JAXBPerformanceMonitorKey>(_JAXBPerformanceMonitorValuePerformanceMonitorKey_QNAME, JAXBPerformanceMonitorKey.class, JAXBPerformanceMonitorValue.class, value);
    }

    /**
     * First of the three reportFormat declarations; here the declared type is JAXBReportFormat
     * within JAXBPerformanceMonitorValue.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "reportFormat", scope = JAXBPerformanceMonitorValue.class)
    public JAXBElement<JAXBReportFormat> createJAXBPerformanceMonitorValueReportFormat(JAXBReportFormat value) {
        return new JAXBElement<JAXBReportFormat>(_JAXBPerformanceMonitorValueReportFormat_QNAME, JAXBReportFormat.class, JAXBPerformanceMonitorValue.class, value);
    }

    /**
     * Wraps a String under the shared name QName, scoped to JAXBPerformanceMonitorValue.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "name", scope = JAXBPerformanceMonitorValue.class)
    public JAXBElement<String> createJAXBPerformanceMonitorValueName(String value) {
        return new JAXBElement<String>(_JAXBPerformanceMonitorValueName_QNAME, String.class, JAXBPerformanceMonitorValue.class, value);
    }

    /**
     * Same declared type and scope as reportByFile, but with the reportByEvent QName.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "reportByEvent", scope = JAXBPerformanceMonitorValue.class)
    public JAXBElement<JAXBReportMode> createJAXBPerformanceMonitorValueReportByEvent(JAXBReportMode value) {
        return new JAXBElement<JAXBReportMode>(_JAXBPerformanceMonitorValueReportByEvent_QNAME, JAXBReportMode.class, JAXBPerformanceMonitorValue.class, value);
    }

    /**
     * Boxed Integer like granularityPeriod, so a null argument still produces a wrapper whose
     * isNil() is true.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "reportPeriod", scope = JAXBPerformanceMonitorValue.class)
    public JAXBElement<Integer> createJAXBPerformanceMonitorValueReportPeriod(Integer value) {
        return new JAXBElement<Integer>(_JAXBPerformanceMonitorValueReportPeriod_QNAME, Integer.class, JAXBPerformanceMonitorValue.class, value);
    }

    /**
     * Shares the granularityPeriod QName and the Integer type with the JAXBPerformanceMonitorValue
     * version; only the scope argument differs.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "granularityPeriod", scope = JAXBQueryPerformanceMonitorValue.class)
    public JAXBElement<Integer> createJAXBQueryPerformanceMonitorValueGranularityPeriod(Integer value) {
        return new JAXBElement<Integer>(_JAXBPerformanceMonitorValueGranularityPeriod_QNAME, Integer.class, JAXBQueryPerformanceMonitorValue.class, value);
    }

    /**
     * valueType appears only in this scope and carries a String.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "valueType", scope = JAXBQueryPerformanceMonitorValue.class)
    public JAXBElement<String> createJAXBQueryPerformanceMonitorValueValueType(String value) {
        return new JAXBElement<String>(_JAXBQueryPerformanceMonitorValueValueType_QNAME, String.class, JAXBQueryPerformanceMonitorValue.class, value);
    }

    /**
     * Reuses the name QName with JAXBQueryPerformanceMonitorValue as the scope, mirroring the
     * granularityPeriod pair above.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "name", scope = JAXBQueryPerformanceMonitorValue.class)
    public JAXBElement<String> createJAXBQueryPerformanceMonitorValueName(String value) {
        return new JAXBElement<String>(_JAXBPerformanceMonitorValueName_QNAME, String.class, JAXBQueryPerformanceMonitorValue.class, value);
    }

    /**
     * Second reportFormat declaration, again with JAXBReportFormat as the type, but valid inside
     * JAXBGetCurrentResultReportRequest.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "reportFormat", scope = JAXBGetCurrentResultReportRequest.class)
    public JAXBElement<JAXBReportFormat> createJAXBGetCurrentResultReportRequestReportFormat(JAXBReportFormat value) {
        return new JAXBElement<JAXBReportFormat>(_JAXBPerformanceMonitorValueReportFormat_QNAME, JAXBReportFormat.class, JAXBGetCurrentResultReportRequest.class, value);
    }

    /**
     * Global head element typed as String, wrapped with a null scope. Elements declared with this
     * head, such as reportMode, may stand in for it, so a property bound to baseReportMode may
     * hold a JAXBElement of another type.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "baseReportMode")
    public JAXBElement<String> createBaseReportMode(String value) {
        return new JAXBElement<String>(_BaseReportMode_QNAME, String.class, null, value);
    }

    /**
     * Global element outside any substitution group, wrapped with a null scope and typed as the
     * session options class.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "jVTPerformanceMonitorSessionOptionalOpt")
    public JAXBElement<JAXBJVTPerformanceMonitorSessionOptionalOpt> createJVTPerformanceMonitorSessionOptionalOpt(JAXBJVTPerformanceMonitorSessionOptionalOpt value) {
        return new JAXBElement<JAXBJVTPerformanceMonitorSessionOptionalOpt>(_JVTPerformanceMonitorSessionOptionalOpt_QNAME, JAXBJVTPerformanceMonitorSessionOptionalOpt.class, null, value);
    }

    /**
     * Head of the group that collectionMethods joins. Its own value type is String.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "baseCollectionMethods")
    public JAXBElement<String> createBaseCollectionMethods(String value) {
        return new JAXBElement<String>(_BaseCollectionMethods_QNAME, String.class, null, value);
    }

    /**
     * Declares collectionMethods as a substitute for baseCollectionMethods. When unmarshalled
     * where the head is expected, it yields a JAXBElement whose value is a JAXBCollectionMethods
     * rather than a String, so code reading that spot should check getName() or getDeclaredType().
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "collectionMethods", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", substitutionHeadName = "baseCollectionMethods")
    public JAXBElement<JAXBCollectionMethods> createCollectionMethods(JAXBCollectionMethods value) {
        return new JAXBElement<JAXBCollectionMethods>(_CollectionMethods_QNAME, JAXBCollectionMethods.class, null, value);
    }

    /**
     * Head for reportFormatTypes, typed as String like the other base elements.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "baseReportFormatTypes")
    public JAXBElement<String> createBaseReportFormatTypes(String value) {
        return new JAXBElement<String>(_BaseReportFormatTypes_QNAME, String.class, null, value);
    }

    /**
     * Substitutes for baseReportMode. This element declares JAXBReportMode as its type, the same
     * type reportByFile and reportByEvent carry in their scope.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "reportMode", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", substitutionHeadName = "baseReportMode")
    public JAXBElement<JAXBReportMode> createReportMode(JAXBReportMode value) {
        return new JAXBElement<JAXBReportMode>(_ReportMode_QNAME, JAXBReportMode.class, null, value);
    }

    /**
     * Substitutes for baseAttributeTypes and carries a JAXBAttributeTypes, unlike the String-typed
     * head.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "attributeTypes", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", substitutionHeadName = "baseAttributeTypes")
    public JAXBElement<JAXBAttributeTypes> createAttributeTypes(JAXBAttributeTypes value) {
        return new JAXBElement<JAXBAttributeTypes>(_AttributeTypes_QNAME, JAXBAttributeTypes.class, null, value);
    }

    /**
     * Substitutes for basePerformanceMonitorState and carries a JAXBPerformanceMonitorState.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "performanceMonitorState", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", substitutionHeadName = "basePerformanceMonitorState")
    public JAXBElement<JAXBPerformanceMonitorState> createPerformanceMonitorState(JAXBPerformanceMonitorState value) {
        return new JAXBElement<JAXBPerformanceMonitorState>(_PerformanceMonitorState_QNAME, JAXBPerformanceMonitorState.class, null, value);
    }

    /**
     * String-typed head that attributeTypes may replace.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "baseAttributeTypes")
    public JAXBElement<String> createBaseAttributeTypes(String value) {
        return new JAXBElement<String>(_BaseAttributeTypes_QNAME, String.class, null, value);
    }

    /**
     * Substitutes for baseReportFormatTypes. JAXBReportFormatTypes is also the declared type of
     * the reportFormat wrapper scoped to JAXBReportFormat.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "reportFormatTypes", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", substitutionHeadName = "baseReportFormatTypes")
    public JAXBElement<JAXBReportFormatTypes> createReportFormatTypes(JAXBReportFormatTypes value) {
        return new JAXBElement<JAXBReportFormatTypes>(_ReportFormatTypes_QNAME, JAXBReportFormatTypes.class, null, value);
    }

    /**
     * String-typed head that performanceMonitorState may replace.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "basePerformanceMonitorState")
    public JAXBElement<String> createBasePerformanceMonitorState(String value) {
        return new JAXBElement<String>(_BasePerformanceMonitorState_QNAME, String.class, null, value);
    }

    /**
     * Third reportFormat declaration. Its declared type is JAXBReportFormatTypes and its scope is
     * JAXBReportFormat, so JAXB chooses this one over the JAXBReportFormat-typed ones only when
     * the enclosing element is a JAXBReportFormat.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", name = "reportFormat", scope = JAXBReportFormat.class)
    public JAXBElement<JAXBReportFormatTypes> createJAXBReportFormatReportFormat(JAXBReportFormatTypes value) {
        return new JAXBElement<JAXBReportFormatTypes>(_JAXBPerformanceMonitorValueReportFormat_QNAME, JAXBReportFormatTypes.class, JAXBReportFormat.class, value);
    }

}
