package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.NotifyAckStateChangedEvent;
import com.sun.management.oss.impl.AttributeAccessImpl;

public class NotifyAckStateChangedEventImpl extends com.sun.management.oss.impl.AttributeAccessImpl implements NotifyAckStateChangedEvent {
    private static final String[] ATTRIBUTE_NAMES = {
        "applicationDN", "eventTime", "managedObjectClass", "managedObjectInstance", "notificationId", "alarmType", "perceivedSeverity", "probableCause", "specificProblem", "alarmRaisedTime", "ackSystemId", "ackTime", "ackUserId", "alarmAckState"
    };

    public NotifyAckStateChangedEventImpl() {
        super(ATTRIBUTE_NAMES);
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

    public String getAlarmType() {
        return (String) get("alarmType");
    }

    public void setAlarmType(String value) {
        set("alarmType", value);
    }

    public short getPerceivedSeverity() {
        Object v = get("perceivedSeverity");
        return v == null ? 0 : ((Short) v).shortValue();
    }

    public void setPerceivedSeverity(short value) {
        set("perceivedSeverity", new Short(value));
    }

    public short getProbableCause() {
        Object v = get("probableCause");
        return v == null ? 0 : ((Short) v).shortValue();
    }

    public void setProbableCause(short value) {
        set("probableCause", new Short(value));
    }

    public String getSpecificProblem() {
        return (String) get("specificProblem");
    }

    public void setSpecificProblem(String value) {
        set("specificProblem", value);
    }

    public java.util.Date getAlarmRaisedTime() {
        return (java.util.Date) get("alarmRaisedTime");
    }

    public void setAlarmRaisedTime(java.util.Date value) {
        set("alarmRaisedTime", value);
    }

    public String getAckSystemId() {
        return (String) get("ackSystemId");
    }

    public void setAckSystemId(String value) {
        set("ackSystemId", value);
    }

    public java.util.Date getAckTime() {
        return (java.util.Date) get("ackTime");
    }

    public void setAckTime(java.util.Date value) {
        set("ackTime", value);
    }

    public String getAckUserId() {
        return (String) get("ackUserId");
    }

    public void setAckUserId(String value) {
        set("ackUserId", value);
    }

    public int getAlarmAckState() {
        Object v = get("alarmAckState");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setAlarmAckState(int value) {
        set("alarmAckState", new Integer(value));
    }

    public String getEventType() {
        return com.sun.management.oss.fm.monitor.NotifyAckStateChangedEventPropertyDescriptor.EVENT_TYPE_VALUE;
    }
}
