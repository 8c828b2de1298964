/*
 * The full state of one alarm as a managed entity value. It holds the classification (type,
 * perceived severity, probable cause, specific problem) and the managed object, given by class
 * name and JMX ObjectName. It also holds acknowledgement details, the raised, changed and cleared
 * times, comments, monitored attributes and a notification ID. Each part has a getter and a
 * setter, and the three make methods create objects of the kinds the key, comment and attribute
 * setters take.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.ManagedEntityValue;

public interface AlarmValue extends ManagedEntityValue {
    /**
     * Equals this interface's fully qualified name.
     */
    public static final String VALUE_TYPE = "com.sun.management.oss.fm.monitor.AlarmValue";

    /**
     * Takes strings such as the values of the AlarmType constants.
     */
    public String getAlarmType() throws IllegalStateException;

    public void setAlarmType(String value) throws IllegalArgumentException;

    public short getPerceivedSeverity() throws IllegalStateException;

    public void setPerceivedSeverity(short value) throws IllegalArgumentException;

    public short getProbableCause() throws IllegalStateException;

    public void setProbableCause(short value) throws IllegalArgumentException;

    public String getSpecificProblem() throws IllegalStateException;

    public void setSpecificProblem(String value) throws IllegalArgumentException;

    public String getManagedObjectClass() throws IllegalStateException;

    public void setManagedObjectClass(String value) throws IllegalArgumentException;

    /**
     * The managed object instance is a JMX ObjectName, while its class is a plain string.
     */
    public javax.management.ObjectName getManagedObjectInstance() throws IllegalStateException;

    public void setManagedObjectInstance(javax.management.ObjectName value) throws IllegalArgumentException;

    public String getAckSystemId() throws IllegalStateException;

    public void setAckSystemId(String value) throws IllegalArgumentException;

    public java.util.Date getAckTime() throws IllegalStateException;

    public void setAckTime(java.util.Date value) throws IllegalArgumentException;

    public String getAckUserId() throws IllegalStateException;

    public void setAckUserId(String value) throws IllegalArgumentException;

    /**
     * An int; AlarmAckState defines ACKNOWLEDGED as 1 and UNACKNOWLEDGED as 2.
     */
    public int getAlarmAckState() throws IllegalStateException;

    public void setAlarmAckState(int value) throws IllegalArgumentException;

    public java.util.Date getAlarmChangedTime() throws IllegalStateException;

    public void setAlarmChangedTime(java.util.Date value) throws IllegalArgumentException;

    public java.util.Date getAlarmClearedTime() throws IllegalStateException;

    public void setAlarmClearedTime(java.util.Date value) throws IllegalArgumentException;

    public java.util.Date getAlarmRaisedTime() throws IllegalStateException;

    public void setAlarmRaisedTime(java.util.Date value) throws IllegalArgumentException;

    public AlarmKey getAlarmKey() throws IllegalStateException;

    public void setAlarmKey(AlarmKey value) throws IllegalArgumentException;

    /**
     * Comments and monitored attributes are set as whole arrays; makeCommentValue and
     * makeAttributeValue create the element objects.
     */
    public CommentValue[] getComments() throws IllegalStateException;

    public void setComments(CommentValue[] value) throws IllegalArgumentException;

    public AttributeValue[] getMonitoredAttributes() throws IllegalStateException;

    public void setMonitoredAttributes(AttributeValue[] value) throws IllegalArgumentException;

    public String getNotificationId() throws IllegalStateException;

    public void setNotificationId(String value) throws IllegalArgumentException;

    public AlarmKey makeAlarmKey();

    public CommentValue makeCommentValue();

    public AttributeValue makeAttributeValue();
}
