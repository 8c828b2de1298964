package com.sun.management.services.audit;

/**
 * The logauditevent_authorization class implements the Authorization
 * event using the Platform Logging subsystem
 */

public class LogAuditEvent_Authorization implements ConsoleAuditEvent_Authorization {

    private final static String EVENT_TYPE = "authorization";
    private final static String EVENT_MSG = "audit_event_01";

    private LogAuditSession session = null;
    /**
     * Defaults used when the setters are never called with a non-null value: "??" for the
     * permission and an empty target.
     */
    private String perm = "??";
    private String targ = "";

    /**
     * Constructor for this LogAuditEvent_Authorization object, takes
     * LogAuditSession object as incoming parameter
     * and  creates an authorization audit event
     *
     * @param auditSession   the audit session this event is written to
     */
    public LogAuditEvent_Authorization(ConsoleAuditSession auditSession) {
        // If the session is not a LogAuditSession, the failed cast leaves session null and
        // putEvent() then writes nothing.
        try {
            session = (LogAuditSession)auditSession;
        } catch (Exception e) {
        }
    }

    /**
     * This method is the API used to create an authorization audit event
     * and write it to the log subsytem
     *
     * @param status outcome of the authorization event
     */
    public void putEvent(int status)
	throws ConsoleAuditException
    {
        if (session != null) {
	    String msg = null;
	    String[] args = new String[2];

	    // Argument order is fixed: {0} in the audit_event_01 pattern is the permission, {1} the
	    // target.
	    args[0] = perm;
	    args[1] = targ;

	    msg = session.getLocalizedMessage(EVENT_MSG, args);
            session.putEvent(EVENT_TYPE, msg, status);
        }
    }

    /**
     * This method is the API to set the permission name
     *
     * @param name   the name of the permission used in the authorization decision 
     */
    public void setPermissionName(String name) {
	// Null is ignored, so the previous or default name is kept.
	if (name != null) {
	    perm = name;
	}
    }

    /**
     * This method is the API to set the target object
     *
     * @param name   the name of the target object for the authorization decision 
     */
    public void setObjectName(String name) {
	if (name != null) {
	    targ = name;
	}
    }

}
