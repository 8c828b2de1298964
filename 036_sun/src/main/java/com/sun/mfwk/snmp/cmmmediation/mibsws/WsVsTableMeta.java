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
 * Table metadata for the virtual-server table. Like the thread-pool table, every row shares a
 * single entry meta node, which is repointed before each use.
 */
public class WsVsTableMeta extends SnmpMibTable
      implements Serializable {

    //====================
    //
    // Constructors
    //
    //====================
    public WsVsTableMeta(SnmpMib myMib,SnmpStandardObjectServer objectserver) {
        super(myMib);
        this.objectserver = objectserver;
    }

    protected WsVsEntryMeta createWsVsEntryMetaNode(String entryOid,
                                                 String tableOid,
                                                 SnmpMib myMib,
                                                 MBeanServer server) {
        // The OID strings and the server argument are not used.
        return new WsVsEntryMeta(myMib,objectserver);
    }

    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth) throws SnmpStatusException {
        // Delegates to the entry factory, if any
        if (factory != null)
            factory.createNewEntry(req,rowOid,depth,this);
        else
            throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
    }

    public boolean isRegistrationRequired() {
        return false;
    }

    public void registerEntryNode(SnmpMib myMib, MBeanServer server)  {
        // node stays null until this is called, so every request that arrives before then fails.
        this.node = createWsVsEntryMetaNode("WsVsEntry","WsVsTable",
                                         myMib,server);
    }

    /**
     * Adds the specified entry in this table.
     *
     * @param rowOid The entry's instance <CODE>SnmpOid</CODE>.
     * @param name The <CODE>ObjectName</CODE> handling the entry.
     * @param entry The MBean that will handle the entry.
     * @exception ClassCastException When the object <code>entry</code>
     * does not implement the interface {@link WsVsEntryMBean}.
     */
    public synchronized void addEntry(SnmpOid rowOid, ObjectName name, Object entry)  throws SnmpStatusException {
        // This check keeps every stored entry a WsVsEntryMBean, so the casts in get, set and check
        // always succeed.
        if (!(entry instanceof WsVsEntryMBean)) {
            throw new ClassCastException("Entries for Table \"WsVsTable\" must implement the \"WsVsEntryMBean\" interface.");
        }
        super.addEntry(rowOid, name, entry);
    }

    //====================
    //
    // Overriding methods
    //
    //====================

    private WsVsEntryMeta node;
    protected SnmpStandardObjectServer objectserver;

    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {

        // get the corresponding WsVsEntryMBean handling the entry:
        final WsVsEntryMBean entry = (WsVsEntryMBean)getEntry(rowOid);

        // set the instance on its meta-data representation.
        synchronized(this) {
            // Both calls are made under the table lock, because the shared node would otherwise be
            // open to a concurrent request switching it to a different row.
            node.setInstance(entry);
            node.get(req,depth);
        }
    }

    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {

        // If the entry is not created we do not have to set
        if (req.getSize() == 0)
            return;

        // get the corresponding WsVsEntryMBean handling the entry:
        final WsVsEntryMBean entry = (WsVsEntryMBean)getEntry(rowOid);

        // set the instance on its meta-data representation.
        synchronized(this) {
            node.setInstance(entry);
            node.set(req,depth);
        }

    }



    public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {

        // If the entry is not created we do not have to check
        if (req.getSize() == 0)
            return;

        // get the corresponding WsVsEntryMBean handling the entry:
        final WsVsEntryMBean entry = (WsVsEntryMBean)getEntry(rowOid);

        // set the instance on its meta-data representation.
        synchronized(this) {
            node.setInstance(entry);
            node.check(req,depth);
        }
    }

    public boolean isReadableEntryId(SnmpOid rowOid, long varId, Object data)
        throws SnmpStatusException {
        // The row is ignored here; readability depends only on the column.
        return node.isReadable(varId);
    }

    public void validateVarEntryId(SnmpOid rowOid, long varId, Object data)
        throws SnmpStatusException {
        node.validateVarId(varId, data);
    }

    public long getNextVarEntryId(SnmpOid rowOid, long varId, Object data)
        throws SnmpStatusException {

        // advance until a readable variable is found
        long nextId = node.getNextVarId(varId,data);
        // Skips unreadable columns during a walk. It relies on getNextVarId throwing once it
        // passes the last column, which is what ends the loop.
        while (!isReadableEntryId(rowOid, nextId, data))
            nextId = node.getNextVarId(nextId,data);
        return nextId;
    }

    public boolean skipEntryVariable(SnmpOid rowOid, long varId, Object data, int depth) {
        try {
            final WsVsEntryMBean entry = (WsVsEntryMBean)getEntry(rowOid);

            synchronized(this) {
                node.setInstance(entry);
                return node.skipVariable(varId, data, depth);
            }
        }catch (SnmpStatusException x) {
            // An unknown row is not skipped here, so the error comes from the normal lookup
            // instead.
            return false;
        }
    }




}
