package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base for multi-valued attributes; subclasses add the values after modifier.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiValueList", propOrder = {
    "modifier"
})
public abstract class JAXBMultiValueList {

    // Required, though not enforced at runtime; a null modifier is written as a missing element.
    @XmlElement(required = true)
    protected Modifier modifier;

    /**
     * Gets the value of the modifier property.
     * 
     * @return
     *     possible object is
     *     {@link Modifier }
     *     
     */
    public Modifier getModifier() {
        // Null when the XML lacked modifier.
        return modifier;
    }

    /**
     * Sets the value of the modifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link Modifier }
     *     
     */
    public void setModifier(Modifier value) {
        this.modifier = value;
    }

}
