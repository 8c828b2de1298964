/*
 * Stand-in for the JDMK SNMP runtime's SnmpMibNode: a node of a MIB (group or
 * table entry) with the sorted ids of its variables.
 */
package com.sun.management.snmp.agent;

import com.sun.management.snmp.SnmpStatusException;

import java.io.Serializable;
import java.util.Arrays;

public abstract class SnmpMibNode implements Serializable {

    protected int[] varList = new int[0];

    public static void sort(int[] array) {
        Arrays.sort(array);
    }

    /** @return the first variable id after id */
    public long getNextVarId(long id, Object userData) throws SnmpStatusException {
        for (int i = 0; i < varList.length; i++) {
            if (varList[i] > id) {
                return varList[i];
            }
        }
        throw new SnmpStatusException(SnmpStatusException.noSuchObject);
    }

    public void validateVarId(long id, Object userData) throws SnmpStatusException {
        if (Arrays.binarySearch(varList, (int) id) < 0) {
            throw new SnmpStatusException(SnmpStatusException.noSuchObject);
        }
    }

    /** @return true when a walk passes over the variable */
    public boolean skipVariable(long id, Object userData, int pduVersion) {
        return false;
    }

    public abstract void get(SnmpMibSubRequest req, int depth) throws SnmpStatusException;

    public abstract void set(SnmpMibSubRequest req, int depth) throws SnmpStatusException;

    public abstract void check(SnmpMibSubRequest req, int depth) throws SnmpStatusException;
}
