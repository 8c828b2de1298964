/*
 * Reports whether an operation on one monitor key succeeded and, if not, the exception it raised.
 * The no-argument constructor leaves the key and exception null and success false.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKeyResult;

public class OperationalStatusMonitorKeyResultImpl implements OperationalStatusMonitorKeyResult {
    private ManagedEntityKey managedEntityKey;
    private boolean success;
    private Exception exception;

    public OperationalStatusMonitorKeyResultImpl() {
    }

    public OperationalStatusMonitorKeyResultImpl(OperationalStatusMonitorKey key, boolean success, Exception exception) {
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
     * Overload for the narrower key type; both overloads write the same field.
     */
    public void setManagedEntityKey(OperationalStatusMonitorKey value) {
        this.managedEntityKey = value;
    }

    public OperationalStatusMonitorKey getOperationalStatusMonitorKey() {
        // Throws ClassCastException when the ManagedEntityKey setter stored a key that is not an
        // OperationalStatusMonitorKey.
        return (OperationalStatusMonitorKey) managedEntityKey;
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
