/*
 * Stand-in for the JDMK SNMP runtime's SnmpDefinitions: the protocol version
 * numbers that a PDU carries (RFC 1157: 0 for v1).
 */
package com.sun.management.snmp;

public interface SnmpDefinitions {

    int snmpVersionOne = 0;
}
