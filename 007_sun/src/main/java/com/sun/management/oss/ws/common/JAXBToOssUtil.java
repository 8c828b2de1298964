package com.sun.management.oss.ws.common;

import com.sun.java.products.oss.xml.common.util.JAXBIRPEventType;
import com.sun.management.oss.util.IRPEvent;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 *
 * This class contain a set of utility method helping to convert 
 * information from JAXB Objects to OSS Objects.
 *  
 * 
 */
public class JAXBToOssUtil {

    /**
     * Method copying the fields of a JAXB IRPEvent to an OSS IRPEvent.
     *
     * @param event
     *            The OSS IRPEvent to fill.
     * @param jaxbEvent
     *            The JAXB IRPEvent to copy.
     */
    public static void copyJAXBIRPEventSpecific(IRPEvent event,
            JAXBIRPEventType jaxbEvent) {

        // Notification ID 
        String notifId = jaxbEvent.getNotificationId();
        // Only non-null JAXB fields overwrite the OSS event.
        if (notifId != null) {
            event.setNotificationId(notifId);
        }

        // Managed object class  
        String objectClass = jaxbEvent.getManagedObjectClass();
        if (objectClass != null) {
            event.setManagedObjectClass(objectClass);
        }

        // Managed object instance  
        String objectInstance = jaxbEvent.getManagedObjectInstance();
        if (objectInstance != null) {
            ObjectName objectName = null;
            try {
                // When the string cannot be parsed, the error is printed and the event gets a null
                // instance.
                objectName = new ObjectName(objectInstance);
            } catch (MalformedObjectNameException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            // This assignment runs even after a parse failure, so any earlier instance is replaced
            // by null.
            event.setManagedObjectInstance(objectName);
        }

        // Application distinguished name and event time
        JAXBToOss.copyJAXBEventSpecific(event, jaxbEvent);
    }
}
