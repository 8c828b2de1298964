/*
 * The outcome of one operation on a performance monitor: the key it concerns, whether it succeeded
 * and any exception it raised. A PerformanceMonitorKey stored here is kept in the general
 * ManagedEntityKey field and cast back when it is read.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult;

public class PerformanceMonitorKeyResultImpl implements PerformanceMonitorKeyResult {
    private ManagedEntityKey managedEntityKey;
    private boolean success;
    private Exception exception;

    public PerformanceMonitorKeyResultImpl() {
    }

    /**
     * Nothing ties success to exception, so callers may pass any combination, including false with
     * a null exception.
     */
    public PerformanceMonitorKeyResultImpl(PerformanceMonitorKey key, boolean success, Exception exception) {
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
     * Java chooses this overload or the ManagedEntityKey one from the argument's static type, but
     * both write the same field.
     */
    public void setManagedEntityKey(PerformanceMonitorKey value) {
        this.managedEntityKey = value;
    }

    public PerformanceMonitorKey getPerformanceMonitorKey() {
        // If a ManagedEntityKey that is not a PerformanceMonitorKey was stored, this cast throws
        // ClassCastException; an unset key returns null.
        return (PerformanceMonitorKey) managedEntityKey;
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
