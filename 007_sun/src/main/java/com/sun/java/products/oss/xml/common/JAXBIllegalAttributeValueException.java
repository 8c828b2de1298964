package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds the name of the rejected attribute after the inherited content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IllegalAttributeValueException", propOrder = {
    "illegalAttributeName"
})
public class JAXBIllegalAttributeValueException
    extends JAXBBaseException
{

    // Required by the schema but not checked by JAXB; a null name is written as a missing element.
    @XmlElement(required = true)
    protected String illegalAttributeName;

    /**
     * Gets the value of the illegalAttributeName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIllegalAttributeName() {
        // Null when the XML had no illegalAttributeName element.
        return illegalAttributeName;
    }

    /**
     * Sets the value of the illegalAttributeName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIllegalAttributeName(String value) {
        // Should be non-null before marshalling.
        this.illegalAttributeName = value;
    }

}
