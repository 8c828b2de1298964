/*
 * Serves the CPU table by looking up the entry for a row OID and answering through one
 * WsCpuEntryMeta node that all rows share. For each request it installs the entry with setInstance
 * and runs the node while holding the table's lock, so requests running at the same time cannot
 * see each other's row. registerEntryNode must run before any request, because node is null until
 * then. New rows come from the inherited factory, and addEntry accepts only WsCpuEntryMBean
 * values.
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

public class WsCpuTableMeta extends SnmpMibTable implements Serializable {

    /**
     * The single column handler for all rows; it is created by registerEntryNode.
     */
    private WsCpuEntryMeta node;
    protected SnmpStandardObjectServer objectserver;


    public WsCpuTableMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        super(myMib);
        // Kept here so it can be handed to the entry node when registerEntryNode creates it.
        objectserver = objserv;

    }

    /**
     * <p>Returns a WsCpuEntryMeta node.
     * Called by registerEntryNode().</p>
     * <p>This method can be overridden by the user to provide its 
     *    own WsCpuEntryMeta node.</p>
     * 
     * @param entryName The name of the WsCpuEntry group.
     * @param tableName The name of the WsCpuTable group.
     * @param myMib The SnmpMib that will contain the node.
     * @param server The MbeanServer that will contain the node.
     * 
     * @return An instance of WsCpuEntryMeta.
     * 
     * @see registerEntryNode
     **/
    protected WsCpuEntryMeta createWsCpuEntryMetaNode(String entryName, String tableName, SnmpMib myMib, MBeanServer server) {
        // The default ignores the names and the server; an overriding method can use them.
        return new WsCpuEntryMeta(myMib, objectserver);
    }

    public void createNewEntry(final SnmpMibSubRequest req, final SnmpOid rowOid, final int depth)
            throws SnmpStatusException {

        // Without a factory, the table does not support creating rows and refuses with
        // snmpRspNoAccess.
        if (factory != null) {
            factory.createNewEntry(req, rowOid, depth, this);
        } else {
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
        }
    }

    public boolean isRegistrationRequired() {
        // Answers false.
        return false;
    }

    /**
     * <p>Creates the WsCpuEntryMeta node used by this table.</p>
     * 
     * @param myMib The mib that will contain the WsCpuEntryMeta node.
     * @param server The MbeanServer that will contain the WsCpuEntryMeta node.
     **/
    public void registerEntryNode(SnmpMib myMib, MBeanServer server) {
        node = createWsCpuEntryMetaNode("WsCpuEntry",
                                                      "WsCpuTable",
                                                      myMib,
                                                      server);
    }

    public synchronized void addEntry(SnmpOid indexOid, ObjectName entryObj, Object entryValue)
            throws SnmpStatusException {

        // Checking the type here lets get, set, check and skipEntryVariable cast entries without
        // checking again.
        if (!(entryValue instanceof WsCpuEntryMBean)) {
            throw new ClassCastException("Entries for Table \"WsCpuTable\" must implement the \"WsCpuEntryMBean\" interface.");
        }
        super.addEntry(indexOid, entryObj, entryValue);
    }

    public void get(final SnmpMibSubRequest req, final SnmpOid rowOid, final int depth)
            throws SnmpStatusException {

        WsCpuEntryMBean entryValue = null;
        // The lookup runs before the lock is taken; an SnmpStatusException for an unknown row
        // passes to the caller.
        entryValue = (WsCpuEntryMBean)getEntry(rowOid);
        // The lock covers setInstance and the request together, because node is shared state that
        // another thread could change in between.
        synchronized(this) {
            node.setInstance(entryValue);
            node.get(req, depth);
        }

    }

    public void set(final SnmpMibSubRequest req, final SnmpOid rowOid, final int depth)
            throws SnmpStatusException {

        // A request with no variables returns before any row lookup or locking.
        if (req.getSize() == 0)
            return;

        WsCpuEntryMBean entryValue = null;
        entryValue = (WsCpuEntryMBean)getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entryValue);
            node.set(req, depth);
        }

    }

    public void check(final SnmpMibSubRequest req, final SnmpOid rowOid, final int depth) throws SnmpStatusException {

        if (req.getSize() == 0)
            return;

        WsCpuEntryMBean entryValue = null;
        entryValue = (WsCpuEntryMBean)getEntry(rowOid);
        synchronized(this) {
            node.setInstance(entryValue);
            node.check(req, depth);
        }

    }



    public void validateVarEntryId(SnmpOid rowOid, long id, Object data) throws SnmpStatusException {
        // The row is not consulted, because every row has the same columns.
        node.validateVarId(id, data);
    }


    public boolean isReadableEntryId(SnmpOid rowOid, long id, Object data) throws SnmpStatusException {
        return node.isReadable(id);
    }

    public long getNextVarEntryId(SnmpOid rowOid, long id, Object data) throws SnmpStatusException {
    // The search starts at the node's next id after id and keeps advancing until a readable id is
    // found, so column 1 is never returned.
    long nextId = node.getNextVarId(id, data);

        for (;;) {
            if (isReadableEntryId(rowOid, nextId, data)) {
                id = nextId;
                break;
            }
            nextId = node.getNextVarId(nextId, data);
        }
        return id;
    }

    public boolean skipEntryVariable(SnmpOid rowOid, long id, Object data, int pduVersion) {

        boolean skipvar;

        WsCpuEntryMBean entryValue;

        try {
            // An unknown row answers "do not skip" instead of throwing.
            entryValue = (WsCpuEntryMBean)getEntry(rowOid);
        } catch (SnmpStatusException x) {
                return(false);
        }

        synchronized(this) {
            node.setInstance(entryValue);
            skipvar = node.skipVariable(id, data, pduVersion);
        }

        return(skipvar);

    }



}
