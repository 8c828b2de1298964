package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBObjectNotFoundException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBRemoveException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for removeThresholdMonitorByKeyException complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "objectNotFoundException",
        "illegalArgumentException",
        "removeException",
        "remoteException"
})
@XmlRootElement(name = "removeThresholdMonitorByKeyException")
public class JAXBRemoveThresholdMonitorByKeyException {

    // Fields are declared in the same order as propOrder, which fixes the element order on the
    // wire; reordering propOrder changes the XML, not just the Java. Each field is null when its
    // element is absent, and nothing here stops more than one being set at once.
    protected JAXBObjectNotFoundException objectNotFoundException;
    protected JAXBIllegalArgumentException illegalArgumentException;
    // The name follows the removeException element named in propOrder; renaming the field without
    // updating propOrder makes the JAXB context fail to build.
    protected JAXBRemoveException removeException;
    // With FIELD access, JAXB reads and writes these fields directly, so the setters are skipped
    // during unmarshalling and any logic added to them would not run then.
    protected JAXBRemoteException remoteException;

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
     * Gets the value of the removeException property.
     *
     * @return
     *     possible object is
     *     {@link JAXBRemoveException }
     */
    public JAXBRemoveException getRemoveException() {
        return removeException;
    }

    /**
     * Sets the value of the removeException property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBRemoveException }
     */
    public void setRemoveException(JAXBRemoveException value) {
        this.removeException = value;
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
