/*
 * Stand-in for the JDMK SNMP runtime's SnmpGauge: a Gauge32 value.
 */
package com.sun.management.snmp;

public class SnmpGauge extends SnmpInt {

    public SnmpGauge(long v) {
        super(v);
    }

    public SnmpGauge(Long v) {
        super(v);
    }
}
