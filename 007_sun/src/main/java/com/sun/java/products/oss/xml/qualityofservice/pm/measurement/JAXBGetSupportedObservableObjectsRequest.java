package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          An object for holding request arguments.
 *        
 * 
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dnList"
})
@XmlRootElement(name = "getSupportedObservableObjectsRequest")
public class JAXBGetSupportedObservableObjectsRequest {

    // Required and not nillable, so a null list is omitted rather than sent as nil.
    @XmlElement(required = true)
    protected JAXBArrayOfString dnList;

    /**
     * Gets the value of the dnList property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getDnList() {
        // Null when the element was absent from the document.
        return dnList;
    }

    /**
     * Sets the value of the dnList property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setDnList(JAXBArrayOfString value) {
        // Stored by reference; null omits the element.
        this.dnList = value;
    }

}
