/*
 * Stand-in for the JDMK SNMP runtime's SnmpIndex: the index of a table row,
 * one OID a component.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpOid;

import java.io.Serializable;
import java.util.Vector;

public class SnmpIndex implements Serializable {

    private final Vector components = new Vector();

    public SnmpIndex(SnmpOid[] oids) {
        for (int i = 0; i < oids.length; i++) {
            components.addElement(oids[i]);
        }
    }

    public SnmpIndex(SnmpOid oid) {
        components.addElement(oid);
    }

    public Vector getComponents() {
        return components;
    }

    public int getNbComponents() {
        return components.size();
    }
}
