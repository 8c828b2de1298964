/*
 * Maps the root IRPEvent element, whose single required child carries the event as a
 * JAXBIRPEventType. JAXB binds the field directly rather than through the getter and setter.
 */
package com.sun.java.products.oss.xml.common.util;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "event"
})
@XmlRootElement(name = "IRPEvent")

public class JAXBIRPEvent {

    @XmlElement(required = true)
    protected JAXBIRPEventType event;

    public JAXBIRPEventType getEvent() {
        return event;
    }

    public void setEvent(JAXBIRPEventType value) {
        this.event = value;
    }

}
