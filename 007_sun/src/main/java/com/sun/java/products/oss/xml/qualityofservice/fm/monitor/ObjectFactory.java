/*
 * Creates instances of the alarm-monitoring XML types and the JAXBElement wrappers that JAXB uses
 * for elements whose XML name cannot be read from a Java class alone. JAXB finds this @XmlRegistry
 * class when its package or the class itself is handed to a JAXBContext. The @XmlElementDecl
 * methods then tell the runtime which QName, declared type and enclosing scope belong to each
 * element. The plain create methods only run no-argument constructors, while the element methods
 * pair one of the shared static QName constants with a caller-supplied value. The only state is
 * those static final names, so any instance serves equally well and no call order is required.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each constant pairs the single monitor namespace with one local name, and the element
     * factories share these constants instead of building a QName on every call. Several constants
     * serve more than one scope: this one backs commentSystemId inside both JAXBCommentValue and
     * JAXBTryCommentAlarmsRequest.
     */
    private final static QName _JAXBCommentValueCommentSystemId_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "commentSystemId");
    private final static QName _JAXBAttributeValueChangeNewValue_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "newValue");
    private final static QName _JAXBAttributeValueChangeOldValue_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "oldValue");
    /**
     * Used for two different declarations: the global alarmAckState element holding a
     * JAXBAlarmAckState, and a String-valued alarmAckState local to
     * JAXBQueryByFilterableAttributesValue. Only the scope argument keeps the two apart, so the
     * same QName resolves to a different Java type depending on the enclosing element.
     */
    private final static QName _AlarmAckState_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "alarmAckState");
    /**
     * The base-prefixed names (this one, baseProbableAlarmCause, baseAlarmType, baseAlarmAckState
     * and baseTrendIndicationType) are String-typed global elements. Each one is the
     * substitutionHeadName of exactly one non-base element declared further down, so the richer
     * typed element may appear wherever the head is expected.
     */
    private final static QName _BasePerceivedAlarmSeverity_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "basePerceivedAlarmSeverity");
    private final static QName _JVTAlarmMonitorSessionOptionalOpt_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "jVTAlarmMonitorSessionOptionalOpt");
    private final static QName _BaseProbableAlarmCause_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "baseProbableAlarmCause");
    /**
     * Like alarmAckState, this name is declared globally with a JAXBAlarmType value and also
     * locally, as a plain String, inside JAXBQueryByFilterableAttributesValue.
     */
    private final static QName _AlarmType_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "alarmType");
    private final static QName _ProbableAlarmCause_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "probableAlarmCause");
    private final static QName _BaseAlarmType_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "baseAlarmType");
    private final static QName _PerceivedAlarmSeverity_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "perceivedAlarmSeverity");
    private final static QName _BaseAlarmAckState_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "baseAlarmAckState");
    private final static QName _TrendIndicationType_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "trendIndicationType");
    private final static QName _BaseTrendIndicationType_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "baseTrendIndicationType");
    /**
     * Despite the request-based constant name, ackSystemId is reused for four scopes: the
     * acknowledge and unacknowledge requests, JAXBAlarmValue and
     * JAXBNotifyAckStateChangedEventType. Renaming the element here changes it in all four.
     */
    private final static QName _JAXBTryAcknowledgeAlarmsRequestAckSystemId_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "ackSystemId");
    /**
     * Shared by JAXBAlarmValue and JAXBNotifyNewAlarmEventType, both of which carry a
     * JAXBArrayOfCorrelatedNotificationValue under this name.
     */
    private final static QName _JAXBAlarmValueCorrelatedNotifications_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "correlatedNotifications");
    private final static QName _JAXBAlarmValueManagedObjectClass_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "managedObjectClass");
    /**
     * The JAXBAlarmValue-prefixed constants are all declared for JAXBAlarmValue. backUpObject,
     * proposedRepairActions, specificProblem, backedUpStatus, additionalText, thresholdInfo,
     * monitoredAttributes and attributeChanges are also reused for JAXBNotifyNewAlarmEventType,
     * and managedObjectInstance and managedObjectClass are reused for the filterable-attributes
     * query.
     */
    private final static QName _JAXBAlarmValueBackUpObject_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "backUpObject");
    private final static QName _JAXBAlarmValueAckUserId_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "ackUserId");
    private final static QName _JAXBAlarmValueProposedRepairActions_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "proposedRepairActions");
    private final static QName _JAXBAlarmValueSpecificProblem_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "specificProblem");
    private final static QName _JAXBAlarmValueComments_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "comments");
    private final static QName _JAXBAlarmValueAlarmKey_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "alarmKey");
    private final static QName _JAXBAlarmValueNotificationId_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "notificationId");
    private final static QName _JAXBAlarmValueBackedUpStatus_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "backedUpStatus");
    private final static QName _JAXBAlarmValueManagedObjectInstance_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "managedObjectInstance");
    private final static QName _JAXBAlarmValueAdditionalText_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "additionalText");
    /**
     * The three alarm time elements and ackTime are bound to XMLGregorianCalendar rather than a
     * Java date type, so the value keeps whatever timezone and precision fields the XML carried.
     */
    private final static QName _JAXBAlarmValueAlarmClearedTime_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "alarmClearedTime");
    private final static QName _JAXBAlarmValueAlarmChangedTime_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "alarmChangedTime");
    private final static QName _JAXBAlarmValueAckTime_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "ackTime");
    private final static QName _JAXBAlarmValueSystemDN_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "systemDN");
    private final static QName _JAXBAlarmValueThresholdInfo_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "thresholdInfo");
    private final static QName _JAXBAlarmValueAlarmRaisedTime_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "alarmRaisedTime");
    private final static QName _JAXBAlarmValueAttributeChanges_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "attributeChanges");
    private final static QName _JAXBAlarmValueMonitoredAttributes_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "monitoredAttributes");
    /**
     * perceivedSeverity and timeConstraint appear only inside
     * JAXBQueryByFilterableAttributesValue, as a String and an XMLGregorianCalendar respectively.
     */
    private final static QName _JAXBQueryByFilterableAttributesValuePerceivedSeverity_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "perceivedSeverity");
    private final static QName _JAXBQueryByFilterableAttributesValueTimeConstraint_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "timeConstraint");
    /**
     * trendIndication is a String local to JAXBNotifyNewAlarmEventType and is a separate name from
     * the global trendIndicationType element, which holds a JAXBTrendIndicationType.
     */
    private final static QName _JAXBNotifyNewAlarmEventTypeTrendIndication_QNAME = new QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "trendIndication");

    /**
     * Instances hold no state, so the constructor does nothing and the registry can be created
     * reflectively by JAXB or directly by callers without any setup.
     */
    public ObjectFactory() {
    }

    /**
     * Like every no-argument create method here, this returns a fresh, unpopulated object on each
     * call. Callers must fill it through its own setters before marshalling.
     */
    public JAXBArrayOfAlarmKeyResult createJAXBArrayOfAlarmKeyResult() {
        return new JAXBArrayOfAlarmKeyResult();
    }

    public JAXBNotifyAlarmCommentsEventPropertyDescriptor createJAXBNotifyAlarmCommentsEventPropertyDescriptor() {
        return new JAXBNotifyAlarmCommentsEventPropertyDescriptor();
    }

    /**
     * Besides being built here, this type is the scope that the ackSystemId element factory
     * further down attaches its wrapper to.
     */
    public JAXBTryAcknowledgeAlarmsRequest createJAXBTryAcknowledgeAlarmsRequest() {
        return new JAXBTryAcknowledgeAlarmsRequest();
    }

    public JAXBQueryAlarmListException createJAXBQueryAlarmListException() {
        return new JAXBQueryAlarmListException();
    }

    /**
     * JAXBCommentValue is the scope for one of the two commentSystemId declarations.
     */
    public JAXBCommentValue createJAXBCommentValue() {
        return new JAXBCommentValue();
    }

    public JAXBNotifyNewAlarmEvent createJAXBNotifyNewAlarmEvent() {
        return new JAXBNotifyNewAlarmEvent();
    }

    /**
     * Shares the ackSystemId QName with the acknowledge request, but is registered as a separate
     * scope below.
     */
    public JAXBTryUnacknowledgeAlarmsRequest createJAXBTryUnacknowledgeAlarmsRequest() {
        return new JAXBTryUnacknowledgeAlarmsRequest();
    }

    public JAXBNotifyAlarmListRebuiltEventPropertyDescriptor createJAXBNotifyAlarmListRebuiltEventPropertyDescriptor() {
        return new JAXBNotifyAlarmListRebuiltEventPropertyDescriptor();
    }

    public JAXBQueryAlarmCountsRequest createJAXBQueryAlarmCountsRequest() {
        return new JAXBQueryAlarmCountsRequest();
    }

    public JAXBTryCommentAlarmsResponse createJAXBTryCommentAlarmsResponse() {
        return new JAXBTryCommentAlarmsResponse();
    }

    public JAXBTryUnacknowledgeAlarmsResponse createJAXBTryUnacknowledgeAlarmsResponse() {
        return new JAXBTryUnacknowledgeAlarmsResponse();
    }

    public JAXBNotifyAlarmListRebuiltEventType createJAXBNotifyAlarmListRebuiltEventType() {
        return new JAXBNotifyAlarmListRebuiltEventType();
    }

    public JAXBAlarmEventType createJAXBAlarmEventType() {
        return new JAXBAlarmEventType();
    }

    public JAXBQueryAlarmCountsException createJAXBQueryAlarmCountsException() {
        return new JAXBQueryAlarmCountsException();
    }

    public JAXBGetVersionResponse createJAXBGetVersionResponse() {
        return new JAXBGetVersionResponse();
    }

    public JAXBAlarmCountsValue createJAXBAlarmCountsValue() {
        return new JAXBAlarmCountsValue();
    }

    /**
     * JAXBAlarmValue is the most common scope in this registry: most of the scoped element
     * factories below attach their wrappers to it, from alarmKey and the time fields to comments
     * and attributeChanges.
     */
    public JAXBAlarmValue createJAXBAlarmValue() {
        return new JAXBAlarmValue();
    }

    public JAXBNotifyNewAlarmEventPropertyDescriptor createJAXBNotifyNewAlarmEventPropertyDescriptor() {
        return new JAXBNotifyNewAlarmEventPropertyDescriptor();
    }

    /**
     * Used as the value type of the comments element scoped to JAXBAlarmValue.
     */
    public JAXBArrayOfCommentValue createJAXBArrayOfCommentValue() {
        return new JAXBArrayOfCommentValue();
    }

    /**
     * Used as the value type of the alarmKey element scoped to JAXBAlarmValue.
     */
    public JAXBAlarmKey createJAXBAlarmKey() {
        return new JAXBAlarmKey();
    }

    /**
     * Used as the value type of attributeChanges in both JAXBAlarmValue and
     * JAXBNotifyNewAlarmEventType.
     */
    public JAXBArrayOfAttributeValueChange createJAXBArrayOfAttributeValueChange() {
        return new JAXBArrayOfAttributeValueChange();
    }

    public JAXBNotifyChangedAlarmEventType createJAXBNotifyChangedAlarmEventType() {
        return new JAXBNotifyChangedAlarmEventType();
    }

    public JAXBAlarmKeyResult createJAXBAlarmKeyResult() {
        return new JAXBAlarmKeyResult();
    }

    public JAXBNotifyClearedAlarmEventType createJAXBNotifyClearedAlarmEventType() {
        return new JAXBNotifyClearedAlarmEventType();
    }

    public JAXBTryUnacknowledgeAlarmsException createJAXBTryUnacknowledgeAlarmsException() {
        return new JAXBTryUnacknowledgeAlarmsException();
    }

    public JAXBTryAcknowledgeAlarmsException createJAXBTryAcknowledgeAlarmsException() {
        return new JAXBTryAcknowledgeAlarmsException();
    }

    public JAXBNotifyAlarmListRebuiltEvent createJAXBNotifyAlarmListRebuiltEvent() {
        return new JAXBNotifyAlarmListRebuiltEvent();
    }

    /**
     * Used as the value type of monitoredAttributes in both JAXBAlarmValue and
     * JAXBNotifyNewAlarmEventType.
     */
    public JAXBArrayOfAttributeValue createJAXBArrayOfAttributeValue() {
        return new JAXBArrayOfAttributeValue();
    }

    public JAXBArrayOfAlarmKey createJAXBArrayOfAlarmKey() {
        return new JAXBArrayOfAlarmKey();
    }

    public JAXBQueryAlarmListRequest createJAXBQueryAlarmListRequest() {
        return new JAXBQueryAlarmListRequest();
    }

    /**
     * Scope for the query-filter elements below, several of which reuse names that other scopes
     * bind to different value types.
     */
    public JAXBQueryByFilterableAttributesValue createJAXBQueryByFilterableAttributesValue() {
        return new JAXBQueryByFilterableAttributesValue();
    }

    public JAXBNotifyClearedAlarmEvent createJAXBNotifyClearedAlarmEvent() {
        return new JAXBNotifyClearedAlarmEvent();
    }

    public JAXBTryCommentAlarmsException createJAXBTryCommentAlarmsException() {
        return new JAXBTryCommentAlarmsException();
    }

    public JAXBNotifyAlarmCommentsEventType createJAXBNotifyAlarmCommentsEventType() {
        return new JAXBNotifyAlarmCommentsEventType();
    }

    public JAXBNotifyChangedAlarmEventPropertyDescriptor createJAXBNotifyChangedAlarmEventPropertyDescriptor() {
        return new JAXBNotifyChangedAlarmEventPropertyDescriptor();
    }

    /**
     * Scope for the fourth ackSystemId declaration.
     */
    public JAXBNotifyAckStateChangedEventType createJAXBNotifyAckStateChangedEventType() {
        return new JAXBNotifyAckStateChangedEventType();
    }

    public JAXBArrayOfAlarmValue createJAXBArrayOfAlarmValue() {
        return new JAXBArrayOfAlarmValue();
    }

    public JAXBTryCommentAlarmsRequest createJAXBTryCommentAlarmsRequest() {
        return new JAXBTryCommentAlarmsRequest();
    }

    public JAXBNotifyChangedAlarmEvent createJAXBNotifyChangedAlarmEvent() {
        return new JAXBNotifyChangedAlarmEvent();
    }

    public JAXBAttributeValue createJAXBAttributeValue() {
        return new JAXBAttributeValue();
    }

    public JAXBGetVersionException createJAXBGetVersionException() {
        return new JAXBGetVersionException();
    }

    public JAXBNotifyClearedAlarmEventPropertyDescriptor createJAXBNotifyClearedAlarmEventPropertyDescriptor() {
        return new JAXBNotifyClearedAlarmEventPropertyDescriptor();
    }

    /**
     * Second most common scope after JAXBAlarmValue; it reuses many alarm-value element names plus
     * its own trendIndication.
     */
    public JAXBNotifyNewAlarmEventType createJAXBNotifyNewAlarmEventType() {
        return new JAXBNotifyNewAlarmEventType();
    }

    public JAXBNotifyAckStateChangedEventPropertyDescriptor createJAXBNotifyAckStateChangedEventPropertyDescriptor() {
        return new JAXBNotifyAckStateChangedEventPropertyDescriptor();
    }

    public JAXBGetVersionRequest createJAXBGetVersionRequest() {
        return new JAXBGetVersionRequest();
    }

    /**
     * Scope for the newValue and oldValue elements, both of which carry Strings.
     */
    public JAXBAttributeValueChange createJAXBAttributeValueChange() {
        return new JAXBAttributeValueChange();
    }

    /**
     * Used as the value type of thresholdInfo in JAXBAlarmValue and JAXBNotifyNewAlarmEventType.
     */
    public JAXBThresholdInfoType createJAXBThresholdInfoType() {
        return new JAXBThresholdInfoType();
    }

    public JAXBNotifyAlarmCommentsEvent createJAXBNotifyAlarmCommentsEvent() {
        return new JAXBNotifyAlarmCommentsEvent();
    }

    public JAXBTryAcknowledgeAlarmsResponse createJAXBTryAcknowledgeAlarmsResponse() {
        return new JAXBTryAcknowledgeAlarmsResponse();
    }

    public JAXBQueryAlarmCountsResponse createJAXBQueryAlarmCountsResponse() {
        return new JAXBQueryAlarmCountsResponse();
    }

    public JAXBNotifyAckStateChangedEvent createJAXBNotifyAckStateChangedEvent() {
        return new JAXBNotifyAckStateChangedEvent();
    }

    public JAXBQueryAlarmListResponse createJAXBQueryAlarmListResponse() {
        return new JAXBQueryAlarmListResponse();
    }

    public JAXBCorrelatedNotificationValue createJAXBCorrelatedNotificationValue() {
        return new JAXBCorrelatedNotificationValue();
    }

    /**
     * Used as the value type of correlatedNotifications in both alarm value and new-alarm event
     * scopes.
     */
    public JAXBArrayOfCorrelatedNotificationValue createJAXBArrayOfCorrelatedNotificationValue() {
        return new JAXBArrayOfCorrelatedNotificationValue();
    }

    public JAXBAlarmEvent createJAXBAlarmEvent() {
        return new JAXBAlarmEvent();
    }

    /**
     * Wraps a String as commentSystemId scoped to JAXBCommentValue. The JAXBElement constructor
     * rejects only a null name or declared type, and both are fixed here, so any value is
     * accepted. A null value yields a wrapper whose isNil() returns true rather than an absent
     * element.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "commentSystemId", scope = JAXBCommentValue.class)
    public JAXBElement<String> createJAXBCommentValueCommentSystemId(String value) {
        return new JAXBElement<String>(_JAXBCommentValueCommentSystemId_QNAME, String.class, JAXBCommentValue.class, value);
    }

    /**
     * Same QName as the JAXBCommentValue variant; only the scope class differs, which lets JAXB
     * pick the right declaration when commentSystemId appears inside a
     * JAXBTryCommentAlarmsRequest.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "commentSystemId", scope = JAXBTryCommentAlarmsRequest.class)
    public JAXBElement<String> createJAXBTryCommentAlarmsRequestCommentSystemId(String value) {
        return new JAXBElement<String>(_JAXBCommentValueCommentSystemId_QNAME, String.class, JAXBTryCommentAlarmsRequest.class, value);
    }

    /**
     * newValue and oldValue are separate QNames but share the String type and the
     * JAXBAttributeValueChange scope, so swapping the two factories would silently swap the values
     * in the output.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "newValue", scope = JAXBAttributeValueChange.class)
    public JAXBElement<String> createJAXBAttributeValueChangeNewValue(String value) {
        return new JAXBElement<String>(_JAXBAttributeValueChangeNewValue_QNAME, String.class, JAXBAttributeValueChange.class, value);
    }

    /**
     * Counterpart of newValue; same type and scope, different local name.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "oldValue", scope = JAXBAttributeValueChange.class)
    public JAXBElement<String> createJAXBAttributeValueChangeOldValue(String value) {
        return new JAXBElement<String>(_JAXBAttributeValueChangeOldValue_QNAME, String.class, JAXBAttributeValueChange.class, value);
    }

    /**
     * A null scope makes this a global element, which the JAXBElement constructor records as
     * JAXBElement.GlobalScope. The substitutionHeadName lets an alarmAckState element holding a
     * JAXBAlarmAckState stand in wherever baseAlarmAckState is expected.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "alarmAckState", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", substitutionHeadName = "baseAlarmAckState")
    public JAXBElement<JAXBAlarmAckState> createAlarmAckState(JAXBAlarmAckState value) {
        return new JAXBElement<JAXBAlarmAckState>(_AlarmAckState_QNAME, JAXBAlarmAckState.class, null, value);
    }

    /**
     * A global String head with no substitution of its own; perceivedAlarmSeverity is declared
     * below as its substitute.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "basePerceivedAlarmSeverity")
    public JAXBElement<String> createBasePerceivedAlarmSeverity(String value) {
        return new JAXBElement<String>(_BasePerceivedAlarmSeverity_QNAME, String.class, null, value);
    }

    /**
     * A global element with no substitution group, holding a JAXBJVTAlarmMonitorSessionOptionalOpt
     * value.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "jVTAlarmMonitorSessionOptionalOpt")
    public JAXBElement<JAXBJVTAlarmMonitorSessionOptionalOpt> createJVTAlarmMonitorSessionOptionalOpt(JAXBJVTAlarmMonitorSessionOptionalOpt value) {
        return new JAXBElement<JAXBJVTAlarmMonitorSessionOptionalOpt>(_JVTAlarmMonitorSessionOptionalOpt_QNAME, JAXBJVTAlarmMonitorSessionOptionalOpt.class, null, value);
    }

    /**
     * A global String head for the probableAlarmCause substitution group.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "baseProbableAlarmCause")
    public JAXBElement<String> createBaseProbableAlarmCause(String value) {
        return new JAXBElement<String>(_BaseProbableAlarmCause_QNAME, String.class, null, value);
    }

    /**
     * A global substitute for baseAlarmType. Calling createAlarmType(x) gives a wrapper with scope
     * GlobalScope and declared type JAXBAlarmType, unlike the String-typed alarmType built for the
     * query filter.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "alarmType", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", substitutionHeadName = "baseAlarmType")
    public JAXBElement<JAXBAlarmType> createAlarmType(JAXBAlarmType value) {
        return new JAXBElement<JAXBAlarmType>(_AlarmType_QNAME, JAXBAlarmType.class, null, value);
    }

    /**
     * A substitute for baseProbableAlarmCause, carrying a JAXBProbableAlarmCause instead of the
     * head's String.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "probableAlarmCause", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", substitutionHeadName = "baseProbableAlarmCause")
    public JAXBElement<JAXBProbableAlarmCause> createProbableAlarmCause(JAXBProbableAlarmCause value) {
        return new JAXBElement<JAXBProbableAlarmCause>(_ProbableAlarmCause_QNAME, JAXBProbableAlarmCause.class, null, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "baseAlarmType")
    public JAXBElement<String> createBaseAlarmType(String value) {
        return new JAXBElement<String>(_BaseAlarmType_QNAME, String.class, null, value);
    }

    /**
     * A substitute for basePerceivedAlarmSeverity, carrying a JAXBPerceivedAlarmSeverity.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "perceivedAlarmSeverity", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", substitutionHeadName = "basePerceivedAlarmSeverity")
    public JAXBElement<JAXBPerceivedAlarmSeverity> createPerceivedAlarmSeverity(JAXBPerceivedAlarmSeverity value) {
        return new JAXBElement<JAXBPerceivedAlarmSeverity>(_PerceivedAlarmSeverity_QNAME, JAXBPerceivedAlarmSeverity.class, null, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "baseAlarmAckState")
    public JAXBElement<String> createBaseAlarmAckState(String value) {
        return new JAXBElement<String>(_BaseAlarmAckState_QNAME, String.class, null, value);
    }

    /**
     * A substitute for baseTrendIndicationType; it is unrelated to the trendIndication element
     * local to the new-alarm event.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "trendIndicationType", substitutionHeadNamespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", substitutionHeadName = "baseTrendIndicationType")
    public JAXBElement<JAXBTrendIndicationType> createTrendIndicationType(JAXBTrendIndicationType value) {
        return new JAXBElement<JAXBTrendIndicationType>(_TrendIndicationType_QNAME, JAXBTrendIndicationType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "baseTrendIndicationType")
    public JAXBElement<String> createBaseTrendIndicationType(String value) {
        return new JAXBElement<String>(_BaseTrendIndicationType_QNAME, String.class, null, value);
    }

    /**
     * The first of four ackSystemId factories that all use the same constant. Here the scope is
     * JAXBTryAcknowledgeAlarmsRequest.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "ackSystemId", scope = JAXBTryAcknowledgeAlarmsRequest.class)
    public JAXBElement<String> createJAXBTryAcknowledgeAlarmsRequestAckSystemId(String value) {
        return new JAXBElement<String>(_JAXBTryAcknowledgeAlarmsRequestAckSystemId_QNAME, String.class, JAXBTryAcknowledgeAlarmsRequest.class, value);
    }

    /**
     * Same name and String type as the acknowledge variant, but scoped to the unacknowledge
     * request.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "ackSystemId", scope = JAXBTryUnacknowledgeAlarmsRequest.class)
    public JAXBElement<String> createJAXBTryUnacknowledgeAlarmsRequestAckSystemId(String value) {
        return new JAXBElement<String>(_JAXBTryAcknowledgeAlarmsRequestAckSystemId_QNAME, String.class, JAXBTryUnacknowledgeAlarmsRequest.class, value);
    }

    /**
     * Wraps the array type rather than individual notifications, so a whole list is set or nilled
     * as one element.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "correlatedNotifications", scope = JAXBAlarmValue.class)
    public JAXBElement<JAXBArrayOfCorrelatedNotificationValue> createJAXBAlarmValueCorrelatedNotifications(JAXBArrayOfCorrelatedNotificationValue value) {
        return new JAXBElement<JAXBArrayOfCorrelatedNotificationValue>(_JAXBAlarmValueCorrelatedNotifications_QNAME, JAXBArrayOfCorrelatedNotificationValue.class, JAXBAlarmValue.class, value);
    }

    /**
     * The third ackSystemId declaration, this time inside JAXBAlarmValue.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "ackSystemId", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueAckSystemId(String value) {
        return new JAXBElement<String>(_JAXBTryAcknowledgeAlarmsRequestAckSystemId_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "managedObjectClass", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueManagedObjectClass(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueManagedObjectClass_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "backUpObject", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueBackUpObject(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueBackUpObject_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "ackUserId", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueAckUserId(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueAckUserId_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "proposedRepairActions", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueProposedRepairActions(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueProposedRepairActions_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "specificProblem", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueSpecificProblem(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueSpecificProblem_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "comments", scope = JAXBAlarmValue.class)
    public JAXBElement<JAXBArrayOfCommentValue> createJAXBAlarmValueComments(JAXBArrayOfCommentValue value) {
        return new JAXBElement<JAXBArrayOfCommentValue>(_JAXBAlarmValueComments_QNAME, JAXBArrayOfCommentValue.class, JAXBAlarmValue.class, value);
    }

    /**
     * The key is wrapped like the optional fields rather than held directly, so a JAXBAlarmValue
     * can carry it as present, nil or missing.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "alarmKey", scope = JAXBAlarmValue.class)
    public JAXBElement<JAXBAlarmKey> createJAXBAlarmValueAlarmKey(JAXBAlarmKey value) {
        return new JAXBElement<JAXBAlarmKey>(_JAXBAlarmValueAlarmKey_QNAME, JAXBAlarmKey.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "notificationId", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueNotificationId(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueNotificationId_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    /**
     * Uses the Boolean wrapper type, so null is possible and gives a nil element rather than
     * false.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "backedUpStatus", scope = JAXBAlarmValue.class)
    public JAXBElement<Boolean> createJAXBAlarmValueBackedUpStatus(Boolean value) {
        return new JAXBElement<Boolean>(_JAXBAlarmValueBackedUpStatus_QNAME, Boolean.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "managedObjectInstance", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueManagedObjectInstance(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueManagedObjectInstance_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "additionalText", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueAdditionalText(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueAdditionalText_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    /**
     * Like the other time factories, this stores the XMLGregorianCalendar as given. For example,
     * passing a calendar for 10:00 with offset +01:00 marshals that offset unchanged inside
     * JAXBAlarmValue.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "alarmClearedTime", scope = JAXBAlarmValue.class)
    public JAXBElement<XMLGregorianCalendar> createJAXBAlarmValueAlarmClearedTime(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(_JAXBAlarmValueAlarmClearedTime_QNAME, XMLGregorianCalendar.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "alarmChangedTime", scope = JAXBAlarmValue.class)
    public JAXBElement<XMLGregorianCalendar> createJAXBAlarmValueAlarmChangedTime(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(_JAXBAlarmValueAlarmChangedTime_QNAME, XMLGregorianCalendar.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "ackTime", scope = JAXBAlarmValue.class)
    public JAXBElement<XMLGregorianCalendar> createJAXBAlarmValueAckTime(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(_JAXBAlarmValueAckTime_QNAME, XMLGregorianCalendar.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "systemDN", scope = JAXBAlarmValue.class)
    public JAXBElement<String> createJAXBAlarmValueSystemDN(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueSystemDN_QNAME, String.class, JAXBAlarmValue.class, value);
    }

    /**
     * The value is a structured JAXBThresholdInfoType object, not a String.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "thresholdInfo", scope = JAXBAlarmValue.class)
    public JAXBElement<JAXBThresholdInfoType> createJAXBAlarmValueThresholdInfo(JAXBThresholdInfoType value) {
        return new JAXBElement<JAXBThresholdInfoType>(_JAXBAlarmValueThresholdInfo_QNAME, JAXBThresholdInfoType.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "alarmRaisedTime", scope = JAXBAlarmValue.class)
    public JAXBElement<XMLGregorianCalendar> createJAXBAlarmValueAlarmRaisedTime(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(_JAXBAlarmValueAlarmRaisedTime_QNAME, XMLGregorianCalendar.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "attributeChanges", scope = JAXBAlarmValue.class)
    public JAXBElement<JAXBArrayOfAttributeValueChange> createJAXBAlarmValueAttributeChanges(JAXBArrayOfAttributeValueChange value) {
        return new JAXBElement<JAXBArrayOfAttributeValueChange>(_JAXBAlarmValueAttributeChanges_QNAME, JAXBArrayOfAttributeValueChange.class, JAXBAlarmValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "monitoredAttributes", scope = JAXBAlarmValue.class)
    public JAXBElement<JAXBArrayOfAttributeValue> createJAXBAlarmValueMonitoredAttributes(JAXBArrayOfAttributeValue value) {
        return new JAXBElement<JAXBArrayOfAttributeValue>(_JAXBAlarmValueMonitoredAttributes_QNAME, JAXBArrayOfAttributeValue.class, JAXBAlarmValue.class, value);
    }

    /**
     * This severity filter is a plain String, whereas the global perceivedAlarmSeverity element
     * carries a JAXBPerceivedAlarmSeverity.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "perceivedSeverity", scope = JAXBQueryByFilterableAttributesValue.class)
    public JAXBElement<String> createJAXBQueryByFilterableAttributesValuePerceivedSeverity(String value) {
        return new JAXBElement<String>(_JAXBQueryByFilterableAttributesValuePerceivedSeverity_QNAME, String.class, JAXBQueryByFilterableAttributesValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "managedObjectClass", scope = JAXBQueryByFilterableAttributesValue.class)
    public JAXBElement<String> createJAXBQueryByFilterableAttributesValueManagedObjectClass(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueManagedObjectClass_QNAME, String.class, JAXBQueryByFilterableAttributesValue.class, value);
    }

    /**
     * A single calendar value for the filter's time constraint, scoped to the query.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "timeConstraint", scope = JAXBQueryByFilterableAttributesValue.class)
    public JAXBElement<XMLGregorianCalendar> createJAXBQueryByFilterableAttributesValueTimeConstraint(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(_JAXBQueryByFilterableAttributesValueTimeConstraint_QNAME, XMLGregorianCalendar.class, JAXBQueryByFilterableAttributesValue.class, value);
    }

    /**
     * Reuses the global alarmAckState QName with a String type. When alarmAckState appears inside
     * JAXBQueryByFilterableAttributesValue, JAXB prefers this scoped declaration over the global
     * JAXBAlarmAckState one.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "alarmAckState", scope = JAXBQueryByFilterableAttributesValue.class)
    public JAXBElement<String> createJAXBQueryByFilterableAttributesValueAlarmAckState(String value) {
        return new JAXBElement<String>(_AlarmAckState_QNAME, String.class, JAXBQueryByFilterableAttributesValue.class, value);
    }

    /**
     * Same scoped-override pattern as alarmAckState: a String alarmType inside the filter and a
     * JAXBAlarmType alarmType everywhere else.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "alarmType", scope = JAXBQueryByFilterableAttributesValue.class)
    public JAXBElement<String> createJAXBQueryByFilterableAttributesValueAlarmType(String value) {
        return new JAXBElement<String>(_AlarmType_QNAME, String.class, JAXBQueryByFilterableAttributesValue.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "managedObjectInstance", scope = JAXBQueryByFilterableAttributesValue.class)
    public JAXBElement<String> createJAXBQueryByFilterableAttributesValueManagedObjectInstance(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueManagedObjectInstance_QNAME, String.class, JAXBQueryByFilterableAttributesValue.class, value);
    }

    /**
     * The only declaration of trendIndication, and a String, so it is not tied to the
     * trendIndicationType substitution group.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "trendIndication", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<String> createJAXBNotifyNewAlarmEventTypeTrendIndication(String value) {
        return new JAXBElement<String>(_JAXBNotifyNewAlarmEventTypeTrendIndication_QNAME, String.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    /**
     * Same QName and value type as the JAXBAlarmValue variant; only the scope differs, letting the
     * same element name bind inside a new-alarm event.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "correlatedNotifications", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<JAXBArrayOfCorrelatedNotificationValue> createJAXBNotifyNewAlarmEventTypeCorrelatedNotifications(JAXBArrayOfCorrelatedNotificationValue value) {
        return new JAXBElement<JAXBArrayOfCorrelatedNotificationValue>(_JAXBAlarmValueCorrelatedNotifications_QNAME, JAXBArrayOfCorrelatedNotificationValue.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "backUpObject", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<String> createJAXBNotifyNewAlarmEventTypeBackUpObject(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueBackUpObject_QNAME, String.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "proposedRepairActions", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<String> createJAXBNotifyNewAlarmEventTypeProposedRepairActions(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueProposedRepairActions_QNAME, String.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "specificProblem", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<String> createJAXBNotifyNewAlarmEventTypeSpecificProblem(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueSpecificProblem_QNAME, String.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "thresholdInfo", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<JAXBThresholdInfoType> createJAXBNotifyNewAlarmEventTypeThresholdInfo(JAXBThresholdInfoType value) {
        return new JAXBElement<JAXBThresholdInfoType>(_JAXBAlarmValueThresholdInfo_QNAME, JAXBThresholdInfoType.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    /**
     * Mirrors the alarm value's backedUpStatus, again as a nullable Boolean.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "backedUpStatus", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<Boolean> createJAXBNotifyNewAlarmEventTypeBackedUpStatus(Boolean value) {
        return new JAXBElement<Boolean>(_JAXBAlarmValueBackedUpStatus_QNAME, Boolean.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "additionalText", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<String> createJAXBNotifyNewAlarmEventTypeAdditionalText(String value) {
        return new JAXBElement<String>(_JAXBAlarmValueAdditionalText_QNAME, String.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "monitoredAttributes", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<JAXBArrayOfAttributeValue> createJAXBNotifyNewAlarmEventTypeMonitoredAttributes(JAXBArrayOfAttributeValue value) {
        return new JAXBElement<JAXBArrayOfAttributeValue>(_JAXBAlarmValueMonitoredAttributes_QNAME, JAXBArrayOfAttributeValue.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "attributeChanges", scope = JAXBNotifyNewAlarmEventType.class)
    public JAXBElement<JAXBArrayOfAttributeValueChange> createJAXBNotifyNewAlarmEventTypeAttributeChanges(JAXBArrayOfAttributeValueChange value) {
        return new JAXBElement<JAXBArrayOfAttributeValueChange>(_JAXBAlarmValueAttributeChanges_QNAME, JAXBArrayOfAttributeValueChange.class, JAXBNotifyNewAlarmEventType.class, value);
    }

    /**
     * The last ackSystemId declaration, scoped to JAXBNotifyAckStateChangedEventType. All four
     * share one constant, so the local name stays identical across requests, alarm values and
     * events.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", name = "ackSystemId", scope = JAXBNotifyAckStateChangedEventType.class)
    public JAXBElement<String> createJAXBNotifyAckStateChangedEventTypeAckSystemId(String value) {
        return new JAXBElement<String>(_JAXBTryAcknowledgeAlarmsRequestAckSystemId_QNAME, String.class, JAXBNotifyAckStateChangedEventType.class, value);
    }

}
