/*
 * Stand-in for the JDMK SNMP runtime's SnmpMibGroup: a group of a MIB, its
 * scalar variables and tables by id.
 */
package com.sun.management.snmp.agent;

public abstract class SnmpMibGroup extends SnmpMibNode {

    public void registerObject(long id) throws IllegalAccessException {
        int[] ids = new int[varList.length + 1];
        System.arraycopy(varList, 0, ids, 0, varList.length);
        ids[varList.length] = (int) id;
        sort(ids);
        varList = ids;
    }

    public abstract boolean isVariable(long id);

    public abstract boolean isReadable(long id);

    public abstract boolean isTable(long id);

    public abstract SnmpMibTable getTable(long id);

    /** @return the ids of the group's variables and tables, in order */
    public int[] getVarIds() {
        return varList.clone();
    }
}
