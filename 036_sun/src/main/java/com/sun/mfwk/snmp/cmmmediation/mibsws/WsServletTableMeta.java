/*
 * Serves the servlet table for the SNMP agent by mapping row OIDs to WsServletEntryMBean objects
 * and letting one shared WsServletEntryMeta answer for whichever row a request targets.
 * registerEntryNode must run before any request, because it alone creates that meta. Each request
 * looks up the row, then binds it to the meta and runs the operation inside one lock on the table,
 * so concurrent requests cannot read each other's row. Rows are added only through addEntry, which
 * enforces their type.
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

public class WsServletTableMeta extends SnmpMibTable implements Serializable {

    /**
     * Single entry meta reused for every row; it is null until registerEntryNode runs.
     */
    private WsServletEntryMeta node;

    /**
     * Object server passed on to the entry meta so both use the same one.
     */
    protected SnmpStandardObjectServer objectserver;

    public WsServletTableMeta(SnmpMib myMib, SnmpStandardObjectServer server) {
        super(myMib);
        objectserver = server;
    }

    /**
     * Builds the entry meta with this table's object server; the name, group and MBeanServer
     * arguments are not used in building it.
     */
    protected WsServletEntryMeta createWsServletEntryMetaNode(String name, String group,
            SnmpMib myMib, MBeanServer server) {
        return new WsServletEntryMeta(myMib, objectserver);
    }

    /**
     * Row creation from an SNMP request is possible only when the inherited factory is set;
     * without one, the request is refused with snmpRspNoAccess.
     */
    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {
        if (factory != null) {
            factory.createNewEntry(req, rowOid, depth, this);
        } else {
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
        }
    }

    /**
     * Returning false tells the table that its rows need no registration.
     */
    public boolean isRegistrationRequired() {
        return false;
    }

    /**
     * Creates the shared entry meta; any get, set, check or column walk before this call finds
     * node null.
     */
    public void registerEntryNode(SnmpMib mib, MBeanServer server) {
        node = createWsServletEntryMetaNode("WsServletEntry", "WsServletTable", mib, server);
    }

    /**
     * Rejects any entry that does not implement WsServletEntryMBean before storing it, so the
     * casts in get, set, check and skipEntryVariable cannot fail on stored rows.
     */
    public synchronized void addEntry(SnmpOid rowOid, ObjectName rowName, Object entry)
        throws SnmpStatusException {
        if (!(entry instanceof WsServletEntryMBean)) {
            throw new ClassCastException("Entries for Table \"WsServletTable\" must implement the \"WsServletEntryMBean\" interface.");
        }

        super.addEntry(rowOid, rowName, entry);
    }

    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {
        // Row lookup happens before taking the lock, so the lock covers only the bind and read on
        // the shared meta.
        WsServletEntryMBean inst = (WsServletEntryMBean) getEntry(rowOid);

        // Binding and reading must happen under one lock: the meta holds a single current row, and
        // another thread binding between the two steps would make this request return that
        // thread's values.
        synchronized (this) {
            node.setInstance(inst);
            node.get(req, depth);
        }
    }

    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {
        // An empty sub-request has nothing to write, so it returns before any row lookup or
        // locking.
        if (req.getSize() == 0) {
            return;
        }

        WsServletEntryMBean inst = (WsServletEntryMBean) getEntry(rowOid);

        synchronized (this) {
            node.setInstance(inst);
            node.set(req, depth);
        }
    }

    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {
        // As in set, an empty sub-request returns at once with no lookup.
        if (req.getSize() == 0) {
            return;
        }

        WsServletEntryMBean inst = (WsServletEntryMBean) getEntry(rowOid);

        synchronized (this) {
            node.setInstance(inst);
            // Every column refuses writes, so this call always throws for a non-empty request.
            node.check(req, depth);
        }
    }

    /**
     * The row OID is not used; any column id the entry meta accepts is valid for every row.
     */
    public void validateVarEntryId(SnmpOid rowOid, long var, Object userData)
        throws SnmpStatusException {
        node.validateVarId(var, userData);
    }

    public boolean isReadableEntryId(SnmpOid rowOid, long var, Object userData)
        throws SnmpStatusException {
        // Readability depends only on the column, so every row gives the same answer.
        return node.isReadable(var);
    }

    /**
     * Steps to the next column id and keeps stepping while isReadableEntryId rejects it, so only
     * readable columns 2 to 6 are returned; any exception from getNextVarId is passed to the
     * caller.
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
     * Decides whether a column of a row is left out of a walk by binding the row and asking the
     * entry meta; with ids 3 to 6 the answer depends on depth.
     */
    public boolean skipEntryVariable(SnmpOid rowOid, long id, Object userData, int depth) {
        try {
            WsServletEntryMBean inst = (WsServletEntryMBean) getEntry(rowOid);

            synchronized (this) {
                node.setInstance(inst);
                return node.skipVariable(id, userData, depth);
            }
        } catch (SnmpStatusException x) {
            // If the row cannot be looked up, the column is reported as not skipped.
            return false;
        }
    }
}
