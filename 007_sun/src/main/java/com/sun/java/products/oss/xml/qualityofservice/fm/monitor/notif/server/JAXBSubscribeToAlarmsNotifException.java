package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBIllegalStateException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is container class for exceptions
 *  thrown by the subscribeToAlarmsNotif method.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException",
    "illegalStateException"
})
@XmlRootElement(name = "subscribeToAlarmsNotifException")
public class JAXBSubscribeToAlarmsNotifException {

    // Both fault fields are optional, and either one, both or neither may be set. On output the
    // argument fault is written before the state fault, following propOrder.
    protected JAXBIllegalArgumentException illegalArgumentException;
    // Null means no state fault. Renaming this field changes the element name, because FIELD
    // access derives the name from it.
    protected JAXBIllegalStateException illegalStateException;

    /**
     * Gets the value of the illegalArgumentException property.
     *
     * @return
     *     possible object is {@link JAXBIllegalArgumentException }
     *
     */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
        // Returns null when no argument fault was received.
        return illegalArgumentException;
    }

    /**
     * Sets the value of the illegalArgumentException property.
     *
     * @param value
     *     allowed object is {@link JAXBIllegalArgumentException }
     *
     */
    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
        // Setting null drops the element from the marshalled output.
        this.illegalArgumentException = value;
    }

    /**
     * Gets the value of the illegalStateException property.
     *
     * @return
     *     possible object is {@link JAXBIllegalStateException }
     *
     */
    public JAXBIllegalStateException getIllegalStateException() {
        // Returns null when no state fault was received.
        return illegalStateException;
    }

    /**
     * Sets the value of the illegalStateException property.
     *
     * @param value
     *     allowed object is {@link JAXBIllegalStateException }
     *
     */
    public void setIllegalStateException(JAXBIllegalStateException value) {
        // Setting null drops the element from the marshalled output.
        this.illegalStateException = value;
    }

}
