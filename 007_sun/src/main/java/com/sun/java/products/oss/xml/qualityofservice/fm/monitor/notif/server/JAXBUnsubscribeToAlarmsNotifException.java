package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is container class for exceptions
 *  thrown by the unsubscribeToAlarmsNotif method.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException"
})
@XmlRootElement(name = "unsubscribeToAlarmsNotifException")
public class JAXBUnsubscribeToAlarmsNotifException {

    // Only the argument fault is modelled for unsubscribe. A state fault in the input has no field
    // to bind to.
    protected JAXBIllegalArgumentException illegalArgumentException;

    /**
     * Gets the value of the illegalArgumentException property.
     *
     * @return
     *     possible object is {@link JAXBIllegalArgumentException }
     *
     */
    public JAXBIllegalArgumentException getIllegalArgumentException() {
        // Returns null when the fault element is absent.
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
        // Setting null leaves the element out of the output.
        this.illegalArgumentException = value;
    }

}
