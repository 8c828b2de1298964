package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBIteratorResponse;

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
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}arrayofThresholdMonitorValue"/>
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
    "values"
})
@XmlRootElement(name = "getThresholdMonitorsByKeysResponse")
public class JAXBGetThresholdMonitorsByKeysResponse
    extends JAXBIteratorResponse
{

    // Iterator state is inherited from JAXBIteratorResponse. This field holds only the value array
    // for the current batch.
    @XmlElement(required = true)
    protected JAXBArrayOfThresholdMonitorValue values;

    /**
     * Gets the value of the values property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfThresholdMonitorValue }
     *     
     */
    public JAXBArrayOfThresholdMonitorValue getValues() {
        // Returns null when the response had no values element.
        return values;
    }

    /**
     * Sets the value of the values property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfThresholdMonitorValue }
     *     
     */
    public void setValues(JAXBArrayOfThresholdMonitorValue value) {
        // Stores the reference as given, and null is accepted.
        this.values = value;
    }

}
