package com.sun.java.products.oss.xml.common;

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
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="remoteException" type="{http://java.sun.com/products/oss/xml/Common}RemoteException" minOccurs="0"/&gt;
 *         &lt;element name="illegalArgumentException" type="{http://java.sun.com/products/oss/xml/Common}IllegalArgumentException" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "remoteException",
    "illegalArgumentException"
})
@XmlRootElement(name = "getEventDescriptorException")
public class JAXBGetEventDescriptorException {

    // Both elements are optional. Either, both or neither may be present, and an absent one reads
    // back as null. The wrapper is the root element getEventDescriptorException.
    protected JAXBRemoteException remoteException;
    // On the wire this element comes after remoteException, as listed in propOrder.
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
