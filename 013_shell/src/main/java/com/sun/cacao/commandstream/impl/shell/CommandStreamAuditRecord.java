/*
 * Wraps a parsed CommandLine in an audit record of type "commandstream". The record's text is the
 * command line's own string: domain:name followed by the argument list.
 */
package com.sun.cacao.commandstream.impl.shell;

import com.sun.cacao.agent.audit.impl.AuditRecord;

import javax.security.auth.Subject;

/**
 * Audit record of a command run by the shell.
 */
public class CommandStreamAuditRecord extends AuditRecord {

    private final CommandLine commandLine;

    public CommandStreamAuditRecord(Subject subject, boolean isAuthorized,
				    CommandLine commandLine) {
	super(subject, isAuthorized, false);
	this.commandLine = commandLine;
    }

    public String getRecordType() {
	return "commandstream";
    }

    public String toString() {
	return commandLine.toString();
    }
}
