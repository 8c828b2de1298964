/*
 * Serves the session-replication table for the SNMP agent by mapping row OIDs to
 * WsSessReplEntryMBean objects and letting one shared WsSessReplEntryMeta answer for whichever row
 * a request targets. registerEntryNode must be called before any request, since that call alone
 * creates the meta. Each request looks up the row, then binds it and runs the operation inside one
 * lock on the table so that concurrent requests do not mix rows. addEntry admits only
 * WsSessReplEntryMBean rows.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class WsSessReplTableMeta extends SnmpMibTable implements Serializable {

    /**
     * One entry meta shared by all rows, null until registerEntryNode is called.
     */
    private WsSessReplEntryMeta node;

    protected SnmpStandardObjectServer objectserver;

    public WsSessReplTableMeta(SnmpMib myMib, SnmpStandardObjectServer server) {
        super(myMib);
        objectserver = server;
    }

    /**
     * Builds the entry meta with this table's object server; the name, group and MBeanServer
     * arguments do not affect it.
     */
    protected WsSessReplEntryMeta createWsSessReplEntryMetaNode(String name, String group,
            SnmpMib myMib, MBeanServer server) {
        return new WsSessReplEntryMeta(myMib, objectserver);
    }

    /**
     * Creating rows from an SNMP request needs the inherited factory; with none set the request
     * fails with snmpRspNoAccess.
     */
    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {
        if (factory != null) {
            factory.createNewEntry(req, rowOid, depth, this);
        } else {
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
        }
    }

    public boolean isRegistrationRequired() {
        return false;
    }

    /**
     * Must run before any request, or node is null when a get, set or walk reaches it.
     */
    public void registerEntryNode(SnmpMib mib, MBeanServer server) {
        node = createWsSessReplEntryMetaNode("WsSessReplEntry", "WsSessReplTable", mib, server);
    }

    /**
     * Checking the type here keeps the later casts to WsSessReplEntryMBean from failing on stored
     * rows.
     */
    public synchronized void addEntry(SnmpOid rowOid, ObjectName rowName, Object entry)
        throws SnmpStatusException {
        if (!(entry instanceof WsSessReplEntryMBean)) {
            throw new ClassCastException("Entries for Table \"WsSessReplTable\" must implement the \"WsSessReplEntryMBean\" interface.");
        }

        super.addEntry(rowOid, rowName, entry);
    }

    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {
        WsSessReplEntryMBean inst = (WsSessReplEntryMBean) getEntry(rowOid);

        // Binding and use share one lock because the meta keeps one current row; without the lock
        // another request could rebind it in between.
        synchronized (this) {
            node.setInstance(inst);
            node.get(req, depth);
        }
    }

    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {
        // Nothing to write in an empty sub-request, so it returns before any lookup.
        if (req.getSize() == 0) {
            return;
        }

        WsSessReplEntryMBean inst = (WsSessReplEntryMBean) getEntry(rowOid);

        synchronized (this) {
            node.setInstance(inst);
            node.set(req, depth);
        }
    }

    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {
        // Same early return as set for an empty sub-request.
        if (req.getSize() == 0) {
            return;
        }

        WsSessReplEntryMBean inst = (WsSessReplEntryMBean) getEntry(rowOid);

        synchronized (this) {
            node.setInstance(inst);
            node.check(req, depth);
        }
    }

    /**
     * Validation depends only on the column id; the row OID is ignored.
     */
    public void validateVarEntryId(SnmpOid rowOid, long var, Object userData)
        throws SnmpStatusException {
        node.validateVarId(var, userData);
    }

    public boolean isReadableEntryId(SnmpOid rowOid, long var, Object userData)
        throws SnmpStatusException {
        return node.isReadable(var);
    }

    /**
     * Advances column by column until isReadableEntryId accepts one; any exception from
     * getNextVarId is passed on to the caller.
     */
    public long getNextVarEntryId(SnmpOid rowOid, long var, Object userData)
        throws SnmpStatusException {
        var = node.getNextVarId(var, userData);

        while (!isReadableEntryId(rowOid, var, userData)) {
            var = node.getNextVarId(var, userData);
        }

        return var;
    }

    /**
     * Binds the row and asks the entry meta whether this column is left out at this depth.
     */
    public boolean skipEntryVariable(SnmpOid rowOid, long id, Object userData, int depth) {
        try {
            WsSessReplEntryMBean inst = (WsSessReplEntryMBean) getEntry(rowOid);

            synchronized (this) {
                node.setInstance(inst);
                return node.skipVariable(id, userData, depth);
            }
        } catch (SnmpStatusException x) {
            // A failed row lookup means the column is treated as not skipped.
            return false;
        }
    }
}
