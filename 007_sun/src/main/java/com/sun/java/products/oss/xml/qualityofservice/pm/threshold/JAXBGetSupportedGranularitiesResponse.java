package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfInt;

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
 *         &lt;element name="supportedGranularities" type="{http://java.sun.com/products/oss/xml/Common}ArrayOfInt"/>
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
    "supportedGranularities"
})
@XmlRootElement(name = "getSupportedGranularitiesResponse")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBGetSupportedGranularitiesResponse {

    // Required; a null value is omitted on output rather than rejected here.
    @XmlElement(required = true)
    protected JAXBArrayOfInt supportedGranularities;

    /**
     * Gets the value of the supportedGranularities property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfInt }
     *     
     */
    public JAXBArrayOfInt getSupportedGranularities() {
        // Null if the element was missing on input.
        return supportedGranularities;
    }

    /**
     * Sets the value of the supportedGranularities property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfInt }
     *     
     */
    public void setSupportedGranularities(JAXBArrayOfInt value) {
        this.supportedGranularities = value;
    }
}
