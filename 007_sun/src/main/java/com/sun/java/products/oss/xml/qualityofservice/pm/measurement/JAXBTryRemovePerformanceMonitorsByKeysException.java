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
@XmlRootElement(name = "tryRemovePerformanceMonitorsByKeysException")
public class JAXBTryRemovePerformanceMonitorsByKeysException {

    // These three fields are optional and carry no @XmlElement, so each maps to an element named
    // after the field. Normally only one of them is set to tell which failure occurred. If none is
    // set, this marshals to an empty element.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // The field order must match propOrder. Renaming a field without updating propOrder makes the
    // JAXB context fail to build.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    // Remote-side failure. When more than one field is set, all of them are marshalled in
    // propOrder order.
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
        // Null when the fault carried no illegal argument element.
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
        // Setting this does not clear the other two fields. To switch from one failure kind to
        // another, the caller must null the old one.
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
        // Null unless the fault reported an unsupported operation.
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
        // Null unless the fault reported a remote failure.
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
