package com.sun.java.products.oss.xml.common;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base for paged requests; subclasses append their own elements after howMany.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IteratorRequest", propOrder = {
    "howMany"
})
public abstract class JAXBIteratorRequest {

    // Wrapped in JAXBElement so an absent element (null field) can be told apart from an element
    // that is present but nil.
    @XmlElementRef(name = "howMany", namespace = "http://java.sun.com/products/oss/xml/Common", type = JAXBElement.class)
    protected JAXBElement<Long> howMany;

    /**
     * Gets the value of the howMany property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Long }{@code >}
     *     
     */
    public JAXBElement<Long> getHowMany() {
        // Null means the howMany element was absent from the XML.
        return howMany;
    }

    /**
     * Sets the value of the howMany property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Long }{@code >}
     *     
     */
    public void setHowMany(JAXBElement<Long> value) {
        // Pass null to omit howMany entirely when marshalling.
        this.howMany = value;
    }

}
