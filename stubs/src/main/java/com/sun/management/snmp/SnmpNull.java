/*
 * Stand-in for the JDMK SNMP runtime's SnmpNull: the NULL value.
 */
package com.sun.management.snmp;

public class SnmpNull extends SnmpValue {

    public SnmpOid toOid() {
        throw new IllegalArgumentException("NULL is no index");
    }

    public String toString() {
        return "NULL";
    }
}
