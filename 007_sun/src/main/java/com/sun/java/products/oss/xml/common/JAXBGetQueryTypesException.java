package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Class for the GetQueryTypes exception.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "remoteException"
})
@XmlRootElement(name = "getQueryTypesException")
public class JAXBGetQueryTypesException {

    // Only a RemoteException element is declared, so this fault carries nothing else; other kinds
    // would need another field in propOrder.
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
        // Null when the XML had no remoteException element.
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
