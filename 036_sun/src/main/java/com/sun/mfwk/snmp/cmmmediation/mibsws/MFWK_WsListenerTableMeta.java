/*
 * Table metadata for the listener table that makes each row's metadata node an
 * MFWK_WsListenerEntryMeta, built from the inherited object server. The class name, group name and
 * server arguments are ignored.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_WsListenerTableMeta extends WsListenerTableMeta
{
    public MFWK_WsListenerTableMeta(final SnmpMib myMib, final SnmpStandardObjectServer objectserver)
    {
        super(myMib, objectserver);
    }

    protected WsListenerEntryMeta createWsListenerEntryMetaNode(String className,
        String groupName, SnmpMib theMib, MBeanServer server)
    {
        return new MFWK_WsListenerEntryMeta(theMib, objectserver);
    }
}
