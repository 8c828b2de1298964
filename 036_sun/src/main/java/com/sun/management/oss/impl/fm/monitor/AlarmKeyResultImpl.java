/*
 * Holds the outcome of one alarm operation: the key it concerns, a success flag and an optional
 * exception. All three are plain fields set through the constructor or setters, with no
 * cross-checks.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.fm.monitor.AlarmKey;
import com.sun.management.oss.fm.monitor.AlarmKeyResult;

public class AlarmKeyResultImpl implements AlarmKeyResult {
    private ManagedEntityKey managedEntityKey;
    private boolean success;
    private Exception exception;

    public AlarmKeyResultImpl() {
    }

    /**
     * Nothing ties success to exception; a caller may pass true with an exception or false without
     * one.
     */
    public AlarmKeyResultImpl(AlarmKey key, boolean success, Exception exception) {
        this.managedEntityKey = key;
        this.success = success;
        this.exception = exception;
    }

    public ManagedEntityKey getManagedEntityKey() {
        return managedEntityKey;
    }

    public void setManagedEntityKey(ManagedEntityKey value) {
        this.managedEntityKey = value;
    }

    /**
     * An overload for AlarmKey. A call with an AlarmKey argument picks this one, but both
     * overloads store into the same field.
     */
    public void setManagedEntityKey(AlarmKey value) {
        this.managedEntityKey = value;
    }

    /**
     * Casts the stored key, so a key that is not an AlarmKey, set through the ManagedEntityKey
     * overload, fails here with ClassCastException. A null key returns null.
     */
    public AlarmKey getAlarmKey() {
        return (AlarmKey) managedEntityKey;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception value) {
        this.exception = value;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean value) {
        this.success = value;
    }
}
