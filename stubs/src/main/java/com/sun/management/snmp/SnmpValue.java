/*
 * Stand-in for the JDMK SNMP runtime's SnmpValue: a value of an SNMP
 * variable, which can also be an index (its OID form).
 */
package com.sun.management.snmp;

import java.io.Serializable;

public abstract class SnmpValue implements Serializable {

    public abstract SnmpOid toOid();
}
