/*
 * Stand-in for the JDMK SNMPv3 adaptor: the SNMP adaptor of the agent
 * container's SNMP module.
 */
package com.sun.management.comm;

public class SnmpV3AdaptorServer extends SnmpAdaptorServer {

    public SnmpV3AdaptorServer(int port) {
        super(port);
    }

    /** The notification for a USM user, sent like an SNMPv2c one. */
    public void snmpV3UsmTrap(String user, int securityLevel, String context,
                              com.sun.management.snmp.SnmpOid trapOid,
                              com.sun.management.snmp.SnmpVarBindList varBindList) throws java.io.IOException {
        // The user, security level and context are ignored, and the trap goes out as SNMPv2c. The
        // JDMK adaptor sends it as an SNMPv3 notification secured by the user's USM settings.
        snmpV2Trap(trapOid, varBindList);
    }
}
