package com.sun.cacao.agent.auth.impl;

import com.sun.cacao.agent.audit.impl.AuditRecord;

import javax.security.auth.Subject;

/**
 * Audit record of a connection authentication.
 */
public class AuthenticateAuditRecord extends AuditRecord {

    private final String authenticationId;

    private final String endpoint;

    public AuthenticateAuditRecord(Subject subject, boolean isAuthorized,
				   String authenticationId, String endpoint) {
	super(subject, isAuthorized, false);
	this.authenticationId = authenticationId;
	this.endpoint = endpoint;
    }

    public String getRecordType() {
	return "authenticate";
    }

    public String toString() {
	return "authenticate " + String.valueOf(authenticationId).replace('\u0001', '/')
	    + " on " + endpoint + ": "
	    + (isAuthorized() ? "allowed" : "refused");
    }
}
