/*
 * Stores each event field as a named attribute in the inherited attribute store, with one typed
 * getter and setter per name. The event type is a constant and is never stored.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.impl.AttributeAccessImpl;
import com.sun.management.oss.pm.opstatus.OperationalStatusDataAvailableEvent;
import com.sun.management.oss.pm.opstatus.ReportInfo;

/**
 * The attributes of an operational status data available event.
 */
public class OperationalStatusDataAvailableEventImpl extends AttributeAccessImpl implements OperationalStatusDataAvailableEvent {
    public OperationalStatusDataAvailableEventImpl() {
        // These are the names of OperationalStatusDataAvailableEventDescriptorImpl, in the same
        // order: the five shared properties, then reportInformation.
        super(new String[] {"applicationDN", "eventTime", "managedObjectClass", "managedObjectInstance", "notificationId", "reportInformation"});
    }

    public String getApplicationDN() {
        return (String) get("applicationDN");
    }

    public void setApplicationDN(String value) {
        set("applicationDN", value);
    }

    public java.util.Date getEventTime() {
        return (java.util.Date) get("eventTime");
    }

    public void setEventTime(java.util.Date value) {
        set("eventTime", value);
    }

    /**
     * Returns the interface's constant rather than a stored attribute, so this class has no setter
     * for it.
     */
    public String getEventType() {
        return EVENT_TYPE_VALUE;
    }

    public String getManagedObjectClass() {
        return (String) get("managedObjectClass");
    }

    public void setManagedObjectClass(String value) {
        set("managedObjectClass", value);
    }

    public javax.management.ObjectName getManagedObjectInstance() {
        return (javax.management.ObjectName) get("managedObjectInstance");
    }

    public void setManagedObjectInstance(javax.management.ObjectName value) {
        set("managedObjectInstance", value);
    }

    public String getNotificationId() {
        return (String) get("notificationId");
    }

    public void setNotificationId(String value) {
        set("notificationId", value);
    }

    public ReportInfo getReportInformation() {
        // The cast fails with ClassCastException if something other than a ReportInfo is stored
        // under this name.
        return (ReportInfo) get("reportInformation");
    }

    public void setReportInformation(ReportInfo value) {
        set("reportInformation", value);
    }
}
