package com.sun.management.services.audit;

/**
 * An auditable action; putEvent writes it with its status (0 succeeded, else failed).
 */
public interface ConsoleAuditEvent {
    /**
     * A status of 0 records success and any other value failure. A record that cannot be written
     * throws.
     */
    public void putEvent(int status) throws ConsoleAuditException;
}
