/*
 * Stand-in for the JDMK SNMP runtime's SnmpCounter: a Counter32 value.
 */
package com.sun.management.snmp;

public class SnmpCounter extends SnmpInt {

    public SnmpCounter(long v) {
        super(v);
    }

    public SnmpCounter(Long v) {
        super(v);
    }
}
