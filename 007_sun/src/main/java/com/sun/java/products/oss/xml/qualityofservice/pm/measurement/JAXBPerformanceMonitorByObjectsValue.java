package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerformanceMonitorByObjectsValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformanceMonitorByObjectsValue", propOrder = { "measurementAttributes", "observedObjects" })
public class JAXBPerformanceMonitorByObjectsValue
    extends JAXBPerformanceMonitorValue
{

    // Same element name and namespace as in the by-classes variant, so both subclasses share one
    // factory method for it.
    @XmlElementRef(name = "measurementAttributes", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfPerformanceAttributeDescriptor> measurementAttributes;
    // Wrapped like measurementAttributes, so a nil element and an omitted one stay
    // distinguishable.
    @XmlElementRef(name = "observedObjects", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfString> observedObjects;

    /**
     * Gets the value of the measurementAttributes property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfPerformanceAttributeDescriptor }{@code >}
     *     
     */
    public JAXBElement<JAXBArrayOfPerformanceAttributeDescriptor> getMeasurementAttributes() {
        return measurementAttributes;
    }

    /**
     * Sets the value of the measurementAttributes property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfPerformanceAttributeDescriptor }{@code >}
     *     
     */
    public void setMeasurementAttributes(JAXBElement<JAXBArrayOfPerformanceAttributeDescriptor> value) {
        this.measurementAttributes = value;
    }

    /**
     * Gets the value of the observedObjects property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfString }{@code >}
     *     
     */
    public JAXBElement<JAXBArrayOfString> getObservedObjects() {
        return observedObjects;
    }

    /**
     * Sets the value of the observedObjects property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfString }{@code >}
     *     
     */
    public void setObservedObjects(JAXBElement<JAXBArrayOfString> value) {
        this.observedObjects = value;
    }

}
