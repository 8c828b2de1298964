package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException",
    "unsupportedOperationException",
    "remoteException"
})
@XmlRootElement(name = "trySuspendPerformanceMonitorsByKeysException")
public class JAXBTrySuspendPerformanceMonitorsByKeysException {

    // These three fields are optional and have no @XmlElement, so each element is named after its
    // field. Normally only one is set. If none is set, this marshals to an empty element.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // The field order must match propOrder, or building the JAXB context fails.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    // Remote-side failure. If several fields are set, all are marshalled in propOrder order.
    protected JAXBRemoteException remoteException;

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
     * @param illegalArgumentException
     *     allowed object is
     *     {@link JAXBIllegalArgumentException }
     *     
     */
    public void setIllegalArgumentException(JAXBIllegalArgumentException illegalArgumentException) {
        // Setting this leaves the other fields unchanged, so the caller must clear them to keep a
        // single cause.
        this.illegalArgumentException = illegalArgumentException;
    }

    /**
     * Gets the value of the unsupportedOperationException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBUnsupportedOperationException }
     *     
     */
    public JAXBUnsupportedOperationException getUnsupportedOperationException() {
        return unsupportedOperationException;
    }

    /**
     * Sets the value of the unsupportedOperationException property.
     * 
     * @param unsupportedOperationException
     *     allowed object is
     *     {@link JAXBUnsupportedOperationException }
     *     
     */
    public void setUnsupportedOperationException(JAXBUnsupportedOperationException unsupportedOperationException) {
        this.unsupportedOperationException = unsupportedOperationException;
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
        return remoteException;
    }

    /**
     * Sets the value of the remoteException property.
     * 
     * @param remoteException
     *     allowed object is
     *     {@link JAXBRemoteException }
     *     
     */
    public void setRemoteException(JAXBRemoteException remoteException) {
        this.remoteException = remoteException;
    }

}
