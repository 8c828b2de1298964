/*
 * Keeps the rows of an SNMP table indexed by three integers (ApplIndex, MtaGroupIndex,
 * MtaStatusCode) in step with an optional JMX MBean server. Helper methods convert between entry
 * objects, SnmpIndex values, row OID suffixes and ObjectNames, always in that same component
 * order. When a request creates a row, createNewEntry decodes the OID, builds the entry through
 * the overridable factory, registers it with the server if there is one, and only then adds it to
 * the meta table. Removal runs the inherited callback first and then unregisters the MBean.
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

public class TableMtaGroupErrorTable
    extends SnmpTableSupport
    implements Serializable {

    /**
     * When null, no ObjectName is built and nothing is registered or unregistered; rows then go
     * into the meta table with a null name.
     */
    protected MBeanServer server = null;

    public TableMtaGroupErrorTable(SnmpMib theMib) {
        super(theMib);
    }

    public TableMtaGroupErrorTable(SnmpMib theMib, MBeanServer server) {
        this(theMib);
        this.server = server;
    }

    @Override
    public void createNewEntry(SnmpMibSubRequest theRequest, SnmpOid rowOid, int depth, SnmpMibTable meta) throws SnmpStatusException {

        // This call sits outside the try block, so anything it throws reaches the caller without
        // the status conversion below.
        SnmpIndex index = buildSnmpIndex(rowOid);
        Vector values = index.getComponents();

        try {
            SnmpOid applIndexOid = (SnmpOid) values.elementAt(0);
            SnmpOid mtaGroupIndexOid = (SnmpOid) values.elementAt(1);
            SnmpOid mtaStatusCodeOid = (SnmpOid) values.elementAt(2);
            ObjectName objname = null;
            if (server != null) {
                objname = buildNameFromIndex(index);
            }
            // The factory receives the decoded integers; for example, row OID 1.2.3 yields
            // ApplIndex 1, MtaGroupIndex 2 and MtaStatusCode 3.
            Object anEntry = createMtaGroupErrorEntryMBean(theRequest, rowOid, depth, objname, meta, applIndexOid.toInteger(), mtaGroupIndexOid.toInteger(), mtaStatusCodeOid.toInteger());

            if (server != null) {
                // Registration comes before meta.addEntry, so if the server rejects the MBean the
                // row is never added, and the failure returns as a status exception carrying its
                // message.
                server.registerMBean(anEntry, objname);
            }

            meta.addEntry(rowOid, objname, anEntry);

        } catch (SnmpStatusException e) {
            // Status errors from the name builder or the factory pass through as they are rather
            // than being rewrapped by the generic handler.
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
        // Returns whatever meta object the MIB holds under this exact table name.
        return theMib.getRegisteredTableMeta("MtaGroupErrorTable");
    }

    /**
     * Runs the inherited removal callback, then unregisters the MBean only when both a server and
     * a name exist. Exceptions from either step are swallowed, and if the inherited callback
     * throws, unregistration is skipped.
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
     * The row index is taken from the entry's own three getters, so those values must be set
     * before the entry is added.
     */
    public synchronized void addEntry(MtaGroupErrorEntryMBean x) throws SnmpStatusException {
        super.addEntry(buildSnmpIndex(x), x);
    }

    public synchronized void addEntry(MtaGroupErrorEntryMBean x, ObjectName objname) throws SnmpStatusException {
        super.addEntry(buildSnmpIndex(x), objname, x);
    }

    public synchronized MtaGroupErrorEntryMBean[] getEntries() {
        // Copies the untyped rows into a typed array, and an empty table gives an empty array. An
        // element that is not an MtaGroupErrorEntryMBean would make arraycopy throw
        // ArrayStoreException.
        Object[] tmp = getBasicEntries();
        MtaGroupErrorEntryMBean[] list = new MtaGroupErrorEntryMBean[tmp.length];
        System.arraycopy(tmp, 0, list, 0, tmp.length);
        return list;
    }

    /**
     * The index is recomputed from the entry's current getter values rather than stored with the
     * entry.
     */
    public void removeEntry(MtaGroupErrorEntryMBean x) throws SnmpStatusException {
        super.removeEntry(buildSnmpIndex(x), x);
    }

    public ObjectName buildNameFromIndex(SnmpIndex index) throws SnmpStatusException {

        Vector values = index.getComponents();

        try {
            SnmpOid applIndexOid = (SnmpOid) values.elementAt(0);
            SnmpOid mtaGroupIndexOid = (SnmpOid) values.elementAt(1);
            SnmpOid mtaStatusCodeOid = (SnmpOid) values.elementAt(2);
            // Each component is written in decimal after the fixed domain and name. For example,
            // components 1, 2, 3 give ApplIndex=1,MtaGroupIndex=2,MtaStatusCode=3.
            String name = "TableMtaGroupErrorTable:name=com.sun.mfwk.snmp.cmmmediation.mib2789.MtaGroupErrorEntry" + ",ApplIndex=" + applIndexOid.toInteger().toString() + ",MtaGroupIndex=" + mtaGroupIndexOid.toInteger().toString() + ",MtaStatusCode=" + mtaStatusCodeOid.toInteger().toString();
            return new ObjectName(name);

        } catch (ArrayIndexOutOfBoundsException ae) {
            // An index with fewer than three components ends up here as a wrong-value status. A
            // malformed name or any other failure carries its own message instead.
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch (Exception eany) {
            throw new SnmpStatusException(eany.getMessage());
        }
    }

    public SnmpIndex buildSnmpIndex(MtaGroupErrorEntryMBean x) throws SnmpStatusException {
        // Each getter value becomes a one-arc OID, in the same order that every decoder in this
        // class reads.
        SnmpOid[] idx = new SnmpOid[3];

        idx[0] = new SnmpInt(x.getApplIndex()).toOid();
        idx[1] = new SnmpInt(x.getMtaGroupIndex()).toOid();
        idx[2] = new SnmpInt(x.getMtaStatusCode()).toOid();
        return new SnmpIndex(idx);
    }

    public SnmpOid buildOidFromIndex(SnmpIndex index) throws SnmpStatusException {
        SnmpOid tmpOid = new SnmpOid();
        // The count is checked first, so an index of any size other than three fails with status
        // 224 before anything is appended.
        if (index.getNbComponents() != 3) {
            throw new SnmpStatusException(224);
        }
        try {
            Vector values = index.getComponents();
            // Components are appended in order to a fresh OID, so index 1, 2, 3 yields the suffix
            // 1.2.3.
            SnmpInt.appendToOid((SnmpOid) values.elementAt(0), tmpOid);
            SnmpInt.appendToOid((SnmpOid) values.elementAt(1), tmpOid);
            SnmpInt.appendToOid((SnmpOid) values.elementAt(2), tmpOid);
            return tmpOid;
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new SnmpStatusException(224);
        }
    }

    public SnmpOid buildOidFromIndexVal(Integer applIndex, Integer mtaGroupIndex, Integer mtaStatusCode) throws SnmpStatusException {

        SnmpOid tmpOid = new SnmpOid();
        try {
            // Uses the same encoding as buildOidFromIndex, but works straight from the three
            // integers without an intermediate SnmpIndex.
            SnmpInt.appendToOid(((SnmpValue) (new SnmpInt(applIndex))).toOid(), tmpOid);
            SnmpInt.appendToOid(((SnmpValue) (new SnmpInt(mtaGroupIndex))).toOid(), tmpOid);
            SnmpInt.appendToOid(((SnmpValue) (new SnmpInt(mtaStatusCode))).toOid(), tmpOid);
            return tmpOid;
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new SnmpStatusException(224);
        }
    }

    public SnmpIndex buildSnmpIndex(long[] dynamic_part, int depth) throws SnmpStatusException {
        int level = depth;


        SnmpOid[] idx = new SnmpOid[3];


        // Reads the arc at the given depth. nextOid then moves past it before each following read,
        // so arcs 4, 7, 9 starting at depth give components 4, 7, 9.
        idx[0] = SnmpInt.toOid(dynamic_part, level);

        level = SnmpInt.nextOid(dynamic_part, level);
        idx[1] = SnmpInt.toOid(dynamic_part, level);

        level = SnmpInt.nextOid(dynamic_part, level);
        idx[2] = SnmpInt.toOid(dynamic_part, level);
        return new SnmpIndex(idx);
    }

    /* Help the SNMP engine to create a new entry
     *
     * Subclasses may override this method to supply their own
     * entry classes implementing MtaGroupErrorEntryMBean.
     */
    public Object createMtaGroupErrorEntryMBean(SnmpMibSubRequest theRequest, SnmpOid rowOid, int depth, ObjectName objname, SnmpMibTable meta, Integer applIndex, Integer mtaGroupIndex, Integer mtaStatusCode) throws SnmpStatusException {

        // Fills the index fields directly from the decoded values. createNewEntry registers and
        // stores whatever this returns.
        MtaGroupErrorEntry entry = new MtaGroupErrorEntry(theMib);


        entry.ApplIndex = applIndex;
        entry.MtaGroupIndex = mtaGroupIndex;
        entry.MtaStatusCode = mtaStatusCode;
        return entry;
    }
}
