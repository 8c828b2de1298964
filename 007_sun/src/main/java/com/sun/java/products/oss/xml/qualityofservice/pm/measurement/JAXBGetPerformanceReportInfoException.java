package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          An object for holding exception information.
 *        
 * 
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException",
    "objectNotFoundException",
    "remoteException"
})
@XmlRootElement(name = "getPerformanceReportInfoException")
public class JAXBGetPerformanceReportInfoException {

    // None of these three fields is required. propOrder fixes their order as
    // illegalArgumentException, objectNotFoundException, then remoteException, whichever of them
    // are set.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Null means this cause is absent. Nothing here stops more than one of the three from being
    // set at once.
    protected JAXBObjectNotFoundException objectNotFoundException;
    // Stays null unless a remote failure was recorded.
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
        // Null when the element was not present in the document.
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
        // No validation. Setting null removes the element from the marshalled output.
        this.illegalArgumentException = value;
    }

    /**
     * Gets the value of the objectNotFoundException property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBObjectNotFoundException }
     *     
     */
    public JAXBObjectNotFoundException getObjectNotFoundException() {
        // Null when the element was not present in the document.
        return objectNotFoundException;
    }

    /**
     * Sets the value of the objectNotFoundException property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBObjectNotFoundException }
     *     
     */
    public void setObjectNotFoundException(JAXBObjectNotFoundException value) {
        // Stored by reference; null omits the element.
        this.objectNotFoundException = value;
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
        // Null when the element was not present in the document.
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
        // Stored by reference; null omits the element.
        this.remoteException = value;
    }

}
