package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerformanceMonitorByClassesValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformanceMonitorByClassesValue", propOrder = { "measurementAttributes", "observedObjectClasses", "scope" })
public class JAXBPerformanceMonitorByClassesValue
    extends JAXBPerformanceMonitorValue
{

    // The JAXBElement wrapper keeps nil and absent distinct; a null field leaves the element out
    // entirely.
    @XmlElementRef(name = "measurementAttributes", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfPerformanceAttributeDescriptor> measurementAttributes;
    // The wrapped JAXBArrayOfString holds the class names; the wrapper itself may still be marked
    // nil.
    @XmlElementRef(name = "observedObjectClasses", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfString> observedObjectClasses;
    // Last in propOrder, so it is written after the class list.
    @XmlElementRef(name = "scope", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<String> scope;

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
     * Gets the value of the observedObjectClasses property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfString }{@code >}
     *     
     */
    public JAXBElement<JAXBArrayOfString> getObservedObjectClasses() {
        return observedObjectClasses;
    }

    /**
     * Sets the value of the observedObjectClasses property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfString }{@code >}
     *     
     */
    public void setObservedObjectClasses(JAXBElement<JAXBArrayOfString> value) {
        this.observedObjectClasses = value;
    }

    /**
     * Gets the value of the scope property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setScope(JAXBElement<String> value) {
        this.scope = value;
    }

}
