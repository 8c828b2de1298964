package com.sun.cacao.agent.audit.impl;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An auditor which writes events to Log files.
 */
public class LogfileAuditor implements Auditor {

    /**
     * the map of loggers we've already created.
     */
    static HashMap loggers = new HashMap();

    /**
     * Creates an auditor which writes events to log files.
     */
    public LogfileAuditor() {
    }

    /**
     * Audits the specified event. If it passes the test it then dispatches the message.
     * 
     * @param record the event to be audited.
     */
    public void audit(AuditRecord record) {
        // we generate audit level of refused or allowed...
        Level level = record.isAuthorized()
            ? AuditLevel.ALLOWED
            : AuditLevel.REFUSED;

        // see if we have a logger for this... if not, create it...
        Logger auditLogger = (Logger) loggers.get(record.getRecordType());
        // Cache per record type. Logger.getLogger returns the same logger for the same name, so
        // creating one twice yields the same object.
        if (auditLogger == null) {
            auditLogger = Logger.getLogger("audit." + record.getRecordType());
            loggers.put(record.getRecordType(), auditLogger);
        }

        // Skips building the message strings when no handler wants this level.
        if (auditLogger.isLoggable(level)) {
            // The quoted connection identifier is passed as the source class name; the record must
            // carry a non-null identifier or this throws.
            auditLogger.logp(level,
                    "\"" + record.getConnectionIdentifier().toString() + "\"",
                    record.getRecordType(), record.toString());
        }
        // else nobody interested...
    }
}
