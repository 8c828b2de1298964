package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TriggerOnAnyThresholdMonitorValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TriggerOnAnyThresholdMonitorValue">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ThresholdMonitorValue">
 *       &lt;sequence>
 *         &lt;element name="observableObjects" type="{http://java.sun.com/products/oss/xml/Common}ArrayOfString" minOccurs="0"/>
 *         &lt;element name="thresholdDefinitions" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ArrayOfThresholdDefinition" minOccurs="0"/>
 *         &lt;element name="alarmConfig" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}AlarmConfig" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriggerOnAnyThresholdMonitorValue", propOrder = {
    "observableObjects",
    "thresholdDefinitions",
    "alarmConfig"
})
public class JAXBTriggerOnAnyThresholdMonitorValue
    extends JAXBThresholdMonitorValue
{

    // This class has the same three fields, order and namespace as the trigger-on-all variant.
    // Only the XML type name differs, and that name alone tells the two apart when a document is
    // read.
    @XmlElementRef(name = "observableObjects", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfString> observableObjects;
    // The JAXBElement wrapper lets an absent element (null field) be told apart from an element
    // that is present but nil.
    @XmlElementRef(name = "thresholdDefinitions", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfThresholdDefinition> thresholdDefinitions;
    // Setting this field to null omits alarmConfig, which minOccurs="0" allows.
    @XmlElementRef(name = "alarmConfig", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBAlarmConfig> alarmConfig;

    /**
     * Gets the value of the observableObjects property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfString }{@code >}
     *     
     */
    public JAXBElement<JAXBArrayOfString> getObservableObjects() {
        // The result is null when the element was absent from the input.
        return observableObjects;
    }

    /**
     * Sets the value of the observableObjects property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfString }{@code >}
     *     
     */
    public void setObservableObjects(JAXBElement<JAXBArrayOfString> value) {
        // The stored wrapper is held by reference and is not copied.
        this.observableObjects = value;
    }

    /**
     * Gets the value of the thresholdDefinitions property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfThresholdDefinition }{@code >}
     *     
     */
    public JAXBElement<JAXBArrayOfThresholdDefinition> getThresholdDefinitions() {
        // The result may be null, or a wrapper holding a nil value.
        return thresholdDefinitions;
    }

    /**
     * Sets the value of the thresholdDefinitions property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBArrayOfThresholdDefinition }{@code >}
     *     
     */
    public void setThresholdDefinitions(JAXBElement<JAXBArrayOfThresholdDefinition> value) {
        // Pass null to leave the element out of the output.
        this.thresholdDefinitions = value;
    }

    /**
     * Gets the value of the alarmConfig property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link JAXBAlarmConfig }{@code >}
     *     
     */
    public JAXBElement<JAXBAlarmConfig> getAlarmConfig() {
        // The result is null when alarmConfig was absent.
        return alarmConfig;
    }

    /**
     * Sets the value of the alarmConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link JAXBAlarmConfig }{@code >}
     *     
     */
    public void setAlarmConfig(JAXBElement<JAXBAlarmConfig> value) {
        // The wrapper's QName must be alarmConfig in the Threshold namespace.
        this.alarmConfig = value;
    }

}
