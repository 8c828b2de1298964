/*
 * Stand-in for the JDMK SNMP runtime's SnmpMibAgentMBean: the management
 * interface of a MIB registered as an MBean.
 */
package com.sun.management.snmp.agent;

public interface SnmpMibAgentMBean {

    public String getMibName();
}
