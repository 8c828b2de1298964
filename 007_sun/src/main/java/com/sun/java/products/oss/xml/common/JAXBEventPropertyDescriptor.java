package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EventPropertyDescriptor complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EventPropertyDescriptor"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="eventType" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="propertyNames" type="{http://java.sun.com/products/oss/xml/Common}ArrayOfString"/&gt;
 *         &lt;element name="propertyTYpes" type="{http://java.sun.com/products/oss/xml/Common}ArrayOfString"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EventPropertyDescriptor", propOrder = {
    "eventType",
    "propertyNames",
    "propertyTYpes"
})
public abstract class JAXBEventPropertyDescriptor {

    // The class is abstract, so any message carrying it must hold a concrete subclass known to the
    // JAXB context.
    @XmlElement(required = true)
    protected String eventType;
    // propertyNames and propertyTYpes are separate string arrays. Nothing in this class ties their
    // lengths or positions together.
    @XmlElement(required = true)
    protected JAXBArrayOfString propertyNames;
    // The field keeps the schema spelling propertyTYpes with a capital Y. The element name is
    // taken from the field name and the propOrder entry, so changing the spelling here alone would
    // break the match with the schema.
    @XmlElement(required = true)
    protected JAXBArrayOfString propertyTYpes;

    /**
     * Gets the value of the eventType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Sets the value of the eventType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEventType(String value) {
        this.eventType = value;
    }

    /**
     * Gets the value of the propertyNames property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getPropertyNames() {
        return propertyNames;
    }

    /**
     * Sets the value of the propertyNames property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setPropertyNames(JAXBArrayOfString value) {
        this.propertyNames = value;
    }

    /**
     * Gets the value of the propertyTYpes property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getPropertyTYpes() {
        return propertyTYpes;
    }

    /**
     * Sets the value of the propertyTYpes property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setPropertyTYpes(JAXBArrayOfString value) {
        this.propertyTYpes = value;
    }

}
