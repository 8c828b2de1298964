package com.sun.management.services.audit;

/**
 * The logauditevent_login class implements the Login
 * event using the Platform Logging subsystem
 */

public class LogAuditEvent_Login implements ConsoleAuditEvent_Login {

    private final static String EVENT_TYPE = "login";

    private LogAuditSession session = null;

    /**
     * Constructor for this LogAuditEvent_Login object, takes
     * LogAuditSession object as incoming parameter
     * and  creates a login audit event
     *
     * @param auditSession   the audit session this event is written to
     */
    public LogAuditEvent_Login(ConsoleAuditSession auditSession) {
	// If the session is not a LogAuditSession, the failed cast leaves session null and putEvent()
	// silently writes nothing.
	try {
            session = (LogAuditSession)auditSession;
	} catch (Exception e) {
	}
    }

    /**
     * This method is the API used to create a login audit event
     * and write it to the log subsytem
     *
     * @param status outcome of the login event
     */
    public void putEvent(int status)
	throws ConsoleAuditException
    {
        if (session != null) {
            // No message text is passed, so the record ends with an empty field after the user.
            session.putEvent(EVENT_TYPE, null, status);
        }
    }

}
