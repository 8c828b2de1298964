package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBDuplicateKeyException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBUnsupportedOperationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *     &lt;sequence>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/Common}illegalArgumentException" minOccurs="0"/>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/Common}unsupportedOperationException" minOccurs="0"/>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/Common}duplicateKeyException" minOccurs="0"/>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/Common}remoteException" minOccurs="0"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException",
    "unsupportedOperationException",
    "duplicateKeyException",
    "remoteException"
})
@XmlRootElement(name = "tryCreatePerformanceMonitorsByValuesException")
public class JAXBTryCreatePerformanceMonitorsByValuesException {

    // Optional fault elements in the order illegalArgument, unsupportedOperation, duplicateKey,
    // remote. Unlike the other fault types, this one carries duplicateKeyException instead of
    // objectNotFound.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Second in propOrder. A null value omits the element when marshalling.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    // Reports that a supplied key already exists. Its third position in the sequence is fixed by
    // propOrder.
    protected JAXBDuplicateKeyException duplicateKeyException;
    // Last element. Every field is optional, so an empty instance marshals to a bare root element.
    protected JAXBRemoteException remoteException;

    /**
     * Gets the value of the illegalArgumentException property.
     *
     * @return possible object is
     *     {@link JAXBIllegalArgumentException }
     *
     */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
        return illegalArgumentException;
    }

    /**
     * Sets the value of the illegalArgumentException property.
     *
     * @param value allowed object is
     *     {@link JAXBIllegalArgumentException }
     *
     */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
        this.illegalArgumentException = value;
    }

    /**
     * Gets the value of the unsupportedOperationException property.
     *
     * @return possible object is
     *     {@link JAXBUnsupportedOperationException }
     *
     */
    public JAXBUnsupportedOperationException getUnsupportedOperationException() {
        return unsupportedOperationException;
    }

    /**
     * Sets the value of the unsupportedOperationException property.
     *
     * @param value allowed object is
     *     {@link JAXBUnsupportedOperationException }
     *
     */
    public void setUnsupportedOperationException(JAXBUnsupportedOperationException value) {
        this.unsupportedOperationException = value;
    }

    /**
     * Gets the value of the duplicateKeyException property.
     *
     * @return possible object is
     *     {@link JAXBDuplicateKeyException }
     *
     */
    public JAXBDuplicateKeyException getDuplicateKeyException() {
        return duplicateKeyException;
    }

    /**
     * Sets the value of the duplicateKeyException property.
     *
     * @param value allowed object is
     *     {@link JAXBDuplicateKeyException }
     *
     */
    public void setDuplicateKeyException(JAXBDuplicateKeyException value) {
        this.duplicateKeyException = value;
    }

    /**
     * Gets the value of the remoteException property.
     *
     * @return possible object is
     *     {@link JAXBRemoteException }
     *
     */
    public JAXBRemoteException getRemoteException() {
        return remoteException;
    }

    /**
     * Sets the value of the remoteException property.
     *
     * @param value allowed object is
     *     {@link JAXBRemoteException }
     *
     */
    public void setRemoteException(JAXBRemoteException value) {
        this.remoteException = value;
    }

}
