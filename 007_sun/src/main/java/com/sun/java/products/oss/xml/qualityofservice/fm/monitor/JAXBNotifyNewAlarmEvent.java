package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * NotifyNewAlarmEvent root element
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "event"
})
@XmlRootElement(name = "notifyNewAlarmEvent")
public class JAXBNotifyNewAlarmEvent {

    // Required in the schema; JAXB writes a null event as a missing element rather than failing.
    @XmlElement(required = true)
    protected JAXBNotifyNewAlarmEventType event;

    /**
     * Gets the value of the event property.
     *
     */
    public JAXBNotifyNewAlarmEventType getEvent() {
        // Null until set or unmarshalled.
        return event;
    }

    /**
     * Sets the value of the event property.
     *
     */
    public void setEvent(JAXBNotifyNewAlarmEventType value) {
        this.event = value;
    }

}
