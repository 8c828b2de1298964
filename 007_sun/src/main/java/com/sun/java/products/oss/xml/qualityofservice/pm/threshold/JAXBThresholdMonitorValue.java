package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ThresholdMonitorValue complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThresholdMonitorValue", propOrder = {
        "granularityPeriod",
        "schedule",
        "thresholdMonitorKey",
        "name",
        "state"
})
public class JAXBThresholdMonitorValue
    extends JAXBManagedEntityValue
{

    // Every property here is a JAXBElement reference, so three cases are possible: null means
    // absent, a wrapper holding null means explicit nil, and a wrapper holding a value means
    // present. This lets a partial value carry only the attributes that were set.
    @XmlElementRef(name = "granularityPeriod", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<Integer> granularityPeriod;
    // The QNames of these references must agree with the ObjectFactory element declarations in
    // this namespace, or the JAXB context fails to initialise.
    @XmlElementRef(name = "schedule", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBSchedule> schedule;
    // This key is held in a JAXBElement while the requests hold JAXBThresholdMonitorKey directly,
    // so unwrap it with getValue() and null-check both the wrapper and its value.
    @XmlElementRef(name = "thresholdMonitorKey", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBThresholdMonitorKey> thresholdMonitorKey;
    @XmlElementRef(name = "name", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<String> name;
    // State is an Integer on the wire, not JAXBThresholdMonitorState, so any mapping to the enum
    // constants is left to the caller; this class adds no range check.
    @XmlElementRef(name = "state", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<Integer> state;

    /**
     * Gets the value of the granularityPeriod property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     */
    public JAXBElement<Integer> getGranularityPeriod() {
        // Returns the live wrapper, not a copy, so changing its value changes this object.
        return granularityPeriod;
    }

    /**
     * Sets the value of the granularityPeriod property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     */
    public void setGranularityPeriod(JAXBElement<Integer> value) {
        this.granularityPeriod = value;
    }

    /**
     * Gets the value of the schedule property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBSchedule }{@code >}
     */
    public JAXBElement<JAXBSchedule> getSchedule() {
        return schedule;
    }

    /**
     * Sets the value of the schedule property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBSchedule }{@code >}
     */
    public void setSchedule(JAXBElement<JAXBSchedule> value) {
        this.schedule = value;
    }

    /**
     * Gets the value of the thresholdMonitorKey property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBThresholdMonitorKey }{@code >}
     */
    public JAXBElement<JAXBThresholdMonitorKey> getThresholdMonitorKey() {
        return thresholdMonitorKey;
    }

    /**
     * Sets the value of the thresholdMonitorKey property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBThresholdMonitorKey }{@code >}
     */
    public void setThresholdMonitorKey(JAXBElement<JAXBThresholdMonitorKey> value) {
        this.thresholdMonitorKey = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    /**
     * Gets the value of the state property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     */
    public JAXBElement<Integer> getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     */
    public void setState(JAXBElement<Integer> value) {
        this.state = value;
    }

}
