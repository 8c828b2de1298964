package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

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
 *         &lt;element name="observableObjectClassName" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "observableObjectClassName"
})
@XmlRootElement(name = "getObservableAttributesRequest")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBGetObservableAttributesRequest {

    // Required by the schema but not checked here; null is left out on output.
    @XmlElement(required = true)
    protected String observableObjectClassName;

    /**
     * Gets the value of the observableObjectClassName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObservableObjectClassName() {
        // Null until set or unmarshalled.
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
}
