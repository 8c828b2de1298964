/*
 * Stand-in for the JDMK SNMP runtime's SnmpCounter64: a Counter64 value.
 */
package com.sun.management.snmp;

public class SnmpCounter64 extends SnmpValue {

    private long value;

    public SnmpCounter64(long v) {
        value = v;
    }

    public SnmpCounter64(Long v) {
        value = v.longValue();
    }

    public long longValue() {
        return value;
    }

    public SnmpOid toOid() {
        return new SnmpOid(value);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
