/*
 * An event for one alarm. It extends IRPEvent with the alarm's key, type, perceived severity,
 * probable cause, specific problem and the time it was raised.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.util.IRPEvent;

public interface AlarmEvent extends IRPEvent {
    public AlarmKey getAlarmKey() throws IllegalStateException;

    public void setAlarmKey(AlarmKey value) throws IllegalArgumentException;

    /**
     * The alarm type is a String, the same form as the values of the AlarmType constants.
     */
    public String getAlarmType() throws IllegalStateException;

    public void setAlarmType(String value) throws IllegalArgumentException;

    /**
     * Perceived severity and probable cause are shorts, so they hold coded numbers rather than
     * text.
     */
    public short getPerceivedSeverity() throws IllegalStateException;

    public void setPerceivedSeverity(short value) throws IllegalArgumentException;

    public short getProbableCause() throws IllegalStateException;

    public void setProbableCause(short value) throws IllegalArgumentException;

    public String getSpecificProblem() throws IllegalStateException;

    public void setSpecificProblem(String value) throws IllegalArgumentException;

    public java.util.Date getAlarmRaisedTime() throws IllegalStateException;

    public void setAlarmRaisedTime(java.util.Date value) throws IllegalArgumentException;
}
