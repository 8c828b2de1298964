/*
 * Group-level node for the DsMIB subtree. It has no scalar variables, only three tables, at arcs 1
 * (DsTable), 2 (DsApplIfOpsTable) and 3 (DsIntTable). The constructor registers those arcs;
 * registerTableNodes then creates each table meta, has it build its entry node and registers it
 * with the MIB under the table name. Per-variable get, set and check always throw, while
 * request-level get, set and check are handed to the shared object server.
 * MFWK_DIRECTORY_SERVER_MIB.initDsMIB sets up the table nodes first and calls setInstance with the
 * group MBean afterwards.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibGroup;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;

public class DsMIBMeta
    extends SnmpMibGroup
    implements Serializable, SnmpStandardMetaServer {

    /**
     * Group MBean bound through setInstance by MFWK_DIRECTORY_SERVER_MIB.initDsMIB.
     */
    protected DsMIBMBean node;
    protected SnmpStandardObjectServer objectserver = null;

    /**
     * Each table field stays null until registerTableNodes runs, so getTable returns null for
     * every arc before then.
     */
    protected DsIntTableMeta tableDsIntTable = null;
    protected DsApplIfOpsTableMeta tableDsApplIfOpsTable = null;
    protected DsTableMeta tableDsTable = null;


    public DsMIBMeta(SnmpMib myMib,
                     SnmpStandardObjectServer myObject) {

        objectserver = myObject;

        try {
            // Registers arcs 3, 2 and 1 with the group base class. An IllegalAccessException is
            // rethrown as an unchecked RuntimeException that keeps only its message.
            registerObject(3);
            registerObject(2);
            registerObject(1);
        } catch (IllegalAccessException x) {
            throw new RuntimeException(x.getMessage());
        }
    }


    public SnmpValue get(long var, Object data)
        throws SnmpStatusException {

        // Arcs 1 to 3 exist but are tables, so reading one directly as a value is reported as
        // noSuchInstance; any other arc gives noSuchObject. For example, var 3 gives
        // noSuchInstance and var 4 gives noSuchObject.
        switch((int)var) {

        case 1: throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
        case 2: throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
        case 3: throw new SnmpStatusException(SnmpStatusException.noSuchInstance);

        default: throw new SnmpStatusException(SnmpStatusException.noSuchObject);
        }
    }


    public SnmpValue set(SnmpValue x, long var, Object data)
        throws SnmpStatusException {
        // Every arc, known or not, is refused as readOnly, because nothing in this group is
        // writable.
        switch((int)var) {

        case 1: throw new SnmpStatusException(SnmpStatusException.readOnly);
        case 2: throw new SnmpStatusException(SnmpStatusException.readOnly);
        case 3: throw new SnmpStatusException(SnmpStatusException.readOnly);

        default: throw new SnmpStatusException(SnmpStatusException.readOnly);
        }
    }


    public void check(SnmpValue x, long var, Object data)
        throws SnmpStatusException {
        // Mirrors set, so a write is already rejected at the check stage.
        switch((int)var) {

        case 1: throw new SnmpStatusException(SnmpStatusException.readOnly);
        case 2: throw new SnmpStatusException(SnmpStatusException.readOnly);
        case 3: throw new SnmpStatusException(SnmpStatusException.readOnly);

        default: throw new SnmpStatusException(SnmpStatusException.readOnly);
        }
    }


    protected void setInstance(DsMIBMBean inst) {

        node = inst;
    }


    public void get(SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {

        // Request-level handling is delegated to the object server, with this group acting as the
        // meta server it calls back into.
        objectserver.get(this, req, depth);
    }


    public void set(SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {
        objectserver.set(this, req, depth);
    }


    public void check(SnmpMibSubRequest req, int depth)
        throws SnmpStatusException {
        objectserver.check(this, req, depth);
    }


    public boolean isVariable(long var) {

        // No arc is a scalar, so isVariable and isReadable answer false for any id.
        return false;
    }


    public boolean isReadable(long var) {

        return false;
    }


    public boolean skipVariable(long var, Object data, int pduVersion) {

        return false;
    }


    public String getAttributeName(long pos)
        throws SnmpStatusException {

        // Uses the same mapping as get: table arcs give noSuchInstance and the rest give
        // noSuchObject, so no attribute name is ever returned.
        switch((int)pos) {

        case 1: throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
        case 2: throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
        case 3: throw new SnmpStatusException(SnmpStatusException.noSuchInstance);

        default: throw new SnmpStatusException(SnmpStatusException.noSuchObject);
        }
    }


    public boolean isTable(long var) {

        // True only for arcs 1, 2 and 3; for example, isTable(2) is true and isTable(5) is false.
        if ((int)var == 1) {
            return true;
        }

        else if ((int)var == 2) {
            return true;
        }

        else if ((int)var == 3) {
            return true;
        } 
        return false;
    }


    public SnmpMibTable getTable(long var) {

        // The arc order differs from the registration order in registerTableNodes: 1 is DsTable, 2
        // is DsApplIfOpsTable and 3 is DsIntTable. Any other arc returns null.
        if ((int)var == 1) {
            return tableDsTable;
        }

        else if ((int)var == 2) {
            return tableDsApplIfOpsTable;
        }

        else if ((int)var == 3) {
            return tableDsIntTable;
        } 
    return null;
    }


    public void registerTableNodes(SnmpMib meta,
                                   MBeanServer server) {

        // Each table goes through the same steps: create it, build its entry node, then register
        // it under its name. This way the table already has its node when the MIB can reach it.
        // The null check lets an overriding factory return null to leave a table out.
        tableDsIntTable = createDsIntTableMetaNode("DsIntTable", "DsMIB", meta, server);

        if (tableDsIntTable != null) {
            tableDsIntTable.registerEntryNode(meta, server);
            meta.registerTableMeta("DsIntTable", tableDsIntTable);
        }

        tableDsApplIfOpsTable = createDsApplIfOpsTableMetaNode("DsApplIfOpsTable", "DsMIB", meta, server);

        if (tableDsApplIfOpsTable != null) {
            tableDsApplIfOpsTable.registerEntryNode(meta, server);
            meta.registerTableMeta("DsApplIfOpsTable", tableDsApplIfOpsTable);
        }

        tableDsTable = createDsTableMetaNode("DsTable", "DsMIB", meta, server);

        if (tableDsTable != null) {
            tableDsTable.registerEntryNode(meta, server);
            meta.registerTableMeta("DsTable", tableDsTable);
        }
    }


    /**
     * These factory hooks ignore the name, OID and server arguments; a subclass overrides them to
     * supply its own table meta class.
     */
    protected DsIntTableMeta createDsIntTableMetaNode(String groupName,
                                                      String groupOid,
                                                      SnmpMib meta,
                                                      MBeanServer server) {

        return new DsIntTableMeta(meta, objectserver);
    }


    protected DsApplIfOpsTableMeta createDsApplIfOpsTableMetaNode(String groupName,
                                                                  String groupOid,
                                                                  SnmpMib meta,
                                                                  MBeanServer server) {

        return new DsApplIfOpsTableMeta(meta, objectserver);
    }


    protected DsTableMeta createDsTableMetaNode(String groupName,
                                                String groupOid,
                                                SnmpMib meta,
                                                MBeanServer server) {

        return new DsTableMeta(meta, objectserver);
    }

}
