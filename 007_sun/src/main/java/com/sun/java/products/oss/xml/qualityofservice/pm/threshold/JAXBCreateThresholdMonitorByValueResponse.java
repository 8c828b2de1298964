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
 *         &lt;element name="thresholdMonitorByValue" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ThresholdMonitorKey"/>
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
    "thresholdMonitorByValue"
})
@XmlRootElement(name = "createThresholdMonitorByValueResponse")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBCreateThresholdMonitorByValueResponse {

    // The element is named thresholdMonitorByValue but holds the key of the created monitor, not
    // its value.
    @XmlElement(required = true)
    protected JAXBThresholdMonitorKey thresholdMonitorByValue;

    /**
     * Gets the value of the thresholdMonitorByValue property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBThresholdMonitorKey }
     *     
     */
    public JAXBThresholdMonitorKey getThresholdMonitorByValue() {
        // Null if the response lacked the element.
        return thresholdMonitorByValue;
    }

    /**
     * Sets the value of the thresholdMonitorByValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBThresholdMonitorKey }
     *     
     */
    public void setThresholdMonitorByValue(JAXBThresholdMonitorKey value) {
        this.thresholdMonitorByValue = value;
    }
}
