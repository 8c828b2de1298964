package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base for entity values; subclasses add their attributes after this one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManagedEntityValue", propOrder = {
    "lastUpdateVersionNumber"
})
public abstract class JAXBManagedEntityValue {

    // Boxed Long so an absent version can be null rather than 0.
    protected Long lastUpdateVersionNumber;

    /**
     * Gets the value of the lastUpdateVersionNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLastUpdateVersionNumber() {
        // Null when no version element was present.
        return lastUpdateVersionNumber;
    }

    /**
     * Sets the value of the lastUpdateVersionNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLastUpdateVersionNumber(Long value) {
        this.lastUpdateVersionNumber = value;
    }

}
