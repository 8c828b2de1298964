/*
 * Stand-in for the JDMK SNMP runtime's SnmpOidTableSupport: the variables of
 * a MIB by name and by OID.
 */
package com.sun.management.snmp;

import java.util.HashMap;
import java.util.Map;

public class SnmpOidTableSupport {

    private final Map byName = new HashMap();
    private final Map byOid = new HashMap();
    private String name;

    public SnmpOidTableSupport(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void loadMib(SnmpOidRecord[] records) {
        for (int i = 0; i < records.length; i++) {
            byName.put(records[i].getName(), records[i]);
            byOid.put(records[i].getOid(), records[i]);
        }
    }

    public synchronized SnmpOidRecord resolveVarName(String name) throws SnmpStatusException {
        SnmpOidRecord r = (SnmpOidRecord) byName.get(name);
        if (r == null) {
            throw new SnmpStatusException("Variable name <" + name + "> not found in Oid repository");
        }
        return r;
    }

    public synchronized SnmpOidRecord resolveVarOid(String oid) throws SnmpStatusException {
        SnmpOidRecord r = (SnmpOidRecord) byOid.get(oid);
        if (r == null) {
            throw new SnmpStatusException("Variable oid <" + oid + "> not found in Oid repository");
        }
        return r;
    }
}
