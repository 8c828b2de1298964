/*
 * Stand-in for the JDMK SNMP runtime's SnmpMibEntry: the columns of a table
 * row; the table sets the row's object on it before each request.
 */
package com.sun.management.snmp.agent;

public abstract class SnmpMibEntry extends SnmpMibNode {

    public abstract boolean isVariable(long id);

    public abstract boolean isReadable(long id);
}
