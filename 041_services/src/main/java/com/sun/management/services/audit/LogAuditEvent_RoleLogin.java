package com.sun.management.services.audit;

/**
 * The logauditevent_rolelogin class implements the RoleLogin
 * event using the Platform Logging subsystem
 */

public class LogAuditEvent_RoleLogin implements ConsoleAuditEvent_RoleLogin {

    /**
     * This text appears verbatim as the event type in the audit record.
     */
    private final static String EVENT_TYPE = "role assumption";

    private LogAuditSession session = null;

    /**
     * Constructor for this LogAuditEvent_RoleLogin object, takes
     * LogAuditSession object as incoming parameter
     * and  creates a rolelogin audit event
     *
     * @param auditSession   the audit session this event is written to
     */
    public LogAuditEvent_RoleLogin(ConsoleAuditSession auditSession) {
	// If the session is not a LogAuditSession, the failed cast leaves session null and putEvent()
	// silently writes nothing.
	try {
            session = (LogAuditSession)auditSession;
	} catch (Exception e) {
	}
    }

    /**
     * This method is the API used to create a role login audit event
     * and write it to the log subsytem
     *
     * @param status outcome of the role login event
     */
    public void putEvent(int status)
	throws ConsoleAuditException
    {
        if (session != null) {
            // No message text is passed, so the record carries only type, status and user.
            session.putEvent(EVENT_TYPE, null, status);
        }
    }

}
