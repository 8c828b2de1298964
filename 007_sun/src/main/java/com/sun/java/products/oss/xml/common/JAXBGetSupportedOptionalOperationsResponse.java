package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Class for the GetSupportedOptionalOperations response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "optionalOperations"
})
@XmlRootElement(name = "getSupportedOptionalOperationsResponse")
public class JAXBGetSupportedOptionalOperationsResponse {

    // Required in the schema, but JAXB does not enforce it at runtime; a null here yields output
    // without the optionalOperations element.
    @XmlElement(required = true)
    protected JAXBArrayOfString optionalOperations;

    /**
     * Gets the value of the optionalOperations property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getOptionalOperations() {
        // Null when the response had no optionalOperations element.
        return optionalOperations;
    }

    /**
     * Sets the value of the optionalOperations property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setOptionalOperations(JAXBArrayOfString value) {
        // Should be non-null before marshalling, since the element is required.
        this.optionalOperations = value;
    }

}
