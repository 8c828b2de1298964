/*
 * Carries a spawned process's command line into an audit record of type "process". Its text is
 * "spawn " followed by the command line as passed, so a null one reads "spawn null".
 */
package com.sun.cacao.invocation.impl;

import com.sun.cacao.agent.audit.impl.AuditRecord;

import javax.security.auth.Subject;

/**
 * Audit record of a process spawned for a subject.
 */
public class UserProcessAuditRecord extends AuditRecord {

    private final String commandLine;

    public UserProcessAuditRecord(Subject subject, boolean isAuthorized,
				  String commandLine) {
	super(subject, isAuthorized, false);
	this.commandLine = commandLine;
    }

    public String getRecordType() {
	return "process";
    }

    public String toString() {
	return "spawn " + commandLine;
    }
}
