package com.sun.management.services.audit;

/**
 * The logauditevent_logout class implements the Logout
 * event using the Platform Logging subsystem
 */

public class LogAuditEvent_Logout implements ConsoleAuditEvent_Logout {

    private final static String EVENT_TYPE = "logout";

    private LogAuditSession session = null;

    /**
     * Constructor for this LogAuditEvent_Logout object, takes
     * LogAuditSession object as incoming parameter
     * and  creates a logout audit event
     *
     * @param auditSession   the audit session this event is written to
     */
    public LogAuditEvent_Logout(ConsoleAuditSession auditSession) {
	// If the session is not a LogAuditSession, the failed cast leaves session null and putEvent()
	// silently writes nothing.
	try {
            session = (LogAuditSession)auditSession;
	} catch (Exception e) {
	}
    }

    /**
     * This method is the API used to create a logout audit event 
     * and write it to the log subsytem
     *
     * @param status outcome of the logout event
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
