/*
 * Serves one SNMP table of JDBC resource rows: each row is an object added under a row OID, and a
 * single WsJdbcResourceEntryMeta node answers for every row. Before each get, set, check or skip
 * the table looks up the row, points the shared node at it with setInstance, and delegates to it.
 * registerEntryNode has to run before any request, because node stays null until then. Pointing
 * the node at a row and delegating run together inside synchronized(this), so two requests can
 * never interleave and read each other's row.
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

public class WsJdbcResourceTableMeta extends SnmpMibTable implements Serializable {
    
    /**
     * One node for the whole table; its current row is whatever setInstance last stored.
     */
    private WsJdbcResourceEntryMeta node;
    
    protected SnmpStandardObjectServer objectserver;
    
    public WsJdbcResourceTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib);
        objectserver = objserv;
    }
    
    /**
     * Every node built here gets the MIB and this table's object server.
     */
    protected WsJdbcResourceEntryMeta createWsJdbcResourceEntryMetaNode(String entryOid, String tableOid, SnmpMib myMib, MBeanServer server) {
        return new WsJdbcResourceEntryMeta(myMib, objectserver);
    }
    
    /**
     * Row creation is delegated to the factory inherited from SnmpMibTable; with no factory the
     * request is refused as snmpRspNoAccess.
     */
    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        if (factory != null) {
            factory.createNewEntry(req, rowOid, depth, this);
        } else {
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
        }
    }
    
    public boolean isRegistrationRequired() {
        return false;
    }
    
    public void registerEntryNode(SnmpMib myMib, MBeanServer server) {
        node = createWsJdbcResourceEntryMetaNode("WsJdbcResourceEntry", "WsJdbcResourceTable", myMib, server);
    }
    
    /**
     * The type is checked before super.addEntry, so a row of the wrong type is never stored; the
     * caller gets a ClassCastException, not an SNMP status.
     */
    public synchronized void addEntry(SnmpOid rowOid, ObjectName objname, Object entry) throws SnmpStatusException {
        if (!(entry instanceof WsJdbcResourceEntryMBean))
            throw new ClassCastException("Entries for Table \"WsJdbcResourceTable\" must implement the \"WsJdbcResourceEntryMBean\" interface.");
        super.addEntry(rowOid, objname, entry);
    }
    
    /**
     * getEntry runs outside the lock; only the setInstance-then-get pair must be atomic, since the
     * node is shared.
     */
    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        WsJdbcResourceEntryMBean entry = (WsJdbcResourceEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.get(req,depth);
        }
    }
    
    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        // An empty sub-request returns at once, before any row lookup.
        if(req.getSize() == 0) {
            return;
        }
        WsJdbcResourceEntryMBean entry = (WsJdbcResourceEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.set(req,depth);
        }
    }
    
    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        if(req.getSize() == 0) {
            return;
        }
        WsJdbcResourceEntryMBean entry = (WsJdbcResourceEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.check(req,depth);
        }
    }
    
    /**
     * Checks by column id only; the row OID plays no part.
     */
    public void validateVarEntryId(SnmpOid rowOid, long varid, Object data) throws SnmpStatusException {
        node.validateVarId(varid,data);
    }
    
    public boolean isReadableEntryId(SnmpOid rowOid, long varid, Object data) throws SnmpStatusException {
        return node.isReadable(varid);
    }
    
    /**
     * For GET-NEXT, keeps asking the node for the following id until it names a readable column,
     * so non-readable columns such as an index are passed over.
     */
    public long getNextVarEntryId(SnmpOid rowOid, long varid, Object data) throws SnmpStatusException {
        long nextid = node.getNextVarId(varid,data);
        while(!isReadableEntryId(rowOid,nextid,data)) {
            nextid = node.getNextVarId(nextid,data);
        }
        return nextid;
    }
    
    /**
     * A failed row lookup is swallowed and reported as "don't skip".
     */
    public boolean skipEntryVariable(SnmpOid rowOid, long varid, Object data, int depth) {
        try {
            WsJdbcResourceEntryMBean entry = (WsJdbcResourceEntryMBean) getEntry(rowOid);
            synchronized(this) {
                node.setInstance(entry);
                return node.skipVariable(varid,data,depth);
            }
        } catch (SnmpStatusException x) {
            return false;
        }
    }
    
}
