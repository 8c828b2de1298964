package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBQueryValue;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryPerformanceMonitorValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryPerformanceMonitorValue", propOrder = { "name", "granularityPeriod", "basePerformanceMonitorState", "valueType" })
public class JAXBQueryPerformanceMonitorValue
    extends JAXBQueryValue
{

    // Every query field is optional and wrapped, so a null field means the criterion is not set.
    @XmlElementRef(name = "name", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<String> name;
    @XmlElementRef(name = "granularityPeriod", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<Integer> granularityPeriod;
    // The value type is left open by the wildcard, as in JAXBPerformanceMonitorValue.
    @XmlElementRef(name = "basePerformanceMonitorState", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<?> basePerformanceMonitorState;
    // Last in propOrder; written after the state criterion.
    @XmlElementRef(name = "valueType", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<String> valueType;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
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
     *     
     */
    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    /**
     * Gets the value of the granularityPeriod property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public JAXBElement<Integer> getGranularityPeriod() {
        return granularityPeriod;
    }

    /**
     * Sets the value of the granularityPeriod property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public void setGranularityPeriod(JAXBElement<Integer> value) {
        this.granularityPeriod = value;
    }

    /**
     * Gets the value of the basePerformanceMonitorState property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Object }{@code >}
     *     
     */
    public JAXBElement<?> getBasePerformanceMonitorState() {
        return basePerformanceMonitorState;
    }

    /**
     * Sets the value of the basePerformanceMonitorState property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Object }{@code >}
     *     
     */
    public void setBasePerformanceMonitorState(JAXBElement<?> value) {
        this.basePerformanceMonitorState = value;
    }

    /**
     * Gets the value of the valueType property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getValueType() {
        return valueType;
    }

    /**
     * Sets the value of the valueType property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setValueType(JAXBElement<String> value) {
        this.valueType = value;
    }

}
