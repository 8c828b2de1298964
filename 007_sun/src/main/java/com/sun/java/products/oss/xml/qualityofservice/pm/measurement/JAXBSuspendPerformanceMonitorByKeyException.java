package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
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
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/Common}objectNotFoundException" minOccurs="0"/>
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
    "objectNotFoundException",
    "remoteException"
})
@XmlRootElement(name = "suspendPerformanceMonitorByKeyException")
public class JAXBSuspendPerformanceMonitorByKeyException {

    // Same four optional faults and the same order as the resume variant. Any subset may be set,
    // and a null field is omitted from the XML.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Second in propOrder. Renaming this field requires changing propOrder too.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    // Third element. It signals an unknown key.
    protected JAXBObjectNotFoundException objectNotFoundException;
    // Written last. A null value omits the element.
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
     * Gets the value of the objectNotFoundException property.
     *
     * @return possible object is
     *     {@link JAXBObjectNotFoundException }
     *
     */
    public JAXBObjectNotFoundException getObjectNotFoundException() {
        return objectNotFoundException;
    }

    /**
     * Sets the value of the objectNotFoundException property.
     *
     * @param value allowed object is
     *     {@link JAXBObjectNotFoundException }
     *
     */
    public void setObjectNotFoundException(JAXBObjectNotFoundException value) {
        this.objectNotFoundException = value;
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
