/*
 * Serves SNMP get, set and check requests on DsIntTable rows by binding one shared DsIntEntryMeta
 * node to the addressed row's DsIntEntryMBean and delegating to it. registerEntryNode must run
 * before any request or variable-query method, because node is null until then;
 * DsMIBMeta.registerTableNodes calls it right after building this table. Rows come in through
 * addEntry, which refuses objects of the wrong type so the later casts on lookup hold. Each path
 * that rebinds node does so under a lock on the table, because the node points at only one row at
 * a time.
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

public class DsIntTableMeta
    extends SnmpMibTable
    implements Serializable {

    
    /**
     * One entry node shared by every row; each request rebinds it to the row being served.
     */
    private DsIntEntryMeta node;
    /**
     * Passed on to the entry node this table creates.
     */
    protected SnmpStandardObjectServer objectserver;


    public DsIntTableMeta(SnmpMib myMib,
                          SnmpStandardObjectServer myObject) {

        super(myMib);

        objectserver = myObject;
    }


    /**
     * Overridable hook: the names and server are ignored here, but a subclass can return its own
     * entry node type, as MFWK_DsApplIfOpsTableMeta does for its table.
     */
    protected DsIntEntryMeta createDsIntEntryMetaNode(String groupName,
                                                      String groupOid,
                                                      SnmpMib meta,
                                                      MBeanServer server) {

        return new DsIntEntryMeta(meta, objectserver);
    }


    public void createNewEntry(SnmpMibSubRequest req,
                               SnmpOid id,
                               int depth)
        throws SnmpStatusException {

        // factory is inherited from the base table; when none is set, every row creation request
        // is refused with a no-access status.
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

        // Must run before get, set, check or the variable queries, all of which dereference node.
        node = createDsIntEntryMetaNode("DsIntEntry", "DsIntTable", meta, server);
    }


    public synchronized void addEntry(SnmpOid key,
                                      ObjectName objname,
                                      Object entry)
        throws SnmpStatusException {

        // Checked before super.addEntry, so a wrong-typed row never enters the table; the casts in
        // get, set, check and skipEntryVariable depend on this.
        if (!(entry instanceof DsIntEntryMBean)) {
            throw new ClassCastException("Entries for Table \"DsIntTable\" must " + "implement the \"DsIntEntryMBean\" interface.");
        }

        super.addEntry(key, objname, entry);
    }


    public void get(SnmpMibSubRequest req,
                    SnmpOid row,
                    int depth)
        throws SnmpStatusException {

        DsIntEntryMBean entry = (DsIntEntryMBean) getEntry(row);

        // setInstance and get must run as one step: without the lock, a concurrent request could
        // rebind node to another row between the two calls and this request would read that row's
        // values.
        synchronized(this) {
            node.setInstance(entry);
            node.get(req, depth);
        }
    }


    public void set(SnmpMibSubRequest req,
                    SnmpOid row,
                    int depth)
        throws SnmpStatusException {

        // A request carrying no variables returns before the row lookup, so it cannot fail on a
        // missing row.
        if (req.getSize() == 0) {
            return;
        }

        DsIntEntryMBean entry = (DsIntEntryMBean) getEntry(row);

        // Locked for the same reason as in get.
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

        DsIntEntryMBean entry = (DsIntEntryMBean) getEntry(row);

        synchronized(this) {
            node.setInstance(entry);
            node.check(req, depth);
        }
    }


    public void validateVarEntryId(SnmpOid row,
                                   long varid,
                                   Object data)
        throws SnmpStatusException {

        // Validity and readability depend only on the variable id, so row and data are not used
        // and no row binding is needed.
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

        // Steps forward from varid past every id the node reports unreadable. For example, if 2
        // follows 1 but is unreadable and 3 is readable, a call with 1 returns 3. The loop ends
        // only on a readable id or when getNextVarId throws.
        long nextId = node.getNextVarId(varid,data);
        while (!isReadableEntryId(row,nextId,data))
            nextId = node.getNextVarId(nextId,data);
        return nextId;
    }


    public boolean skipEntryVariable(SnmpOid row,long varid,Object data,int depth) {
        try {
            // If the row lookup fails, the catch below returns false, so the variable is not
            // skipped.
            DsIntEntryMBean entry = (DsIntEntryMBean) getEntry(row);
            synchronized (this) {
                node.setInstance(entry);
                return node.skipVariable(varid,data,depth);
            }
        } catch (SnmpStatusException x) {
            return false;
        }
    }

}
