/*
 * Carries the error from an alarm comment attempt as the tryCommentAlarmsException element, with
 * optional illegal argument, unsupported operation and remote error elements written in that
 * order. None is marked required, and null fields are left out of the output.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBUnsupportedOperationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException",
    "unsupportedOperationException",
    "remoteException"
})
@XmlRootElement(name = "tryCommentAlarmsException")
public class JAXBTryCommentAlarmsException {

    // JAXB binds these fields directly, so the getters and setters are not consulted during
    // marshalling or unmarshalling.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Sits in the middle of propOrder, so it is written after illegalArgumentException and before
    // remoteException.
    protected JAXBUnsupportedOperationException unsupportedOperationException;
    protected JAXBRemoteException remoteException;

    public JAXBIllegalArgumentException getIllegalArgumentException() {
        return illegalArgumentException;
    }

    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
        this.illegalArgumentException = value;
    }

    public JAXBUnsupportedOperationException getUnsupportedOperationException() {
        return unsupportedOperationException;
    }

    public void setUnsupportedOperationException(JAXBUnsupportedOperationException value) {
        this.unsupportedOperationException = value;
    }

    public JAXBRemoteException getRemoteException() {
        return remoteException;
    }

    public void setRemoteException(JAXBRemoteException value) {
        this.remoteException = value;
    }

}
