package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmEventType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * sendAlarmEventRequest.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "alarmEvent"
})
@XmlRootElement(name = "sendAlarmEventRequest")
public class JAXBSendAlarmEventRequest {

    // Marked required, so schema generation and validation expect an alarmEvent element. JAXB
    // itself does not reject a null value when marshalling without validation.
    @XmlElement(required = true)
    protected JAXBAlarmEventType alarmEvent;

    /**
     * Gets the value of the alarmEvent property.
     *
     * @return
     *     possible object is {@link JAXBAlarmEventType }
     *
     */
    public JAXBAlarmEventType getAlarmEvent() {
        // Null until it is set or unmarshalled from a request that contains the element.
        return alarmEvent;
    }

    /**
     * Sets the value of the alarmEvent property.
     *
     * @param value
     *     allowed object is {@link JAXBAlarmEventType }
     *
     */
    public void setAlarmEvent(JAXBAlarmEventType value) {
        // Stores the reference as given, so later changes to the passed object show up in this
        // request.
        this.alarmEvent = value;
    }

}
