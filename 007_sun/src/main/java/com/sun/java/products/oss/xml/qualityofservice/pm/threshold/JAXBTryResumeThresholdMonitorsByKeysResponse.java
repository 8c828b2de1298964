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
 *         &lt;element name="resumeThresholdMonitorsByKeys" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ArrayOfThresholdMonitorKeyResult"/>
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
    "resumeThresholdMonitorsByKeys"
})
@XmlRootElement(name = "tryResumeThresholdMonitorsByKeysResponse")
public class JAXBTryResumeThresholdMonitorsByKeysResponse {

    // The element is required, so set it before marshalling.
    @XmlElement(required = true)
    protected JAXBArrayOfThresholdMonitorKeyResult resumeThresholdMonitorsByKeys;

    /**
     * Gets the value of the resumeThresholdMonitorsByKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfThresholdMonitorKeyResult }
     *     
     */
    public JAXBArrayOfThresholdMonitorKeyResult getResumeThresholdMonitorsByKeys() {
        // The result may be null if the input lacked the element and was not validated.
        return resumeThresholdMonitorsByKeys;
    }

    /**
     * Sets the value of the resumeThresholdMonitorsByKeys property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfThresholdMonitorKeyResult }
     *     
     */
    public void setResumeThresholdMonitorsByKeys(JAXBArrayOfThresholdMonitorKeyResult value) {
        // The value is stored by reference.
        this.resumeThresholdMonitorsByKeys = value;
    }

}
