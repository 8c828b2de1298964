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
 *         &lt;element name="tmKeys" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ArrayOfThresholdMonitorKey"/>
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
    "tmKeys"
})
@XmlRootElement(name = "trySuspendThresholdMonitorsByKeysRequest")
public class JAXBTrySuspendThresholdMonitorsByKeysRequest {

    // Since required = true, the schema expects tmKeys to be present. A null value breaks that
    // contract.
    @XmlElement(required = true)
    protected JAXBArrayOfThresholdMonitorKey tmKeys;

    /**
     * Gets the value of the tmKeys property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfThresholdMonitorKey }
     *     
     */
    public JAXBArrayOfThresholdMonitorKey getTmKeys() {
        // The result may be null if the input was read without validation.
        return tmKeys;
    }

    /**
     * Sets the value of the tmKeys property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfThresholdMonitorKey }
     *     
     */
    public void setTmKeys(JAXBArrayOfThresholdMonitorKey value) {
        // The array is stored by reference.
        this.tmKeys = value;
    }

}
