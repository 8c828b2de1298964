package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
/**
 * ObjectFactory creating all threshold type instances
 */
public class ObjectFactory {

	private final static String XMLNS = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold";

	private final static QName _JAXBQueryByMonitorValueState_QNAME = new QName(
			XMLNS, "state");
	private final static QName _JAXBQueryByMonitorValueValueType_QNAME = new QName(
			XMLNS, "valueType");
	private final static QName _JAXBQueryByMonitorValueName_QNAME = new QName(
			XMLNS, "name");
	private final static QName _JAXBQueryByMonitorValueGranularityPeriod_QNAME = new QName(
			XMLNS, "granularityPeriod");
	private final static QName _JVTThresholdMonitorSessionOptionalOpt_QNAME = new QName(
			XMLNS, "JVTThresholdMonitorSessionOptionalOpt");
	private final static QName _ThresholdDirection_QNAME = new QName(XMLNS,
			"thresholdDirection");
	private final static QName _ThresholdMonitorState_QNAME = new QName(XMLNS,
			"thresholdMonitorState");
	private final static QName _BaseThresholdDirection_QNAME = new QName(XMLNS,
			"baseThresholdDirection");

	/**
	 * This QName is used for both JAXBThresholdMonitorKeyResult and JAXBThresholdMonitorValue.
	 */
	private final static QName _JAXBThresholdMonitorKeyResultThresholdMonitorKey_QNAME = new QName(
			XMLNS, "thresholdMonitorKey");
	/**
	 * These three QNames are reused across four scopes: JAXBQueryBySimpleThresAttributesValue,
	 * JAXBTriggerOnAllThresholdMonitorValue, JAXBTriggerOnAnyThresholdMonitorValue and, for
	 * alarmConfig, also JAXBSimpleThresholdMonitorValue.
	 */
	private final static QName _JAXBQueryBySimpleThresAttributesValueThresholdDefinitions_QNAME = new QName(
			XMLNS, "thresholdDefinitions");
	private final static QName _JAXBQueryBySimpleThresAttributesValueAlarmConfig_QNAME = new QName(
			XMLNS, "alarmConfig");
	private final static QName _JAXBQueryBySimpleThresAttributesValueObservableObjects_QNAME = new QName(
			XMLNS, "observableObjects");

	private final static QName _JAXBSimpleThresholdMonitorValueThresholdDefinition_QNAME = new QName(
			XMLNS, "thresholdDefinition");
	private final static QName _JAXBSimpleThresholdMonitorValueObservableObject_QNAME = new QName(
			XMLNS, "observableObject");

	private final static QName _JAXBThresholdMonitorValueSchedule_QNAME = new QName(
			XMLNS, "schedule");

	/**
	 * Create a new JAXBGetObservableObjectsRequest
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableObjectsRequest createJAXBGetObservableObjectsRequest() {
		// Each no-argument create method returns a new, separate instance on every call. Nothing
		// is cached or shared between calls.
		return new JAXBGetObservableObjectsRequest();
	}

	/**
	 * Create a new JAXBGetObservableObjectsException
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableObjectsException createJAXBGetObservableObjectsException() {
		return new JAXBGetObservableObjectsException();
	}

	/**
	 * Create a new JAXBThresholdMonitorKeyResult
	 * 
	 * @return the created result
	 */

	public JAXBThresholdMonitorKeyResult createJAXBThresholdMonitorKeyResult() {
		return new JAXBThresholdMonitorKeyResult();
	}

	/**
	 * Create a new JAXBArrayOfThresholdMonitorKey
	 * 
	 * @return the created result
	 */

	public JAXBArrayOfThresholdMonitorKey createJAXBArrayOfThresholdMonitorKey() {
		return new JAXBArrayOfThresholdMonitorKey();
	}

	/**
	 * Create a new JAXBGetVersionRequest
	 * 
	 * @return the created result
	 */

	public JAXBGetVersionRequest createJAXBGetVersionRequest() {
		return new JAXBGetVersionRequest();
	}

	/**
	 * Create a new JAXBGetSupportedObservableObjectsException
	 * 
	 * @return the created result
	 */

	public JAXBGetSupportedObservableObjectsException createJAXBGetSupportedObservableObjectsException() {
		return new JAXBGetSupportedObservableObjectsException();
	}

	/**
	 * Create a new JAXBGetVersionResponse
	 * 
	 * @return the created result
	 */

	public JAXBGetVersionResponse createJAXBGetVersionResponse() {
		return new JAXBGetVersionResponse();
	}

	/**
	 * Create a new JAXBTryRemoveThresholdMonitorsByKeysRequest
	 * 
	 * @return the created result
	 */

	public JAXBTryRemoveThresholdMonitorsByKeysRequest createJAXBTryRemoveThresholdMonitorsByKeysRequest() {
		return new JAXBTryRemoveThresholdMonitorsByKeysRequest();
	}

	/**
	 * Create a new JAXBTrySuspendThresholdMonitorsByKeysRequest
	 * 
	 * @return the created result
	 */

	public JAXBTrySuspendThresholdMonitorsByKeysRequest createJAXBTrySuspendThresholdMonitorsByKeysRequest() {
		return new JAXBTrySuspendThresholdMonitorsByKeysRequest();
	}

	/**
	 * Create a new JAXBGetObservableObjectClassesException
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableObjectClassesException createJAXBGetObservableObjectClassesException() {
		return new JAXBGetObservableObjectClassesException();
	}

	/**
	 * Create a new JAXBGetObservableObjectClassesRequest
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableObjectClassesRequest createJAXBGetObservableObjectClassesRequest() {
		return new JAXBGetObservableObjectClassesRequest();
	}

	/**
	 * Create a new JAXBGetThresholdMonitorsByKeysResponse
	 * 
	 * @return the created result
	 */

	public JAXBGetThresholdMonitorsByKeysResponse createJAXBGetThresholdMonitorsByKeysResponse() {
		return new JAXBGetThresholdMonitorsByKeysResponse();
	}

	/**
	 * Create a new JAXBThresholdMonitorValue
	 * 
	 * @return the created result
	 */

	public JAXBThresholdMonitorValue createJAXBThresholdMonitorValue() {
		return new JAXBThresholdMonitorValue();
	}

	/**
	 * Create a new JAXBGetThresholdMonitorsByKeysRequest
	 * 
	 * @return the created result
	 */

	public JAXBGetThresholdMonitorsByKeysRequest createJAXBGetThresholdMonitorsByKeysRequest() {
		return new JAXBGetThresholdMonitorsByKeysRequest();
	}

	/**
	 * Create a new JAXBGetSupportedGranularitiesRequest
	 * 
	 * @return the created result
	 */

	public JAXBGetSupportedGranularitiesRequest createJAXBGetSupportedGranularitiesRequest() {
		return new JAXBGetSupportedGranularitiesRequest();
	}

	/**
	 * Create a new JAXBTryCreateThresholdMonitorsByValuesException
	 * 
	 * @return the created result
	 */

	public JAXBTryCreateThresholdMonitorsByValuesException createJAXBTryCreateThresholdMonitorsByValuesException() {
		return new JAXBTryCreateThresholdMonitorsByValuesException();
	}

	/**
	 * Create a new JAXBQueryThresholdMonitorsResponse
	 * 
	 * @return the created result
	 */

	public JAXBQueryThresholdMonitorsResponse createJAXBQueryThresholdMonitorsResponse() {
		return new JAXBQueryThresholdMonitorsResponse();
	}

	/**
	 * Create a new JAXBSuspendThresholdMonitorByKeyRequest
	 * 
	 * @return the created result
	 */

	public JAXBSuspendThresholdMonitorByKeyRequest createJAXBSuspendThresholdMonitorByKeyRequest() {
		return new JAXBSuspendThresholdMonitorByKeyRequest();
	}

	/**
	 * Create a new JAXBGetObservableObjectsResponse
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableObjectsResponse createJAXBGetObservableObjectsResponse() {
		return new JAXBGetObservableObjectsResponse();
	}

	/**
	 * Create a new JAXBGetObservableObjectClassesResponse
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableObjectClassesResponse createJAXBGetObservableObjectClassesResponse() {
		return new JAXBGetObservableObjectClassesResponse();
	}

	/**
	 * Create a new JAXBGetSupportedObservableObjectsResponse
	 * 
	 * @return the created result
	 */

	public JAXBGetSupportedObservableObjectsResponse createJAXBGetSupportedObservableObjectsResponse() {
		return new JAXBGetSupportedObservableObjectsResponse();
	}

	/**
	 * Create a new JAXBGetThresholdMonitorByKeyException
	 * 
	 * @return the created result
	 */

	public JAXBGetThresholdMonitorByKeyException createJAXBGetThresholdMonitorByKeyException() {
		return new JAXBGetThresholdMonitorByKeyException();
	}

	/**
	 * Create a new JAXBTryRemoveThresholdMonitorsByKeysResponse
	 * 
	 * @return the created result
	 */

	public JAXBTryRemoveThresholdMonitorsByKeysResponse createJAXBTryRemoveThresholdMonitorsByKeysResponse() {
		return new JAXBTryRemoveThresholdMonitorsByKeysResponse();
	}

	/**
	 * Create a new JAXBSimpleThresholdMonitorValue
	 * 
	 * @return the created result
	 */

	public JAXBSimpleThresholdMonitorValue createJAXBSimpleThresholdMonitorValue() {
		return new JAXBSimpleThresholdMonitorValue();
	}

	/**
	 * Create a new JAXBRemoveThresholdMonitorByKeyRequest
	 * 
	 * @return the created result
	 */

	public JAXBRemoveThresholdMonitorByKeyRequest createJAXBRemoveThresholdMonitorByKeyRequest() {
		return new JAXBRemoveThresholdMonitorByKeyRequest();
	}

	/**
	 * Create a new JAXBQueryThresholdMonitorsException
	 * 
	 * @return the created result
	 */

	public JAXBQueryThresholdMonitorsException createJAXBQueryThresholdMonitorsException() {
		return new JAXBQueryThresholdMonitorsException();
	}

	/**
	 * Create a new JAXBResumeThresholdMonitorByKeyException
	 * 
	 * @return the created result
	 */

	public JAXBResumeThresholdMonitorByKeyException createJAXBResumeThresholdMonitorByKeyException() {
		return new JAXBResumeThresholdMonitorByKeyException();
	}

	/**
	 * Create a new JAXBGetSupportedGranularitiesResponse
	 * 
	 * @return the created result
	 */

	public JAXBGetSupportedGranularitiesResponse createJAXBGetSupportedGranularitiesResponse() {
		return new JAXBGetSupportedGranularitiesResponse();
	}

	/**
	 * Create a new JAXBTryCreateThresholdMonitorsByValuesResponse
	 * 
	 * @return the created result
	 */

	public JAXBTryCreateThresholdMonitorsByValuesResponse createJAXBTryCreateThresholdMonitorsByValuesResponse() {
		return new JAXBTryCreateThresholdMonitorsByValuesResponse();
	}

	/**
	 * Create a new JAXBQueryByMonitorValue
	 * 
	 * @return the created result
	 */

	public JAXBQueryByMonitorValue createJAXBQueryByMonitorValue() {
		return new JAXBQueryByMonitorValue();
	}

	/**
	 * Create a new JAXBSuspendThresholdMonitorByKeyResponse
	 * 
	 * @return the created result
	 */

	public JAXBSuspendThresholdMonitorByKeyResponse createJAXBSuspendThresholdMonitorByKeyResponse() {
		return new JAXBSuspendThresholdMonitorByKeyResponse();
	}

	/**
	 * Create a new JAXBResumeThresholdMonitorByKeyRequest
	 * 
	 * @return the created result
	 */

	public JAXBResumeThresholdMonitorByKeyRequest createJAXBResumeThresholdMonitorByKeyRequest() {
		return new JAXBResumeThresholdMonitorByKeyRequest();
	}

	/**
	 * Create a new JAXBTriggerOnAllThresholdMonitorValue
	 * 
	 * @return the created result
	 */

	public JAXBTriggerOnAllThresholdMonitorValue createJAXBTriggerOnAllThresholdMonitorValue() {
		return new JAXBTriggerOnAllThresholdMonitorValue();
	}

	/**
	 * Create a new JAXBThresholdDefinition
	 * 
	 * @return the created result
	 */

	public JAXBThresholdDefinition createJAXBThresholdDefinition() {
		return new JAXBThresholdDefinition();
	}

	/**
	 * Create a new JAXBGetSupportedGranularitiesException
	 * 
	 * @return the created result
	 */

	public JAXBGetSupportedGranularitiesException createJAXBGetSupportedGranularitiesException() {
		return new JAXBGetSupportedGranularitiesException();
	}

	/**
	 * Create a new JAXBRemoveThresholdMonitorByKeyResponse
	 * 
	 * @return the created result
	 */

	public JAXBRemoveThresholdMonitorByKeyResponse createJAXBRemoveThresholdMonitorByKeyResponse() {
		return new JAXBRemoveThresholdMonitorByKeyResponse();
	}

	/**
	 * Create a new JAXBArrayOfThresholdMonitorKeyResult
	 * 
	 * @return the created result
	 */

	public JAXBArrayOfThresholdMonitorKeyResult createJAXBArrayOfThresholdMonitorKeyResult() {
		return new JAXBArrayOfThresholdMonitorKeyResult();
	}

	/**
	 * Create a new JAXBAlarmConfig
	 * 
	 * @return the created result
	 */

	public JAXBAlarmConfig createJAXBAlarmConfig() {
		return new JAXBAlarmConfig();
	}

	/**
	 * Create a new JAXBCreateThresholdMonitorByValueException
	 * 
	 * @return the created result
	 */

	public JAXBCreateThresholdMonitorByValueException createJAXBCreateThresholdMonitorByValueException() {
		return new JAXBCreateThresholdMonitorByValueException();
	}

	/**
	 * Create a new JAXBTryCreateThresholdMonitorsByValuesRequest
	 * 
	 * @return the created result
	 */

	public JAXBTryCreateThresholdMonitorsByValuesRequest createJAXBTryCreateThresholdMonitorsByValuesRequest() {
		return new JAXBTryCreateThresholdMonitorsByValuesRequest();
	}

	/**
	 * Create a new JAXBGetObservableAttributesResponse
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableAttributesResponse createJAXBGetObservableAttributesResponse() {
		return new JAXBGetObservableAttributesResponse();
	}

	/**
	 * Create a new JAXBSuspendThresholdMonitorByKeyException
	 * 
	 * @return the created result
	 */

	public JAXBSuspendThresholdMonitorByKeyException createJAXBSuspendThresholdMonitorByKeyException() {
		return new JAXBSuspendThresholdMonitorByKeyException();
	}

	/**
	 * Create a new JAXBGetThresholdMonitorsByKeysException
	 * 
	 * @return the created result
	 */

	public JAXBGetThresholdMonitorsByKeysException createJAXBGetThresholdMonitorsByKeysException() {
		return new JAXBGetThresholdMonitorsByKeysException();
	}

	/**
	 * Create a new JAXBGetVersionException
	 * 
	 * @return the created result
	 */

	public JAXBGetVersionException createJAXBGetVersionException() {
		return new JAXBGetVersionException();
	}

	/**
	 * Create a new JAXBTrySuspendThresholdMonitorsByKeysResponse
	 * 
	 * @return the created result
	 */

	public JAXBTrySuspendThresholdMonitorsByKeysResponse createJAXBTrySuspendThresholdMonitorsByKeysResponse() {
		return new JAXBTrySuspendThresholdMonitorsByKeysResponse();
	}

	/**
	 * Create a new JAXBThresholdMonitorKey
	 * 
	 * @return the created result
	 */

	public JAXBThresholdMonitorKey createJAXBThresholdMonitorKey() {
		return new JAXBThresholdMonitorKey();
	}

	/**
	 * Create a new JAXBQueryBySimpleThresAttributesValue
	 * 
	 * @return the created result
	 */

	public JAXBQueryBySimpleThresAttributesValue createJAXBQueryBySimpleThresAttributesValue() {
		return new JAXBQueryBySimpleThresAttributesValue();
	}

	/**
	 * Create a new JAXBTryResumeThresholdMonitorsByKeysRequest
	 * 
	 * @return the created result
	 */

	public JAXBTryResumeThresholdMonitorsByKeysRequest createJAXBTryResumeThresholdMonitorsByKeysRequest() {
		return new JAXBTryResumeThresholdMonitorsByKeysRequest();
	}

	/**
	 * Create a new JAXBArrayOfThresholdMonitorValue
	 * 
	 * @return the created result
	 */

	public JAXBArrayOfThresholdMonitorValue createJAXBArrayOfThresholdMonitorValue() {
		return new JAXBArrayOfThresholdMonitorValue();
	}

	/**
	 * Create a new JAXBTryRemoveThresholdMonitorsByKeysException
	 * 
	 * @return the created result
	 */

	public JAXBTryRemoveThresholdMonitorsByKeysException createJAXBTryRemoveThresholdMonitorsByKeysException() {
		return new JAXBTryRemoveThresholdMonitorsByKeysException();
	}

	/**
	 * Create a new JAXBTrySuspendThresholdMonitorsByKeysException
	 * 
	 * @return the created result
	 */

	public JAXBTrySuspendThresholdMonitorsByKeysException createJAXBTrySuspendThresholdMonitorsByKeysException() {
		return new JAXBTrySuspendThresholdMonitorsByKeysException();
	}

	/**
	 * Create a new JAXBRemoveThresholdMonitorByKeyException
	 * 
	 * @return the created result
	 */

	public JAXBRemoveThresholdMonitorByKeyException createJAXBRemoveThresholdMonitorByKeyException() {
		return new JAXBRemoveThresholdMonitorByKeyException();
	}

	/**
	 * Create a new JAXBGetObservableAttributesException
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableAttributesException createJAXBGetObservableAttributesException() {
		return new JAXBGetObservableAttributesException();
	}

	/**
	 * Create a new JAXBCreateThresholdMonitorByValueRequest
	 * 
	 * @return the created result
	 */

	public JAXBCreateThresholdMonitorByValueRequest createJAXBCreateThresholdMonitorByValueRequest() {
		return new JAXBCreateThresholdMonitorByValueRequest();
	}

	/**
	 * Create a new JAXBTryResumeThresholdMonitorsByKeysResponse
	 * 
	 * @return the created result
	 */

	public JAXBTryResumeThresholdMonitorsByKeysResponse createJAXBTryResumeThresholdMonitorsByKeysResponse() {
		return new JAXBTryResumeThresholdMonitorsByKeysResponse();
	}

	/**
	 * Create a new JAXBGetThresholdMonitorByKeyResponse
	 * 
	 * @return the created result
	 */

	public JAXBGetThresholdMonitorByKeyResponse createJAXBGetThresholdMonitorByKeyResponse() {
		return new JAXBGetThresholdMonitorByKeyResponse();
	}

	/**
	 * Create a new JAXBGetObservableAttributesRequest
	 * 
	 * @return the created result
	 */

	public JAXBGetObservableAttributesRequest createJAXBGetObservableAttributesRequest() {
		return new JAXBGetObservableAttributesRequest();
	}

	/**
	 * Create a new JAXBGetThresholdMonitorByKeyRequest
	 * 
	 * @return the created result
	 */

	public JAXBGetThresholdMonitorByKeyRequest createJAXBGetThresholdMonitorByKeyRequest() {
		return new JAXBGetThresholdMonitorByKeyRequest();
	}

	/**
	 * Create a new JAXBTryResumeThresholdMonitorsByKeysException
	 * 
	 * @return the created result
	 */

	public JAXBTryResumeThresholdMonitorsByKeysException createJAXBTryResumeThresholdMonitorsByKeysException() {
		return new JAXBTryResumeThresholdMonitorsByKeysException();
	}

	/**
	 * Create a new JAXBResumeThresholdMonitorByKeyResponse
	 * 
	 * @return the created result
	 */

	public JAXBResumeThresholdMonitorByKeyResponse createJAXBResumeThresholdMonitorByKeyResponse() {
		return new JAXBResumeThresholdMonitorByKeyResponse();
	}

	/**
	 * Create a new JAXBQueryThresholdMonitorsRequest
	 * 
	 * @return the created result
	 */

	public JAXBQueryThresholdMonitorsRequest createJAXBQueryThresholdMonitorsRequest() {
		return new JAXBQueryThresholdMonitorsRequest();
	}

	/**
	 * Create a new JAXBCreateThresholdMonitorByValueResponse
	 * 
	 * @return the created result
	 */

	public JAXBCreateThresholdMonitorByValueResponse createJAXBCreateThresholdMonitorByValueResponse() {
		return new JAXBCreateThresholdMonitorByValueResponse();
	}

	/**
	 * Create a new JAXBGetSupportedObservableObjectsRequest
	 * 
	 * @return the created result
	 */

	public JAXBGetSupportedObservableObjectsRequest createJAXBGetSupportedObservableObjectsRequest() {
		return new JAXBGetSupportedObservableObjectsRequest();
	}

	/**
	 * Create a new JAXBArrayOfThresholdDefinition
	 * 
	 * @return the created result
	 */

	public JAXBArrayOfThresholdDefinition createJAXBArrayOfThresholdDefinition() {
		return new JAXBArrayOfThresholdDefinition();
	}

	/**
	 * Create a new JAXBTriggerOnAnyThresholdMonitorValue
	 * 
	 * @return the created result
	 */

	public JAXBTriggerOnAnyThresholdMonitorValue createJAXBTriggerOnAnyThresholdMonitorValue() {
		return new JAXBTriggerOnAnyThresholdMonitorValue();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.Integer } {@code >} method for
	 * JAXBQueryByMonitorValue#state parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "state", scope = JAXBQueryByMonitorValue.class)
	public JAXBElement<Integer> createJAXBQueryByMonitorValueState(Integer value) {
		// The scope class limits this element declaration to content of JAXBQueryByMonitorValue,
		// so the same local name can be declared again for another scope. A null value still
		// yields a wrapper that carries only the name and type.
		return new JAXBElement<Integer>(_JAXBQueryByMonitorValueState_QNAME,
				Integer.class, JAXBQueryByMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.String } {@code >} method for
	 * JAXBQueryByMonitorValue#valueType parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "valueType", scope = JAXBQueryByMonitorValue.class)
	public JAXBElement<String> createJAXBQueryByMonitorValueValueType(
			String value) {
		// This is scoped to JAXBQueryByMonitorValue. It uses the valueType QName, and no other
		// scope shares that QName.
		return new JAXBElement<String>(_JAXBQueryByMonitorValueValueType_QNAME,
				String.class, JAXBQueryByMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.String } {@code >} method for
	 * JAXBQueryByMonitorValue#name parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "name", scope = JAXBQueryByMonitorValue.class)
	public JAXBElement<String> createJAXBQueryByMonitorValueName(String value) {
		// This is scoped to JAXBQueryByMonitorValue. The name QName is shared with
		// JAXBThresholdMonitorValue.
		return new JAXBElement<String>(_JAXBQueryByMonitorValueName_QNAME,
				String.class, JAXBQueryByMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.Integer } {@code >} method for
	 * JAXBQueryByMonitorValue#granularityPeriod parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "granularityPeriod", scope = JAXBQueryByMonitorValue.class)
	public JAXBElement<Integer> createJAXBQueryByMonitorValueGranularityPeriod(
			Integer value) {
		// This is scoped to JAXBQueryByMonitorValue. The granularityPeriod QName is shared with
		// JAXBThresholdMonitorValue.
		return new JAXBElement<Integer>(
				_JAXBQueryByMonitorValueGranularityPeriod_QNAME, Integer.class,
				JAXBQueryByMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBJVTThresholdMonitorSessionOptionalOpt } {@code >}
	 * method for
	 * #JVTThresholdMonitorSessionOptionalOpt parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "JVTThresholdMonitorSessionOptionalOpt")
	public JAXBElement<JAXBJVTThresholdMonitorSessionOptionalOpt> createJVTThresholdMonitorSessionOptionalOpt(
			JAXBJVTThresholdMonitorSessionOptionalOpt value) {
		// The null scope makes this a global element, matching the @XmlElementDecl above, which
		// has no scope attribute. Passing a class here would no longer correspond to the
		// declaration.
		return new JAXBElement<JAXBJVTThresholdMonitorSessionOptionalOpt>(
				_JVTThresholdMonitorSessionOptionalOpt_QNAME,
				JAXBJVTThresholdMonitorSessionOptionalOpt.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdDirection } {@code >}
	 * method for #thresholdDirection parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "thresholdDirection", substitutionHeadNamespace = XMLNS, substitutionHeadName = "baseThresholdDirection")
	public JAXBElement<JAXBThresholdDirection> createThresholdDirection(
			JAXBThresholdDirection value) {
		// The element is global, so the scope is null. Its declaration places thresholdDirection
		// in the substitution group headed by baseThresholdDirection, so a thresholdDirection
		// element may appear wherever baseThresholdDirection is allowed. The head's name and
		// namespace in the annotation must stay equal to the QName built for
		// createBaseThresholdDirection.
		return new JAXBElement<JAXBThresholdDirection>(
				_ThresholdDirection_QNAME, JAXBThresholdDirection.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorState } {@code >}
	 * method for #thresholdMonitorState parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "thresholdMonitorState")
	public JAXBElement<JAXBThresholdMonitorState> createThresholdMonitorState(
			JAXBThresholdMonitorState value) {
		// This is a global element with no scope, so null is passed, consistent with its
		// declaration.
		return new JAXBElement<JAXBThresholdMonitorState>(
				_ThresholdMonitorState_QNAME, JAXBThresholdMonitorState.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.String } {@code >} method for
	 * #baseThresholdDirection parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "baseThresholdDirection")
	public JAXBElement<String> createBaseThresholdDirection(String value) {
		// This is the substitution group head for thresholdDirection. Its local name and namespace
		// must keep matching the substitutionHeadName and substitutionHeadNamespace used on
		// createThresholdDirection.
		return new JAXBElement<String>(_BaseThresholdDirection_QNAME,
				String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKey } {@code >}
	 * method for
	 * JAXBThresholdMonitorKeyResult#thresholdMonitorKey parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "thresholdMonitorKey", scope = JAXBThresholdMonitorKeyResult.class)
	public JAXBElement<JAXBThresholdMonitorKey> createJAXBThresholdMonitorKeyResultThresholdMonitorKey(
			JAXBThresholdMonitorKey value) {
		// This is scoped to JAXBThresholdMonitorKeyResult, and the QName is shared with
		// JAXBThresholdMonitorValue.
		return new JAXBElement<JAXBThresholdMonitorKey>(
				_JAXBThresholdMonitorKeyResultThresholdMonitorKey_QNAME,
				JAXBThresholdMonitorKey.class,
				JAXBThresholdMonitorKeyResult.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBArrayOfThresholdDefinition } {@code >}
	 * method for
	 * JAXBQueryBySimpleThresAttributesValue#thresholdDefinitions parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "thresholdDefinitions", scope = JAXBQueryBySimpleThresAttributesValue.class)
	public JAXBElement<JAXBArrayOfThresholdDefinition> createJAXBQueryBySimpleThresAttributesValueThresholdDefinitions(
			JAXBArrayOfThresholdDefinition value) {
		// This is the first of three thresholdDefinitions declarations that all use this one
		// QName. Each is told apart only by its scope class.
		return new JAXBElement<JAXBArrayOfThresholdDefinition>(
				_JAXBQueryBySimpleThresAttributesValueThresholdDefinitions_QNAME,
				JAXBArrayOfThresholdDefinition.class,
				JAXBQueryBySimpleThresAttributesValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBAlarmConfig } {@code >}
	 * method for
	 * JAXBQueryBySimpleThresAttributesValue#alarmConfig parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "alarmConfig", scope = JAXBQueryBySimpleThresAttributesValue.class)
	public JAXBElement<JAXBAlarmConfig> createJAXBQueryBySimpleThresAttributesValueAlarmConfig(
			JAXBAlarmConfig value) {
		// This is the first of four alarmConfig declarations that all use this QName, each with a
		// different scope.
		return new JAXBElement<JAXBAlarmConfig>(
				_JAXBQueryBySimpleThresAttributesValueAlarmConfig_QNAME,
				JAXBAlarmConfig.class,
				JAXBQueryBySimpleThresAttributesValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.common.JAXBArrayOfString } {@code >}
	 * method for JAXBQueryBySimpleThresAttributesValue#observableObjects
	 * parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "observableObjects", scope = JAXBQueryBySimpleThresAttributesValue.class)
	public JAXBElement<JAXBArrayOfString> createJAXBQueryBySimpleThresAttributesValueObservableObjects(
			JAXBArrayOfString value) {
		// This is the first of three observableObjects declarations that all use this QName, each
		// with a different scope.
		return new JAXBElement<JAXBArrayOfString>(
				_JAXBQueryBySimpleThresAttributesValueObservableObjects_QNAME,
				JAXBArrayOfString.class,
				JAXBQueryBySimpleThresAttributesValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBArrayOfThresholdDefinition } {@code >}
	 * method for
	 * JAXBTriggerOnAllThresholdMonitorValue#thresholdDefinitions parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "thresholdDefinitions", scope = JAXBTriggerOnAllThresholdMonitorValue.class)
	public JAXBElement<JAXBArrayOfThresholdDefinition> createJAXBTriggerOnAllThresholdMonitorValueThresholdDefinitions(
			JAXBArrayOfThresholdDefinition value) {
		// The QName constant is shared with the JAXBQueryBySimpleThresAttributesValue variant
		// because both elements are named thresholdDefinitions in the same namespace. Only the
		// scope class differs, so renaming one constant's local part would change the XML name for
		// every scope that reuses it.
		return new JAXBElement<JAXBArrayOfThresholdDefinition>(
				_JAXBQueryBySimpleThresAttributesValueThresholdDefinitions_QNAME,
				JAXBArrayOfThresholdDefinition.class,
				JAXBTriggerOnAllThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBAlarmConfig } {@code >}
	 * method for
	 * JAXBTriggerOnAllThresholdMonitorValue#alarmConfig parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "alarmConfig", scope = JAXBTriggerOnAllThresholdMonitorValue.class)
	public JAXBElement<JAXBAlarmConfig> createJAXBTriggerOnAllThresholdMonitorValueAlarmConfig(
			JAXBAlarmConfig value) {
		// This reuses the alarmConfig QName declared for JAXBQueryBySimpleThresAttributesValue.
		// The element name must match the name in the @XmlElementDecl above, and the scope
		// argument must match its scope attribute, or the wrapper will not line up with its
		// declaration.
		return new JAXBElement<JAXBAlarmConfig>(
				_JAXBQueryBySimpleThresAttributesValueAlarmConfig_QNAME,
				JAXBAlarmConfig.class,
				JAXBTriggerOnAllThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.common.JAXBArrayOfString } {@code >}
	 * method for JAXBTriggerOnAllThresholdMonitorValue#observableObjects
	 * parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "observableObjects", scope = JAXBTriggerOnAllThresholdMonitorValue.class)
	public JAXBElement<JAXBArrayOfString> createJAXBTriggerOnAllThresholdMonitorValueObservableObjects(
			JAXBArrayOfString value) {
		// This shares the observableObjects QName with the JAXBQueryBySimpleThresAttributesValue
		// variant. Only the scope class distinguishes the two declarations.
		return new JAXBElement<JAXBArrayOfString>(
				_JAXBQueryBySimpleThresAttributesValueObservableObjects_QNAME,
				JAXBArrayOfString.class,
				JAXBTriggerOnAllThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdDefinition } {@code >}
	 * method for
	 * JAXBSimpleThresholdMonitorValue#thresholdDefinition parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "thresholdDefinition", scope = JAXBSimpleThresholdMonitorValue.class)
	public JAXBElement<JAXBThresholdDefinition> createJAXBSimpleThresholdMonitorValueThresholdDefinition(
			JAXBThresholdDefinition value) {
		// This is scoped to JAXBSimpleThresholdMonitorValue. The thresholdDefinition QName
		// (singular) is separate from the plural thresholdDefinitions.
		return new JAXBElement<JAXBThresholdDefinition>(
				_JAXBSimpleThresholdMonitorValueThresholdDefinition_QNAME,
				JAXBThresholdDefinition.class,
				JAXBSimpleThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.String } {@code >} method for
	 * JAXBSimpleThresholdMonitorValue#observableObject parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "observableObject", scope = JAXBSimpleThresholdMonitorValue.class)
	public JAXBElement<String> createJAXBSimpleThresholdMonitorValueObservableObject(
			String value) {
		// This is scoped to JAXBSimpleThresholdMonitorValue. The observableObject QName (singular)
		// is separate from the plural observableObjects.
		return new JAXBElement<String>(
				_JAXBSimpleThresholdMonitorValueObservableObject_QNAME,
				String.class, JAXBSimpleThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBAlarmConfig } {@code >}
	 * method for
	 * JAXBSimpleThresholdMonitorValue#alarmConfig parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "alarmConfig", scope = JAXBSimpleThresholdMonitorValue.class)
	public JAXBElement<JAXBAlarmConfig> createJAXBSimpleThresholdMonitorValueAlarmConfig(
			JAXBAlarmConfig value) {
		// This reuses the alarmConfig QName, and here the scope is
		// JAXBSimpleThresholdMonitorValue. The scope argument, not the QName, keeps this
		// declaration apart from the other three alarmConfig elements.
		return new JAXBElement<JAXBAlarmConfig>(
				_JAXBQueryBySimpleThresAttributesValueAlarmConfig_QNAME,
				JAXBAlarmConfig.class,
				JAXBSimpleThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.Integer } {@code >} method for
	 * JAXBThresholdMonitorValue#state parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "state", scope = JAXBThresholdMonitorValue.class)
	public JAXBElement<Integer> createJAXBThresholdMonitorValueState(
			Integer value) {
		// This reuses the state QName declared for JAXBQueryByMonitorValue. The same local name
		// "state" is declared twice, once in each scope, so both factory methods must keep passing
		// their own scope class.
		return new JAXBElement<Integer>(_JAXBQueryByMonitorValueState_QNAME,
				Integer.class, JAXBThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKey } {@code >}
	 * method for
	 * JAXBThresholdMonitorValue#thresholdMonitorKey parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "thresholdMonitorKey", scope = JAXBThresholdMonitorValue.class)
	public JAXBElement<JAXBThresholdMonitorKey> createJAXBThresholdMonitorValueThresholdMonitorKey(
			JAXBThresholdMonitorKey value) {
		// This shares the thresholdMonitorKey QName with the JAXBThresholdMonitorKeyResult
		// variant. The scope class is the only difference between the two.
		return new JAXBElement<JAXBThresholdMonitorKey>(
				_JAXBThresholdMonitorKeyResultThresholdMonitorKey_QNAME,
				JAXBThresholdMonitorKey.class, JAXBThresholdMonitorValue.class,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.String } {@code >} method for
	 * JAXBThresholdMonitorValue#name parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "name", scope = JAXBThresholdMonitorValue.class)
	public JAXBElement<String> createJAXBThresholdMonitorValueName(String value) {
		// This reuses the name QName from JAXBQueryByMonitorValue. The local name must stay "name"
		// to match the annotation above.
		return new JAXBElement<String>(_JAXBQueryByMonitorValueName_QNAME,
				String.class, JAXBThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link java.lang.Integer } {@code >} method for
	 * JAXBThresholdMonitorValue#granularityPeriod parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "granularityPeriod", scope = JAXBThresholdMonitorValue.class)
	public JAXBElement<Integer> createJAXBThresholdMonitorValueGranularityPeriod(
			Integer value) {
		// This reuses the granularityPeriod QName from JAXBQueryByMonitorValue. The scope is
		// JAXBThresholdMonitorValue.
		return new JAXBElement<Integer>(
				_JAXBQueryByMonitorValueGranularityPeriod_QNAME, Integer.class,
				JAXBThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule } {@code >}
	 * method for
	 * JAXBThresholdMonitorValue#schedule parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "schedule", scope = JAXBThresholdMonitorValue.class)
	public JAXBElement<JAXBSchedule> createJAXBThresholdMonitorValueSchedule(
			JAXBSchedule value) {
		// This is scoped to JAXBThresholdMonitorValue. Its type, JAXBSchedule, comes from the util
		// package, not the threshold package.
		return new JAXBElement<JAXBSchedule>(_JAXBThresholdMonitorValueSchedule_QNAME,
				JAXBSchedule.class, JAXBThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBArrayOfThresholdDefinition } {@code >}
	 * method for
	 * JAXBTriggerOnAnyThresholdMonitorValue#thresholdDefinitions parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "thresholdDefinitions", scope = JAXBTriggerOnAnyThresholdMonitorValue.class)
	public JAXBElement<JAXBArrayOfThresholdDefinition> createJAXBTriggerOnAnyThresholdMonitorValueThresholdDefinitions(
			JAXBArrayOfThresholdDefinition value) {
		// This shares the thresholdDefinitions QName with two other scopes. Here the scope is
		// JAXBTriggerOnAnyThresholdMonitorValue.
		return new JAXBElement<JAXBArrayOfThresholdDefinition>(
				_JAXBQueryBySimpleThresAttributesValueThresholdDefinitions_QNAME,
				JAXBArrayOfThresholdDefinition.class,
				JAXBTriggerOnAnyThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBAlarmConfig } {@code >}
	 * method for
	 * JAXBTriggerOnAnyThresholdMonitorValue#alarmConfig parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "alarmConfig", scope = JAXBTriggerOnAnyThresholdMonitorValue.class)
	public JAXBElement<JAXBAlarmConfig> createJAXBTriggerOnAnyThresholdMonitorValueAlarmConfig(
			JAXBAlarmConfig value) {
		// This shares the alarmConfig QName with three other scopes. Here the scope is
		// JAXBTriggerOnAnyThresholdMonitorValue.
		return new JAXBElement<JAXBAlarmConfig>(
				_JAXBQueryBySimpleThresAttributesValueAlarmConfig_QNAME,
				JAXBAlarmConfig.class,
				JAXBTriggerOnAnyThresholdMonitorValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link com.sun.java.products.oss.xml.common.JAXBArrayOfString } {@code >}
	 * method for JAXBTriggerOnAnyThresholdMonitorValue#observableObjects
	 * parameter
	 */

	@XmlElementDecl(namespace = XMLNS, name = "observableObjects", scope = JAXBTriggerOnAnyThresholdMonitorValue.class)
	public JAXBElement<JAXBArrayOfString> createJAXBTriggerOnAnyThresholdMonitorValueObservableObjects(
			JAXBArrayOfString value) {
		// This shares the observableObjects QName with two other scopes. Here the scope is
		// JAXBTriggerOnAnyThresholdMonitorValue.
		return new JAXBElement<JAXBArrayOfString>(
				_JAXBQueryBySimpleThresAttributesValueObservableObjects_QNAME,
				JAXBArrayOfString.class,
				JAXBTriggerOnAnyThresholdMonitorValue.class, value);
	}

}
