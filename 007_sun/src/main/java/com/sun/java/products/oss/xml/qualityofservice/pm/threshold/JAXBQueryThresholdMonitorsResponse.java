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
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}arrayofThresholdMonitorValue" minOccurs="0"/>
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
    "thresholdMonitorsByValues"
})
@XmlRootElement(name = "queryThresholdMonitorsResponse")
public class JAXBQueryThresholdMonitorsResponse
    extends JAXBIteratorResponse
{

    // With nillable, a null field is marshalled as an element carrying xsi:nil rather than being
    // left out, so an empty batch still emits the element.
    @XmlElement(required = true, nillable = true)
    protected JAXBArrayOfThresholdMonitorValue thresholdMonitorsByValues;

    /**
     * Gets the value of the thresholdMonitorsByValues property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfThresholdMonitorValue }
     *     
     */
    public JAXBArrayOfThresholdMonitorValue getThresholdMonitorsByValues() {
        // Null may mean either xsi:nil or a missing element. Both read the same here.
        return thresholdMonitorsByValues;
    }

    /**
     * Sets the value of the thresholdMonitorsByValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfThresholdMonitorValue }
     *     
     */
    public void setThresholdMonitorsByValues(JAXBArrayOfThresholdMonitorValue value) {
        // Passing null writes a nil element, not an omitted one.
        this.thresholdMonitorsByValues = value;
    }

}
