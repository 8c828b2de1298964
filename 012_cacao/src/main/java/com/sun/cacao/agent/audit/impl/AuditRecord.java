package com.sun.cacao.agent.audit.impl;

import com.sun.cacao.agent.auth.ConnectionIdentifier;

import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * An auditing event base class. Derivations hold information about the specific events of
 * interest...
 */
public abstract class AuditRecord {
    /**
     * the connection identifier.
     */
    private ConnectionIdentifier connectionIdentifier;

    /**
     * the subject associated with this audit record - optional.
     */
    private Subject subject;

    /**
     * the success/failure information - returned when a check was made.
     */
    private boolean isAuthorized;

    /**
     * an indication that this was a read access.
     */
    private boolean isReadAccess;

    /**
     * Returns the connection identifier associated with this record.
     * 
     * @return the connection identifier
     */
    public ConnectionIdentifier getConnectionIdentifier() {
        return connectionIdentifier;
    }

    /**
     * Retruns the Subject associated with this record, if it exists.
     * 
     * @return the subject - may return null
     */
    public Subject getSubject() {
        return subject;
    }

    /**
     * Set the connectionIdentifier.
     * 
     * @param connectionIdentifier the connection identifier to set
     */
    public void setConnectionIdentifier(ConnectionIdentifier connectionIdentifier) {
        // Audit.audit compares this by identity, so setting defaultConnectionIdentifier here makes
        // the record count as a daemon one.
        this.connectionIdentifier = connectionIdentifier;
    }

    /**
     * Get the isAuthorized.
     * 
     * @return boolean isAuthorized
     */
    public boolean isAuthorized() {
        return isAuthorized;
    }

    /**
     * Set the isAuthorized.
     * 
     * @param newVal The new isAuthorized value
     */
    public void setAuthorized(boolean newVal) {
        isAuthorized = newVal;
    }

    /**
     * Get the isReadAccess.
     * 
     * @return boolean isReadAccess
     */
    public boolean isReadAccess() {
        return isReadAccess;
    }

    /**
     * Returns the type of the audit record.
     * 
     * @return auditing record type
     */
    public abstract String getRecordType();

    /**
     * Creates an auditing event. This is the base class and so doesn't know anything about the
     * specifics of the log records, that sort of stuff will be in the derivations.
     * 
     * @param connectionIdentifier the connectionIdentifier for which this event occurred
     * @param isAuthorized the authorization status for this event
     * @param isReadAccess an indication this was a read access
     */
    public AuditRecord(ConnectionIdentifier connectionIdentifier, boolean isAuthorized,
            boolean isReadAccess) {
        // This constructor never has a subject, so getSubject returns null even when the
        // connection is known.
        subject = null;
        this.connectionIdentifier = connectionIdentifier;
        this.isAuthorized = isAuthorized;
        this.isReadAccess = isReadAccess;
    }

    /**
     * Creates an auditing event. This is the base class and so doesn't know anything about the
     * specifics of the log records, that sort of stuff will be in the derivations.
     * 
     * @param subject the subject involved in this access
     * @param isAuthorized the authorization status for this event
     * @param isReadAccess an indication this was a read access
     */
    public AuditRecord(Subject subject, boolean isAuthorized, boolean isReadAccess) {
        // scan the subject for the connection id...
        this.subject = subject;

        // Default first, so a null subject, or one holding no ConnectionIdentifier credential, is
        // treated as the daemon by Audit.audit's identity check.
        this.connectionIdentifier = Audit.defaultConnectionIdentifier;

        if (subject != null) {
            // The Class is resolved once and cached in a static field. Two threads racing here
            // both store the same Class object.
            Set sessionSet = subject.getPublicCredentials(connectionIdentifierClass == null ?
                    (connectionIdentifierClass = classForName(
                            "com.sun.cacao.agent.auth.ConnectionIdentifier"))
                    : connectionIdentifierClass);
            // An empty credential set keeps the daemon default set above.
            if (sessionSet.isEmpty() == false) {
                Iterator it = sessionSet.iterator();
                // Only the first credential is used. With several, which one comes first depends
                // on the Set's iteration order.
                connectionIdentifier = (ConnectionIdentifier) it.next();
            }
        }
        this.isAuthorized = isAuthorized;
        this.isReadAccess = isReadAccess;
    }

    /**
     * Returns a string representation of the record.
     * 
     * @return format string
     */
    public abstract String toString();

	/**
	 * Lazily filled cache for the ConnectionIdentifier Class used in the credential lookup.
	 */
	static Class connectionIdentifierClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, keeping the cause, so the constructor
			// needs no throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
