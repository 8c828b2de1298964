package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceAttributeDescriptor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ThresholdDefinition complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThresholdDefinition", propOrder = {
        "descriptor",
        "thresholdValue",
        "offset",
        "baseThresholdDirection"
})
public class JAXBThresholdDefinition {

    // The three required elements are plain types, so a missing one shows up as null after
    // unmarshalling, not as an error, unless validation runs.
    @XmlElement(required = true)
    protected JAXBPerformanceAttributeDescriptor descriptor;
    // thresholdValue and offset are kept as raw strings with no numeric parsing here; callers must
    // parse them and deal with bad or empty text themselves.
    @XmlElement(required = true)
    protected String thresholdValue;
    @XmlElement(required = true)
    protected String offset;
    // The wildcard type means getValue() returns Object, so callers must cast it. The actual type
    // depends on the ObjectFactory declaration for baseThresholdDirection. A null field means the
    // element is absent.
    @XmlElementRef(name = "baseThresholdDirection", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<?> baseThresholdDirection;

    /**
     * Gets the value of the descriptor property.
     *
     * @return
     *     possible object is
     *     {@link JAXBPerformanceAttributeDescriptor }
     */
    public JAXBPerformanceAttributeDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Sets the value of the descriptor property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBPerformanceAttributeDescriptor }
     */
    public void setDescriptor(JAXBPerformanceAttributeDescriptor value) {
        this.descriptor = value;
    }

    /**
     * Gets the value of the thresholdValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getThresholdValue() {
        return thresholdValue;
    }

    /**
     * Sets the value of the thresholdValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setThresholdValue(String value) {
        this.thresholdValue = value;
    }

    /**
     * Gets the value of the offset property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setOffset(String value) {
        this.offset = value;
    }

    /**
     * Gets the value of the baseThresholdDirection property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Object }{@code >}
     */
    public JAXBElement<?> getBaseThresholdDirection() {
        return baseThresholdDirection;
    }

    /**
     * Sets the value of the baseThresholdDirection property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Object }{@code >}
     */
    public void setBaseThresholdDirection(JAXBElement<?> value) {
        this.baseThresholdDirection = value;
    }

}
