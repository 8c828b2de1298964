package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBCreateException;
import com.sun.java.products.oss.xml.common.JAXBDuplicateKeyException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="illegalArgumentException" minOccurs="0"/>
 *         &lt;element name="createException" minOccurs="0"/>
 *         &lt;element name="duplicateKeyException" minOccurs="0"/>
 *         &lt;element name="remoteException" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "illegalArgumentException",
        "createException",
        "duplicateKeyException",
        "remoteException"
})
@XmlRootElement(name = "createPerformanceMonitorByValueException")
public class JAXBCreatePerformanceMonitorByValueException {

    // Each of the four faults is optional and null when absent. propOrder fixes the marshalling
    // order as argument, create, duplicate key, remote.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Null when no create fault is present.
    protected JAXBCreateException createException;
    // Null when no duplicate key fault is present.
    protected JAXBDuplicateKeyException duplicateKeyException;
    // Null when no remote fault is present.
    protected JAXBRemoteException remoteException;

    /**
     * Gets the value of the illegalArgumentException property.
     *
     * @return
     *     possible object is {@link JAXBIllegalArgumentException }
     *
     */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
        // Returns null when this fault was not received.
        return illegalArgumentException;
    }

    /**
     * Sets the value of the illegalArgumentException property.
     *
     * @param value
     *     allowed object is {@link JAXBIllegalArgumentException }
     *
     */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
        // Setting null omits the element on output.
        this.illegalArgumentException = value;
    }

    /**
     * Gets the value of the createException property.
     *
     * @return
     *     possible object is {@link JAXBCreateException }
     *
     */
    public JAXBCreateException getCreateException() {
        // Returns null when this fault was not received.
        return createException;
    }

    /**
     * Sets the value of the createException property.
     *
     * @param value
     *     allowed object is {@link JAXBCreateException }
     *
     */
    public void setCreateException(JAXBCreateException value) {
        // Setting null omits the element on output.
        this.createException = value;
    }

    /**
     * Gets the value of the duplicateKeyException property.
     *
     * @return
     *     possible object is {@link JAXBDuplicateKeyException }
     *
     */
    public JAXBDuplicateKeyException getDuplicateKeyException() {
        // Returns null when this fault was not received.
        return duplicateKeyException;
    }

    /**
     * Sets the value of the duplicateKeyException property.
     *
     * @param value
     *     allowed object is {@link JAXBDuplicateKeyException }
     *
     */
    public void setDuplicateKeyException(JAXBDuplicateKeyException value) {
        // Setting null omits the element on output.
        this.duplicateKeyException = value;
    }

    /**
     * Gets the value of the remoteException property.
     *
     * @return
     *     possible object is {@link JAXBRemoteException }
     *
     */
    public JAXBRemoteException getRemoteException() {
        // Returns null when this fault was not received.
        return remoteException;
    }

    /**
     * Sets the value of the remoteException property.
     *
     * @param value
     *     allowed object is {@link JAXBRemoteException }
     *
     */
    public void setRemoteException(JAXBRemoteException value) {
        // Setting null omits the element on output.
        this.remoteException = value;
    }

}
