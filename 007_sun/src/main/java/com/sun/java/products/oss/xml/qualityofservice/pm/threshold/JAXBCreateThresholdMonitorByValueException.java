package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBCreateException;
import com.sun.java.products.oss.xml.common.JAXBDuplicateKeyException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;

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
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="createException" type="{http://java.sun.com/products/oss/xml/Common}CreateException" minOccurs="0"/>
 *         &lt;element name="illegalArgumentException" type="{http://java.sun.com/products/oss/xml/Common}IllegalArgumentException" minOccurs="0"/>
 *         &lt;element name="duplicateKeyException" type="{http://java.sun.com/products/oss/xml/Common}DuplicateKeyException" minOccurs="0"/>
 *         &lt;element name="remoteException" type="{http://java.sun.com/products/oss/xml/Common}RemoteException" minOccurs="0"/>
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
    "createException",
    "illegalArgumentException",
    "duplicateKeyException",
    "remoteException"
})
@XmlRootElement(name = "createThresholdMonitorByValueException")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBCreateThresholdMonitorByValueException {

    // Each field is optional in the schema; the fault kind is told by which field is non-null, and
    // an absent element leaves its field null.
    protected JAXBCreateException createException;
    // Null when the fault carried no illegal-argument detail.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Null when no duplicate-key detail was present.
    protected JAXBDuplicateKeyException duplicateKeyException;
    // Null when no remote detail was present. Nothing here stops more than one field being set,
    // and any set fields are written in propOrder sequence.
    protected JAXBRemoteException remoteException;

    /**
     * Gets the value of the createException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBCreateException }
     *     
     */
    public JAXBCreateException getCreateException() {
        return createException;
    }

    /**
     * Sets the value of the createException property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBCreateException }
     *     
     */
    public void setCreateException(JAXBCreateException value) {
        this.createException = value;
    }

    /**
     * Gets the value of the illegalArgumentException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBIllegalArgumentException }
     *     
     */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
        return illegalArgumentException;
    }

    /**
     * Sets the value of the illegalArgumentException property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBIllegalArgumentException }
     *     
     */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
        this.illegalArgumentException = value;
    }

    /**
     * Gets the value of the duplicateKeyException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBDuplicateKeyException }
     *     
     */
    public JAXBDuplicateKeyException getDuplicateKeyException() {
        return duplicateKeyException;
    }

    /**
     * Sets the value of the duplicateKeyException property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBDuplicateKeyException }
     *     
     */
    public void setDuplicateKeyException(JAXBDuplicateKeyException value) {
        this.duplicateKeyException = value;
    }

    /**
     * Gets the value of the remoteException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBRemoteException }
     *     
     */
    public JAXBRemoteException getRemoteException() {
        return remoteException;
    }

    /**
     * Sets the value of the remoteException property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBRemoteException }
     *     
     */
    public void setRemoteException(JAXBRemoteException value) {
        this.remoteException = value;
    }
}
