/*
 * Stand-in for the JDMK SNMP runtime's SnmpVarBind: an OID with its value.
 */
package com.sun.management.snmp;

import java.io.Serializable;

public class SnmpVarBind implements Serializable {

    public SnmpOid oid;
    public SnmpValue value;

    public SnmpVarBind(SnmpOid oid, SnmpValue value) {
        this.oid = oid;
        this.value = value;
    }

    public SnmpOid getOid() {
        return oid;
    }

    public SnmpValue getSnmpValue() {
        return value;
    }

    public void setSnmpValue(SnmpValue value) {
        this.value = value;
    }
}
