/*
 * Extends the common base event type with three required string elements. They marshal after the
 * inherited content, in the order managed object class, managed object instance, notification id.
 */
package com.sun.java.products.oss.xml.common.util;

import com.sun.java.products.oss.xml.common.JAXBBaseEventType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IRPEventType", propOrder = {
    "managedObjectClass",
    "managedObjectInstance",
    "notificationId"
})

public class JAXBIRPEventType
        extends JAXBBaseEventType {

    // With field access, JAXB reads and writes these fields directly. The setters below accept any
    // value, including null, without checking it against the required marking.
    @XmlElement(required = true)
    protected String managedObjectClass;
    @XmlElement(required = true)
    protected String managedObjectInstance;
    @XmlElement(required = true)
    protected String notificationId;

    public String getManagedObjectClass() {
        return managedObjectClass;
    }

    public void setManagedObjectClass(String value) {
        this.managedObjectClass = value;
    }

    public String getManagedObjectInstance() {
        return managedObjectInstance;
    }

    public void setManagedObjectInstance(String value) {
        this.managedObjectInstance = value;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String value) {
        this.notificationId = value;
    }

}
