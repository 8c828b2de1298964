package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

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
 *     &lt;sequence>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/Common}illegalArgumentException" minOccurs="0"/>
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
    "remoteException"
})
@XmlRootElement(name = "queryPerformanceMonitorsException")
public class JAXBQueryPerformanceMonitorsException {

    // Each field maps to an optional child element, so an unmarshalled instance may carry none,
    // one, or both. Field access means JAXB reads these fields directly, not the accessors.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Written after illegalArgumentException because propOrder fixes that element order.
    // Reordering the fields alone does not change the XML order, but renaming either breaks
    // propOrder.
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
