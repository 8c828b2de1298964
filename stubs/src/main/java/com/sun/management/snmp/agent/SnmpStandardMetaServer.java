/*
 * Stand-in for the JDMK SNMP runtime's SnmpStandardMetaServer: reads, writes
 * and checks the variables of a group or table entry by their id.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;

public interface SnmpStandardMetaServer {

    public SnmpValue get(long arc, Object userData) throws SnmpStatusException;

    public SnmpValue set(SnmpValue x, long arc, Object userData) throws SnmpStatusException;

    public void check(SnmpValue x, long arc, Object userData) throws SnmpStatusException;
}
