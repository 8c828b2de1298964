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
 * Table metadata for the thread-pool table. Every row shares one entry meta node, and that node is
 * pointed at the row's MBean before each operation.
 */
public class WsThreadPoolTableMeta extends SnmpMibTable
      implements Serializable {

    //====================
    //
    // Constructors
    //
    //====================
    public WsThreadPoolTableMeta(SnmpMib myMib,SnmpStandardObjectServer objectserver) {
        super(myMib);
        this.objectserver = objectserver;
    }

    protected WsThreadPoolEntryMeta createWsThreadPoolEntryMetaNode(String entryOid,
                                                 String tableOid,
                                                 SnmpMib myMib,
                                                 MBeanServer server) {
        // The entryOid, tableOid and server arguments are ignored; only the MIB and the object
        // server are passed on.
        return new WsThreadPoolEntryMeta(myMib,objectserver);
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
        // This must run before any get, set, check or walk, because node stays null until then.
        this.node = createWsThreadPoolEntryMetaNode("WsThreadPoolEntry","WsThreadPoolTable",
                                         myMib,server);
    }

    /**
     * Adds the specified entry in this table.
     *
     * @param rowOid The entry's instance <CODE>SnmpOid</CODE>.
     * @param name The <CODE>ObjectName</CODE> handling the entry.
     * @param entry The MBean that will handle the entry.
     * @exception ClassCastException When the object <code>entry</code>
     * does not implement the interface {@link WsThreadPoolEntryMBean}.
     */
    public synchronized void addEntry(SnmpOid rowOid, ObjectName name, Object entry)  throws SnmpStatusException {
        // Rejects the wrong type at insertion, so the later casts of getEntry results to
        // WsThreadPoolEntryMBean cannot fail.
        if (!(entry instanceof WsThreadPoolEntryMBean)) {
            throw new ClassCastException("Entries for Table \"WsThreadPoolTable\" must implement the \"WsThreadPoolEntryMBean\" interface.");
        }
        super.addEntry(rowOid, name, entry);
    }

    //====================
    //
    // Overriding methods
    //
    //====================

    private WsThreadPoolEntryMeta node;
    protected SnmpStandardObjectServer objectserver;

    public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {

        // get the corresponding WsThreadPoolEntryMBean handling the entry:
        final WsThreadPoolEntryMBean entry = (WsThreadPoolEntryMBean)getEntry(rowOid);

        // set the instance on its meta-data representation.
        synchronized(this) {
            // setInstance and get run together under one lock. Otherwise another thread could
            // repoint the shared node between the two calls and answer with another row's data.
            node.setInstance(entry);
            node.get(req,depth);
        }
    }

    public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException {

        // If the entry is not created we do not have to set
        if (req.getSize() == 0)
            return;

        // get the corresponding WsThreadPoolEntryMBean handling the entry:
        final WsThreadPoolEntryMBean entry = (WsThreadPoolEntryMBean)getEntry(rowOid);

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

        // get the corresponding WsThreadPoolEntryMBean handling the entry:
        final WsThreadPoolEntryMBean entry = (WsThreadPoolEntryMBean)getEntry(rowOid);

        // set the instance on its meta-data representation.
        synchronized(this) {
            node.setInstance(entry);
            node.check(req,depth);
        }
    }

    public boolean isReadableEntryId(SnmpOid rowOid, long varId, Object data)
        throws SnmpStatusException {
        // Readability depends only on the column, not on the row.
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
        // Steps past unreadable columns, such as the index column, so a walk never returns one.
        // This relies on getNextVarId eventually throwing at the end of the group, otherwise the
        // loop would never stop.
        while (!isReadableEntryId(rowOid, nextId, data))
            nextId = node.getNextVarId(nextId,data);
        return nextId;
    }

    public boolean skipEntryVariable(SnmpOid rowOid, long varId, Object data, int depth) {
        try {
            final WsThreadPoolEntryMBean entry = (WsThreadPoolEntryMBean)getEntry(rowOid);

            synchronized(this) {
                node.setInstance(entry);
                return node.skipVariable(varId, data, depth);
            }
        }catch (SnmpStatusException x) {
            // A missing row is reported as not skipped, which lets the later lookup report the
            // error itself.
            return false;
        }
    }




}
