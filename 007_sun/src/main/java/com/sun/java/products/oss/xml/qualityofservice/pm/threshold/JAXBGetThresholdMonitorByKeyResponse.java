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
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}thresholdMonitorValue"/>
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
    "thresholdMonitorByKey"
})
@XmlRootElement(name = "getThresholdMonitorByKeyResponse")
public class JAXBGetThresholdMonitorByKeyResponse {

    // The field name thresholdMonitorByKey is bound to the thresholdMonitorValue element
    // referenced in the schema. Changing it alters propOrder matching.
    @XmlElement(required = true)
    protected JAXBThresholdMonitorValue thresholdMonitorByKey;

    /**
     * Gets the value of the thresholdMonitorByKey property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBThresholdMonitorValue }
     *     
     */
    public JAXBThresholdMonitorValue getThresholdMonitorByKey() {
        // Returns null when the response had no value element.
        return thresholdMonitorByKey;
    }

    /**
     * Sets the value of the thresholdMonitorByKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBThresholdMonitorValue }
     *     
     */
    public void setThresholdMonitorByKey(JAXBThresholdMonitorValue value) {
        // Stores the reference directly. A null value yields an invalid response.
        this.thresholdMonitorByKey = value;
    }

}
