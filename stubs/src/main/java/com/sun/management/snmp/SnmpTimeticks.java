/*
 * Stand-in for the JDMK SNMP runtime's SnmpTimeticks: a TimeTicks value.
 */
package com.sun.management.snmp;

public class SnmpTimeticks extends SnmpInt {

    /**
     * The value goes to SnmpInt unchanged; JDMK keeps only the low 32 bits of a positive value and
     * rejects a negative one.
     */
    public SnmpTimeticks(long v) {
        super(v);
    }

    public SnmpTimeticks(Long v) {
        super(v);
    }
}
