package com.sun.mfwk.snmp.cmmmediation.mib2788;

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

/**
 * The class is used for implementing the "Application" group.
 * There are 2 tables in the group "Application".
 * 
 */
public class ApplicationMeta extends SnmpMibGroup
    implements Serializable, SnmpStandardMetaServer {

    /**
     * Variable containing a reference to the MBean node for this SNMP group.
     * It allows get/set/check/. Once the good object instance is supplied,
     * then generic code can be used for all these operations.
     * 
     */
    protected ApplicationMBean node;
    protected SnmpStandardObjectServer objectserver = null;
    protected AssocTableMeta tableAssocTable = null;
    protected ApplTableMeta tableApplTable = null;

    /**
     * Constructor for the "Application" group.
     */
    public ApplicationMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        try
        {
            // The group exposes two table columns: 2 is AssocTable and 1 is ApplTable.
            registerObject(2);
            registerObject(1);
        }
        catch(IllegalAccessException x)
        {
            // The checked registration error is rethrown unchecked, so construction fails outright
            // and keeps only the message.
            throw new RuntimeException(x.getMessage());
        }
    }
    /**
     * Get a variable of the group
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {

        // Both ids are tables, which are served through getTable, so a direct scalar read is
        // refused.
        switch((int) var) {
            case 1 :
// Attribute ApplTable;
// Attribute is a table, a direct GET is rejected
                throw (new SnmpStatusException(224));
            case 2 :
// Attribute AssocTable;
// Attribute is a table, a direct GET is rejected
                throw (new SnmpStatusException(224));
        }

        // Any id other than the two tables is reported as no such object.
        throw (new SnmpStatusException(225));
    }
    /**
     * Set a variable of the group
     */
    public SnmpValue set(SnmpValue x, long var, Object data)
            throws SnmpStatusException {

        // The tables cannot be written as attributes; rows change only through the table classes.
        switch((int) var) {
            case 1 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 2 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
        }

        throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
    }
    /**
     * Check a variable of the group
     */
    public void check(SnmpValue x, long var, Object data)
            throws SnmpStatusException {

        switch((int) var) {
            case 1 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
            case 2 :
// --> READONLY
                throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
        }

        throw (new SnmpStatusException(SnmpStatusException.snmpRspNotWritable));
    }
    /**
     * Associates the group with the MBean node referenced.
     * Once the good object instance is supplied,
     * then generic code can be used for get/set/check.
     */
    protected void setInstance(ApplicationMBean ntm) {
        node = ntm;
    }
    public void get(SnmpMibSubRequest req, int depth)
            throws SnmpStatusException {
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

    /**
     * Checks whether the variable identified by the given OID corresponds to a variable defined in the group or not.
     * 
     */
    public boolean isVariable(long varOid) {

        // This group has no scalar variables; columns 1 and 2 are reached only as tables through
        // isTable.
        return(false);
    }
    /**
     * Checks whether the variable identified by the given OID in the group is readable or not.
     * 
     */
    public boolean isReadable(long varOid) {

        // Nothing here is readable as a scalar, for the same reason.
        return(false);
    }
    /**
     * Tells whether the variable whose id is given should be skipped during an SNMP walk.
     * 
     */
    public boolean skipVariable(long id, Object data, int pduVersion) {

        return(false);
    }

    public String getAttributeName(long pos) throws SnmpStatusException {
        // Neither table has a scalar attribute name, so both ids are refused, like get.
        switch((int) pos) {
            case 1 :
                throw (new SnmpStatusException(224));
            case 2 :
                throw (new SnmpStatusException(224));
        }
        throw new SnmpStatusException(225);
    }

    /**
     * Ids 1 and 2 must stay in step with getTable and with the registerObject calls in the
     * constructor.
     */
    public boolean isTable(long id) {
        switch((int) id) {
            case 1 :
                return(true);
            case 2 :
                return(true);
        }

        return(false);
    }

    /**
     * Returns null until registerTableNodes has run, and for any unknown id.
     */
    public SnmpMibTable getTable(long id) {
        switch((int) id) {
        case 1:
            return tableApplTable;
        case 2:
            return tableAssocTable;
        }

        return(null);
    }

    /**
     * Registers the MBean nodes containing the table entries for this SNMP group.
     * Calls back <code>createApplTableMetaNode</code>, <code>createAssocTableMetaNode</code> (depending on the SNMP table name) to get the MBean node object for each SNMP entry.
     * 
     */
    public void registerTableNodes(SnmpMib myMib, MBeanServer server) {

        // AssocTable is registered before ApplTable, in the same order as the constructor.
        tableAssocTable = createAssocTableMetaNode("AssocTable", "Application", myMib, server);
        // The null check lets a subclass leave out a table by returning null from the factory
        // method.
        if(tableAssocTable != null) {
            // Registers the nodes used to handle the table entries.
            tableAssocTable.registerEntryNode(myMib, server);
            // The name passed here must match the table name used when the MIB looks up the meta.
            myMib.registerTableMeta("AssocTable", tableAssocTable);
        }

        tableApplTable = createApplTableMetaNode("ApplTable", "Application", myMib, server);
        if(tableApplTable != null) {
            // Registers the nodes used to handle the table entries.
            tableApplTable.registerEntryNode(myMib, server);
            myMib.registerTableMeta("ApplTable", tableApplTable);
        }
    }

    protected AssocTableMeta createAssocTableMetaNode(String name, String oid, SnmpMib myMib, MBeanServer server) {
        // The name, oid and server arguments are unused; subclasses can override this to supply
        // another meta.
        return(new AssocTableMeta(myMib, objectserver));
    }

    protected ApplTableMeta createApplTableMetaNode(String name, String oid, SnmpMib myMib, MBeanServer server) {
        return(new ApplTableMeta(myMib, objectserver));
    }

}
