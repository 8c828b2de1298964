package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Class for the GetManagedEntityTypes response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "managedEntityTypes"
})
@XmlRootElement(name = "getManagedEntityTypesResponse")
public class JAXBGetManagedEntityTypesResponse {

    // Marked required in the schema, but JAXB does not enforce it at runtime; a null here is
    // marshalled as a missing element and produces invalid output.
    @XmlElement(required = true)
    protected JAXBArrayOfString managedEntityTypes;

    /**
     * Gets the value of the managedEntityTypes property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public JAXBArrayOfString getManagedEntityTypes() {
        // Null when the response had no managedEntityTypes element.
        return managedEntityTypes;
    }

    /**
     * Sets the value of the managedEntityTypes property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfString }
     *     
     */
    public void setManagedEntityTypes(JAXBArrayOfString value) {
        // Should be non-null before marshalling, since the element is required.
        this.managedEntityTypes = value;
    }

}
