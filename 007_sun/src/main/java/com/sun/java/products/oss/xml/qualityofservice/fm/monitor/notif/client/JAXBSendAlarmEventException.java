/*
 * Holds the fault detail of a send-alarm-event call for JAXB as the root element
 * sendAlarmEventException; field access makes JAXB read and write the one field directly, not
 * through the accessors.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client;

import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a container class for exceptions
 *  thrown by the sendAlarmEvent method.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "illegalArgumentException"
})
@XmlRootElement(name = "sendAlarmEventException")
public class JAXBSendAlarmEventException {

    // Stays null until set or unmarshalled, and a null value is left out of the marshalled XML.
    protected JAXBIllegalArgumentException illegalArgumentException;

    public JAXBIllegalArgumentException getIllegalArgumentException() {
        return illegalArgumentException;
    }

    public void setIllegalArgumentException(JAXBIllegalArgumentException value) {
        this.illegalArgumentException = value;
    }

}
