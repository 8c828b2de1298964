/*
 * Wraps one cleared-alarm event as the XML root element notifyClearedAlarmEvent so JAXB can read
 * and write it. With field access, JAXB uses the event field directly and does not go through the
 * getter or setter.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * NotifyClearedAlarmEvent root element
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "event"
})
@XmlRootElement(name = "notifyClearedAlarmEvent")
public class JAXBNotifyClearedAlarmEvent {

    // Required element in the XML; the setter stores any value, including null, as given.
    @XmlElement(required = true)
    protected JAXBNotifyClearedAlarmEventType event;

    /**
     * Gets the value of the event property.
     *
     */
    public JAXBNotifyClearedAlarmEventType getEvent() {
        return event;
    }

    /**
     * Sets the value of the event property.
     *
     */
    public void setEvent(JAXBNotifyClearedAlarmEventType value) {
        this.event = value;
    }

}
