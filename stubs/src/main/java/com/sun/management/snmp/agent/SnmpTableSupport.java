/*
 * Stand-in for the JDMK SNMP runtime's SnmpTableSupport: the rows of one
 * table of a MIB as the program sees them (entries by index), kept in step
 * with the table's metadata, which answers the SNMP requests.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;

import java.io.Serializable;
import java.util.Vector;

import javax.management.ObjectName;

public abstract class SnmpTableSupport implements SnmpTableEntryFactory, Serializable {

    protected SnmpMib theMib;
    protected transient SnmpMibTable meta;
    protected Vector entries = new Vector();

    protected SnmpTableSupport(SnmpMib mib) {
        theMib = mib;
        meta = getRegisteredTableMeta(mib);
        if (meta != null) {
            meta.registerEntryFactory(this);
        }
    }

    protected abstract SnmpMibTable getRegisteredTableMeta(SnmpMib mib);

    public abstract SnmpOid buildOidFromIndex(SnmpIndex index) throws SnmpStatusException;

    public abstract ObjectName buildNameFromIndex(SnmpIndex index) throws SnmpStatusException;

    public abstract SnmpIndex buildSnmpIndex(long[] oid, int start) throws SnmpStatusException;

    public SnmpIndex buildSnmpIndex(SnmpOid rowOid) throws SnmpStatusException {
        return buildSnmpIndex(rowOid.longValue(), 0);
    }

    protected void addEntry(SnmpIndex index, Object entry) throws SnmpStatusException {
        meta.addEntry(buildOidFromIndex(index), null, entry);
    }

    protected void addEntry(SnmpIndex index, ObjectName name, Object entry) throws SnmpStatusException {
        meta.addEntry(buildOidFromIndex(index), name, entry);
    }

    protected void removeEntry(SnmpIndex index, Object entry) throws SnmpStatusException {
        meta.removeEntry(buildOidFromIndex(index), entry);
    }

    public void addEntryCb(int pos, SnmpOid row, ObjectName name, Object entry, SnmpMibTable meta)
        throws SnmpStatusException {
        entries.insertElementAt(entry, pos);
    }

    public void removeEntryCb(int pos, SnmpOid row, ObjectName name, Object entry, SnmpMibTable meta)
        throws SnmpStatusException {
        entries.removeElementAt(pos);
    }

    protected Object[] getBasicEntries() {
        return entries.toArray();
    }

    public int getSize() {
        return entries.size();
    }
}
