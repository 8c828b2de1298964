/*
 * Stand-in for the JDMK SNMP runtime's SnmpTableEntryFactory: makes the row a
 * manager asks a table to create, and hears of the rows added and removed.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;

import javax.management.ObjectName;

public interface SnmpTableEntryFactory {

    public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth, SnmpMibTable meta)
        throws SnmpStatusException;

    public void addEntryCb(int pos, SnmpOid row, ObjectName name, Object entry, SnmpMibTable meta)
        throws SnmpStatusException;

    public void removeEntryCb(int pos, SnmpOid row, ObjectName name, Object entry, SnmpMibTable meta)
        throws SnmpStatusException;
}
