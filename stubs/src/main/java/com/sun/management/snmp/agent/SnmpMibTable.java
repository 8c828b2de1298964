/*
 * Stand-in for the JDMK SNMP runtime's SnmpMibTable: the rows of a table by
 * their OID, in order, with the entry and MBean name of each.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public abstract class SnmpMibTable implements Serializable {

    protected SnmpMib theMib;
    protected SnmpTableEntryFactory factory;

    private final List rows = new ArrayList();
    private final List entries = new ArrayList();
    private final List names = new ArrayList();

    public SnmpMibTable(SnmpMib mib) {
        theMib = mib;
    }

    public void registerEntryFactory(SnmpTableEntryFactory factory) {
        this.factory = factory;
    }

    public void addEntry(SnmpOid rowOid, Object entry) throws SnmpStatusException {
        addEntry(rowOid, null, entry);
    }

    public synchronized void addEntry(SnmpOid rowOid, ObjectName name, Object entry)
        throws SnmpStatusException {
        int pos = 0;
        while (pos < rows.size() && ((SnmpOid) rows.get(pos)).compareTo(rowOid) < 0) {
            pos++;
        }
        if (pos < rows.size() && rows.get(pos).equals(rowOid)) {
            throw new SnmpStatusException(SnmpStatusException.badValue);
        }
        rows.add(pos, rowOid);
        entries.add(pos, entry);
        names.add(pos, name);
        if (factory != null) {
            factory.addEntryCb(pos, rowOid, name, entry, this);
        }
    }

    public synchronized void removeEntry(SnmpOid rowOid, Object entry) throws SnmpStatusException {
        int pos = rows.indexOf(rowOid);
        if (pos < 0) {
            return;
        }
        Object removed = entries.remove(pos);
        rows.remove(pos);
        ObjectName name = (ObjectName) names.remove(pos);
        if (factory != null) {
            factory.removeEntryCb(pos, rowOid, name, removed, this);
        }
    }

    public void removeEntry(SnmpOid rowOid) throws SnmpStatusException {
        removeEntry(rowOid, null);
    }

    public synchronized Object getEntry(SnmpOid rowOid) throws SnmpStatusException {
        int pos = rows.indexOf(rowOid);
        if (pos < 0) {
            throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
        }
        return entries.get(pos);
    }

    public synchronized boolean contains(SnmpOid rowOid) {
        return rows.contains(rowOid);
    }

    /** @return the OIDs of the rows, in order */
    public synchronized SnmpOid[] getRowOids() {
        return (SnmpOid[]) rows.toArray(new SnmpOid[rows.size()]);
    }

    public synchronized Object[] getBasicEntries() {
        return entries.toArray();
    }

    public synchronized int getSize() {
        return rows.size();
    }

    public abstract void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException;

    public abstract boolean isRegistrationRequired();

    public abstract void registerEntryNode(SnmpMib mib, MBeanServer server);

    public abstract void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException;

    public abstract void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException;

    public abstract void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
        throws SnmpStatusException;

    public abstract void validateVarEntryId(SnmpOid rowOid, long var, Object data)
        throws SnmpStatusException;

    public abstract boolean isReadableEntryId(SnmpOid rowOid, long var, Object data)
        throws SnmpStatusException;

    public abstract long getNextVarEntryId(SnmpOid rowOid, long var, Object data)
        throws SnmpStatusException;

    public abstract boolean skipEntryVariable(SnmpOid rowOid, long var, Object data, int pduVersion);
}
