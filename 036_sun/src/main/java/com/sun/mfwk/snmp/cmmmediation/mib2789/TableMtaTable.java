/*
 * Keeps the rows of an SNMP table indexed by the single integer ApplIndex in step with an optional
 * JMX MBean server. Helpers map entries, SnmpIndex values, OID suffixes and ObjectNames onto that
 * one component. A row created by a request is built through the overridable factory, registered
 * with the server if present, and then added to the meta table. Removal runs the inherited
 * callback and then unregisters the MBean.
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

public class TableMtaTable
    extends SnmpTableSupport
    implements Serializable {

    /**
     * When null, no ObjectName is derived and rows enter the meta table unnamed.
     */
    protected MBeanServer server = null;

    public TableMtaTable(SnmpMib theMib) {
        super(theMib);
    }

    public TableMtaTable(SnmpMib theMib, MBeanServer server) {
        this(theMib);
        this.server = server;
    }

    @Override
    public void createNewEntry(SnmpMibSubRequest theRequest, SnmpOid rowOid, int depth, SnmpMibTable meta) throws SnmpStatusException {

        // This sits outside the try, so decode errors are not converted to status codes here.
        SnmpIndex index = buildSnmpIndex(rowOid);
        Vector values = index.getComponents();

        try {
            SnmpOid applIndexOid = (SnmpOid) values.elementAt(0);
            ObjectName objname = null;
            if (server != null) {
                objname = buildNameFromIndex(index);
            }
            // For row OID 12 the factory is given ApplIndex 12.
            Object anEntry = createMtaEntryMBean(theRequest, rowOid, depth, objname, meta, applIndexOid.toInteger());

            if (server != null) {
                // Registration happens first, so a rejected MBean never reaches the meta table,
                // and the exception's message is returned in a status exception.
                server.registerMBean(anEntry, objname);
            }

            meta.addEntry(rowOid, objname, anEntry);

        } catch (SnmpStatusException e) {
            // Keeps status codes from the helpers intact instead of rewrapping them.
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
        // Fetches the meta object the MIB holds under this exact name.
        return theMib.getRegisteredTableMeta("MtaTable");
    }

    /**
     * Any failure in the inherited callback or in unregistration is ignored. Unregistration needs
     * both a server and a name.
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
     * The index is derived from getApplIndex, which must already hold the row's value.
     */
    public synchronized void addEntry(MtaEntryMBean x) throws SnmpStatusException {
        super.addEntry(buildSnmpIndex(x), x);
    }

    public synchronized void addEntry(MtaEntryMBean x, ObjectName objname) throws SnmpStatusException {
        super.addEntry(buildSnmpIndex(x), objname, x);
    }

    public synchronized MtaEntryMBean[] getEntries() {
        // Returns a typed copy of the rows, empty for an empty table. arraycopy throws
        // ArrayStoreException for a foreign element type.
        Object[] tmp = getBasicEntries();
        MtaEntryMBean[] list = new MtaEntryMBean[tmp.length];
        System.arraycopy(tmp, 0, list, 0, tmp.length);
        return list;
    }

    /**
     * The index is recomputed from the entry's getter at call time.
     */
    public void removeEntry(MtaEntryMBean x) throws SnmpStatusException {
        super.removeEntry(buildSnmpIndex(x), x);
    }

    public ObjectName buildNameFromIndex(SnmpIndex index) throws SnmpStatusException {

        Vector values = index.getComponents();

        try {
            SnmpOid applIndexOid = (SnmpOid) values.elementAt(0);
            // For example, index 12 gives the key property ApplIndex=12 after the fixed domain and
            // name.
            String name = "TableMtaTable:name=com.sun.mfwk.snmp.cmmmediation.mib2789.MtaEntry" + ",ApplIndex=" + applIndexOid.toInteger().toString();
            return new ObjectName(name);

        } catch (ArrayIndexOutOfBoundsException ae) {
            // An empty index reaches this branch and becomes a wrong-value status.
            throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
        } catch (Exception eany) {
            throw new SnmpStatusException(eany.getMessage());
        }
    }

    public SnmpIndex buildSnmpIndex(MtaEntryMBean x) throws SnmpStatusException {
        SnmpOid[] idx = new SnmpOid[1];

        idx[0] = new SnmpInt(x.getApplIndex()).toOid();
        return new SnmpIndex(idx);
    }

    public SnmpOid buildOidFromIndex(SnmpIndex index) throws SnmpStatusException {
        SnmpOid tmpOid = new SnmpOid();
        // Any component count other than one fails with status 224.
        if (index.getNbComponents() != 1) {
            throw new SnmpStatusException(224);
        }
        try {
            Vector values = index.getComponents();
            // Index 12 yields the one-arc suffix 12.
            SnmpInt.appendToOid((SnmpOid) values.elementAt(0), tmpOid);
            return tmpOid;
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new SnmpStatusException(224);
        }
    }

    public SnmpOid buildOidFromIndexVal(Integer applIndex) throws SnmpStatusException {

        SnmpOid tmpOid = new SnmpOid();
        try {
            // Encodes the value directly, with no intermediate SnmpIndex.
            SnmpInt.appendToOid(((SnmpValue) (new SnmpInt(applIndex))).toOid(), tmpOid);
            return tmpOid;
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new SnmpStatusException(224);
        }
    }

    public SnmpIndex buildSnmpIndex(long[] dynamic_part, int depth) throws SnmpStatusException {
        int level = depth;


        SnmpOid[] idx = new SnmpOid[1];


        // Only one arc is read at depth, so nothing after it is consumed.
        idx[0] = SnmpInt.toOid(dynamic_part, level);
        return new SnmpIndex(idx);
    }

    /* Help the SNMP engine to create a new entry
     *
     * Subclasses may override this method to supply their own
     * entry classes implementing MtaEntryMBean.
     */
    public Object createMtaEntryMBean(SnmpMibSubRequest theRequest, SnmpOid rowOid, int depth, ObjectName objname, SnmpMibTable meta, Integer applIndex) throws SnmpStatusException {

        // Sets the index field from the decoded value. createNewEntry registers and stores the
        // result.
        MtaEntry entry = new MtaEntry(theMib);


        entry.ApplIndex = applIndex;
        return entry;
    }
}
