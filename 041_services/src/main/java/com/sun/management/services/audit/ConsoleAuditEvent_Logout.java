package com.sun.management.services.audit;

/**
 * The audit event of a user's logout.
 */
public interface ConsoleAuditEvent_Logout extends ConsoleAuditEvent {
}
