package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBUnsupportedOperationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for suspendThresholdMonitorByKeyException complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "unsupportedOperationException",
        "objectNotFoundException",
        "illegalArgumentException",
        "remoteException"
})
@XmlRootElement(name = "suspendThresholdMonitorByKeyException")
public class JAXBSuspendThresholdMonitorByKeyException {

    // This mirrors the resume fault wrapper in both field set and propOrder, with
    // unsupportedOperationException first. Absent elements leave their fields null.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    protected JAXBObjectNotFoundException objectNotFoundException;
    protected JAXBIllegalArgumentException illegalArgumentException;
    // The fields are independent, so a sender can set any subset, including none, and readers
    // should null-check each one.
    protected JAXBRemoteException remoteException;

    /**
     * Gets the value of the unsupportedOperationException property.
     *
     * @return
     *     possible object is
     *     {@link JAXBUnsupportedOperationException }
     */
    public JAXBUnsupportedOperationException getUnsupportedOperationException() {
        return unsupportedOperationException;
    }

    /**
     * Sets the value of the unsupportedOperationException property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBUnsupportedOperationException }
     */
    public void setUnsupportedOperationException(JAXBUnsupportedOperationException value) {
        this.unsupportedOperationException = value;
    }

    /**
     * Gets the value of the objectNotFoundException property.
     *
     * @return
     *     possible object is
     *     {@link JAXBObjectNotFoundException }
     */
    public JAXBObjectNotFoundException getObjectNotFoundException() {
        return objectNotFoundException;
    }

    /**
     * Sets the value of the objectNotFoundException property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBObjectNotFoundException }
     */
    public void setObjectNotFoundException(JAXBObjectNotFoundException value) {
        this.objectNotFoundException = value;
    }

    /**
     * Gets the value of the illegalArgumentException property.
     *
     * @return
     *     possible object is
     *     {@link JAXBIllegalArgumentException }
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
     */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
        this.illegalArgumentException = value;
    }

    /**
     * Gets the value of the remoteException property.
     *
     * @return
     *     possible object is
     *     {@link JAXBRemoteException }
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
     */
    public void setRemoteException(JAXBRemoteException value) {
        this.remoteException = value;
    }

}
