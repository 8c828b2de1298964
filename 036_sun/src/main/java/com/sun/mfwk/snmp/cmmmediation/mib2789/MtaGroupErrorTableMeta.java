/*
 * Dispatches SNMP requests for the MTA group error table to its rows. A single
 * MtaGroupErrorEntryMeta, created by registerEntryNode, serves every row. For each request the
 * row's bean is looked up by row OID, bound to that meta with setInstance, and the meta then runs
 * get, set, check or skipVariable. The binding and dispatch happen inside a lock on the table, so
 * concurrent requests cannot rebind it midway. Rows are added only if they implement
 * MtaGroupErrorEntryMBean, and row creation over SNMP goes to the inherited factory or is refused.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MtaGroupErrorTableMeta extends SnmpMibTable
                         implements Serializable {

    /**
     * Set by registerEntryNode and null until then, so that call must come before any get, set,
     * check or variable walk.
     */
    private MtaGroupErrorEntryMeta node;
    protected SnmpStandardObjectServer objectserver = null;

    public MtaGroupErrorTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib);
        objectserver = objserv;
    }

    protected MtaGroupErrorEntryMeta createMtaGroupErrorEntryMetaNode(String className, String groupName, SnmpMib inRootOid, MBeanServer inServer) {
        return new MtaGroupErrorEntryMeta(inRootOid, objectserver);
    }

    /**
     * With no factory set, a row creation request is refused with snmpRspNoAccess. Otherwise the
     * factory receives the request along with this table.
     */
    public void createNewEntry(SnmpMibSubRequest request, SnmpOid rowOid, int depth) throws SnmpStatusException {
        if (factory != null)
            factory.createNewEntry(request,rowOid,depth, this);
        else
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess) ;
    }

    public boolean isRegistrationRequired() {
        return false;
    }

    public void registerEntryNode(SnmpMib mib, MBeanServer server) {
        node = createMtaGroupErrorEntryMetaNode("MtaGroupErrorEntry", "MtaGroupErrorTable", mib, server);
    }

    /**
     * The type test runs before the entry reaches the inherited table, so an entry of the wrong
     * type throws ClassCastException and leaves the table unchanged.
     */
    public synchronized void addEntry(final SnmpOid rowOid, final ObjectName objname, final Object entry) throws SnmpStatusException {
        if (!(entry instanceof MtaGroupErrorEntryMBean)) {
            throw new ClassCastException("Entries for Table \"MtaGroupErrorTable\" must implement the \"MtaGroupErrorEntryMBean\" interface.");
        }
        super.addEntry(rowOid, objname, entry);
    }

    public void get(SnmpMibSubRequest request, SnmpOid rowOid, int depth) throws SnmpStatusException {
        // The lookup stays outside the lock, but binding and dispatch must happen together. If
        // another thread called setInstance between them, this request would read a different row.
        final MtaGroupErrorEntryMBean entry = (MtaGroupErrorEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.get(request, depth);
        }
    }

    public void set(SnmpMibSubRequest request, SnmpOid rowOid, int depth) throws SnmpStatusException {
        // A sub-request with no variables returns at once, before the row is even looked up.
        if (request.getSize() == 0) return;
        final MtaGroupErrorEntryMBean entry = (MtaGroupErrorEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.set(request, depth);
        }
    }

    public void check(SnmpMibSubRequest request, SnmpOid rowOid, int depth) throws SnmpStatusException {
        if (request.getSize() == 0) return;
        final MtaGroupErrorEntryMBean entry = (MtaGroupErrorEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.check(request, depth);
        }
    }

    public void validateVarEntryId(SnmpOid rowOid, long var, Object data) throws SnmpStatusException {
        node.validateVarId(var,data);
    }

    /**
     * The row OID is not consulted, because readability depends only on the column id. No binding
     * or lock is needed here.
     */
    public boolean isReadableEntryId(SnmpOid rowOid, long var, Object data) throws SnmpStatusException {
        return node.isReadable(var);
    }

    /**
     * Keeps asking the meta for the next id until a readable one appears. With the error meta, ids
     * 1, 2 and 3 are all readable, so the first id returned is used.
     */
    public long getNextVarEntryId(SnmpOid rowOid, long var, Object data) throws SnmpStatusException {
        long next = node.getNextVarId(var,data);
        while (!(isReadableEntryId(rowOid,next,data))) {
            next = node.getNextVarId(next,data);
        }
        return next;
    }

    /**
     * If the row lookup fails with a status exception, the variable is not skipped. For a row that
     * is found, the error meta skips only id 4.
     */
    public boolean skipEntryVariable(SnmpOid rowOid, long var, Object data, int pduVersion) {
        try {
            final MtaGroupErrorEntryMBean entry = (MtaGroupErrorEntryMBean) getEntry(rowOid);
            synchronized(this) {
                node.setInstance(entry);
                return node.skipVariable(var,data,pduVersion);
            }
        } catch (SnmpStatusException x) {
            return false;
        }
    }

}
