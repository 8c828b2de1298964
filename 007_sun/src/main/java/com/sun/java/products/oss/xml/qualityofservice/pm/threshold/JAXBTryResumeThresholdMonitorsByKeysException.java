package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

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
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="unsupportedOperationException" type="{http://java.sun.com/products/oss/xml/Common}UnsupportedOperationException" minOccurs="0"/>
 *         &lt;element name="illegalArgumentException" type="{http://java.sun.com/products/oss/xml/Common}IllegalArgumentException" minOccurs="0"/>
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
    "unsupportedOperationException",
    "illegalArgumentException",
    "remoteException"
})
@XmlRootElement(name = "tryResumeThresholdMonitorsByKeysException")
public class JAXBTryResumeThresholdMonitorsByKeysException {

    // All three fields are optional and are written in propOrder sequence. A null field is left
    // out.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    // The result is null unless an illegalArgumentException element was present.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // The result is null unless a remoteException element was present.
    protected JAXBRemoteException remoteException;

    /**
     * Gets the value of the unsupportedOperationException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBUnsupportedOperationException }
     *     
     */
    public JAXBUnsupportedOperationException getUnsupportedOperationException() {
        // The result may be null, because the element has minOccurs="0".
        return unsupportedOperationException;
    }

    /**
     * Sets the value of the unsupportedOperationException property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBUnsupportedOperationException }
     *     
     */
    public void setUnsupportedOperationException(JAXBUnsupportedOperationException value) {
        // Pass null to omit this element.
        this.unsupportedOperationException = value;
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
        // The result may be null when the element was absent.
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
        // Pass null to omit this element.
        this.illegalArgumentException = value;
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
        // The result may be null when the element was absent.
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
        // Pass null to omit this element.
        this.remoteException = value;
    }

}
