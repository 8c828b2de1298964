/*
 * Root element for one alarm notification: unmarshalling an AlarmEvent document yields this
 * wrapper, and its single nested event is read through getEvent.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Document element wrapping one alarm event of any notification kind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "event"
})
@XmlRootElement(name = "AlarmEvent")
public class JAXBAlarmEvent {

    // Declared as the base event type, so the concrete notification kind travels as a subclass
    // instance marked with xsi:type.
    @XmlElement(required = true)
    protected JAXBAlarmEventType event;

    public JAXBAlarmEventType getEvent() {
        return event;
    }

    public void setEvent(JAXBAlarmEventType value) {
        this.event = value;
    }

}
