package com.sun.mfwk.snmp.cmmmediation.mib2788;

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
 * The class is used for implementing the "ApplTable" table of the "Application" group.
 * There is a list of entries in the table
 * This table contains information relevant to the Appl Group objects.
 * We do not implement the <CODE>RowStatus</CODE> textual convention, so we do not put the sub-requests aside.
 * 
 */
public class ApplTableMeta extends SnmpMibTable implements Serializable {

    /**
     * Variable containing a reference to the entry node used to handle
     * the entries of this table.
     * 
     */
    private ApplEntryMeta node;
    /**
     * Passed on to the entry meta node, so both share one object server.
     */
    protected SnmpStandardObjectServer objectserver = null;

    /**
     * Constructor for the "ApplTable" table.
     */
    public ApplTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib);
        objectserver = objserv;
    }

    protected ApplEntryMeta createApplEntryMetaNode(String name, String oid, SnmpMib myMib, MBeanServer server) {
        // Name, oid and server are ignored; only the MIB and the shared object server are used.
        return(new ApplEntryMeta(myMib, objectserver));
    }
    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid,
                               int depth)
            throws SnmpStatusException {
        // With no entry factory, a request to create a row fails with status 6.
        if(factory != null)
            factory.createNewEntry(req, rowOid, depth, this);
        else
            throw (new SnmpStatusException(SnmpStatusException.snmpRspNoAccess));
    }

    /**
     * Checks whether this table is an automatic registration node.
     */
    public boolean isRegistrationRequired() {
        // Entries are added explicitly through addEntry rather than registered automatically.
        return(false);
    }

    /**
     * Registers the node used to manage table entries.
     */
    public void  registerEntryNode(SnmpMib myMib, MBeanServer server) {
        // Must run before any get, set or check, since those use node without a null check.
        node = createApplEntryMetaNode("ApplEntry", "ApplTable", myMib, server);
    }

    /**
     * Adds an entry to this table.
     * The entry must implement the "ApplEntryMBean" interface.
     * 
     */

    public synchronized void addEntry(SnmpOid rowOid, ObjectName name, Object entry)
            throws SnmpStatusException {
        // Rejecting other types here keeps the casts in get, set, check and skipEntryVariable from
        // failing later.
        if(!(entry instanceof ApplEntryMBean)) {
            throw new ClassCastException("Entries for Table \"ApplTable\" " + "must implement the \"ApplEntryMBean\" " + "interface.");
        }
        super.addEntry(rowOid,name,entry);
    }

    /**
     * Get 1 or n variables in the same entry of the table.
     * Warning: all requested variables must be in the same entry of the table.
     * 
     */
    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
            throws SnmpStatusException {

        // The entry lookup runs outside the lock; only the shared node must be guarded.
        ApplEntryMBean group = (ApplEntryMBean) getEntry(rowOid);
        // One ApplEntryMeta serves every row, so setInstance and the read must be one atomic step
        // or two concurrent requests could read each other's row.
        synchronized(this){
            node.setInstance(group);
            node.get(req, depth);
        }
    }
    /**
     * set 1 or n variables in the same entry of the table.
     * Warning: all requested variables must be in the same entry of the table.
     * 
     */
    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
            throws SnmpStatusException {
        // An empty sub-request returns before the row lookup, so a missing row does not raise an
        // error.
        if(req.getSize() == 0)
            return;
        ApplEntryMBean group = (ApplEntryMBean)getEntry(rowOid);
        synchronized(this){
            node.setInstance(group);
            node.set(req, depth);
        }
    }
    /**
     * check 1 or n variables in the same entry of the table.
     * Warning: all requested variables must be in the same entry of the table.
     * 
     */
    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
            throws SnmpStatusException {
        // An empty request is a no-op here, as in set.
        if(req.getSize() == 0)
            return;
        ApplEntryMBean group = (ApplEntryMBean)getEntry(rowOid);
        synchronized(this){
            node.setInstance(group);
            node.check(req, depth);
        }
    }

    public void validateVarEntryId(SnmpOid rowOid, long varOid, Object data)
            throws SnmpStatusException {
        // Column validity does not depend on the row, so rowOid is ignored.
        node.validateVarId(varOid,data);
    }
    public boolean isReadableEntryId(SnmpOid rowOid, long varOid, Object data)
            throws SnmpStatusException {
        return(node.isReadable(varOid));
    }
    public long getNextVarEntryId(SnmpOid rowOid, long varOid, Object data)
            throws SnmpStatusException {
        long nextVar = node.getNextVarId(varOid,data);
        // Skips unreadable columns, such as the index; this relies on getNextVarId throwing after
        // the last column to end the loop.
        while(!isReadableEntryId(rowOid,nextVar,data))
            nextVar=node.getNextVarId(nextVar,data);
        return nextVar;
    }

    /**
     * Tells wether the variable whose id is given should be skipped during an SNMP walk.
     * 
     */
    public boolean skipEntryVariable(SnmpOid rowOid, long id, Object data, int depth) {
        // If the row lookup fails, the exception is swallowed and the variable is not skipped.
        try {
            ApplEntryMBean group = (ApplEntryMBean)getEntry(rowOid);
            synchronized(this){
                node.setInstance(group);
                // The pduVersion argument here is the walk depth; the entry ignores it and skips
                // only column 1.
                return node.skipVariable(id, data, depth);
            }
        } catch(SnmpStatusException x) {}
        return false;
    }
}
