/*
 * Binds one alarm's full state for the alarm list, from its identity and times through its
 * classification and acknowledgement to free text and nested lists. JAXB reads and writes the
 * fields directly, emitting the inherited content first and then these elements in propOrder, so
 * that list is the order on the wire. Each field has three states: null leaves the element out, a
 * JAXBElement whose value is null writes it as nil, and otherwise the value is written. The
 * accessors store and return the wrapper objects themselves, with no copying and no checks across
 * fields.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityValue;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One alarm of the alarm list. Every field is optional and element-scoped (see ObjectFactory), so
 * each is held as a JAXBElement; the base* fields take the members of their substitution groups
 * (alarmType, perceivedAlarmSeverity, probableAlarmCause, trendIndicationType, alarmAckState).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmValue", propOrder = {
    "alarmKey",
    "managedObjectClass",
    "managedObjectInstance",
    "notificationId",
    "systemDN",
    "alarmRaisedTime",
    "alarmChangedTime",
    "alarmClearedTime",
    "baseAlarmType",
    "basePerceivedAlarmSeverity",
    "baseProbableAlarmCause",
    "baseTrendIndicationType",
    "baseAlarmAckState",
    "ackUserId",
    "ackSystemId",
    "ackTime",
    "specificProblem",
    "additionalText",
    "proposedRepairActions",
    "backedUpStatus",
    "backUpObject",
    "thresholdInfo",
    "correlatedNotifications",
    "comments",
    "attributeChanges",
    "monitoredAttributes"
})
public class JAXBAlarmValue
    extends JAXBManagedEntityValue
{

    // Wrapped, unlike the plain key in JAXBAlarmEventType; because the field is bound by element
    // reference, the wrapper's QName must name the alarmKey element of this namespace.
    @XmlElementRef(name = "alarmKey", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBAlarmKey> alarmKey;
    // Free-form strings naming the affected object; nothing here parses them or checks the
    // instance against the class.
    @XmlElementRef(name = "managedObjectClass", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> managedObjectClass;
    @XmlElementRef(name = "managedObjectInstance", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> managedObjectInstance;
    // Kept as a string, so ids compare as text: "10" and "010" are different ids.
    @XmlElementRef(name = "notificationId", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> notificationId;
    // Distinguished name of the reporting system, held as text and not parsed here.
    @XmlElementRef(name = "systemDN", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> systemDN;
    // The three times are independent: nothing orders raised before changed before cleared, and a
    // calendar may lack a time zone, in which case XMLGregorianCalendar.compare can return
    // DatatypeConstants.INDETERMINATE.
    @XmlElementRef(name = "alarmRaisedTime", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<XMLGregorianCalendar> alarmRaisedTime;
    @XmlElementRef(name = "alarmChangedTime", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<XMLGregorianCalendar> alarmChangedTime;
    @XmlElementRef(name = "alarmClearedTime", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<XMLGregorianCalendar> alarmClearedTime;
    // Each base* field holds whichever substitution-group member was read; the wrapper's getName()
    // tells which element it was and so which type getValue() returns, so check it before casting.
    @XmlElementRef(name = "baseAlarmType", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<?> baseAlarmType;
    @XmlElementRef(name = "basePerceivedAlarmSeverity", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<?> basePerceivedAlarmSeverity;
    @XmlElementRef(name = "baseProbableAlarmCause", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<?> baseProbableAlarmCause;
    @XmlElementRef(name = "baseTrendIndicationType", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<?> baseTrendIndicationType;
    // Acknowledgement state is stored apart from ackUserId, ackSystemId and ackTime; setting one
    // leaves the others unchanged, and nothing keeps the four consistent.
    @XmlElementRef(name = "baseAlarmAckState", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<?> baseAlarmAckState;
    @XmlElementRef(name = "ackUserId", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> ackUserId;
    @XmlElementRef(name = "ackSystemId", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> ackSystemId;
    @XmlElementRef(name = "ackTime", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<XMLGregorianCalendar> ackTime;
    // Free text: an empty string is written as an empty element, while null omits the element.
    @XmlElementRef(name = "specificProblem", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> specificProblem;
    @XmlElementRef(name = "additionalText", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> additionalText;
    @XmlElementRef(name = "proposedRepairActions", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> proposedRepairActions;
    // The wrapped Boolean is null when the element is nil, so unboxing getValue() directly throws
    // NullPointerException; Boolean.TRUE.equals(getValue()) treats nil as false.
    @XmlElementRef(name = "backedUpStatus", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<Boolean> backedUpStatus;
    // Held as text; nothing ties it to backedUpStatus.
    @XmlElementRef(name = "backUpObject", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> backUpObject;
    @XmlElementRef(name = "thresholdInfo", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBThresholdInfoType> thresholdInfo;
    // Each list field wraps an array holder: a null field omits the element, while a holder that
    // is present writes the element even when it has no items.
    @XmlElementRef(name = "correlatedNotifications", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfCorrelatedNotificationValue> correlatedNotifications;
    @XmlElementRef(name = "comments", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfCommentValue> comments;
    @XmlElementRef(name = "attributeChanges", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfAttributeValueChange> attributeChanges;
    @XmlElementRef(name = "monitoredAttributes", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfAttributeValue> monitoredAttributes;

    // Returns the stored wrapper itself, so changing its value with setValue changes this alarm;
    // null means the element was absent.
    public JAXBElement<JAXBAlarmKey> getAlarmKey() {
        return alarmKey;
    }

    // Passing null drops the element from the next marshal; a wrapper with a null value writes it
    // as nil instead.
    public void setAlarmKey(JAXBElement<JAXBAlarmKey> value) {
        this.alarmKey = value;
    }

    public JAXBElement<String> getManagedObjectClass() {
        return managedObjectClass;
    }

    public void setManagedObjectClass(JAXBElement<String> value) {
        this.managedObjectClass = value;
    }

    public JAXBElement<String> getManagedObjectInstance() {
        return managedObjectInstance;
    }

    public void setManagedObjectInstance(JAXBElement<String> value) {
        this.managedObjectInstance = value;
    }

    public JAXBElement<String> getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(JAXBElement<String> value) {
        this.notificationId = value;
    }

    public JAXBElement<String> getSystemDN() {
        return systemDN;
    }

    public void setSystemDN(JAXBElement<String> value) {
        this.systemDN = value;
    }

    public JAXBElement<XMLGregorianCalendar> getAlarmRaisedTime() {
        return alarmRaisedTime;
    }

    public void setAlarmRaisedTime(JAXBElement<XMLGregorianCalendar> value) {
        this.alarmRaisedTime = value;
    }

    public JAXBElement<XMLGregorianCalendar> getAlarmChangedTime() {
        return alarmChangedTime;
    }

    public void setAlarmChangedTime(JAXBElement<XMLGregorianCalendar> value) {
        this.alarmChangedTime = value;
    }

    public JAXBElement<XMLGregorianCalendar> getAlarmClearedTime() {
        return alarmClearedTime;
    }

    public void setAlarmClearedTime(JAXBElement<XMLGregorianCalendar> value) {
        this.alarmClearedTime = value;
    }

    public JAXBElement<?> getBaseAlarmType() {
        return baseAlarmType;
    }

    public void setBaseAlarmType(JAXBElement<?> value) {
        this.baseAlarmType = value;
    }

    public JAXBElement<?> getBasePerceivedAlarmSeverity() {
        return basePerceivedAlarmSeverity;
    }

    public void setBasePerceivedAlarmSeverity(JAXBElement<?> value) {
        this.basePerceivedAlarmSeverity = value;
    }

    public JAXBElement<?> getBaseProbableAlarmCause() {
        return baseProbableAlarmCause;
    }

    public void setBaseProbableAlarmCause(JAXBElement<?> value) {
        this.baseProbableAlarmCause = value;
    }

    public JAXBElement<?> getBaseTrendIndicationType() {
        return baseTrendIndicationType;
    }

    public void setBaseTrendIndicationType(JAXBElement<?> value) {
        this.baseTrendIndicationType = value;
    }

    public JAXBElement<?> getBaseAlarmAckState() {
        return baseAlarmAckState;
    }

    public void setBaseAlarmAckState(JAXBElement<?> value) {
        this.baseAlarmAckState = value;
    }

    public JAXBElement<String> getAckUserId() {
        return ackUserId;
    }

    public void setAckUserId(JAXBElement<String> value) {
        this.ackUserId = value;
    }

    public JAXBElement<String> getAckSystemId() {
        return ackSystemId;
    }

    public void setAckSystemId(JAXBElement<String> value) {
        this.ackSystemId = value;
    }

    public JAXBElement<XMLGregorianCalendar> getAckTime() {
        return ackTime;
    }

    public void setAckTime(JAXBElement<XMLGregorianCalendar> value) {
        this.ackTime = value;
    }

    public JAXBElement<String> getSpecificProblem() {
        return specificProblem;
    }

    public void setSpecificProblem(JAXBElement<String> value) {
        this.specificProblem = value;
    }

    public JAXBElement<String> getAdditionalText() {
        return additionalText;
    }

    public void setAdditionalText(JAXBElement<String> value) {
        this.additionalText = value;
    }

    public JAXBElement<String> getProposedRepairActions() {
        return proposedRepairActions;
    }

    public void setProposedRepairActions(JAXBElement<String> value) {
        this.proposedRepairActions = value;
    }

    public JAXBElement<Boolean> getBackedUpStatus() {
        return backedUpStatus;
    }

    public void setBackedUpStatus(JAXBElement<Boolean> value) {
        this.backedUpStatus = value;
    }

    public JAXBElement<String> getBackUpObject() {
        return backUpObject;
    }

    public void setBackUpObject(JAXBElement<String> value) {
        this.backUpObject = value;
    }

    public JAXBElement<JAXBThresholdInfoType> getThresholdInfo() {
        return thresholdInfo;
    }

    public void setThresholdInfo(JAXBElement<JAXBThresholdInfoType> value) {
        this.thresholdInfo = value;
    }

    public JAXBElement<JAXBArrayOfCorrelatedNotificationValue> getCorrelatedNotifications() {
        return correlatedNotifications;
    }

    public void setCorrelatedNotifications(JAXBElement<JAXBArrayOfCorrelatedNotificationValue> value) {
        this.correlatedNotifications = value;
    }

    public JAXBElement<JAXBArrayOfCommentValue> getComments() {
        return comments;
    }

    public void setComments(JAXBElement<JAXBArrayOfCommentValue> value) {
        this.comments = value;
    }

    public JAXBElement<JAXBArrayOfAttributeValueChange> getAttributeChanges() {
        return attributeChanges;
    }

    public void setAttributeChanges(JAXBElement<JAXBArrayOfAttributeValueChange> value) {
        this.attributeChanges = value;
    }

    public JAXBElement<JAXBArrayOfAttributeValue> getMonitoredAttributes() {
        return monitoredAttributes;
    }

    public void setMonitoredAttributes(JAXBElement<JAXBArrayOfAttributeValue> value) {
        this.monitoredAttributes = value;
    }

}
