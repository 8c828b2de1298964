package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * NotifyNewAlarmEventType class
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyNewAlarmEventType", propOrder = {
        "specificProblem",
        "correlatedNotifications",
        "backedUpStatus",
        "backUpObject",
        "trendIndication",
        "thresholdInfo",
        "attributeChanges",
        "monitoredAttributes",
        "proposedRepairActions",
        "additionalText"
})
public class JAXBNotifyNewAlarmEventType extends JAXBAlarmEventType {

    // Every optional field is a JAXBElement so that a missing element (field null) can be told
    // apart from an element present with xsi:nil (JAXBElement whose value is null). Unwrapping to
    // a plain type would merge the two cases.
    @XmlElementRef(name = "specificProblem", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> specificProblem;
    // The element name and namespace here must match the factory method that creates this
    // JAXBElement, or marshalling writes the wrong tag or fails to resolve the reference.
    @XmlElementRef(name = "correlatedNotifications", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfCorrelatedNotificationValue> correlatedNotifications;
    // Boolean inside a JAXBElement allows three states on the wire: absent, nil, or a true/false
    // value.
    @XmlElementRef(name = "backedUpStatus", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<Boolean> backedUpStatus;
    @XmlElementRef(name = "backUpObject", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> backUpObject;
    @XmlElementRef(name = "trendIndication", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> trendIndication;
    @XmlElementRef(name = "thresholdInfo", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBThresholdInfoType> thresholdInfo;
    @XmlElementRef(name = "attributeChanges", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfAttributeValueChange> attributeChanges;
    @XmlElementRef(name = "monitoredAttributes", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfAttributeValue> monitoredAttributes;
    @XmlElementRef(name = "proposedRepairActions", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> proposedRepairActions;
    // The propOrder list fixes the order of these elements in the XML sequence; renaming a field
    // means updating that list to match, or JAXB rejects the class.
    @XmlElementRef(name = "additionalText", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> additionalText;

    /**
     * Gets the value of the specificProblem property.
     *
     */
    public JAXBElement<String> getSpecificProblem() {
        // Null means the element is missing from the document; a non-null wrapper may still hold a
        // null value when nil was sent.
        return specificProblem;
    }

    /**
     * Sets the value of the specificProblem property.
     *
     */
    public void setSpecificProblem(JAXBElement<String> value) {
        // Passing null removes the element from the output; to send nil, pass a JAXBElement whose
        // value is null.
        this.specificProblem = value;
    }

    /**
     * Gets the value of the correlatedNotifications property.
     *
     */
    public JAXBElement<JAXBArrayOfCorrelatedNotificationValue> getCorrelatedNotifications() {
        // Returns the wrapper itself, not a copy, so changes to its value change this event.
        return correlatedNotifications;
    }

    /**
     * Sets the value of the correlatedNotifications property.
     *
     */
    public void setCorrelatedNotifications(JAXBElement<JAXBArrayOfCorrelatedNotificationValue> value) {
        this.correlatedNotifications = value;
    }

    /**
     * Gets the value of the backedUpStatus property.
     *
     */
    public JAXBElement<Boolean> getBackedUpStatus() {
        return backedUpStatus;
    }

    /**
     * Sets the value of the backedUpStatus property.
     *
     */
    public void setBackedUpStatus(JAXBElement<Boolean> value) {
        this.backedUpStatus = value;
    }

    /**
     * Gets the value of the backUpObject property.
     *
     */
    public JAXBElement<String> getBackUpObject() {
        return backUpObject;
    }

    /**
     * Sets the value of the backUpObject property.
     *
     */
    public void setBackUpObject(JAXBElement<String> value) {
        this.backUpObject = value;
    }

    /**
     * Gets the value of the trendIndication property.
     *
     */
    public JAXBElement<String> getTrendIndication() {
        return trendIndication;
    }

    /**
     * Sets the value of the trendIndication property.
     *
     */
    public void setTrendIndication(JAXBElement<String> value) {
        this.trendIndication = value;
    }

    /**
     * Gets the value of the thresholdInfo property.
     *
     */
    public JAXBElement<JAXBThresholdInfoType> getThresholdInfo() {
        return thresholdInfo;
    }

    /**
     * Sets the value of the thresholdInfo property.
     *
     */
    public void setThresholdInfo(JAXBElement<JAXBThresholdInfoType> value) {
        // Setters store the given wrapper as is, with no check of its element name or namespace.
        this.thresholdInfo = value;
    }

    /**
     * Gets the value of the attributeChanges property.
     *
     */
    public JAXBElement<JAXBArrayOfAttributeValueChange> getAttributeChanges() {
        return attributeChanges;
    }

    /**
     * Sets the value of the attributeChanges property.
     *
     */
    public void setAttributeChanges(JAXBElement<JAXBArrayOfAttributeValueChange> value) {
        this.attributeChanges = value;
    }

    /**
     * Gets the value of the monitoredAttributes property.
     *
     */
    public JAXBElement<JAXBArrayOfAttributeValue> getMonitoredAttributes() {
        return monitoredAttributes;
    }

    /**
     * Sets the value of the monitoredAttributes property.
     *
     */
    public void setMonitoredAttributes(JAXBElement<JAXBArrayOfAttributeValue> value) {
        this.monitoredAttributes = value;
    }

    /**
     * Gets the value of the proposedRepairActions property.
     *
     */
    public JAXBElement<String> getProposedRepairActions() {
        return proposedRepairActions;
    }

    /**
     * Sets the value of the proposedRepairActions property.
     *
     */
    public void setProposedRepairActions(JAXBElement<String> value) {
        this.proposedRepairActions = value;
    }

    /**
     * Gets the value of the additionalText property.
     *
     */
    public JAXBElement<String> getAdditionalText() {
        return additionalText;
    }

    /**
     * Sets the value of the additionalText property.
     *
     */
    public void setAdditionalText(JAXBElement<String> value) {
        this.additionalText = value;
    }

}
