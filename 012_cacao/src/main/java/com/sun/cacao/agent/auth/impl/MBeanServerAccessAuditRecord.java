/*
 * Records one checked access to an MBean: the subject, the allowed or refused outcome and the read
 * flag go to the AuditRecord base, while the object name, member and action are kept here for
 * toString.
 */
package com.sun.cacao.agent.auth.impl;

import com.sun.cacao.agent.audit.impl.AuditRecord;
import com.sun.cacao.agent.auth.AccessControlActionEnum;

import javax.management.ObjectName;
import javax.security.auth.Subject;

/**
 * Audit record of an access to an MBean.
 */
public class MBeanServerAccessAuditRecord extends AuditRecord {

    private final ObjectName objectName;

    private final String member;

    private final AccessControlActionEnum action;

    public MBeanServerAccessAuditRecord(Subject subject, boolean isAuthorized,
					boolean isReadAccess,
					ObjectName objectName, String member,
					AccessControlActionEnum action) {
	super(subject, isAuthorized, isReadAccess);
	this.objectName = objectName;
	this.member = member;
	this.action = action;
    }

    public String getRecordType() {
	return "mbeanserver";
    }

    public String toString() {
	// A null member is left out, so the line reads as the action, then the object name, then the
	// outcome.
	return action + " " + objectName + (member == null ? "" : " " + member)
	    + ": " + (isAuthorized() ? "allowed" : "refused");
    }
}
