package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBArrayOfPerformanceAttributeDescriptor;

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
 *         &lt;element name="observableAttributes" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}ArrayOfPerformanceAttributeDescriptor"/>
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
    "observableAttributes"
})
@XmlRootElement(name = "getObservableAttributesResponse")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBGetObservableAttributesResponse {

    // Holds the descriptor array type from the Measurement package; required, but null is not
    // rejected here.
    @XmlElement(required = true)
    protected JAXBArrayOfPerformanceAttributeDescriptor observableAttributes;

    /**
     * Gets the value of the observableAttributes property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfPerformanceAttributeDescriptor }
     *     
     */
    public JAXBArrayOfPerformanceAttributeDescriptor getObservableAttributes() {
        // Null if the element was absent on input.
        return observableAttributes;
    }

    /**
     * Sets the value of the observableAttributes property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfPerformanceAttributeDescriptor }
     *     
     */
    public void setObservableAttributes(JAXBArrayOfPerformanceAttributeDescriptor value) {
        this.observableAttributes = value;
    }
}
