package com.sun.cacao.agent.audit.impl;

import com.sun.cacao.agent.auth.ConnectionIdentifier;
import com.sun.cacao.container.impl.ContainerPrivate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Auditing utility class.
 */
public class Audit {

    /**
     * the default connection identifier.
     */
    public static ConnectionIdentifier defaultConnectionIdentifier =
        new ConnectionIdentifier("<daemon>");

    /** flag to indicate whether we want to hear about readonly ops */
    private static boolean auditReads;
    /** flag to indicate whether we want to hear about daemon MBean operations */
    private static boolean auditDaemon;
    /** flag to indicate whether the auditing system is active */
    private static boolean auditEnabled;

    /** the currently attached auditors */
    private static Collection auditors;

    /**
     * static initializer.
     */
    static {
        // Must be created before addAuditor below runs, because addAuditor copies the current list
        // and would fail on a null collection.
        auditors = new ArrayList();
        // support the audit property...
        auditReads = Boolean.valueOf(ContainerPrivate.getProperty("audit.reads")).booleanValue();
        // Boolean.valueOf gives true only for "true" in any case, so a missing or other value
        // leaves each flag off.
        auditDaemon = Boolean.valueOf(ContainerPrivate.getProperty("audit.daemon")).booleanValue();
        auditEnabled = Boolean.valueOf(ContainerPrivate.getProperty("audit.enabled"))
                .booleanValue();

        // the default auditor
        addAuditor(new LogfileAuditor());
    }

    /**
     * Adds the specified Auditor to the list of auditors.
     * 
     * @param auditor the listener to be added
     * @return true - the specified object will be added
     */
    public synchronized static boolean addAuditor(Auditor auditor) {
        // use copy on write so that audit() can iterate without locking
        Collection newAuditors = new ArrayList(auditors);
        boolean retval = newAuditors.add(auditor);
        // Swap in the finished copy only after the change, so audit() iterates either the old or
        // the new list and never one being modified.
        auditors = newAuditors;
        return retval;
    }

    /**
     * Removes the first occurrence of the specified Auditor from the list of auditors. If the
     * specified auditor is not present, no action is taken.
     * 
     * @param auditor the listener to be removed
     * @return true if the auditor was removed
     */
    public synchronized static boolean removeAuditor(Auditor auditor) {
        Collection newAuditors = new ArrayList(auditors);
        boolean retval = newAuditors.remove(auditor);
        auditors = newAuditors;
        return retval;
    }

    /**
     * Do we want to hear about non-modifying access?
     * 
     * @return whether readonly operations should be audited
     */
    public static boolean isInterestedInReads() {
        return auditReads;
    }

    /**
     * audits the specified event. This checks the auditing policy and passes the event to all
     * auditors.
     * 
     * @param record the event to be audited.
     */
    public static void audit(AuditRecord record) {
        if (auditEnabled == false) {
            return;
        }
        // Only granted reads are dropped here. Refused reads are still audited whatever
        // audit.reads says.
        if (record.isAuthorized() && record.isReadAccess() && auditReads == false) {
            // not interested
            return;
        }

        ConnectionIdentifier id = record.getConnectionIdentifier();

        // An identity test: only the shared defaultConnectionIdentifier instance counts as the
        // daemon, and an equal but separate identifier is still audited.
        if (auditDaemon == false && id == defaultConnectionIdentifier) {
            // not interested
            return;
        }

        // Iterates the list read at this moment. Later add/remove calls replace the collection and
        // do not touch this iteration.
        Iterator it = auditors.iterator();

        // notify all auditors
        while (it.hasNext()) {
            ((Auditor) it.next()).audit(record);
        }
    }
}
