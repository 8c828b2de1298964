/*
 * Holds the WsInstance rows and routes each SNMP get, set, check and get-next on a row to one
 * shared WsInstanceEntryMeta. registerEntryNode must run first, since every row operation
 * dereferences node. For each request the row is looked up by its OID, bound to the meta with
 * setInstance and processed inside synchronized(this), so concurrent requests cannot interleave on
 * that shared binding. addEntry accepts only WsInstanceEntryMBean rows, which is what lets the row
 * operations cast the getEntry results.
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

/**
 * The class is used for representing "WsInstanceTable" group.
 */
public class WsInstanceTableMeta extends SnmpMibTable implements Serializable {

    /**
     * Variable for storing the meta node relative to a group.
     */
    private WsInstanceEntryMeta node;

    protected SnmpStandardObjectServer objectserver;

    public WsInstanceTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv){
        super(myMib);
        objectserver = objserv;
    }

    /*
     * Factory for nodes implementing the "WsInstanceEntry" variable of the "WsInstanceTable" table.
     */
    protected WsInstanceEntryMeta createWsInstanceEntryMetaNode(String className, String groupName, SnmpMib mib, MBeanServer server) {
        return new WsInstanceEntryMeta(mib, objectserver) ;
    }

    /**
     * Creates a new entry for the table through the entry factory, if one is set.
     */
    public void createNewEntry(SnmpMibSubRequest request, SnmpOid rowOid, int depth) 
        throws SnmpStatusException {
        // create a new entry ...
        if (factory != null) {
            // New rows come only from the inherited factory; without one, any create request is
            // refused with snmpRspNoAccess.
            factory.createNewEntry(request, rowOid, depth, this) ;
        } 
        else
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
    }

    /**
     * Returns <CODE>false</CODE>: entries of this table need no registration.
     */
    public boolean isRegistrationRequired() {
        return false;
    }

    /**
     * Factory for  registering the "WsInstanceEntry" variable.
     */
    public void registerEntryNode(SnmpMib myMib, MBeanServer server) {
        node = createWsInstanceEntryMetaNode("WsInstanceEntry", "WsInstanceTable", myMib, server) ;
    }

    /**
     * Factory for adding new entries to the "WsInstanceTable" table.
     */
    public synchronized void addEntry(SnmpOid rowOid, ObjectName objname, Object entry)
        throws SnmpStatusException {
        // test the type of the entry ...
        if (!(entry instanceof WsInstanceEntryMBean)) {
            // Rejecting other types at insertion keeps the casts in get, set, check and
            // skipEntryVariable from failing later.
            throw new ClassCastException("Entries for Table \"WsInstanceTable\" must implement the \"WsInstanceEntryMBean\" interface.") ;
        } 
        else
            super.addEntry(rowOid, objname, entry);
    }


    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth) 
        throws SnmpStatusException {
        // The lookup happens outside the lock; only the bind-and-use pair below must be atomic,
        // because otherwise another thread could rebind node between the two calls.
        WsInstanceEntryMBean myentry = (WsInstanceEntryMBean) getEntry(rowOid);

        synchronized(this) {
            node.setInstance(myentry);
            node.get(req, depth);
        }
    };

    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth) 
        throws SnmpStatusException {
        // An empty sub-request returns before any row is looked up or bound.
        if (req.getSize() == 0)
            // Nothing to set
            return;

        WsInstanceEntryMBean myentry = (WsInstanceEntryMBean) getEntry(rowOid);

        synchronized(this) {
            node.setInstance(myentry);
            node.set(req, depth);
        }
    };

    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth) 
        throws SnmpStatusException {
        if (req.getSize() == 0)
            // Nothing to check
            return;

        WsInstanceEntryMBean myentry = (WsInstanceEntryMBean) getEntry(rowOid);

        synchronized(this) {
            node.setInstance(myentry);
            node.check(req, depth);
        }
    };
    /**
     * Column checks ignore rowOid: the answer depends only on the column id, so it is the same for
     * every row.
     */
    public void validateVarEntryId(SnmpOid rowOid, long var, Object userData) throws SnmpStatusException {
        node.validateVarId(var,userData);
    };
    public boolean isReadableEntryId(SnmpOid rowOid, long var, Object userData) throws SnmpStatusException {
        return node.isReadable(var);
    };
    /**
     * Asks the meta for the next column id and keeps stepping while isReadableEntryId rejects it,
     * so unreadable ids are passed over; the loop ends at the first readable id or when
     * getNextVarId throws.
     */
    public long getNextVarEntryId(SnmpOid rowOid, long var, Object userData) throws SnmpStatusException {
        long v = node.getNextVarId(var,userData);
        while (!isReadableEntryId(rowOid, v, userData)) {
            v = node.getNextVarId(v,userData);
        }
        return v;
    };
    /**
     * If the row lookup throws SnmpStatusException, the error is swallowed and the column is
     * reported as not skipped.
     */
    public boolean skipEntryVariable(SnmpOid rowOid, long var, Object userData, int depth) {
        try {
            WsInstanceEntryMBean myentry = (WsInstanceEntryMBean) getEntry(rowOid);
            synchronized(this) {
                node.setInstance(myentry);
                return node.skipVariable(var,userData,depth);
            }
        } catch (SnmpStatusException x) {
        }
        return false;
    };
}
