package com.sun.management.services.audit;

/**
 * The audit event of a user's login.
 */
public interface ConsoleAuditEvent_Login extends ConsoleAuditEvent {
}
