package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ApplicationContext complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ApplicationContext"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="factoryClass" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="systemProperties" type="{http://java.sun.com/products/oss/xml/Common}ArrayOfSystemProperties"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationContext", propOrder = {
    "factoryClass",
    "url",
    "systemProperties"
})
public class JAXBApplicationContext {

    // Field names must match the propOrder entries, which fix the element order as factoryClass,
    // url, systemProperties. Renaming one without the other stops the JAXB context from building.
    @XmlElement(required = true)
    protected String factoryClass;
    @XmlElement(required = true)
    protected String url;
    // Holds the list wrapper, not the list itself. The wrapper is required, although it may
    // contain zero properties.
    @XmlElement(required = true)
    protected JAXBArrayOfSystemProperties systemProperties;

    /**
     * Gets the value of the factoryClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFactoryClass() {
        return factoryClass;
    }

    /**
     * Sets the value of the factoryClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFactoryClass(String value) {
        // No check is made here. A null value is stored as given, so callers must set all three
        // required fields before sending.
        this.factoryClass = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * Gets the value of the systemProperties property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfSystemProperties }
     *     
     */
    public JAXBArrayOfSystemProperties getSystemProperties() {
        return systemProperties;
    }

    /**
     * Sets the value of the systemProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfSystemProperties }
     *     
     */
    public void setSystemProperties(JAXBArrayOfSystemProperties value) {
        this.systemProperties = value;
    }

}
