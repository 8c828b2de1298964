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
 *         &lt;element name="createThresholdMonitorsByValues" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ArrayOfThresholdMonitorKeyResult"/>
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
    "createThresholdMonitorsByValues"
})
@XmlRootElement(name = "tryCreateThresholdMonitorsByValuesResponse")
public class JAXBTryCreateThresholdMonitorsByValuesResponse {

    // The element is required, so set it before marshalling the response.
    @XmlElement(required = true)
    protected JAXBArrayOfThresholdMonitorKeyResult createThresholdMonitorsByValues;

    /**
     * Gets the value of the createThresholdMonitorsByValues property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfThresholdMonitorKeyResult }
     *     
     */
    public JAXBArrayOfThresholdMonitorKeyResult getCreateThresholdMonitorsByValues() {
        // The result may be null if the document lacked the required element and was read without
        // validation.
        return createThresholdMonitorsByValues;
    }

    /**
     * Sets the value of the createThresholdMonitorsByValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfThresholdMonitorKeyResult }
     *     
     */
    public void setCreateThresholdMonitorsByValues(JAXBArrayOfThresholdMonitorKeyResult value) {
        // The value is stored by reference. Changes made to it later show up in the output.
        this.createThresholdMonitorsByValues = value;
    }

}
