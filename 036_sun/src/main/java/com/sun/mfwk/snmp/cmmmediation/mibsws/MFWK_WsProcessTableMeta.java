/*
 * Table metadata for the process table that makes each row's metadata node an
 * MFWK_WsProcessEntryMeta, built from the inherited object server. The class name, group name and
 * server arguments are ignored.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_WsProcessTableMeta extends WsProcessTableMeta
{
    public MFWK_WsProcessTableMeta(final SnmpMib myMib, final SnmpStandardObjectServer objectserver)
    {
        super(myMib, objectserver);
    }

    protected WsProcessEntryMeta createWsProcessEntryMetaNode(String className,
        String groupName, SnmpMib theMib, MBeanServer server)
    {
        return new MFWK_WsProcessEntryMeta(theMib, objectserver);
    }
}
