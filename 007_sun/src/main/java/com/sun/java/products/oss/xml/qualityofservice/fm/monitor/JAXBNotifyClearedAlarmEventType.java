/*
 * Extends the alarm event type with one required correlatedNotifications element. JAXB writes it
 * after the inherited elements and binds it through the field, because the class uses field
 * access.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * NotifyClearedAlarmEvent Type
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyClearedAlarmEventType", propOrder = {
        "correlatedNotifications"
})
public class JAXBNotifyClearedAlarmEventType extends JAXBAlarmEventType{

    // The getter returns this same instance, so changes made through it alter the event.
    @XmlElement(required = true)
    protected JAXBArrayOfCorrelatedNotificationValue correlatedNotifications;

    /**
     * Gets the value of the correlatedNotifications property.
     *
     */
    public JAXBArrayOfCorrelatedNotificationValue getCorrelatedNotifications() {
        return correlatedNotifications;
    }

    /**
     * Sets the value of the correlatedNotifications property.
     *
     */
    public void setCorrelatedNotifications(JAXBArrayOfCorrelatedNotificationValue value) {
        this.correlatedNotifications = value;
    }

}
