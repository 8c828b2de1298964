package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TriggerOnAllThresholdMonitorValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TriggerOnAllThresholdMonitorValue">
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
@XmlType(name = "TriggerOnAllThresholdMonitorValue", propOrder = {
    "observableObjects",
    "thresholdDefinitions",
    "alarmConfig"
})
public class JAXBTriggerOnAllThresholdMonitorValue
    extends JAXBThresholdMonitorValue
{

    // Wrapping the value in a JAXBElement keeps three states apart: a null field means the element
    // is left out, which minOccurs="0" allows. An element holding a nil value is a second state,
    // and an element with content is the third. A plain field could not tell an absent element
    // from a nil one.
    @XmlElementRef(name = "observableObjects", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfString> observableObjects;
    // The element is looked up by this name and namespace, so the wrapper's QName must match both
    // when a caller builds one by hand. A mismatched QName is not bound to this field.
    @XmlElementRef(name = "thresholdDefinitions", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfThresholdDefinition> thresholdDefinitions;
    // Setting this field to null drops alarmConfig from the output. To send an explicit nil
    // element, set a JAXBElement whose value is nil instead.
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
        // The result may be null when the element was absent from the input. Callers must check it
        // before calling getValue.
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
        // The stored wrapper is kept by reference, so later changes to it show up when the object
        // is marshalled.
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
        // The result is null when the element was absent. A present element may still carry a nil
        // value, so check both.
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
        // The result is null when alarmConfig was absent from the input.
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
        // The wrapper's QName must be alarmConfig in the Threshold namespace to match the field's
        // element reference.
        this.alarmConfig = value;
    }

}
