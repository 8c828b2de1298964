/*
 * Serves SNMP get, set and check on DsTable rows through one DsTableEntryMeta node, rebinding that
 * node to the addressed row's DsTableEntryMBean for each request. DsMIBMeta.registerTableNodes
 * calls registerEntryNode right after construction; before that call node is null, and every
 * request or variable query would fail. addEntry admits only DsTableEntryMBean rows, which keeps
 * the casts after getEntry valid. Rebinding and delegating happen together under the table's lock,
 * because the single node can point at only one row.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class DsTableMeta
    extends SnmpMibTable
    implements Serializable {

    
    /**
     * Shared by all rows and repointed at the current row on every request.
     */
    private DsTableEntryMeta node;
    /**
     * Handed to the entry node created by createDsTableEntryMetaNode.
     */
    protected SnmpStandardObjectServer objectserver;


    public DsTableMeta(SnmpMib myMib,
                       SnmpStandardObjectServer myObject) {

        super(myMib);

        objectserver = myObject;
    }


    /**
     * Protected factory that a subclass can override to install a different entry node; the name
     * and server arguments are unused here.
     */
    protected DsTableEntryMeta createDsTableEntryMetaNode(String groupName,
                                                          String groupOid,
                                                          SnmpMib meta,
                                                          MBeanServer server) {

        return new DsTableEntryMeta(meta, objectserver);
    }


    public void createNewEntry(SnmpMibSubRequest req,
                               SnmpOid id,
                               int depth)
        throws SnmpStatusException {

        // Row creation works only through the inherited factory; without one, the request fails
        // with a no-access status.
        if (factory != null) {
            factory.createNewEntry(req, id, depth, this);
        } else {
            // no access
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
        }
    }


    public boolean isRegistrationRequired() {

        return false;
    }


    public void registerEntryNode(SnmpMib meta,
                                  MBeanServer server) {

        // Must be called before any request reaches this table, since every request method uses
        // node.
        node = createDsTableEntryMetaNode("DsTableEntry", "DsTable", meta, server);
    }


    public synchronized void addEntry(SnmpOid key,
                                      ObjectName objname,
                                      Object entry)
        throws SnmpStatusException {

        // Rejecting the row here, before it is stored, keeps every later cast to DsTableEntryMBean
        // from failing.
        if (!(entry instanceof DsTableEntryMBean)) {
            throw new ClassCastException("Entries for Table \"DsTable\" must " + "implement the \"DsTableEntryMBean\" interface.");
        }

        super.addEntry(key, objname, entry);
    }


    public void get(SnmpMibSubRequest req,
                    SnmpOid row,
                    int depth)
        throws SnmpStatusException {

        DsTableEntryMBean entry = (DsTableEntryMBean) getEntry(row);

        // Without this lock, two concurrent requests could interleave setInstance and get, and one
        // would answer with the other row's data.
        synchronized(this) {
            node.setInstance(entry);
            node.get(req, depth);
        }
    }


    public void set(SnmpMibSubRequest req,
                    SnmpOid row,
                    int depth)
        throws SnmpStatusException {

        // Empty requests are answered at once, with no row lookup and no locking.
        if (req.getSize() == 0) {
            return;
        }

        DsTableEntryMBean entry = (DsTableEntryMBean) getEntry(row);

        // Same lock as get, so the binding and the write stay paired.
        synchronized(this) {
            node.setInstance(entry);
            node.set(req, depth);
        }
    }


    public void check(SnmpMibSubRequest req,
                      SnmpOid row,
                      int depth)
        throws SnmpStatusException {

        if (req.getSize() == 0) {
            return;
        }

        DsTableEntryMBean entry = (DsTableEntryMBean) getEntry(row);

        // Same lock as get, so the binding and the check stay paired.
        synchronized(this) {
            node.setInstance(entry);
            node.check(req, depth);
        }
    }


    public void validateVarEntryId(SnmpOid row,
                                   long varid,
                                   Object data)
        throws SnmpStatusException {

        // The check needs only the variable id, so the row is not bound and row and data go
        // unused.
        node.validateVarId(varid, data);
    }


    public boolean isReadableEntryId(SnmpOid row,
                                     long varid,
                                     Object data)
        throws SnmpStatusException {

        return node.isReadable(varid);
    }


    public long getNextVarEntryId(SnmpOid row,
                                  long varid,
                                  Object data)
        throws SnmpStatusException {

        // Keeps asking the node for the following id until it gets one that isReadableEntryId
        // accepts. If ids 5 and 6 are unreadable and 7 is readable, starting from 4 yields 7. The
        // loop stops only there or when getNextVarId throws.
        long nextId = node.getNextVarId(varid,data);
        while (!isReadableEntryId(row,nextId,data))
            nextId = node.getNextVarId(nextId,data);
        return nextId;
    }


    public boolean skipEntryVariable(SnmpOid row,long varid,Object data,int depth) {
        // A lookup failure is caught and answered with false, so the variable stays in the walk.
        try {
            DsTableEntryMBean entry = (DsTableEntryMBean) getEntry(row);
            synchronized (this) {
                node.setInstance(entry);
                return node.skipVariable(varid,data,depth);
            }
        } catch (SnmpStatusException x) {
            return false;
        }
    }

}
