/*
 * Table metadata for the WsJvm table that makes each row's metadata node an MFWK_WsJvmEntryMeta,
 * built from the inherited object server. The class name, group name and server arguments are
 * ignored.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_WsJvmTableMeta extends WsJvmTableMeta
{
    public MFWK_WsJvmTableMeta(final SnmpMib myMib, final SnmpStandardObjectServer objectserver)
    {
        super(myMib, objectserver);
    }

    protected WsJvmEntryMeta createWsJvmEntryMetaNode(String className,
        String groupName, SnmpMib theMib, MBeanServer server)
    {
        return new MFWK_WsJvmEntryMeta(theMib, objectserver);
    }
}
