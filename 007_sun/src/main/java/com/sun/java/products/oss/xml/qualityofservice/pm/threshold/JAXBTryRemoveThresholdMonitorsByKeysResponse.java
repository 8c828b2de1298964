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
 *         &lt;element name="removeThresholdMonitorsByKeys" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ArrayOfThresholdMonitorKeyResult"/>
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
    "removeThresholdMonitorsByKeys"
})
@XmlRootElement(name = "tryRemoveThresholdMonitorsByKeysResponse")
public class JAXBTryRemoveThresholdMonitorsByKeysResponse {

    // The element is required, so set it before marshalling.
    @XmlElement(required = true)
    protected JAXBArrayOfThresholdMonitorKeyResult removeThresholdMonitorsByKeys;

    /**
     * Gets the value of the removeThresholdMonitorsByKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfThresholdMonitorKeyResult }
     *     
     */
    public JAXBArrayOfThresholdMonitorKeyResult getRemoveThresholdMonitorsByKeys() {
        // The result may be null if the element was missing and the input was not validated.
        return removeThresholdMonitorsByKeys;
    }

    /**
     * Sets the value of the removeThresholdMonitorsByKeys property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfThresholdMonitorKeyResult }
     *     
     */
    public void setRemoveThresholdMonitorsByKeys(JAXBArrayOfThresholdMonitorKeyResult value) {
        // The value is stored by reference.
        this.removeThresholdMonitorsByKeys = value;
    }

}
