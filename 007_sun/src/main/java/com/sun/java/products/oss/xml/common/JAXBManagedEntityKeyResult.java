package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract per-key outcome; subclasses add the key after success and exception.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManagedEntityKeyResult", propOrder = {
    "success",
    "exception"
})
public abstract class JAXBManagedEntityKeyResult {

    // Primitive, so it is always written and defaults to false.
    protected boolean success;
    // Nullable and independent of success; nothing here keeps the two consistent, so callers must
    // set both.
    protected JAXBBaseException exception;

    /**
     * Check if value of the success property is true.
     *
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Set the value of the success property.
     *
     */
    public void setSuccess(boolean value) {
        this.success = value;
    }

    /**
     * Gets the value of the exception property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBBaseException }
     *     
     */
    public JAXBBaseException getException() {
        // Null when the XML had no exception element.
        return exception;
    }

    /**
     * Sets the value of the exception property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBBaseException }
     *     
     */
    public void setException(JAXBBaseException value) {
        this.exception = value;
    }

}
