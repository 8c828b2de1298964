package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfInt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          An object for holding return results.
 *        
 * 
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "supportedGranularities"
})
@XmlRootElement(name = "getSupportedGranularitiesResponse")
public class JAXBGetSupportedGranularitiesResponse {

    // Int list wrapper. Required but not nillable, so a null is omitted on marshalling.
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
        // Null when the element was absent from the document.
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
        // Stored by reference; null omits the element.
        this.supportedGranularities = value;
    }

}
