package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBUnsupportedOperationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
@XmlRootElement(name = "resumePerformanceMonitorByKeyException")
public class JAXBResumePerformanceMonitorByKeyException {

    // Four optional fault elements written in the order illegalArgument, unsupportedOperation,
    // objectNotFound, remote. Any may be null, and a null field is simply omitted when
    // marshalling.
    @XmlElement(namespace = "http://java.sun.com/products/oss/xml/Common")
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Second in propOrder. Renaming this field requires updating propOrder in step, or the JAXB
    // context fails to build.
    @XmlElement(namespace = "http://java.sun.com/products/oss/xml/Common")
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    // Third in propOrder. It reports a key that matched no monitor.
    @XmlElement(namespace = "http://java.sun.com/products/oss/xml/Common")
    protected JAXBObjectNotFoundException objectNotFoundException;
    // Last element. With field access, JAXB reads the field itself, not getRemoteException.
    @XmlElement(namespace = "http://java.sun.com/products/oss/xml/Common")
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
