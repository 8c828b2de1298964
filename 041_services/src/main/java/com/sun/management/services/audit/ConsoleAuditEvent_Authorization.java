package com.sun.management.services.audit;

/**
 * The audit event of a permission check on an object.
 */
public interface ConsoleAuditEvent_Authorization extends ConsoleAuditEvent {
    /**
     * Both names go into the record putEvent writes for the checked permission and object.
     */
    public void setPermissionName(String name);
    public void setObjectName(String name);
}
