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
    "dnList"
})
@XmlRootElement(name = "getSupportedObservableObjectsRequest")
public class JAXBGetSupportedObservableObjectsRequest {

    // Marked required for schema generation and marshalling. Field access still leaves this null
    // when the element is absent on input, because JAXB does not reject missing required elements
    // by default.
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
        // May return null if the request was built without a dnList or unmarshalled from a message
        // lacking it.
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
        // Accepts null, even though the element is required. A null value yields a message that
        // does not satisfy the schema's single required arrayOfString.
        this.dnList = value;
    }

}
