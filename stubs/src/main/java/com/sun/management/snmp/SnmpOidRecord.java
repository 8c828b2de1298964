/*
 * Stand-in for the JDMK SNMP runtime's SnmpOidRecord: the name, OID and type
 * letter of a MIB variable.
 */
package com.sun.management.snmp;

public class SnmpOidRecord {

    private String name;
    private String oid;
    private String type;

    public SnmpOidRecord(String name, String oid, String type) {
        this.name = name;
        this.oid = oid;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getOid() {
        return oid;
    }

    public String getType() {
        return type;
    }
}
