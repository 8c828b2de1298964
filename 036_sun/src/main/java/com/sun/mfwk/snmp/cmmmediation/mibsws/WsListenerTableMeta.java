/*
 * Serves the SNMP listener table: rows implementing WsListenerEntryMBean are stored by row OID,
 * and a single WsListenerEntryMeta node reads any row after setInstance points it there.
 * registerEntryNode builds that node and has to come before every other request method. Swapping
 * the row and delegating happen under the table's lock, so the shared node never serves two rows
 * at once.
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

public class WsListenerTableMeta extends SnmpMibTable implements Serializable {
    
    /**
     * One node for all rows, created in registerEntryNode; until then it is null.
     */
    private WsListenerEntryMeta node;
    
    protected SnmpStandardObjectServer objectserver;
    
    public WsListenerTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib);
        objectserver = objserv;
    }
    
    /**
     * The node receives the MIB and this table's object server, and nothing else.
     */
    protected WsListenerEntryMeta createWsListenerEntryMetaNode(String entryOid, String tableOid, SnmpMib myMib, MBeanServer server) {
        return new WsListenerEntryMeta(myMib, objectserver);
    }
    
    /**
     * Creation goes through the factory from SnmpMibTable; absent one, the request fails with
     * snmpRspNoAccess.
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
        node = createWsListenerEntryMetaNode("WsListenerEntry", "WsListenerTable", myMib, server);
    }
    
    /**
     * Type-checks before storing; a wrong row type raises ClassCastException and leaves the table
     * unchanged.
     */
    public synchronized void addEntry(SnmpOid rowOid, ObjectName objname, Object entry) throws SnmpStatusException {
        if (!(entry instanceof WsListenerEntryMBean))
            throw new ClassCastException("Entries for Table \"WsListenerTable\" must implement the \"WsListenerEntryMBean\" interface.");
        super.addEntry(rowOid, objname, entry);
    }
    
    /**
     * getEntry runs unlocked; the lock covers only the node swap and the delegated read.
     */
    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        WsListenerEntryMBean entry = (WsListenerEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.get(req,depth);
        }
    }
    
    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        // An empty request returns before the lookup; any SET still fails later in the node, which
        // rejects every column.
        if(req.getSize() == 0) {
            return;
        }
        WsListenerEntryMBean entry = (WsListenerEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.set(req,depth);
        }
    }
    
    /**
     * An empty request returns early here too; otherwise the node's check refuses every column.
     */
    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        if(req.getSize() == 0) {
            return;
        }
        WsListenerEntryMBean entry = (WsListenerEntryMBean) getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entry);
            node.check(req,depth);
        }
    }
    
    public void validateVarEntryId(SnmpOid rowOid, long varid, Object data) throws SnmpStatusException {
        node.validateVarId(varid,data);
    }
    
    /**
     * The row is not consulted; the node answers from the column id only.
     */
    public boolean isReadableEntryId(SnmpOid rowOid, long varid, Object data) throws SnmpStatusException {
        return node.isReadable(varid);
    }
    
    /**
     * With this node, ids 2 to 6 are readable and 1 is not, so from before the index column the
     * loop moves past 1 and stops at the first readable id after it.
     */
    public long getNextVarEntryId(SnmpOid rowOid, long varid, Object data) throws SnmpStatusException {
        long nextid = node.getNextVarId(varid,data);
        while(!isReadableEntryId(rowOid,nextid,data)) {
            nextid = node.getNextVarId(nextid,data);
        }
        return nextid;
    }
    
    /**
     * If the row lookup throws, the method answers false instead of propagating the error.
     */
    public boolean skipEntryVariable(SnmpOid rowOid, long varid, Object data, int depth) {
        try {
            WsListenerEntryMBean entry = (WsListenerEntryMBean) getEntry(rowOid);
            synchronized(this) {
                node.setInstance(entry);
                return node.skipVariable(varid,data,depth);
            }
        } catch (SnmpStatusException x) {
            return false;
        }
    }
    
}
