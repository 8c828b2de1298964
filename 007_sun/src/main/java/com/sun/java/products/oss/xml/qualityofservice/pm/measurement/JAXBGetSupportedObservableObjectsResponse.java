package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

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
    "supportedObservableObjects"
})
@XmlRootElement(name = "getSupportedObservableObjectsResponse")
public class JAXBGetSupportedObservableObjectsResponse {

    // Required, but a null value is omitted on marshalling rather than rejected.
    @XmlElement(required = true)
    protected JAXBArrayOfString supportedObservableObjects;

    /**
     * Gets the value of the supportedObservableObjects property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getSupportedObservableObjects() {
        // Null when the element was absent from the document.
        return supportedObservableObjects;
    }

    /**
     * Sets the value of the supportedObservableObjects property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setSupportedObservableObjects(JAXBArrayOfString value) {
        // Stored by reference; null omits the element.
        this.supportedObservableObjects = value;
    }

}
