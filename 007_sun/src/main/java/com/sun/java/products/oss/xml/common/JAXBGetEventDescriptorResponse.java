package com.sun.java.products.oss.xml.common;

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
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="descriptor" type="{http://java.sun.com/products/oss/xml/Common}EventPropertyDescriptor"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "descriptor"
})
@XmlRootElement(name = "getEventDescriptorResponse")
public class JAXBGetEventDescriptorResponse {

    // Declared as the abstract descriptor type, so marshalling records the concrete subclass with
    // xsi:type. That subclass must be known to the JAXB context for unmarshalling to succeed.
    @XmlElement(required = true)
    protected JAXBEventPropertyDescriptor descriptor;

    /**
     * Gets the value of the descriptor property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBEventPropertyDescriptor }
     *     
     */
    public JAXBEventPropertyDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Sets the value of the descriptor property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBEventPropertyDescriptor }
     *     
     */
    public void setDescriptor(JAXBEventPropertyDescriptor value) {
        this.descriptor = value;
    }

}
