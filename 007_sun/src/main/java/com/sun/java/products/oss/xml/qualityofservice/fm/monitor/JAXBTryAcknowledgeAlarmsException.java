/*
 * Carries the error from an alarm acknowledgement attempt as the tryAcknowledgeAlarmsException
 * element, wrapping an illegal argument error and a remote error. Neither element is marked
 * required, so either or both may be absent, and a null field is left out of the output.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException",
    "remoteException"
})
@XmlRootElement(name = "tryAcknowledgeAlarmsException")
public class JAXBTryAcknowledgeAlarmsException {

    // Declared before remoteException to match propOrder; it is propOrder, not the declaration
    // order, that fixes the element sequence on the wire.
    protected JAXBIllegalArgumentException illegalArgumentException;
    protected JAXBRemoteException remoteException;

    public JAXBIllegalArgumentException getIllegalArgumentException() {
        return illegalArgumentException;
    }

    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
        this.illegalArgumentException = value;
    }

    public JAXBRemoteException getRemoteException() {
        return remoteException;
    }

    public void setRemoteException(JAXBRemoteException value) {
        this.remoteException = value;
    }

}
