/*
 * Stand-in for the JDMK SNMP runtime's SnmpVarBindList: the variables of a
 * request, a response or a trap.
 */
package com.sun.management.snmp;

import java.util.Vector;

public class SnmpVarBindList extends Vector {

    public void addVarBind(SnmpVarBind v) {
        addElement(v);
    }

    public SnmpVarBind getVarBindAt(int i) {
        return (SnmpVarBind) elementAt(i);
    }
}
