package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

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
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/Common}arrayOfString"/>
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
    "supportedObservableObjects"
})
@XmlRootElement(name = "getSupportedObservableObjectsResponse")
public class JAXBGetSupportedObservableObjectsResponse {

    // Required in the schema sequence, but it can still be null after unmarshalling if the element
    // is missing. Consumers should treat null as an invalid response, not as an empty list.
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
        // Null here means the response carried no supportedObservableObjects element.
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
        // Stores the reference as given. Setting null produces a response without its required
        // element.
        this.supportedObservableObjects = value;
    }

}
