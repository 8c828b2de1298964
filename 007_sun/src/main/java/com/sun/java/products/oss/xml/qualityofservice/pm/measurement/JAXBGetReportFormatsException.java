package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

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
    "remoteException"
})
@XmlRootElement(name = "getReportFormatsException")
public class JAXBGetReportFormatsException {

    // The only listed cause for this operation. Null means no exception is recorded.
    protected JAXBRemoteException remoteException;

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
