package com.sun.cacao.agent.audit.impl;

/**
 * Interface auditors should implement.
 */
public interface Auditor {
    /**
     * audits the specified event.
     * 
     * @param record the event to be audited.
     */
    public void audit(AuditRecord record);

}
