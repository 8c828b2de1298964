package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SimpleThresholdMonitorValue complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleThresholdMonitorValue", propOrder = {
        "observableObject",
        "thresholdDefinition",
        "alarmConfig"
})
public class JAXBSimpleThresholdMonitorValue
    extends JAXBThresholdMonitorValue
{

    // Wrapping the value in JAXBElement lets a nillable element with xsi:nil be told apart from an
    // absent one. A null field means the element is absent. A JAXBElement whose value is null
    // means an explicit nil.
    @XmlElementRef(name = "observableObject", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<String> observableObject;
    // The element name and namespace given here have to match an @XmlElementDecl in the package
    // ObjectFactory, or JAXB cannot resolve the reference.
    @XmlElementRef(name = "thresholdDefinition", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBThresholdDefinition> thresholdDefinition;
    // Build the value with the matching ObjectFactory create method so the QName agrees with this
    // reference; a JAXBElement with any other QName is not bound to this property.
    @XmlElementRef(name = "alarmConfig", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBAlarmConfig> alarmConfig;

    /**
     * Gets the value of the observableObject property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getObservableObject() {
        return observableObject;
    }

    /**
     * Sets the value of the observableObject property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setObservableObject(JAXBElement<String> value) {
        this.observableObject = value;
    }

    /**
     * Gets the value of the thresholdDefinition property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBThresholdDefinition }{@code >}
     */
    public JAXBElement<JAXBThresholdDefinition> getThresholdDefinition() {
        return thresholdDefinition;
    }

    /**
     * Sets the value of the thresholdDefinition property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBThresholdDefinition }{@code >}
     */
    public void setThresholdDefinition(JAXBElement<JAXBThresholdDefinition> value) {
        this.thresholdDefinition = value;
    }

    /**
     * Gets the value of the alarmConfig property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBAlarmConfig }{@code >}
     */
    public JAXBElement<JAXBAlarmConfig> getAlarmConfig() {
        return alarmConfig;
    }

    /**
     * Sets the value of the alarmConfig property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBAlarmConfig }{@code >}
     */
    public void setAlarmConfig(JAXBElement<JAXBAlarmConfig> value) {
        this.alarmConfig = value;
    }

}
