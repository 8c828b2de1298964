package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds the key of the entity concerned after the inherited content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResyncRequiredException", propOrder = {
    "managedEntityKey"
})
public class JAXBResyncRequiredException
    extends JAXBBaseException
{

    // Required by the schema but not enforced by JAXB; a null key is written as a missing element.
    @XmlElement(required = true)
    protected JAXBManagedEntityKey managedEntityKey;

    /**
     * Gets the value of the managedEntityKey property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBManagedEntityKey }
     *     
     */
    public JAXBManagedEntityKey getManagedEntityKey() {
        // Null when the XML had no managedEntityKey element.
        return managedEntityKey;
    }

    /**
     * Sets the value of the managedEntityKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBManagedEntityKey }
     *     
     */
    public void setManagedEntityKey(JAXBManagedEntityKey value) {
        this.managedEntityKey = value;
    }

}
