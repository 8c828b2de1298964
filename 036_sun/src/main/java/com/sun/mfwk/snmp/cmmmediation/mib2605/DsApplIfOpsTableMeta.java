/*
 * Serves SNMP get, set and check requests for rows of the DsApplIfOpsTable. Each request looks up
 * the row's entry, points one shared entry-meta node at it and lets that node handle the columns.
 * registerEntryNode must run before any request method, because the node starts out null. Only
 * entries implementing DsApplIfOpsEntryMBean are accepted, so later casts on lookup hold.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

public class DsApplIfOpsTableMeta extends SnmpMibTable implements Serializable {

    /**
     * One node serves every row: each operation calls setInstance and then works on that instance,
     * so both calls must happen under the table's lock.
     */
    private DsApplIfOpsEntryMeta node = null;
    protected SnmpStandardObjectServer objectserver = null;
    public DsApplIfOpsTableMeta(SnmpMib mib, SnmpStandardObjectServer objectserver) {
        super(mib);
        this.objectserver = objectserver; 
    }

    /**
     * className, groupName and server are not used; the node is built from the given MIB and the
     * object server passed to the constructor.
     */
    protected DsApplIfOpsEntryMeta createDsApplIfOpsEntryMetaNode(String className , String groupName , SnmpMib aMib , javax.management.MBeanServer server) {
        return new DsApplIfOpsEntryMeta(aMib, objectserver);
    }

    /**
     * Row creation is handed to the inherited factory when one is set. Without one, the request
     * fails with a no-access status, so managers cannot create rows.
     */
    public void createNewEntry(com.sun.management.snmp.agent.SnmpMibSubRequest request, SnmpOid rowOid, int depth)
            throws SnmpStatusException {
        if (factory != null) {
            factory.createNewEntry(request, rowOid, depth, this);
            return;
        }
        throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
    }

    public boolean isRegistrationRequired() {
        return false;
    }

    /**
     * Until this runs, node is null and get, set, check and the var-id methods would throw a
     * NullPointerException.
     */
    public void registerEntryNode(SnmpMib aMib, javax.management.MBeanServer server) {
        node = createDsApplIfOpsEntryMetaNode("DsApplIfOpsEntry" , "DsApplIfOpsTable" , aMib, server);
    }

    public synchronized void addEntry(SnmpOid rowOid, javax.management.ObjectName objname, Object entry)
            throws SnmpStatusException {
        // Rejecting a wrong type here keeps the casts in get, set, check and skipEntryVariable
        // from failing later.
        if (!(entry instanceof DsApplIfOpsEntryMBean)) {
            throw new ClassCastException("Entries for Table \"DsApplIfOpsTable\" must implement the \"" + "DsApplIfOpsEntryMBean" + "\" interface.") ;
        }
        super.addEntry(rowOid, objname, entry);
    }

    public void get(com.sun.management.snmp.agent.SnmpMibSubRequest req, SnmpOid rowOid ,  int depth) throws SnmpStatusException {
        DsApplIfOpsEntryMBean entry = (DsApplIfOpsEntryMBean) getEntry(rowOid);

        // getEntry runs outside the lock, but setInstance and get run together inside it.
        // Otherwise another thread could switch the shared node to a different row between the two
        // calls.
        synchronized (this) {
            node.setInstance(entry);
            node.get(req, depth);
        }
    }

    public void set(com.sun.management.snmp.agent.SnmpMibSubRequest req, SnmpOid rowOid ,  int depth) throws SnmpStatusException {
        // An empty sub-request returns before any row lookup.
        if (req.getSize() == 0) return;
        DsApplIfOpsEntryMBean entry = (DsApplIfOpsEntryMBean) getEntry(rowOid);
        synchronized (this) {
            node.setInstance(entry);
            node.set(req, depth);
        }
    }

    public void check(com.sun.management.snmp.agent.SnmpMibSubRequest req, SnmpOid rowOid ,  int depth) throws SnmpStatusException {
        if (req.getSize() == 0) return;
        DsApplIfOpsEntryMBean entry = (DsApplIfOpsEntryMBean) getEntry(rowOid);
        synchronized (this) {
            node.setInstance(entry);
            node.check(req, depth);
        }
    }

    /**
     * Column validity does not depend on the row, so rowOid is ignored.
     */
    public void validateVarEntryId(SnmpOid rowOid , long varid , Object data) throws SnmpStatusException {
        node.validateVarId(varid, data);
    }

    public boolean isReadableEntryId(SnmpOid rowOid , long varid , Object data) throws SnmpStatusException{
        return (node.isReadable(varid));
    }

    public long getNextVarEntryId(SnmpOid rowOid , long varid , Object data) throws SnmpStatusException{
        // Skip over variables that are not readable
        long next = node.getNextVarId(varid , data);
        // The loop ends only when a readable id is found or getNextVarId throws. For example, if
        // column 3 is unreadable, starting from 2 returns 4.
        while (!isReadableEntryId(rowOid,next, data))
        {
           next = node.getNextVarId (next , data);
        }
        return next;
    }

    /**
     * A failed row lookup returns false, so the variable is not skipped.
     */
    public boolean skipEntryVariable(SnmpOid rowOid , long varid , Object data,int var_index) {
        try {
            DsApplIfOpsEntryMBean entry;
            entry = (DsApplIfOpsEntryMBean) getEntry(rowOid);
            synchronized (this) {
                node.setInstance(entry);
                return(node.skipVariable(varid, data, var_index));
            }
        }
        catch (SnmpStatusException x) {
            return false;
        }
    }
}
