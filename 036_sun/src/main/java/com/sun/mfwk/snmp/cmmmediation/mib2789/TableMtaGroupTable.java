/*
 * Keeps the rows of an SNMP table indexed by two integers, ApplIndex and MtaGroupIndex, in step
 * with an optional JMX MBean server. Conversion helpers map entries, SnmpIndex values, OID
 * suffixes and ObjectNames onto each other in one fixed component order. createNewEntry turns a
 * row OID into an entry through the overridable factory, registers it with the server when one is
 * set, and then adds it to the meta table. Removal calls the inherited callback before
 * unregistering.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpIndex;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpTableSupport;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class TableMtaGroupTable
    extends SnmpTableSupport
    implements Serializable {

    /**
     * A null server means rows are tracked only in the meta table, with no ObjectName.
     */
    protected MBeanServer server = null;

    public TableMtaGroupTable(SnmpMib theMib) {
        super(theMib);
    }

    public TableMtaGroupTable(SnmpMib theMib, MBeanServer server) {
        this(theMib);
        this.server = server;
    }

    @Override
    public void createNewEntry(SnmpMibSubRequest theRequest, SnmpOid rowOid, int depth, SnmpMibTable meta) throws SnmpStatusException {

        // This decode runs before the try, so its exceptions escape without being converted into
        // the status codes below.
        SnmpIndex index = buildSnmpIndex(rowOid);
        Vector values = index.getComponents();

        try {
            SnmpOid applIndexOid = (SnmpOid) values.elementAt(0);
            SnmpOid mtaGroupIndexOid = (SnmpOid) values.elementAt(1);
            ObjectName objname = null;
            if (server != null) {
                objname = buildNameFromIndex(index);
            }
            // For row OID 4.9 the factory receives ApplIndex 4 and MtaGroupIndex 9.
            Object anEntry = createMtaGroupEntryMBean(theRequest, rowOid, depth, objname, meta, applIndexOid.toInteger(), mtaGroupIndexOid.toInteger());

            if (server != null) {
                // Registering before meta.addEntry keeps a row the server rejected out of the
                // table. The rejection becomes a status exception holding its message.
                server.registerMBean(anEntry, objname);
            }

            meta.addEntry(rowOid, objname, anEntry);

        } catch (SnmpStatusException e) {
            // Rethrown as is so that status codes from the helpers are not replaced by the generic
            // message wrapper.
            throw e;
        } catch (ArrayIndexOutOfBoundsException ae) {
            // buildXXXIndex expects an array with exactly n values
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch (Exception eany) {
            // registerMBean can return a bunch of exceptions
            throw new SnmpStatusException(eany.getMessage());
        }
    }

    @Override
    protected SnmpMibTable getRegisteredTableMeta(SnmpMib theMib) {
        // Looks up the meta object stored in the MIB under this exact name.
        return theMib.getRegisteredTableMeta("MtaGroupTable");
    }

    /**
     * Unregistration happens only after the inherited callback succeeds and only when a server and
     * a name both exist. All exceptions here are discarded.
     */
    public void removeEntryCb(int pos, SnmpOid rowOid, ObjectName objname, Object entry, SnmpMibTable meta) throws SnmpStatusException {
        try {
            super.removeEntryCb(pos, rowOid, objname, entry, meta);
            if (server != null && objname != null) {
                server.unregisterMBean(objname);
            }
        } catch (Exception e) {
            // removal failures are ignored
        }
    }

    /**
     * The index comes from getApplIndex and getMtaGroupIndex, which must already return the row's
     * values.
     */
    public synchronized void addEntry(MtaGroupEntryMBean x) throws SnmpStatusException {
        super.addEntry(buildSnmpIndex(x), x);
    }

    public synchronized void addEntry(MtaGroupEntryMBean x, ObjectName objname) throws SnmpStatusException {
        super.addEntry(buildSnmpIndex(x), objname, x);
    }

    public synchronized MtaGroupEntryMBean[] getEntries() {
        // Returns a typed copy of the rows, or an empty array for an empty table. arraycopy throws
        // ArrayStoreException for any element of another type.
        Object[] tmp = getBasicEntries();
        MtaGroupEntryMBean[] list = new MtaGroupEntryMBean[tmp.length];
        System.arraycopy(tmp, 0, list, 0, tmp.length);
        return list;
    }

    /**
     * The index is rebuilt from the entry's getters at call time.
     */
    public void removeEntry(MtaGroupEntryMBean x) throws SnmpStatusException {
        super.removeEntry(buildSnmpIndex(x), x);
    }

    public ObjectName buildNameFromIndex(SnmpIndex index) throws SnmpStatusException {

        Vector values = index.getComponents();

        try {
            SnmpOid applIndexOid = (SnmpOid) values.elementAt(0);
            SnmpOid mtaGroupIndexOid = (SnmpOid) values.elementAt(1);
            // Both components are written in decimal. For example, index 4, 9 gives the key
            // properties ApplIndex=4,MtaGroupIndex=9.
            String name = "TableMtaGroupTable:name=com.sun.mfwk.snmp.cmmmediation.mib2789.MtaGroupEntry" + ",ApplIndex=" + applIndexOid.toInteger().toString() + ",MtaGroupIndex=" + mtaGroupIndexOid.toInteger().toString();
            return new ObjectName(name);

        } catch (ArrayIndexOutOfBoundsException ae) {
            // A one-component index lands here as a wrong-value status. Other failures keep their
            // message.
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch (Exception eany) {
            throw new SnmpStatusException(eany.getMessage());
        }
    }

    public SnmpIndex buildSnmpIndex(MtaGroupEntryMBean x) throws SnmpStatusException {
        // The order here, ApplIndex then MtaGroupIndex, matches every decoder in this class.
        SnmpOid[] idx = new SnmpOid[2];

        idx[0] = new SnmpInt(x.getApplIndex()).toOid();
        idx[1] = new SnmpInt(x.getMtaGroupIndex()).toOid();
        return new SnmpIndex(idx);
    }

    public SnmpOid buildOidFromIndex(SnmpIndex index) throws SnmpStatusException {
        SnmpOid tmpOid = new SnmpOid();
        // Any size other than two fails with status 224 before an OID is built.
        if (index.getNbComponents() != 2) {
            throw new SnmpStatusException(224);
        }
        try {
            Vector values = index.getComponents();
            // Index 4, 9 becomes the suffix 4.9.
            SnmpInt.appendToOid((SnmpOid) values.elementAt(0), tmpOid);
            SnmpInt.appendToOid((SnmpOid) values.elementAt(1), tmpOid);
            return tmpOid;
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new SnmpStatusException(224);
        }
    }

    public SnmpOid buildOidFromIndexVal(Integer applIndex, Integer mtaGroupIndex) throws SnmpStatusException {

        SnmpOid tmpOid = new SnmpOid();
        try {
            // Encodes the two values directly, without going through an SnmpIndex.
            SnmpInt.appendToOid(((SnmpValue) (new SnmpInt(applIndex))).toOid(), tmpOid);
            SnmpInt.appendToOid(((SnmpValue) (new SnmpInt(mtaGroupIndex))).toOid(), tmpOid);
            return tmpOid;
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new SnmpStatusException(224);
        }
    }

    public SnmpIndex buildSnmpIndex(long[] dynamic_part, int depth) throws SnmpStatusException {
        int level = depth;


        SnmpOid[] idx = new SnmpOid[2];


        // Reads the arc at depth, then nextOid advances past it. For example, arcs 4, 9 starting
        // at depth give components 4 and 9.
        idx[0] = SnmpInt.toOid(dynamic_part, level);

        level = SnmpInt.nextOid(dynamic_part, level);
        idx[1] = SnmpInt.toOid(dynamic_part, level);
        return new SnmpIndex(idx);
    }

    /* Help the SNMP engine to create a new entry
     *
     * Subclasses may override this method to supply their own
     * entry classes implementing MtaGroupEntryMBean.
     */
    public Object createMtaGroupEntryMBean(SnmpMibSubRequest theRequest, SnmpOid rowOid, int depth, ObjectName objname, SnmpMibTable meta, Integer applIndex, Integer mtaGroupIndex) throws SnmpStatusException {

        // Sets the index fields straight from the decoded values. The caller handles registration
        // and table insertion.
        MtaGroupEntry entry = new MtaGroupEntry(theMib);


        entry.ApplIndex = applIndex;
        entry.MtaGroupIndex = mtaGroupIndex;
        return entry;
    }
}
