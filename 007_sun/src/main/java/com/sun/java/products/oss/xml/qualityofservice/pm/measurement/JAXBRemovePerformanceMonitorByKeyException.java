package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBRemoveException;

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
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/Common}objectNotFoundException" minOccurs="0"/>
 *       &lt;element ref="{http://java.sun.com/products/oss/xml/Common}removeException" minOccurs="0"/>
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
    "objectNotFoundException",
    "removeException",
    "remoteException"
})
@XmlRootElement(name = "removePerformanceMonitorByKeyException")
public class JAXBRemovePerformanceMonitorByKeyException {

    // All four fields are optional child elements. Their XML order is fixed by propOrder:
    // illegalArgument, objectNotFound, remove, remote. Any subset, including none, may be present
    // after unmarshalling.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Present only when the reply reports that the addressed key was not found. Otherwise it is
    // null.
    protected JAXBObjectNotFoundException objectNotFoundException;
    // Emitted third, between objectNotFoundException and remoteException. Renaming this field
    // requires updating propOrder to match.
    protected JAXBRemoveException removeException;
    // Last in the sequence. Because there is no required flag, a null value here simply omits the
    // element on marshalling.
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
     * Gets the value of the removeException property.
     *
     * @return possible object is
     *     {@link JAXBRemoveException }
     *
     */
    public JAXBRemoveException getRemoveException() {
        return removeException;
    }

    /**
     * Sets the value of the removeException property.
     *
     * @param value allowed object is
     *     {@link JAXBRemoveException }
     *
     */
    public void setRemoveException(JAXBRemoveException value) {
        this.removeException = value;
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
