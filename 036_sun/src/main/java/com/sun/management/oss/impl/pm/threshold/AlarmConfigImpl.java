/*
 * Plain holder for an alarm's type, perceived severity, probable cause and specific problem,
 * copied field by field through clone.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.pm.threshold.AlarmConfig;

public class AlarmConfigImpl implements AlarmConfig {
    private String alarmType;
    /**
     * The short fields read 0 until set; AttributeValidator checks only alarmType.
     */
    private short perceivedSeverity;
    private short probableCause;
    private String specificProblem;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String value) {
        this.alarmType = value;
    }

    public short getPerceivedSeverity() {
        return perceivedSeverity;
    }

    public void setPerceivedSeverity(short value) {
        this.perceivedSeverity = value;
    }

    public short getProbableCause() {
        return probableCause;
    }

    public void setProbableCause(short value) {
        this.probableCause = value;
    }

    public String getSpecificProblem() {
        return specificProblem;
    }

    public void setSpecificProblem(String value) {
        this.specificProblem = value;
    }

    /**
     * Shallow copy: the strings are shared, and the shorts are copied. If the type is not
     * Cloneable, Object.clone throws, and that is rethrown as InternalError.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
