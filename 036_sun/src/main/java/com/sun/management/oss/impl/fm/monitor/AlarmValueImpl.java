/*
 * Represents one alarm as a set of named attributes on the shared attribute store, with a typed
 * getter and setter for each. The alarm key lives under managedEntityKey, so getAlarmKey and
 * getManagedEntityKey read the same entry. An instance can be built empty, or from an AlarmEvent
 * by taking the attributes both share. The make methods create new key, comment and attribute
 * objects without attaching them; a caller fills them and passes them to the setters.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.fm.monitor.AlarmKey;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.AttributeValue;
import com.sun.management.oss.fm.monitor.CommentValue;
import com.sun.management.oss.impl.AttributeAccessImpl;

public class AlarmValueImpl extends com.sun.management.oss.impl.AttributeAccessImpl implements AlarmValue {
    /**
     * There is no alarmKey entry; the key is kept under managedEntityKey. Of the names in
     * AlarmEventImpl.ATTRIBUTE_NAMES, eight also appear here, while applicationDN, eventTime and
     * alarmKey do not.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "managedEntityKey", "alarmType", "perceivedSeverity", "probableCause", "specificProblem", "managedObjectClass", "managedObjectInstance", "ackSystemId", "ackTime", "ackUserId", "alarmAckState", "alarmChangedTime", "alarmClearedTime", "alarmRaisedTime", "comments", "monitoredAttributes", "notificationId"
    };

    /**
     * Starts with nothing populated and the version at 0.
     */
    public AlarmValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    /**
     * A new alarm value holding the attributes the event carries.
     */
    public AlarmValueImpl(com.sun.management.oss.fm.monitor.AlarmEvent alarmEvent) {
        // Runs the empty constructor first so the name list is in place before copying.
        this();
        // Takes each attribute the event has populated whose name is listed here. For example, it
        // takes alarmType and perceivedSeverity but not eventTime. This direct copy leaves the
        // version counter at 0.
        copyPopulated(alarmEvent);
        // The event keeps its key under a name this class lacks, so it is copied by hand into
        // managedEntityKey. A null key leaves that entry unpopulated and the version at 0; a
        // non-null key makes the version 1.
        AlarmKey key = alarmEvent.getAlarmKey();
        if (key != null) {
            setAlarmKey(key);
        }
    }

    public ManagedEntityKey getManagedEntityKey() {
        return (ManagedEntityKey) get("managedEntityKey");
    }

    public void setManagedEntityKey(ManagedEntityKey value) {
        set("managedEntityKey", value);
    }

    public String getAlarmType() {
        return (String) get("alarmType");
    }

    public void setAlarmType(String value) {
        set("alarmType", value);
    }

    /**
     * Reads as 0 when unset, outside the PerceivedSeverity codes 1 to 6.
     */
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

    /**
     * Stored as Integer, not Short like the severity; reads as 0 when unset.
     */
    public int getAlarmAckState() {
        Object v = get("alarmAckState");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setAlarmAckState(int value) {
        set("alarmAckState", new Integer(value));
    }

    public java.util.Date getAlarmChangedTime() {
        return (java.util.Date) get("alarmChangedTime");
    }

    public void setAlarmChangedTime(java.util.Date value) {
        set("alarmChangedTime", value);
    }

    public java.util.Date getAlarmClearedTime() {
        return (java.util.Date) get("alarmClearedTime");
    }

    public void setAlarmClearedTime(java.util.Date value) {
        set("alarmClearedTime", value);
    }

    public java.util.Date getAlarmRaisedTime() {
        return (java.util.Date) get("alarmRaisedTime");
    }

    public void setAlarmRaisedTime(java.util.Date value) {
        set("alarmRaisedTime", value);
    }

    /**
     * Reads the managedEntityKey entry and casts it, so a key that is not an AlarmKey, stored
     * through setManagedEntityKey, fails here with ClassCastException.
     */
    public AlarmKey getAlarmKey() {
        return (AlarmKey) get("managedEntityKey");
    }

    /**
     * Also writes managedEntityKey, replacing any key set through setManagedEntityKey.
     */
    public void setAlarmKey(AlarmKey value) {
        set("managedEntityKey", value);
    }

    /**
     * Returns the stored array itself, so changing its elements changes this alarm without raising
     * the version.
     */
    public CommentValue[] getComments() {
        return (CommentValue[]) get("comments");
    }

    public void setComments(CommentValue[] value) {
        set("comments", value);
    }

    public AttributeValue[] getMonitoredAttributes() {
        return (AttributeValue[]) get("monitoredAttributes");
    }

    public void setMonitoredAttributes(AttributeValue[] value) {
        set("monitoredAttributes", value);
    }

    public String getNotificationId() {
        return (String) get("notificationId");
    }

    public void setNotificationId(String value) {
        set("notificationId", value);
    }

    /**
     * Delegates to makeAlarmKey, so the entity key made is an AlarmKeyImpl; it is not stored.
     */
    public ManagedEntityKey makeManagedEntityKey() {
        return makeAlarmKey();
    }

    public AlarmKey makeAlarmKey() {
        return new com.sun.management.oss.impl.fm.monitor.AlarmKeyImpl();
    }

    /**
     * Returns a new comment that is not attached to this alarm; add it through setComments.
     */
    public CommentValue makeCommentValue() {
        return new com.sun.management.oss.impl.fm.monitor.CommentValueImpl();
    }

    /**
     * Returns a new attribute value that is not attached to this alarm; add it through
     * setMonitoredAttributes.
     */
    public AttributeValue makeAttributeValue() {
        return new com.sun.management.oss.impl.fm.monitor.AttributeValueImpl();
    }
}
