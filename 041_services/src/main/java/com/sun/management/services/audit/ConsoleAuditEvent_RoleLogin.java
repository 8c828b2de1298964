package com.sun.management.services.audit;

/**
 * The audit event of a user's role assumption.
 */
public interface ConsoleAuditEvent_RoleLogin extends ConsoleAuditEvent {
}
