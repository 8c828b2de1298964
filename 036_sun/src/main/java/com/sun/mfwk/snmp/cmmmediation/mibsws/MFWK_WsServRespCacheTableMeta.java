/*
 * Table metadata for the servlet response cache table that makes each row's metadata node an
 * MFWK_WsServRespCacheEntryMeta, built from the inherited object server. The class name, group
 * name and server arguments are ignored.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_WsServRespCacheTableMeta extends WsServRespCacheTableMeta
{
    public MFWK_WsServRespCacheTableMeta(final SnmpMib myMib, final SnmpStandardObjectServer objectserver)
    {
        super(myMib, objectserver);
    }

    protected WsServRespCacheEntryMeta createWsServRespCacheEntryMetaNode(String className,
        String groupName, SnmpMib theMib, MBeanServer server)
    {
        return new MFWK_WsServRespCacheEntryMeta(theMib, objectserver);
    }
}
