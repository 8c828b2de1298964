package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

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
 *         &lt;element name="remoteException" type="{http://java.sun.com/products/oss/xml/Common}RemoteException" minOccurs="0"/>
 *         &lt;element name="illegalArgumentException" type="{http://java.sun.com/products/oss/xml/Common}IllegalArgumentException" minOccurs="0"/>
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
    "remoteException",
    "illegalArgumentException"
})
@XmlRootElement(name = "getSupportedGranularitiesException")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBGetSupportedGranularitiesException {

    // The order here is remote first, then illegal argument, unlike the sibling fault types;
    // propOrder fixes that order on the wire.
    protected JAXBRemoteException remoteException;
    // Null when no illegal-argument detail was sent.
    protected JAXBIllegalArgumentException illegalArgumentException;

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
}
