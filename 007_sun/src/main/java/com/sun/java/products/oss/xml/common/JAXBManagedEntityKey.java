package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element order in propOrder is the order written to XML; reordering the fields changes the
 * output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManagedEntityKey", propOrder = {
    "applicationContext",
    "applicationDN",
    "type"
})
public class JAXBManagedEntityKey {

    // Optional; null omits the element.
    protected JAXBApplicationContext applicationContext;
    // Optional; null omits the element.
    protected String applicationDN;
    // The only required part of the key, though JAXB does not enforce it at runtime; a null type
    // is written as a missing element.
    @XmlElement(required = true)
    protected String type;

    /**
     * Gets the value of the applicationContext property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBApplicationContext }
     *     
     */
    public JAXBApplicationContext getApplicationContext() {
        // Null when the XML had no applicationContext element.
        return applicationContext;
    }

    /**
     * Sets the value of the applicationContext property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBApplicationContext }
     *     
     */
    public void setApplicationContext(JAXBApplicationContext value) {
        this.applicationContext = value;
    }

    /**
     * Gets the value of the applicationDN property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApplicationDN() {
        // Null when the XML had no applicationDN element.
        return applicationDN;
    }

    /**
     * Sets the value of the applicationDN property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApplicationDN(String value) {
        this.applicationDN = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        // Null when the XML lacked type, despite the schema requiring it.
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

}
