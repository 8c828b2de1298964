package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="tmValue" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ThresholdMonitorValue"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tmValue"
})
@XmlRootElement(name = "getSupportedGranularitiesRequest")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBGetSupportedGranularitiesRequest {

    // Takes a full monitor value as input; required, but null is not rejected here.
    @XmlElement(required = true)
    protected JAXBThresholdMonitorValue tmValue;

    /**
     * Gets the value of the tmValue property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBThresholdMonitorValue }
     *     
     */
    public JAXBThresholdMonitorValue getTmValue() {
        // Null until set or unmarshalled.
        return tmValue;
    }

    /**
     * Sets the value of the tmValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBThresholdMonitorValue }
     *     
     */
    public void setTmValue(JAXBThresholdMonitorValue value) {
        this.tmValue = value;
    }
}
