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
 * <p>Java class for resumeThresholdMonitorByKeyException complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "unsupportedOperationException",
        "objectNotFoundException",
        "illegalArgumentException",
        "remoteException"
})
@XmlRootElement(name = "resumeThresholdMonitorByKeyException")
public class JAXBResumeThresholdMonitorByKeyException {

    // Here unsupportedOperationException comes first in propOrder, unlike the remove fault
    // wrapper. Keep that order, because the marshalled element sequence follows it. A field with
    // no element present stays null.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    protected JAXBObjectNotFoundException objectNotFoundException;
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Each of these fields is a separate optional child, so a receiver has to test each one for
    // null to find which fault was carried.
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
