package com.sun.management.oss.ws.common;

import com.sun.java.products.oss.xml.common.util.JAXBIRPEventType;
import com.sun.management.oss.util.IRPEvent;

import javax.management.ObjectName;

/**
 *
 * This class contain a set of utility method helping to convert 
 * information from OSS Objects to JAXB Objects.
 *  
 * 
 */
public class OssUtilToJAXB {

    /**
     * This method set the event attributes of an OSS IRPEvent to a JAXB IRPEvent,
     * remapping each attributes in the JAXB context.
     * 
     * @param eventType
     *            The JAXB IRPEvent.
     * @param event
     *            The OSS IRPEvent.
     */
    public static void copyIRPEventSpecific(JAXBIRPEventType eventType, IRPEvent event) {

        // Notification ID
        String notifId = event.getNotificationId();
        // Null fields are not written, so the JAXB defaults stay in place.
        if (notifId != null) {
            eventType.setNotificationId(notifId);
        }
        // Managed object class
        String objectClass = event.getManagedObjectClass();
        if (objectClass != null) {
            eventType.setManagedObjectClass(objectClass);
        }
        // Managed object instance  
        ObjectName objectName = event.getManagedObjectInstance();
        if (objectName != null) {
            // The canonical name sorts key properties, so the text can differ from the name as
            // written but parses back to an equal ObjectName.
            eventType.setManagedObjectInstance(objectName.getCanonicalName());
        }

        // Application distinguished name and event time
        OssToJAXB.copyEventSpecific(eventType, event);
    }
}
