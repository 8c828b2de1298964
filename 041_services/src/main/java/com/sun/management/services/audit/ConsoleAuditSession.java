package com.sun.management.services.audit;

import javax.security.auth.Subject;

/**
 * The audit trail of one signed-in user: gives the events that user's actions are written as.
 */
public interface ConsoleAuditSession {
    /**
     * Both throw ConsoleAuditException when the session cannot give the value.
     */
    public Object getPlatformAuditSession() throws ConsoleAuditException;
    public String getSessionId() throws ConsoleAuditException;
    public boolean isAuditOn();
    public byte[] exportSession() throws ConsoleAuditException;
    public void setIdentity(Subject subject, String host, int port);
    /** An event of the named type: the full name of one of the ConsoleAuditEvent_* interfaces. */
    public ConsoleAuditEvent getAuditEvent(String eventType) throws ConsoleAuditException;
    public void setLabel(String label) throws ConsoleAuditException;
    public String getUserName();
    public void dispose();
}
