package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Class for the GetManagedEntityTypes exception.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "remoteException"
})
@XmlRootElement(name = "getManagedEntityTypesException")
public class JAXBGetManagedEntityTypesException {

    // Only a RemoteException element is declared, so a fault for this operation can carry nothing
    // else; other exception kinds would need another field in propOrder.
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
        // Null when unmarshalled XML had no remoteException element.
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
        // Null leaves the element out when marshalling.
        this.remoteException = value;
    }

}
