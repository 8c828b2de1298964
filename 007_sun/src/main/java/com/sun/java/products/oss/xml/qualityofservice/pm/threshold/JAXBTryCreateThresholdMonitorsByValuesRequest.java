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
 *         &lt;element name="tmValues" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ArrayOfThresholdMonitorValue"/>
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
    "tmValues"
})
@XmlRootElement(name = "tryCreateThresholdMonitorsByValuesRequest")
public class JAXBTryCreateThresholdMonitorsByValuesRequest {

    // Since required = true, the schema expects this element to be present. A null value here
    // breaks that contract when the request is marshalled.
    @XmlElement(required = true)
    protected JAXBArrayOfThresholdMonitorValue tmValues;

    /**
     * Gets the value of the tmValues property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfThresholdMonitorValue }
     *     
     */
    public JAXBArrayOfThresholdMonitorValue getTmValues() {
        // The result may still be null if the input left out the required element and validation
        // was not enabled.
        return tmValues;
    }

    /**
     * Sets the value of the tmValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfThresholdMonitorValue }
     *     
     */
    public void setTmValues(JAXBArrayOfThresholdMonitorValue value) {
        // The array is stored by reference and is not copied.
        this.tmValues = value;
    }

}
