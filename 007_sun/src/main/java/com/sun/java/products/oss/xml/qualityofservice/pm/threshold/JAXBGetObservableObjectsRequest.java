package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;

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
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common}IteratorRequest">
 *       &lt;sequence>
 *         &lt;element name="observableObjectClassName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="base" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "observableObjectClassName",
    "base"
})
@XmlRootElement(name = "getObservableObjectsRequest")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBGetObservableObjectsRequest
    extends JAXBIteratorRequest
{

    // Both strings are required by the schema but unchecked here; null values are omitted when
    // marshalling.
    @XmlElement(required = true)
    protected String observableObjectClassName;
    // Follows observableObjectClassName on the wire, after the inherited iterator elements.
    @XmlElement(required = true)
    protected String base;

    /**
     * Gets the value of the observableObjectClassName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObservableObjectClassName() {
        return observableObjectClassName;
    }

    /**
     * Sets the value of the observableObjectClassName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObservableObjectClassName(String value) {
        this.observableObjectClassName = value;
    }

    /**
     * Gets the value of the base property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBase() {
        // Null until set or unmarshalled.
        return base;
    }

    /**
     * Sets the value of the base property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBase(String value) {
        this.base = value;
    }
}
