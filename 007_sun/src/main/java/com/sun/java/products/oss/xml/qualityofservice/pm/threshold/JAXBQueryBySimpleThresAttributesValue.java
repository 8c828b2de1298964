package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for QueryBySimpleThresAttributesValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="QueryBySimpleThresAttributesValue">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}QueryByMonitorValue">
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
@XmlType(name = "QueryBySimpleThresAttributesValue", propOrder = {
    "observableObjects",
    "thresholdDefinitions",
    "alarmConfig"
})
public class JAXBQueryBySimpleThresAttributesValue
    extends JAXBQueryByMonitorValue
{

    // Adds its elements after the four inherited from JAXBQueryByMonitorValue, so subclass
    // elements always follow the parent's in the output. All three are optional.
    @XmlElementRef(name = "observableObjects", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfString> observableObjects;
    // Kept as a JAXBElement so an absent element and one present with xsi:nil stay
    // distinguishable.
    @XmlElementRef(name = "thresholdDefinitions", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", type = JAXBElement.class)
    protected JAXBElement<JAXBArrayOfThresholdDefinition> thresholdDefinitions;
    // Null means no alarmConfig criterion was sent.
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
        // Returns null when the element was absent. Otherwise the wrapped array may be nil.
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
        // The wrapper's QName must match observableObjects in this namespace.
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
        // Returns null when thresholdDefinitions was absent.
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
        // Accepts null, which omits the element.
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
        // Returns null when alarmConfig was absent.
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
        // The wrapper's QName must match alarmConfig in this namespace.
        this.alarmConfig = value;
    }

}
