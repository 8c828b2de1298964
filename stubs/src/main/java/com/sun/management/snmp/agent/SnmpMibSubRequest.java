/*
 * Stand-in for the JDMK SNMP runtime's SnmpMibSubRequest: the variables of a
 * request that one group or table entry answers, with the error each gave.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpVarBind;

import java.util.Enumeration;
import java.util.Vector;

public class SnmpMibSubRequest {

    private final Vector varBinds = new Vector();
    private Object userData;
    private SnmpStatusException exception;

    public SnmpMibSubRequest(SnmpVarBind varBind, Object userData) {
        varBinds.addElement(varBind);
        this.userData = userData;
    }

    public Enumeration getElements() {
        return varBinds.elements();
    }

    public int getSize() {
        return varBinds.size();
    }

    public Object getUserData() {
        return userData;
    }

    public void registerGetException(SnmpVarBind varBind, SnmpStatusException e) {
        exception = e;
    }

    public void registerSetException(SnmpVarBind varBind, SnmpStatusException e) {
        exception = e;
    }

    public void registerCheckException(SnmpVarBind varBind, SnmpStatusException e) {
        exception = e;
    }

    /** @return the first error a variable gave, null if none */
    public SnmpStatusException getException() {
        return exception;
    }
}
