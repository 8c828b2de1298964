/*
 * Provides the attributes common to alarm events on top of the shared attribute store. Each typed
 * getter reads a named entry, and each setter writes it through set, which raises the version
 * counter. Subclasses pass their full name list to the constructor, which concat can build from
 * ATTRIBUTE_NAMES plus their own names. If that list lacks a common name, the typed accessors
 * still work because get and set skip the check, but the checked public accessors reject that
 * name. Numeric attributes are boxed as Short and read back as 0 when unset.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmKey;
import com.sun.management.oss.impl.AttributeAccessImpl;

/**
 * The attributes every alarm event carries.
 */
public abstract class AlarmEventImpl extends AttributeAccessImpl implements AlarmEvent {
    /**
     * The key is stored under alarmKey, while AlarmValueImpl stores it under managedEntityKey. So
     * copyPopulated between the two never carries the key, and callers copy it by hand.
     */
    static final String[] ATTRIBUTE_NAMES = {
        "applicationDN", "eventTime", "managedObjectClass", "managedObjectInstance", "notificationId", "alarmType", "perceivedSeverity", "probableCause", "specificProblem", "alarmRaisedTime", "alarmKey"
    };

    protected AlarmEventImpl(String[] attributeNames) {
        super(attributeNames);
    }

    /**
     * Joins two name lists with the common names first; for example, 11 common and 2 own names
     * give 13, with the own names at indices 11 and 12. Duplicates are not removed.
     */
    static String[] concat(String[] common, String[] own) {
        String[] names = new String[common.length + own.length];
        System.arraycopy(common, 0, names, 0, common.length);
        System.arraycopy(own, 0, names, common.length, own.length);
        return names;
    }

    /**
     * Casts the stored object, so a value of another type put in through setAttributeValue fails
     * here with ClassCastException.
     */
    public AlarmKey getAlarmKey() {
        return (AlarmKey) get("alarmKey");
    }

    public void setAlarmKey(AlarmKey value) {
        set("alarmKey", value);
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

    /**
     * Returns 0 when unset, which is none of the PerceivedSeverity codes 1 to 6, so absent can be
     * told apart from set.
     */
    public short getPerceivedSeverity() {
        Object v = get("perceivedSeverity");
        return v == null ? 0 : ((Short) v).shortValue();
    }

    /**
     * Boxed as Short because the map holds objects; getPerceivedSeverity unboxes the same type.
     */
    public void setPerceivedSeverity(short value) {
        set("perceivedSeverity", new Short(value));
    }

    /**
     * Follows the same unset-as-0 rule as perceived severity.
     */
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

}
