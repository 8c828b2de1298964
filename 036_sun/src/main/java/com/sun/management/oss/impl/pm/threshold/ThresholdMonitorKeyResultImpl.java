/*
 * Result of one operation on a threshold job key: the key, a success flag and the exception if
 * there was one. It offers no serializer: the supported list is empty, and makeSerializer always
 * throws.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKeyResult;

public class ThresholdMonitorKeyResultImpl implements ThresholdMonitorKeyResult {
    private ManagedEntityKey managedEntityKey;
    private boolean success;
    private Exception exception;

    /**
     * Leaves the key and exception null and success false until they are set.
     */
    public ThresholdMonitorKeyResultImpl() {
    }

    public ThresholdMonitorKeyResultImpl(ThresholdMonitorKey key, boolean success, Exception exception) {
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

    public void setManagedEntityKey(ThresholdMonitorKey value) {
        // The compiler picks this overload for a ThresholdMonitorKey argument; both setters store
        // into the same field.
        this.managedEntityKey = value;
    }

    public ThresholdMonitorKey getThresholdMonitorKey() {
        // Throws ClassCastException if another kind of key was stored through the ManagedEntityKey
        // setter.
        return (ThresholdMonitorKey) managedEntityKey;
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

    public String[] getSupportedSerializerTypes() {
        return new String[0];
    }

    public com.sun.management.oss.Serializer makeSerializer(String serializerType) {
        throw new IllegalArgumentException("No serializer: " + serializerType);
    }
}
